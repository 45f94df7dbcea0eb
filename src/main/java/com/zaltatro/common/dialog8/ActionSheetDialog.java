/*
 * Builds a bottom sheet as wide as the screen, holding an optional top view in a content frame, a
 * list of rows, a confirm button and a bottom container. The constructor finds these views in the
 * dialog root, then fills the top and the body from the createTopView and createBottomViews hooks.
 * Rows come two ways: addItem inflates a clickable text row bound to a DialogItem, while
 * addContentItem wraps any view and gives it no click listener. Clicks on the confirm button and
 * on addItem rows go through itemClickListener, which may dismiss the dialog and then calls the
 * subclass hook and the DialogSelectionListener.
 */
package com.zaltatro.common.dialog8;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.BitmapDrawableUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.base.NavigationBarCompat;
import com.zaltatro.common.widget.base.NavigationBarHeight;

/**
 * 页面底部弹出的选择对话框
 */
public class ActionSheetDialog extends BaseDialog {
    /**
     * Returned by getLayoutResId; every id looked up in the constructor must exist in this layout.
     */
    private static final int layoutId = KuqunResources.LayoutRes.action_sheet_dialog;
    // 对话框样式
    private static final int styleId = KuqunResources.StyleRes.action_sheet_dialog;
    // item样式
    private static final int itemLayoutId = KuqunResources.LayoutRes.action_sheet_item;

    // 自定义的对话框内容
    private View contentView;
    private FrameLayout contentContainer;
    /**
     * Receives the text rows built by addItem and the body set by setBodyView; it is a different
     * container from itemContainer, which holds addContentItem views.
     */
    private LinearLayout itemList;

    private DialogSelectionListener callback;
    private Button confirmButton;
    // 第一个添加的列表项view
    private View extraView;
    private LinearLayout bottomContainer;
    // 对话框中的列表容器
    private LinearLayout itemContainer;
    // 添加item后隐藏的提示view
    private View hintView;
    // whether a click on the confirm button or a row closes the dialog (it does by default)
    private boolean autoDismiss = true;

    /**
     * Shared by the confirm button and every row added through addItem. The dialog is dismissed (unless
     * setAutoDismiss(false)) before the subclass hook and the callback run, and whether a callback exists is read before
     * dismissing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean hasCallback = callback != null;
            if (autoDismiss) {
                dismissDialog();
            }
            if (v == confirmButton) {
                onConfirmClick();
                if (hasCallback) {
                    callback.onConfirm();
                }
            } else {
                // Any view other than the confirm button is taken as an addItem row, whose tag
                // addItem set to its DialogItem.
                DialogItem item = (DialogItem) v.getTag();
                onItemClick3(item);
                if (hasCallback) {
                    callback.onItemSelected(item);
                }
            }
        }
    };

    public ActionSheetDialog(Context context) {
        // The lookups below need getDialogRoot() to hold the inflated layout by the time the base
        // constructor returns.
        super(context, styleId);
        contentContainer = (FrameLayout) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_content_container);
        itemContainer = (LinearLayout) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_body);
        itemList = (LinearLayout) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_item_list);
        hintView = getDialogRoot().findViewById(KuqunResources.IdRes.dialog_hint_view);
        confirmButton = (Button) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_positive_button);
        confirmButton.setOnClickListener(itemClickListener);
        bottomContainer = (LinearLayout) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_bottom_container);

        // createTopView and createBottomViews run inside this constructor, before a subclass's own
        // field initializers, so overrides must not depend on subclass fields. A null top view
        // leaves the frame empty, and a null array adds nothing.
        View topView = createTopView();
        setDialogContent(topView);

        addItemViews(createBottomViews());

    }

    @Override
    protected int getLayoutResId() {
        return layoutId;
    }

    protected int getItemLayoutId() {
        return itemLayoutId;

    }

    @Override
    protected void setupWindow(Context context) {
        super.setupWindow(context);
        // pass the full screen width
        int fullWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = fullWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }


    protected View createTopView() {
        return null;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NavigationBarCompat.enableTranslucentNavigation(getWindow());
    }
    @Override
    protected Bitmap processBackground(Bitmap bitmap, int x, int y, int w, int h) {
        // Only h is used: it is divided by the screen height, so a 600-pixel-high dialog on a
        // 2400-pixel screen gives a factor of 0.25; x, y and w are ignored.
        return BitmapDrawableUtil.scaleBitmap(bitmap, (float) h / (float) SystemUtils.getScreenSize(getContext())[1], 1, 1);
    }

    protected final View getContentView() {
        return contentView;
    }


    /**
     * 在底部添加view
     *
     * @param views 需要添加的view列表
     */
    public void addItemViews(View... views) {
        // Null or empty arrays are ignored, and a null entry inside the array is skipped by
        // addContentItem.
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            addContentItem(view);
        }
    }

    /**
     * 创建构造时添加到列表中的view，可以由子类实现
     */
    protected View[] createBottomViews() {
        return null;
    }


    @Override
    public void setTitleVisible(boolean needTitle) {
        // This hides the custom content frame and the divider under it, not a title, since titles
        // are not supported. setDividerVisible toggles the same divider, so whichever of the two
        // is called last wins.
        int titleVisibility =  View.VISIBLE ;
        if (!needTitle) {
            titleVisibility = View.GONE;
        }
        contentContainer.setVisibility(titleVisibility);
        getDialogRoot().findViewById(KuqunResources.IdRes.dialog_content_divider).setVisibility(titleVisibility);

    }

    @Override
    @Deprecated
    public void setTitle(CharSequence title) {
        //不再支持标题
    }

    @Override
    @Deprecated
    public void setTitle(int titleId) {
        //不再支持标题
    }

    /**
     * 设置自定义的内容部分
     *
     * @param view UI 的View
     */
    public void setDialogContent(View view) {
        contentView = view;
        // Any previous content is removed first, so the frame holds at most one view; passing null
        // just empties it and sets contentView to null.
        if (contentContainer.getChildCount() > 0) {
            contentContainer.removeAllViews();
        }
        if (view != null) {
            contentContainer.addView(view);
        }
    }

    /**
     * 设置确认按钮的文字内容
     */
    public void setConfirmText(CharSequence confirmText) {
        confirmButton.setText(confirmText);
    }

    /** Whether a click on the confirm button or a row closes the dialog (it does by default). */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /** Sets the confirm button's text and whether its click (and a row's) closes the dialog. */
    public void setConfirmButton(CharSequence text, boolean dismiss) {
        setConfirmText(text);
        setAutoDismiss(dismiss);
    }

    /**
     * 如果有需要，可以隐藏确认按钮
     */
    public void hideConfirmButton() {
        // GONE removes the button from layout; useSingleButton makes it visible again.
        confirmButton.setVisibility(View.GONE);
    }

    protected void onConfirmClick() {
    }

    /**
     * 点击列表item时候触发
     *
     * @param item 点击的item
     */
    protected void onItemClick3(DialogItem item) {
    }

    /**
     * 确认按钮控件
     */
    public Button getConfirmButton() {
        return confirmButton;
    }

    /**
     * 确认按钮下面的容器
     */
    protected LinearLayout getBottomContainer() {
        return bottomContainer;
    }

    /**
     * 添加一个靠近navigation bar的填充块
     */
    public void addNavigationBarPadding() {

        LinearLayout containerView = getBottomContainer();
        if (containerView != null) {
            // Each call adds one more view from NavigationBarHeight.create, so repeated calls
            // stack spacers.
            View view = NavigationBarHeight.create(s());
            containerView.addView(view);
        }
    }

    /**
     * 添加一个列表项view，第一个添加的view会被记录为extraView
     *
     * @param view 要添加的UI
     */
    public void addContentItem(View view) {
        if (view == null) {
            return;
        }
        // Only the first non-null view ever added is remembered; later views, or removing that one
        // from the layout, leave extraView unchanged.
        if (extraView == null) {
            extraView = view;
        }
        // Each view is wrapped in a freshly inflated wrapper and placed in itemContainer at full
        // width. These rows get no click listener, so they never reach itemClickListener.
        View itemView = createItemView();
        ViewGroup contentLayout = (ViewGroup) itemView.findViewById(KuqunResources.IdRes.dialog_item_content);
        contentLayout.addView(view);
        itemContainer.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hideHintView();


    }

    /**
     * 构造一个dialog item view,可以由子类实现
     */
    protected View createItemView() {
        // Inflated without a parent, so the wrapper's own root layout params are not applied;
        // addContentItem supplies MATCH_PARENT by WRAP_CONTENT instead.
        return LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.action_sheet_item_wrapper, null);
    }

    protected View getExtraView() {
        return extraView;
    }

    public View getItemContainer() {
        return itemContainer;
    }

    public FrameLayout getContentContainer() {
        return contentContainer;
    }

    public LinearLayout getItemList() {
        return itemList;
    }

    /**
     * 添加item数据，相对于必须在oncreate时添加数据的情况下，如果需要动态添加一项数据，可以调用该方法。
     *
     * @param item 需要添加的item
     */
    @Override
    public void addItem(DialogItem item) {
        // Items whose text is null are skipped without notice.
        if (item != null && item.getText() != null) {

            // Inflating with itemList as root attaches the row and returns itemList itself, not
            // the row, so the new row is fetched as the last child. With two rows already present,
            // the count becomes 3 and the item gets index 2.
            View buttonView = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), itemList);

            int nCount = itemList.getChildCount();
            int nPosition = nCount - 1;
            buttonView = itemList.getChildAt(nPosition);

            ((TextView) (buttonView.findViewById(KuqunResources.IdRes.dialog_item_text))).setText(item.getText());
            // The index counts every child of itemList, including a view added by setBodyView.
            item.setIndex(nPosition);
            buttonView.setTag(item);
            buttonView.setOnClickListener(itemClickListener);

            hideHintView();
        }
    }

    protected void hideHintView() {
        // The layout may have no hint view. Once it is gone it stays gone, because nothing here
        // makes it visible again.
        if (hintView != null && hintView.getVisibility() != View.GONE) {
            hintView.setVisibility(View.GONE);
        }
    }

    @Override
    @Deprecated
    public void setContentView(int layoutResID) {
        //内部实现，外部人员不要调用
    }

    @Override
    @Deprecated
    public void setContentView(View view) {
        //内部实现，外部人员不要调用
    }

    @Override
    @Deprecated
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        //内部实现，外部人员不要调用
    }

    @Override
    @Deprecated
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        //内部实现，外部人员不要调用

    }

    public void hideTipView() {
        // Searches the dialog window for the tip view, and does nothing when the layout has none.
        View tipView = findViewById(KuqunResources.IdRes.dialog_tip_view);
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    public void setCallback(DialogSelectionListener callback) {
        this.callback = callback;
    }

    /**
     * 设置是否显示分割线
     *
     * @param show
     */
    public void setDividerVisible(boolean show) {
        int visiblity = View.GONE;
        if (show) {
            visiblity = View.VISIBLE;
        }
        // Checks that both the root and the divider exist before changing it, unlike
        // setTitleVisible.
        if (getDialogRoot() != null && getDialogRoot().findViewById(KuqunResources.IdRes.dialog_content_divider) != null) {
            getDialogRoot().findViewById(KuqunResources.IdRes.dialog_content_divider).setVisibility(visiblity);
        }
    }

    private Context s() {
        // dialogContext comes from the base dialog and is the context given to the navigation-bar
        // spacer.
        return dialogContext;
    }

    protected void setupWindow() {
        setupWindow(getContext());
    }

    public View getDialogView() {
        return getDialogRoot();
    }

    /**
     * useSkin false paints the sheet with the given colour resource instead of the skin's
     * background.
     */
    public void applyColorStyle(boolean useSkin, int colorResId) {
        // Stores the flag on the base dialog. With useSkin true nothing is repainted here, so a
        // fixed colour set by an earlier call stays on the root.
        this.useSkin = useSkin;
        if (!useSkin && getDialogRoot() != null) {
            getDialogRoot().setBackgroundColor(getContext().getResources().getColor(colorResId));
        }
    }

    /** The view at the top of the sheet (the title area). */
    public void setTitleView(View view) {
        setDialogContent(view);
    }

    /** Leaves the sheet with its one button (the confirm button) shown. */
    public void useSingleButton() {
        confirmButton.setVisibility(View.VISIBLE);
    }

    public void setButtonText(String text) {
        setConfirmText(text);
    }

    public void setButtonBackground(android.graphics.drawable.Drawable background) {
        confirmButton.setBackgroundDrawable(background);
    }

    /** The bar that holds the button. */
    public View getButtonBar() {
        // Returns the confirm button's direct parent, whatever container the layout places it in.
        return (View) confirmButton.getParent();
    }

    /** Replaces the rows of the sheet with the given body view. */
    public void setBodyView(View view) {
        // Drops every row added by addItem. When a body view is given, the next addItem counts it,
        // so that item's index starts at 1.
        itemList.removeAllViews();
        if (view != null) {
            itemList.addView(view);
        }
    }
}
