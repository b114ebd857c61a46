/*
 * Shows one matrix by the int extra matrix_id: name, intro, logo, follow state, follower count and
 * its content rows through a multi-type adapter. load fetches everything, decides whether the page
 * is the current user's own and rebuilds the list. follow toggles the follow state, and
 * onRefreshView either patches the count locally or, on one's own page, loads again. The rows
 * reach back through the BinderViewCallBack methods for the follow state and refreshes.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.PersonalResp;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A matrix's own page (extra matrix_id): its profile, follow button and content.
 */
public class PersonalMatrixActivity extends TMActivity implements BinderViewCallBack {
    private final Disposables disposables = new Disposables();
    private final Items items = new Items();
    /**
     * Null until the first reply with data; follow and getState check for it.
     */
    private PersonalResp matrix;
    private TextView tvFollow;
    private TextView tvFollowNum;
    /**
     * 1 when the page's owner is the current user, else 0; passed to the row binders and decides
     * how onRefreshView refreshes.
     */
    private int userSelf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_personal);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvFollow = findViewById(R.id.tv_attent);
        tvFollowNum = findViewById(R.id.tv_attention_num);
        tvFollow.setOnClickListener(v -> follow());
        load();
    }

    private void load() {
        int matrixId = getIntent().getIntExtra("matrix_id", 0);
        disposables.add(Api.getInstance().service.getPersonal(matrixId, ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.data == null) {
                        UITools.toastShowLong(this, result.message);
                        return;
                    }
                    matrix = result.data;
                    ((TextView) findViewById(R.id.media_name)).setText(matrix.matrix_name);
                    ((TextView) findViewById(R.id.tv_intro)).setText(matrix.intro);
                    GlideUtils.loadCircleImage(this, matrix.matrix_logo, findViewById(R.id.image_logo));
                    // A user_id of 0 never counts as one's own, even when the current user id is
                    // also 0.
                    userSelf = matrix.user_id != 0 && matrix.user_id == ServerConfig.getUserId(this) ? 1 : 0;
                    // A new adapter is made and registered on each load, with the current userSelf
                    // and matrix id.
                    MultiTypeAdapter adapter = new MultiTypeAdapter(items);
                    BinderUtils.register(adapter, this, userSelf, matrix.matrix_id);
                    items.clear();
                    items.addAll(matrix.matrix_list);
                    RecyclerView recyclerView = findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(adapter);
                    showFollow();
                }, Throwable::printStackTrace));
    }

    private void showFollow() {
        // is_follow 1 shows the followed label, any other value the follow label.
        tvFollow.setText(matrix.is_follow == 1 ? "已关注" : "+ 关注");
        tvFollowNum.setText(matrix.followNum + " 关注");
    }

    private void follow() {
        // Does nothing before the page has loaded or when toLogin returns null.
        if (matrix == null || UITools.toLogin(this) == null) {
            return;
        }
        FollowUtils.followOrCancel(matrix.matrix_id, ServerConfig.getUserId(this), matrix.is_follow, new FollowUtils.FollowCallBack() {
            @Override
            public void onSucc(Matrixlist matrixlist, String msg) {
                // Passes the opposite of the current state: 1 becomes 0 and anything else becomes
                // 1.
                onRefreshView(matrix.is_follow == 1 ? 0 : 1);
                UITools.toastShowLong(PersonalMatrixActivity.this, msg);
            }

            @Override
            public void onFail(String msg) {
                UITools.toastShowLong(PersonalMatrixActivity.this, msg);
            }
        });
    }

    @Override
    public int getState(int matrixId) {
        // Reports the page's own follow state for any matrix id asked about, and 0 before loading.
        return matrix == null ? 0 : matrix.is_follow;
    }

    /** After a follow change; on one's own page the rows' menu deletes, so the page reloads as stored. */
    @Override
    public void onRefreshView(int state) {
        if (userSelf == 1) {
            load();
            return;
        }
        // e.g. followNum 10 and state 1 give 11 with is_follow 1; state 0 gives 9.
        matrix.followNum += state == 1 ? 1 : -1;
        matrix.is_follow = state;
        showFollow();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
