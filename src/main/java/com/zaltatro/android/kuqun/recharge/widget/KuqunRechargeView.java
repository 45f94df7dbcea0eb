/*
 * Shows a title above a three-column grid of RechargePannelBean entries backed by a
 * RechargeAdapter, and forwards both the adapter's selections and title taps to one
 * RechargeListener. setRechargeList can drop custom-input entries, then sizes the grid to fit its
 * rows and hands the list to the adapter; most other public methods forward straight to the
 * adapter. The grid height is computed from the row count unless the last measure pass fixed this
 * view's height exactly, in which case the grid fills it. Skin colors are used only when the XML
 * attribute turns them on.
 */
package com.zaltatro.android.kuqun.recharge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值面板
 */
public class KuqunRechargeView extends LinearLayout implements SkinSupportable {

    /**
     * Read from XML before initViews, which uses it once for the title color and the adapter's
     * skin mode; it also gates updateSkin.
     */
    private boolean useSkinColor = false;

    private TextView titleView;

    private KuqunRecyclerView recyclerView;
    private RechargeAdapter adapter;

    private RechargeListener listener;
    /**
     * Starts at 0, so the setItemHeight call in initViews always reaches the adapter.
     */
    private int itemHeight;
    private GridSpacingDecoration.SpacingConfig spacingConfig;
    private GridSpacingDecoration decoration;
    /** When false, setRechargeList leaves out the custom-input entries of the lists it gets. */
    private boolean customItemVisible = true;

    /**
     * Set by each onMeasure and read by adjustRecyclerHeight; it stays false until the first
     * measure, so lists set before layout get a computed height.
     */
    private boolean isMeasuredExactly = false;
    public KuqunRechargeView(Context context) {
        super(context);
        initViews(context);
    }

    public KuqunRechargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews(context);
    }

    public KuqunRechargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews(context);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null)
            return;
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.kuqun_styleable_recharge_view);
        if (typedArray == null)
            return;

        useSkinColor = typedArray.getBoolean(R.styleable.kuqun_styleable_recharge_view_k_rv_use_skin_color, false);
        typedArray.recycle();
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);

        titleView = new TextView(context);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleLayoutParams);
        addView(titleView);
        setTitle("充值", useSkinColor ? SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT) : Color.parseColor("#333333"),
                14, false);
        setTitleLayout(false, SystemUtils.dip2px(15), SystemUtils.dip2px(11));

        recyclerView = new KuqunRecyclerView(context);
        recyclerView.setOverScrollMode(KuqunRecyclerView.OVER_SCROLL_NEVER);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(listParams);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RechargeAdapter(context, new RechargeAdapter.OnRechargeSelectListener() {
            @Override
            public void onRechargeSelected(RechargePannelBean bean) {
                // The listener is read at selection time, so setListener may be called after
                // construction; with no listener set, selections are dropped.
                if (listener != null) {
                    listener.onRechargeSelected(bean);
                }
            }
        });
        adapter.setSkinEnabled(useSkinColor);

        // The span count of 3 here, in GridLayoutManager and in adjustRecyclerHeight must stay
        // equal, or the computed height will not match the rows.
        spacingConfig = new GridSpacingDecoration.SpacingConfig(3,
                SystemUtils.dip2px(5),
                0,
                SystemUtils.dip2px(5),
                0,
                SystemUtils.dip2px(5),
                SystemUtils.dip2px(10));

        decoration = new GridSpacingDecoration(spacingConfig);

        recyclerView.addItemDecoration(decoration);


        // Needs spacingConfig, built just above, so the title's left edge lines up with the grid's
        // left edge spacing.
        applyTitleMargin();

        addView(recyclerView);
        setItemHeight(SystemUtils.dip2px(65));


        recyclerView.setAdapter(adapter);
    }

    public void setSelectedIndex(int selectedIndex) {
        if (adapter != null)
            adapter.setTheme(selectedIndex);
    }

    public void setListener(RechargeListener listener) {
        this.listener = listener;
    }

    public void setTitle(String text, int textColor, float textSize, boolean isBold) {
        if (titleView == null)
            return;

        titleView.setText(text);
        titleView.setTextColor(textColor);
        titleView.setTextSize(textSize);
        if (isBold) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void setTitleVisible(boolean visible) {
        if (titleView == null)
            return;

        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleLayout(boolean centerHorizontal, int topMargin, int bottomMargin) {
        if (titleView == null)
            return;

        LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        // Edits the title's current params in place; the left margin is left to applyTitleMargin.
        layoutParams.gravity = centerHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.topMargin = topMargin;

    }

    private void applyTitleMargin() {
        if (titleView == null)
            return;

        LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        layoutParams.leftMargin = spacingConfig.edgeLeft;
    }

    public void setRechargeList(List<RechargePannelBean> paramsList) {
        if (!customItemVisible && paramsList != null) {
            List<RechargePannelBean> shown = new ArrayList<>();
            for (RechargePannelBean bean : paramsList) {
                // Null entries are kept, because only a non-null bean can report isCustomInput.
                if (bean == null || !bean.isCustomInput()) {
                    shown.add(bean);
                }
            }
            paramsList = shown;
        }
        // A null or empty list, including one the filter emptied, changes nothing, so the old
        // items and height stay.
        if (adapter != null && ListUtils.isNotEmpty(paramsList)) {
            adjustRecyclerHeight(paramsList.size());
            adapter.setItems(paramsList);
        }
    }

    public void setCustomItemVisible(boolean visible) {
        // Affects only later setRechargeList calls; items already shown are not filtered again.
        customItemVisible = visible;
    }

    /**
     * 设置预选项
     */
    public void setPreselectIndex(int index) {
        if (adapter != null)
            adapter.selectItem(index);
    }

    public void selectItem(RechargePannelBean bean) {
        if (adapter != null)
            adapter.selectBean(bean);
    }

    public void setFocusIndex(int index) {
        if (adapter != null)
            adapter.selectFirstOfType(index);
    }

    public void updateItem(RechargePannelBean bean) {
        if (bean != null) {
            if (adapter != null)
                adapter.replaceCustomInput(bean);
        }
    }

    public void clearSelection() {
        if (adapter != null)
            adapter.clearCustomInput();
    }

    public void setItemHeight(int height) {
        // Repeated equal values are skipped; the grid height is not recomputed here, only on the
        // next setRechargeList.
        if (height != itemHeight) {
            itemHeight = height;
            if (adapter != null) {
                adapter.setItemHeight(height);
            }
        }
    }

    public void setTitleAction(final String action) {
        if (titleView != null) {
            if (TextUtils.isEmpty(action)) {
                // Removing both the arrow and the listener makes the title plain again for an
                // empty or null action.
                titleView.setCompoundDrawables(null,null,null,null);
                titleView.setOnClickListener(null);
            } else {
                // mutate gives this drawable its own state, so the color filter does not tint
                // other users of the same resource; the arrow always uses the skin's secondary
                // text color, even without useSkinColor.
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.kuqun_ic_arrow_right).mutate();
                drawable.setColorFilter(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT), PorterDuff.Mode.SRC_ATOP);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                titleView.setCompoundDrawablePadding(SystemUtils.dip2px(5));
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTitleClick(action);
                        }
                    }
                });
            }
        }
    }

    private void adjustRecyclerHeight(int size) {
        if (recyclerView != null) {
            if (!isMeasuredExactly) {
                int spanCount = 3;
                // Rows are rounded up: 7 items make ceil(7/3) = 3 rows, so the height is 3 item
                // heights plus firstRowTop, lastRowBottom and two innerTop gaps; a single row gets
                // no inner gap.
                int line = (int)Math.ceil(size / (double) spanCount);
                int recyclerHeight = itemHeight * line + spacingConfig.firstRowTop + spacingConfig.lastRowBottom + (line > 1 ? (line - 1) * spacingConfig.innerTop : 0);
                recyclerView.getLayoutParams().height = recyclerHeight;
            } else {
                // An exactly measured view lets the grid fill the remaining height instead.
                recyclerView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only recorded here; it takes effect on the next setRechargeList, which reads it in
        // adjustRecyclerHeight.
        isMeasuredExactly = heightMode == MeasureSpec.EXACTLY;
    }

    @Override
    public void updateSkin() {
        // Does nothing when skin colors are off, so the title keeps the color chosen at
        // construction.
        if (useSkinColor) {
            int titleColor = SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT);
            titleView.setTextColor(titleColor);
            if (adapter != null)
                adapter.refreshSkin();
        }
    }

    public interface RechargeListener {
        void onRechargeSelected(RechargePannelBean recharge);

        void onTitleClick(String action);
    }

    public List<RechargePannelBean> getRechargeList() {
        if (adapter != null) {
            // Returns what the adapter holds, which is the filtered list when custom entries were
            // hidden; it returns null only when there is no adapter.
            return adapter.getItems();
        }
        return null;
    }
}
