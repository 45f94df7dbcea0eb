/*
 * Starts FxFragmentContainerActivity2 to host the given BaseFragment class, passing its class name
 * and the immersive flag as extras.
 */
package com.zaltatro.dorvatia.allinone.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.adapter.pagelaunch.PageLauncher;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;

public class FragmentContainerProvider implements PageLauncher {
    @Override
    public void startPage(Activity act, Class<? extends BaseFragment> clazz, boolean immerse, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra("extra_fragment", clazz.getName());
        intent.putExtra("extra_is_immerse", immerse);
        if (bundle != null) {
            // Bundle extras are merged afterwards, so a bundle key named extra_fragment or
            // extra_is_immerse replaces the value set above.
            intent.putExtras(bundle);
        }
        intent.setClass(act, FxFragmentContainerActivity2.class);
        act.startActivity(intent);
    }
}
