/*
 * Offers AES request-body encryption plus helpers for hashing, Base64 and random strings. encrypt
 * and decrypt both build their Cipher through cipher, so a payload decrypts only with exactly the
 * same timestamp and random strings used to encrypt it. MD5's 16-byte digest gives a 128-bit AES
 * key and a 16-byte IV, the block size CBC needs. Every failure is rethrown unchecked, so callers
 * see no checked exceptions.
 */
package com.pelnelix.ventures.tools.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求数据加解密: AES/CBC, 密钥为 MD5(时间戳 + 随机串), 向量为 MD5(随机串), 密文 Base64
 */
public class Encrypt {
    /**
     * The 62 letters and digits that getRandomString draws from.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String data, String timestamp, String randomNum) {
        try {
            // The text is encoded as UTF-8 before encryption and decrypt decodes it the same way,
            // so non-ASCII text survives the round trip.
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, timestamp, randomNum).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a bad key or padding error, surfaces as an
            // IllegalStateException wrapping the cause.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String data, String timestamp, String randomNum) {
        try {
            // Malformed Base64 or a wrong timestamp or random string fails here and is rethrown
            // below as IllegalStateException.
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, timestamp, randomNum).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String timestamp, String randomNum) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5Digest(timestamp + randomNum), "AES"), new IvParameterSpec(md5Digest(randomNum)));
        return cipher;
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently and uniformly from the 62; a length of zero or
            // less gives an empty string.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * @return 32 位小写十六进制
     */
    public static String MD5(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5Digest(s)) {
            // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as ff,
            // and %02x pads 0x0a to 0a, keeping every byte two characters wide.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String encryptBASE64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static byte[] md5Digest(String s) {
        try {
            // Hashing the UTF-8 bytes makes the digest independent of the device's default
            // charset.
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
