/*
 * Binds the emotion tabs of the sort page to list rows, each showing an icon, a name and a drag
 * badge. getView reuses a row only when its tag holds a ViewHolder; otherwise it inflates a fresh
 * row whose holder tags itself. The badge is shown on every row or on none, following showBadge,
 * which EmotionSortFragment flips when editing starts or ends. insertData and removeData reorder
 * the backing list that getView reads by position.
 */
package com.zaltatro.android.kuqun.emotion.sort;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.emotion.top.EmotionTab;
import com.zaltatro.common.widget.BaseListAdapter;

public class EmotionSortAdapter extends BaseListAdapter<EmotionTab> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The badge state applies to all rows, and a change through setShowBadge shows only after the
     * list is redrawn.
     */
    private boolean showBadge;

    public EmotionSortAdapter(Context context, boolean showBadge) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showBadge = showBadge;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            final Object tag = convertView.getTag();
            // A recycled view from another layout has no ViewHolder tag, so it is discarded and a
            // new row is inflated below.
            if (tag != null && tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            }
        }

        if (holder == null) {
            convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_emotion_sort_item, null);
            holder = new ViewHolder(convertView);
        }

        EmotionTab tab = getItem(position);
        if (tab != null) {
            // Icon source order: a non-empty icon string is loaded through LevelStyleHelper, else
            // a non-zero level is used as a drawable resource ID, else the default emotion icon is
            // shown.
            if (!TextUtils.isEmpty(tab.getIcon())) {
                LevelStyleHelper.loadImage(context, holder.iconView, tab.getIcon());
            } else if (tab.getLevel() != 0) {
                holder.iconView.setImageResource(tab.getLevel());
            } else {
                holder.iconView.setImageResource(KuqunResources.DrawableRes.kuqun_emotion_default_icon);
            }

            holder.nameView.setText(tab.getName());

            holder.badgeView.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    /** Puts the tab at position in the list; the caller redraws. */
    public void insertData(int position, EmotionTab tab) {
        getData().add(position, tab);
    }

    /** Takes the tab at position out of the list; the caller redraws. */
    public void removeData(int position) {
        getData().remove(position);
    }

    private class ViewHolder {

        ImageView iconView;
        ImageView badgeView;
        TextView nameView;

        ViewHolder(View convertView) {
            iconView = (ImageView) convertView.findViewById(KuqunResources.IdRes.kuqun_emotion_sort_icon);
            badgeView = (ImageView) convertView.findViewById(KuqunResources.IdRes.kuqun_emotion_sort_drag);
            nameView = (TextView) convertView.findViewById(KuqunResources.IdRes.kuqun_emotion_sort_name);
            convertView.setTag(this);
        }
    }
}
