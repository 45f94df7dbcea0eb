/*
 * Shows a rounded popup for a confession gift; the constructor styles its two buttons and its root
 * with drawables. bindGift stores the gift, its level and a ConfirmListener, and show then looks
 * up that level's config to set the title, so bindGift must come before show. One button calls the
 * listener and closes the popup. The other builds a web page URL from room and gift data and posts
 * it on the EventBus. Clicks do nothing unless the user is logged in, and dismissing clears the
 * listener, so a reused dialog needs bindGift again.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.bean.KuqunSpecialGiftConfigBean;
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftConfig;
import com.zaltatro.android.kuqun.kuqunchat.dialog.PaddedDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.yusheng.pr.util.GameUrlBuilder;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

public class ConfessionGiftDialog extends PaddedDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private TextView titleView;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Set by bindGift and null until then; while it is null, updateTitle and the web-page branch
     * of onClick return early.
     */
    private GiftItem gift;
    private int giftLevel;
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
    }

    public ConfessionGiftDialog(Context context) {
        super(context, KuqunResources.StyleRes.confession_dialog);
        titleView = findViewById(KuqunResources.IdRes.confession_title);
        // Despite its field name, this view carries the confession_send id, and onClick treats a
        // tap on it as the confirm action.
        cancelButton = findViewById(KuqunResources.IdRes.confession_send);
        cancelButton.setOnClickListener(this);
        LevelStyleHelper.setBackgroundCompat(cancelButton, LevelStyleHelper.createRoundedStrokeDrawable(-1, SystemUtils.dpToPx(100.0f), ColorUtils2.parseColorOr("#FF6CAA", -65536), SystemUtils.dpToPx(1.0f)));
        confirmButton = findViewById(KuqunResources.IdRes.confession_custom);
        confirmButton.setOnClickListener(this);
        LevelStyleHelper.setBackgroundCompat(confirmButton, LevelStyleHelper.createGradientRaw(3, new int[]{ColorUtils2.parseColorOr("#FF91C0", -1), ColorUtils2.parseColorOr("#FF5A9F", -1)}, SystemUtils.dpToPx(100.0f)));
        // getDialogRoot may be null, and in that case the root keeps its layout background.
        if (getDialogRoot() != null) {
            LevelStyleHelper.setBackgroundCompat(getDialogRoot(), LevelStyleHelper.createSolidDrawableRaw(-1, SystemUtils.dpToPx(10.0f)));
        }
        setOnDismissListener(this);
    }

    public void bindGift(GiftItem item, int level, ConfirmListener listener) {
        gift = item;
        giftLevel = level;
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.confession_gift_dialog;
    }

    @Override
    public void show() {
        super.show();
        // The title is set after super.show, so it reflects whatever gift and level were bound at
        // the moment of showing.
        updateTitle();
    }

    private void updateTitle() {
        if (gift == null) {
            return;
        }
        // If the gift's position and level have no config entry, or the title view is missing, the
        // title keeps its previous text. An entry with an empty levelName gets the fixed fallback
        // title instead.
        KuqunSpecialGiftConfigBean.ContentLevel levelInfo = SpecialGiftConfig.findContentLevel(gift.getPosition(), giftLevel);
        if (levelInfo == null) {
            return;
        }
        if (titleView == null) {
            return;
        }
        if (!TextUtils.isEmpty(levelInfo.levelName)) {
            titleView.setText(levelInfo.levelName);
        } else {
            titleView.setText("告白礼物");
        }
    }

    @Override
    public void onClick(View v) {
        // While the user is not logged in, every click is ignored and the dialog stays open.
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        int id = v.getId();
        if (id == KuqunResources.IdRes.confession_send) {
            // The listener is read into a local so that a null one, for example after a dismiss
            // has cleared it, is skipped. The dialog closes either way.
            ConfirmListener m = listener;
            if (m != null) {
                m.onConfirm();
            }
            dismiss();
            return;
        }

        if (id == KuqunResources.IdRes.confession_custom) {
            // A missing gift or level config leaves the dialog open, and no page is posted.
            if (gift == null) {
                return;
            }
            KuqunSpecialGiftConfigBean.ContentLevel levelInfo = SpecialGiftConfig.findContentLevel(gift.getPosition(), giftLevel);
            if (levelInfo == null) {
                return;
            }
            // TreeMap iterates its keys in sorted order, so the parameters reach buildUrl sorted
            // by name rather than in insertion order.
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("level", String.valueOf(levelInfo.level));
            params.put("isYs", "1");
            params.put("giftId", String.valueOf(gift.getPosition()));
            params.put("showCustomRocket", "0");
            params.put("bizType", "confessionGift");
            params.put("starKugouId", String.valueOf(GroupStatusManager.getInstance().getAnchorId()));
            params.put("theme", KuQunThemeColors.getChatBgType());
            params.put("roomId", String.valueOf(GroupStatusManager.getInstance().getTeamId()));
            // The page address comes from the cached app config key. The built-in address is used
            // when that entry is empty.
            String baseUrl = AppConfig.loadCacheFile().getString(KuqunConfigKeys.CONFESSION_GIFT_URL);
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "https://gift.example/cterm/custom_gift_520/m/views/index.html";
            }
            String url = GameUrlBuilder.buildUrl(baseUrl, params);
            // parseParamsByUrl gets false as its second argument, and display is forced to 1
            // before the event carries both the URL and the params.
            WebDialogParams dialogParams = WebDialogParams.parseParamsByUrl(url, false);
            dialogParams.display = 1;
            EventBus.getDefault().post(new GetCommonWebUrlEvent(url, dialogParams));
            dismiss();
            return;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Once the listener is dropped, a confirm on a reused dialog calls nothing until bindGift
        // supplies a new one.
        if (listener != null) {
            listener = null;
        }
    }
}
