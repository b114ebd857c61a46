package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/** 接口返回: {code, msg, data} */
class TResp<T> {
    var code: Int? = null
    var msg: String? = null
    var data: T? = null
}

/** 分页 */
class Page<T> {
    var data: List<T>? = null
    var total: Int? = null
}

/** 应用配置: 云平台 domain 和 accessKey */
class AppConfig {
    @SerializedName("config_json")
    var config: Config? = null

    class Config {
        var saasDomain: String? = null
        var accessKey: String? = null
    }
}

/** 直播配置: 可送的礼物 */
class LiveConfig {
    var giftList: List<GiftWrap.Gift>? = null
}

/** 直播间详情. status: 0 预告, 1 直播中, 2 已结束 */
class RoomDetails {
    var roomId: Long? = null
    var title: String? = null
    var status: Int? = null
    var matrixId: Long? = null
    var showOnline: Boolean? = null
    var haveGoods: Boolean? = null
    /** navType 1 简介, 3 图文, 4 推荐; status 1 开启 */
    var navList: List<Nav>? = null

    class Nav {
        var navType: Int? = null
        var navDesc: String? = null
        var status: Int? = null
        /** 推荐的直播间 id, 逗号分隔 */
        var navRecomm: String? = null
    }
}

class LiveStatus {
    var status: Int? = null
}

/** 滑动列表的直播间 */
class SimpleLiveRoom {
    var roomId: Long? = null
    var title: String? = null
}

/** 推荐的直播间 */
class LiveRoom {
    var roomId: Long? = null
    var title: String? = null
}

/** 评论, status 1 为已通过 */
open class Comment {
    var id: String? = null
    var roomId: Long? = null
    var content: String? = null
    var status: Int? = null
}

/** 发表评论的返回: the stored comment, also broadcast to the room */
class CommentRes : Comment()

class LiveGoods {
    var id: Long? = null
    var name: String? = null
    var price: String? = null
    /** 大于 0 时轮播推荐 */
    var recommendSort: Int? = null
}

class LineUser {
    var userId: Long? = null
    var userName: String? = null
    var userHead: String? = null
}

/** 在线用户 */
class LineUserWrap {
    var total: Int? = null
    var data: List<LineUser>? = null
}

/** 在线心跳的请求 id */
class OnlineRequest {
    var requestId: String? = null
}

class MyInfo {
    /** 已送出的贡献值 */
    var sendGxd: Int? = null
}
