/*
 * Checks mobile-number format with one precompiled regex, and a null input yields false instead of
 * an exception.
 */
package com.pelnelix.ventures.tools;

import java.util.regex.Pattern;

/**
 * 账号格式校验
 */
public class TMAccountValidatorUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * @return 是否为 11 位手机号 (1 开头, 第二位 3-9)
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
