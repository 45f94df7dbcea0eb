/*
 * Feeds a list of relation users into recycled rows that show an avatar and a name, with an
 * optional per-row delete control. setData replaces the entries and addData appends them, and each
 * then refreshes the list. removeUser drops an entry by user id, which works because RelationUser
 * equality compares only userId. Delete mode and the owner id are plain fields read in getView, so
 * changes to them show only once rows are bound again.
 */
package com.zaltatro.android.kuqun.app.usercenter.relation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.follow.FollowItemHolder;
import com.zaltatro.android.msgcenter.utils.AvatarUrlUtils;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class RelationAdapter extends BaseAdapter {

    private Context context;

    /**
     * Rows are bound by index into this list, so getCount and getView must see the same contents;
     * it is created once and afterwards only cleared, appended to or trimmed.
     */
    private ArrayList<RelationUser> items;

    private boolean deleteMode;

    /**
     * Id of the user whose list is shown; getView compares it with the signed-in user to decide
     * whether the delete control is offered on every row.
     */
    private long ownerId;

    private final View.OnClickListener clickListener;

    public RelationAdapter(Context context, View.OnClickListener clickListener) {
        this.items = new ArrayList<>();
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserItem(position);
    }

    public RelationUser getUserItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when entries are removed or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowItemHolder holder;
        // Only fresh rows are inflated and given a holder; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(KuqunResources.LayoutRes.relation_list_item, parent, false);
            holder = new FollowItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FollowItemHolder) convertView.getTag();
        }

        RelationUser user = items.get(position);
        String url = AvatarUrlUtils.getAvatarUrl(user.avatarUrl);
        Glide.with(context).load(url).placeholder(KuqunResources.DrawableRes.default_avatar)
                .into(holder.avatarView);

        holder.nameText.setText(user.nickName);

        holder.descText.setVisibility(View.GONE);

        if (deleteMode) {

            // Only the listed user or the list owner may act on the entry
            if (user.userId == UserInfoHelper.getUserId() || ownerId == UserInfoHelper.getUserId()) {
                // The divider view doubles as the delete control; tagging it with the user lets
                // the shared click listener find out which entry was tapped.
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setTag(user);
                holder.divider.setOnClickListener(clickListener);
            } else {
                // Hidden in every other case so a recycled row never keeps a control left over
                // from the entry it showed before.
                holder.divider.setVisibility(View.GONE);
            }

        } else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setData(List<RelationUser> items) {
        // Clearing before adding makes this a full replacement; a null list would make addAll
        // throw.
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void addData(List<RelationUser> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void setDeleteMode(boolean deleteMode) {
        // Nothing is refreshed here, so rows pick up the new mode only after a later notify or new
        // data.
        this.deleteMode = deleteMode;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void removeUser(long userId) {
        // A bare instance with only userId set is enough as a removal key because equals ignores
        // name and avatar; ArrayList.remove drops only the first match, so later duplicates stay.
        RelationUser user = new RelationUser();
        user.userId = userId;
        items.remove(user);
        notifyDataSetChanged();
    }

    public static class RelationUser {

        public long userId;
        public String nickName;
        public String avatarUrl;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            RelationUser that = (RelationUser) obj;

            return userId == that.userId;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits the way Long.hashCode does: for userId 0x100000005
            // the high word 1 XOR the low word 5 gives 4.
            return (int) (userId ^ (userId >>> 32));
        }
    }
}
