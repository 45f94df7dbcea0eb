package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * The city tab (cid 1002) of the live hall: two remote switches — whether the city picked there is
 * saved for the next visit, and whether the located city is preferred over the default one — and
 * the flag that the current pick is to be saved, which LocationPanel sets.
 */
public class CityTabHelper {

    private static final FAConstantKey fx_city_tab_save_selection_enable = new FAConstantKey("fx_city_tab_save_selection_enable", 0);
    private static final FAConstantKey fx_city_tab_location_preferred = new FAConstantKey("fx_city_tab_location_preferred", 0);

    private static volatile CityTabHelper instance;

    private boolean needSaveSelection;

    public static CityTabHelper getInstance() {
        if (instance == null) {
            synchronized (CityTabHelper.class) {
                if (instance == null) {
                    instance = new CityTabHelper();
                }
            }
        }
        return instance;
    }

    public boolean isSaveSelectionEnabled() {
        return FAConstant.getIntConfig(fx_city_tab_save_selection_enable) == 1;
    }

    public boolean isLocationPreferred() {
        return FAConstant.getIntConfig(fx_city_tab_location_preferred) == 1;
    }

    public void setNeedSaveSelection(boolean needSaveSelection) {
        this.needSaveSelection = needSaveSelection;
    }
}
