package com.zaltatro.android.kuqun.packprop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.guide.CoinGuideHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.packprop.adapter.SelectPropPageAdapter;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropConstant;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.widget.ViewObserverBinder;

import java.util.List;
import java.util.Locale;

public class PackPropListAdapter extends BaseListAdapter<PackagePropItem> {
    private ColorMatrixColorFilter grayFilter;
    private LayoutInflater inflater;
    private Context context;
    private int selectedPosition = -1;
    private long currentTime;
    private int tabIndex;
    private int pageIndex;
    private boolean colorEnabled = true;
    private boolean highlightSecondary = false;
    private boolean highlighted = false;
    private boolean isMine;
    private GradientDrawable backgroundDrawable;
    private boolean showBadge;

    private int layoutRes;
    private static String TAG = "KuqunPackPropListAdapter";
    SelectPropPageAdapter.OnGiftShowFilter listener;

    public PackPropListAdapter(Context context, boolean isMine) {
        this.context = context;
        this.isMine = isMine;
        inflater = LayoutInflater.from(context);
        layoutRes = isMine ? KuqunResources.LayoutRes.packPropItemMine : KuqunResources.LayoutRes.packPropItem;
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);
    }

    public void setCurrentTime(long timestamp) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "道具面板刷新时间戳:" + timestamp);
        }
        currentTime = timestamp;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setPosition(int tabIndex, int pageIndex) {
        this.tabIndex = tabIndex;
        this.pageIndex = pageIndex;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public void setColorEnabled(boolean colorEnabled) {
        this.colorEnabled = colorEnabled;
    }

    public void setHighlightSecondary(boolean highlightSecondary) {
        this.highlightSecondary = highlightSecondary;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = inflater.inflate(layoutRes, null);
            holder = new ViewHolder(view, isMine, showBadge);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        PackagePropItem data = getItem(position);

        showGiftGuide(data, holder, position);
        if (!colorEnabled) {
            holder.nameView.setTextColor(Color.BLACK);
        }

        if (data != null) {
            holder.nameView.setText(data.getName());
            Glide.with(context).load(data.getIcon())
                    .placeholder(KuqunResources.DrawableRes.propIconDefault).into(holder.icon);
            int count = data.getProp_num();
            if (count > 1) {
                holder.countView.setText(String.format(Locale.CHINA, "", count));
                if (holder.countView.getBackground() == null) {
                    int color = isMine ? KuQunThemeColors.getBackgroundColor(context)
                            : SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
                    Drawable drawable = LevelStyleHelper.createSolidDrawableRaw(color, SystemUtils.dpToPx(6.5f));
                    LevelStyleHelper.setBackgroundCompat(holder.countView, drawable);
                }
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                holder.countView.setVisibility(View.GONE);
            }

            if (showBadge &&
                    data.getStatus() == 1 &&
                    PackagePropConstant.isUsable(data.getType())) {
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setImageResource(KuqunResources.DrawableRes.propInUseTag);
            } else {
                holder.tagIcon.setVisibility(View.GONE);
            }

            if (data.getStatus() == 2) {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText("");
                holder.icon.setColorFilter(grayFilter);
            } else if (PackagePropConstant.isUsable(data.getType())) {
                if (data.getValidtime() != 0) {
                    if (data.getStarttime() == 0) {
                        holder.timeView.setText(PackagePropUtils.formatValidityText(
                                data.getValidtime(), false));
                        holder.timeView.setVisibility(View.VISIBLE);
                    } else {
                        long remainingTime = data.getValidtime() - (currentTime - data.getStarttime());
                        if (remainingTime > 0) {
                            holder.timeView.setText(PackagePropUtils.formatValidityText(
                                    remainingTime, true));
                            holder.timeView.setVisibility(View.VISIBLE);
                        } else {
                            holder.timeView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.timeView.setVisibility(View.GONE);
                }

            } else if (data.getType() == 1) {
                long remainingTime = data.getExpiretime() - currentTime;
                if (remainingTime > 0) {
                    holder.timeView.setText(PackagePropUtils.formatValidityText(
                            remainingTime, true));
                    holder.timeView.setVisibility(View.VISIBLE);
                } else {
                    holder.timeView.setVisibility(View.GONE);
                }
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
            if (data.getStatus() != 2) {
                holder.icon.setColorFilter(null);
            }

            if (PackagePropConstant.isTransformable(data.getType())) {
                PackagePropItem.GiftInfoBean giftInfo = data.getGiftInfoBean();
                if (giftInfo != null) {
                    holder.timeView.setVisibility(View.VISIBLE);
                    String num = String.format("", giftInfo.coins);
                    holder.timeView.setText(KuqunUtilsCommon.getFxCoinText(num, giftInfo.isSingCoinGift()));
                } else {
                    holder.timeView.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(data.getDesc())) {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(data.getDesc());
            }

            if (position == selectedPosition) {
                if (isMine) {
                    if (highlighted) {
                        holder.root.setBackgroundDrawable(buildBackground(true));
                    } else {
                        holder.root.setBackgroundDrawable(null);
                    }
                } else {
                    holder.root.setBackgroundDrawable(buildBackground(true));
                }
            } else {
                holder.root.setBackgroundDrawable(null);
            }

            if (data.getStatus() == 0 && data.getExpiretime() != -1 && !showBadge) {
                long remainingTime = data.getExpiretime() - currentTime;
                if (remainingTime > 0) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(context.getResources().getString(KuqunResources.StringRes.propExpireHint,
                            PackagePropUtils.formatDurationText(remainingTime)));
                } else {
                    holder.statusView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.statusView.setVisibility(View.INVISIBLE);
            }

            if (isMine) {
                holder.statusView.setTextColor(!highlightSecondary ? 0x80FFFFFF :
                        SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
                holder.timeView.setTextColor(0xFFFFB92D);
            } else {
                holder.statusView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
                holder.timeView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET));
            }

        }

        return view;
    }

    private void showGiftGuide(PackagePropItem data, ViewHolder holder, int position) {
        if (null == data || null == holder) {
            return ;
        }
        PackagePropItem.GiftInfoBean bean = data.getGiftInfoBean() ;
        if (null == bean) {
            return ;
        }
        if (!CoinGuideHelper.INSTANCE.canShowGuide()){
            return;
        }
        if (null == listener) {
            return;
        }
        if (!listener.accept(tabIndex, pageIndex, holder.root)) {
            return;
        }
        if (bean.isSingCoinGift()) {
            new ViewObserverBinder().attach(holder.root, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG, "position " + position + " tabIndex " + tabIndex + " pageIndex " + pageIndex);
                    }
                    if (position >= 4) {
                        CoinGuideHelper.INSTANCE.showGiftGuide(holder.root, true);
                    } else {
                        CoinGuideHelper.INSTANCE.showGiftGuide(holder.root, false);
                    }
                }
            });
        }
    }

    public void setListener(SelectPropPageAdapter.OnGiftShowFilter listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public PackagePropItem getSelectedItem() {
        return getItem(selectedPosition);
    }

    private static class ViewHolder {
        private RelativeLayout root;
        private ImageView icon;
        private TextView countView;
        private TextView nameView;
        private TextView timeView;
        private TextView statusView;

        private ImageView tagIcon;

        public ViewHolder(View view, boolean isMine, boolean showBadge) {
            root = (RelativeLayout) view.findViewById(KuqunResources.IdRes.propItemRoot);
            icon = (ImageView) view.findViewById(KuqunResources.IdRes.propIcon);
            nameView = (TextView) view.findViewById(KuqunResources.IdRes.propName);
            timeView = (TextView) view.findViewById(KuqunResources.IdRes.propTime);
            tagIcon = (ImageView) view.findViewById(KuqunResources.IdRes.propTag);
            countView = (TextView) view.findViewById(KuqunResources.IdRes.propCount);
            statusView = (TextView) view.findViewById(KuqunResources.IdRes.propStatus);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
            if (isMine) {
                params.topMargin = showBadge ? LevelStyleHelper.getDefaultTopMargin() : 0;
            } else {
                params.topMargin = showBadge ? LevelStyleHelper.getAltTopMargin() : LevelStyleHelper.getDefaultTopMargin();
            }
        }
    }

    // 选中项背景
    private Drawable buildBackground(boolean show) {
        if (isMine) {
            backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(0x19FFFFFF);
            backgroundDrawable.setCornerRadius(SystemUtils.dpToPx(6.0f));
        } else {
            if (backgroundDrawable == null) {
                backgroundDrawable = new GradientDrawable();
            }
            int color = SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
            backgroundDrawable.setColor(ColorUtils2.withAlphaFraction(color, 0.10f));
            backgroundDrawable.setCornerRadius(SystemUtils.dpToPx(10.0f));
        }
        return backgroundDrawable;
    }

    public void useItem(PackagePropItem item) {
        if (item == null) return;

        int propId = item.getType();
        if (PackagePropConstant.isUsable(propId)) {
            if (PackagePropConstant.isSendable(propId)) {
                //关闭同类型的其他使用中道具
                List<PackagePropItem> list = getDataList();
                for (PackagePropItem p : list) {
                    if (p.getType() == propId && p.getId() != item.getId()
                            && p.getStatus() == 1) {
                        p.setStatus(3);
                    }
                }
            }
            //设置使用状态
            if (item.getStatus() == 0) { //首次使用
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG,
                            "" + item.getId() + " 当前礼物是首次使用，需要设置startTime:" + (int) currentTime);
                }
                int startTime = (int) currentTime;
                item.setStarttime(startTime);
            }
            item.setStatus(1);
        }
        notifyDataSetChanged();
    }

    public void finishUsingItem(PackagePropItem prop) {
        if (prop == null || !PackagePropConstant.isSendable(prop.getType())) {
            return;
        }
        if (prop.getStatus() == 1) {
            prop.setStatus(3);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the item out of the list and keeps the selection on the same item; the caller redraws.
     */
    private void removeData(PackagePropItem item) {
        if (getDataList().indexOf(item) < selectedPosition) {
            selectedPosition--;
        }
        getDataList().remove(item);
    }

    /**
     * 通过item对象进行移除
     *
     * @param currentItem 要移除的item
     * @param cnt         使用数量
     * @param nextItem    重复礼物列表的下一个item
     * @param isCycleGift 是否重复礼物
     * @return true 表示礼物项被移除
     */
    public boolean consumeItem(PackagePropItem currentItem, int cnt, PackagePropItem nextItem, boolean isCycleGift) {
        if (getDataList() == null || !getDataList().contains(currentItem)) {
            return false;
        }
        if (isCycleGift) {
            if (nextItem == null || nextItem.getProp_num() == 0) {
                //选中位置礼物被移除
                if (getDataList().indexOf(currentItem) == selectedPosition) {
                    selectedPosition = -1;
                }
                removeData(currentItem);
                notifyDataSetChanged();
                return true;
            } else {
                //交换数据,但不更新选中位置
                currentItem.replaceData(nextItem);
                notifyDataSetChanged();
            }
        } else {
            boolean repeatable = currentItem.getProp_num() > 1;
            if (!repeatable) {
                if (getDataList().indexOf(currentItem) == selectedPosition) {
                    selectedPosition = -1;
                }
                removeData(currentItem);
                notifyDataSetChanged();
                return true;
            } else {
                int propNum = currentItem.getProp_num();
                if (cnt < propNum) {
                    //发送数量小于礼物数
                    currentItem.setProp_num(propNum - cnt);
                    notifyDataSetChanged();
                } else if (cnt == propNum) {
                    if (getDataList().indexOf(currentItem) == selectedPosition) {
                        selectedPosition = -1;
                    }
                    removeData(currentItem);
                    notifyDataSetChanged();
                    return true;
                }
            }
        }
        return false;
    }

}
