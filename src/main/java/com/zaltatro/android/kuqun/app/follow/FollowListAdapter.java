/*
 * Feeds a ListView with followed users, either as one flat list or, in grouped mode, as a live
 * section and a normal section, each headed by a title row that shows its count. setEntities
 * copies the input, and rebuildItems turns it into a flat items list of ListItem wrappers.
 * getCount, getItem, getItemViewType and getView read items in grouped mode and entities
 * otherwise. getView inflates a live, normal or title layout for each view type and stores the
 * holder in the view tag, so recycled views reuse their holder. updateWidgetsVisibility later
 * walks those tags to switch the skin of live rows.
 */
package com.zaltatro.android.kuqun.app.follow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunViewFactory;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.widget.IWrapper;
import com.zaltatro.android.kuqun.widget.SkinAware;
import com.zaltatro.android.msgcenter.utils.AvatarUrlUtils;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.framework.service.KuqunServiceManager;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Source rows as given to setEntities. In grouped mode items is derived from this list and
     * must be rebuilt after it changes.
     */
    private List<FollowEntity2> entities = new ArrayList();
    /**
     * Filled only in grouped mode; it stays empty otherwise.
     */
    private List<ListItem> items = new ArrayList();
    private boolean groupedMode;
    /**
     * Both stay null unless groupedMode is set. Only grouped mode yields TYPE_LIVE rows, and those
     * are the only rows that receive them.
     */
    private KuqunViewFactory chatController;
    private IWrapper actionWidget;

    /**
     * Row counts of each group from the last rebuild. They are shown in the title rows and summed
     * by getTotalCount, and title rows are not counted.
     */
    private int liveCount;
    private int normalCount;

    private Drawable grayDrawable;
    private Drawable roundBackground;

    private Drawable ringBackground;


    public FollowListAdapter(Context context, boolean groupedMode) {
        this.context = context;
        this.groupedMode = groupedMode;
        // mutate gives this drawable its own state, so the gray filter below does not tint other
        // drawables loaded from the same resource.
        grayDrawable = context.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_follow_coin_icon).mutate();
        grayDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

        roundBackground = LevelStyleHelper.createSolidDrawable(0xFFFF6892, 8.0f);
        ringBackground = LevelStyleHelper.createRoundedStrokeDrawable(0, 45.f, 0xFFFF6892, 1.5f);

        if (groupedMode) {
            chatController = KuqunServiceManager.getInstance().getService();
            actionWidget = KuqunServiceManager.getInstance().getService().createWidget(0xFFFF6892,
                    DisplayUtils.dpToPx(AppContext.getContext(), 45.f), DisplayUtils.dpToPx(AppContext.getContext(), 60.f), true);
        }
    }

    /**
     * A null list is ignored and the current rows are kept; otherwise the list's contents are
     * copied in. No observer is notified here, so the caller refreshes the ListView.
     */
    public void setEntities(List<FollowEntity2> list) {
        if (list != null) {
            this.entities.clear();
            this.entities.addAll(list);
            rebuildItems();
        }
    }

    /**
     * Does nothing in flat mode. Example: entities [A live 1, B live 0, null, C live 2] give items
     * [live title, A, C, normal title, B], with liveCount 2 and normalCount 1. The null is
     * dropped, input order is kept within each group, and a group with no rows gets no title.
     */
    public void rebuildItems() {
        if (groupedMode) {
            //分两组。

            items.clear();

            List<ListItem> liveList = new ArrayList<>();
            List<ListItem> normalList = new ArrayList<>();
            for (FollowEntity2 entity : entities) {
                if (entity == null) continue;
                if (entity.getLiveMode() != 0) {
                    liveList.add(new ListItem(ListItem.TYPE_LIVE, entity));
                } else {
                    normalList.add(new ListItem(ListItem.TYPE_NORMAL, entity));
                }
            }

            this.liveCount = liveList.size();
            if (liveCount != 0) {
                items.add(new ListItem(ListItem.TYPE_LIVE_TITLE, null));
                items.addAll(liveList);
            }


            this.normalCount = normalList.size();
            if (normalCount != 0) {
                items.add(new ListItem(ListItem.TYPE_NORMAL_TITLE, null));
                items.addAll(normalList);
            }
        }
    }

    /**
     * Returns the internal list itself; changing it does not rebuild items.
     */
    public List<FollowEntity2> getEntities() {
        return entities;
    }

    /**
     * Filters into a new list with the same liveMode != 0 test that rebuildItems uses, skipping
     * nulls.
     */
    public List<FollowEntity2> getLiveEntities() {
        List<FollowEntity2> resultList = new ArrayList<>();
        for (FollowEntity2 entity : entities) {
            if (entity == null) continue;
            if (entity.getLiveMode() != 0) {
                resultList.add(entity);
            }
        }
        return resultList;
    }

    @Override
    public int getCount() {
        // In grouped mode the count includes the title rows, so it can exceed getTotalCount by up
        // to two.
        List list = groupedMode ? items : entities;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        if (groupedMode) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
        } else {
            if (position >= 0 && position < entities.size()) {
                return entities.get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Views are recycled only among rows of the same view type, so the tag cast below matches
        // the layout inflated for that type.
        switch (getItemViewType(position)) {
            case ListItem.TYPE_NORMAL:
            case ListItem.TYPE_LIVE:
                FollowItemHolder holder;
                if (view == null) {
                    // Live rows get the container holder, which also carries tipText, extraView
                    // and customView for the live widgets.
                    if (getItemViewType(position) == ListItem.TYPE_LIVE) {
                        view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_follow_live_item, parent, false);
                        holder = new FollowContainerHolder(view, chatController, actionWidget);
                        view.setTag(holder);
                    } else {
                        view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_follow_item, parent, false);
                        holder = new FollowItemHolder(view);
                        view.setTag(holder);
                    }
                } else {
                    holder = (FollowItemHolder) view.getTag();
                }

                // In flat mode this is the entity itself; in grouped mode it is the entity inside
                // the ListItem.
                FollowEntity2 entity = getEntity(position);
                if (entity != null) {
                    String avatar = AvatarUrlUtils.getAvatarUrl(entity.getUserInfo().getPic());
                    // 加载头像
                    ((RequestBuilder) Glide.with(context).load(avatar)
                            .placeholder(KuqunResources.DrawableRes.kuqun_default_avatar)).into(holder.avatarView);

                    // 加载昵称
                    String name = TextUtils.isEmpty(entity.getUserInfo().getNickName()) ? entity.getUserInfo().getsName() : entity.getUserInfo().getNickName();
                    holder.nameText.setText(name);

                    // 加载其他信息
                    if (TextUtils.isEmpty(entity.getSubtitle())) {
                        holder.iconText.setVisibility(View.GONE);
                    } else {
                        holder.iconText.setVisibility(View.VISIBLE);
                        holder.iconText.setText(entity.getSubtitle());
                    }
                    if (entity.getLiveMode() != 0) {
                        // The left compound drawable is set once per view, and a recycled view
                        // that already has it keeps it.
                        if (holder.descText.getCompoundDrawables()[0] == null) {
                            holder.descText.setCompoundDrawablesWithIntrinsicBounds(grayDrawable, null, null, null);
                        }
                        holder.descText.setVisibility(View.VISIBLE);
                        holder.descText.setText(NumberFormatUtils.formatCount(entity.getCoins()));
                    } else {
                        holder.descText.setVisibility(View.GONE);
                    }

                    // Because views are recycled, the LEFT_OF rule is set on every bind. The name
                    // stays left of the desc view only when the subtitle is hidden and the coin
                    // count is shown; otherwise anchor 0 clears the rule.
                    if (holder.iconText.getVisibility() != View.VISIBLE && holder.descText.getVisibility() == View.VISIBLE) {
                        ((RelativeLayout.LayoutParams) holder.nameText.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, KuqunResources.IdRes.kuqun_follow_desc);
                    } else {
                        ((RelativeLayout.LayoutParams) holder.nameText.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
                    }

                    if (holder instanceof FollowContainerHolder) {
                        FollowContainerHolder containerHolder = (FollowContainerHolder) holder;

                        KuqunUtils.loadLiveStatus(entity.getLiveMode(), containerHolder.tipText, roundBackground);

                        LevelStyleHelper.setBackgroundCompat(containerHolder.extraView, ringBackground);

                        // This test uses > 0 while grouping uses != 0, so a row with a negative
                        // liveMode sits in the live group and takes the reloadSkin branch.
                        if (entity.getLiveMode() > 0) {
                            if (containerHolder.customView instanceof SkinAware) {
                                ((SkinAware) containerHolder.customView).applySkin();
                            }
                        } else {
                            if (containerHolder.customView instanceof SkinAware) {
                                ((SkinAware) containerHolder.customView).reloadSkin();
                            }
                        }
                    }
                }


                break;
            case ListItem.TYPE_LIVE_TITLE:
            case ListItem.TYPE_NORMAL_TITLE:
                FollowTextHolder textHolder;

                if (view == null) {
                    view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_follow_title_item, parent, false);
                    textHolder = new FollowTextHolder(view);
                    view.setTag(textHolder);
                } else {
                    textHolder = (FollowTextHolder) view.getTag();
                }

                // Title rows occur only in grouped mode, so reading items directly is valid here.
                ListItem item = items.get(position);
                if (item != null) {
                    textHolder.titleText.setText(context.getResources().getString(item.type == ListItem.TYPE_LIVE_TITLE ? KuqunResources.StringRes.kuqun_follow_live_title : KuqunResources.StringRes.kuqun_follow_normal_title));
                    // Shows the size of the group under this title, for example 2 under the live
                    // title when two live users were found.
                    textHolder.subtitleText.setText(String.valueOf(item.type == ListItem.TYPE_LIVE_TITLE ? liveCount : normalCount));
                }


                break;
        }

        return view;
    }

    public FollowEntity2 getEntity(int position) {
        Object obj = getItem(position);
        if (obj instanceof FollowEntity2) {
            return (FollowEntity2) obj;
        } else if (obj instanceof ListItem) {
            return ((ListItem) obj).entity;
        }
        return null;
    }

    public int getTotalCount() {
        // Counts only user rows, never titles.
        return groupedMode ? liveCount + normalCount : entities.size();
    }

    @Override
    public int getViewTypeCount() {
        // Grouped mode reports four types, matching ListItem's type values 0 to 3. BaseAdapter
        // needs each type to lie between 0 and the count minus one.
        return groupedMode ? ListItem.TYPE_COUNT : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Flat mode returns TYPE_NORMAL for every row, so all rows use the plain layout and
        // holder, though live users still show their coin count.
        if (!groupedMode) {
            return ListItem.TYPE_NORMAL;
        }
        // There is no range check here, so position must lie within items.
        return items.get(position).type;
    }

    /**
     * Wraps one grouped row: either a title type with a null entity or a user type with its
     * entity.
     */
    private static class ListItem {
        final static int TYPE_LIVE_TITLE = 1;
        final static int TYPE_NORMAL_TITLE = 2;
        final static int TYPE_LIVE = 3;
        final static int TYPE_NORMAL = 0;
        final static int TYPE_COUNT = 4;

        public ListItem(int type_, FollowEntity2 entity) {
            type = type_;
            this.entity = entity;
        }

        public int type;
        public FollowEntity2 entity;
    }

    /**
     * Visits only rows currently attached to the ListView. visible true calls reloadSkin and false
     * calls applySkin on each live row's SkinAware widget; rows bound later take their skin from
     * getView.
     */
    public void updateWidgetsVisibility(ListView listView, boolean visible) {
        for (int i = 0; i < listView.getChildCount(); ++i) {
            Object object = listView.getChildAt(i).getTag();
            if (object instanceof FollowContainerHolder) {
                View view = ((FollowContainerHolder) object).customView;
                if (visible) {
                    if (view instanceof SkinAware) {
                        ((SkinAware) view).reloadSkin();
                    }
                } else {
                    if (view instanceof SkinAware) {
                        ((SkinAware) view).applySkin();
                    }
                }
            }
        }
    }
}
