package com.zaltatro.dorvatia.modul.information.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

/**
 * The highlight video edit page (published list or drafts): shows
 * {@link UserHightLightVideoEditFragment} with the page's extras ("data_tye", "data_source") as its
 * arguments; the fragment draws its own title bar.
 */
@PageInfoAnnotation(id = 151767762)
public class UserHightLightVideoEditActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the old fragment back itself.
        if (savedInstanceState == null) {
            Fragment fragment = new UserHightLightVideoEditFragment();
            fragment.setArguments(getIntent() != null && getIntent().getExtras() != null
                    ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
