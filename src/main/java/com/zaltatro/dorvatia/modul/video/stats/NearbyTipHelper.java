/*
 * Shows a one-time tip popup anchored to a view and dismisses it after three seconds or on
 * request. The show call, the hide call and the delayed dismiss all share one static popup.
 * Preference flags keep the tip away while the chat guide flag is set and after it has been shown
 * once.
 */
package com.zaltatro.dorvatia.modul.video.stats;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;

/**
 * 同城tab提示
 */
public class NearbyTipHelper {
    /**
     * Null when no tip is active; every dismiss path clears it.
     */
    static PopupBuilder tipPopup;

    public static void showNearbyTip(Context context, View anchor, boolean show){
        if(!show){
            if(tipPopup != null && tipPopup.isShowing()){
                tipPopup.dismiss();
            }
            tipPopup = null;
            return;
        }
        //和聊天整合的引导弹窗和 tip互斥
        boolean chatGuild = true;
        // A failed read keeps the default true, so the tip is suppressed.
        try {
            chatGuild = SpUtils.get(context, "IM_VIDEO_SQUARE_CHAT_GUIDE", true);
        }catch (Exception e){}
        if(chatGuild) return;
        boolean hasPopup = true;
        try {
            // The flag defaults to false when it was never written; a failed read leaves true and
            // the tip is skipped.
            hasPopup = SpUtils.get(context, "MAIN_VIDEO_NEARBY_SHOW_TIP", false);
        }catch (Exception e){}
        if(hasPopup) return;

        View view = View.inflate(context, R.layout.fx_video_nearby_tab_tips, null);
        // context must be an Activity, or this cast throws ClassCastException.
        tipPopup = PopupBuilder.with((Activity) context)
                .setContentView(view)
                .setCancelable(false)
                .build();
        tipPopup.show(anchor, 2, 0, DisplayUtils.dip2px(context, 50f), 0);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the static field when the timer fires, after 3000 ms, and dismisses
                // whatever popup it holds at that moment.
                if(tipPopup != null && tipPopup.isShowing()){
                    tipPopup.dismiss();
                }
                tipPopup = null;
            }
        }, 3 * 1000);
        // Written after showing, so later calls return early at the check above.
        SpUtils.put(context, "MAIN_VIDEO_NEARBY_SHOW_TIP", true);
    }
}
