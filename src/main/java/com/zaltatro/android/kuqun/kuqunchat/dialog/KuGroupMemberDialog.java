/*
 * Builds an action-sheet dialog whose body is a container of tappable text rows. The constructor
 * inflates the body layout and empties its container. Only for TYPE_TEAM_MAIN does it fill the
 * container with rows from createMenuItems, which picks rows by comparing the group's admin member
 * with the logged-in user. createMenuItem inflates one row and gives it an id, a text and the
 * caller's click listener, so all rows share one listener and differ by id and text.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.common.dialog8.ActionSheetDialog;
import com.zaltatro.common.session.UserInfoHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class KuGroupMemberDialog extends ActionSheetDialog {

    /**
     * SOURCE retention keeps this annotation out of the class files; it only marks the int
     * parameter for compile-time checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemberDialogType {
        int TYPE_TEAM_MAIN = 3;
    }

    private View rootView;

    public KuGroupMemberDialog(Context context, View.OnClickListener clickListener, boolean hasFreedom, @MemberDialogType int type) {
        super(context);
        rootView = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.kuqun_member_dialog, null);
        LinearLayout container = (LinearLayout) rootView.findViewById(KuqunResources.IdRes.member_item_container);
        // Drops any children the layout itself declares, so only generated rows show; a type other
        // than TYPE_TEAM_MAIN leaves the container empty.
        container.removeAllViews();

        if (type == MemberDialogType.TYPE_TEAM_MAIN) {
            ArrayList<View> views = createMenuItems(clickListener);
            for (View view : views) {
                container.addView(view);
            }
        }
        addContentItem(rootView);
        if (!hasFreedom) {
            resetColors();
        }
    }

    // The admin sees the first three items, everyone else the last two.
    private ArrayList<View> createMenuItems(View.OnClickListener l) {
        // ids and texts are parallel: index i pairs a view id with its label, and the loop indexes
        // both with the same i, so the two arrays must keep the same order and length.
        int[] ids = new int[]{
                KuqunResources.IdRes.admin_option_first,
                KuqunResources.IdRes.admin_option_second,
                KuqunResources.IdRes.admin_option_third,
                KuqunResources.IdRes.member_option_first,
                KuqunResources.IdRes.member_option_second
        };
        int[] texts = new int[]{
                KuqunResources.StringRes.admin_option_first_text,
                KuqunResources.StringRes.admin_option_second_text,
                KuqunResources.StringRes.admin_option_third_text,
                KuqunResources.StringRes.member_option_first_text,
                KuqunResources.StringRes.member_option_second_text
        };
        boolean isAdmin = false;
        KuQunMember adminMember = KuQunMemberHelper.findAdminMember();
        // A missing admin or an id mismatch leaves isAdmin false. Trace: a non-admin skips i =
        // 0..2 and gets rows 3 and 4; an admin gets rows 0..2 and breaks at i = 3.
        if (adminMember != null && adminMember.getMember_id() == UserInfoHelper.getUserId()) {
            isAdmin = true;
        }
        ArrayList<View> views = new ArrayList<>();
        int ADMIN_ITEM_COUNT = 3;
        for (int i = 0; i < texts.length; i++) {
            if (isAdmin && i >= ADMIN_ITEM_COUNT) {
                break;
            }
            if (!isAdmin && i < ADMIN_ITEM_COUNT) {
                continue;
            }
            View view = createMenuItem(texts[i], ids[i], l);
            // Each row carries the dialog type as its tag as well as its own id.
            view.setTag(MemberDialogType.TYPE_TEAM_MAIN);
            views.add(view);
        }
        return views;
    }

    private View createMenuItem(int resId, int id, View.OnClickListener listener) {
        View item = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.kuqun_member_dialog_item, null);
        TextView text = (TextView) item.findViewById(KuqunResources.IdRes.member_item_text);
        text.setText(resId);
        // The cast assumes the text view's parent in the row layout is a LinearLayout; any other
        // parent type would throw ClassCastException here.
        LinearLayout.LayoutParams lpn = (LinearLayout.LayoutParams) text.getLayoutParams();
        lpn.width = LinearLayout.LayoutParams.MATCH_PARENT;
        text.setLayoutParams(lpn);
        item.setId(id);
        item.setOnClickListener(listener);
        return item;
    }

    private void resetColors() {
        // Opaque black text; the divider, if the root has one, gets black at alpha 0x16.
        getConfirmButton().setTextColor(0xff000000);
        View view = getDialogRoot().findViewById(KuqunResources.IdRes.dialog_divider);
        if (view != null) {
            view.setBackgroundColor(0x16000000);
        }
    }
}
