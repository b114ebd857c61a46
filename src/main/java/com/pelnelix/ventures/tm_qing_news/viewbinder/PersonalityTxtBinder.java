/*
 * Binds PersonalityBean covers into up to three image slots whose ids are fixed in COVERS, while
 * the layout chosen at construction decides which of those slots exist. Each bind splits the cover
 * URLs and loads them in order, skipping any slot the layout lacks, so a layout without slots
 * binds nothing.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 个性化推荐: 封面 (cover_url 以逗号分开) 依次显示在布局里的 frame1_iv..frame3_iv; 文字样式的布局没有图.
 * 各样式只差布局
 */
public class PersonalityTxtBinder extends ItemViewBinder<PersonalityBean, PersonalityTxtBinder.ViewHolder> {
    /**
     * Slot order matches URL order, so the first URL goes to frame1_iv.
     */
    private static final int[] COVERS = {R.id.frame1_iv, R.id.frame2_iv, R.id.frame3_iv};
    private final int layout;

    public PersonalityTxtBinder() {
        this(R.layout.tm_qing_news_personality_txt_layout);
    }

    PersonalityTxtBinder(int layout) {
        this.layout = layout;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PersonalityBean item) {
        // A null or empty cover_url gives no URLs; "a,b" gives two.
        String[] covers = TextUtils.isEmpty(item.getCover_url()) ? new String[0] : item.getCover_url().split(",");
        for (int i = 0; i < COVERS.length; i++) {
            // Looked up on every bind, since the holder caches no views.
            ImageView cover = holder.itemView.findViewById(COVERS[i]);
            if (cover != null) {
                // A slot beyond the URL count loads null, which shows the placeholder and clears a
                // recycled image: with "a,b", frame3_iv gets null. URLs past the third are
                // ignored.
                GlideApp.with(cover).load(i < covers.length ? covers[i] : null).placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder).into(cover);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View root) {
            super(root);
        }
    }
}
