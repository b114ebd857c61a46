package com.ixnevex.fc.android.elive.pojo

/** 自定义消息: like, welcome, leave, startVoiceChat 以及主播的 accept/busy/refuseVoiceChat (toId 为申请人) */
class WsCustomPojo {
    var type: String? = null
    var userName: String? = null
    var userId: Long? = null
    var userHead: String? = null
    var toId: Long? = null
}

/** 购买消息 */
class BuyPojo {
    var type = "gobuy"
    var userName: String? = null
    var userId: Int? = null
}

/** 礼物消息 */
class WsGift {
    var type = "sendGift"
    var userName: String? = null
    var userId: Long? = null
    var userPortrait: String? = null
    var giftType: String? = null
    var img: String? = null
    var svga: String? = null
    var num: Int? = null
    var giftName: String? = null
}

/** 送礼物: the gift and what sending it added to my contribution */
class GiftWrap {
    var gift: Gift? = null
    var sendGift: SendGift? = null

    /** type "SPECIALLY" plays the svga of speciallyInfo */
    class Gift {
        var name: String? = null
        var icon: String? = null
        var type: String? = null
        var giftNum: Int? = null
        var speciallyInfo: SpeciallyInfo? = null
    }

    class SpeciallyInfo {
        var svga: String? = null
    }

    class SendGift {
        var addGxd: Int? = null
    }
}

/** 图文消息的商品操作: {"action": ..., "id": {"id": goodsId}} */
class WsAction {
    var id: ActionId? = null

    class ActionId {
        var id: Long? = null
    }
}

/** 图文消息 saveGoods */
class AddGoods {
    var dataList: List<LiveGoods?>? = null
}
