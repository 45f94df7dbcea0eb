/*
 * Shows a dialog with a switch for receiving requests, a list of pending requests and a button to
 * start a new one. initViews wires the views and creates the GuessInitiateAdapter. showWithItems
 * then fills the list, records the switch state and shows the dialog. One of three panels is
 * visible at a time (content, empty hint or closed view), chosen by setItems and setApplyEnabled
 * from the item count and the enabled flag. Row picks and switch taps go to the DialogListener,
 * and the dialog changes its own state only through setApplyEnabled or showWithItems.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.initiate.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.dialog.PaddedDialog;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessItem;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.KuQunGuessInitiateFragment;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.widget.KuqunSlideMenuLayout;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;

import java.util.List;

public class GuessInitiateDialog extends PaddedDialog implements View.OnClickListener {
    private KuqunSlideMenuLayout slideMenu;
    private TextView startButton;
    private TextView emptyHint;
    private View contentView;
    private View closedView;
    private RecyclerView list;
    private GuessInitiateAdapter adapter;
    private TextView title;
    private KuqunTransImageView icon;
    private TextView noticeView;
    private TextView closedHint;
    private TextView closedNote;
    private KuQunChatFragment fragment;
    /**
     * Mirrors the switch. It starts true and changes only in setApplyEnabled and showWithItems,
     * never in onClick.
     */
    private boolean enabled = true;
    private DialogListener listener;

    /**
     * There is no listener setter, so the listener must be given here; initViews passes it on to
     * the adapter.
     */
    public GuessInitiateDialog(KuQunChatFragment fragment, DialogListener listener) {
        super(fragment.getHostContext(), KuqunResources.StyleRes.kuqun_dialog_theme);
        this.fragment = fragment;
        this.listener = listener;

        initViews(fragment.getHostContext());
    }

    private void initViews(Context context) {
        slideMenu = findViewById(KuqunResources.IdRes.guess_apply_switch);
        startButton = this.findViewById(KuqunResources.IdRes.guess_apply_start);
        emptyHint = this.findViewById(KuqunResources.IdRes.guess_apply_empty);
        closedView = this.findViewById(KuqunResources.IdRes.guess_apply_closed);
        contentView = this.findViewById(KuqunResources.IdRes.guess_apply_content);
        list = this.findViewById(KuqunResources.IdRes.guess_apply_list);
        title = this.findViewById(KuqunResources.IdRes.guess_apply_title);
        icon = this.findViewById(KuqunResources.IdRes.guess_apply_icon);
        noticeView = this.findViewById(KuqunResources.IdRes.guess_apply_notice);
        closedHint = this.findViewById(KuqunResources.IdRes.guess_apply_closed_hint);
        closedNote = this.findViewById(KuqunResources.IdRes.guess_apply_closed_note);

        // A LinearLayoutManager with its default vertical orientation.
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        title.setText("猜歌红包活动申请");
        emptyHint.setText("还没有人申请发起猜歌红包");
        noticeView.setVisibility(View.GONE);
        closedHint.setText("您已关闭申请开关");
        closedNote.setText("将不会接收到活动请求");

        // The icon is forced to a 20dp square and stretched with FIT_XY. The cast requires the
        // icon's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        layoutParams.height = layoutParams.width = SystemUtils.dpToPx(getContext(), 20f);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(KuqunResources.DrawableRes.kuqun_guess_title_icon);
        icon.clearTint();

        // The switch thumb is built in code and added to the slide menu after the children it
        // already has.
        ImageView thumb = new ImageView(dialogContext);
        thumb.setImageDrawable(dialogContext.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_slide_menu_thumb));
        // SRC_IN keeps the thumb drawable's shape and paints all of it in the thumb colour.
        thumb.setColorFilter(dialogContext.getResources().getColor(KuqunResources.ColorIds.kuqun_switch_thumb_color), PorterDuff.Mode.SRC_IN);

        FrameLayout.LayoutParams thumbLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Placed at the right and centred vertically, with 2dp margins on both sides.
        thumbLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        thumbLayoutParams.leftMargin = SystemUtils.dpToPx(dialogContext, 2f);
        thumbLayoutParams.rightMargin = SystemUtils.dpToPx(dialogContext, 2f);

        thumb.setLayoutParams(thumbLayoutParams);

        slideMenu.addView(thumb);

        slideMenu.setBackgrounds(
                context.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_switch_bg),
                context.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_switch_bg_alt)
        );
        // Refreshes the slide menu once the thumb and both backgrounds are in place.
        slideMenu.updateLayout();

        // The cast requires a LinearLayout parent. The button spans the width and is 34dp high,
        // with 15dp side margins and 10dp top and bottom margins.
        LinearLayout.LayoutParams startButtonLayoutParams = (LinearLayout.LayoutParams) startButton.getLayoutParams();
        startButtonLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        startButtonLayoutParams.height = SystemUtils.dpToPx(getContext(), 34f);

        int hMargin = SystemUtils.dpToPx(getContext(), 15f);
        int vMargin = SystemUtils.dpToPx(getContext(), 10f);
        startButtonLayoutParams.leftMargin = hMargin;
        startButtonLayoutParams.rightMargin = hMargin;
        startButtonLayoutParams.topMargin = vMargin;
        startButtonLayoutParams.bottomMargin = vMargin;
        startButton.setLayoutParams(startButtonLayoutParams);
        startButton.setText("我来发猜歌红包");

        // Both backgrounds share a 27.5 corner radius and a 1-wide #dbdbdb stroke and differ only
        // in fill. createStateSelector picks between them by the view's state.
        Drawable base = LevelStyleHelper.createHexStrokedDrawable(getContext(), "#00ffffff", 27.5f, "#dbdbdb", 1f);
        Drawable gray = LevelStyleHelper.createHexStrokedDrawable(getContext(), "#60ffffff", 27.5f, "#dbdbdb", 1f);
        startButton.setBackgroundDrawable(LevelStyleHelper.createStateSelector(base, gray));
        startButton.setTextColor(Color.parseColor("#47c173"));

        slideMenu.setOnClickListener(this);
        startButton.setOnClickListener(this);

        // The adapter gets the same listener, so row picks and switch taps reach one
        // DialogListener.
        adapter = new GuessInitiateAdapter(getContext());
        adapter.setListener(listener);
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == KuqunResources.IdRes.guess_apply_start) {
            // The network check runs first, then the role check. Only when both pass is
            // KuQunGuessInitiateFragment started with no arguments and the dialog dismissed.
            if (!NetworkUtils.checkNetworkWithToast(dialogContext)) {
                return;
            }

            // Starting is refused with a toast while HeartBeatManager reports isGroupAdminRole.
            if (HeartBeatManager.instance.isGroupAdminRole()) {
                fragment.showToast("请先结束心动时刻，再开启猜歌红包");
                return;
            }

            fragment.startFragment(KuQunGuessInitiateFragment.class, null);

            dismiss();
        } else if (view.getId() == KuqunResources.IdRes.guess_apply_switch) {
            if (this.listener != null) {
                // Requests the opposite of the current flag. The switch and panels stay as they
                // are until setApplyEnabled is called.
                this.listener.onEnabledToggled(!enabled);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.kuqun_guess_initiate_dialog;
    }

    /**
     * When disabled, the closed panel is shown whatever the items are. When enabled, the panel
     * follows the adapter's item count.
     */
    public void setApplyEnabled(boolean enabled) {
        this.enabled = enabled;

        slideMenu.setOpened(this.enabled);
        slideMenu.updateLayout();

        if (!enabled) {
            showClosed();
        } else {
            // Example: enabled with 0 items shows the empty hint, and enabled with 2 items shows
            // the list.
            if (adapter != null && adapter.getSize() > 0) {
                showContent();
            } else {
                showEmpty();
            }
        }
    }

    public void setItems(List<GuessItem> items) {
        // Null items are ignored and the panels are left untouched. If there are items, the list
        // is shown whatever the switch state; only an empty list checks enabled to choose between
        // the empty and closed panels.
        if (items != null && adapter != null) {
            adapter.setItems(items);

            if (adapter.getSize() > 0) {
                showContent();
            } else {
                if (enabled) {
                    showEmpty();
                } else {
                    showClosed();
                }
            }
        }
    }

    /**
     * enabled is stored before setItems so that its empty-list branch picks the right panel.
     * setApplyEnabled runs last and decides the final panel; for example, disabled with 4 items
     * ends on the closed view.
     */
    public void showWithItems(List<GuessItem> items, boolean enabled) {
        this.enabled = enabled;

        setItems(items);
        setApplyEnabled(this.enabled);

        super.show();
    }

    /**
     * showContent, showEmpty and showClosed each set all three panels, so only one of them stays
     * visible.
     */
    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyHint.setVisibility(View.GONE);
        closedView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        contentView.setVisibility(View.GONE);
        emptyHint.setVisibility(View.VISIBLE);
        closedView.setVisibility(View.GONE);
    }

    public void showClosed() {
        contentView.setVisibility(View.GONE);
        emptyHint.setVisibility(View.GONE);
        closedView.setVisibility(View.VISIBLE);
    }

    /**
     * onItemSelected receives the GuessItem tagged on a row's action button, and onEnabledToggled
     * receives the requested new switch state.
     */
    public interface DialogListener {
        void onItemSelected(GuessItem item);
        void onEnabledToggled(boolean enabled);
    }
}
