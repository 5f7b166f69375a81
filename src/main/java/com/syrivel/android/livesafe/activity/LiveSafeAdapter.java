/*
 * Shows every TipType constant, in declaration order, as one inflated cell labelled with the
 * type's name. Tapping a cell passes that cell's TipType to the callback given at construction.
 * The array is taken once when the adapter is created, so the item count never changes.
 */
package com.syrivel.android.livesafe.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.livesafemobile.livesafesdk.tip.TipType;
import com.syrivel.android.R;

/**
 * The LiveSafe tip types as grid cells; a tap hands its type to the callback.
 */
public class LiveSafeAdapter extends RecyclerView.Adapter<LiveSafeAdapter.ViewHolder> {

    private final Context context;
    private final OnClickCallBack callBack;
    private final TipType[] tipTypes = TipType.values();

    public LiveSafeAdapter(Context context, OnClickCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.live_safe_tip_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TipType tipType = tipTypes[position];
        holder.name.setText(tipType.getName());
        // A new listener is set on each bind because recycled cells move to other positions. It
        // captures tipType rather than the position, so a tap stays tied to the type that was
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onClickTipType(tipType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tipTypes.length;
    }

    public interface OnClickCallBack {
        void onClickTipType(TipType tipType);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // The label is looked up once per inflated cell, so binding does not search the view
            // tree again.
            name = itemView.findViewById(R.id.live_safe_tip_type_name);
        }
    }
}
