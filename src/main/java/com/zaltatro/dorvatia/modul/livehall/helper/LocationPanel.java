/*
 * Builds and drives a location filter panel made of a province/city picker, a city grid, a
 * current-location shortcut and a clear option, each reporting a choice to one listener as a mode
 * plus a province and city. Every user action and refresh() goes through updateSelection, which
 * stores the chosen area id and city code and re-tints the location and clear labels. It then goes
 * through dispatchSelectionAndSave, which swaps nulls for the shared static defaults before
 * notifying. createView must run first to inflate the views and register the handlers. refresh and
 * resetViews reread the device location only when location permission is granted, and the
 * save-selection flag in CityTabHelper is written only while isHostCidValid holds.
 */
package com.zaltatro.dorvatia.modul.livehall.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.core.location.entity.CityInfo;
import com.zaltatro.dorvatia.core.location.entity.ProvinceInfo;
import com.zaltatro.dorvatia.core.location.picker.CityGridPanel;
import com.zaltatro.dorvatia.core.location.picker.LocationPicker;
import com.zaltatro.dorvatia.core.location.picker.OnLocationPickListener;
import com.zaltatro.dorvatia.resources.ResourceIds;
import com.zaltatro.dorvatia.modul.livehall.adapter.CityListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.helper.CityTabHelper;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeTabPage;

public class LocationPanel {
    private OnLocationSelectedListener listener;
    private FrameLayout rootView;
    private LinearLayout provinceList;
    private LinearLayout cityList;
    private CityGridPanel cityGrid;
    /**
     * Last selection, always normalized to a non-null string by updateSelection; restored into the
     * picker when the city list is shown and into the grid by resetViews.
     */
    private String selectedCode = "";
    private String selectedArea = "";
    /**
     * Latest device location, or null without location permission or before refresh/resetViews
     * runs; its citycode is compared with selectedCode to decide the location label's tint.
     */
    private LocationTask.LocationInfo locationInfo;
    /**
     * Static, so every panel instance hands its listener these same objects whenever a province or
     * city is absent.
     */
    private static ProvinceInfo defaultProvince = new ProvinceInfo();
    private static CityInfo defaultCity = new CityInfo();
    private TextView locationText;
    private TextView clearText;
    private HomeTabPage owner;

    /**
     * Callers in this class pass 0 when cleared or defaulted, 2 when the picker yields only a
     * province, and 1 otherwise; province and city are never null because the defaults are
     * substituted.
     */
    public interface OnLocationSelectedListener {
        void onSelected(int mode, ProvinceInfo province, CityInfo city);
    }

    /**
     * Inflates the panel and wires every control, keeping owner for isHostCidValid. The view is
     * inflated with no parent, so the caller must attach it.
     */
    public FrameLayout createView(Activity activity, HomeTabPage owner) {
        this.owner = owner;
        rootView = (FrameLayout) LayoutInflater.from(activity).inflate(ResourceIds.Layout.locationPanel, null);
        clearText = rootView.findViewById(ResourceIds.ViewIds.clearText);
        locationText = rootView.findViewById(ResourceIds.ViewIds.locationText);
        clearText.setVisibility(View.VISIBLE);
        provinceList = rootView.findViewById(ResourceIds.ViewIds.provinceList);
        cityList = rootView.findViewById(ResourceIds.ViewIds.cityList);
        TextView backToProvince = rootView.findViewById(ResourceIds.ViewIds.backToProvince);
        TextView moreProvince = rootView.findViewById(ResourceIds.ViewIds.moreProvince);
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties both stored ids and reports mode 0, which the listener receives with the
                // default province and city.
                updateSelection("", "");
                dispatchSelection(0, null, null);
            }
        });
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a known location the CityInfo keeps its own constructor defaults, and it
                // is still dispatched as mode 1.
                CityInfo cityInfo = new CityInfo();
                if (locationInfo != null) {
                    cityInfo.gaodeCode = locationInfo.citycode;
                    cityInfo.cityName = locationInfo.city;
                }
                updateSelection("", cityInfo.gaodeCode);
                dispatchSelection(1, null, cityInfo);
            }
        });
        final LocationPicker locationPicker = new LocationPicker(activity, 1, rootView.findViewById(ResourceIds.ViewIds.locationPicker));
        locationPicker.setListener(new OnLocationPickListener() {
            @Override
            public void onPicked(ProvinceInfo pro, CityInfo city) {
                // A null city, a code of "-1" or an empty code counts as province-only; e.g.
                // picking a province whose city code is "-1" stores the province areaId with an
                // empty code and sends mode 2 with defaultCity substituted.
                if (city == null || city.gaodeCode.equals("-1") || TextUtils.isEmpty(city.gaodeCode)) {
                    updateSelection(pro == null ? "" : pro.areaId, "");
                    dispatchSelection(2, pro, null);
                } else {
                    updateSelection(pro == null ? "" : pro.areaId, city.gaodeCode);
                    dispatchSelection(1, pro, city);
                }
            }
        });
        backToProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides provinceList and shows cityList with animations, then restores the picker
                // to the stored area and code so it reopens on the last choice.
                provinceList.startAnimation(AnimationUtils.loadAnimation(view.getContext(), ResourceIds.Anim.forwardOut));
                cityList.startAnimation(AnimationUtils.loadAnimation(view.getContext(), ResourceIds.Anim.forwardIn));
                provinceList.setVisibility(View.GONE);
                cityList.setVisibility(View.VISIBLE);
                locationPicker.setSelection(selectedArea, selectedCode);
            }
        });
        moreProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reverse transition shows provinceList and hides cityList; the picker
                // selection is left unchanged.
                provinceList.startAnimation(AnimationUtils.loadAnimation(view.getContext(), ResourceIds.Anim.backIn));
                cityList.startAnimation(AnimationUtils.loadAnimation(view.getContext(), ResourceIds.Anim.backOut));
                provinceList.setVisibility(View.VISIBLE);
                cityList.setVisibility(View.GONE);
            }
        });
        FrameLayout mCityListContainer = rootView.findViewById(ResourceIds.ViewIds.cityListContainer);
        cityGrid = new CityGridPanel(activity, mCityListContainer, new CityListAdapter.CityClickListener() {
            @Override
            public void onCitySelected(CityInfo cityInfo) {
                // A null city clears the stored selection but still reports mode 1, with
                // defaultCity substituted during dispatch.
                if (cityInfo == null) {
                    updateSelection("", "");
                } else {
                    updateSelection(cityInfo.areaId, cityInfo.gaodeCode);
                }
                dispatchSelection(1, null, cityInfo);
            }
        });
        cityGrid.load(361283498);
        return rootView;
    }

    /**
     * Chooses an initial selection from location availability and CityTabHelper settings. Without
     * a location it resets to mode 0 defaults. With a location, the located city is sent as mode 1
     * in two cases: location is preferred on the valid host tab and saving is enabled, or, outside
     * that preferred case, the same-city default flag equals 1. Every other case falls back to
     * mode 0 defaults.
     */
    public void refresh() {
        if (PermissionHelper.hasLocationPermission(AppContextHolder.getContext())) {
            locationInfo = LiveHallLocation.getInstance(AppContextHolder.getContext()).getLocationInfo();
        } else {
            locationInfo = null;
        }
        if (null == locationInfo) {
            updateSelection("", "");
            // This is the only call that can pass true; every other dispatch goes through
            // dispatchSelection and writes false under the same condition.
            boolean needSaveSel = CityTabHelper.getInstance().isSaveSelectionEnabled() && isHostCidValid();
            dispatchSelectionAndSave(0, defaultProvince, defaultCity, needSaveSel);
            return;
        }
        if (CityTabHelper.getInstance().isLocationPreferred() && isHostCidValid()) {
            if (CityTabHelper.getInstance().isSaveSelectionEnabled()) {
                CityInfo cityInfo = new CityInfo();
                if (locationInfo != null) {
                    cityInfo.gaodeCode = locationInfo.citycode;
                    cityInfo.cityName = locationInfo.city;
                }
                // areaId stays at CityInfo's default, so only the city code identifies this
                // selection, and its match with locationInfo.citycode highlights the location
                // label.
                updateSelection(cityInfo.areaId, cityInfo.gaodeCode);
                dispatchSelection(1, null, cityInfo);
            } else {
                updateSelection("", "");
                dispatchSelection(0, defaultProvince, defaultCity);
            }
        } else {
            if (FAConstant.getSameCityPgDefault() == 1) {
                CityInfo cityInfo = new CityInfo();
                if (locationInfo != null) {
                    cityInfo.gaodeCode = locationInfo.citycode;
                    cityInfo.cityName = locationInfo.city;
                }
                updateSelection(cityInfo.areaId, cityInfo.gaodeCode);
                dispatchSelection(1, null, cityInfo);
            } else {
                updateSelection("", "");
                dispatchSelection(0, defaultProvince, defaultCity);
            }
        }
    }

    /**
     * Dispatch path for user actions and for refresh when a location is known; it always passes
     * false for the save flag.
     */
    private void dispatchSelection(int mode, ProvinceInfo province, CityInfo city) {
        dispatchSelectionAndSave(mode, province, city, false);
    }

    /**
     * The save flag is written only when saving is enabled and the host tab is valid. After that,
     * a set listener gets any null province or city replaced by the static defaults.
     */
    private void dispatchSelectionAndSave(int mode, ProvinceInfo province, CityInfo city, boolean needSaveSelection) {
        if (CityTabHelper.getInstance().isSaveSelectionEnabled() && isHostCidValid()) {
            CityTabHelper.getInstance().setNeedSaveSelection(needSaveSelection);
        }
        if (this.listener != null) {
            this.listener.onSelected(mode, province == null ? defaultProvince : province, city == null ? defaultCity : city);
        }
    }

    /**
     * Null or empty inputs become "", so later equals checks and picker restores never see null.
     * The location label is highlighted when the device city code equals the stored code, and the
     * clear label when both inputs are empty. Both tints are skipped before createView.
     */
    private void updateSelection(String areaId, String code) {
        selectedArea = TextUtils.isEmpty(areaId) ? "" : areaId;
        selectedCode = TextUtils.isEmpty(code) ? "" : code;
        if (locationText != null) {
            tintText(locationText, locationInfo != null && locationInfo.citycode.equals(selectedCode));
        }
        if (clearText != null) {
            tintText(clearText, TextUtils.isEmpty(areaId) && TextUtils.isEmpty(code));
        }
    }

    private void tintText(TextView textView, boolean isThemeColor) {
        // The color is resolved through locationText's context, so this relies on createView
        // having run.
        textView.setTextColor(ContextCompat.getColor(locationText.getContext(), isThemeColor ? ResourceIds.Colors.highlightText : ResourceIds.Colors.locationNormalText));
    }

    public void setListener(OnLocationSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Prepares the panel for display by rereading the location, syncing the grid's highlighted
     * city to selectedCode, showing or hiding the current-location label, and returning to the
     * province list. Each view is null-checked, so calling this before createView only updates
     * locationInfo.
     */
    public void resetViews() {
        if (PermissionHelper.hasLocationPermission(AppContextHolder.getContext())) {
            locationInfo = LiveHallLocation.getInstance(AppContextHolder.getContext()).getLocationInfo();
        } else {
            locationInfo = null;
        }
        if (cityGrid != null) {
            cityGrid.setSelectedCode(selectedCode);
        }

        if (rootView != null) {
            TextView backPressTextView = rootView.findViewById(ResourceIds.ViewIds.locationText);
            if (locationInfo != null && !TextUtils.isEmpty(locationInfo.city)) {
                // Removes every 市 character from locationInfo.city in place, so later reads of
                // that field also see the shortened name.
                locationInfo.city = locationInfo.city.replace("市", "");
                backPressTextView.setText(locationInfo.city);
                backPressTextView.setVisibility(View.VISIBLE);

            } else {
                backPressTextView.setVisibility(View.GONE);
            }
        }
        if (provinceList != null) {
            // Always reopens on provinceList, wherever the user left the panel.
            provinceList.setVisibility(View.VISIBLE);
        }
        if (cityList != null) {
            cityList.setVisibility(View.GONE);
        }
    }

    // True when the owning page's current tab has category id 1002.
    private boolean isHostCidValid() {
        return owner != null && owner.getCurrentTab() != null
                && owner.getCurrentTab().getcId() == 1002;
    }
}
