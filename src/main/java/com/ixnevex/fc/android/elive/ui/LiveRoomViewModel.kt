/*
 * ViewModel state for a live-room screen: room details, a paged list of rooms to swipe through,
 * recommended rooms, and a live-status poll that repeats every 20 seconds through a Handler.
 * loadConfig is the entry point. When SaasApi is not yet initialised, getAppConfig first fetches
 * the platform domain and access key and initialises SaasApi, then loads the first list page, the
 * live config and the room details. Otherwise it loads the list and the details directly. Details
 * pass through handleRoomDetails, which sets the nav flags, may fetch recommendations and starts
 * polling. Swipes go through canSlideTo, prepareSimpleLiveRoom and slideComplete, which calls
 * toOtherRoom to reload everything for the new room.
 */
package com.ixnevex.fc.android.elive.ui

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.net.http.HttpResponseCache
import android.os.Handler
import android.text.TextUtils
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.SVGAParser
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.ixnevex.fc.android.elive.network.Api
import com.ixnevex.fc.android.elive.network.DataException
import com.ixnevex.fc.android.elive.network.SaasApi
import com.ixnevex.fc.android.elive.pojo.LiveRoom
import com.ixnevex.fc.android.elive.pojo.LiveStatus
import com.ixnevex.fc.android.elive.pojo.RoomDetails
import com.ixnevex.fc.android.elive.pojo.SimpleLiveRoom
import com.ixnevex.fc.android.elive.pojo.TResp
import com.ixnevex.fc.android.elive.utils.LiveConfiger
import com.ixnevex.fc.android.elive.utils.add
import com.ixnevex.fc.android.elive.view.gallery.Direction
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class LiveRoomViewModel(application: Application) : BaseLiveViewModel(application) {

    /** 直播间详情 */
    val mRoomDetails = MutableLiveData<RoomDetails>()
    /** 推荐直播列表 */
    val mRecommendRoomList = MutableLiveData<List<LiveRoom>>()
    /** 直播状态改变 */
    val mLiveStatus = MutableLiveData<Int>()

    /**
     * 0 is stored as null.
     */
    var mPlateId: Long? = null
        set(value) {
            field = if (value == 0L) null else value
        }
    var mPlateLiveId: Long? = null
        set(value) {
            field = if (value == 0L) null else value
        }
    var mRoomId: Long = 0
    /** 是否连麦中 */
    var mInRtc = false

    /**
     * Last known live status. It is seeded from the room details and compared on each poll, so
     * mLiveStatus only emits when the status actually changes.
     */
    var mCurrentStatus: Int? = null

    var mIntro: String? = null
    var mHaveIntro = false
    var mHaveImgTxt = false
    /** 推荐 */
    var mHaveRecommend = false

    /** 当前播放直播间下标 */
    private var mRoomIndex = 0
    /** 直播滑动列表页 */
    private var mListPage = 1
    /** 是否全部加载完了 */
    private var mLoadComplete = false
    /** 滑动窗列表 */
    private val mLiveRoomList by lazy { ArrayList<SimpleLiveRoom>() }

    /** 直播间  直播状态轮询 handler */
    private val mHandler = Handler(Handler.Callback {
        // Only the poll message does any work, and every message is reported as handled.
        if (it.what == WHAT_UPDATE_LIVE_STATUS) {
            updateLiveStatus()
        }
        true // 消耗所有事件
    })

    init {
        initSVGAPlayerIfNecessary()
    }


    /**
     * 准备切换到下个/上个直播间的直播参数
     *
     * @param direction 手势滑动方向。提前准备的为 [Direction.Next] 或 [Direction.Prev]
     */
    internal fun prepareSimpleLiveRoom(direction: Direction): SimpleLiveRoom? {
        // Example: at index 2 with three rooms loaded, Next gives index 3, which is out of range,
        // so null is returned.
        val roomIndex = when (direction) {
            Direction.Next -> mRoomIndex + 1
            Direction.Prev -> mRoomIndex - 1
            else -> return null
        }
        return if (roomIndex < 0 || roomIndex >= mLiveRoomList.size) null else mLiveRoomList[roomIndex]
    }

    /**
     * 加载配置信息
     */
    internal fun loadConfig() {
        // Cancels any pending poll; handleRoomDetails starts a fresh one once the new details
        // arrive.
        mHandler.removeMessages(WHAT_UPDATE_LIVE_STATUS)

        val loadFullConfig = !SaasApi.isInitialize()
        val roomDetailsObservable: Observable<TResp<RoomDetails>> = if (loadFullConfig) {
            // 云平台 domain 和 accessKey 暂时没有 初始化，先加载完整配置
            getAppConfig()
        } else {
            // Called here, before subscribing, so the list request runs alongside the details
            // request.
            loadFirstList()
            // 可以直接访问直播间详情接口
            SaasApi.getService().getRoomDetails(mRoomId)
        }
        // 获取直播间详情信息
        val d = roomDetailsObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { resp ->
                    val data = resp.data ?: return@Consumer
                    // Flags and mCurrentStatus are updated before observers of mRoomDetails are
                    // notified, so observers read the new values.
                    handleRoomDetails(data)
                    mRoomDetails.value = data
                }, Consumer<Throwable> {
                    it.printStackTrace()
                })

        d add mCompositeDisposable
    }

    private fun getLiveConfig() {
        // Runs only once LiveConfiger has no config yet and SaasApi has a host and key.
        if (!LiveConfiger.mIsInit && SaasApi.isInitialize()) {
            val d = SaasApi.getService().getLiveConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { resp ->
                        LiveConfiger.initConfig(resp.data)
                    }, Consumer<Throwable> {
                        it.printStackTrace()
                    })

            d add mCompositeDisposable
        }
    }

    private fun handleRoomDetails(roomDetails: RoomDetails) {
        // Every flag is reset first, so a room whose navList is null or lacks an entry ends up
        // with that feature off.
        mCurrentStatus = roomDetails.status
        var recomIds: String? = null
        mIntro = null
        mHaveIntro = false
        mHaveImgTxt = false
        mHaveRecommend = false

        // Only nav types 1, 3 and 4 are read, and status 1 means enabled. A flag is on only when
        // its entry is present.
        roomDetails.navList?.forEach {
            when (it.navType) {
                1 -> {
                    mIntro = it.navDesc
                    mHaveIntro = it.status == 1
                }
                3 -> {
                    mHaveImgTxt = it.status == 1
                }
                4 -> {
                    recomIds = it.navRecomm
                    mHaveRecommend = it.status == 1
                }
            }
        }

        if (mHaveRecommend) {
            // recomIds holds whatever navRecomm the type 4 entry carried, which may itself be
            // null.
            getRecommendList(recomIds)
        }

        // Starts the status poll loop for the current mRoomId.
        updateLiveStatus()
    }

    private var mSvgaInited = false

    private fun initSVGAPlayerIfNecessary() {
        // The guard is an instance field, so it only prevents repeat setup within one ViewModel.
        if (mSvgaInited) return
        mSvgaInited = true
        val app = getApplication<Application>().applicationContext
        // 初始化SVGA动画
        SVGACache.onCreate(app, SVGACache.Type.FILE)
        // 初始化 Http 缓存
        try {
            val httpCacheDir = File(app.cacheDir, "http")
            // 128 × 1024 × 1024 = 134,217,728 bytes.
            val httpCacheSize = 128 * 1024 * 1024L
            HttpResponseCache.install(httpCacheDir, httpCacheSize)
        } catch (e: IOException) {
            // A failed cache install is only logged; the SVGA parser is still initialised below.
            e.printStackTrace()
        }
        // 初始化SVGA解析器
        SVGAParser.shareParser().init(app)
    }

    /**
     * 是否可切换房间
     */
    fun canSlideTo(direction: Direction): Boolean {
        // Swiping is blocked while in an RTC session.
        if (mInRtc) {
            return false
        }

        return when (direction) {
            // Example: with 5 rooms, Next is allowed from indices 0 to 3 and Prev from 1 to 4.
            Direction.Next -> mRoomIndex < mLiveRoomList.size - 1
            Direction.Prev -> mRoomIndex > 0
            else -> false
        }
    }

    /**
     * 切换房间完成
     */
    fun slideComplete(direction: Direction) {
        mRoomIndex = when (direction) {
            Direction.Next -> mRoomIndex + 1
            Direction.Prev -> mRoomIndex - 1
            else -> return
        }
        // The index has already moved even if it is now out of range; in that case nothing is
        // loaded.
        if (mRoomIndex >= 0 && mRoomIndex < mLiveRoomList.size) {
            // A room with a null id is loaded as room 0.
            val roomId = mLiveRoomList[mRoomIndex].roomId ?: 0L
            toOtherRoom(roomId)
            loadListMore()
        }
    }

    fun toOtherRoom(roomId: Long) {
        mHandler.removeMessages(WHAT_UPDATE_LIVE_STATUS)
        // Leaving a room always ends the RTC state.
        mInRtc = false

        this.mRoomId = roomId
        // Releases the current players before the new room's details load.
        GSYVideoManager.releaseAllVideos()
        loadConfig()
    }


    companion object {
        private const val WHAT_UPDATE_LIVE_STATUS = 1
        /** 轮询直播状态的时间 */
        private const val TIME_UPDATE_LIVE_STATUS = 20 * 1000L
        private const val LIST_PAGE_SIZE = 10
    }

    private fun getAppConfig(): Observable<TResp<RoomDetails>> {
        // The side effects below run inside flatMap on the io scheduler, before the room-details
        // request is chained on.
        return Api.getService().getAppConfig(1).flatMap {
            var accessKey: String? = null
            var serverHost: String? = null
            it.data?.config?.let { config ->
                serverHost = config.saasDomain
                accessKey = config.accessKey
            }
            if (TextUtils.isEmpty(serverHost) || TextUtils.isEmpty(accessKey)) {
                // The exception ends the chain, and loadConfig's error consumer only prints it, so
                // mRoomDetails is not updated.
                throw DataException(0, "获取云平台配置失败", null)
            }
            // The isEmpty checks above rule out null here.
            SaasApi.initialize(serverHost!!, accessKey!!)

            loadFirstList()
            getLiveConfig()
            // 依旧需要加载直播间详情
            SaasApi.getService().getRoomDetails(mRoomId)
        }
    }

    /**
     * 加载第一个滑动窗列表。因为直播间滑动列表分页处理，只加载第一页
     */
    private fun loadFirstList() {
        // 云平台的 host 和 accessKey 是否初始化了
        val initSuccess = SaasApi.isInitialize()
        // Only page 1 is loaded from here; later pages come from loadListMore.
        if (initSuccess && mListPage == 1) {
            loadLiveRoomList()
        }
    }

    private fun loadLiveRoomList() {
        if (mPlateId != null && mPlateId!! == 0L) {
            // 板块 id 无效
            return
        }

        val d = SaasApi.getService().querySlideList(mPlateId, mPlateLiveId, mListPage, LIST_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { resp ->
                    val list = resp?.data?.data
                    list ?: return@Consumer

                    if (list.isNotEmpty()) {
                        mLiveRoomList.addAll(list)
                        // The page only advances when the reply is non-empty. An empty or null
                        // list leaves both the page and mLoadComplete unchanged.
                        mListPage++

                        // 是否全部加载完了
                        val hasAdded = mLiveRoomList.size
                        val total = resp.data?.total ?: 0
                        // Example: total 23 with pages of 10. After two pages, 20 < 23 so loading
                        // continues; the third page brings 3 rooms, and 23 ≥ 23 marks the list
                        // complete. A missing total counts as 0, which marks it complete after the
                        // first non-empty page.
                        mLoadComplete = hasAdded >= total
                    }
                }, Consumer<Throwable> {
                    it.printStackTrace()
                })

        d add mCompositeDisposable
    }

    private fun getRecommendList(ids: String?) {
        // Only one request is made, for page 1 with up to 100 rooms.
        val d = SaasApi.getService().queryRecommendList(ids, 1, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { resp ->
                    mRecommendRoomList.value = resp.data?.data
                }, Consumer<Throwable> {
                    it.printStackTrace()
                })

        d add mCompositeDisposable
    }

    private fun updateLiveStatus() {
        mHandler.removeMessages(WHAT_UPDATE_LIVE_STATUS)
        val d = SaasApi.getService().getLiveStatus(mRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<TResp<LiveStatus>> {
                    // Both success and error schedule the next poll, so the loop runs until
                    // removeMessages cancels it.
                    mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_LIVE_STATUS, TIME_UPDATE_LIVE_STATUS)

                    val status = it.data?.status
                    // A null status from the reply also counts as a change if the previous value
                    // was not null.
                    if (status != mCurrentStatus) {
                        mCurrentStatus = status
                        mLiveStatus.value = status
                    }
                }, Consumer<Throwable> {
                    mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_LIVE_STATUS, TIME_UPDATE_LIVE_STATUS)
                })

        d add mCompositeDisposable
    }

    private fun loadListMore() {
        // 剩余不足 4 个直播间时加载下一页
        val loading = mLiveRoomList.size > 4 && mRoomIndex > mLiveRoomList.size - 4
        if (!mLoadComplete && loading) {
            loadLiveRoomList()
        }
    }

    override fun onCleared() {
        // Stops the poll loop so no poll message is handled after the ViewModel is cleared.
        mHandler.removeMessages(WHAT_UPDATE_LIVE_STATUS)
        super.onCleared()
    }

    internal fun clearListRoomData() {
        // Together with the resets below, this makes the next loadFirstList fetch page 1 again
        // with no plate filter.
        mPlateId = null
        mPlateLiveId = null
        mLiveRoomList.clear()
        mRoomIndex = 0
        mListPage = 1
    }
}
