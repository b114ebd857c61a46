/*
 * Lets the user publish a new video post or edit an existing one. The fragment is built with
 * either a local video path or the id of a post to load, and it shows a cover, a title, a
 * synopsis, three 0/1 option flags and a tag list, all sent to the server through Api. For a local
 * video, sendMediaMsg uploads the video and a saved thumbnail through UploadUtils. Each upload
 * callback updates fileMap, and once postVideo finds both remote paths it calls post or
 * updateVideo. A video path that already contains "http" skips the upload and goes straight to
 * updateVideo. Title and synopsis are typed into one shared bottom dialog whose target is chosen
 * by hintType, while new tags and a newly picked video come back through onActivityResult.
 */
package com.ixnevex.matrixnum.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ManusVideoInfo;
import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.MatrixTagActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑视频信息界面
 */

public class MediaVideoFragment extends TMFragment {

    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvSynopsis;
    private EditText editInput;
    private Button btnPost;
    private CheckBox allowComm, commNeedCheck, original;
    private LinearLayout lineatTag;
    private TextView searchType;
    private RecyclerView recyclerType;
    private TagItemAdapter itemAdapter;

    /**
     * Id of the post being edited, or 0 when built from a local path; postVideo calls post for 0
     * and updateVideo otherwise.
     */
    private int contentId;

    /**
     * 1 means the input dialog edits the title and any other value the synopsis; it is set before
     * each showDialogs call and read again when the dialog is confirmed.
     */
    private int hintType = 1;
    private Context mContext;
    private GetUploaderConfig uploaderConfig;
    /**
     * Built on the first showDialogs call and then reused for both the title and the synopsis.
     */
    private Dialog dialog;
    /**
     * Filled only by loadVideoInfo; updateVideo reads its id, width and height, so sendMediaMsg
     * refuses an edit while it is null.
     */
    private ManusVideoInfo.VideoData videoData;
    private MDProgressDialog mdProgressDialog;
    /**
     * Each holds either a local file path or a remote path; a video path containing "http" is
     * treated as already uploaded.
     */
    private String videoPath = "", coverPath = "";
    private Disposables disposables = new Disposables();
    private UploadUtils uploadUtils;
    /**
     * Maps "video" and "img" to the generated upload key, and later to the returned path once that
     * upload completes.
     */
    private Map<String, String> fileMap = new HashMap<>();
    /**
     * Maps "video" and "img" to the local files that sendMediaMsg uploads.
     */
    private Map<String, String> typeMap = new HashMap<>();

    /**
     * These 0/1 flags mirror the three check boxes and are sent with both the add request and the
     * update request.
     */
    private int isComment = 0, isCheckComm = 0, isOriginal = 0;

    /**
     * The same list instance is handed to TagItemAdapter, so it is changed in place and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();

    /**
     * Creates the fragment for a local video file; content_id is then absent and reads as 0, so
     * the post is created as new.
     */
    public static MediaVideoFragment newInstance(String urlPath) {
        MediaVideoFragment fragment = new MediaVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url_path", urlPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the fragment to edit an existing post; url_path is then absent, so onViewCreated
     * fetches the post instead.
     */
    public static MediaVideoFragment newInstance(int contentId) {
        MediaVideoFragment fragment = new MediaVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("content_id", contentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_video_media, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivCover = view.findViewById(R.id.image_cover);
        tvTitle = view.findViewById(R.id.tv_video_title);
        tvSynopsis = view.findViewById(R.id.tv_video_synopsis);
        btnPost = view.findViewById(R.id.btn_post);

        allowComm = view.findViewById(R.id.allow_comm);
        commNeedCheck = view.findViewById(R.id.comm_need_check);
        original = view.findViewById(R.id.original);

        lineatTag = view.findViewById(R.id.lineat_tag);
        searchType = view.findViewById(R.id.search_type);

        recyclerType = view.findViewById(R.id.recycler_type);
        // Tags scroll horizontally in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerType.setLayoutManager(linearLayoutManager);
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);

        mContext = view.getContext();
        mdProgressDialog = new MDProgressDialog(mContext);
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoPath = bundle.getString("url_path");
            contentId = bundle.getInt("content_id");
            // A non-empty local path shows its cover at once and saves a frame as an image file,
            // whose path becomes the cover to upload; an empty or missing path means edit mode.
            if (!TextUtils.isEmpty(videoPath)) {
                Glide.with(mContext).load(videoPath).into(ivCover);
                VideoInfo thumbnail = UITools.getVideoThumbnail(videoPath, 2);
                coverPath = UITools.saveImageToGallery(mContext, thumbnail.getBitmap(), "video");
            } else {
                loadVideoInfo();
            }
        }
        uploaderConfig = new GetUploaderConfig(mContext);
        setListener();
    }

    private void setListener() {
        // Title and synopsis share one dialog, so hintType is set first to tell the dialog which
        // text view its confirm button writes to.
        tvTitle.setOnClickListener(view -> {
            String title = tvTitle.getText().toString().trim();
            hintType = 1;
            showDialogs(title);
        });
        tvSynopsis.setOnClickListener(view -> {
            String synopsis = tvSynopsis.getText().toString().trim();
            hintType = 2;
            showDialogs(synopsis);
        });
        btnPost.setOnClickListener(view -> sendMediaMsg());
        // Each check box writes its flag as 1 or 0; the setChecked calls in setView also pass
        // through these listeners.
        allowComm.setOnCheckedChangeListener((compoundButton, b) -> isComment = (b ? 1 : 0));

        commNeedCheck.setOnCheckedChangeListener((compoundButton, b) -> isCheckComm = (b ? 1 : 0));

        original.setOnCheckedChangeListener((compoundButton, b) -> isOriginal = (b ? 1 : 0));

        // Opens the picker for exactly one video; the result arrives in onActivityResult with
        // request code 100.
        ivCover.setOnClickListener(view -> {
            Matisse.from(MediaVideoFragment.this)
                    .choose(MimeType.ofVideo())
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .showSingleMediaType(true)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .setTurnToClass(null)
                    .forResult(100);
        });
        // Passes the current tags to MatrixTagActivity; the new list comes back with request code
        // 11001 and result code 11002.
        lineatTag.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            Intent intent = new Intent(getActivity(), MatrixTagActivity.class);
            intent.putParcelableArrayListExtra("datas", respList);
            intent.putExtra("type", 4);
            startActivityForResult(intent, 11001);
        });
        // Tapping any tag chip opens the same tag screen as tapping the row.
        itemAdapter.setOnItemClickListener(position -> lineatTag.performClick());
    }

    /**
     * Fetches the post by contentId on an io thread and fills the views on the main thread; a null
     * reply or null videoData leaves the form empty, and errors are only printed.
     */
    private void loadVideoInfo() {
        Disposable subscribe = Api.getInstance().service.getManusVideo(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manusVideoInfo -> {
                    if (manusVideoInfo != null && manusVideoInfo.videoData != null) {
                        videoData = manusVideoInfo.videoData;
                        setView();
                    }
                }, Throwable::printStackTrace);
        disposables.add(subscribe);
    }


    private void setView() {
        // Both paths take the server's values, so if video_src contains "http" a later post skips
        // the upload and goes straight to updateVideo.
        coverPath = videoData.img;
        videoPath = videoData.video_src;
        Glide.with(mContext).load(coverPath).into(ivCover);
        tvTitle.setText(videoData.video_title);
        tvSynopsis.setText(videoData.video_intro);

        isComment = videoData.is_comment;
        isCheckComm = videoData.is_check_comment;
        isOriginal = videoData.is_original;
        allowComm.setChecked(isComment == 1);
        commNeedCheck.setChecked(isCheckComm == 1);
        original.setChecked(isOriginal == 1);

        // An empty or missing server tag list leaves respList and the searchType hint as they
        // were; otherwise every loaded tag is marked checked before the adapter refreshes.
        if (videoData.tagList != null && !videoData.tagList.isEmpty()) {
            respList.clear();
            respList.addAll(videoData.tagList);
            for (GroupResp resp : respList) {
                resp.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            searchType.setVisibility(View.GONE);
        }
    }

    /**
     * 标题和简介的点击事件
     */
    private void showDialogs(String text) {
        // The dialog and its EditText are built once and kept; on this first call the text
        // argument is not put into the field, and only the hint for the current hintType is set.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.matrix_base_dialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.matrix_media_dialog_input_video, null);
            editInput = view.findViewById(R.id.edit_input);
            TextView tvSure = view.findViewById(R.id.tv_sure);
            editInput.setHint(getString(hintType == 1 ? R.string.matrix_video_dialog_edit_title : R.string.matrix_video_dialog_edit_synopsis));
            // The listener reads hintType when it is tapped, not when it was built, so the shared
            // dialog writes to whichever view opened it last.
            tvSure.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                String input = editInput.getText().toString().trim();
                if (hintType == 1) {
                    tvTitle.setText(input);

                    // Only the title changes the post button, using one color when the title is
                    // empty and the other when it has text.
                    String color = TextUtils.isEmpty(input) ? "#F4B8B8" : "#E54749";
                    setBtnPostBg(color);
                } else {
                    tvSynopsis.setText(input);
                }
                // Clearing the field lets the next opening show either the passed text or the
                // hint.
                editInput.setText(null);
                dialog.dismiss();
            });

            dialog.setContentView(view);
            // The window sits at the bottom at full width with a transparent background, so only
            // the inflated layout shows.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            if (!TextUtils.isEmpty(text)) {
                editInput.setText(text);
            } else {
                editInput.setHint(getString(hintType == 1 ? R.string.matrix_video_dialog_edit_title : R.string.matrix_video_dialog_edit_synopsis));

            }
        }
        dialog.show();
    }

    private void setBtnPostBg(String color) {
        // mutate gives the button its own drawable state, so the color change does not reach other
        // views sharing that background; the cast requires the background to be a
        // GradientDrawable, and the corner radius is 8dp converted to pixels.
        GradientDrawable gradientDrawable = (GradientDrawable) btnPost.getBackground().mutate();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(UITools.dip2px(getContext(), 8));
        gradientDrawable.setColor(Color.parseColor(color));
        btnPost.setBackground(gradientDrawable);
    }


    public void sendMediaMsg() {
        // The checks run in order: a stored user, a non-empty title, a chosen video and, for an
        // edit, loaded video info. Each failure shows a toast except a missing user, which returns
        // silently.
        TMUser user = TMSharedPUtil.getTMUser(mContext);
        if (user == null) {
            return;
        }
        String title = tvTitle.getText().toString().trim();
        String synopsis = tvSynopsis.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            UITools.toastShowLong(mContext, "请输入标题");
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            UITools.toastShowLong(mContext, "请先选择视频");
            return;
        }
        // An edit sends the loaded video's id and size, so it waits for the video info.
        if (contentId != 0 && videoData == null) {
            UITools.toastShowLong(mContext, "没有获取到视频信息");
            return;
        }

        // A remote video path means there is nothing to upload, as in an edit whose video was not
        // replaced; no progress dialog is shown on this path.
        if (videoPath.contains("http")) {
            //已上传，更新视频
            updateVideo(title, synopsis);
            return;
        }
        // A null uploader ends with a toast, and nothing is uploaded.
        uploadUtils = uploaderConfig.getUploader();
        if (uploadUtils != null) {
            typeMap.put("video", videoPath);
            typeMap.put("img", coverPath);
            // The progress dialog is dismissed by uploadFail, by the callbacks of the add
            // request or by the error callback of the update request.
            mdProgressDialog.show();
            for (Map.Entry<String, String> entry : typeMap.entrySet()) {
                // An empty cover path is not uploaded, and without an "img" entry in fileMap,
                // postVideo returns at its first check.
                if (TextUtils.isEmpty(typeMap.get(entry.getKey())))
                    continue;
                // The key joins the current time in milliseconds, the member id and "video" or "img", so
                // the two uploads never share a key. It is kept in
                // fileMap so that uploadComplete can match the returned path back to "video" or
                // "img" by substring.
                String fileKey = "" + System.currentTimeMillis() + user.getMember_id() + entry.getKey();
                fileMap.put(entry.getKey(), fileKey);
                uploadUtils.uploadFiles(fileKey, entry.getValue(), new UploadListener() {
                    @Override
                    public void updateProgress(int progress) {
                    }

                    @Override
                    public void uploadComplete(String filePath) {
                        // This runs once per finished upload. It swaps the stored key for the
                        // returned path whose text contains that key, then calls postVideo, which
                        // waits until both entries are updated.
                        // Each upload completes on its own thread: one at a time, so only the later posts.
                        synchronized (fileMap) {
                        for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                            if (filePath.contains(entry.getValue())) {
                                entry.setValue(filePath);
                            }
                        }
                        postVideo(title, synopsis);
                        }
                    }

                    @Override
                    public void uploadFail(String errorMsg) {
                        Log.e("Create", errorMsg);
                        mdProgressDialog.dismiss();
                    }
                });

            }
        } else {
            UITools.toastShowLong(mContext, "上传失败");
        }
    }


    /**
     * 分析上传类型，提交数据
     */
    private void postVideo(String title, String synopsis) {
        // Runs after each completed upload and goes on only once both "img" and "video" hold a
        // returned path containing "http". For example, if the video finishes first, the cover
        // entry still holds its key and this stops; the cover's completion then passes all three
        // checks.
        if (TextUtils.isEmpty(fileMap.get("img")))
            return;
        if (!fileMap.get("img").contains("http"))
            return;
        if (!fileMap.get("video").contains("http"))
            return;

        // contentId 0 creates a new post from fileMap; otherwise the uploaded paths replace the
        // fields that updateVideo sends.
        if (contentId == 0) {
            post(title, synopsis);
        } else {
            coverPath = fileMap.get("img");
            videoPath = fileMap.get("video");
            updateVideo(title, synopsis);
        }
    }

    private void post(String title, String synopsis) {
        // videoTag joins the tag ids, each followed by a comma: ids 3 and 7 give "3," and then
        // "3,7,". With no tags it stays null.
        String videoTag = null;
        for (GroupResp resp : respList) {
            videoTag = (TextUtils.isEmpty(videoTag) ? "" : videoTag) + resp.id + ",";
        }

        Disposable subscribe = Api.getInstance().service
                .addVideo(ServerConfig.getUserId(mContext),
                        title,
                        fileMap.get("img"),
                        fileMap.get("video"),
                        synopsis,
                        isComment, isCheckComm, isOriginal,
                        videoTag
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // On success the activity is closed and the saved local cover file is deleted;
                    // coverPath is still that local path here, since only the edit branch of
                    // postVideo replaces it.
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, baseResult.message);
                    getActivity().finish();
                    File file = new File(coverPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }, e -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, e.getMessage());
                    e.printStackTrace();
                });

        disposables.add(subscribe);
    }

    /**
     * 更新视频
     */
    private void updateVideo(String title, String synopsis) {
        // Sends videoPath and coverPath as they stand, together with the id, width and height of
        // the loaded videoData, and builds the tag string the same way as post.
        String videoTag = null;
        for (GroupResp resp : respList) {
            videoTag = (TextUtils.isEmpty(videoTag) ? "" : videoTag) + resp.id + ",";
        }
        Disposable subscribe = Api.getInstance().service
                .updateManusVideo(videoData.video_id, title, videoPath, coverPath, synopsis, videoData.video_width, videoData.video_height,
                        isComment, isCheckComm, isOriginal, videoTag
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {

                    UITools.toastShowLong(mContext, baseResult.message);

                    // Subscribers to EventManusRefresh are told the post changed before the
                    // activity closes.
                    EventBus.getDefault().post(new EventManusRefresh());
                    getActivity().finish();

                    // When coverPath is a remote path, no such file exists and nothing is deleted.
                    File file = new File(coverPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }, e -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, e.getMessage());
                    e.printStackTrace();
                });
        disposables.add(subscribe);
    }

    @Override
    public void onDestroyView() {
        // Releases the subscriptions added by loadVideoInfo, post and updateVideo when the view
        // goes away.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches read extras from data, so a result with no data is ignored.
        if (data == null) {
            return;
        }
        // A new local video replaces the cover file and the path, so the
        // next post uploads it.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String selectedVideo = data.getStringExtra("extra_result_video_uri");
            if (!TextUtils.isEmpty(selectedVideo)) {
                Glide.with(mContext).load(selectedVideo).into(ivCover);
                VideoInfo thumbnail = UITools.getVideoThumbnail(selectedVideo, 2);
                coverPath = UITools.saveImageToGallery(mContext, thumbnail.getBitmap(), "video");
                videoPath = selectedVideo;
            }
        } else if (requestCode == 11001 && resultCode == 11002) {
            try {
                // The returned list fully replaces respList, and an empty one shows the searchType
                // hint again; a missing extra makes isEmpty throw, which the catch only logs.
                ArrayList<GroupResp> extras = data.getParcelableArrayListExtra("datas");
                respList.clear();
                if (!extras.isEmpty()) {
                    respList.addAll(extras);
                    searchType.setVisibility(View.GONE);
                } else {
                    searchType.setVisibility(View.VISIBLE);
                }
                itemAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
