/*
 * Runs the client side of one live room: REST calls fetch the room's goods, online users,
 * comments, user info and a voice-chat room token, and two WebSocket clients receive and send room
 * events. A single Handler drives all timed work. After initEnv it starts the heartbeat and
 * online-user polling, cycles recommended goods, opens both sockets after a delay, and times out
 * voice-chat requests. Incoming socket messages are parsed into LiveData values the UI observes.
 * Outgoing likes, buys, gifts and comments go out through the main socket. Shared state covers the
 * room id, the goods lists, the cached user, the heartbeat request id and the RTC status.
 */
package com.ixnevex.fc.android.elive.ui

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixnevex.fc.android.elive.ELiveConstant
import com.ixnevex.fc.android.elive.network.SaasApi
import com.ixnevex.fc.android.elive.pojo.AddGoods
import com.ixnevex.fc.android.elive.pojo.BuyPojo
import com.ixnevex.fc.android.elive.pojo.Comment
import com.ixnevex.fc.android.elive.pojo.CommentRes
import com.ixnevex.fc.android.elive.pojo.GiftWrap
import com.ixnevex.fc.android.elive.pojo.LineUser
import com.ixnevex.fc.android.elive.pojo.LineUserWrap
import com.ixnevex.fc.android.elive.pojo.LiveGoods
import com.ixnevex.fc.android.elive.pojo.Page
import com.ixnevex.fc.android.elive.pojo.TResp
import com.ixnevex.fc.android.elive.pojo.WsAction
import com.ixnevex.fc.android.elive.pojo.WsCustomPojo
import com.ixnevex.fc.android.elive.pojo.WsGift
import com.ixnevex.fc.android.elive.rtc.RTCRoomStatus
import com.ixnevex.fc.android.elive.utils.LogUtils
import com.ixnevex.fc.android.elive.utils.add
import com.ixnevex.fc.android.elive.view.gift.GiftEntity
import com.ixnevex.fc.android.elive.ws.WsClient
import com.pelnelix.ventures.bean.TMUser
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.devkit.utils.UUIDUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Call initEnv once before anything else, because every request and socket message uses mRoomId.
 * onCleared stops all handler timers and closes both sockets.
 */
class LiveMainViewModel(application: Application) : BaseLiveViewModel(application) {

  companion object {
    private const val TAG = "LiveMainViewModel"
    /**
     * Each WHAT_ code is paired with the delay used when it is scheduled; for example,
     * WHAT_DELAY_INIT fires 2000 ms, or 2 s, after initEnv.
     */
    private const val WHAT_DELAY_INIT = 2
    private const val DELAY_INIT_TIME = 2000L

    private const val WHAT_SHOW_RECOMMEND = 3
    private const val DELAY_SHOW_RECOMMEND_TIME = 5000L

    private const val WHAT_REQUEST_ONLINE_LIST = 7
    private const val DELAY_REQUEST_TIME = 20000L

    private const val WHAT_REQUEST_ONLINE_HEART = 5
    private const val DELAY_ONLINE_HEART = 40000L

    private const val WHAT_ANSWER_TIMEOUT = 6
    //应答超时
    private const val DELAY_ANSWER_TIMEOUT = 40000L
  }

  /**
   * Stays 0 until initEnv sets it, so requests made earlier would target room 0.
   */
  var mRoomId = 0L

  /**
   * When false, every goods-related socket action returns early, even if such messages arrive.
   */
  private var mHaveGoods = false

  var mMatrixId = 0L

  val mQnRoomToken = MutableLiveData<String>()

  val mShowRecommendGoods = MutableLiveData<LiveGoods>()

  val mCommentList = MutableLiveData<List<Comment>?>()

  val mUserBuy = MutableLiveData<String>()

  val mUserWelcome = MutableLiveData<LineUser>()

  val mOnlineUserWrap = MutableLiveData<LineUserWrap>()

  val mLikeHeart = MutableLiveData<Boolean>()

  val mDeleteComment = MutableLiveData<String>()

  val mAddComment = MutableLiveData<Comment>()

  val mShowTips = MutableLiveData<String>()

  val mNarrateGoods = MutableLiveData<LiveGoods>()

  val mCancelNarrateGoods = MutableLiveData<Long>()

  val mRefreshImgTxt = MutableLiveData<Boolean>()

  val mSendComment = MutableLiveData<Boolean>()

  val mGift = MutableLiveData<GiftEntity>()

  val mSvgaGift = MutableLiveData<String>()

  /**
   * Moves from IDLE to WAIT_ACCEPT in applyForRtc, then to ACCEPTED when a token arrives, or back
   * to IDLE on refusal, busy, timeout or an empty or failed token.
   */
  var mRtcStatus = RTCRoomStatus.IDLE

  /**
   * Both clients connect to the same WS_URL but feed different handlers: this one carries room
   * events and the other carries image-text and goods events.
   */
  private val mWsClient by lazy {
    WsClient()
  }

  private val mImgWsClient by lazy {
    WsClient()
  }

  private val mGson by lazy {
    Gson()
  }

  /**
   * Makes sure the welcome message is sent only after the first bind_done this ViewModel receives.
   */
  private var mNeedWelcome = true

  /**
   * Lookup table of all known goods, used to resolve ids from delete and narrate messages.
   */
  private val mGoodsList = arrayListOf<LiveGoods>()

  /**
   * Queue of recommended goods consumed from the front by WHAT_SHOW_RECOMMEND.
   */
  private val mRecommendGoods = CopyOnWriteArrayList<LiveGoods>()

  /**
   * Fetched once from the server and reused by every later heartbeat; while it is null or empty,
   * each heartbeat fetches it again first.
   */
  private var mHeartRequestId: String? = null

  /**
   * Called only after the anchor accepts voice chat. A non-empty token marks the call ACCEPTED,
   * while an empty token or an error resets it to IDLE and posts null so observers can tell that
   * the call did not start.
   */
  private fun getQnRoomToken() {
    SaasApi.service.getQnRoomToken(mRoomId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<TResp<String>> { resp ->
          val token = resp.data
          if (TextUtils.isEmpty(token)) {
            mRtcStatus = RTCRoomStatus.IDLE
            mQnRoomToken.value = null
          } else {
            mRtcStatus = RTCRoomStatus.ACCEPTED
            mQnRoomToken.value = token
          }
        }, Consumer<Throwable> {
          it.printStackTrace()
          mRtcStatus = RTCRoomStatus.IDLE
          mQnRoomToken.value = null
        }).add(mCompositeDisposable)
  }

  /**
   * Stores the room parameters first, because getMyInfo, getLineUser and getGoods all read them.
   * Online polling and goods loading start only when their flags are set. Comments and sockets
   * wait for the delayed WHAT_DELAY_INIT.
   */
  fun initEnv(roomId: Long, matrixId: Long, isShowOnline: Boolean, haveGoods: Boolean) {
    mRoomId = roomId
    mHaveGoods = haveGoods
    mMatrixId = matrixId
    getMyInfo()
    if (isShowOnline) {
      getLineUser()
    }
    if (haveGoods) {
      getGoods(roomId)
    }
    mHandler.sendEmptyMessageDelayed(WHAT_DELAY_INIT, DELAY_INIT_TIME)
  }

  /**
   * Each client gets its message listener right after connect. The status listeners are left
   * empty.
   */
  private fun initWs() {
    mWsClient.connect(ELiveConstant.WS_URL)
    mWsClient.setOnMessageListener {
      handleWsMessage(it)
    }
    mWsClient.setOnStatusChangeListener { }
    mImgWsClient.connect(ELiveConstant.WS_URL)
    mImgWsClient.setOnMessageListener {
      handleWsImgMessage(it)
    }
    mImgWsClient.setOnStatusChangeListener { }
  }

  /**
   * Sends the request over the socket and arms a 40 s timeout. An accept, busy or refuse reply
   * addressed to this user removes the timeout before it fires.
   */
  fun applyForRtc() {
    mRtcStatus = RTCRoomStatus.WAIT_ACCEPT
    sendCustomMsg("startVoiceChat")
    mHandler.sendEmptyMessageDelayed(WHAT_ANSWER_TIMEOUT, DELAY_ANSWER_TIMEOUT)
  }

  /**
   * Loads page 1 with up to 100 goods.
   */
  private fun getGoods(liveId: Long) {
    SaasApi.service.getLiveGoods(liveId, 1, 100)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer { resp ->
          mGoodsList.clear()
          resp.data?.data?.let { goods ->
            goods.forEach {
              // Only a positive recommendSort enqueues an item; for example, 3 is queued, while 0
              // or null is not.
              if (it.recommendSort != null && it.recommendSort!! > 0) {
                mRecommendGoods.add(it)
              }
            }
            // Removing a pending message before sending a new one leaves at most one
            // WHAT_SHOW_RECOMMEND waiting at a time.
            mHandler.removeMessages(WHAT_SHOW_RECOMMEND)
            mGoodsList.addAll(goods)
            mHandler.sendEmptyMessage(WHAT_SHOW_RECOMMEND)
          }
        }, Consumer<Throwable> {
          it.printStackTrace()
        }).add(mCompositeDisposable)
  }

  /**
   * Schedules the next recommendation 5 s later, so the queue is shown one item at a time.
   */
  private fun nextRecommendGoods() {
    mHandler.sendEmptyMessageDelayed(WHAT_SHOW_RECOMMEND, DELAY_SHOW_RECOMMEND_TIME)
  }

  /**
   * Requests the first page of up to 50 online users. The next poll is scheduled 20 s later on
   * both success and failure, so polling continues through errors.
   */
  private fun getLineUser() {
    SaasApi.service.getLineUser(mRoomId, 50, 1)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer { resp ->
          mOnlineUserWrap.value = resp.data
          mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_ONLINE_LIST, DELAY_REQUEST_TIME)
        }, Consumer {
          it.printStackTrace()
          mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_ONLINE_LIST, DELAY_REQUEST_TIME)
        }).add(mCompositeDisposable)
  }

  /**
   * Sends one online heartbeat with the device UUID and the current mSendGxd, then schedules the
   * next one 40 s later whatever the result.
   */
  private fun heartOnLine() {
    val context = getApplication<Application>().applicationContext
    // On first use it chains device id, then getRequestId, then onlineHeart, caching the request
    // id inside the chain before the heartbeat call uses it.
    val ob = if (mHeartRequestId.isNullOrEmpty()) {
      Observable.create(ObservableOnSubscribe<String> { emitter ->
        emitter.onNext(UUIDUtils.getDeviceUUID(context))
        emitter.onComplete()
      }).flatMap { deviceId ->
        SaasApi.service.getRequestId(deviceId, mRoomId).flatMap {
          mHeartRequestId = it.data?.requestId
          SaasApi.service.onlineHeart(mRoomId, mHeartRequestId
              , UUIDUtils.getDeviceUUID(context), mSendGxd)
        }
      }
    } else {
      SaasApi.service.onlineHeart(mRoomId, mHeartRequestId
          , UUIDUtils.getDeviceUUID(context), mSendGxd)
    }
    ob.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer {
          mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_ONLINE_HEART, DELAY_ONLINE_HEART)
        }, Consumer {
          mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_ONLINE_HEART, DELAY_ONLINE_HEART)
        }).add(mCompositeDisposable)
  }

  /**
   * Taken from getMyInfo, increased by sendGift, and reported with every heartbeat.
   */
  private var mSendGxd = 0

  /**
   * The heartbeat starts after this call whether it succeeds or fails; on failure mSendGxd stays
   * at its current value.
   */
  private fun getMyInfo() {
    SaasApi.service.getMyInfo()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer { resp ->
          mSendGxd = resp.data?.sendGxd ?: 0
          heartOnLine()
        }, Consumer {
          it.printStackTrace()
          heartOnLine()
        }).add(mCompositeDisposable)
  }

  /**
   * Fetches page 1 with 20 comments using the "up" argument. Errors are ignored, so mCommentList
   * is left unchanged.
   */
  private fun loadComment() {
    SaasApi.service.getComment(mRoomId, "up", 1, 20)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<TResp<Page<Comment>>> { resp ->
          mCommentList.value = resp.data?.data
        }, Consumer<Throwable> {
        }).add(mCompositeDisposable)
  }

  private var mUser: TMUser? = null

  /**
   * A user with a non-zero member_id is cached. A user whose member_id is 0 gets a fixed display
   * name and is re-read from shared preferences on every call, so a later login is picked up.
   */
  fun getUser(): TMUser? {
    if (mUser != null && mUser?.member_id != 0) {
      return mUser
    }
    mUser = TMSharedPUtil.getTMUser(getApplication<Application>().applicationContext)
    if (mUser != null && mUser?.member_id == 0) {
      mUser?.member_name = "游客"
    }
    return mUser
  }

  /**
   * Every timed action goes through this callback, and each case either schedules its own next run
   * or ends the cycle.
   */
  private val mHandler = Handler(Handler.Callback {
    when (it.what) {
      WHAT_DELAY_INIT -> {
        loadComment()
        initWs()
      }
      WHAT_SHOW_RECOMMEND -> {
        // Takes one item every 5 s. For example, with three queued goods they show at 0, 5 and 10
        // s, then null is posted at 15 s and the cycle stops until new goods arrive.
        if (mRecommendGoods.isNotEmpty()) {
          mShowRecommendGoods.value = mRecommendGoods.removeAt(0)
          nextRecommendGoods()
        } else {
          mShowRecommendGoods.value = null
        }
      }
      WHAT_REQUEST_ONLINE_LIST -> {
        getLineUser()
      }
      WHAT_REQUEST_ONLINE_HEART -> {
        heartOnLine()
      }
      // Reached only if no accept, busy or refuse reply removed this message within 40 s.
      WHAT_ANSWER_TIMEOUT -> {
        mRtcStatus = RTCRoomStatus.IDLE
        mShowTips.value = "主播拒绝连麦"
      }
    }
    return@Callback true
  })

  /**
   * Pending messages are removed first so no timer fires after clearing. The "leave" message is
   * sent before the sockets close.
   */
  override fun onCleared() {
    mHandler.removeCallbacksAndMessages(null)
    sendCustomMsg("leave")
    mWsClient.close()
    mImgWsClient.close()
    super.onCleared()
  }

  /**
   * Builds the event from the cached user, so id and name are null when there is no stored user.
   */
  private fun sendCustomMsg(type: String) {
    val user = getUser()
    val customMsg = WsCustomPojo()
    customMsg.userName = user?.member_name
    customMsg.userId = user?.member_id?.toLong()
    customMsg.type = type
    customMsg.userHead = user?.head_pic
    val toJson = mWsClient.createSendModel(customMsg, user?.member_id, mRoomId)
    mWsClient.sendByBase64(toJson)
  }

  /**
   * False for a null or zero id. For example, toId 0 never matches, even for a user whose
   * member_id is 0.
   */
  private fun isToMeMsg(toId: Long?): Boolean {
    val user = getUser()
    return toId != null && toId != 0L && toId == user?.member_id?.toLong()
  }

  /**
   * 普通消息
   */
  private fun handleWsMessage(message: String) {
    // Messages without a string "type" are dropped. Any parse failure is caught below and only
    // printed, so one bad message does not stop later ones.
    LogUtils.d(TAG, "ws $message")
    try {
      val o = mGson.fromJson(message, JsonObject::class.java)
      val type = o["type"]?.asString ?: return
      when (type) {
        "bind_done" -> {
          // Only the first bind_done triggers a welcome; reconnects do not send it again.
          if (mNeedWelcome) {
            sendCustomMsg("welcome")
            mNeedWelcome = false
          }
        }
        "bind" -> {
          // Replies to the server's bind message, passing the received client_id together with the
          // user and room ids.
          var clientId: String? = null
          val clientIdElement = o["client_id"]
          if (clientIdElement != null) {
            clientId = clientIdElement.asString
          }
          LogUtils.d(TAG, "client id $clientId")
          val bindData = mWsClient.createBindData(getUser()?.member_id, clientId, mRoomId)
          val str = mGson.toJson(bindData)
          mWsClient.sendByBase64(str)
        }
        "unit_broadcast" -> {
          val dataElement = o["data"]
          // The payload is URL-decoded and then parsed. A payload without "type" takes the null
          // branch and is treated as a comment event.
          val dataElementAsString = URLDecoder.decode(dataElement?.asString, "UTF-8")
          val obj = mGson.fromJson(dataElementAsString, JsonObject::class.java)
          val actionType = obj["type"]?.asString
          val action = obj["action"]?.asString
          when (actionType) {
            "gobuy" -> {
              // This return leaves the whole handler, so buy events are ignored in rooms without
              // goods.
              if (!mHaveGoods) {
                return
              }
              var buy = mGson.fromJson(dataElementAsString, BuyPojo::class.java)
              mUserBuy.postValue(buy.userName)
            }
            "like" -> {
              mLikeHeart.postValue(true)
            }
            "sendGift" -> {
              var gift = mGson.fromJson(dataElementAsString, WsGift::class.java)
              val giftEntity = GiftEntity()
              giftEntity.num = gift.num
              giftEntity.giftImg = gift.img
              giftEntity.fromUserId = gift.userId
              giftEntity.fromUserName = gift.userName
              giftEntity.fromUserPortrait = gift.userPortrait
              mGift.postValue(giftEntity)
              // Only SPECIALLY gifts also post their svga value; every gift posts a GiftEntity.
              if (gift.giftType == "SPECIALLY") {
                mSvgaGift.postValue(gift.svga)
              }
            }
            "welcome" -> {
              var welcome = mGson.fromJson(dataElementAsString, WsCustomPojo::class.java)
              val lineUser = LineUser()
              lineUser.userHead = welcome.userHead
              lineUser.userId = welcome.userId
              lineUser.userName = welcome.userName
              mUserWelcome.postValue(lineUser)
            }
            "leave" -> {
            }
            "acceptVoiceChat" -> {
              var accept = mGson.fromJson(dataElementAsString, WsCustomPojo::class.java)
              // Replies meant for another user are ignored. Here the timeout is cancelled, and
              // getQnRoomToken then decides the final RTC status.
              if (!isToMeMsg(accept.toId)) return
              mHandler.removeMessages(WHAT_ANSWER_TIMEOUT)
              mShowTips.postValue("主播已接受,开始连麦")
              getQnRoomToken()
            }
            "busyVoiceChat" -> {
              var busy = mGson.fromJson(dataElementAsString, WsCustomPojo::class.java)
              if (!isToMeMsg(busy.toId)) return
              mHandler.removeMessages(WHAT_ANSWER_TIMEOUT)
              mRtcStatus = RTCRoomStatus.IDLE
              mShowTips.postValue("主播忙线")
            }
            "refuseVoiceChat" -> {
              var refuse = mGson.fromJson(dataElementAsString, WsCustomPojo::class.java)
              if (!isToMeMsg(refuse.toId)) return
              mHandler.removeMessages(WHAT_ANSWER_TIMEOUT)
              mRtcStatus = RTCRoomStatus.IDLE
              mShowTips.postValue("主播拒绝连麦")

            }
            // The action "del" posts the deleted comment id. Anything else is parsed as a Comment
            // and posted only when status is 1.
            null -> {
              //删除评论
              if ("del" == action) {
                mDeleteComment.postValue(obj["id"]?.asString)
              } else {
                //添加评论
                var comment = mGson.fromJson(dataElementAsString, Comment::class.java)
                if (comment?.status == 1) {
                  mAddComment.postValue(comment)
                }
              }
            }
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * 图文消息
   */
  private fun handleWsImgMessage(message: String) {
    // Handles the image-text socket, which only binds and then reacts to broadcast "action"
    // values. Payloads here are not URL-decoded.
    LogUtils.d(TAG, "imgWs $message")
    try {
      val o = mGson.fromJson(message, JsonObject::class.java)
      val type = o["type"]?.asString ?: return
      when (type) {
        "bind" -> {
          var clientId: String? = null
          val clientIdElement = o["client_id"]
          if (clientIdElement != null) {
            clientId = clientIdElement.asString
          }
          LogUtils.d(TAG, "client id $clientId")
          val bindData = mImgWsClient.createImgTxtBindData(getUser()?.member_id, clientId, mRoomId)
          val str = mGson.toJson(bindData)
          mImgWsClient.sendByBase64(str)
        }
        "unit_broadcast" -> {
          val dataElement = o["data"]
          if (dataElement != null) {
            val associationDataStr = dataElement.asString
            if (associationDataStr != null) {
              val obj = mGson.fromJson(associationDataStr, JsonObject::class.java)
              // A broadcast without "action" is ignored.
              val actionType = obj["action"]?.asString ?: return
              when (actionType) {
                "insert", "update", "delete", "changeStatus" -> {
                  // These four actions do not carry data for the UI; they only signal that the
                  // image-text content should be reloaded.
                  mRefreshImgTxt.postValue(true)
                }
                "saveGoods" -> {
                  if (!mHaveGoods) return
                  var addGoods = mGson.fromJson(associationDataStr, AddGoods::class.java)
                  // Only the first entry of dataList is used. It is added to the goods list, and
                  // it joins the recommendation cycle when its recommendSort is positive.
                  if (!addGoods.dataList.isNullOrEmpty() && addGoods.dataList != null) {
                    var goods = addGoods.dataList!![0]
                    if (goods != null) {
                      mGoodsList.add(goods)
                      if (goods.recommendSort != null && goods.recommendSort!! > 0) {
                        mHandler.removeMessages(WHAT_SHOW_RECOMMEND)
                        mRecommendGoods.add(goods)
                        mHandler.sendEmptyMessage(WHAT_SHOW_RECOMMEND)
                      }

                    }
                  }
                }
                "goods_delete" -> {
                  if (!mHaveGoods) return
                  // Removes the matching goods from both lists, so a queued recommendation for it
                  // is no longer shown. An unknown or null id changes nothing.
                  val actionId = getGoodsActionId(associationDataStr)
                  var deletedGoods = mGoodsList.find {
                    return@find actionId != null && it.id == actionId
                  }
                  if (deletedGoods != null) {
                    mGoodsList.remove(deletedGoods)
                    mRecommendGoods.remove(deletedGoods)
                  }
                }
                "start_narrate" -> {
                  if (!mHaveGoods) return
                  // Posts only goods already present in mGoodsList; an id that is not found is
                  // ignored.
                  val actionId = getGoodsActionId(associationDataStr)
                  var narratedGoods = mGoodsList.find {
                    return@find actionId != null && it.id == actionId
                  }
                  if (narratedGoods != null) {
                    mNarrateGoods.postValue(narratedGoods)
                  }
                }
                "cancel_narrate", "end_narrate" -> {
                  if (!mHaveGoods) return
                  val actionId = getGoodsActionId(associationDataStr)
                  // Posts the id without a lookup, so observers may receive null.
                  mCancelNarrateGoods.postValue(actionId)
                }
              }
            }
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * The goods id is read from the nested id object of the action payload, and it is null when
   * either level is missing.
   */
  private fun getGoodsActionId(dataStr: String): Long? {
    var action = mGson.fromJson(dataStr, WsAction::class.java)
    return action.id?.id
  }

  /**
   * The comment is saved through the API first. Only a non-null response is broadcast on the
   * socket, and mSendComment reports true only in that case.
   */
  fun sendComment(content: String?) {
    SaasApi.service.addComment(mRoomId, content)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<TResp<CommentRes>> { resp ->
          resp.data?.let {
            val toJson = mWsClient.createSendModel(it, getUser()?.member_id, mRoomId)
            mWsClient.sendByBase64(toJson)
          }
          mSendComment.value = resp.data != null
        }, Consumer {
          mSendComment.value = false
          it?.printStackTrace()
        }).add(mCompositeDisposable)
  }

  fun sendLike() {
    sendCustomMsg("like")
  }

  /**
   * Sends the buy event over the socket only, with no REST call, using the cached user's name and
   * id.
   */
  fun sendBuy() {
    val user = getUser()
    val buy = BuyPojo()
    buy.userName = user?.member_name
    buy.userId = user?.member_id
    val toJson = mWsClient.createSendModel(buy, user?.member_id, mRoomId)
    mWsClient.sendByBase64(toJson)
  }

  /**
   * A gift is broadcast only when giftWrap.gift is present. Separately, sendGift's addGxd is added
   * to mSendGxd; for example, 5 added to 10 sends 15 with the next heartbeat.
   */
  fun sendGift(giftWrap: GiftWrap) {
    giftWrap.gift?.let {
      val user = getUser()
      val gift = WsGift()
      gift.userName = user?.member_name
      gift.userId = user?.member_id?.toLong()
      gift.userPortrait = user?.head_pic
      gift.giftType = it.type
      gift.img = it.icon
      gift.svga = it.speciallyInfo?.svga
      gift.num = it.giftNum
      gift.giftName = it.name
      val toJson = mWsClient.createSendModel(gift, user?.member_id, mRoomId)
      mWsClient.sendByBase64(toJson)
    }
    giftWrap.sendGift?.let {
      mSendGxd += it.addGxd ?: 0
    }
  }

}
