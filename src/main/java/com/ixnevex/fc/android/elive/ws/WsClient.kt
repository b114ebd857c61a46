package com.ixnevex.fc.android.elive.ws

import android.util.Base64
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.net.URLEncoder

/**
 * 直播间 websocket. Messages come as JSON {type: bind | bind_done | unit_broadcast, client_id, data};
 * what the app sends goes base64 encoded: the bind data, or a broadcast to the room whose data is the
 * URL-encoded JSON of the message.
 */
class WsClient {

    private val mGson = Gson()
    /** its own client: an open websocket holds one of the client's calls to the host for as long as it lives */
    private val mClient = OkHttpClient()
    private var mSocket: WebSocket? = null
    private var mOnMessage: ((String) -> Unit)? = null
    /** what came before the listener was set (the view model connects, then sets it), handed on when it is */
    private val mPending = ArrayList<String>()
    @Volatile
    private var mOnStatusChange: ((Boolean) -> Unit)? = null

    fun connect(url: String) {
        mSocket = mClient.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                mOnStatusChange?.invoke(true)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                deliver(text)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                mOnStatusChange?.invoke(false)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                mOnStatusChange?.invoke(false)
            }
        })
    }

    @Synchronized
    private fun deliver(text: String) {
        val listener = mOnMessage
        if (listener == null) mPending.add(text) else listener(text)
    }

    @Synchronized
    fun setOnMessageListener(listener: (String) -> Unit) {
        mOnMessage = listener
        mPending.forEach(listener)
        mPending.clear()
    }

    /** @param listener told true when connected, false when closed or failed */
    fun setOnStatusChangeListener(listener: (Boolean) -> Unit) {
        mOnStatusChange = listener
    }

    fun close() {
        mSocket?.close(1000, null)
    }

    fun sendByBase64(message: String) {
        mSocket?.send(Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP))
    }

    /** A broadcast of obj to the others in the room */
    fun createSendModel(obj: Any, memberId: Int?, roomId: Long): String {
        return mGson.toJson(mapOf("type" to "unit_broadcast", "member_id" to memberId, "room_id" to roomId,
                "data" to URLEncoder.encode(mGson.toJson(obj), "UTF-8")))
    }

    /** The answer to "bind": joins the room's messages */
    fun createBindData(memberId: Int?, clientId: String?, roomId: Long): Any {
        return mapOf("type" to "bind", "client_id" to clientId, "member_id" to memberId, "room_id" to roomId)
    }

    /** The answer to "bind" on the image-text socket: joins the room's image-text and goods messages */
    fun createImgTxtBindData(memberId: Int?, clientId: String?, roomId: Long): Any {
        return mapOf("type" to "bind", "client_id" to clientId, "member_id" to memberId, "room_id" to roomId,
                "channel" to "img_txt")
    }
}
