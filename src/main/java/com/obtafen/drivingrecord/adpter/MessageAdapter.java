/*
 * Lists messages under header rows, backed by one mixed List<Object> in which a String becomes a
 * header row and a MessageInfo a message row. getItemViewType picks the kind from the object's
 * class, then the base class creates and binds the matching holder. Clicking a message row reports
 * its id to OnMyItemClickListener. Callers fill the list through clearData and addData, and
 * neither of those notifies the RecyclerView, so a notify call must follow them.
 */
package com.obtafen.drivingrecord.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtafen.drivingrecord.R;
import com.obtafen.drivingrecord.bean.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * AbstractAdapter<?, ?, ?>
 * 1. 如果是有 item 的型態, 那這個 message list 也有 header / item / footer 三種 type
 * 並且因為背後提供的資料來源存的是 Object, 所以我們可以不是按照 position 而是用物件來分辨 type
 */
public class MessageAdapter extends AbstractAdapter<MessageAdapter.HeaderViewHolder, MessageAdapter.ItemViewHolder, MessageAdapter.FooterViewHolder> {

    /**
     * Entries are expected to be String or MessageInfo; an object of any other class falls through
     * to TYPE_FOOTER.
     */
    private List<Object> dataList = new ArrayList<>();
    private OnMyItemClickListener onMyItemClickListener;

    public MessageAdapter(Context context, OnMyItemClickListener onMyItemClickListener){
        this.context = context;
        this.onMyItemClickListener = onMyItemClickListener;
    }

    public OnMyItemClickListener getOnMyItemClickListener() {
        return onMyItemClickListener;
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A message row's view type is its own position, so every message gets a distinct type.
        // For example, a MessageInfo at position 3 has type 3 and still reaches
        // createItemViewHolder, because 3 is neither -1 nor -2, while a String at position 0 gives
        // -1.
        Object e = dataList.get(position);

        if (e instanceof String)
            // 如果是 String 物件就吃 TYPE_HEADER 作為本 item type
            return TYPE_HEADER;
        else if (e instanceof MessageInfo)
            // 如果是 MessageInfo 物件就直接吃 position 作為本 item type
            return position;
        else
            // 最後就是吃 TYPE_FOOTER 作為本 item type 返回
            return TYPE_FOOTER;
    }

      @Override
    protected MessageAdapter.HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_title, parent, false);
        return new MessageAdapter.HeaderViewHolder(view);
    }

    @Override
    protected MessageAdapter.ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_body, parent, false);
        return new MessageAdapter.ItemViewHolder(view);
    }

    @Override
    protected MessageAdapter.FooterViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * The position doubles as the row id, which matters only if stable ids are switched on.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void onBindHeaderViewHolder(MessageAdapter.HeaderViewHolder holder, int position) {
        // The cast assumes a String at this position, which getItemViewType ensures for
        // TYPE_HEADER rows.
        holder.timeLine.setText((String) dataList.get(position));
    }

    @Override
    protected void onBindItemViewHolder(MessageAdapter.ItemViewHolder holder, int position) {

        if (dataList == null)
            return;

        MessageInfo info = (MessageInfo) dataList.get(position);
        holder.title.setText(info.getTitle());
        // Read messages get a rounded drawable background and unread ones a solid 0xFFE53935
        // colour. Both branches set the text and the background, so a rebound holder never keeps
        // the other state.
        if (info.isRead()){
            holder.read_status.setText("read");
            holder.read_status.setBackground(context.getDrawable(R.drawable.bg_radius_10dp_read));
        } else {
            holder.read_status.setText("unread");
            holder.read_status.setBackgroundColor(0xFFE53935);
        }
        holder.content.setText(info.getContent());
        // A new listener is set on every bind and captures this row's info. It reads the adapter's
        // listener field at click time, so a listener set after binding still receives clicks, and
        // a null one makes the click do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMyItemClickListener!=null){
                    onMyItemClickListener.OnMyClick(info.getId());
                }
            }
        });
    }

    @Override
    protected void onBindFooterViewHolder(MessageAdapter.FooterViewHolder holder, int position) {
        // 目前沒有 footer
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void clearData(){
        dataList.clear();
    }

    public void addData(List<Object>list){
        dataList.addAll(list);
    }

    /**
     * Returns the live list, so edits made through it also need a notify call.
     */
    public List<Object> getData(){
        return dataList;
    }

    /**
     * Lets callers redraw a single row after changing its entry in getData().
     */
    public void notifyItem(int position){
        notifyItemChanged(position);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

      TextView timeLine;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            timeLine = itemView.findViewById(R.id.item_message_title_time_line);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView title, read_status, content;
        private LinearLayout see_details;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_message_body_tv_title);
            read_status = itemView.findViewById(R.id.item_message_body_tv_read_status);
            content = itemView.findViewById(R.id.item_message_body_tv_content);
            see_details = itemView.findViewById(R.id.item_message_body_ll_see_details);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnMyItemClickListener {
        void OnMyClick(int id);
    }
}
