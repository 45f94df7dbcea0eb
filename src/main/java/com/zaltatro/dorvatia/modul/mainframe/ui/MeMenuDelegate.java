/*
 * Builds the rows of a menu list inside a LinearLayout supplied through bindView. addItems turns
 * each CommonItemEntity into a MeCommonItemLayout, fills in title, icon, description, label and
 * visibility, and can pick a rounded background from the row's visible neighbours. It then appends
 * the row and indexes it by key in layoutMap, which setItemVisible, setItemBadge and getItemLayout
 * use later. Clicks and long clicks are forwarded with the item key to a MenuItemListener, and a
 * guide animation may play on a row until it has finished once.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.listener.FASVGAAnimListener;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.widget.svga.FASVGAImageView;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.entity.CommonItemEntity;
import com.zaltatro.dorvatia.modul.mainframe.widget.MeCommonItemLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我tab 内容页【菜单列表】部分 UI 的 delegate。
 */
public class MeMenuDelegate extends Delegate {

    /**
     * Set only when bindView receives a LinearLayout; while it is null, addItems does nothing.
     */
    private LinearLayout container;
    private MenuItemListener itemListener;
    /**
     * Maps item key to row. A repeated key replaces the earlier entry while both rows stay in the
     * container, so later lookups reach only the newest row.
     */
    private Map<String, MeCommonItemLayout> layoutMap = new HashMap<String, MeCommonItemLayout>();
    private Map<String, View> viewMap = new HashMap<String, View>();


    public MeMenuDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);
        if (contentView == null) {
            return;
        }
        // Any other view type leaves container unchanged, possibly still null.
        if (contentView instanceof LinearLayout) {
            container = (LinearLayout) contentView;
        }
        if (container == null) {
            return;
        }

    }

    public void addItems(List<CommonItemEntity> leftList) {
        // Adds rows without computing neighbour-based backgrounds.
        addItems(leftList,false);
    }
    /**
     * 去设置【我】tab 内容页展示项的数据内容。
     */
    public void addItems(List<CommonItemEntity> leftList, boolean calculateExtinction) {
        if (container == null) {
            return;
        }
        if (leftList != null && leftList.size() > 0) {
            for (int i = 0; i < leftList.size(); i++) {
                final CommonItemEntity item = leftList.get(i);
                final MeCommonItemLayout itemLayout = new MeCommonItemLayout(getContext2());
                itemLayout.setTitle(item.getTitle());
                // The loop count of 3 applies only if a guide animation actually starts.
                playGuideAnimation(itemLayout, item, 3);
                itemLayout.setTitleColor(item.getTitleColor());
                // A non-empty icon URL takes precedence over the resource icon.
                if (TextUtils.isEmpty(item.getIconUrl())) {
                    itemLayout.setIconRes(item.getIconRes());
                } else {
                    itemLayout.setIconUrl(item.getIconUrl());
                }
                itemLayout.setDescription(item.getDescription());
                itemLayout.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
                itemLayout.setHighlighted(item.isHighlighted());

                itemLayout.setLabel(item.getLabel(), item.getLabelColor());
                itemLayout.setRightText(item.getRightText());
                // Runs before this row enters layoutMap. Earlier rows from this call are judged by
                // their layouts, while later rows, not yet created, fall back to their entity's
                // isVisible flag.
                if (calculateExtinction) {
                    updateItemHint(item, itemLayout, i, leftList);
                }
                // Rows are appended, so calling addItems twice stacks both lists in the container.
                container.addView(itemLayout);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // itemListener is read at click time, so a listener set after addItems
                        // still receives clicks.
                        if (itemListener != null) {
                            itemListener.onItemClick(item.getKey(), itemLayout);
                        }
                    }
                });
                itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemLongClick(item.getKey(), itemLayout);
                        }
                        // Returning false leaves the long press unconsumed, even after the
                        // listener has been notified.
                        return false;
                    }
                });
                layoutMap.put(item.getKey(), itemLayout);
            }
        }
    }

    private boolean shouldShowGuide(CommonItemEntity item) {
        // A guide shows only when the item has an animation URL and its per-key preference is
        // still true; the preference defaults to true, so a new key shows its guide.
        if (item != null && !TextUtils.isEmpty(item.getGuideAnimUrl())) {
            return AppPrefs.getBoolean("SP_GUIDE_ANIMATION_" + item.getKey(), true);
        }
        return false;
    }

    private void playGuideAnimation(MeCommonItemLayout itemLayout, CommonItemEntity item, int loop) {
        if (itemLayout == null || item == null || !shouldShowGuide(item)) {
            return;
        }
        FASVGAImageView view = itemLayout.showGuideAnimation(item.getGuideAnimUrl(), new FASVGAAnimListener() {
            @Override
            public void onFinished() {
                // When the animation finishes, the flag for this key is stored as false, and
                // shouldShowGuide refuses it from then on; a run that never finishes leaves the
                // flag as it was.
                AppPrefs.putBoolean("SP_GUIDE_ANIMATION_" + item.getKey(), false);
            }
        });
        if (view != null && loop > 0) {
            view.setLoopCount(loop);
        }
    }


    public boolean isHighlighted(CommonItemEntity item){
        // Null counts as not highlighted; otherwise the item's own flag decides.
        if (item == null){
            return false;
        }
        boolean highlighted = item.isHighlighted();
        if (highlighted){
            return true;
        }
        return false;
    }

    /**
     * 从 index 出发，向左一条条处理直到找到合适的。
     */
    public CommonItemEntity findPrevVisible(int index, List<CommonItemEntity> entities) {
        if (entities == null) {
            return null;
        }
        // Works only for index 1 to size-1; index 0 or an out-of-range index gives null. A
        // neighbour that has a row is judged by the row's current visibility, one without a row by
        // its entity flag. Example: for entities [A visible, B gone, C] and index 2, B is found
        // hidden, the call recurses with 1 and returns A.
        if (index > 0 && index <= entities.size() - 1) {
            int indexPrev = index - 1;
            CommonItemEntity prev = entities.get(indexPrev);
            MeCommonItemLayout prevLayout = layoutMap.get(prev.getKey());
            if (prevLayout != null) {//拿到布局
                if (prevLayout.getVisibility() == View.VISIBLE) {
                    return prev;
                } else {
                    return findPrevVisible(indexPrev, entities);
                }
            } else {//连具体的 item 项目都没有。
                boolean b = prev.isVisible();
                if (b) {
                    return prev;
                } else {
                    return findPrevVisible(indexPrev, entities);
                }
            }
        }
        return null;
    }

    public void updateItemHint(CommonItemEntity item, MeCommonItemLayout itemLayout, int index, List<CommonItemEntity> entities) {
        if (itemLayout == null) {
            return;
        }
        // Example of the cases below: with a visible previous neighbour, no next one, and neither
        // item highlighted, the row gets the bottom background; if either is highlighted it gets
        // single.
        CommonItemEntity entityPrev = findPrevVisible(index, entities);
        CommonItemEntity entityNext = findNextVisible(index, entities);

        // No visible neighbour on either side gives single; a visible neighbour on only one side
        // gives bottom or top, unless that neighbour or the item is highlighted, which gives
        // single.
        if (entityPrev == null && entityNext == null) {
            itemLayout.setItemBackground(ResourceIds.Drawable.item_bg_single);
        } else if (entityPrev != null && entityNext == null) {
            if (!isHighlighted(entityPrev) && !isHighlighted(item)) {
                itemLayout.setItemBackground(ResourceIds.Drawable.item_bg_bottom);
            } else {
                itemLayout.setItemBackground(ResourceIds.Drawable.item_bg_single);
            }


        } else if (entityPrev == null && entityNext != null) {
            if (!isHighlighted(entityNext) && !isHighlighted(item)) {
                itemLayout.setItemBackground(ResourceIds.Drawable.item_bg_top);
            } else {
                itemLayout.setItemBackground(ResourceIds.Drawable.item_bg_single);
            }
        } else if (entityNext != null && entityPrev != null) {
            // With neighbours on both sides, a highlighted previous plus a highlighted next or
            // item gives single, a highlighted previous alone gives top, a highlighted next alone
            // gives bottom, and no highlighted neighbour leaves the background unchanged. Example:
            // previous highlighted, item and next plain gives top.
            if ((isHighlighted(entityNext) || isHighlighted(item)) && isHighlighted(entityPrev)) {
                itemLayout.setItemBackground(ResourceIds.Drawable.item_bg_single);
            } else if (isHighlighted(entityPrev)) {
                itemLayout.setItemBackground(ResourceIds.Drawable.item_bg_top);
            } else if (isHighlighted(entityNext)) {
                itemLayout.setItemBackground(ResourceIds.Drawable.item_bg_bottom);
            }
        }
    }

    public CommonItemEntity findNextVisible(int index, List<CommonItemEntity> entities) {
        if (entities == null) {
            return null;
        }
        // Mirror of findPrevVisible going right; it works for index 0 to size-2, so the last index
        // or an out-of-range one gives null.
        if (index < entities.size() - 1 && index >= 0) {
            int indexNext = index + 1;
            CommonItemEntity next = entities.get(indexNext);
            MeCommonItemLayout nextLayout = layoutMap.get(next.getKey());
            if (nextLayout != null) {
                if (nextLayout.getVisibility() == View.VISIBLE) {
                    return next;
                } else {
                    return findNextVisible(indexNext, entities);
                }
            } else {
                boolean b = next.isVisible();
                if (b) {
                    return next;
                } else {
                    return findNextVisible(indexNext, entities);
                }
            }
        }
        return null;
    }




    public void setItemListener(MenuItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Changes only this row's visibility; backgrounds chosen earlier by updateItemHint are not
     * recalculated. Unknown keys are ignored.
     */
    public void setItemVisible(String key, boolean visible) {
        MeCommonItemLayout itemLayout = layoutMap.get(key);
        if (itemLayout != null) {
            itemLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setItemBadge(String key, boolean showDote) {
        MeCommonItemLayout itemLayout = layoutMap.get(key);
        if (itemLayout != null) {
            // Sets the row's highlighted state; unknown keys are ignored.
            itemLayout.setHighlighted(showDote);
        }
    }

    public MeCommonItemLayout getItemLayout(String key) {
        return layoutMap.get(key);
    }

    /**
     * Each callback receives the entity key together with its row view.
     */
    public static interface MenuItemListener {
        void onItemClick(String key, MeCommonItemLayout itemLayout);
        void onItemLongClick(String key, MeCommonItemLayout itemLayout);
    }
}
