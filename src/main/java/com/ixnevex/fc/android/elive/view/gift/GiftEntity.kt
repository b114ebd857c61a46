package com.ixnevex.fc.android.elive.view.gift

/** 礼物横幅 */
class GiftEntity {
    var num: Int? = null
    var giftImg: String? = null
    var fromUserId: Long? = null
    var formUserName: String? = null
    var formUserPortrait: String? = null
}
