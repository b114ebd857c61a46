/*
 * Shows a section header row in a multi-type list: the bound NewsTitle supplies the heading text,
 * an optional background color and whether a "more" link with its arrow appears. The holder keeps
 * the last bound item. Its one click listener, set in the constructor, reads that item at click
 * time and picks one of three routes. The recommend_matrix style makes a reflective call, a set
 * moreAndroidUrl opens a service page, and anything else opens a plate list page.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsServiceMoreActivity;

import java.lang.reflect.Method;

import me.drakeet.multitype.ItemViewBinder;

public class NewsTitleBinder extends ItemViewBinder<NewsTitle,NewsTitleBinder.ViewHolder> {

	@Override
	@NonNull
	protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		View root = inflater.inflate(R.layout.tm_qing_news_news_title_layout, parent, false);
		return new ViewHolder(root);
	}

	@Override
	protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsTitle item) {
		holder.item = item;
		holder.title.setText(item.titleName);

		// An empty value or a bare "#" falls back to the gray resource color. Any other value goes
		// straight to Color.parseColor, so it has to be a form that method accepts, such as
		// #RRGGBB.
		if (TextUtils.isEmpty(item.backColor) || "#".equals(item.backColor)){
            holder.layoutBack.setBackgroundColor(holder.itemView.getResources().getColor(R.color.qing_news_item_gray));
        }else {
            holder.layoutBack.setBackgroundColor(Color.parseColor(item.backColor));
        }

		// The more link and arrow are hidden only for the news_service16 style with isMore not
		// equal to 1. For example, news_service16 with isMore 1 still shows them, and any other
		// style shows them whatever isMore is. Both branches set visibility because holders are
		// reused.
		if (item.isMore == 1 || !"news_service16".equals(item.style)){
            holder.news_group_more.setVisibility(View.VISIBLE);
            holder.image_right.setVisibility(View.VISIBLE);
        }else {
            holder.news_group_more.setVisibility(View.GONE);
            holder.image_right.setVisibility(View.GONE);
        }
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		private TextView title;
		private NewsTitle item;
		private ImageView image_right;
		private TextView news_group_more;
		private ConstraintLayout layoutBack;

		ViewHolder(View root){
			super(root);
			title = root.findViewById(R.id.news_group_text);
			layoutBack = root.findViewById(R.id.layout_back);
			View groupPrefix = root.findViewById(R.id.group_prefix);
			news_group_more = root.findViewById(R.id.news_group_more);
			image_right = root.findViewById(R.id.image_right);
			// The prefix bar takes the theme color once per holder, since that color does not
			// depend on the bound item.
			int themeColor = ServerConfig.getThemeColor(root.getContext());
			groupPrefix.setBackgroundColor(themeColor);
			news_group_more.setOnClickListener(v -> {
				Context context = v.getContext();
				if (!"recommend_matrix".equals(item.style)) {
					if (!TextUtils.isEmpty(item.moreAndroidUrl)) {
						Intent intent = new Intent(context, TMNewsServiceMoreActivity.class);
						intent.putExtra("title", item.titleName);
						intent.putExtra("url", item.moreAndroidUrl);
						intent.putExtra("plate_id", item.moreAndroidParam);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, TMNewsListMoreActivity.class);
						intent.putExtra("title", item.titleName);
						intent.putExtra("plate_id", item.plateId);
						intent.putExtra("plate_style", item.style);
						intent.putExtra("jx_banner_wh", item.jxWH);
						intent.putExtra("jx_banner_row", item.jxRow);
						context.startActivity(intent);
					}
				}else {
					try {
						// The target class is looked up by name at runtime. Any failure to find or
						// invoke it lands in the catch below and shows a failure toast instead of
						// ending the click with an exception.
						Class<?> clazz = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
						Method startAttentManager = clazz.getMethod("startAttentManager",Context.class, int.class);

						startAttentManager.invoke(startAttentManager,root.getContext(), 0);
					}catch (Exception e){
						e.printStackTrace();
						ToastUtils.showToast(root.getContext(),"跳转失败");
					}
				}
			});
		}
	}
}
