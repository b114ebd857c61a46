/*
 * Binds a MatixDataBean row to a horizontally scrolling list of cards. Each holder owns a
 * RecyclerView with a horizontal LinearLayoutManager and a CardItemBinder adapter. Each bind hands
 * matrix_list to that adapter only when it differs from the copy the holder last received.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.CardItemBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class MatrixCardBinder extends ItemViewBinder<MatixDataBean,MatrixCardBinder.CardViewHolder> {
    @NonNull
    @Override
    protected CardViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.matrix_item_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CardViewHolder cardViewHolder, @NonNull MatixDataBean section) {
        // addList runs only when matrixlistList, the entries shown now, differs from matrix_list, so a
        // recycled holder shows none of an earlier row's cards.
        if (!cardViewHolder.matrixlistList.equals(section.matrix_list)){
            // A copy is kept rather than the list itself; if the same object were stored and later
            // changed in place, the equality check would always pass and the update would be
            // skipped. A null matrix_list throws here.
            cardViewHolder.matrixlistList = new ArrayList<>(section.matrix_list);
            cardViewHolder.cardItemBinder.addList(section.matrix_list);
        }
    }
    /**
     * Created once per inflated row; its adapter and stored list persist across rebinds.
     */
    class CardViewHolder extends RecyclerView.ViewHolder{
        private RecyclerView recyclerView;
        private CardItemBinder cardItemBinder;
        private List<Matrixlist> matrixlistList=new ArrayList<>();
        public CardViewHolder(View view) {
            super(view);
            recyclerView=view.findViewById(R.id.recycler_card);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(view.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            cardItemBinder=new CardItemBinder();
            recyclerView.setAdapter(cardItemBinder);

        }
    }
}
