package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.ClassifyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The category drop-down of the home nav bar: it shows the bound content view in a popup under
 * the given anchor, filled with the cached category tabs; a second tap on the nav view closes it.
 */
public class NavBarController {
    protected final Activity activity;
    private final ClassifyHelper classifyHelper;
    private View contentView;
    private View navView;
    private PopupWindow popupWindow;
    private final List<ClassifyTabEntity> tabs = new ArrayList<>();

    public NavBarController(Activity activity) {
        this.activity = activity;
        this.classifyHelper = new ClassifyHelper(activity, null);
    }

    protected void bindView(View parent) {
        this.contentView = parent;
    }

    public void attach(View navView) {
        this.navView = navView;
    }

    protected void setData(List<ClassifyTabEntity> list) {
        tabs.clear();
        if (list != null) {
            tabs.addAll(list);
        }
    }

    public void showDropDown(View anchor) {
        if (anchor == null || activity == null || activity.isFinishing()) {
            return;
        }
        List<ClassifyTabEntity> cached = classifyHelper.getCachedTabs();
        setData(cached == null ? null : new ArrayList<>(cached));
        // Only a content view that no layout holds yet can be put into the popup.
        if (contentView == null || contentView.getParent() != null && popupWindow == null) {
            return;
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void onTabReselected(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            reset(view);
        } else {
            showDropDown(view != null ? view : navView);
        }
    }

    public void reset(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void destroy() {
        reset(navView);
        popupWindow = null;
        contentView = null;
        navView = null;
        tabs.clear();
    }
}
