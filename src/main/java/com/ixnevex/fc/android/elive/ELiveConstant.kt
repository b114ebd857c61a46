package com.ixnevex.fc.android.elive

import com.pelnelix.ventures.config.TMServerConfig

object ELiveConstant {
    /** 直播间 websocket: on the app server's host, ws:// (wss://) for its http:// (https://) */
    val WS_URL: String
        get() = TMServerConfig.BASE_URL.replaceFirst("http", "ws") + "live/ws"
}
