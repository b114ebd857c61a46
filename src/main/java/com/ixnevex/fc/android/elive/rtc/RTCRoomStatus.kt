package com.ixnevex.fc.android.elive.rtc

/** 连麦状态: 空闲, 等待主播应答, 主播已接受 */
enum class RTCRoomStatus {
    IDLE, WAIT_ACCEPT, ACCEPTED
}
