/*
 * Shows a radio-station detail screen: it loads the station list, gives each station one child
 * page in a pager with a title strip, and plays the selected station through the shared
 * MusicPlayer singleton. The view is inflated once and reused. A lazy-load hook triggers the
 * network request, whose result fills radioList and fragmentList and then builds the header and
 * pager. Page selection, the play button and playStation all end in playListener, which builds a
 * one-item playlist keyed "radio_" plus the station id. Player status callbacks compare the
 * player's current id with this fragment's ids to set the play icon and the cover animation.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.TvRadioUtils;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvRadioMainAdapter;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.AlbumCoverView;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class RadioShowZjFragment extends LazyFragment implements BaseMusicPlayer.OnBufferingListener, BaseMusicPlayer.OnMusicChangeListener,
        BaseMusicPlayer.OnMusicClickListener, BaseMusicPlayer.OnProgressListener, BaseMusicPlayer.OnStatusChangeListener{

    private ImageView  image_radio;
    private MagicIndicator magicRadio;
    private ViewPager mViewPager;
    private AlbumCoverView albumCover;
    private ImageView imageState;
    private ImageView imagePlayRadio;
    private ImageView imageShare;
    private TextView tvRadioTitle;
    /**
     * True only on the call to onCreateView that inflated rootView; onViewCreated and loadLazyData
     * skip their work when it is false, so a reused view is not wired or loaded twice.
     */
    private boolean needBuild;
    /**
     * The station currently shown; null until the first successful load, which is why the click
     * handlers return early on null.
     */
    private RadioTvData.ListBean radioData;
    private int radioStationId;
    private Context mContext;
    private PagerNavigator pagerNavigator;
    private View rootView;
    private Disposables disposables = new Disposables();
    private int themeColor;
    private boolean radioIsPlaying = false;
    private List<RadioTvData.ListBean> radioList = new ArrayList<>();
    private List<Music> musicList = new ArrayList<>();
    public String radioIcon = "";
    /**
     * Music id of this fragment's current station, "radio_" plus its radio id, e.g. "radio_12";
     * compared with the id getPlayerPlayingId reports to decide whether playback belongs to this
     * screen.
     */
    private String nowMusicPlayingId;


    @Override
    protected void loadLazyData() {
        // Only a freshly inflated view needs data; a reused rootView already holds its pager and
        // header.
        if(needBuild) {
            loadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view destruction, so a second call returns the same view and sets
        // needBuild to false.
        this.needBuild=(rootView==null);
        if(needBuild){
            rootView=inflater.inflate(R.layout.tv_live2_radio_zj_detail_layout,container,false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!needBuild) {
            return;
        }
        mContext = view.getContext();
        // The player must be set up before setListener registers with MusicPlayer.getInstance().
        MusicPlayer.initialize(getActivity());
        magicRadio = view.findViewById(R.id.magic_radio);
        mViewPager = view.findViewById(R.id.radio_viewPager);
        image_radio = view.findViewById(R.id.image_radio);
        albumCover = view.findViewById(R.id.albumCover);
        imageState = view.findViewById(R.id.image_state);
        imagePlayRadio = view.findViewById(R.id.image_play_radio);
        imageShare = view.findViewById(R.id.image_share);
        tvRadioTitle = view.findViewById(R.id.tv_radio_title);
        CardView cardView = view.findViewById(R.id.cardView);
        // radioIsPlaying is still false here, so the needle-like image starts rotated away and the
        // cover paused.
        setAnimationState(radioIsPlaying);
        themeColor = ServerConfig.getThemeColor(view.getContext());
        ViewGroup.LayoutParams lp = cardView.getLayoutParams();
        // 卡片宽高比 1.77
        lp.height = (int) ((UITools.getWindowWidth(view.getContext()) - UITools.dip2px(view.getContext(), 20)) / 1.77);
        cardView.setLayoutParams(lp);

        TvRadioUtils.getConfig(mContext, null);

        setListener();
    }


    /**
     * Rotates imageState about its top-right corner: 0 degrees while playing, -90 when not. The
     * rotation is posted so that getWidth returns the measured width. While playing, the cover
     * starts from status 3 or resumes from status 2; any other status leaves it as is.
     */
    private void setAnimationState(boolean isPlaying) {
        if (isPlaying) {
            imageState.post(() -> {
                imageState.setPivotX(imageState.getWidth());
                imageState.setPivotY(0);
                imageState.setRotation(0);
            });
            if (albumCover.getStatus() == 3) {
                albumCover.start();
            } else if (albumCover.getStatus() == 2) {
                albumCover.resume();
            }
        } else {
            imageState.post(() -> {
                imageState.setPivotX(imageState.getWidth());
                imageState.setPivotY(0);
                imageState.setRotation(-90);
            });
            albumCover.pause();
        }
    }

    private void loadData() {
        // The request runs on the io scheduler and its result is handled on the main thread, so
        // the views can be touched directly. The disposable is kept in disposables.
        Disposable disposable = Api.getInstance().service.radioList(1,"",2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // A null response, null payload or empty list only shows a no-data toast and
                    // leaves all state unchanged.
                    if (data == null || data.data == null || data.data.list.isEmpty()) {
                        UITools.toastShowLong(mContext , "暂无数据");
                    } else {
                        radioList.clear();
                        // The first station becomes current, matching pager page 0, which
                        // initIndicatorAndPager selects.
                        radioData = data.data.list.get(0);
                        radioList.addAll(data.data.list);
                        radioStationId = radioData.getRadio_id();
                        nowMusicPlayingId = "radio_" + radioData.getRadio_id();
                        // addFragment must run before setHeadView, because setHeadView builds the
                        // pager adapter from fragmentList.
                        addFragment();
                        setHeadView();
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * Builds exactly one page per station, in list order, so pager index i always refers to
     * radioList.get(i).
     */
    private void addFragment() {
        fragmentList.clear();
        for(RadioTvData.ListBean station : radioList){
            Bundle bundle = new Bundle();
            // A station with is_chat 1 and a non-empty live_url gets a web page. Any other
            // station, including is_chat 1 with an empty live_url, gets a program list.
            if(station.getIs_chat() == 1 && !TextUtils.isEmpty(station.getLive_url())){
                ShowH5Fragment showH5Fragment = new ShowH5Fragment();
                bundle.putString("load_url",station.getLive_url());
                bundle.putInt("is_show_program",station.getIs_program());
                bundle.putInt("show_id",station.getRadio_id());
                bundle.putString("show_name",station.getRadio_name());
                bundle.putString("show_type","radio");
                bundle.putString("radio_logo",station.getRadio_logo());
                showH5Fragment.setArguments(bundle);
                fragmentList.add(showH5Fragment);
            }else{
                bundle.putInt("radio_tv_id",station.getRadio_id());
                // Plain string concatenation of program name and id, e.g. "News" and 12 give
                // "News12"; a null name yields "null12".
                bundle.putString("radioProgramId",station.getNow_radio_program_name() + station.getRadio_id());
                bundle.putString("style","show_2");
                bundle.putString("radio_logo",station.getRadio_logo());
                RadioProgramFragment programFragment = new RadioProgramFragment();
                programFragment.setArguments(bundle);
                fragmentList.add(programFragment);
            }
        }
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.image_share) {
            if (radioData == null) return;
            TMLinkShare tmLinkShare = new TMLinkShare();
            tmLinkShare.setTitle(radioData.getRadio_name());
            tmLinkShare.setDescription(TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getRadio_name() : radioData.getNow_radio_program_name());
            tmLinkShare.setUrl(radioData.getShare_url());
            tmLinkShare.setThumb(radioData.getRadio_pic()); // 分享icon
            UITools.share(mContext, tmLinkShare, null);
        } else if (id == R.id.image_play_radio) {
            if (radioData == null) return;
            playListener();
        }
    }

    private void playListener() {
        // While something plays, the tap either switches to this station or pauses. It pauses only
        // if the player's id equals this station's id or the string form of nowProgramId.
        if (MusicPlayer.getInstance().isPlaying()) {
            String nowMusicPlayingId = getPlayerPlayingId();
            if(!TextUtils.equals(nowMusicPlayingId,this.nowMusicPlayingId) && !TextUtils.equals(nowMusicPlayingId,String.valueOf(nowProgramId))){
                addToMusicList();
                // addToMusicList has just replaced the player's list with a single item, so index
                // 0 is this station.
                MusicPlayer.getInstance().play(0);
            }else{
                MusicPlayer.getInstance().pause();
            }
        } else {
            addToMusicList();
            // Playback and the floating view start only when requestNotification returns false;
            // otherwise a toast asks for the notification permission and nothing plays.
            if (!MusicPlayer.getInstance().requestNotification()) {
                MusicPlayer.getInstance().play(0);
                MusicPlayer.getInstance().showFloatingView(getActivity());
            }else {
                UITools.toastShowLong(mContext, "请开启允许通知权限");
            }
        }
    }

    private void setListener() {
        imageShare.setOnClickListener(this);
        imagePlayRadio.setOnClickListener(this);
        // Each of these five registrations is undone in onDetach; since setListener runs only on
        // the first build, each is registered once per view.
        MusicPlayer.getInstance().registerBufferingListener(this);
        MusicPlayer.getInstance().registerMusicChangeListener(this);
        MusicPlayer.getInstance().registerMusicClickListener(this);
        MusicPlayer.getInstance().registerProgressListener(this);
        MusicPlayer.getInstance().registerStatusChangeListener(this);
    }

    /**
     * 用当前电台构建播放列表
     */
    private void addToMusicList() {
        // Requires radioData to be non-null; the playlist always ends up with one entry.
        musicList.clear();
        Music music = new Music();
        music.setThumbnail(radioIcon);
        music.setMusicId("radio_" + radioData.getRadio_id());
        // Title and summary fall back to the station name when there is no current program name.
        music.setTitle(!TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getNow_radio_program_name() : radioData.getRadio_name());
        music.setSummary(!TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getNow_radio_program_name() : radioData.getRadio_name());
        // Prefers radio_url and falls back to url. The callers check that at least one is
        // non-empty, except on the first load through onClick.
        music.setUrl(!TextUtils.isEmpty(radioData.getRadio_url()) ? radioData.getRadio_url() : radioData.getUrl());
        musicList.add(music);
        // If the player was never initialised, the list is kept only locally.
        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().setMusicList(musicList);
            MusicPlayer.getInstance().updateFloatingView(getActivity(), 0);
        }
    }

    private void setHeadView() {
        // radioIcon is reused as the Music thumbnail in addToMusicList, so it must be set before
        // any playback.
        radioIcon = radioData.getRadio_logo();
        Glide.with(mContext).load(radioIcon).into(albumCover);
        tvRadioTitle.setText(radioData.getRadio_name());
        if (!TextUtils.isEmpty(radioData.getRadio_pic())) {
            Glide.with(mContext).load(radioData.getRadio_pic()).into(image_radio);
        }else{
            image_radio.setImageResource(R.mipmap.tv_live2_radio_background);
        }
        initIndicatorAndPager( radioList);
        //若当前已在播放该电台，则标记播放状态
        if (MusicPlayer.isInitialize() && MusicPlayer.getInstance().isPlaying() && TextUtils.equals(getPlayerPlayingId(), "radio_" + radioData.getRadio_id())) {
            imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
            radioIsPlaying = true;
            setAnimationState(radioIsPlaying);
        }
    }

    @Override
    public void onDetach() {
        MusicPlayer.getInstance().unregisterBufferingListener(this);
        MusicPlayer.getInstance().unregisterMusicChangeListener(this);
        MusicPlayer.getInstance().unregisterMusicClickListener(this);
        MusicPlayer.getInstance().unregisterProgressListener(this);
        MusicPlayer.getInstance().unregisterStatusChangeListener(this);
        super.onDetach();
    }

    @Override
    public void onBufferingStart() {quitFloat();}

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void onMusicChange(int position, int total) {
        quitFloat();
    }

    @Override
    public void onMusicClick(Music music, int index) {
    }

    @Override
    public void onProgress(long position, long duration, int bufferPercent) {}

    @Override
    public void onStatusChange(int status) {
        String nowMusicPlayingId = getPlayerPlayingId();
        // getPlayerPlayingId returns "" when nothing is running, which matches neither id once a
        // station is loaded. That case falls through to the idle branch.
        if(TextUtils.equals(nowMusicPlayingId,this.nowMusicPlayingId) || TextUtils.equals(nowMusicPlayingId,String.valueOf(nowProgramId))){
            // Statuses other than these four leave radioIsPlaying unchanged, but the animation is
            // still reapplied below.
            switch (status) {
                case BaseMusicPlayer.STATUS_PLAYING:
                case BaseMusicPlayer.STATUS_PREPARING:
                    imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
                    radioIsPlaying = true;
                    break;
                case BaseMusicPlayer.STATUS_PAUSE:
                case BaseMusicPlayer.STATUS_STOP:
                    imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
                    radioIsPlaying = false;
                    break;
            }
        }else{
            imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
            radioIsPlaying = false;
        }
        setAnimationState(radioIsPlaying);
    }

    /**
     * 获取当前播放的音乐id
     */
    private String getPlayerPlayingId(){
        String playingId = "";
        if(MusicPlayer.isInitialize()){
            List<Music> list = MusicPlayer.getInstance().getMusicList();
            if (MusicPlayer.getInstance().isRunningPlayService()) {
                if (list.size() > 0) {
                    int position = MusicPlayer.getInstance().getPlayingIndex();
                    Music music = MusicPlayer.getInstance().getMusic(position);
                    playingId = music.getMusicId();
                }
            }
        }
        return playingId;
    }

    /**
     * 关闭悬浮窗
     */
    private void quitFloat() {
        // The class is looked up by name at run time. Any failure, such as the class or method
        // being absent, is caught, printed and shown as a failure toast, so the player callbacks
        // never throw from here.
        try {
            Class<?> clazz = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method quitMethod = clazz.getMethod("quitFloat");
            quitMethod.invoke(quitMethod);
        } catch (Exception e) {
            e.printStackTrace();
            UITools.toastShowLong(getActivity(), "操作失败");
        }
    }

    private void initIndicatorAndPager( @NonNull List<RadioTvData.ListBean> channels) {
        pagerNavigator = new PagerNavigator(channels);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(pagerNavigator);

        // On a reload the existing adapter is kept and only its station data is reset. Page
        // listeners are cleared before rebinding so they do not stack up across loads.
        if (mViewPager.getAdapter() instanceof TvRadioMainAdapter) {
            ((TvRadioMainAdapter) (mViewPager.getAdapter())).resetRadioData(channels);
            mViewPager.clearOnPageChangeListeners();
            magicRadio.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicRadio, mViewPager);
            // Selecting item 0 keeps the pager in step with radioData, which loadData set to the
            // first station.
            mViewPager.setCurrentItem(0);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                    magicRadio.onPageScrollStateChanged(state);
                }

                @Override
                public void onPageSelected(int position) {
                    magicRadio.onPageSelected(position);
                    // Index i is valid because addFragment built one page per station of
                    // radioList. Changing station resets nowProgramId so that a previous program
                    // id no longer counts as this screen's playback.
                    radioData = radioList.get(position);
                    if(radioData != null){
                        Glide.with(mContext).load(radioData.getRadio_pic()).into(image_radio);
                        radioStationId = radioData.getRadio_id();
                        nowMusicPlayingId = "radio_" + radioData.getRadio_id();
                        nowProgramId = 0;
                        // Without any audio URL the title, cover and playback stay on the previous
                        // station, while radioData and the ids already point at the new one.
                        if (TextUtils.isEmpty(radioData.getRadio_url()) && TextUtils.isEmpty(radioData.getUrl())) {
                            UITools.toastShowLong(mContext , "音频播放地址错误");
                            return;
                        } else {
                            tvRadioTitle.setText(radioData.getRadio_name());
                        }
                        radioIcon = radioData.getRadio_logo();
                        Glide.with(mContext).load(radioIcon).into(albumCover);
                        // Selecting a page starts this station if something else or nothing is
                        // playing. It pauses only if the player is already on this station's id.
                        playListener();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    magicRadio.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            });
        } else {
            // The adapter gets fragmentList itself and a copy of the channel list. An offscreen
            // limit of 8 keeps up to 8 pages on each side alive, so the web pages are not reloaded
            // while swiping.
            TvRadioMainAdapter mFragmentAdapter = new TvRadioMainAdapter(getChildFragmentManager(), mContext, fragmentList, new ArrayList<>(channels),1);
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(mFragmentAdapter);
            magicRadio.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicRadio, mViewPager);
            mViewPager.setCurrentItem(0);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                    magicRadio.onPageScrollStateChanged(state);
                }

                @Override
                public void onPageSelected(int position) {
                    magicRadio.onPageSelected(position);
                    radioData = radioList.get(position);
                    if(radioData != null){
                        Glide.with(mContext).load(radioData.getRadio_pic()).into(image_radio);
                        radioStationId = radioData.getRadio_id();
                        nowMusicPlayingId = "radio_" + radioData.getRadio_id();
                        nowProgramId = 0;
                        if (TextUtils.isEmpty(radioData.getRadio_url()) && TextUtils.isEmpty(radioData.getUrl())) {
                            UITools.toastShowLong(mContext , "音频播放地址错误");
                            return;
                        } else {
                            tvRadioTitle.setText(radioData.getRadio_name());
                        }
                        radioIcon = radioData.getRadio_logo();
                        Glide.with(mContext).load(radioIcon).into(albumCover);
                        playListener();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    magicRadio.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            });
        }
    }

    private class PagerNavigator extends CommonNavigatorAdapter {

        private List<RadioTvData.ListBean> categoryList;
        private int width;

        PagerNavigator( List<RadioTvData.ListBean> categoryList) {
            this.categoryList = categoryList;
            // Title width depends on the station count. Example: a 1080px window at density 3
            // gives a total of 1080 - 6 = 1074, so one title is 1074px, two are 537px each, and
            // three or more are 1080 / 3 = 360px each, which scrolls past three.
            int leftRightMargin = UITools.dip2px(mContext, 2);
            int totalMargin = UITools.getWindowWidth(mContext) - leftRightMargin;
            if (categoryList.size() == 1) {
                width = totalMargin;
            }  else if (categoryList.size() == 2) {
                width = totalMargin / 2;
            }  else {
                width = UITools.getWindowWidth(mContext) / 3;
            }
        }

        @Override
        public int getCount() {
            // Null safety only; the constructor has already called size() on the list.
            return (categoryList == null) ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16); //设置字体大小
            simplePagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            simplePagerTitleView.setSelectedColor(Color.RED);
                String name = categoryList.get(index).getRadio_name();
                simplePagerTitleView.setText(name);

            // The fixed width from the constructor overrides the text's own measured width.
            simplePagerTitleView.setWidth(width);
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击标题栏
                    AutoTrackerAgent.onViewClick(v);
                    // Tapping a title changes the pager page, which runs the same onPageSelected
                    // path as a swipe.
                    mViewPager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // The underline uses the theme color read in onViewCreated.
            indicator.setColors(themeColor);
            return indicator;
        }

    }
    /**
     * Set from outside and reset to 0 when another station page is selected. Compared as a string
     * with the player's music id, so playback of the current program also counts as this
     * fragment's own; the default is "0".
     */
    private int nowProgramId=0;
    /**
     * A caller supplies the id of a program; playListener and onStatusChange then treat playback
     * of that id as this screen's own.
     */
    public void updateProgramId(int programId){
        this.nowProgramId=programId;
    }
    /**
     * Filled by addFragment; the pager adapter receives this list only when it is first created.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Plays the station on the current pager page. Unlike page selection, it does not reset
     * nowProgramId. It must only be called after a load has filled radioList, because get(pos) is
     * not range-checked.
     */
    public void playStation() {
        int pos= mViewPager.getCurrentItem();
        this.radioData=radioList.get(pos);
        Glide.with(getActivity()).load(radioData.getRadio_pic()).into(image_radio);
        // With no audio URL it toasts and returns after updating radioData and the background
        // image, but before changing the title, cover or playback.
        if (TextUtils.isEmpty(radioData.getRadio_url()) && TextUtils.isEmpty(radioData.getUrl())) {
            UITools.toastShowLong(mContext, "音频播放地址错误");
            return;
        } else {
            tvRadioTitle.setText(radioData.getRadio_name());
        }
        radioIcon = radioData.getRadio_logo();
        Glide.with(mContext).load(radioIcon).into(albumCover);
            playListener();

    }
}
