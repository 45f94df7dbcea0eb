/*
 * Shows the state of an anchor link request read from PKManager and turns taps into callbacks on a
 * PkDialogCallback. The constructor binds the views and loads the two tint colors, but the labels,
 * visibility, avatars and title only follow PKManager once updateView is called. onClick reads the
 * mode again at tap time and maps the tapped view plus that mode to either a sendPkGift call or an
 * onLinkAction code. After that it dismisses the dialog on every tap.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.PaddedDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKMember;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.List;

public class LinkApplyDialog extends PaddedDialog implements View.OnClickListener {

    private ImageView avatarOne, avatarTwo;
    private TextView nameOne, nameTwo;
    private KuqunTransImageView progressImage;

    private TextView titleText;
    private View secondaryPanel;
    private View applyButton;
    private TextView actionText;

    /**
     * Receives the taps; when it is null, onClick only dismisses the dialog.
     */
    private PkDialogCallback listener;
    /**
     * Index 0 holds the tint used while linked (mode 4) and index 1 the tint for every other mode;
     * initColors fills both.
     */
    private int[] colors = new int[2];

    public LinkApplyDialog(Context context, PkDialogCallback listener) {
        super(context, KuqunResources.StyleRes.kuqunDialogTheme);
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.listener = listener;
        // The lookups in initViews expect the layout from getLayoutResId to be in place by now; a
        // view missing from it would fail at its setOnClickListener call.
        initViews();
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.linkAnchorApplyDialog;
    }

    private void initViews() {
        titleText = findViewById(KuqunResources.IdRes.linkApplyTitle);
        applyButton = findViewById(KuqunResources.IdRes.linkApplyPkButton);
        avatarOne = findViewById(KuqunResources.IdRes.linkApplyAvatarOne);
        avatarTwo = findViewById(KuqunResources.IdRes.linkApplyAvatarTwo);
        nameOne = findViewById(KuqunResources.IdRes.linkApplyNameOne);
        nameTwo = findViewById(KuqunResources.IdRes.linkApplyNameTwo);
        progressImage = findViewById(KuqunResources.IdRes.linkApplyProgressImage);
        secondaryPanel = findViewById(KuqunResources.IdRes.linkApplySecondaryPanel);
        actionText = findViewById(KuqunResources.IdRes.linkApplyAction);
        TextView cancelText = findViewById(KuqunResources.IdRes.linkApplyCancel);
        applyButton.setOnClickListener(this);
        actionText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // The confirm and close views are not kept in fields, because they only need the shared
        // click handler.
        findViewById(KuqunResources.IdRes.linkApplyConfirm).setOnClickListener(this);
        findViewById(KuqunResources.IdRes.linkApplyClose).setOnClickListener(this);

        int color = KuQunThemeColors.getBackgroundColor(getContext());
        actionText.setTextColor(color);
        cancelText.setTextColor(color);

        initColors(getContext());
    }

    private void initColors(Context context) {
        colors[0] = context.getResources().getColor(KuqunResources.ColorIds.linkApplyLinkingColor);
        colors[1] = context.getResources().getColor(KuqunResources.ColorIds.linkApplyDefaultColor);
    }

    /**
     * Rebuilds the dialog from PKManager each time it is called. For a mode other than 1, 2 and 4
     * the action label keeps whatever text it had before, and it stays visible because only mode 3
     * hides it.
     */
    public void updateView() {
        // mode 1: may apply for a link, 2: applying, 3: the other anchor is applying, 4: linked
        int mode = PKManager.getInstance().getMode();
        boolean inPK = (mode == 3);

        if (mode == 1) {
            actionText.setText("申请连麦");
        } else if (mode == 2) {
            actionText.setText("取消连麦申请");
        } else if (mode == 4) {
            actionText.setText("结束连麦");
        }

        actionText.setVisibility(!inPK ? View.VISIBLE : View.GONE);
        secondaryPanel.setVisibility(inPK ? View.VISIBLE : View.GONE);

        // The progress image gets colors[0] only while linked and colors[1] otherwise.
        progressImage.setTint(mode == 4 ? colors[0] : colors[1]);

        List<PKMember> list = PKManager.getInstance().getMembers();
        // Members fill the slots in list order. With one member the second slot keeps its earlier
        // avatar and name, and with no members both slots keep theirs.
        if (ListUtils.isNotEmpty(list)) {
            PKMember one = list.get(0);
            KuqunUtils.loadImage(avatarOne, one.getAvatarUrl(), KuqunResources.DimenRes.linkApplyAvatar);
            nameOne.setText(one.getName());
            if (list.size() >= 2) {
                PKMember two = list.get(1);
                KuqunUtils.loadImage(avatarTwo, two.getAvatarUrl(), KuqunResources.DimenRes.linkApplyAvatar);
                nameTwo.setText(two.getName());
            }
        }

        // Mode 3 gets the incoming-request title, mode 4 the linked title, and any other mode the
        // ranking-match title.
        titleText.setText(inPK ? "对方主播申请连麦" : (mode == 4 ? "正在与对方主播连麦" : "PK排位赛"));

        // The PK button is hidden in mode 3 and mode 4, so it shows only when there is no incoming
        // request and no active link.
        applyButton.setVisibility(inPK || mode == 4 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The mode is read at tap time rather than reused from the last updateView, so the code
        // sent matches PKManager's current state.
        int mode = PKManager.getInstance().getMode();
        if (listener != null) {
            // The PK button passes the current group id taken from GroupStatusManager.
            if (id == KuqunResources.IdRes.linkApplyPkButton) {
                listener.sendPkGift(GroupStatusManager.getInstance().getGroupId());
            } else if (id == KuqunResources.IdRes.linkApplyAction) {
                // Codes sent to onLinkAction: the action view sends 1 in mode 1, 5 in mode 2 and 4
                // in mode 4. In mode 3, confirm sends 3 and cancel sends 2. Any other combination,
                // and the close view, send nothing.
                if (mode == 1) {
                    listener.onLinkAction(1);
                } else if (mode == 2) {
                    listener.onLinkAction(5);
                } else if (mode == 4) {
                    listener.onLinkAction(4);
                }
            } else if (id == KuqunResources.IdRes.linkApplyConfirm) {
                if (mode == 3) {
                    listener.onLinkAction(3);
                }
            } else if (id == KuqunResources.IdRes.linkApplyCancel) {
                if (mode == 3) {
                    listener.onLinkAction(2);
                }
            }
        }
        // Runs for every tap, including taps that sent nothing and taps made while listener is
        // null.
        dismiss();
    }
}
