package com.zaltatro.android.kuqun.manager;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.widget.CommonRoundImageView;

public class MemberAdapter extends BaseListAdapter<KuQunMember> {

    private OnPositionClickListener listener;
    private LayoutInflater inflater;
    private Fragment fragment;
    private boolean editMode;

    public MemberAdapter(Fragment fragment) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getActivity());
    }

    public void setOnPositionClickListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kuqun_settings_manager_item, null);
            vh = new ViewHolder();
            vh.divider = convertView.findViewById(R.id.kg_divider_below_left_space);
            vh.checkIcon = (ImageView) convertView.findViewById(R.id.kuqun_settings_manager_item_check);
            vh.avatar = (CommonRoundImageView) convertView.findViewById(R.id.kuqun_settings_manager_item_img);
            vh.nameText = (TextView) convertView.findViewById(R.id.kuqun_settings_manager_item_name);
            vh.bottomLine = convertView.findViewById(R.id.kuqun_settings_manager_item_hight_light);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        KuQunMember member = getItem(position);
        if (member != null) {
            if (!TextUtils.isEmpty(member.getImg())) {
                vh.avatar.setTag(member.getImg());
                Glide.with(fragment).load(member.getImg()).into(vh.avatar);
            } else {
                vh.avatar.setImageResource(R.drawable.kuqun_defalt_head_icon);
            }
            if (!TextUtils.isEmpty(member.getNick_name())) {
                vh.nameText.setText(member.getNick_name());
            } else if (!TextUtils.isEmpty(member.getName())) {
                vh.nameText.setText(member.getName());
            } else {
                vh.nameText.setText("");
            }
            if (editMode) {
                vh.divider.setVisibility(View.GONE);
                vh.checkIcon.setVisibility(View.VISIBLE);
            } else {
                vh.divider.setVisibility(View.VISIBLE);
                vh.checkIcon.setVisibility(View.GONE);
            }
            if (position == getCount() - 1) {
                vh.bottomLine.setVisibility(View.GONE);
            } else {
                vh.bottomLine.setVisibility(View.VISIBLE);
            }
            vh.checkIcon.setTag(Integer.valueOf(position));
            vh.checkIcon.setOnClickListener(itemClickListener);
        }
        return convertView;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int position = (Integer) tag;
                if (listener != null && position >= 0
                        && position < getCount()) {
                    listener.onPositionClick(position);
                }
            }
        }
    };

    private static class ViewHolder {
        public View divider;
        public ImageView checkIcon;
        public CommonRoundImageView avatar;
        public TextView nameText;
        private View bottomLine;
    }

    public interface OnPositionClickListener {
        public void onPositionClick(int position);
    }

}
