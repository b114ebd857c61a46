/*
 * Reuses RoundLeftBinder's binding and holder but inflates the right-image row layout, so that
 * layout needs the same image and item_type ids for the holder's lookups.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;

public class RoundRightBinder extends RoundLeftBinder {

    @NonNull
    @Override
    protected RoundLeftBinder.RoundLeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_matrix_class_round_right_layout, parent, false);
        return new RoundLeftBinder.RoundLeftViewHolder(view);
    }
}
