/*
 * Builds a new header map on each call from the current epoch-millisecond time and a fresh
 * 16-character string from Encrypt. The map is a mutable HashMap that belongs to the caller.
 */
package com.pelnelix.ventures.tools.encrypt;

import java.util.HashMap;
import java.util.Map;

/**
 * 加密请求头: tmencrypt, tmtimestamp, tmrandomnum, tmencryptkey = MD5(BASE64(MD5(时间戳) + 随机串) + 随机串)
 */
public class TMEncryptBean {

    public Map<String, String> getEncryptHeader() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String randomNum = Encrypt.getRandomString(16);
        Map<String, String> header = new HashMap<>();
        header.put("tmencrypt", "1");
        header.put("tmtimestamp", timestamp);
        header.put("tmrandomnum", randomNum);
        header.put("tmencryptkey", Encrypt.MD5(Encrypt.encryptBASE64(Encrypt.MD5(timestamp) + randomNum) + randomNum));
        return header;
    }
}
