/*
 * Builds the filter bar of a home list from a list of filter types and keeps the chosen sex,
 * new-star and location state across rebuilds. setFilterTypes needs attach to have run with a
 * ViewGroup; it adds one equal-width button per known type and restores each button's text or
 * selection from the stored state. Clicks change that state, update the button and notify the
 * listener. The location button opens a popup holding the location panel; a choice there closes
 * the popup and goes through onLocationSelected, which also writes the location to
 * NearbyFilterConfig.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.core.location.entity.CityInfo;
import com.zaltatro.dorvatia.core.location.entity.ProvinceInfo;
import com.zaltatro.dorvatia.modul.livehall.helper.LocationPanel;
import com.zaltatro.dorvatia.modul.mainframe.helper.NearbyFilterConfig;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeTabPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter buttons of a home list: sex (all, male, female in turn), location (the location panel in
 * a popup) and new stars (on/off). Each change goes to the listener.
 */
public class FilterBtnDelegate extends Delegate {

    public static final int TYPE_SEX = 1;
    public static final int TYPE_LOCATION = 2;
    public static final int TYPE_NEW_STAR = 3;

    /**
     * Indexed by sex: 0 is the unfiltered label, and onSexClick cycles 0, 1, 2 and back to 0.
     */
    private static final String[] SEX_TEXTS = {"性别", "男", "女"};
    private static final String LOCATION_TEXT = "地区";
    private static final String NEW_STAR_TEXT = "新人";

    public interface FilterListener {
        void onSexChanged(int sex);

        void onNewStarChanged(boolean newStar);

        void onLocationChanged(int type, ProvinceInfo p, CityInfo c);

        void onFilterOpen();

        void onFilterClose();
    }

    private final FilterListener listener;
    private final HomeTabPage page;
    private final List<Integer> filterTypes = new ArrayList<>();
    private ViewGroup bar;
    private TextView sexButton;
    private TextView locationButton;
    private TextView newStarButton;
    private LocationPanel locationPanel;
    private PopupWindow locationPopup;
    private int sex;
    private boolean newStar;
    /**
     * 0 means no location filter; 1 takes the city and 2 the province area, as onLocationSelected
     * reads them.
     */
    private int locationMode;
    private String locationName;

    public FilterBtnDelegate(Activity activity, FilterListener listener, HomeTabPage page) {
        super(activity);
        this.listener = listener;
        this.page = page;
    }

    public void attach(View view) {
        attachView(view);
        bar = view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    public void setFilterTypes(List<Integer> types) {
        filterTypes.clear();
        if (types != null) {
            filterTypes.addAll(types);
        }
        // The types are kept even with no bar, but no buttons exist until a later call finds a bar
        // attached.
        if (bar == null) {
            return;
        }
        bar.removeAllViews();
        sexButton = null;
        locationButton = null;
        newStarButton = null;
        // Unknown types get no button; a repeated type adds a second button and the field keeps
        // only the last one.
        for (int type : filterTypes) {
            if (type == TYPE_SEX) {
                sexButton = addButton(SEX_TEXTS[sex], v -> onSexClick());
            } else if (type == TYPE_LOCATION) {
                locationButton = addButton(LOCATION_TEXT, v -> showLocationPanel());
                // The stored name restores a chosen city or area; with a null name the default
                // label is set only while mode is 0.
                updateLocationText(locationName);
            } else if (type == TYPE_NEW_STAR) {
                newStarButton = addButton(NEW_STAR_TEXT, v -> onNewStarClick());
                newStarButton.setSelected(newStar);
            }
        }
    }

    /** Re-reads the location shown in the location panel. */
    public void refreshLocation() {
        if (locationPanel != null) {
            locationPanel.resetViews();
        }
    }

    public void onTabShow() {
        refreshLocation();
        // Passing null keeps a chosen location's name on the button and resets the text only while
        // no location filter is set.
        updateLocationText(null);
    }

    /** Back to no filter; the listener hears each filter that changes. */
    public void resetFilter() {
        // Closing an open popup also fires onFilterClose through its dismiss listener.
        dismissLocationPanel();
        if (sex != 0) {
            sex = 0;
            if (sexButton != null) {
                sexButton.setText(SEX_TEXTS[sex]);
            }
            if (listener != null) {
                listener.onSexChanged(sex);
            }
        }
        if (newStar) {
            newStar = false;
            if (newStarButton != null) {
                newStarButton.setSelected(false);
            }
            if (listener != null) {
                listener.onNewStarChanged(false);
            }
        }
        if (locationMode != 0) {
            // Goes through the normal selection path with an empty province and city, so
            // NearbyFilterConfig is set to mode 0 and the listener hears onLocationChanged.
            onLocationSelected(0, new ProvinceInfo(), new CityInfo());
        }
    }

    private TextView addButton(String text, View.OnClickListener clickListener) {
        TextView button = new TextView(bar.getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 shares the bar's width evenly among the buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        button.setLayoutParams(params);
        button.setOnClickListener(clickListener);
        bar.addView(button);
        return button;
    }

    private void onSexClick() {
        // Example: sex 2 gives (2 + 1) % 3 = 0, back to the unfiltered label.
        sex = (sex + 1) % SEX_TEXTS.length;
        if (sexButton != null) {
            sexButton.setText(SEX_TEXTS[sex]);
        }
        if (listener != null) {
            listener.onSexChanged(sex);
        }
    }

    private void onNewStarClick() {
        newStar = !newStar;
        if (newStarButton != null) {
            newStarButton.setSelected(newStar);
        }
        if (listener != null) {
            listener.onNewStarChanged(newStar);
        }
    }

    private void showLocationPanel() {
        if (isActivityUnavailable() || bar == null) {
            return;
        }
        // The panel and popup are built once and reused; later opens only reset the panel's views.
        if (locationPanel == null) {
            locationPanel = new LocationPanel();
            FrameLayout panelView = locationPanel.createView(getActivity(), page);
            locationPanel.setListener((mode, province, city) -> {
                dismissLocationPanel();
                onLocationSelected(mode, province, city);
            });
            locationPopup = new PopupWindow(panelView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The background drawable and outside touch let a tap outside close the popup, and
            // every close, by touch or by code, reaches onFilterClose.
            locationPopup.setBackgroundDrawable(new ColorDrawable(0));
            locationPopup.setOutsideTouchable(true);
            locationPopup.setOnDismissListener(() -> {
                if (listener != null) {
                    listener.onFilterClose();
                }
            });
        }
        locationPanel.resetViews();
        locationPopup.showAsDropDown(bar);
        if (listener != null) {
            listener.onFilterOpen();
        }
    }

    private void dismissLocationPanel() {
        if (locationPopup != null && locationPopup.isShowing()) {
            locationPopup.dismiss();
        }
    }

    private void onLocationSelected(int mode, ProvinceInfo province, CityInfo city) {
        ProvinceInfo p = province != null ? province : new ProvinceInfo();
        CityInfo c = city != null ? city : new CityInfo();
        locationMode = mode;
        // Only a city choice (mode 1) passes a code, the city's gaodeCode; any other mode passes
        // an empty string.
        NearbyFilterConfig.getInstance().setLocation(mode, mode == 1 ? c.gaodeCode : "");
        // Example: mode 2 shows the province's areaName; mode 0 gives null, which
        // updateLocationText turns into the default label because locationMode is already 0.
        locationName = mode == 1 ? c.cityName : mode == 2 ? p.areaName : null;
        updateLocationText(locationName);
        if (listener != null) {
            listener.onLocationChanged(mode, p, c);
        }
    }

    private void updateLocationText(String name) {
        if (locationButton == null) {
            return;
        }
        if (name != null) {
            // An empty name also falls back to the default label.
            locationButton.setText(TextUtils.isEmpty(name) ? LOCATION_TEXT : name);
        } else if (locationMode == 0) {
            locationButton.setText(LOCATION_TEXT);
        }
    }

    @Override
    public void destroy() {
        dismissLocationPanel();
        super.destroy();
    }
}
