package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * A general chat line sent by the server as a template: "[0]", "[1]", ... in {@link #template}
 * stand for the images at those indexes; a click acts by {@link #clickType} (1 and 2 open
 * {@link #url}, 3 enters room {@link #jumpRoomId}, 4 picks gift {@link #giftId}, 5 and 6 open the
 * fans team).
 */
public class CommonChatContentMsg extends MobileSocketEntity {
    private static final String EVENT_SHOW = "fx_liveroom_common_chat_show";
    private static final String EVENT_CLICK = "fx_liveroom_common_chat_click";

    /** The kind of line (for example "IntimacyUpgrade"); also the tag of its statistics. */
    public String key = "";
    public long jumpRoomId;
    public int clickType;
    public String url = "";
    /** Whether the common parameters are added to {@link #url} before it is opened. */
    public boolean useCommonParams;
    public String template = "";
    public String[] images;
    public long giftId;
    /** 1 for the highlighted (orange) style. */
    public int colorStyle;
    public String starName = "";
    /** The images of the template by index (as text), placeholders until each one is loaded. */
    public transient Map<String, Drawable> drawables = new HashMap<>();

    /** A line that does something on click shows an arrow after its text. */
    public boolean needShowArrow() {
        return clickType != 0;
    }

    /**
     * Reports that a line of this kind was shown ({@code show} true) or clicked; lines without a
     * key are not reported.
     */
    public void checkNeedStatistic(Context context, boolean show) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        StatisticsEvents.onEvent(context, show ? EVENT_SHOW : EVENT_CLICK, key);
    }
}
