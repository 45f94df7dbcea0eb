/*
 * Binds each row of a letter-grouped member list for choosing a host. Each row shows a name,
 * avatar, gender icon and a marker on the current user's own row, and taps go to an
 * OnMemberClickListener. Section lookups all read each member's letter field:
 * getSectionForPosition gives the letter's character code, getPositionForSection finds the first
 * row carrying that letter, and getIndexForLetter turns the code into a side-bar index. Headers
 * only come out right when rows with the same letter sit next to each other, so the list must
 * already be sorted when it is set.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.select;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.widget.CircleImageView;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.session.UserInfoHelper;

class HostMemberAdapter extends BaseQuickAdapter<KuQunMember, BaseViewHolder> implements SectionIndexer {
    private OnMemberClickListener memberClickListener;
    /**
     * One listener is shared by all rows and reads the member id from the tag that convert puts on
     * the content view. Ids of 0 or less and the current user's own id are ignored, so nobody can
     * pick themselves.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Long memberId = (Long) v.getTag();
            if (memberId > 0L
                    && memberId.longValue() != UserInfoHelper.getUserId()
                    && HostMemberAdapter.this.memberClickListener != null) {
                HostMemberAdapter.this.memberClickListener.onMemberSelected(memberId.longValue());
            }
        }
    };

    public HostMemberAdapter(Context context) {
        super(R.layout.kuqun_select_host_item);
    }

    public void setMemberClickListener(OnMemberClickListener memberClickListener) {
        this.memberClickListener = memberClickListener;
    }

    @Override
    protected void convert(BaseViewHolder baseHolder, KuQunMember member) {
        View divider = baseHolder.getView(R.id.kuqun_select_host_item_divider);
        View lastDivider = baseHolder.getView(R.id.kuqun_select_host_item_bottom_line);
        TextView title = (TextView) baseHolder.getView(R.id.kuqun_select_host_item_letter);
        CircleImageView icon = (CircleImageView) baseHolder.getView(R.id.kuqun_member_avatar);
        TextView singTips = (TextView) baseHolder.getView(R.id.kuqun_select_host_item_tips);
        TextView name = (TextView) baseHolder.getView(R.id.kuqun_select_host_item_name);
        TextView owner = (TextView) baseHolder.getView(R.id.kuqun_select_host_item_self);
        View content = baseHolder.getView(R.id.kuqun_member_content);
        ImageView icon_sex = (ImageView) baseHolder.getView(R.id.kuqun_member_gender);
        if (member != null) {
            int position = baseHolder.getAdapterPosition();
            // The first row of the current row's letter group is found through the section code.
            // With letters A, A, B, position 2 gives 'B', the first 'B' row is 2 and the header
            // shows. Position 1 gives 'A', whose first row is 0, so the divider shows instead.
            int currentLetter = getPositionForSection(getSectionForPosition(position));
            // the first item of each letter group shows the letter header instead of the divider
            if (position == currentLetter) {
                title.setVisibility(View.VISIBLE);
                title.setText(member.getLetter());
                divider.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            }
            // Only the final row of the whole list gets the bottom line.
            if (position == getMemberCount() - 1) {
                lastDivider.setVisibility(View.VISIBLE);
            } else {
                lastDivider.setVisibility(View.GONE);
            }
            // The nick name is shown, with the plain name used when the nick name is empty.
            name.setText(TextUtils.isEmpty(member.getNick_name()) ? member.getName() : member.getNick_name());
            singTips.setVisibility(View.GONE);
            KuqunUtils.loadImage(icon, member.getImg(), Integer.valueOf(R.dimen.kuqun_member_avatar_size));
            // Gender 1 picks the male icon and 0 the female icon. Any other value hides the icon.
            if (member.getGender() == 1) {
                icon_sex.setVisibility(View.VISIBLE);
                icon_sex.setImageResource(R.drawable.kuqun_gender_male);
            } else if (member.getGender() == 0) {
                icon_sex.setVisibility(View.VISIBLE);
                icon_sex.setImageResource(R.drawable.kuqun_gender_female);
            } else {
                icon_sex.setVisibility(View.GONE);
            }

            // 0 is View.VISIBLE, so the own-user marker appears only on the row whose id matches
            // the logged-in user.
            owner.setVisibility(member.getMember_id() == UserInfoHelper.getUserId() ? 0
                    : View.GONE);
            // The boxed id is read back by clickListener, which is why it is set on every bind.
            content.setTag(Long.valueOf(member.getMember_id()));
            content.setOnClickListener(HostMemberAdapter.this.clickListener);
        }
    }

    /**
     * Walks the rows in order and returns the first whose letter starts with the upper-cased
     * section character. Rows with a null member or a null letter are skipped. It returns -1 when
     * no row matches or the list is empty.
     */
    @Override
    public int getPositionForSection(int section) {
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            KuQunMember member = getItem(i);
            if (member == null) {
                continue;
            }
            String headLetter = member.getLetter();
            if (headLetter == null) {
                continue;
            }
            char firstChar = headLetter.toUpperCase().charAt(0);
            if (firstChar == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the character code of the row's letter, for example 67 for "C". It returns 0 when
     * the member or its letter is missing.
     */
    @Override
    public int getSectionForPosition(int position) {
        KuQunMember member = getItem(position);
        if (member == null) {
            return 0;
        }
        if (member.getLetter() != null) {
            return member.getLetter().charAt(0);
        }
        return 0;
    }

    /**
     * An empty array is returned because sections are handled as character codes rather than as
     * section objects.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    private int getMemberCount() {
        return getData().size();
    }

    /** Maps a section letter to its index on the side bar: '#' is last, 'A'..'Z' are 0..25. */
    public int getIndexForLetter(int letter) {
        // 35 is '#' and 65 to 90 are 'A' to 'Z', so 'C' (67) maps to 2. Anything else, including
        // the 0 from getSectionForPosition, gives -1.
        if (letter == 35) {
            return 26;
        }
        if ((letter <= 90) && (letter >= 65)) {
            return letter - 65;
        }
        return -1;
    }

    public static interface OnMemberClickListener {
      void onMemberSelected(long memberId);
    }

}
