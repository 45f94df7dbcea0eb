package com.zaltatro.dorvatia.allinone.watch.guard.helper;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.guard.widget.GuardPlateTextView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MyBeanFanNameplateEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FansPlateConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.PlateView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.fansplate.PlateClickListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.fansplate.PlateSpanBuilder;

/**
 * Draws the fan or guard nameplate a user wears, with the plate styles of FansPlateHelper: in the
 * chat input's plate view, or appended to a chat line.
 */
public class GuardPlateHelper {

    /** Shown on the plate view while no plate is worn. */
    private static final String NOT_WORN_TEXT = "未佩戴";

    private GuardPlateHelper() {
    }

    /**
     * Shows text as a plate on the view: grey when unlit, else in the style of level.
     */
    public static void showText(final GuardPlateTextView view, String text, boolean unlit, int level) {
        if (view == null) {
            return;
        }
        FansPlateHelper.PlateRequest request = unlit
                ? FansPlateHelper.createRequestForName(view.getContext(), text, level, view)
                : FansPlateHelper.createRequest(view.getContext(), 0, level, 0, text, view);
        view.setPlateWorn(!unlit);
        request.load(new FansPlateHelper.SpanCallback() {
            @Override
            public void onSpanReady(SpannableStringBuilder builder) {
                view.setText(builder);
            }
        });
    }

    /**
     * Shows the worn plate of entity; with no entity, no worn plate or no plate name the grey
     * "not worn" plate is shown.
     */
    public static void showPlate(final GuardPlateTextView view, MyBeanFanNameplateEntity entity) {
        if (view == null) {
            return;
        }
        if (entity == null || !entity.isWearUp() || TextUtils.isEmpty(entity.plateName)) {
            showText(view, NOT_WORN_TEXT, true, 0);
            return;
        }
        view.setPlateWorn(true);
        FansPlateHelper.createRequest(view.getContext(), entity.plateType, entity.level, entity.level, entity.plateName, view)
                .setVip(entity.isAnnualFee())
                .load(new FansPlateHelper.SpanCallback() {
                    @Override
                    public void onSpanReady(SpannableStringBuilder builder) {
                        view.setText(builder);
                    }
                });
    }

    /**
     * Appends the plate (and a space after it) to builder at once, in the style of the plate:
     * annual-fee plates with a fans level take the 200 style range, all others the 100 range, and
     * the server colours of the guard or fan plate type win over the local ones. A click on the
     * plate goes to listener when one is given.
     */
    public static void appendPlate(Context context, SpannableStringBuilder builder, boolean isGuard, boolean isAnnualFee,
                                   int fansLevel, String plateName, int level, final PlateView.PlateClickListener listener) {
        if (context == null || builder == null || TextUtils.isEmpty(plateName)) {
            return;
        }
        int styleType = isAnnualFee && fansLevel > 0 ? fansLevel + 200 : fansLevel + 100;
        FansPlateHelper.PlateStyle style = FansPlateHelper.getPlateStyle(context, styleType, level);
        String nameColor = style.nameColor;
        String levelColor = style.levelColor;
        String bgLeft = style.bgColorLeft;
        String bgRight = style.bgColorRight;
        // The server colours of the plate type take precedence; its icon is not fetched here
        // because the line is built at once, so the local icon stays.
        int plateType = isGuard ? MyBeanFanNameplateEntity.PLATE_TYPE_GUARD : 0;
        FansPlateConfigEntity.FansPlateConfig config = FansPlateManager.getInstance().getPlateConfig(plateType, level, styleType);
        if (config != null) {
            nameColor = config.localNameColor;
            levelColor = config.levelNumColor;
            bgLeft = config.bgColorLeft;
            bgRight = config.bgColorRight;
        }
        PlateClickListener badge = null;
        if (listener != null) {
            badge = new PlateClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClicked(view);
                }
            };
        }
        PlateSpanBuilder spanBuilder = new PlateSpanBuilder(context)
                .setIcon(style.icon)
                .setLevel(level)
                .setFansLevel(styleType)
                .setName(plateName)
                .setNameColor(nameColor)
                .setLevelColor(levelColor)
                .setBgColorLeft(bgLeft)
                .setBgColorRight(bgRight)
                .setShowLevel(level > 0)
                .setBadge(badge);
        int start = builder.length();
        builder.append(plateName);
        builder.setSpan(spanBuilder.build(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");
    }
}
