package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper2;

/**
 * The title area of the home page; it is bound to the page's view and shares the page's battle
 * header helper, which the page releases itself.
 */
public class MainTitleDelegate extends Delegate {
    private BattleHelper2 battleHelper;

    public MainTitleDelegate(Activity activity, BattleHelper2 battleHelper) {
        super(activity);
        this.battleHelper = battleHelper;
    }

    @Override
    public void destroy() {
        super.destroy();
        battleHelper = null;
    }
}
