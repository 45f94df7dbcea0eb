/*
 * Builds and positions a dropdown menu popup on top of BasePopup. The constructor inflates the
 * menu shell. populateItems turns a list of MenuItemData into row views inside menuContainer.
 * measureContent and positionAt size the content and place it relative to an anchor view. A click
 * on a row passes the MenuItem stored in that row's tag to the ItemClickListener, and the popup
 * may then dismiss itself. Subclasses shape the result by overriding the hooks for fixed width,
 * selection, selected index and row mark images.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinBasicIconText;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuPopup extends BasePopup {

    /**
     * Holds the rows and dividers. populateItems empties it before each rebuild, so rows never
     * pile up across calls.
     */
    protected ViewGroup menuContainer;

    private ItemClickListener itemClickListener;
    private DismissListener dismissListener;

    private boolean dividerEnabled = true;
    private boolean hasPadding;
    private boolean useWideMargin;
    private Resources resources;

    private int extraOffset = -1;

    /**
     * The value -1 means the built-in header or row layout is chosen per item. Any other value is
     * inflated for every item, headers included.
     */
    private int itemLayoutRes = -1;
    /**
     * The value -1 selects the skin's line colour. Any other value is used by createDivider as a
     * colour resource id.
     */
    private int dividerColor = -1;

    private int reservedOffset = -1;

    private int gravity = Gravity.RIGHT;

    /**
     * Refilled on each populateItems call with every row that contains a red-dot text view, in row
     * order.
     */
    private List<RedTextView> redTextViews = new ArrayList<>();

    /**
     * False while populateItems is rebuilding rows, and true once every row has been added.
     */
    private boolean itemsReady = false;
    private boolean useIconText;

    public MenuPopup(Context context, ItemClickListener itemClickListener) {
        super(context);
        // The content layout is set before menuContainer is looked up, because the container is
        // found inside that layout.
        setContentLayout(KuqunResources.LayoutRes.menu_popup);
        menuContainer = (ViewGroup) findView(KuqunResources.IdRes.menu_container);
        this.itemClickListener = itemClickListener;
        resources = context.getResources();
    }

    @Override
    protected void measureContent(Rect rect, View contentView) {
        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A width that is not fixed is forced to exactly the screen width minus 50 px, so a 1080
        // px screen gives 1030 px.
        int adjustedWidth = isFixedWidth() ? -2 :
                View.MeasureSpec.makeMeasureSpec(this.getScreenWidth() - 50, View.MeasureSpec.EXACTLY);
        contentView.measure(adjustedWidth, -2);
        // 0x30 is Gravity.TOP
        int currentGravity0 = this.gravity | 0x30;
        this.applyGravity(currentGravity0);
        // The vertical offset is taken from the bottom edge of the given rect.
        this.setYOffset(rect.bottom, false);
    }

    public void positionAt(View anchor) {
        // prepareAnchor runs before anchorRect is read below.
        this.prepareAnchor(anchor);
        if (hasPadding) {
            this.getContentView().setPadding(SystemUtils.dpToPx(9f), SystemUtils.dpToPx(9f), SystemUtils.dpToPx(6f), SystemUtils.dpToPx(9f));
        }

        if (isFixedWidth()) {
            // A fixed-width menu takes its measured width and lines its right edge up near the
            // anchor's right edge. With anchorRect.right 1000, a width of 400 and dpToPx(8f)
            // returning 24, x is 624.
            setWidth(getContentView().getMeasuredWidth());
            // The wide margin shifts the popup 16.5 dp past the anchor's edge instead of 8 dp.
            if (useWideMargin) {
                int finalX = anchorRect.right - getContentView().getMeasuredWidth() + SystemUtils.dpToPx(16.5f);
                showAt(anchor, finalX);
            } else {
                int finalX = anchorRect.right - getContentView().getMeasuredWidth() + SystemUtils.dpToPx(8f);
                showAt(anchor, finalX);
            }
        } else {
            // Otherwise the width comes from the menu_popup_width dimension through
            // getAnchorOffset. x is the anchor's right edge minus that width plus 8 dp.
            showAt(anchor, anchorRect.right - this.getAnchorOffset() + SystemUtils.dpToPx(8f));
        }
    }

    /**
     * measureContent ORs TOP into this value before applying it, so only the horizontal part is
     * chosen here.
     */
    public void setGravity(int newGravity) {
        gravity = newGravity;
    }

    @Override
    protected void notifyDismiss() {
        if (dismissListener != null) dismissListener.onDismiss();
    }

    protected int getAnchorOffset() {
        return resources.getDimensionPixelSize(KuqunResources.DimenRes.menu_popup_width);
    }

    @Override
    protected void populateItems(ArrayList<MenuItemData> menuList) {
        menuContainer.removeAllViews();
        itemsReady = false;
        redTextViews.clear();
        int i, len = menuList.size();
        // One LayoutParams instance is shared by all non-header rows, and it gives each of them
        // the menu_item_height dimension as a fixed height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(KuqunResources.DimenRes.menu_item_height));

        for (i = 0; i < len; ++i) {
            MenuItemData mi = menuList.get(i);
            LinearLayout itemView;

            // A custom row layout takes priority over the per-item header check.
            if (itemLayoutRes != -1) {
                itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(itemLayoutRes, null);
            } else if (KuqunResources.LayoutRes.menu_item_header == mi.getLayoutRes()) {
                itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.menu_item_header, null);
            } else {
                itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.menu_item, null);
            }

            if (hasPadding) {
                itemView.setPadding(SystemUtils.dpToPx(getContext(), 18f), 0, SystemUtils.dpToPx(getContext(), 23.5f), 0);
            }
            // This runs after the hasPadding padding, so when both flags are set the wide-margin
            // values replace it.
            if (useWideMargin) {
                itemView.setPadding(SystemUtils.dpToPx(getContext(), 28f), 0, SystemUtils.dpToPx(getContext(), 23f), 0);
            }

            TextView titleView = (TextView) itemView.findViewById(KuqunResources.IdRes.menu_item_text);
            titleView.setText(mi.getTitle());
            titleView.setPadding(resources.getDimensionPixelSize(KuqunResources.DimenRes.menu_item_text_padding_left), 0, 0, 0);

            Intent intent = mi.getIntent();
            if (intent != null)
                intent.getExtras();

            Drawable icon = mi.getIcon();
            if (icon != null) {
                // Compound drawables need explicit bounds, so the icon's minimum size is used
                // here.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                titleView.setCompoundDrawables(icon, null, null, null);
                if (!useIconText) {
                    ((SkinBasicIconText) titleView).refreshSkin();
                }
            }

            SkinCommonTransBtn mark = (SkinCommonTransBtn) itemView.findViewById(KuqunResources.IdRes.menu_item_mark);
            // In selectable mode every row that has a mark shows it, with the image from
            // getItemBackground. Only the row whose index equals getSelectedIndex gets a selected
            // title.
            if (isSelectable()) {
                if (mark != null) {
                    mark.setVisibility(View.VISIBLE);
                    mark.setImageResource(getItemBackground(i));
                }

                if (getSelectedIndex() == i) {
                    titleView.setSelected(true);
                }
            } else if (mark != null) {
                mark.setVisibility(View.GONE);
            }

            // The click handler reads the MenuItem back from this tag instead of capturing mi.
            itemView.setTag(mi.getMenuItem());

            // Header rows get no fixed height and no click listener here.
            if (KuqunResources.LayoutRes.menu_item_header != mi.getLayoutRes()) {
                itemView.setLayoutParams(lp);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick((MenuItem) v.getTag());
                        }
                        // The item listener is called before any dismissal.
                        if (isDismissOnClick()) dismiss();
                    }
                });
            }
            menuContainer.addView(itemView);
            // A divider follows each non-header row except the last. Three plain rows get two
            // dividers, and a header is never followed by one.
            if (isDividerEnabled() && KuqunResources.LayoutRes.menu_item_header != mi.getLayoutRes() && i != len - 1) {
                menuContainer.addView(createDivider());
            }

            RedTextView redTextView = (RedTextView) itemView.findViewById(KuqunResources.IdRes.menu_item_red_text);
            if (redTextView != null) {
                redTextViews.add(redTextView);
                // The red-dot state and text come from the item, and the MenuItemData is kept as
                // the view's tag.
                redTextView.setRedDot(mi.getRedDotState(), mi.getRedDotText());
                redTextView.setTag(mi);
            }
        }
        itemsReady = true;
    }

    @Override
    protected void onOpened() {
    }

    @Override
    protected void onClosed() {
    }

    @Override
    protected void applyAnimationStyle() {
        setAnimationStyle(KuqunResources.StyleRes.menu_popup_animation);
    }

    protected boolean isDividerEnabled() {
        return dividerEnabled;
    }

    private View createDivider() {
        View line = new View(getContext());
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(0.5f)));
        if (dividerColor != -1) {
            line.setBackgroundColor(getContext().getResources().getColor(dividerColor));
        } else {
            line.setBackgroundColor(SkinManager2.getInstance().getColor(YSSkinColorType.LINE));
        }
        return line;
    }

    /**
     * Default hooks give a transparent mark image, no fixed width, no selected index (-1) and no
     * selection. Subclasses override them to change sizing and row marks.
     */
    protected int getItemBackground(int pos) {
        return android.R.color.transparent;
    }

    public boolean isFixedWidth() {
        return false;
    }

    protected int getSelectedIndex() {
        return -1;
    }

    protected boolean isSelectable() {
        return false;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface ItemClickListener {
        void onItemClick(MenuItem item);
    }
}
