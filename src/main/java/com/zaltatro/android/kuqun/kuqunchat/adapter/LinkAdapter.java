/*
 * Fills a menu list with KuqunNoticeBuilder entries, each row showing a title, an icon, an
 * optional count badge and an optional clock view. getView creates the inflater lazily from the
 * parent's context on its first call and reuses rows through the LinkViewHolder tag. Each bind
 * attaches a new click handler that passes the entry to the OnLinkClickListener when one is set.
 * The clock's visibility depends on the shared PKManager state at bind time.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKWaitClockView;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.AbsListAdapter;

public class LinkAdapter extends AbsListAdapter<KuqunNoticeBuilder> {

    private Context context;
    private LayoutInflater inflater;
    private OnLinkClickListener listener;
    private int pendingCount;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinkViewHolder viewHolder;
        // No constructor sets the context, so the first getView takes it from the parent, and the
        // Glide call below uses it.
        if (inflater == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        if (convertView == null) {
            convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_link_menu_item, null);
            viewHolder = new LinkViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LinkViewHolder) convertView.getTag();
        }
        KuqunNoticeBuilder kuqunNoticeBuilder = getItem(position);
        viewHolder.titleText.setText(kuqunNoticeBuilder.getText());
        // The icon source is chosen in order: a remote image from getExtraInfo when isVisible is
        // true, else a resource id when it is non-zero, else the icon is hidden with INVISIBLE so
        // its space stays reserved.
        if (kuqunNoticeBuilder.isVisible()) {
            com.bumptech.glide.Glide.with(context)
                    .load(kuqunNoticeBuilder.getExtraInfo())
                    .into(viewHolder.iconView);
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else if (kuqunNoticeBuilder.getIconResId() != 0) {
            viewHolder.iconView.setImageResource(kuqunNoticeBuilder.getIconResId());
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iconView.setVisibility(View.INVISIBLE);
        }
        // The badge shows only for type 12 entries while pendingCount is above zero; a count of 3
        // sets the text to "3" before setBadgeCount runs, and a count of 0 hides the badge with
        // GONE.
        if (kuqunNoticeBuilder.getType() == 12 && pendingCount > 0) {
            viewHolder.countText.setVisibility(View.VISIBLE);
            viewHolder.countText.setText(String.valueOf(pendingCount));
            KuqunUtils.setBadgeCount(viewHolder.countText, pendingCount);
        } else {
            viewHolder.countText.setVisibility(View.GONE);
        }
        // This is read only at bind time, so a change in PKManager's preparing state shows after
        // the list rebinds.
        viewHolder.clockView.setVisibility(kuqunNoticeBuilder.getType() == 14 && PKManager.getInstance().isPreparing() ? View.VISIBLE : View.GONE);
        // The lambda captures this position's builder, so a recycled row reports the entry it was
        // last bound to.
        convertView.setOnClickListener((View v) -> {
            handleClick(kuqunNoticeBuilder, v);
        });
        return convertView;
    }

    private void handleClick(KuqunNoticeBuilder builder, View v) {
        if (listener != null) {
            listener.onLinkSelected(builder);
        }
    }

    private static class LinkViewHolder {
        TextView titleText;
        TextView countText;
        ImageView iconView;
        KuqunAnchorPKWaitClockView clockView;

        public LinkViewHolder(View convertView) {
            titleText = (TextView) convertView.findViewById(KuqunResources.IdRes.link_item_title);
            countText = (TextView) convertView.findViewById(KuqunResources.IdRes.link_item_count);
            iconView = (ImageView) convertView.findViewById(KuqunResources.IdRes.link_item_icon);
            clockView = (KuqunAnchorPKWaitClockView) convertView.findViewById(KuqunResources.IdRes.link_item_clock);
            // Hand width and progress are set once per holder rather than per bind, so every row's
            // clock starts with the same settings.
            clockView.setHandWidth(SystemUtils.dpToPx(1.0f));
            clockView.setProgress(1, 4);
        }
    }

    public interface OnLinkClickListener {
        void onLinkSelected(KuqunNoticeBuilder builder);
    }

}
