package com.pelnelix.ventures.usercenter.event;

/**
 * 本地保存的会员变了 (登录, 绑定, 退出)
 */
public class ModifyMemberSuccessEvent {
}
