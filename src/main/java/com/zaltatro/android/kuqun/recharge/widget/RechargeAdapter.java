/*
 * Backs a recharge option list in a RecyclerView: items are kept in the adapter's own list and
 * each is shown either as a coin cell or, for a custom-input bean with no amount, as an input
 * cell. Selection is a single index, and clicks on a cell's selector view go through selectItem,
 * which restyles visible holders and reports the bean to the listener. Colours depend on the theme
 * (1 or any other) and on whether skin colours are enabled. Selector backgrounds are state-list
 * drawables built from those settings, so setTheme and refreshSkin rebuild them for visible rows
 * before rebinding. The refresh helpers need the adapter attached to a RecyclerView first.
 */
package com.zaltatro.android.kuqun.recharge.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RechargePannelBean> items = new ArrayList<>();
    /**
     * -1 means nothing is selected; getItem returns null for it.
     */
    private int selectedPosition = -1;
    private OnRechargeSelectListener listener;
    private Context context;
    private String placeholder = "";
    // 1: 默认主题，其余为另一套配色
    private int theme = 1;
    /**
     * When true, text and line colours come from SkinManager2; otherwise fixed defaults are used.
     */
    private boolean skinEnabled;
    private int lineColor;
    /**
     * Set in onAttachedToRecyclerView; until then refreshSelection and refreshBackgrounds do
     * nothing.
     */
    private RecyclerView recyclerView;
    /**
     * Stays 0 until setItemHeight is called, and every bind writes this value into the item's
     * layout height as it is.
     */
    private int itemHeight;

    public RechargeAdapter(Context context, OnRechargeSelectListener listener) {
        this.context = context;
        this.listener = listener;
        lineColor = Color.parseColor("#14000000");
    }

    public void setItemHeight(int height) {
        itemHeight = height;
        notifyDataSetChanged();
    }

    public void setSkinEnabled(boolean enable) {
        skinEnabled = enable;
    }

    /**
     * Only stores the index; views change on the next bind, or through selectItem, which also
     * restyles visible rows.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * The beans are copied into the adapter's own list, so later changes to the caller's list
     * don't show here, but the bean objects themselves are shared.
     */
    public void setItems(List<RechargePannelBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setTheme(int theme) {
        this.theme = theme;
        refreshBackgrounds();
        notifyDataSetChanged();
    }

    /**
     * After a skin change: visible backgrounds are rebuilt, then the full rebind updates text
     * colours.
     */
    public void refreshSkin() {
        refreshBackgrounds();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        RechargePannelBean bean = getItem(position);
        // A custom-input bean shows the input cell only while its rmb is 0. Once
        // replaceCustomInput puts in a bean with an amount, that row is drawn as a coin cell, and
        // clearCustomInput turns it back.
        return bean != null && bean.isCustomInput() && bean.getRmb() == 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.recharge_custom_input_item, parent, false);
            return new CustomInputViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.recharge_coin_item, parent, false);
            return new CoinViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        if (h instanceof CoinViewHolder) {
            RechargePannelBean bean = items.get(position);
            // The height is rewritten only when it differs from itemHeight, so recycled views end
            // up with the current size.
            if (h.itemView.getLayoutParams().height != itemHeight) {
                h.itemView.getLayoutParams().height = itemHeight;
            }
            if (bean != null) {
                CoinViewHolder holder = (CoinViewHolder) h;
                // Passes whether the coin count reaches 10000000 to the coin view's text sizing.
                holder.coinView.setTextSizeByState(bean.getCoins() >= 10000000L);
                holder.coinView.setCoinText(String.valueOf(bean.getCoins()), theme);
                holder.priceText.setText(String.format("¥%d", bean.getRmb()));
                boolean showIcon = theme == 1 &&
                        !TextUtils.isEmpty(bean.getIcon());
                // INVISIBLE keeps the icon's space so cells line up. The icon and the tip are
                // shown only under theme 1 and only when their text is non-empty.
                holder.iconView.setVisibility(showIcon ? View.VISIBLE : View.INVISIBLE);
                if (showIcon) {
                    Glide.with(context).load(bean.getIcon()).into(holder.iconView);
                }
                if (theme == 1) {
                    String activityTipsText = bean.getActivityTipsText();
                    if (!TextUtils.isEmpty(activityTipsText)) {
                        holder.tipText.setText(bean.getActivityTipsText());
                    }
                    holder.tipText.setVisibility(TextUtils.isEmpty(activityTipsText) ? View.GONE : View.VISIBLE);
                } else {
                    holder.tipText.setVisibility(View.GONE);
                }
            }
            // Selection styling and the click tag are applied even when the bean is null. The tag
            // is reset on every bind, so it follows the holder's current position.
            CoinViewHolder holder = (CoinViewHolder) h;
            bindCoinSelection(holder, position == selectedPosition);
            holder.selectorView.setTag(position);
            holder.selectorView.setOnClickListener(clickListener);
        } else if (h instanceof CustomInputViewHolder) {
            if (h.itemView.getLayoutParams().height != itemHeight) {
                h.itemView.getLayoutParams().height = itemHeight;
            }
            CustomInputViewHolder holder = (CustomInputViewHolder) h;
            bindCustomSelection(holder, position == selectedPosition);
            holder.selectorView.setTag(position);
            holder.selectorView.setOnClickListener(clickListener);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position stored on the selector view by onBindViewHolder.
            int position = (int) v.getTag();
            selectItem(position);
        }
    };

    /**
     * The selection is applied to visible rows at once. The listener gets getItem(position), which
     * is null for an out-of-range index.
     */
    public void selectItem(int position) {
        setSelectedPosition(position);
        refreshSelection();
        if (listener != null) {
            listener.onRechargeSelected(getItem(position));
        }
    }

    // type 0: 不选, 1: 首充项, 2: 大额项
    public void selectFirstOfType(int type) {
        // Scans in list order and selects the first match. Types other than 1 and 2, or no match,
        // leave the selection and the listener untouched.
        if (type == 0) {
            return;
        }
        int finalIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            RechargePannelBean bean = items.get(i);
            if ((type == 1 && bean.isFirstRecharge())
                    || (type == 2 && bean.isLargeDERecharge())) {
                finalIndex = i;
                break;
            }
        }
        if (finalIndex != -1) {
            selectItem(finalIndex);
        }
    }

    /**
     * Only the first custom-input entry is swapped. selectedPosition is kept, so if that cell was
     * selected the new bean stays selected without the listener being told.
     */
    public void replaceCustomInput(RechargePannelBean bean) {
        if (bean == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            RechargePannelBean item = items.get(i);
            if (item != null && item.isCustomInput()) {
                items.set(i, bean);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 清除自定义输入框内容.
     */
    public void clearCustomInput() {
        for (int i = 0; i < items.size(); i++) {
            RechargePannelBean item = items.get(i);
            // Only a custom-input bean holding an amount is reset. Zeroing rmb changes the shared
            // bean in place and makes getItemViewType return the input cell again once
            // notifyItemChanged rebinds it.
            if (item != null && item.isCustomInput() && item.getRmb() > 0L) {
                item.setCoins(0L);
                item.setRmb(0L);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private void refreshSelection() {
        if (recyclerView != null) {
            // findViewHolderForAdapterPosition returns null for rows it has no holder for. Those
            // rows take their selection from selectedPosition when they are next bound.
            for (int i = 0; i < getItemCount(); i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof CoinViewHolder) {
                    CoinViewHolder coinHolder = (CoinViewHolder) holder;
                    bindCoinSelection(coinHolder, i == selectedPosition);
                }
                if (holder instanceof CustomInputViewHolder) {
                    CustomInputViewHolder inputHolder = (CustomInputViewHolder) holder;
                    bindCustomSelection(inputHolder, i == selectedPosition);
                }
            }
        }
    }

    private void bindCoinSelection(CoinViewHolder coinHolder, boolean isSelected) {
        if (isSelected) {
            int color = theme == 1 ?
                    0xffff8b5e : 0xffff6caa;
            coinHolder.coinView.setTextColor(color);
            coinHolder.priceText.setTextColor(color);
        } else {
            // Selected text uses the theme accent; unselected text uses the skin's primary and
            // secondary text colours or fixed greys.
            int color = skinEnabled ? SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT) :
                    Color.parseColor("#333333");
            coinHolder.coinView.setTextColor(color);
            color = skinEnabled ? SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT) :
                    Color.parseColor("#888888");
            coinHolder.priceText.setTextColor(color);
        }
        // Toggling the selected state switches the state-list background made by
        // createStateBackground.
        coinHolder.selectorView.setSelected(isSelected);
    }

    private void bindCustomSelection(CustomInputViewHolder customHolder, boolean isSelected) {
        if (isSelected) {
            int color = theme == 1 ?
                    0xffff8b5e : 0xffff6caa;
            customHolder.labelText.setTextColor(color);
        } else {
            int color = skinEnabled ? SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT) :
                    Color.parseColor("#888888");
            customHolder.labelText.setTextColor(color);
        }
        customHolder.selectorView.setSelected(isSelected);
    }

    public RechargePannelBean getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Returns the adapter's own list, so edits made through it skip the notify calls.
     */
    public List<RechargePannelBean> getItems() {
        return items;
    }

    public void selectBean(RechargePannelBean selectedBean) {
        if (selectedBean != null) {
            // indexOf matches by equals, and a bean not in the list gives -1, which clears the
            // selection. The listener is not called here, and every row is rebound.
            int index = items.indexOf(selectedBean);
            if (index != selectedPosition) {
                setSelectedPosition(index);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    class CoinViewHolder extends RecyclerView.ViewHolder {
        private KuqunCoinItemView coinView;
        private TextView priceText;
        private View itemView;
        private View selectorView;
        private TextView tipText;
        private ImageView iconView;

        public CoinViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(KuqunResources.IdRes.coin_icon);
            coinView = itemView.findViewById(KuqunResources.IdRes.coin_view);
            coinView.setBold(true);
            priceText = itemView.findViewById(KuqunResources.IdRes.coin_price);
            selectorView = itemView.findViewById(KuqunResources.IdRes.coin_selector);
            tipText = itemView.findViewById(KuqunResources.IdRes.coin_tip);

            float radius = SystemUtils.dpToPx(11.0F), mini = SystemUtils.dpToPx(10.0F);
            float[] topR = new float[]{mini, mini, radius, radius, radius, radius, 0, 0};
            int[] colors = new int[]{0xffffbd47, 0xffff6800};
            // The tip badge gradient is fixed and does not follow the theme or the skin.
            LevelStyleHelper.setBackgroundGradientRadii(tipText, 3, colors, topR);
            // The background uses the theme and skin in effect when the holder is created;
            // refreshBackgrounds replaces it later.
            LevelStyleHelper.setBackgroundCompat(selectorView, createStateBackground(this.itemView.getContext()));
        }
    }

    class CustomInputViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView labelText;
        private View selectorView;

        public CustomInputViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            labelText = itemView.findViewById(KuqunResources.IdRes.custom_input_label);
            selectorView = itemView.findViewById(KuqunResources.IdRes.custom_input_selector);
            LevelStyleHelper.setBackgroundCompat(selectorView, createStateBackground(this.itemView.getContext()));
        }
    }

    private StateListDrawable createStateBackground(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The two states exclude each other, so the order of the entries doesn't change which one
        // applies.
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, createBackground(context, false));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, createBackground(context, true));
        return stateListDrawable;
    }

    private Drawable createBackground(Context context, boolean isSelected) {
        if (!isSelected) {
            int color = skinEnabled ? SkinManager2.getInstance().getColor(YSSkinColorType.LINE) :
                    lineColor;
            return LevelStyleHelper.createSolidDrawable(color, 6.0F);
        }
        int borderColor = theme == 1 ?
                0xffff8b5e : 0xffff6caa;
        // The selected fill is the accent at 10% alpha with a stroke of width 2.0 in the full
        // accent. The unselected background is a solid fill in the line colour. Both use a radius
        // value of 6.0.
        return LevelStyleHelper.createRoundedStrokeDrawable(ColorUtils2.withAlphaFraction(borderColor, 0.1f), 6.0F, borderColor, 2.0F);
    }

    public void refreshBackgrounds() {
        // Replaces backgrounds only for holders found at each position; holders it doesn't find
        // keep the drawables made when they were created.
        if (recyclerView != null) {
            for (int i = 0; i < getItemCount(); i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof CoinViewHolder) {
                    CoinViewHolder coinHolder = (CoinViewHolder) holder;
                    bindCoinSelection(coinHolder, i == selectedPosition);
                    LevelStyleHelper.setBackgroundCompat(coinHolder.selectorView, createStateBackground(recyclerView.getContext()));
                }
                if (holder instanceof CustomInputViewHolder) {
                    CustomInputViewHolder inputHolder = (CustomInputViewHolder) holder;
                    bindCustomSelection(inputHolder, i == selectedPosition);
                    LevelStyleHelper.setBackgroundCompat(inputHolder.selectorView, createStateBackground(recyclerView.getContext()));
                }
            }
        }
    }

    /**
     * Called from selectItem, possibly with null when the index is out of range.
     */
    public interface OnRechargeSelectListener {
        void onRechargeSelected(RechargePannelBean item);
    }
}
