/*
 * Requests the recommend sections for the current user once, when the view is created, and
 * flattens them into items for one MultiTypeAdapter. A section with a plate_name gets a TitleData
 * row first. A "list" section is spread out as its matrix_list entries, and any other section
 * stays as one row, which the linker sends to a binder by style.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.TitleData;
import com.ixnevex.matrixnum.binder.MatrixBannerBinder;
import com.ixnevex.matrixnum.binder.MatrixCardBinder;
import com.ixnevex.matrixnum.binder.MatrixTitleBinder;
import com.ixnevex.matrixnum.binder.MaxtrixClassBinder;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.pelnelix.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The matrix page of the home (category matrixRecommend): the server's sections, each under its
 * title: a banner, matrix cards ("recommend"), fields ("field") or a list of content.
 */
public class MatrixFragment extends TMFragment {
    private final Disposables disposables = new Disposables();
    private final Items items = new Items();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_activity_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout is shared with ConcerMoreActivity; only this page hides its title container.
        view.findViewById(R.id.title_container).setVisibility(View.GONE);
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(TitleData.class, new MatrixTitleBinder());
        // The linker returns an index into the to(...) binders: "banner" gives 0
        // (MatrixBannerBinder), "recommend" gives 1 (MatrixCardBinder), and any other style,
        // "field" or null included, gives 2 (MaxtrixClassBinder).
        adapter.register(MatixDataBean.class)
                .to(new MatrixBannerBinder(), new MatrixCardBinder(), new MaxtrixClassBinder())
                .withLinker((position, bean) -> "banner".equals(bean.style) ? 0 : "recommend".equals(bean.style) ? 1 : 2);
        // No BinderViewCallBack is passed here, unlike CommunityFragment, which passes itself.
        BinderUtils.register(adapter, null, 0, 0);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        disposables.add(Api.getInstance().service.getRecommend(ServerConfig.getUserId(view.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Cleared before rebuilding so the rows follow exactly the server's section
                    // order.
                    items.clear();
                    for (MatixDataBean section : result.data) {
                        // An empty or null plate_name gives no title row. Example: a "banner"
                        // section titled A and an untitled "list" section with three entries yield
                        // five rows: title A, the banner, then the three entries.
                        if (!TextUtils.isEmpty(section.plate_name)) {
                            items.add(new TitleData(section.plate_name, section.style));
                        }
                        if ("list".equals(section.style)) {
                            items.addAll(section.matrix_list);
                        } else {
                            items.add(section);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
