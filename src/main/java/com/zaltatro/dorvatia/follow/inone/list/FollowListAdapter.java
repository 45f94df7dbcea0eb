package com.zaltatro.dorvatia.follow.inone.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.follow.inone.FollowActionListener;
import com.zaltatro.dorvatia.follow.inone.ViewEventListener;
import com.zaltatro.dorvatia.follow.inone.base.FollowBaseAdapter;
import com.zaltatro.dorvatia.follow.inone.entity.MyFollowAnchorInfo;
import com.zaltatro.dorvatia.follow.inone.viewholder.CategoryAnchorViewHolder;
import com.zaltatro.dorvatia.follow.recommend.FollowRecommendHolder;
import com.zaltatro.dorvatia.follow.recommend.FollowTitleHolder;

/**
 * 类描述：关注列表Adapter
 */
public class FollowListAdapter extends FollowBaseAdapter {
    private LayoutInflater inflater = null;
    private FollowActionListener listener;
    private boolean editMode;

    public FollowListAdapter(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public void setListener(FollowActionListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (recommendHolder != null) {
            recommendHolder.reportIfVisible();
        }

    }

    public void onDestroy() {
    }

    private View bindAnchorItem(int position, View v, ViewGroup parent) {
        boolean isInflateNewView = false;//是否需要重新创建ViewHolder
        if (v == null) {
            isInflateNewView = true;
        } else {
            Object holderObj = v.getTag();
            if (holderObj instanceof CategoryAnchorViewHolder) {
                boolean isRightViewHolder = ((CategoryAnchorViewHolder) holderObj).shouldShowFollowButton();
                isInflateNewView = isRightViewHolder;
            }
        }
        CategoryAnchorViewHolder holder;

        if (isInflateNewView) {
            v = inflater.inflate(ResourceIds.layout.fx_item_player_list, parent, false);
            holder = new CategoryAnchorViewHolder(v);
            holder.setListener(listener);
            v.setTag(holder);
        } else {
            holder = (CategoryAnchorViewHolder) v.getTag();
        }

        CategoryAnchorInfo entity = getItem(position);
        holder.setRoomListMode(true);
        holder.setShowFollowStatus(editMode);
        holder.bind(position, entity);
        return v;
    }

    private FollowTitleHolder titleHolder;
    //绑定标题项
    private View bindTitleItem(int position, ViewGroup parent) {
        if (titleHolder == null) {
            titleHolder = FollowTitleHolder.create(parent);
            titleHolder.setListener(new FollowTitleHolder.OnTitleClickListener() {
                @Override
                public void onSortClick(View view) {
                    if (listener instanceof ViewEventListener) {
                        ((ViewEventListener) listener).onHeaderClick(view);
                    }

                }
            });
        }
        CategoryAnchorInfo entity = getItem(position);
        if (entity instanceof MyFollowAnchorInfo) {
            titleHolder.bind(((MyFollowAnchorInfo) entity).getMyFollowTitleEntity());
        }

        if (CoreProvider.isDorvatiaMode()) {
            applySecondaryTextColor();
        }

        return titleHolder.getItemView();
    }

    private void applySecondaryTextColor(TextView... textViews) {
        if (textViews != null && textViews.length > 0) {
            for (TextView textView : textViews) {
                textView.setTextColor(SkinColorManager.getInstance().getColor4(SkinColorType.SECONDARY_TEXT));
            }
        }
    }

    private FollowRecommendHolder recommendHolder;

    //绑定推荐直播列表
    private View bindRecommendItem(int position, ViewGroup parent) {
        if (recommendHolder == null) {
            recommendHolder = FollowRecommendHolder.create(parent);
        }
        CategoryAnchorInfo entity = getItem(position);
        if (entity instanceof MyFollowAnchorInfo) {
            recommendHolder.refresh(((MyFollowAnchorInfo) entity).getMyFollowRecommendEntity());
        }
        if (CoreProvider.isDorvatiaMode()) {
            applySecondaryTextColor();
        }
        return recommendHolder.getItemView();
    }

    @Override
    public int getItemViewType(int position) {
        CategoryAnchorInfo entity = getItem(position);
        if (entity instanceof MyFollowAnchorInfo) {
            if (((MyFollowAnchorInfo)entity).isTitleType()){
                return 1;
            }
            if (((MyFollowAnchorInfo)entity).isRecommendType()){
                return 2;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 1) {
            return bindTitleItem(position, parent);
        } else if (type == 2) {
            return bindRecommendItem(position, parent);
        }

        return bindAnchorItem(position, v, parent);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        super.notifyDataSetChanged();
    }
}
