/*
 * Reuses RoundLeftBinder's binding and holder with a larger row layout; only inflation differs, so
 * that layout must provide the image and item_type views the holder looks up.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;

public class RoundBigBinder extends RoundLeftBinder {
    @NonNull
    @Override
    protected RoundLeftBinder.RoundLeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view=inflater.inflate(R.layout.item_matrix_class_round_big_layout,parent,false);
        return new RoundLeftBinder.RoundLeftViewHolder(view);
    }
}
