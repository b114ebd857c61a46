/*
 * One gift banner's data: count, picture and sender.
 */
package com.ixnevex.fc.android.elive.view.gift

/** 礼物横幅 */
class GiftEntity {
    var num: Int? = null
    var giftImg: String? = null
    var fromUserId: Long? = null
    var fromUserName: String? = null
    var fromUserPortrait: String? = null
}
