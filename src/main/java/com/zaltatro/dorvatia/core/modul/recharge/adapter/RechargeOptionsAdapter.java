package com.zaltatro.dorvatia.core.modul.recharge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.recharge.entity.RechargeOptionsEntity;
import com.zaltatro.dorvatia.core.modul.recharge.helper.RechargeParamHelper;
import com.zaltatro.dorvatia.core.widget.EditTextCursorView;
import com.zaltatro.dorvatia.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class RechargeOptionsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<RechargeOptionsEntity> entries;
    private boolean isDarkStyle;
    private OnOptionSelectedListener listener;
    private RechargeOptionsEntity mCustomEntry;
    private boolean sourceFlag;
    private final int[] moneyOptions = {10, 30, 100, 300, 600};
    private final int[] coinOptions = {1000, 3000, 10000, 30000, 60000};
    private int selectedPosition = 0;
    private boolean showFirstPack = true;

    public interface OnOptionSelectedListener {
        void onOptionSelected(RechargeOptionsEntity rechargeOptionsEntity, int position);
    }

    public RechargeOptionsAdapter(Context context, OnOptionSelectedListener onOptionSelectedListener, boolean sourceFlag, boolean isDarkStyle) {
        ArrayList arrayList = new ArrayList();
        this.entries = arrayList;
        this.context = context;
        this.listener = onOptionSelectedListener;
        this.sourceFlag = sourceFlag;
        this.isDarkStyle = isDarkStyle;
        int i = 0;
        while (true) {
            int[] moneyArray = this.moneyOptions;
            if (i < moneyArray.length) {
                RechargeOptionsEntity rechargeOptionsEntity = new RechargeOptionsEntity();
                rechargeOptionsEntity.coins = this.coinOptions[i];
                rechargeOptionsEntity.money = moneyArray[i];
                this.entries.add(rechargeOptionsEntity);
                i++;
            } else {
                // The last entry is the custom amount option
                RechargeOptionsEntity rechargeOptionsEntity2 = new RechargeOptionsEntity();
                this.mCustomEntry = rechargeOptionsEntity2;
                rechargeOptionsEntity2.localType = 1;
                this.mCustomEntry.showCoustomText = true;
                this.entries.add(this.mCustomEntry);
                return;
            }
        }
    }

    public OptionViewHolder createOptionViewHolder(ViewGroup viewGroup, int viewType) {
        OptionViewHolder optionViewHolder = new OptionViewHolder(LayoutInflater.from(this.context).inflate(ResourceIds.layout.recharge_option_item, (ViewGroup) null, false));
        optionViewHolder.container.setOnClickListener(this);
        return optionViewHolder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindOptionViewHolder((OptionViewHolder) viewHolder, i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createOptionViewHolder(viewGroup, i);
    }

    public void bindOptionViewHolder(OptionViewHolder optionViewHolder, int i) {
        RechargeOptionsEntity rechargeOptionsEntity = this.entries.get(i);
        if (rechargeOptionsEntity == null) {
            return;
        }
        if (rechargeOptionsEntity.localType == 1 && rechargeOptionsEntity.money == 0) {
            optionViewHolder.customHint.setVisibility(View.VISIBLE);
            optionViewHolder.presentView.setVisibility(View.GONE);
            optionViewHolder.tagView.setVisibility(View.GONE);
            optionViewHolder.coinsView.setVisibility(View.GONE);
            optionViewHolder.moneyView.setVisibility(View.GONE);
        } else {
            optionViewHolder.customHint.setVisibility(View.GONE);
            optionViewHolder.coinsView.setVisibility(View.VISIBLE);
            optionViewHolder.moneyView.setVisibility(View.VISIBLE);
            RechargeOptionsEntity.RechargeOptionsPresentEntity present = rechargeOptionsEntity.getPresent("coin");
            if (present != null && !TextUtils.isEmpty(present.text)) {
                optionViewHolder.presentView.setText(StringUtils2.formatText(present.text));
                optionViewHolder.presentView.setVisibility(View.VISIBLE);
                optionViewHolder.container.setPadding(0, DisplayUtils.dip2px(this.context, 10.0f), 0, 0);
            } else {
                optionViewHolder.container.setPadding(0, DisplayUtils.dip2px(this.context, 0.0f), 0, 0);
                optionViewHolder.presentView.setVisibility(View.GONE);
            }
            RechargeOptionsEntity.RechargeOptionsPresentEntity present2 = rechargeOptionsEntity.getPresent("littleLottery");
            RechargeOptionsEntity.RechargeOptionsPresentEntity present3 = rechargeOptionsEntity.getPresent("lottery");
            RechargeOptionsEntity.RechargeOptionsPresentEntity present4 = rechargeOptionsEntity.getPresent("");
            RechargeOptionsEntity.RechargeOptionsPresentEntity present5 = rechargeOptionsEntity.getPresent("rechargeGashapon");
            RechargeOptionsEntity.RechargeOptionsPresentEntity firstRechargePack = rechargeOptionsEntity.getFirstRechargePack();
            if (!this.showFirstPack && firstRechargePack != null) {
                optionViewHolder.tagView.setVisibility(View.VISIBLE);
                optionViewHolder.tagView.setText(StringUtils2.formatText(firstRechargePack.text));
                optionViewHolder.tagView.setBackgroundResource(ResourceIds.drawable.recharge_option_tag_bg);
                optionViewHolder.tagView.getBackground().setColorFilter(ColorUtils2.parseColorOrDefault("", 0), PorterDuff.Mode.MULTIPLY);
            } else if (present3 != null && !TextUtils.isEmpty(present3.text)) {
                optionViewHolder.tagView.setVisibility(View.VISIBLE);
                optionViewHolder.tagView.setText(StringUtils2.formatText(present3.text));
                optionViewHolder.tagView.setBackgroundResource(ResourceIds.drawable.recharge_option_tag_bg);
                optionViewHolder.tagView.getBackground().setColorFilter(Color.parseColor(""), PorterDuff.Mode.MULTIPLY);
            } else if (present2 != null && !TextUtils.isEmpty(present2.text)) {
                optionViewHolder.tagView.setVisibility(View.VISIBLE);
                optionViewHolder.tagView.setText(StringUtils2.formatText(present2.text));
                optionViewHolder.tagView.setBackgroundResource(ResourceIds.drawable.recharge_option_tag_bg);
                optionViewHolder.tagView.getBackground().setColorFilter(Color.parseColor(""), PorterDuff.Mode.MULTIPLY);
            } else if (FAConstant.isPresentTagEnabled() && present4 != null && !TextUtils.isEmpty(present4.text)) {
                optionViewHolder.tagView.setVisibility(View.VISIBLE);
                optionViewHolder.tagView.setText(StringUtils2.formatText(present4.text));
                optionViewHolder.tagView.setBackgroundResource(ResourceIds.drawable.recharge_option_tag_bg);
                optionViewHolder.tagView.getBackground().setColorFilter(ColorUtils2.parseColorOrDefault("", 0), PorterDuff.Mode.MULTIPLY);
            } else if (present5 != null && !TextUtils.isEmpty(present5.text)) {
                optionViewHolder.tagView.setVisibility(View.VISIBLE);
                optionViewHolder.tagView.setText(StringUtils2.formatText(present5.text));
                optionViewHolder.tagView.setBackgroundResource(ResourceIds.drawable.recharge_option_tag_bg);
                optionViewHolder.tagView.getBackground().setColorFilter(ColorUtils2.parseColorOrDefault("", 0), PorterDuff.Mode.MULTIPLY);
            } else {
                optionViewHolder.tagView.setVisibility(View.GONE);
            }
            optionViewHolder.coinsView.setText(rechargeOptionsEntity.coins + (this.isDarkStyle ? "" : ""));
            optionViewHolder.moneyView.setText(String.format("", Long.valueOf(rechargeOptionsEntity.money)));
        }
        optionViewHolder.container.setTag(Integer.valueOf(i));
        optionViewHolder.tagView.setTag(Integer.valueOf(i));
        if (this.selectedPosition == i) {
            int primaryColor = this.isDarkStyle ? ResourceIds.color.recharge_selected_primary_dark : ResourceIds.color.recharge_selected_primary;
            int secondaryColor = this.isDarkStyle ? ResourceIds.color.recharge_selected_secondary_dark : ResourceIds.color.recharge_selected_secondary;
            optionViewHolder.coinsView.setTextColor(this.context.getResources().getColor(primaryColor));
            optionViewHolder.customHint.setTextColor(this.context.getResources().getColor(primaryColor));
            optionViewHolder.presentView.setTextColor(this.context.getResources().getColor(secondaryColor));
            optionViewHolder.moneyView.setTextColor(this.context.getResources().getColor(secondaryColor));
            if (rechargeOptionsEntity.localType == 1 && rechargeOptionsEntity.money > 0) {
                optionViewHolder.editCursor.startCursor();
            } else {
                optionViewHolder.editCursor.stopCursor();
            }
        } else {
            optionViewHolder.customHint.setTextColor(this.context.getResources().getColor(ResourceIds.color.recharge_unselected_secondary));
            optionViewHolder.coinsView.setTextColor(this.context.getResources().getColor(ResourceIds.color.recharge_unselected_primary));
            optionViewHolder.presentView.setTextColor(this.context.getResources().getColor(ResourceIds.color.recharge_unselected_secondary));
            optionViewHolder.moneyView.setTextColor(this.context.getResources().getColor(ResourceIds.color.recharge_unselected_secondary));
            optionViewHolder.editCursor.stopCursor();
        }
        optionViewHolder.container.setSelected(this.selectedPosition == i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.entries.size();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == ResourceIds.id.recharge_option_container) {
            int intValue = ((Integer) view.getTag()).intValue();
            if (this.entries.size() <= intValue) {
                return;
            }
            this.selectedPosition = intValue;
            notifyDataSetChanged();
            OnOptionSelectedListener onOptionSelectedListener = this.listener;
            if (onOptionSelectedListener != null) {
                RechargeOptionsEntity rechargeOptionsEntity = this.entries.get(this.selectedPosition);
                if (rechargeOptionsEntity != null) {
                    if (rechargeOptionsEntity.localType == 0) {
                        StatisticsEvents.onEvent(this.context, FAStatisticsKey.fx_recharge_money_click.getKey(), RechargeParamHelper.getSourceParam(this.sourceFlag), String.valueOf(rechargeOptionsEntity.money));
                    }
                    this.listener.onOptionSelected(rechargeOptionsEntity, intValue);
                }
            }
        }
    }

    public void setOptions(List<RechargeOptionsEntity> list) {
        if (list != null && list.size() > 0) {
            this.entries.clear();
            this.entries.addAll(list);
            this.entries.add(this.mCustomEntry);
            notifyDataSetChanged();
        }
    }

    public void setCustomMoney(long money) {
        this.mCustomEntry.money = money;
        RechargeOptionsEntity rechargeOptionsEntity = this.mCustomEntry;
        rechargeOptionsEntity.coins = money * 100;
        rechargeOptionsEntity.presentList = null;
        rechargeOptionsEntity.firstRechargePack = null;
        rechargeOptionsEntity.showCoustomText = false;
        notifyDataSetChanged();
    }

    public void selectCustomMoney(long money) {
        this.selectedPosition = this.entries.size() - 1;
        setCustomMoney(money);
    }

    public void setCustomOption(RechargeOptionsEntity rechargeOptionsEntity) {
        if (rechargeOptionsEntity == null) {
            return;
        }
        this.mCustomEntry.money = rechargeOptionsEntity.money;
        this.mCustomEntry.coins = rechargeOptionsEntity.coins;
        this.mCustomEntry.presentList = rechargeOptionsEntity.presentList;
        this.mCustomEntry.firstRechargePack = rechargeOptionsEntity.firstRechargePack;
        this.mCustomEntry.showCoustomText = false;
        notifyDataSetChanged();
    }

    public RechargeOptionsEntity getSelectedEntry() {
        if (this.selectedPosition < this.entries.size()) {
            return this.entries.get(this.selectedPosition);
        }
        return null;
    }

    public boolean isCustomSelected() {
        List<RechargeOptionsEntity> list = this.entries;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (this.entries.get(i).localType == 1 && this.selectedPosition == i) {
                    return true;
                }
            }
        }
        return false;
    }

    public void selectByMoney(long money) {
        List<RechargeOptionsEntity> list = this.entries;
        if (list == null || money < 0) {
            return;
        }
        RechargeOptionsEntity rechargeOptionsEntity = null;
        int size = list.size();
        int customIndex = -1;
        for (int index = 0; index < size; index++) {
            RechargeOptionsEntity rechargeOptionsEntity2 = this.entries.get(index);
            if (money == rechargeOptionsEntity2.money) {
                this.selectedPosition = index;
                return;
            } else if (rechargeOptionsEntity2.localType == 1) {
                customIndex = index;
                rechargeOptionsEntity = rechargeOptionsEntity2;
            }
        }
        if (customIndex >= 0) {
            rechargeOptionsEntity.money = money;
            rechargeOptionsEntity.coins = rechargeOptionsEntity.money * 100;
            this.selectedPosition = customIndex;
        }
    }

    public void selectCoinsAtLeast(long coins) {
        if (isInvalidCoins(coins)) {
            return;
        }
        List<RechargeOptionsEntity> list = this.entries;
        if (coins <= list.get(list.size() - 2).coins) {
            for (int i = 0; i < this.entries.size(); i++) {
                if (coins <= this.entries.get(i).coins) {
                    this.selectedPosition = i;
                    return;
                }
            }
            return;
        }
        selectCustomMoney(coinsToMoney(coins));
    }

    public boolean isAboveMaxCoins(long coins) {
        return !isInvalidCoins(coins) && coins > this.entries.get(this.entries.size() - 2).coins;
    }

    // Amounts not divisible by 10000 coins are rounded up to the next 100-money step
    public long coinsToMoney(long coins) {
        if (isInvalidCoins(coins)) {
            return 0L;
        }
        return coins % 10000 != 0 ? (long) ((Math.floor(coins / 10000) + 1.0d) * 100.0d) : coins / 100;
    }

    public void setShowFirstPack(boolean show) {
        this.showFirstPack = show;
    }

    private boolean isInvalidCoins(long coins) {
        return this.entries == null || coins < 0 || this.entries.size() <= 1;
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView coinsView;
        LinearLayout container;
        TextView customHint;
        EditTextCursorView editCursor;
        TextView moneyView;
        TextView presentView;
        TextView tagView;

        public OptionViewHolder(View view) {
            super(view);
            this.coinsView = (TextView) view.findViewById(ResourceIds.id.recharge_option_coins);
            this.moneyView = (TextView) view.findViewById(ResourceIds.id.recharge_option_money);
            this.tagView = (TextView) view.findViewById(ResourceIds.id.recharge_option_tag);
            this.customHint = (TextView) view.findViewById(ResourceIds.id.recharge_option_custom_hint);
            this.presentView = (TextView) view.findViewById(ResourceIds.id.recharge_option_present);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(ResourceIds.id.recharge_option_container);
            this.container = linearLayout;
            linearLayout.setBackgroundResource(RechargeOptionsAdapter.this.isDarkStyle ? ResourceIds.drawable.recharge_option_bg_dark : ResourceIds.drawable.recharge_option_bg);
            this.editCursor = (EditTextCursorView) view.findViewById(ResourceIds.id.recharge_option_edit_cursor);
        }
    }
}
