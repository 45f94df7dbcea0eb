package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.ResultPair;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks on what the viewer types into the room chat, and the state of the chat input panel
 * (shown or not, its height) that the chat area reads.
 */
public class ChatInputHelper {

    private static boolean inputShown;
    private static int inputHeight;
    /** The last text that passed checkMessage, per scope ("ALL" for the public chat). */
    private static final Map<String, String> lastTextByScope = new HashMap<>();
    private static long lastSpeakTime;

    /**
     * Whether a chat text can be sent: it must not be empty, and unless skipRepeatCheck it must
     * differ from the last text sent to the same scope.
     *
     * @return first: passed; second: the tip to show when not
     */
    public static ResultPair<Boolean, String> checkMessage(Activity activity, boolean skipRepeatCheck, String text, String scope) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return new ResultPair<>(Boolean.FALSE, "发送内容不能为空");
        }
        String key = scope == null ? "" : scope;
        synchronized (lastTextByScope) {
            if (!skipRepeatCheck && TextUtils.equals(text, lastTextByScope.get(key))) {
                return new ResultPair<>(Boolean.FALSE, "请不要重复发送相同的内容");
            }
            lastTextByScope.put(key, text);
        }
        return new ResultPair<>(Boolean.TRUE, null);
    }

    /**
     * The room's speak limits: a rich level the sender must reach (levelLimit, 0 for none) and the
     * seconds that must pass between two messages (timeLimit, 0 for none).
     *
     * @return the tip to show, or null when the viewer may speak
     */
    public static String checkSpeakLimit(Activity activity, int levelLimit, int timeLimit) {
        if (levelLimit > 0) {
            UserInfoWrapper userInfo = GlobalUser.getUserInfo();
            int richLevel = userInfo != null ? userInfo.getRichLevel() : 0;
            if (richLevel < levelLimit) {
                return "财富等级达到" + levelLimit + "级才能发言";
            }
        }
        long now = System.currentTimeMillis();
        if (timeLimit > 0 && lastSpeakTime > 0) {
            long waitSeconds = timeLimit - (now - lastSpeakTime) / 1000;
            if (waitSeconds > 0) {
                return "发言太快了，请" + waitSeconds + "秒后再发";
            }
        }
        lastSpeakTime = now;
        return null;
    }

    /**
     * Caps the input at maxLength characters and shows the count typed so far (mode 1 normal chat,
     * 3 fly screen; both count the same way).
     */
    public static void updateInputCount(Context context, EditText input, TextView countText, int maxLength, int mode) {
        if (input == null) {
            return;
        }
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            if (input.length() > maxLength) {
                input.getText().delete(maxLength, input.length());
            }
        }
        if (countText != null && context != null) {
            countText.setText(context.getResources().getString(ResourceIds.StringIds.chat_input_count, Integer.valueOf(input.length())));
        }
    }

    /**
     * True for an entity not to show: a chat message without text.
     */
    public static boolean shouldFilter(MobileSocketEntity entity) {
        if (entity instanceof MobileChatMsg) {
            MobileChatMsg msg = (MobileChatMsg) entity;
            return msg.content == null || TextUtils.isEmpty(msg.content.chatmsg) || TextUtils.isEmpty(msg.content.chatmsg.trim());
        }
        return entity == null;
    }

    public static void onInputShown(int height) {
        inputShown = true;
        inputHeight = height;
    }

    public static void onInputHidden() {
        inputShown = false;
        inputHeight = 0;
    }

    /** The input panel took focus and measured this height. */
    public static void setPanelHeight(int height) {
        onInputShown(height);
    }

    public static void reset() {
        onInputHidden();
    }

    public static boolean isInputShown() {
        return inputShown;
    }

    public static int getInputHeight() {
        return inputHeight;
    }
}
