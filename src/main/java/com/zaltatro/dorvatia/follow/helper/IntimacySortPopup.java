package com.zaltatro.dorvatia.follow.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SortTypeConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The sort menu of a follow list. Each list is a biz type (2 the follow tab, 3 the follow popup
 * window, 4 my follows); the server sends the sort types a list offers, and the type picked in the
 * menu is kept per biz type across launches, together with its order and whether the user picked
 * it. Picking the type already in use reverses its order.
 */
public class IntimacySortPopup {

    public static final int SORT_SMART = 1;
    public static final int SORT_INTIMACY_RISE = 2;
    public static final int SORT_INTIMACY = 3;
    public static final int SORT_INTIMACY_TOP = 4;

    /** The sort in use is the server's default. */
    public static final int SOURCE_DEFAULT = 0;
    /** The sort in use was picked by the user. */
    public static final int SOURCE_USER = 1;

    private static final String PREFS_NAME = "follow_intimacy_sort";
    private static final String KEY_TYPE = "sort_type_";
    private static final String KEY_ASCENDING = "sort_ascending_";
    private static final String KEY_SOURCE = "sort_source_";
    private static final String KEY_GUIDE_SHOWN = "sort_guide_shown_";

    private final int bizType;
    private final Function0<Unit> onSortChanged;
    private final ArrayList<SortTypeConfig> configs = new ArrayList<>();
    private PopupWindow sortPopup;
    private PopupWindow guidePopup;

    public IntimacySortPopup(int bizType, Function0<Unit> onSortChanged) {
        this.bizType = bizType;
        this.onSortChanged = onSortChanged;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The sort type in use for the biz type; SORT_SMART until the server or the user set one. */
    public static int getSortType(int bizType) {
        return prefs().getInt(KEY_TYPE + bizType, SORT_SMART);
    }

    public static boolean isAscending(int bizType) {
        return prefs().getBoolean(KEY_ASCENDING + bizType, false);
    }

    /** Whether the biz type's list is sorted by intimacy, which shows intimacy on its items. */
    public static boolean isFilterSortType(int bizType) {
        int type = getSortType(bizType);
        return type == SORT_INTIMACY_RISE || type == SORT_INTIMACY || type == SORT_INTIMACY_TOP;
    }

    public static String getSortDesc(int bizType) {
        return getSortName(getSortType(bizType), isAscending(bizType));
    }

    private static String getSortName(int sortType, boolean ascending) {
        switch (sortType) {
            case SORT_INTIMACY_RISE:
                return ascending ? "亲密度涨幅由低到高" : "亲密度涨幅";
            case SORT_INTIMACY:
                return ascending ? "亲密度由低到高" : "亲密度";
            case SORT_INTIMACY_TOP:
                return ascending ? "总亲密度由低到高" : "总亲密度";
            default:
                return "智能排序";
        }
    }

    public int getBizType() {
        return bizType;
    }

    public int getSortType() {
        return getSortType(bizType);
    }

    public int getSortSource() {
        return prefs().getInt(KEY_SOURCE + bizType, SOURCE_DEFAULT);
    }

    public boolean isSmartSort() {
        return getSortType() == SORT_SMART;
    }

    /** The description of the sort in use, or "" while the server offers no sort types. */
    public String getSortDesc() {
        if (configs.isEmpty()) {
            return "";
        }
        return getSortDesc(bizType);
    }

    public String getSortName() {
        return getSortName(getSortType(), false);
    }

    public ArrayList<SortTypeConfig> getConfigs() {
        return configs;
    }

    /**
     * Takes the sort types the server offers. A saved type the server no longer offers falls back
     * to the first offered type, as the server's default.
     */
    public void setSortConfigs(List<SortTypeConfig> sortTypeConfigs) {
        configs.clear();
        if (sortTypeConfigs != null) {
            for (SortTypeConfig config : sortTypeConfigs) {
                if (config != null) {
                    configs.add(config);
                }
            }
        }
        if (configs.isEmpty()) {
            return;
        }
        int current = getSortType();
        for (SortTypeConfig config : configs) {
            if (config.sortType == current) {
                return;
            }
        }
        prefs().edit()
                .putInt(KEY_TYPE + bizType, configs.get(0).sortType)
                .putBoolean(KEY_ASCENDING + bizType, false)
                .putInt(KEY_SOURCE + bizType, SOURCE_DEFAULT)
                .apply();
    }

    public boolean isSortPopupShowing() {
        return sortPopup != null && sortPopup.isShowing();
    }

    /** One row per offered sort type under the anchor; the row in use is highlighted. */
    public void showPopup(View anchor) {
        if (anchor == null || configs.isEmpty() || isSortPopupShowing()) {
            return;
        }
        Context context = anchor.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int current = getSortType();
        for (final SortTypeConfig config : configs) {
            TextView row = new TextView(context);
            row.setText(getSortName(config.sortType, false));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(config.sortType == current ? Color.parseColor("#FF4D8D") : Color.DKGRAY);
            int padding = dp(context, 12);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    select(config.sortType);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        sortPopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortPopup.setOutsideTouchable(true);
        sortPopup.showAsDropDown(anchor);
    }

    private void select(int sortType) {
        SharedPreferences.Editor editor = prefs().edit();
        if (sortType == getSortType()) {
            editor.putBoolean(KEY_ASCENDING + bizType, !isAscending(bizType));
        } else {
            editor.putInt(KEY_TYPE + bizType, sortType);
            editor.putBoolean(KEY_ASCENDING + bizType, false);
        }
        editor.putInt(KEY_SOURCE + bizType, SOURCE_USER);
        editor.apply();
        if (onSortChanged != null) {
            onSortChanged.invoke();
        }
    }

    public void dismiss() {
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    /** The guide shows once per biz type, and only when there is more than one sort to pick. */
    public boolean shouldShowGuide() {
        return configs.size() > 1 && !prefs().getBoolean(KEY_GUIDE_SHOWN + bizType, false);
    }

    public void showGuide(Activity activity, View anchor) {
        if (activity == null || activity.isFinishing() || anchor == null || !shouldShowGuide()) {
            return;
        }
        prefs().edit().putBoolean(KEY_GUIDE_SHOWN + bizType, true).apply();
        TextView tip = new TextView(activity);
        tip.setText("点击这里切换排序方式");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tip.setGravity(Gravity.CENTER);
        int padding = dp(activity, 8);
        tip.setPadding(padding, padding / 2, padding, padding / 2);
        tip.setBackgroundColor(Color.parseColor("#CC000000"));
        guidePopup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        guidePopup.setOutsideTouchable(true);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guidePopup.dismiss();
            }
        });
        guidePopup.showAsDropDown(anchor);
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
