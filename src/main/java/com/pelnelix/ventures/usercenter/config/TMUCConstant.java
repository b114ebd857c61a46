/*
 * Holds the integer codes sent as the state field when requesting a validation code.
 */
package com.pelnelix.ventures.usercenter.config;

/**
 * 用户中心常量
 */
public class TMUCConstant {

    /**
     * 获取验证码的用途 (state)
     */
    public static class ValidateCodeType {
        public static final int TYPE_LOGIN = 1;
    }
}
