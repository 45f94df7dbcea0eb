/*
 * Shows a bottom sheet with two cards for choosing how to start a PK. Whether the type passed in
 * is 1 decides the head image, the first card's icon, texts and check mark, and the second card's
 * hint. Taps reach a PKTypeListener only while the user is logged in, and the two cards also need
 * a network connection. show registers the dialog through BusRegistry so that PKCloseEvent and
 * PKDismissEvent close it, and the dismiss and cancel listeners set in setupWindow unregister it
 * from the default EventBus.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.dialog.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKRoundInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.PKCloseEvent;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.PKDismissEvent;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKGradeView;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

public class PKTypeChooseDialog extends VolumeKeyDialog implements View.OnClickListener {

    /**
     * The constructor overwrites this default; any value other than 1 selects the group battle
     * images and texts.
     */
    private int pkType = 1;

    private View cancelArea;
    private ImageView icon;
    private RelativeLayout typeOneLayout;
    private ImageView typeIcon;
    private TextView titleText;
    private TextView descText;
    private View checkMark;
    private KuqunAnchorPKGradeView gradeView;

    private RelativeLayout typeTwoLayout;
    private ImageView startIcon;
    private TextView startText;
    private TextView hintText;

    /**
     * Set through setListener. When it is null, card taps do nothing and the cancel area only
     * dismisses the dialog.
     */
    private PKTypeListener listener;

    public PKTypeChooseDialog(Context context, int type) {
        super(context);
        pkType = type;
        hideConfirmButton();
        setDividerVisible(false);
        hideHintView();
        hideTipView();
        setCanceledOnTouchOutside(true);

        setTitleVisible(false);

        initViews();
    }

    @Override
    protected void setupWindow(Context context) {
        super.setupWindow(context);

        Window window = getWindow();
        // Clearing the decor padding together with the MATCH_PARENT width lets the sheet reach
        // both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.25f;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // A Dialog keeps only one dismiss listener, so a later setOnDismissListener call from a
        // caller would replace this unregistering step.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(PKTypeChooseDialog.this);
            }
        });
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                EventBus.getDefault().unregister(PKTypeChooseDialog.this);
            }
        });
    }

    /**
     * Lets a caller unregister from the default EventBus without dismissing the dialog.
     */
    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void show() {
        super.show();
        // Registration happens on each show, and dismissing or cancelling undoes it.
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    /**
     * Called by the event bus on the main thread. A null event is ignored; any other event
     * dismisses the dialog, and the PKDismissEvent handler below works the same way.
     */
    public void onEventMainThread(PKCloseEvent event) {
        if (event == null) {
            return;
        }
        dismiss();
    }

    public void onEventMainThread(PKDismissEvent event) {
        if(event==null){
            return;
        }
        dismiss();
    }

    @Override
    protected View[] createBottomViews() {
        View bottom = getLayoutInflater().inflate(KuqunResources.LayoutRes.choosePkTypeDialog, null);
        return new View[]{bottom};
    }

    /**
     * Needs initViews to have run, which the constructor ensures, and a non-null data. The grade
     * count color is parsed from a hex string, with gray as the fallback.
     */
    public void setGradeInfo(PKRoundInfo data) {
        gradeView.setGrade(data.getGrade(), data.getTierIndex(), data.getStars());
        gradeView.setCountColor(ColorUtils2.parseColorOr("#515151", Color.GRAY));
    }


    private void initViews() {
        cancelArea = findViewById(KuqunResources.IdRes.choosePkTypeCancel);
        icon = findViewById(KuqunResources.IdRes.choosePkTypeHead);

        typeOneLayout = findViewById(KuqunResources.IdRes.choosePkTypeFirstLayout);
        typeIcon = findViewById(KuqunResources.IdRes.choosePkTypeFirstIcon);
        titleText = findViewById(KuqunResources.IdRes.choosePkTypeFirstTitle);
        descText = findViewById(KuqunResources.IdRes.choosePkTypeFirstDesc);
        checkMark = findViewById(KuqunResources.IdRes.choosePkTypeFirstMark);
        gradeView = findViewById(KuqunResources.IdRes.choosePkTypeGradeView);

        typeTwoLayout = findViewById(KuqunResources.IdRes.choosePkTypeSecondLayout);
        startIcon = findViewById(KuqunResources.IdRes.choosePkTypeSecondIcon);
        startText = findViewById(KuqunResources.IdRes.choosePkTypeSecondTitle);
        hintText = findViewById(KuqunResources.IdRes.choosePkTypeSecondDesc);

        cancelArea.setOnClickListener(this);
        typeOneLayout.setOnClickListener(this);
        typeTwoLayout.setOnClickListener(this);

        refreshViews();
    }

    private void refreshViews() {
        Drawable drawable = LevelStyleHelper.createHexDrawable(context, "#80ffffff", 100.0f);
        cancelArea.setBackground(drawable);

        // The head image is looked up by drawable name rather than by id, and pkType picks the PK
        // name or the group battle name.
        String iconUrl = isPkMode() ? "kuqun_choose_pk_type_head_pk" : "kuqun_choose_pk_type_head_group_battle";
        Drawable background = AdapterManager.getFactory().getAppMediaAdapter().getDrawableByName(context, iconUrl);
        icon.setImageDrawable(background);

        // Each card gets its own Drawable instance, so a state change made to one does not affect
        // the other.
        Drawable pkOne = LevelStyleHelper.createHexDrawable(context, "#ffffff", 10.0f);
        typeOneLayout.setBackground(pkOne);

        int oneIcon = isPkMode() ? KuqunResources.DrawableRes.choosePkTypePk : KuqunResources.DrawableRes.choosePkTypeGroupBattle;
        typeIcon.setImageResource(oneIcon);

        String title = StringUtils2.getString(isPkMode() ? KuqunResources.StringRes.choosePkTypePkTitle
                : KuqunResources.StringRes.choosePkTypeGroupBattleTitle);
        titleText.setText(title);

        int desc = isPkMode() ? KuqunResources.StringRes.choosePkTypePkDesc : KuqunResources.StringRes.choosePkTypeGroupBattleDesc;
        descText.setText(StringUtils2.getString(desc));

        // The check mark is shown only in PK mode.
        checkMark.setVisibility(isPkMode() ? View.VISIBLE : View.GONE);

        typeTwoLayout.setBackground(LevelStyleHelper.createHexDrawable(context, "#ffffff", 10.0f));

        startIcon.setImageResource(KuqunResources.DrawableRes.choosePkTypeSecond);

        startText.setText(StringUtils2.getString(KuqunResources.StringRes.choosePkTypeSecondTitle));

        int hint = isPkMode() ? KuqunResources.StringRes.choosePkTypeSecondPkDesc
                : KuqunResources.StringRes.choosePkTypeSecondGroupBattleDesc;
        hintText.setText(StringUtils2.getString(hint));
    }

    @Override
    public void onClick(View v) {
        // While the user is logged out every tap is ignored, including the cancel area, so the
        // dialog stays open.
        if (!LoginChecker.isLoggedIn()) {
            return;
        }

        int id = v.getId();
        // The first card always calls onGroupBattle and the second always calls onPkBattle,
        // whatever pkType the texts were chosen for. Neither card tap dismisses the dialog;
        // closing is left to the listener or to a PKCloseEvent or PKDismissEvent.
        if (id == KuqunResources.IdRes.choosePkTypeFirstLayout) {
            // Without a network, both card taps return without calling the listener.
            if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) {
                return;
            }
            if (listener != null) {
                listener.onGroupBattle();
            }
        } else if (id == KuqunResources.IdRes.choosePkTypeSecondLayout) {
            if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) {
                return;
            }
            if (listener != null) {
                listener.onPkBattle();
            }
        } else if (id == KuqunResources.IdRes.choosePkTypeCancel) {
            // Cancel notifies the listener before dismissing, so onCancel2 runs while the dialog
            // is still showing.
            if (listener != null) {
                listener.onCancel2();
            }
            dismiss();
        }
    }

    private boolean isPkMode() {
        return pkType == 1;
    }

    public void setListener(PKTypeListener listener) {
        this.listener = listener;
    }

    public interface PKTypeListener {
        void onGroupBattle();

        void onPkBattle();

        void onCancel2();
    }
}
