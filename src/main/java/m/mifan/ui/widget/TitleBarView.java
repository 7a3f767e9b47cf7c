/*
 * A custom title bar that inflates its layout into this FrameLayout, reads styled XML attributes
 * into fields, then looks up the child views, sizes the status-bar spacer, applies colors, text
 * and visibility, and wires click handlers, in that order. Clicks on the back area, the right
 * icon, the second right icon, the right text and the middle title are passed to optional
 * listeners set through setters; a click does nothing while its listener is null. A middle-title
 * click with a drop-down listener set toggles mIsExpand and rotates the switcher arrow. Setters
 * called after construction change the child views directly.
 */
package m.mifan.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.obtafen.commonutils.DisplayHelper;

import m.mifan.acase.core.ImageViewTools;

/**
 * description: 自定义标题栏
 */

public class TitleBarView extends FrameLayout {
    /**
     * Animation length in milliseconds; startSwitcherAnimation also falls back to it when
     * mDuration is 0.
     */
    private static final int DEFAULT_DURATION = 300;
    private ConstraintLayout titlebar_root;
    private FrameLayout root_left;
    private ImageView iv_left;
    private TextView tv_mid_title;
    private LinearLayout ll_mid_title;
    private FrameLayout iv_right_root;
    private ImageView iv_right;
    private ImageView iv_right1;
    private FrameLayout iv_right1_root;
    private TextView tv_right;
    private LinearLayout statusView;
    private ImageView switcher;

    private int titleBarBgColor;//标题栏背景颜色
    private int titleTextColor;//标题栏title的颜色
    /**
     * The initial 15 and 19 are always replaced in the constructor, because getDimension falls
     * back to dimen resources when the attribute is absent.
     */
    private float titleTextSize = 15;//mid title字体的大小
    private String titleText = "";

    private int rightTextColor;//标题栏右侧文本的颜色
    private float rightTextSize = 19;//右侧字体大小
    private String rightText = "";

    private int backIcon;//左侧Icon

    private int rightImg;
    private int arrowDownIcon;
    private boolean showRightText = false;
    private boolean showDownSwitcher = false;
    private boolean showRight1Icon = false;
    private boolean showBack = true;
    private boolean showRightImg = false;
    private boolean setStatusBar = true;

    private View mRootView;
    /**
     * Starts false, so the first drop-down click sets it to true and rotates the arrow from 0 to
     * -180 degrees.
     */
    public boolean mIsExpand = false;//是否展开，用于修改switcher的角度使用
    /* 动画效果持续时间*/
    private int mDuration = DEFAULT_DURATION;
    /* 动画效果分别持续时间*/
    private int mExpandDuration = DEFAULT_DURATION;
    /**
     * Starts at 300 like mDuration; when mDuration is non-zero, startSwitcherAnimation picks this
     * one or mExpandDuration by mIsExpand.
     */
    private int mCollapseDuration = DEFAULT_DURATION;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view passed as root, the layout's children are attached here and the returned
        // view is this TitleBarView itself.
        mRootView = inflate(context, R.layout.titlebar, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Title_bar);

        // getDimension below yields pixels, which is why configValue later sets text sizes with
        // COMPLEX_UNIT_PX.
        titleBarBgColor = typedArray.getColor(R.styleable.Title_bar_titleBarBgColor, context.getResources().getColor(R.color.transparent));
        titleTextColor = typedArray.getColor(R.styleable.Title_bar_titleColor, context.getResources().getColor(R.color.theme_white));
        titleTextSize = typedArray.getDimension(R.styleable.Title_bar_textSize, context.getResources().getDimension(R.dimen.default_titlebar_mid_title_size));
        // getString returns null when the attribute is missing; configValue uses
        // TextUtils.isEmpty, so a null title hides the title view.
        titleText = typedArray.getString(R.styleable.Title_bar_titleText);

        rightTextColor = typedArray.getColor(R.styleable.Title_bar_rightTitleColor, context.getResources().getColor(R.color.colorAccent));
        rightTextSize = typedArray.getDimension(R.styleable.Title_bar_rightTextSize, context.getResources().getDimension(R.dimen.default_titlebar_right_textsize));

        // A null rightText reaches TextView.setText, which shows it as empty text.
        rightText = typedArray.getString(R.styleable.Title_bar_rightText);
        showRightText = typedArray.getBoolean(R.styleable.Title_bar_showRightText, false);
        showDownSwitcher = typedArray.getBoolean(R.styleable.Title_bar_showDownSwitcher, false);

        backIcon = typedArray.getResourceId(R.styleable.Title_bar_backImg, R.drawable.default_nav_return);
        rightImg = typedArray.getResourceId(R.styleable.Title_bar_rightImg,R.drawable.default_nav_cancel);
        arrowDownIcon = typedArray.getResourceId(R.styleable.Title_bar_arrowDownIcon,R.drawable.default_arrow_down);

        showBack = typedArray.getBoolean(R.styleable.Title_bar_showBack,true);
        showRightImg = typedArray.getBoolean(R.styleable.Title_bar_showRightImg,false);

        setStatusBar = typedArray.getBoolean(R.styleable.Title_bar_setStatusBar, true);
        showRight1Icon = typedArray.getBoolean(R.styleable.Title_bar_showRight1Icon,false);

        // findView must run first, since every later step dereferences the child view fields; the
        // array is recycled only after all attributes have been read.
        findView();
        setStatusHeight(context);
        configValue();
        bindEvent();
        typedArray.recycle();
    }

    /**
     * 设置状态栏高度
     */
    public void setStatusHeight(Context context) {
        // When the attribute is false, the spacer keeps whatever height the layout XML gives it.
        if (!setStatusBar) {
            return;
        }
        int statusBarHeight = DisplayHelper.getStatusBarHeight(context);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        // Only ConstraintLayout and LinearLayout parents are handled; under any other parent type
        // the spacer height is left unchanged.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            statusView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        }
    }

    /**
     * 设置状态栏高度
     *
     * @param transparentStatusBar 是否为透明
     */
    public void setStatusHeight(Context context, boolean transparentStatusBar) {
        // This overload ignores the setStatusBar attribute; passing true collapses the spacer to 0
        // height.
        int statusBarHeight = transparentStatusBar ? 0 : DisplayHelper.getStatusBarHeight(context);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            statusView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        }
    }

    private void findView() {
        titlebar_root = mRootView.findViewById(R.id.titlebar_root);
        statusView = mRootView.findViewById(R.id.status_view);
        root_left = mRootView.findViewById(R.id.root_left);
        iv_left = mRootView.findViewById(R.id.iv_left);

        tv_mid_title = mRootView.findViewById(R.id.tv_mid_title);
        ll_mid_title = mRootView.findViewById(R.id.ll_mid_title);

        iv_right = mRootView.findViewById(R.id.iv_right);
        iv_right_root = mRootView.findViewById(R.id.iv_right_root);
        iv_right1 = mRootView.findViewById(R.id.iv_right1);
        iv_right1_root = mRootView.findViewById(R.id.iv_right1_root);
        tv_right = mRootView.findViewById(R.id.tv_right);

        switcher = mRootView.findViewById(R.id.switcher); // switcher的倒圆三角
    }

    /**
     * Applies the values captured in the constructor; later changes to those fields are not
     * re-applied unless a setter touches the view.
     */
    private void configValue() {
        titlebar_root.setBackgroundColor(titleBarBgColor);
        iv_left.setImageResource(backIcon);

        iv_right.setImageResource(rightImg);
        switcher.setImageResource(arrowDownIcon);

        // Both null and "" hide the title with GONE, so it takes no space rather than leaving a
        // blank area.
        if (!TextUtils.isEmpty(titleText)) {
            tv_mid_title.setText(titleText);
            tv_mid_title.setVisibility(View.VISIBLE);
        } else {
            tv_mid_title.setVisibility(View.GONE);
        }
        // Pixel units because titleTextSize already came from getDimension in pixels; an sp unit
        // would scale the size a second time.
        tv_mid_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        tv_mid_title.setTextColor(titleTextColor);

        // Hiding root_left, the wrapper carrying the click listener, removes the back click target
        // along with the icon.
        root_left.setVisibility(showBack?VISIBLE:GONE);
        iv_right_root.setVisibility(showRightImg?VISIBLE:GONE);

        tv_right.setVisibility(showRightText ? View.VISIBLE : View.GONE);//右侧文本是否显示，不显示即为View.Gone
        tv_right.setTextColor(rightTextColor);//右侧文本颜色
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);//右侧文本字体大小
        tv_right.setText(rightText);//右侧文本内容
        // Switcher visibility is set only here, at construction.
        if (showDownSwitcher) {
            switcher.setVisibility(View.VISIBLE);
        } else {
            switcher.setVisibility(View.GONE);
        }

        if (showRight1Icon) {
            iv_right1_root.setVisibility(View.VISIBLE);
        } else {
            iv_right1_root.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏的标题
     */
    public void setTitle(String title) {
        // Same empty-text rule as configValue; setTitleText, by contrast, changes the text without
        // touching visibility.
        if (!TextUtils.isEmpty(title)) {
            tv_mid_title.setText(title);
            tv_mid_title.setVisibility(View.VISIBLE);
        } else
            tv_mid_title.setVisibility(View.GONE);
    }

    /**
     * Returns this so calls can be chained.
     */
    public TitleBarView setBackIcon(int res) {
        iv_left.setImageResource(res);
        return this;
    }

    /**
     * 设置标题栏右侧文本显示
     */
    public void showRightText(boolean show) {
        tv_right.setVisibility(show ? VISIBLE
                : GONE);
    }

    /**
     * Shows or hides the wrapper of iv_right, which is also its click target.
     */
    public void showRightIcon(boolean show) {
        iv_right_root.setVisibility(show ? VISIBLE
                : GONE);
    }

    /**
     * 设置标题栏右侧图片
     */
    public void setShowRightImg(int res) {
        // Only swaps the image; visibility is controlled separately by showRightIcon.
        iv_right.setImageResource(res);
    }

    public void setShowRight1Img(int res) {
        iv_right1.setImageResource(res);
    }

    /**
     * 启用或禁用右侧图标
     */
    public void rightIconEnable(boolean enable) {
        // Both the wrapper and the image change state; a disabled wrapper does not invoke its
        // click listener, so rightIconEvent stops firing.
        if (enable) {
            iv_right_root.setEnabled(true);
            iv_right.setEnabled(true);
            ImageViewTools.setColorFilter(iv_right, true);
        } else {
            iv_right_root.setEnabled(false);
            iv_right.setEnabled(false);
            ImageViewTools.setColorFilter(iv_right, false);
        }
    }

    /**
     * Each handler checks its listener at click time, so listeners may be set after construction.
     */
    private void bindEvent() {
        root_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarEventsListenter != null) {
                    titleBarEventsListenter.backEvent();
                }
            }
        });
        iv_right_root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarEventsListenter != null) {
                    titleBarEventsListenter.rightIconEvent();
                }
            }
        });

        iv_right1_root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarRightIcon1EventListener != null) {
                    // Passes the wrapper FrameLayout, not the inner image view.
                    titleBarRightIcon1EventListener.onRightIcon1Click(iv_right1_root);
                }
            }
        });

        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleBarRigthTextListenter != null) {
                    // The text is read at click time, so changes made through setRightText are
                    // what the listener receives.
                    String currentRightText = tv_right.getText().toString();
                    titleBarRigthTextListenter.onClickRightText(currentRightText);
                }
            }
        });
        // Decided once from the attribute; while ll_mid_title is disabled its click listener is
        // not called, so the drop-down only works when showDownSwitcher was set in XML.
        if (showDownSwitcher) {
            ll_mid_title.setEnabled(true);
        } else {
            ll_mid_title.setEnabled(false);
        }
        ll_mid_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the toggle, so inside onDropDownClick mIsExpand still
                // holds the previous state; without a listener neither the toggle nor the rotation
                // happens.
                if (titleDropDownEventListener != null) {
                    titleDropDownEventListener.onDropDownClick(tv_mid_title);
                    mIsExpand = !mIsExpand;
                    startSwitcherAnimation();
                }
            }
        });
    }

    /**
     * All four stay null until their setters are called, and the click handlers treat null as no
     * action.
     */
    private TitleBarEventsListenter titleBarEventsListenter;
    private TitleBarRigthTextListenter titleBarRigthTextListenter;
    private TitleDropDownEventListener titleDropDownEventListener;
    private TitleBarRightIcon1EventListener titleBarRightIcon1EventListener;

    public TitleBarView setTitleBarEventsListenter(TitleBarEventsListenter titleBarEventsListenter) {
        this.titleBarEventsListenter = titleBarEventsListenter;
        return this;
    }

    public TitleBarView setTitleDropDownEventListener(TitleDropDownEventListener titleDropDownEventListener) {
        this.titleDropDownEventListener = titleDropDownEventListener;
        return this;
    }

    public TitleBarView setTitleBarRightIcon1EventListener(TitleBarRightIcon1EventListener titleBarRightIcon1EventListener) {
        this.titleBarRightIcon1EventListener = titleBarRightIcon1EventListener;
        return this;
    }

    /**
     * Unlike the other listener setters, this returns void and cannot be chained.
     */
    public void setTitleBarRigthTextListenter(TitleBarRigthTextListenter titleBarRigthTextListenter) {
        this.titleBarRigthTextListenter = titleBarRigthTextListenter;
    }

    /**
     * Back clicks and right-icon clicks share this one listener.
     */
    public interface TitleBarEventsListenter {
        void rightIconEvent();

        void backEvent();
    }

    public interface TitleBarRigthTextListenter {
        void onClickRightText(String text);
    }

    public interface TitleDropDownEventListener {
        void onDropDownClick(View view);
    }

    public interface TitleBarRightIcon1EventListener {
        void onRightIcon1Click(View view);
    }

    public TextView getTv_right() {
        return tv_right;
    }

    public ImageView getRightIcon() {
        return iv_right;
    }

    public FrameLayout getRightIconRoot() {
        return iv_right_root;
    }

    public ImageView getRight1Icon() {
        return iv_right1;
    }

    public FrameLayout getRight1IconRoot() {
        return iv_right1_root;
    }

    /**
     * Shows or hides the second right icon's wrapper, the counterpart of showRightIcon.
     */
    public void showRightlIcon(boolean show) {
        iv_right1_root.setVisibility(show ? VISIBLE
                : GONE);
    }

    public FrameLayout getLeftIconRoot() {
        return root_left;
    }

    public ImageView getLeftIcon() {
        return iv_left;
    }

    public String getRightText() {
        return tv_right.getText().toString();
    }

    /**
     * Only updates the TextView; the rightText field and the view's visibility are unchanged.
     */
    public TitleBarView setRightText(String rightText) {
        tv_right.setText(rightText);
        return this;
    }

    public TitleBarView setTitleText(String titleText){
        tv_mid_title.setText(titleText);
        return this;
    }

    /**
     * The text is trimmed, so a title of "  Home " returns "Home".
     */
    public String getTitle() {
        return tv_mid_title.getText().toString().trim();
    }

    /**
     * Expects a color resource id, resolved through ContextCompat, unlike the XML attribute, which
     * already yields a color value.
     */
    public TitleBarView setRightTextColor(int res) {
        rightTextColor = res;
        tv_right.setTextColor(ContextCompat.getColor(getContext(),rightTextColor));
        return this;
    }

    /**
     * Also a color resource id, resolved the same way as in setRightTextColor.
     */
    public TitleBarView setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        tv_mid_title.setTextColor(ContextCompat.getColor(getContext(), this.titleTextColor));
        return this;
    }

    /**
     * With mDuration 0 the default of 300 is used; otherwise the expand or collapse duration is
     * chosen by the already toggled mIsExpand.
     */
    public void startSwitcherAnimation(){
        int duration = mDuration;
        if (duration == 0)
            duration = DEFAULT_DURATION;
        else
            duration = mIsExpand ? mExpandDuration : mCollapseDuration;
        RotateAnimation animation = createRotateAnimation(switcher, duration);
        switcher.startAnimation(animation);
    }

    /**
     * Pivot is the view's center in pixels, halved by shifting right; a 48x48 arrow turns about
     * (24, 24), and a view not yet laid out turns about (0, 0).
     */
    private RotateAnimation createRotateAnimation(View view, int duration) {
        int width = view.getWidth();
        int height = view.getHeight();
        int centerX = width >> 1;
        int centerY = height >> 1;
        // Expanding goes 0 to -180, turning the arrow upside down; collapsing goes -180 back to 0.
        RotateAnimation animation = new RotateAnimation(
                mIsExpand ? 0 : -180,//开始角度
                mIsExpand ? -180 : 0,//结束角度
                centerX,//锚点x
                centerY);//锚点y

        animation.setDuration(duration);
        // Keeps the final angle after the animation ends; without it the arrow would snap back to
        // its drawn orientation.
        animation.setFillAfter(true);
        return animation;
    }


}
