package com.zaltatro.dorvatia.modul.category.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeListFragment;

/**
 * The room list of one category (tag) on a page of its own: {@link HomeListFragment} with the
 * page's extras (KEY_CLASSIFY_TAB, KEY_HOME_LIST_CONFIG, KEY_ENTER_SOURCE, ...) as its arguments,
 * under a title bar with the category's name.
 */
@PageInfoAnnotation(id = 350016443)
public class HomeListActivity extends BaseUIActivity {

    private HomeListFragment fragment;
    private boolean tabSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ClassifyTabEntity tab = extras.getParcelable("KEY_CLASSIFY_TAB");
        setTopBarVisible(true);
        if (tab != null && !TextUtils.isEmpty(tab.getcName())) {
            setTitle(tab.getcName());
        }
        // After a restore the fragment manager brings the old fragment back itself.
        if (savedInstanceState == null) {
            fragment = new HomeListFragment();
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HomeListFragment) {
            fragment = (HomeListFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /** The list is the page's only tab: it is selected (and loads) once its view is up. */
    @Override
    protected void onResume() {
        super.onResume();
        if (fragment != null && !tabSelected && fragment.getView() != null) {
            tabSelected = true;
            fragment.setTabSelected(true);
        }
    }
}
