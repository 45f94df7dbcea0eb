/*
 * List adapter that shows group members grouped under letter headers and implements SectionIndexer
 * for those letters. A section is the character code of the upper-cased first letter of a member's
 * letter string. getView shows the letter header only on the first row of its section, but
 * letterHidden can suppress headers and host rows always force theirs. Rows also get role badges,
 * avatar, gender icon, a self tag and a tap handler that reports the position to an
 * OnMemberClickListener, except on the user's own row.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.listener.OnMemberClickListener;
import com.zaltatro.android.kuqun.kuqunMembers.widget.CircleImageView;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.widget.CommonListAdapter;

public class SectionMemberAdapter extends CommonListAdapter<KuQunMember>
        implements SectionIndexer {
    private LayoutInflater inflater;
    /**
     * When true, no row shows its letter header; each shows its divider instead.
     */
    private boolean letterHidden = false;
    private Fragment fragment;
    private Context context;
    private OnMemberClickListener memberClickListener;
    private boolean sectionEnabled;


    public SectionMemberAdapter(Fragment fragment) {
        // Requires the fragment to be attached, since the inflater comes from its activity.
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setLetterHidden(boolean letterHidden) {
        this.letterHidden = letterHidden;
    }

    public void setMemberClickListener(OnMemberClickListener memberClickListener) {
        this.memberClickListener = memberClickListener;
    }

    /**
     * Holds the looked-up child views of a row so recycled rows skip findViewById.
     */
    static final class SectionViewHolder {
        private TextView divider;
        private TextView footer;
        private TextView letterLabel;
        private CircleImageView avatar;
        private TextView roleLabel;
        private TextView nameLabel;
        private TextView selfTag;
        private RelativeLayout container;
        private ImageView genderIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SectionViewHolder vh;
        if (convertView == null) {
            vh = new SectionViewHolder();
            convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_section_member_item, null);
            vh.divider = (TextView) convertView.findViewById(KuqunResources.IdRes.section_divider);
            vh.footer = (TextView) convertView.findViewById(KuqunResources.IdRes.section_footer);
            vh.letterLabel = (TextView) convertView.findViewById(KuqunResources.IdRes.section_letter);
            vh.avatar = (CircleImageView) convertView.findViewById(KuqunResources.IdRes.section_avatar);
            vh.roleLabel = (TextView) convertView.findViewById(KuqunResources.IdRes.section_role);
            vh.nameLabel = (TextView) convertView.findViewById(KuqunResources.IdRes.section_name);
            vh.selfTag = (TextView) convertView.findViewById(KuqunResources.IdRes.section_self_tag);
            vh.container = (RelativeLayout) convertView.findViewById(KuqunResources.IdRes.section_container);
            vh.genderIcon = (ImageView) convertView.findViewById(KuqunResources.IdRes.section_gender);
            convertView.setTag(vh);
        } else {
            vh = (SectionViewHolder) convertView.getTag();
        }

        KuQunMember member = getItem(position);
        if (member != null) {
            // Example: items with letters "a", "A", "b" give sections 65, 65, 66; the first match
            // for 65 is position 0, so position 0 shows "a" and position 1 shows a divider.
            int section = getSectionForPosition(position);
            // 若是第一次出现该section, 则显示letter
            if (position == getPositionForSection(section)) {
                vh.letterLabel.setVisibility(View.VISIBLE);
                vh.letterLabel.setText(member.getLetter());
                vh.divider.setVisibility(View.GONE);
            } else {
                vh.letterLabel.setVisibility(View.GONE);
                vh.divider.setVisibility(View.VISIBLE);
            }

            // Only the last row shows the footer.
            if (position == getCount() - 1) {
                vh.footer.setVisibility(View.VISIBLE);
            } else {
                vh.footer.setVisibility(View.GONE);
            }

            // The nickname must be non-null here; an empty one falls back to the name.
            if (!member.getNick_name().isEmpty()) {
                vh.nameLabel.setText(member.getNick_name());
            } else {
                vh.nameLabel.setText(member.getName());
            }
            if (KuQunRoles.isHost(member.getRole())) {
                vh.roleLabel.setText("主播");
                LevelStyleHelper.applyBadgeStyle(context, vh.roleLabel, 10.0F, 0.8F);
                vh.roleLabel.setVisibility(View.VISIBLE);
                // Host rows always show their letter, even when not first in their section.
                vh.letterLabel.setText(member.getLetter());
                vh.letterLabel.setVisibility(View.VISIBLE);
            } else if (KuQunRoles.isManager(member.getRole())) {
                vh.roleLabel.setText("管理员");
                LevelStyleHelper.applyBadgeStyle(context, vh.roleLabel, 10.0F, 0.8F);
                vh.roleLabel.setVisibility(View.VISIBLE);
            } else {
                vh.roleLabel.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(member.getImg())) {
                ((RequestBuilder) ((RequestBuilder) Glide.with(fragment)
                        .load(member.getImg()).
                        placeholder(KuqunResources.DrawableRes.kuqun_section_default_avatar)).dontAnimate()).into(vh.avatar);
            } else {
                vh.avatar.setImageDrawable(context.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_section_default_avatar));
            }

            // Applied after the role branch, so it also hides a host row's forced letter.
            if (letterHidden) {
                vh.letterLabel.setVisibility(View.GONE);
                vh.divider.setVisibility(View.VISIBLE);
            }

            // Gender 1 and 0 each have an icon; any other value hides it.
            if (member.getGender() == 1) {
                vh.genderIcon.setVisibility(View.VISIBLE);
                vh.genderIcon.setImageResource(KuqunResources.DrawableRes.kuqun_gender_one_icon);
            } else if (member.getGender() == 0) {
                vh.genderIcon.setVisibility(View.VISIBLE);
                vh.genderIcon.setImageResource(KuqunResources.DrawableRes.kuqun_gender_zero_icon);
            } else {
                vh.genderIcon.setVisibility(View.GONE);
            }

            if (member.getMember_id() == UserInfoHelper.getUserId()) {
                vh.selfTag.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the tag keeps its space and row layout does not
                // shift.
                vh.selfTag.setVisibility(View.INVISIBLE);
            }
            final long memberId = member.getMember_id();
            // memberId and position are captured per bind, and tapping the user's own row does
            // nothing.
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberId == UserInfoHelper.getUserId()) {
                        return;
                    }
                    if (memberClickListener != null) {
                        memberClickListener.onItemClick(v, position);
                    }
                }
            });
        }
        return convertView;
    }


    @Override
    public Object[] getSections() {
        // No section objects are exposed; sections are only used through the position and section
        // lookups.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased letter starts with the section code; -1
        // when none match, and each getView call repeats this scan.
        String header = null;
        for (int i = 0; i < getCount(); i++) {
            header = getItem(i).getLetter();
            if (header != null && header.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public int getSectionForPosition(int position) {
        // Uses the upper-cased letter's first char code. Returns 0 when the item or its
        // letter is null.
        return this.getItem(position) != null && this.getItem(position).getLetter() != null ? this.getItem(position).getLetter().toUpperCase().charAt(0) : 0;
    }

    public void reset() {

    }

    public void setSectionEnabled(boolean sectionEnabled) {
        this.sectionEnabled = sectionEnabled;
    }

    /**
     * Maps '#' to 26 and 'A' to 'Z' to 0 to 25 (e.g. 'C' gives 2); lower-case letters and anything
     * else give -1.
     */
    public int letterToIndex(int c) {
        if (c == '#') {
            return 26;
        } else {
            return (c <= 'Z' && c >= 'A') ? (c - 'A') : -1;
        }
    }
}
