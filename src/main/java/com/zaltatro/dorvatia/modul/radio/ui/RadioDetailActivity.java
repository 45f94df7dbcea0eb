package com.zaltatro.dorvatia.modul.radio.ui;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

/**
 * 播单详情页: shows {@link RadioDetailFragment} (which draws its own header) with the page's
 * extras (PARAM_RADIO_ID) as its arguments.
 */
@PageInfoAnnotation(id = 452128379)
public class RadioDetailActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(false);
        setContentView(R.layout.fx_container_activity);
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            RadioDetailFragment fragment = new RadioDetailFragment();
            Intent intent = getIntent();
            if (intent != null) {
                fragment.setArguments(intent.getExtras());
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fa_id_fragment_container, fragment).commit();
        }
    }
}
