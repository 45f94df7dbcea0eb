package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListResult;
import com.zaltatro.common.widget.BaseListAdapter;

public class GroupHostAdapter extends BaseListAdapter<HostListResult.HostPerson> {
    private OnItemActionListener listener;
    private LayoutInflater inflater;
    private Fragment fragment;
    private boolean selectionMode;
    private long hostUserId;

    private Drawable badgeBackground;

    public GroupHostAdapter(Fragment fragment) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getActivity());
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setHostUserId(long hostUserId) {
        this.hostUserId = hostUserId;
    }

    public long getHostUserId() {
        return this.hostUserId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_group_host_item, null);
            holder = new ViewHolder();

            holder.unselectedMark = convertView.findViewById(KuqunResources.IdRes.unselected_mark);
            holder.selectedMark = convertView.findViewById(KuqunResources.IdRes.selected_mark);
            holder.avatar = convertView.findViewById(KuqunResources.IdRes.avatar);
            holder.nameText = convertView.findViewById(KuqunResources.IdRes.name_text);
            holder.actionView = convertView.findViewById(KuqunResources.IdRes.action_view);
            holder.hostBadgeView = convertView.findViewById(KuqunResources.IdRes.host_badge);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HostListResult.HostPerson item = getItem(position);
        if (item != null) {
            KuqunUtils.loadImage(holder.avatar, item.img,
                    KuqunResources.DimenRes.avatar_placeholder);

            if (!TextUtils.isEmpty(item.name)) {
                holder.nameText.setText(item.name);
            } else {
                holder.nameText.setText(String.valueOf(item.userid));
            }

            holder.unselectedMark.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
            holder.selectedMark.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

            holder.hostBadgeView.setVisibility(
                hostUserId == item.userid ? View.VISIBLE : View.GONE);
            if (holder.hostBadgeView.getBackground() == null) {
                LevelStyleHelper.setBackgroundCompat(holder.hostBadgeView, createBadgeBackground());
            }

            holder.selectedMark.setTag(position);
            holder.selectedMark.setOnClickListener(itemClickListener);
        }

        return convertView;
    }

    private Drawable createBadgeBackground() {
        if (badgeBackground == null) {
            badgeBackground = LevelStyleHelper.createSolidDrawable(0xFF73D02E, 10f);
        }
        return badgeBackground;
    }

    private static class ViewHolder {
        public View unselectedMark;
        public ImageView selectedMark;
        public ImageView avatar;
        public TextView nameText;

        private View actionView;
        private View hostBadgeView;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();

            if (tag instanceof Integer) {
                final int index = (int) tag;

                if (listener != null && index >= 0 && index < getCount()) {
                    listener.onItemAction(index);
                }
            }
        }
    };
}
