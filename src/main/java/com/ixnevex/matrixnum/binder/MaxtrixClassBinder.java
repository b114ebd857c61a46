/*
 * Binds a MatixDataBean row to a horizontal list driven by ClassItemAdapter. The holder keeps a
 * copy of the last matrix_list it passed on, plus the bean that list came from. A bind updates
 * both, and the adapter, only when the new list is not equal to that copy.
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
import com.ixnevex.matrixnum.binder.adapter.ClassItemAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class MaxtrixClassBinder extends ItemViewBinder<MatixDataBean, MaxtrixClassBinder.ClassViewHolder> {
    @NonNull
    @Override
    protected ClassViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.matrix_item_calss, parent, false);
        return new ClassViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ClassViewHolder classViewHolder, @NonNull MatixDataBean section) {
        // This uses the same guard as the card row: the items are replaced only when matrix_list
        // differs from the entries shown now, and the bean is updated with them.
        if (!classViewHolder.matrixlistList.equals(section.matrix_list)) {
            classViewHolder.matrixlistList = new ArrayList<>(section.matrix_list);
            // The bean is replaced only together with the list, so a new bean whose list equals
            // the old one leaves the earlier bean stored.
            classViewHolder.matixDataBean = section;
            classViewHolder.itemAdapter.addList(section.matrix_list, false);
        }
    }


    /**
     * Built once per inflated row; gradView scrolls horizontally and keeps the same
     * ClassItemAdapter across rebinds.
     */
    class ClassViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView gradView;
        private ClassItemAdapter itemAdapter;
        private MatixDataBean matixDataBean;
       private List<Matrixlist> matrixlistList=new ArrayList<>();

        public ClassViewHolder(View view) {
            super(view);
            gradView = view.findViewById(R.id.gradView);
            itemAdapter = new ClassItemAdapter();
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(view.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            gradView.setLayoutManager(linearLayoutManager);
            gradView.setAdapter(itemAdapter);
        }
    }
}
