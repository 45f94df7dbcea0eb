/*
 * Builds a user card as a DialogFragment whose layout is made in code from a MobileViewerEntity.
 * newInstance stores the host and the viewer only in fields, while show(page, type, manager) puts
 * the page and type into the arguments and adds the fragment under TAG. Because the viewer is not
 * in the arguments, a fragment recreated by the framework has a null viewer and dismisses itself
 * in onCreateView. The home button opens the user's page when the id is positive and always
 * dismisses the card.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.starInfo;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;

/**
 * The party room's card of a user (PrUserInfoDelegate): avatar, name and fans, and a button to the
 * user's home page. It is shown under the tag PrUserInfoDelegate looks for, so one card shows at a
 * time.
 */
public class StarInfoDialog extends DialogFragment {
    /**
     * Tag that show adds the fragment under; code looking for an open card by tag must use this
     * same string.
     */
    public static final String TAG = "PrUserInfoDelegate_DialogFragment";
    /**
     * Argument keys written by show for the page and the type.
     */
    private static final String KEY_PAGE = "key_page";
    private static final String KEY_TYPE = "key_type";

    private LiveRoomHost roomHost;
    private MobileViewerEntity viewer;

    /**
     * These fields survive only as long as this instance does; they are not restored when the
     * fragment is recreated.
     */
    public static StarInfoDialog newInstance(LiveRoomHost roomHost, MobileViewerEntity viewer) {
        StarInfoDialog dialog = new StarInfoDialog();
        dialog.roomHost = roomHost;
        dialog.viewer = viewer;
        return dialog;
    }

    /** Shows the card; page and type say where it was opened from (kept in its arguments). */
    public void show(int page, int type, FragmentManager manager) {
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE, page);
        args.putInt(KEY_TYPE, type);
        // The arguments are set before the fragment is added, since the framework rejects
        // setArguments on a fragment that is added and has saved its state.
        setArguments(args);
        show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the dialog's title bar; window features must be requested before the content view
        // is set, which the DialogFragment does later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (viewer == null) {
            // Recreated without its user (after the process was restored): nothing to show.
            dismissAllowingStateLoss();
            return null;
        }
        int padding = DisplayUtils.dip2px(getContext(), 20.0f);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        int avatarSize = DisplayUtils.dip2px(getContext(), 64.0f);
        ImageView avatar = new ImageView(getContext());
        root.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        // An empty logo leaves a blank 64 dp square instead of starting a load.
        if (!TextUtils.isEmpty(viewer.userLogo)) {
            ImageLoader.with(getContext()).load(viewer.userLogo).circleCrop().into(avatar);
        }

        TextView name = new TextView(getContext());
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        name.setText(viewer.nickName);
        root.addView(name);

        TextView fans = new TextView(getContext());
        fans.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The count is appended as it is, with no formatting, so 12345 shows as "粉丝 12345".
        fans.setText("粉丝 " + viewer.fansCount);
        root.addView(fans);

        TextView home = new TextView(getContext());
        home.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        home.setGravity(Gravity.CENTER);
        home.setText("主页");
        LinearLayout.LayoutParams homeLp = new LinearLayout.LayoutParams(
                DisplayUtils.dip2px(getContext(), 160.0f), DisplayUtils.dip2px(getContext(), 40.0f));
        homeLp.topMargin = DisplayUtils.dip2px(getContext(), 16.0f);
        root.addView(home, homeLp);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of 0 or less opens nothing, but the card is still dismissed.
                if (viewer.userId > 0) {
                    DorvatiaRouter.showUserInfo(v.getContext(), viewer.userId);
                }
                // Dismissing allows state loss, so a tap after the activity has saved its state
                // does not throw.
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the room host when the fragment is destroyed.
        roomHost = null;
    }
}
