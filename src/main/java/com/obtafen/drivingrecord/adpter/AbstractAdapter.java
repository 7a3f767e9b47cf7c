/*
 * Base RecyclerView adapter that sorts rows into header, footer and item kinds by view type: -1 is
 * a header, -2 a footer, and any other value an item. Creating and binding both branch on that
 * value and hand off to the six abstract hooks. A subclass must therefore return TYPE_HEADER or
 * TYPE_FOOTER from getItemViewType for those rows, and must keep item types off both negatives.
 */
package com.obtafen.drivingrecord.adpter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractAdapter<H extends RecyclerView.ViewHolder, I extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected String tag = this.getClass().getSimpleName();
    protected static final int TYPE_HEADER = -1;
    protected static final int TYPE_FOOTER = -2;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? createHeaderViewHolder(parent, viewType) :
                viewType == TYPE_FOOTER ? createFooterViewHolder(parent, viewType) :
                        createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                onBindHeaderViewHolder((H) holder, position);
                break;
            case TYPE_FOOTER:
                onBindFooterViewHolder((F) holder, position);
                break;
            default:
                onBindItemViewHolder((I) holder, position);
                break;
        }
    }

    /**
     * 給 factory method 使用
     */
    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract I createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(H holder, int position);

    protected abstract void onBindItemViewHolder(I holder, int position);

    protected abstract void onBindFooterViewHolder(F holder, int position);
}
