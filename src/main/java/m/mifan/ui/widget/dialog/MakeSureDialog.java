/*
 * Builds a confirm dialog with a title, a message, an optional icon and sure and cancel buttons,
 * all looked up once by init in the constructor. setType chooses which buttons, split lines and
 * title are visible. The other setters change texts, colours and the background. Button taps go to
 * the OnDialogAction the caller sets. The buttons do not dismiss the dialog, so the callback must
 * do that. show widens the window to the screen width minus 50 dp on each side.
 */
package m.mifan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtafen.commonutils.DisplayHelper;

import m.mifan.ui.widget.R;

public class MakeSureDialog extends Dialog {

    /**
     * Type codes for setType: 0 keeps both buttons and 1 keeps only cancel. 2 hides both buttons
     * and both split lines. 3 shows the title with only cancel, and 4 shows the title with both
     * buttons.
     */
    public static final int SURE_CANCEL = 0;
    @SuppressWarnings("unused")
    public static final int CANCEL = 1;
    @SuppressWarnings("unused")
    public static final int NONE = 2;
    @SuppressWarnings("unused")
    public static final int TITLE = 3;
    @SuppressWarnings("unused")
    public static final int TITLEC = 4;

    private Context context;
    private TextView title;
    private TextView content;
    private TextView cancel;
    private TextView sure;
    private TextView split_line_h;
    private TextView split_line_v;
    private LinearLayout dialogBackGround;
    private ImageView icon;

    private OnDialogAction onDialogAction;

    public void setDialogBackGround(Drawable background) {
        this.dialogBackGround.setBackground(background);
    }

    /**
     * Only the width changes; height and position keep the window's current values.
     */
    public void setMargin(int dp) {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        //为获取屏幕宽、高
        Point point = new Point();
        display.getSize(point);
        // The margin is subtracted once for each side. If dp2px turns 50 dp into 150 px on a 1080
        // px wide screen, the width is 1080 - 150 * 2 = 780 px.
        params.width = point.x - (DisplayHelper.dp2px(context, dp) * 2);
        this.getWindow().setAttributes(params);
    }

    public void setType(int type) {
        // No case makes a hidden view visible again, so two setType calls combine their effects.
        // SURE_CANCEL leaves the layout as inflated, and unknown codes change nothing.
        switch (type) {
            case SURE_CANCEL:
                break;
            case CANCEL:
                split_line_v.setVisibility(View.GONE);
                sure.setVisibility(View.GONE);
                break;
            case NONE:
                split_line_h.setVisibility(View.GONE);
                split_line_v.setVisibility(View.GONE);
                sure.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                break;
            case TITLE:
                split_line_v.setVisibility(View.GONE);
                sure.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                break;
            case TITLEC:
                split_line_v.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setIcon(int id) {
        icon.setVisibility(View.VISIBLE);
        // id must be a drawable resource, or getDrawable throws Resources.NotFoundException.
        icon.setBackground(context.getDrawable(id));
    }

    public MakeSureDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Dialog_MakeSureAlert);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.dialog_make_sure, null);

        // Must run before setContentView at the end of init; the window rejects feature requests
        // once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = view.findViewById(R.id.dialog_make_sure_tv_content);
        title = view.findViewById(R.id.dialog_title);
        sure = view.findViewById(R.id.dialog_make_sure_tv_sure);
        dialogBackGround = view.findViewById(R.id.make_sure_dialog);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, taps on either button do nothing and the dialog stays
                // open.
                if (onDialogAction != null) {
                    onDialogAction.onSure();
                }
            }
        });
        cancel = view.findViewById(R.id.dialog_make_sure_tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogAction != null) {
                    onDialogAction.onCancel();
                }
            }
        });
        split_line_h = view.findViewById(R.id.dialog_make_sure_tv_split_line_h);
        split_line_v = view.findViewById(R.id.dialog_make_sure_tv_split_line_v);
        icon = view.findViewById(R.id.dialog_make_sure_iv_icon);
        // The minimum width is in pixels, not dp.
        view.setMinimumWidth(300);
        this.getWindow().setBackgroundDrawable(context.getDrawable(R.drawable.bg_dialog));
        setContentView(view);
    }

    /**
     * This only sets the text; the title's visibility is changed only by setType.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    /**
     * colorRes must be a colour resource id, because it is resolved through the context. A raw
     * ARGB value would make getColor throw Resources.NotFoundException.
     */
    public void setContentColor(int colorRes) {
        this.content.setTextColor(getContext().getColor(colorRes));
    }

    public void setSureText(String sureText) {
        this.sure.setText(sureText);
    }

    public void setCancelText(String cancel) {
        this.cancel.setText(cancel);
    }

    public interface OnDialogAction {
        void onSure();

        void onCancel();
    }

    public OnDialogAction getOnDialogAction() {
        return onDialogAction;
    }

    public void setOnDialogAction(OnDialogAction onDialogAction) {
        this.onDialogAction = onDialogAction;
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() on every show. Any width the caller set through setMargin
        // before showing is replaced by the 50 dp margin.
        setMargin(50);
    }
}
