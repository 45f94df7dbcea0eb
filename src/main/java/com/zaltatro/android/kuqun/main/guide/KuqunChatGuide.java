package com.zaltatro.android.kuqun.main.guide;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.ChatGuideTracker;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunSkinHelper;
import com.zaltatro.android.kuqun.kuqunchat.util.KuqunDrawableUtils;
import com.zaltatro.android.kuqun.stat.KuqunEasyTrace;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.KuQunPrefs;
import com.zaltatro.android.kuqun.util.KuqunUIUtils;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KGLog;

/**
 * <p>酷群聊天界面引导</p>
 * 引导展示状态记录使用 {@link KuQunPrefs#shouldShowChatGuide()} 和 {@link KuQunPrefs#markChatGuideShown()} 保存。
 */

public class KuqunChatGuide {

    private final KuQunChatFragment fragment;
    private TextView guideText;
    private View guideView;
    private int bgColor;

    public KuqunChatGuide(KuQunChatFragment fragment) {
        this.fragment = fragment;
    }

    public void showGuide(final TextView guideText, ImageView pictureMicIcon) {
        if (guideText == null || pictureMicIcon == null || TextUtils.isEmpty(guideText.getText())) {
            if (KGLog.isDebug())
                KGLog.error("torahlog", "showKuqunChatGuide --- 不合法" + pictureMicIcon + guideText);
            return;
        }

        if (!KuQunPrefs.shouldShowChatGuide()) {
            if (KGLog.isDebug())
                KGLog.error("torahlog", "showKuqunChatGuide --- 已经展示过");
            return;
        }

        final String guide = String.valueOf(guideText.getText());

        View view = fragment.getView();
        if (view == null)
            return;
        ViewStub kqCommentStVs = (ViewStub) view.findViewById(KuqunResources.id.kuqun_chat_guide_stub);
        if (kqCommentStVs != null) {
            bgColor = KuqunSkinHelper.getThemeColor(fragment.getActivity());
            guideView = kqCommentStVs.inflate();
            boolean succeed = bindGuide(guideText, guide);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            if (succeed) {
                ChatGuideTracker.onGuideShown();
                KuQunPrefs.markChatGuideShown();
                fragment.setVisibility(false);
            } else {
                if (KGLog.isDebug())
                    KGLog.debug("torahlog", "showKuqunChatGuide --- succeed:" + succeed);
                guideView.setVisibility(View.GONE);
            }
        }
    }

    private void dismiss() {
        ChatGuideTracker.onGuideDismissed();
        guideView.setVisibility(View.GONE);
        fragment.setVisibility(true);
    }

    private boolean bindGuide(final TextView guideText, final String guide) {
        int[] location = new int[2];
        guideText.getLocationInWindow(location);
        // 锚点还没有布局到窗口内时不展示
        if (location[0] <= 0) {
            return false;
        }
        this.guideText = (TextView) guideView.findViewById(KuqunResources.id.kuqun_chat_guide_text);
        TextView bubble = (TextView) guideView.findViewById(KuqunResources.id.kuqun_chat_guide_bubble);

        int bottomPadding = KuqunUIUtils.dip2px(10f);

        bubble.setBackgroundDrawable(KuqunUIUtils.createBubbleDrawable(
                fragment.getActivity(),
                "",
                KuqunUIUtils.dip2px(15f),
                Color.WHITE, 0.5f, bottomPadding, bottomPadding));
        this.guideText.setText(guide);
        int radius = fragment.getResources().getDimensionPixelSize(KuqunResources.dimen.kuqun_chat_guide_corner_radius);
        int pressColor = ColorUtils2.withAlphaFraction(bgColor, 0.6f);
        int unPressColor = ColorUtils2.withAlphaFraction(bgColor, 0.4f);
        StateListDrawable drawable = KuqunDrawableUtils.createPressSelector(pressColor, unPressColor, radius);
        this.guideText.setBackgroundDrawable(drawable);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.guideText.getLayoutParams();
        layoutParams.leftMargin = location[0];
        this.guideText.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) bubble.getLayoutParams();
        layoutParams.topMargin = location[1] - KuqunUIUtils.dip2px(70f);
        bubble.setLayoutParams(layoutParams);
        this.guideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.sendTextMessage(guide);
                KuqunEasyTrace easyTrace = new KuqunEasyTrace(fragment.getActivity(), KuqunStatEvents.statEvent15332);
                easyTrace.setSvarValue(guide);
                BiTraceSender.sendBiEvent(easyTrace);
                dismiss();
            }
        });
        return true;
    }

    public boolean dismissIfShowing() {
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            dismiss();
            return true;
        }

        return false;
    }

    public boolean isShowing() {
        return guideView != null && guideView.getVisibility() == View.VISIBLE;
    }

    public void updateGuideColor() {
        if (isShowing()) {
            bgColor = KuqunSkinHelper.getThemeColor(fragment.getActivity());
            int radius = fragment.getResources().getDimensionPixelSize(KuqunResources.dimen.kuqun_chat_guide_corner_radius);
            int pressColor = ColorUtils2.withAlphaFraction(bgColor, 0.6f);
            int unPressColor = ColorUtils2.withAlphaFraction(bgColor, 0.4f);
            StateListDrawable drawable = KuqunDrawableUtils.createPressSelector(pressColor, unPressColor, radius);
            this.guideText.setBackgroundDrawable(drawable);
        }
    }
}
