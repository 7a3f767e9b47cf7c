/*
 * Shows a list of FQADataModel entries, one ExpandItem widget per row, inflated from
 * item_my_expandview. updateFQAList swaps the whole list at once and redraws every row, and a null
 * list counts as empty.
 */
package com.obtafen.drivingrecord.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtafen.drivingrecord.R;

import java.util.List;

import m.mifan.ui.widget.ExpandItem;
import m.mifan.ui.widget.FQADataModel;

public class FAQListAdapter extends RecyclerView.Adapter<FAQListAdapter.FAQViewHolder> {
    private List<FQADataModel> fqaDataList;
    private RvItemClickListener rvItemClickListener;

    public void updateFQAList(List<FQADataModel> updateFqaDataList) {
        // Keeps the caller's list reference rather than a copy. Later changes the caller makes to
        // that list show only after another notify call.
        fqaDataList = updateFqaDataList;
        notifyDataSetChanged();
    }

    public void setRvItemClickListener(RvItemClickListener rvItemClickListener) {
        this.rvItemClickListener = rvItemClickListener;
    }

    @Override
    public FAQViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_my_expandview, parent, false);
        return new FAQViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FAQViewHolder holder, int position) {
        holder.bindData(fqaDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // Guards the null list that exists before the first update, so onBindViewHolder is never
        // reached with fqaDataList still null.
        return fqaDataList == null ? 0 : fqaDataList.size();
    }

    class FAQViewHolder extends RecyclerView.ViewHolder {
        ExpandItem expand_item;

        public FAQViewHolder(View itemView) {
            super(itemView);
            expand_item = itemView.findViewById(R.id.expand_item);
        }

        public void bindData(FQADataModel fqaDataModel) {
            expand_item.setData(fqaDataModel);
        }
    }
}
