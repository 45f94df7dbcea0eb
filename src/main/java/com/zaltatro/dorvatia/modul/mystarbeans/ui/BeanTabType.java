package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.os.Bundle;

import com.zaltatro.dorvatia.modul.mystarbeans.entity.MyIncomeInfoEntity;

/**
 * The kinds of beans the income pages show ("key_intent_bean_info_type"): star beans, sing beans
 * and sing coins; and the description of one tab of the beans page.
 */
public class BeanTabType {

    public static final int TYPE_STAR_BEAN = 0;
    public static final int TYPE_SING_BEAN = 1;
    public static final int TYPE_SING_COIN = 2;

    /**
     * One tab of the beans page: its title, the fragment class that shows it, the bean type and
     * the fragment's arguments.
     */
    public static class BeanTabInfo {
        public String title;
        public String className;
        public int type;
        public Bundle args;
    }

    /**
     * A tab page that has loaded the user's income.
     */
    public interface IncomeFragment {
        MyIncomeInfoEntity getIncomeInfo();
    }
}
