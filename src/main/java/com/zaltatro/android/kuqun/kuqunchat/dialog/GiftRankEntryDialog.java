/*
 * Shows a target's avatar and an action view as a bottom dialog over a delegate fragment. setData
 * records the target id, loads the avatar and reapplies the theme colors. A tap on the action view
 * sends a stat event and calls forwardFollow on the fragment, once a target is set and the network
 * is up. This happens only when that fragment is a KuQunChatFragment. The dialog stays open after
 * the tap.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;

public class GiftRankEntryDialog extends VolumeKeyDialog implements View.OnClickListener {

    private DelegateFragment fragment;

    /**
     * Zero until setData is called; onClick ignores taps while it is zero.
     */
    private long targetId;
    private ImageView avatarView;
    private TextView nameView;
    private TextView numberView;
    private TextView actionView;
    private View containerView;
    private View badgeView;

    public GiftRankEntryDialog(DelegateFragment fragment) {
        super(fragment.getHostContext());
        this.fragment = fragment;
        setupWindow();
        setTitleVisible(false);

        initBaseViews();
        initBaseListeners();
        setCanceledOnTouchOutside(true);

        initViews();
    }

    @Override
    protected View[] createBottomViews() {
        return new View[] {
                getLayoutInflater().inflate(KuqunResources.LayoutRes.kuqun_gift_rank_entry_dialog, null)
        };
    }

    public void setData(long targetId, String avatarUrl) {
        this.targetId = targetId;
        KuqunUtils.loadImage(avatarView, avatarUrl, KuqunResources.DimenRes.kuqun_gift_rank_entry_avatar_placeholder);
        updateColors();
    }

    /**
     * Public so the theme colors can be reapplied. The name and action backgrounds use the theme
     * background color with radii 6 and 15, and the badge gets a stroked background in that color.
     */
    public void updateColors() {
        int mainColor = KuQunThemeColors.getBackgroundColor(context);
        LevelStyleHelper.setBackgroundSolid(nameView, mainColor, 6.0F);
        LevelStyleHelper.setBackgroundSolid(actionView, mainColor, 15.0F);
        LevelStyleHelper.setBackgroundStroked(badgeView, 0, 25.0F, mainColor, 2.0F);
    }

    private void initViews() {
        containerView = findViewById(KuqunResources.IdRes.kuqun_gift_rank_entry_container);
        badgeView = findViewById(KuqunResources.IdRes.kuqun_gift_rank_entry_badge);
        avatarView = (ImageView) findViewById(KuqunResources.IdRes.kuqun_gift_rank_entry_avatar);
        nameView = (TextView) findViewById(KuqunResources.IdRes.kuqun_gift_rank_entry_name);
        numberView = (TextView) findViewById(KuqunResources.IdRes.kuqun_gift_rank_entry_number);
        actionView = (TextView) findViewById(KuqunResources.IdRes.kuqun_gift_rank_entry_action);

        // Fixed colors: the container uses 0xffeeeeee, and the number view uses -1, which as an
        // ARGB int is opaque white.
        LevelStyleHelper.setBackgroundSolid(containerView, 0xffeeeeee, 10.0F);
        LevelStyleHelper.setBackgroundSolid(numberView, -1, 10.0F);
        actionView.setOnClickListener(this);
    }

    /**
     * Only actionView is given this listener, so every call comes from the action view.
     */
    @Override
    public void onClick(View v) {
        if (targetId == 0) {
            return;
        }
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
            return;
        }
        DelegateFragment f = fragment;
        // For any other fragment type, a tap does nothing beyond the two checks.
        if (f instanceof KuQunChatFragment) {
            BiTraceSender.sendBiEvent(
                    new IndexedEvent(f.getHostContext(), KuqunStatEvents.statEvent13866)
                            .setStringParam(fragment.getResources().getString(KuqunResources.StringRes.kuqun_gift_rank_entry_stat_text)));
            KuQunChatFragment chat = (KuQunChatFragment) f;
            chat.forwardFollow(targetId);
        }
    }
}
