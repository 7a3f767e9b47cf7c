/*
 * Binds a list of SelectBean entries to rows that show each entry's name, plus a check-box image
 * when the entry is selected. Row taps are reported by adapter position through
 * onItemClickListener. setSelectBeans stores the caller's own list and does not notify the
 * RecyclerView. It must therefore be called before the adapter is attached, or be followed by a
 * notify call.
 */
package m.mifan.ui.widget.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtafen.commonutils.SelectBean;

import java.util.LinkedList;
import java.util.List;

import m.mifan.ui.widget.R;

public class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setSelectBeans is called. setSelectBeans must
     * not be given null, since getItemCount calls size() on it directly.
     */
    private List<SelectBean> selectBeans = new LinkedList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_list, parent, false);
        return new ViewHolder(view);
    }

    private onItemClickListener onItemClickListener;

    public onItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SelectBean selectBean = selectBeans.get(position);
        holder.name.setText(selectBean.getName());
        // The else branch clears the image so that a reused row cannot keep the check mark of an
        // entry bound to it earlier.
        if (selectBean.isStatus()) {
            holder.selectState.setBackground(holder.itemView.getResources().getDrawable(R.drawable.ic_checkbox_on));
        } else {
            holder.selectState.setBackground(null);
        }
        // The listener and the position are read at bind time. A listener set after rows are bound
        // reaches only rows bound later.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }

    }

    public List<SelectBean> getSelectBeans() {
        return selectBeans;
    }

    public void setSelectBeans(List<SelectBean> selectBeans) {
        this.selectBeans = selectBeans;
    }

    @Override
    public int getItemCount() {
        return selectBeans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. Holders are therefore never
        // shared between positions, and a list of 20 entries creates 20 holders.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ImageView selectState;

        ViewHolder(View itemView) {
            super(itemView);
            selectState = itemView.findViewById(R.id.item_dialog_list_iv_status);
            name = itemView.findViewById(R.id.item_dialog_list_tv_name);
        }
    }

    /**
     * 接口
     */
    public interface onItemClickListener {
        void onItemClick(int position);
    }

}
