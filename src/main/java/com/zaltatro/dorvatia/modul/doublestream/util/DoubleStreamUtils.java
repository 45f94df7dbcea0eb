package com.zaltatro.dorvatia.modul.doublestream.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.doublestream.facepic.MakeCoverTask;

import java.util.HashMap;

/**
 * Helpers of the double-stream (second camera) live: whether the device supports the face
 * component it needs, the error report, and the dialog shown when that component fails to start.
 */
public final class DoubleStreamUtils {

    private DoubleStreamUtils() {
    }

    /** The device's support state as the server answered it (1 = supported, -1 until known). */
    public static int getSupportState() {
        return MakeCoverTask.getSupportState();
    }

    /** Reports a double-stream failure: its code and what failed. */
    public static void reportError(int code, String message) {
        HashMap<String, String> data = new HashMap<>();
        data.put("code", String.valueOf(code));
        data.put("msg", message == null ? "" : message);
        StatisticsEvents.onEvent(ApplicationController.getContext(), "second_streaming_error", data);
    }

    /** Tells the user that the face component could not start; the caller may show it again. */
    public static Dialog showInitFailDialog(Activity activity) {
        return DialogUtils2.showAlertDialog(activity, "提示", "初始化失败，请稍后重试", "确定", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }
}
