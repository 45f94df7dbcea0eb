/*
 * showFeedbackDialog turns the clicked entry into a one-element list, encodes it with
 * toFeedbackType and posts it. parseFeedbackTypes reads that text back, and filterItems uses
 * matches to split a list by the reasons it yields. Encoding keeps only type and value. Decoding
 * drops entries without a value and gives every reason an empty name, so names never survive the
 * round trip. All methods are static and keep no state.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicFeedbackTypeEntity;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.allinone.watch.dynamic.delegate.ActivityDelegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DynamicsFeedbackEvent;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "Not interested" feedback of the dynamics lists: which lists offer it, the reason dialog, and
 * the filtering of a list by the chosen reasons. A chosen reason travels in DynamicsFeedbackEvent
 * as a JSON array of {type, value}.
 */
public class DynamicsTypeHelper {

    /** The follow, hot and type 26 lists offer feedback while the config switch is 1. */
    public static boolean isFeedbackEnabled(int listType) {
        // Both conditions must hold. List type 2 with the switch at 0 gives false, and list type 3
        // gives false whatever the switch says.
        return (listType == 1 || listType == 2 || listType == 26) && FAConstant.getDynamicsFeedbackDislikeEnableValue() == 1;
    }

    /** The lists show in the new (video) style. */
    public static boolean isVideoStyle() {
        return FAConstant.isNewDynamicsStyle();
    }

    /**
     * Lists the reasons; a chosen reason is posted for the list type, while the page that opened
     * the dialog (activityClass) is still on top.
     */
    public static void showFeedbackDialog(ActivityDelegate host, final List<DynamicFeedbackTypeEntity> types, final int listType,
                                          boolean lightStyle, final Class<?> activityClass, String kugouId, String contentType) {
        // A null host, or one without an activity, returns here just like a finishing activity or
        // an empty or null reason list.
        final Activity activity = host != null ? host.getActivity() : null;
        if (activity == null || activity.isFinishing() || types == null || types.isEmpty()) {
            return;
        }
        // Names keep the list order, so which in the click handler indexes types directly.
        String[] names = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            names[i] = types.get(i).name;
        }
        // lightStyle picks the device default light theme; otherwise the dark one is used.
        AlertDialog.Builder builder = lightStyle ? new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                : new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle("不感兴趣的原因").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Activity top = AppFacade.getTopActivity();
                // The check runs at click time. If another page has come to the top since the
                // dialog opened, or there is no top activity, nothing is posted. A null
                // activityClass skips the check entirely.
                if (activityClass != null && (top == null || top.getClass() != activityClass)) {
                    return;
                }
                List<DynamicFeedbackTypeEntity> chosen = new ArrayList<>();
                // Only the one clicked reason is sent, though the encoding can carry several.
                chosen.add(types.get(which));
                DynamicsFeedbackEvent event = new DynamicsFeedbackEvent();
                event.feedbackType = toFeedbackType(chosen);
                event.dynamicsType = listType;
                EventBus.getDefault().post(event);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Two reasons encode as [{"type":t1,"value":v1},{"type":t2,"value":v2}]. An exception while
     * building drops the whole result to empty text instead of returning a partial array.
     */
    static String toFeedbackType(List<DynamicFeedbackTypeEntity> types) {
        JSONArray array = new JSONArray();
        try {
            for (DynamicFeedbackTypeEntity type : types) {
                JSONObject object = new JSONObject();
                object.put("type", type.type);
                object.put("value", type.value);
                array.put(object);
            }
        } catch (Exception e) {
            return "";
        }
        return array.toString();
    }

    /** The reasons in an event's feedbackType; empty when it cannot be read. */
    public static List<DynamicFeedbackTypeEntity> parseFeedbackTypes(String feedbackType) {
        List<DynamicFeedbackTypeEntity> types = new ArrayList<>();
        if (TextUtils.isEmpty(feedbackType)) {
            return types;
        }
        try {
            // Text that is not a JSON array throws and yields an empty list. Entries that are not
            // objects, or that have an empty value, are skipped one by one.
            JSONArray array = new JSONArray(feedbackType);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null && !TextUtils.isEmpty(object.optString("value"))) {
                    // type defaults to 0 when absent. The name is empty because only type and
                    // value are encoded.
                    types.add(new DynamicFeedbackTypeEntity(object.optInt("type"), object.optString("value"), ""));
                }
            }
        } catch (Exception e) {
            // A failure partway through also discards the reasons already read, so the result is
            // all or nothing.
            types.clear();
        }
        return types;
    }

    /** Splits the items into those kept (first) and those a reason removes (second). */
    public static Pair<List<DynamicsDetailEntity.DynamicsItem>, List<DynamicsDetailEntity.DynamicsItem>> filterItems(
            List<DynamicsDetailEntity.DynamicsItem> items, List<DynamicFeedbackTypeEntity> types) {
        // Null inputs give null rather than an empty pair, so callers must check for it. An empty
        // reason list keeps every item.
        if (items == null || types == null) {
            return null;
        }
        List<DynamicsDetailEntity.DynamicsItem> kept = new ArrayList<>();
        List<DynamicsDetailEntity.DynamicsItem> removed = new ArrayList<>();
        for (DynamicsDetailEntity.DynamicsItem item : items) {
            // Null items are kept rather than removed. Both lists keep the input order.
            if (item != null && matches(item, types)) {
                removed.add(item);
            } else {
                kept.add(item);
            }
        }
        return new Pair<>(kept, removed);
    }

    private static boolean matches(DynamicsDetailEntity.DynamicsItem item, List<DynamicFeedbackTypeEntity> types) {
        for (DynamicFeedbackTypeEntity type : types) {
            if (type == null) {
                continue;
            }
            // A reason matches when its value equals the item's kugou id or content type as
            // decimal text. For example, an author reason with value "1001" removes items whose
            // kugouId is 1001. The first match ends the search, and reasons of any other type
            // never match.
            if (type.type == DynamicFeedbackTypeEntity.TYPE_AUTHOR && type.value.equals(String.valueOf(item.kugouId))) {
                return true;
            }
            if (type.type == DynamicFeedbackTypeEntity.TYPE_CONTENT && type.value.equals(String.valueOf(item.contentType))) {
                return true;
            }
        }
        return false;
    }
}
