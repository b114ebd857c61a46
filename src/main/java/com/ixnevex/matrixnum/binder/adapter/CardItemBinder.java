/*
 * Shows up to ten matrix cards in a RecyclerView, each with a name, scan count, round logo and
 * optional identity badge, and opens PersonalMatrixActivity for the tapped matrix. The holder
 * sizes each card from the window width and remembers the entry bound to it, which the click
 * handler reads. addList replaces the data. Scan counts show only when ServerConfig.showScanNum is
 * 1.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class CardItemBinder extends RecyclerView.Adapter<CardItemBinder.CardItemViewHolder> {

   private List<Matrixlist> matrixlists;

    public CardItemBinder() {
        matrixlists=new ArrayList<>();
    }

    @NonNull
    @Override
    public CardItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_matrix_card,parent,false));

    }


    @Override
    public void onBindViewHolder(@NonNull CardItemViewHolder holder, int position) {
        // Stored so the click listener set in the constructor opens whichever entry the holder
        // currently shows.
        holder.matrixlist = matrixlists.get(position);
        holder.title.setText(matrixlists.get(position).matrix_name);
        holder.scan_num.setText(String.valueOf(matrixlists.get(position).scan_num));

        GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlists.get(position).matrix_logo, holder.icon);

        // The badge needs both identify == 1 and a non-empty typeIcon; otherwise it is removed
        // with GONE.
        if (matrixlists.get(position).identify == 1 && !TextUtils.isEmpty(matrixlists.get(position).typeIcon)) {
            holder.image_identify.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlists.get(position).typeIcon, holder.image_identify);
        } else {
            holder.image_identify.setVisibility(View.GONE);
        }
        // Read on every bind, so a change to showScanNum shows up once rows are rebound.
        if (ServerConfig.showScanNum == 1) {
            holder.scan_num.setVisibility(View.VISIBLE);
        } else {
            holder.scan_num.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
       // Caps the list at ten cards: 15 entries give 10 rows, so only positions 0 to 9 are bound.
       return matrixlists.size()>10? 10:matrixlists.size();
    }

    class CardItemViewHolder extends RecyclerView.ViewHolder{
        private Matrixlist matrixlist;
        private TextView title,scan_num;
        private ImageView icon,image_identify;
        private FrameLayout frameLayout;
        public  CardItemViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.title);
            scan_num = view.findViewById(R.id.scan_num);
            icon = view.findViewById(R.id.icon);
            image_identify = view.findViewById(R.id.image_identify);
            frameLayout=view.findViewById(R.id.cardview_layout);
            int windowWidth = UITools.getWindowWidth(view.getContext());
            // About 4.15 cards fit across the window: a 1080 px width gives (int)(1080 / 4.15) =
            // 260 px per card.
            int cardWidth = (int) (windowWidth / 4.15);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = cardWidth;
            frameLayout.setLayoutParams(layoutParams);
            view.setOnClickListener((view1 -> {
                // Passes the matrix_id of the entry last bound to this holder.
                Intent intent = new Intent(view.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", matrixlist.matrix_id);
                view.getContext().startActivity(intent);
            }));

        }
    }

    /**
     * Copies the entries into the adapter's list, replacing the old ones, then redraws all rows.
     */
    public void addList(List<Matrixlist> list){
        matrixlists.clear();
        matrixlists.addAll(list);
        notifyDataSetChanged();
    }

}
