/*
 * Builds a centred dialog with a title, a content frame, a list of item rows and a positive and a
 * negative button. The constructor finds these views in the dialog root and fills the frame from
 * the createContentView hook. Button clicks, and row clicks that do not land on the row's text, go
 * through buttonClickListener, which may dismiss the dialog and then calls the matching protected
 * hook and the DialogActionListener. Clicks on a row's text view go to itemClickListener instead,
 * which only informs the listener. setButtonMode and the methods that wrap it choose which buttons
 * and dividers are shown.
 */
package com.zaltatro.common.dialog8;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.utils.BitmapDrawableUtil;

/**
 * 系统对话框
 */
public class ButtonDialog extends BaseDialog {
    // 对话框样式
    private static final int styleId = KuqunResources.StyleRes.button_dialog;
    // 对话框布局
    private static final int layoutId = KuqunResources.LayoutRes.button_dialog;
    /**
     * Layout of one item row; it must contain dialog_item_text.
     */
    private static final int buttonLayoutId = KuqunResources.LayoutRes.button_dialog_item;

    // 自定义的对话框内容
    private View customView;
    private FrameLayout contentContainer;

    private DialogActionListener actionListener;
    // 标题区域
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    // 对话框中的列表容器
    private LinearLayout itemContainer;
    // 底部的按钮容器
    private ViewGroup buttonGroup;
    private LinearLayout bottomLayout;
    private View firstDivider;
    private View secondDivider;

    /**
     * Read only in show(): when false, the negative button's text takes the skin's primary text
     * colour.
     */
    private boolean skinColorEnabled = true;
    // whether a button click closes the dialog
    private boolean autoDismiss = true;

    /**
     * Handles clicks on a row's text view, which bindItem assigns. It reacts only to DialogItem
     * tags, ignores autoDismiss and onItemClick, and dismisses through dismiss() only when a
     * listener is set, so with no listener the click has no effect.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof DialogItem) {
                if (getActionListener() != null) {
                    getActionListener().onItemSelected((DialogItem) tag);
                    dismiss();
                }
            }
        }
    };

    public ButtonDialog(Context context) {
        // createContentView runs inside this constructor, before any subclass field initializer,
        // so an override must not depend on subclass fields; a null view leaves the frame empty.
        super(context, styleId);

        titleView = (TextView) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_title);
        contentContainer = (FrameLayout) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_body);
        itemContainer = (LinearLayout) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_item_list);
        buttonGroup = (ViewGroup) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_button_group);
        positiveButton = (Button) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_positive_button);
        positiveButton.setOnClickListener(buttonClickListener);
        negativeButton = (Button) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_negative_button);
        negativeButton.setOnClickListener(buttonClickListener);
        bottomLayout = (LinearLayout) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_bottom_layout);

        // These are the same views that setButtonMode looks up again by id; show() and
        // setShowDivider use these stored references.
        firstDivider = getDialogRoot().findViewById(KuqunResources.IdRes.dialog_button_divider);
        secondDivider = getDialogRoot().findViewById(KuqunResources.IdRes.dialog_button_top_line);

        View view = createContentView();
        setCustomView(view);

    }

    @Override
    protected int getLayoutResId() {
        return layoutId;
    }

    @Override
    protected void setupWindow(Context context) {
        super.setupWindow(context);

        Window window = getWindow();
        int horizontalPadding = context.getResources().getDimensionPixelSize(KuqunResources.DimenRes.dialog_horizontal_padding);
        // Equal left and right decor padding combined with a MATCH_PARENT width makes the dialog
        // the screen width minus twice the padding, e.g. 1080 − 2 × 48 = 984 pixels.
        window.getDecorView().setPadding(horizontalPadding, 0, horizontalPadding, 0);

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }

    protected View createContentView() {
        return null;
    }


    public FrameLayout getContentFrame() {
        return contentContainer;
    }

    @Override
    protected Bitmap processBackground(Bitmap bitmap, int x, int y, int w, int h) {
        // A null or recycled bitmap yields null instead of a cropped copy.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // A region that runs past the right edge falls back to the full width from x = 0. For a
        // 1080-pixel bitmap, x = 100 and w = 1000 give 1100 > 1080, so x becomes 0 and w becomes
        // 1080. The height is handled the same way.
        if (x + w > bitmap.getWidth()) {
            x = 0;
            w = bitmap.getWidth();
        }
        if (y + h > bitmap.getHeight()) {
            y = 0;
            h = bitmap.getHeight();
        }
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, w, h);
        // The crop is then rounded using the dialog_corner_radius dimension, read through
        // dialogContext.
        return BitmapDrawableUtil.roundCorners(result, dialogContext.getResources().getDimension(KuqunResources.DimenRes.dialog_corner_radius));
    }


    @Override
    public void show() {
        // Colours are applied after super.show() and on every show. While useSkin is false they
        // overwrite any colour set earlier, such as one from setNegativeTextColor.
        super.show();
        if (!skinColorEnabled) {
            negativeButton.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
        }
        if (!useSkin) {
            titleView.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.dialog_primary_text));
            positiveButton.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.dialog_primary_text));
            negativeButton.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.dialog_secondary_text));
            firstDivider.setBackgroundResource(KuqunResources.ColorIds.dialog_divider);
            secondDivider.setBackgroundResource(KuqunResources.ColorIds.dialog_divider);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitleVisible(boolean needTitle) {
        // Affects only the title text view; the content frame and the buttons keep their state.
        int state = View.VISIBLE;
        if (!needTitle) {
            state = View.GONE;
        }
        titleView.setVisibility(state);

    }

    /** Shows or hides the content area (the body between the title and the buttons). */
    public void setContentVisible(boolean visible) {
        contentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPositiveText(CharSequence positiveText) {
        positiveButton.setText(positiveText);
    }

    public void setPositiveTextRes(int positiveTextId) {
        positiveButton.setText(getContext().getText(positiveTextId));
    }

    public void setNegativeText(CharSequence negaText) {
        negativeButton.setText(negaText);
    }

    public void setNegativeTextColor(int c) {
        negativeButton.setTextColor(c);
    }

    public void setNegativeTextRes(int negaTextId) {
        negativeButton.setText(getContext().getText(negaTextId));
    }

    /**
     * Replaces whatever the frame held; null empties it and makes getContentView return null.
     */
    public void setCustomView(View view) {
        customView = view;
        if (contentContainer.getChildCount() > 0) {
            contentContainer.removeAllViews();
        }
        if (view != null) {
            contentContainer.addView(view);
        }
    }

    @Override
    @Deprecated
    public void setContentView(int layoutResID) {
    }

    @Override
    @Deprecated
    public void setContentView(View view) {
    }

    @Override
    @Deprecated
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    @Deprecated
    public void addContentView(View view, ViewGroup.LayoutParams params) {
    }

    /**
     * 点击列表item时候触发
     *
     * @param item 点击的item
     */
    protected void onItemClick(DialogItem item) {

    }

    /**
     * 添加item数据，相对于必须在oncreate时添加数据的情况下，如果需要动态添加一项数据，可以调用该方法。
     *
     * @param item 需要添加的DialogItem
     */
    @Override
    public void addItem(DialogItem item) {
        if (item != null && item.getText() != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without a parent; the addView call below supplies full width and wrapped
            // height.
            View buttonView = inflater.inflate(buttonLayoutId, null);
            ((TextView) (buttonView.findViewById(KuqunResources.IdRes.dialog_item_text))).setText(item.getText());
            // The index is the number of rows before this one, so with two rows present the item
            // gets index 2. After clearItems the count starts again at 0.
            int count = itemContainer.getChildCount();
            item.setIndex(count);
            buttonView.setTag(item);
            // The row itself reports through buttonClickListener, which honours autoDismiss and
            // calls onItemClick, while bindItem gives the text view a separate listener.
            buttonView.setOnClickListener(buttonClickListener);
            if (item.isChecked()) {
                ((TextView) (buttonView.findViewById(KuqunResources.IdRes.dialog_item_text))).setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
            }
            // The explicit colour is applied after the checked colour, so it wins when both are
            // set; Integer.MAX_VALUE means no colour was set.
            if (item.getTextColor() != Integer.MAX_VALUE) {
                ((TextView) (buttonView.findViewById(KuqunResources.IdRes.dialog_item_text))).setTextColor(item.getTextColor());
            }
            bindItem(((TextView) buttonView.findViewById(KuqunResources.IdRes.dialog_item_text)), item);
            itemContainer.addView(buttonView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindItem(TextView tv, DialogItem item) {
        tv.setTag(item);
        tv.setOnClickListener(itemClickListener);
    }

    public void clearItems() {
        itemContainer.removeAllViews();
    }

    public void setActionListener(DialogActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public DialogActionListener getActionListener() {
        return actionListener;
    }

    /** Same as setActionListener. */
    public void setOnDialogClickListener(DialogActionListener actionListener) {
        setActionListener(actionListener);
    }

    /** Whether a click on a button closes the dialog (it does by default). */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /** Another name of setAutoDismiss: whether the confirm click closes the dialog. */
    public void setDismissOnConfirm(boolean dismiss) {
        setAutoDismiss(dismiss);
    }

    /** Another name of setBackCancelable. */
    public void setCloseable(boolean closeable) {
        setBackCancelable(closeable);
    }

    /** The content view that createContentView made (or setCustomView set). */
    public View getContentView() {
        return customView;
    }

    public void setDismissOnClick(boolean dismiss) {
        setAutoDismiss(dismiss);
    }

    public void setPositiveHint(String text) {
        setPositiveText(text);
    }

    public void setNegativeHint(String text) {
        setNegativeText(text);
    }

    /** Shows both buttons, or none. */
    public void setButtonsVisible(boolean visible) {
        // true maps to mode 2 and false to mode 3.
        setButtonMode(visible ? 2 : 3);
    }

    /** 0: no button, 1: the positive button only, 2 or more: both. */
    public void setButtonCount(int count) {
        // 0 or below gives mode 3 (no buttons), 1 gives mode 0 (positive only), and any higher
        // count, e.g. 5, gives mode 2. The negative-only mode 1 cannot be reached from here.
        setButtonMode(count <= 0 ? 3 : count == 1 ? 0 : 2);
    }

    /** Shows or hides the line above the buttons and the one between them. */
    public void setShowDivider(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        // Either divider may be absent from the layout, hence the null checks.
        if (firstDivider != null) {
            firstDivider.setVisibility(visibility);
        }
        if (secondDivider != null) {
            secondDivider.setVisibility(visibility);
        }
    }

    /** Whether back (and a touch outside) closes the dialog. */
    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setButtonMode(int mode) {
        View divider = getDialogRoot().findViewById(KuqunResources.IdRes.dialog_button_divider);
        View mline = getDialogRoot().findViewById(KuqunResources.IdRes.dialog_button_top_line);
        // Modes 0 to 2 set every button and divider explicitly, so they fully undo mode 3. Mode 3
        // hides only the top line and the button group and leaves each button's own visibility as
        // it was. Any other value changes nothing.
        switch (mode) {
            case 0:  //positive button only
                mline.setVisibility(View.VISIBLE);
                buttonGroup.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                negativeButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            case 1:  //negative button only
                mline.setVisibility(View.VISIBLE);
                buttonGroup.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.GONE);
                negativeButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
                break;
            case 2:  //both buttons
                mline.setVisibility(View.VISIBLE);
                buttonGroup.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                negativeButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                break;
            case 3: //no button
                mline.setVisibility(View.GONE);
                buttonGroup.setVisibility(View.GONE);
                break;
        }
    }

    protected void onPositiveClick() {

    }

    protected void onNegativeClick() {

    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Whether a listener exists is decided before dismissing, and the hooks and callbacks
            // below run after dismissDialog() when autoDismiss is on.
            boolean hasCallback = actionListener != null;
            if (autoDismiss) {
                dismissDialog();
            }
            // Buttons are recognised by identity; any other view is taken as an item row whose tag
            // addItem set to its DialogItem.
            if (v == positiveButton) {
                onPositiveClick();
                if (hasCallback) {
                    actionListener.onPositive();
                }
            } else if (v == negativeButton) {
                onNegativeClick();
                if (hasCallback) {
                    actionListener.onNegative();
                }
            } else {
                DialogItem item = (DialogItem) v.getTag();
                onItemClick(item);
                if (hasCallback) {
                    actionListener.onItemSelected(item);
                }
            }
        }
    };

}
