/*
 * Shows one round avatar per KuQunMember in a list, reusing rows through a MemberHolder tag and
 * loading images with Glide tied to the fragment's lifecycle. A null item or an empty image URL
 * falls back to the default avatar resource.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.widget.AbsListAdapter;
import com.zaltatro.common.widget.CommonRoundImageView;

public class MemberAdapter extends AbsListAdapter<KuQunMember> {
    private Fragment fragment;
    private LayoutInflater inflater;

    public MemberAdapter(Fragment fragment) {
        this.fragment = fragment;
        // The inflater comes from fragment.getActivity(), so the adapter has to be built while the
        // fragment is attached to an activity.
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_member_avatar_item, null);
            MemberHolder holder = new MemberHolder();
            holder.avatar = (CommonRoundImageView) convertView.findViewById(KuqunResources.IdRes.member_avatar);
            convertView.setTag(holder);
        }
        MemberHolder holder = (MemberHolder) convertView.getTag();

        KuQunMember item = getItem(position);

        if(item != null){
            if(!TextUtils.isEmpty(item.getImg())) {
                // Keying Glide on the fragment ends the request with the fragment's lifecycle, and
                // the placeholder shows until the image arrives.
                com.bumptech.glide.Glide.with(fragment).load(item.getImg()).placeholder(KuqunResources.DrawableRes.default_avatar).into(holder.avatar);
            } else {
                holder.avatar.setImageResource(KuqunResources.DrawableRes.default_avatar);
            }
        } else {
            holder.avatar.setImageResource(KuqunResources.DrawableRes.default_avatar);
        }

        return convertView;
    }

    private static class MemberHolder {
        public CommonRoundImageView avatar;
    }
}
