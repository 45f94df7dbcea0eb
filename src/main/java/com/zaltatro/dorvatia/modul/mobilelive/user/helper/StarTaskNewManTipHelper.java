/*
 * Singleton that shows one guide tip popup at a time for newcomer tasks. Screens register a
 * SparseArray of TipInfo keyed by NewMamTipPathType under their Delegate. showTip looks up that
 * pair, builds an EasyTipsViewV2 anchored to the tip's view, and shows it in a PopupBuilder popup
 * that closes after five seconds. Which tips were shown is tracked separately through setTipShown
 * and isTipShown. release clears registrations, shown flags and the current popup.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.res.ResourceIds;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StarTaskNewManTipHelper {

    private EasyTipsViewV2 tipsView;
    private PopupBuilder popupWindow;

    /**
     * One entry per Delegate; registering again for the same delegate replaces its tips.
     */
    private ArrayMap<Delegate, SparseArray<TipInfo>> tipsByDelegate = new ArrayMap<>();
    /**
     * Keyed by path type; isTipShown returns false for any type never set, since
     * SparseBooleanArray defaults to false.
     */
    private SparseBooleanArray shownTips = new SparseBooleanArray();

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static StarTaskNewManTipHelper instance = new StarTaskNewManTipHelper();
    }

    private StarTaskNewManTipHelper() {
    }

    public static StarTaskNewManTipHelper getInstance(){
        return InstanceHolder.instance;
    }

    public void setTipShown(@NewMamTipPathType int pathType, boolean shown){
        shownTips.put(pathType,shown);
    }

    public boolean isTipShown(@NewMamTipPathType int pathType){
        return shownTips.get(pathType);
    }

    public void registerTips(Delegate delegate, SparseArray<TipInfo> tips){
        tipsByDelegate.put(delegate,tips);
    }

    public void release(){
        tipsByDelegate.clear();
        dismissTip();
        popupWindow = null;
        tipsView = null;
        shownTips.clear();
    }

    public void unregisterTips(Delegate delegate){
        tipsByDelegate.remove(delegate);
    }

    public void showTip(Activity activity, @NewMamTipPathType int pathType, Delegate delegate){
        // Any tip already on screen is closed first, so at most one popup from this helper is
        // visible.
        dismissTip();

        SparseArray<TipInfo> tips = tipsByDelegate.get(delegate);

        if(tips == null){
            return;
        }

        TipInfo info = tips.get(pathType);

        if(info == null){
            return;
        }

        View itemView = info.view;

        String text = info.text;

        // A missing or invisible anchor, or empty text, logs an error and skips showing.
        if(itemView == null || itemView.getVisibility() != View.VISIBLE || TextUtils.isEmpty(text)){
            AppLog.error("NewManTip","StarTaskNewManTip show itemView or content null");
            return;
        }

        // Padding is 10dp on both sides, 5dp on top and 8dp at the bottom, converted to pixels for
        // this activity.
        int horizontalPadding = DisplayUtils.dip2px(activity, 10);
        int topPadding = DisplayUtils.dip2px(activity, 5);
        int bottomPadding = DisplayUtils.dip2px(activity, 8);

        tipsView = new EasyTipsViewV2(activity, activity.getResources().getColor(ResourceIds.Colors.tipsBackground), 2, 0.5f, horizontalPadding, topPadding, horizontalPadding, bottomPadding);
        tipsView.setTextColor(activity.getResources().getColor(ResourceIds.Colors.tipsText));
        tipsView.setTextSize(12);
        tipsView.setText(text);
        tipsView.setAnchorView(itemView);

        // Not focusable and touchable outside, so the screen underneath keeps input focus while
        // the tip is up.
        popupWindow = PopupBuilder.create(activity).setContentView(tipsView).setOutsideTouchable(true).setDimEnabled(false).setFocusable(false).build();
        popupWindow.showAtAnchorView(itemView, 1, 0, 0, 0);

        // Hide the tip automatically after five seconds
        tipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissTip();
            }
        }, 5000);
    }

    /**
     * Dismisses without clearing the reference, so repeated calls only dismiss the same popup
     * again.
     */
    public void dismissTip() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NewMamTipPathType{
        int PLAY_SONG = 2102;
        int MAKE_BEAUTY = 2103;
        int USE_FILTER = 2104;
        int ATMOSPHERE_SOUND_EFFECT = 2105;
        int JOIN_PK = 2203;
        int MODIFY_COVER = 2204;
        int SWITCH_BIG_TEXT_STYLE = 2205;
        int LIVE_SPECIFIED_EFFECT = 2304;
        int MAGIC_GESTURE = 2305;
        int SET_FAN_BOSS_NAME = 2405;
        int OPEN_LETTERY = 2406;
    }

    /**
     * Pairs the anchor view with the tip text; showTip requires a visible view and non-empty text.
     */
    public static class TipInfo{
        public View view;
        public String text;

        public TipInfo(View view, String text) {
            this.view = view;
            this.text = text;
        }
    }
}
