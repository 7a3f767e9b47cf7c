/*
 * Shows a pick-one list as a title-less dialog pinned to the top of the window at a caller-given
 * vertical offset. The caller constructs it and then calls initData. initData inflates the layout,
 * fills a ListDialogAdapter with the SelectBean rows and sends row taps to the OnDialogAction
 * callback. After reporting a tap, the dialog closes itself. Call initData before show, since
 * initData sets the content view and the window flags.
 */
package m.mifan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtafen.commonutils.SelectBean;

import java.util.List;

import m.mifan.ui.widget.R;

public class ListDialog extends Dialog {
    private Context context;
    private RecyclerView recyclerView;
    ListDialogAdapter listDialogAdapter;
    private ListDialog.OnDialogAction onDialogAction;

    public ListDialog(@NonNull Context context) {
        super(context, R.style.Theme_AppCompat_Dialog_MakeSureAlert);
        this.context = context;
    }

    public void initData(Context context, List<SelectBean> selectBeanList, int location, OnDialogAction onDialogAction) {

        View view = View.inflate(context, R.layout.dialog_list, null);

        // Dialog accepts feature requests only before content is set, so this must stay ahead of
        // the setContentView call at the end of the method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.onDialogAction = onDialogAction;

        recyclerView = view.findViewById(R.id.dialog_list_rv_choose);
        listDialogAdapter = new ListDialogAdapter();
        listDialogAdapter.setSelectBeans(selectBeanList);
        listDialogAdapter.setOnItemClickListener(new ListDialogAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no callback, a row tap does nothing at all, and the dialog does not even
                // close.
                if (ListDialog.this.onDialogAction != null) {
                    ListDialog.this.onDialogAction.onClick(position);
                    ListDialog.this.dismiss();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(listDialogAdapter);

        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        // With TOP gravity, y is a pixel offset down from the top edge, so a location of 200
        // places the dialog 200 px below the top.
        params.y = location;
        getWindow().setAttributes(params);

        setContentView(view);
    }


    public interface OnDialogAction {
        void onClick(int position);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
