/*
 * Shows one user's radio content as a tab of a profile page, by wrapping a RadioPresenter that is
 * only built once the tab's view exists. The kugouId and pull flag come from saved state or from
 * the arguments, and later from profile updates, and are then pushed to the presenter. Resume,
 * pause and destroy reach the presenter through a lazily created DelegateManager, which it joins
 * in setupView. The radio is reloaded only while the tab is selected and the id is positive.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.information.highlight.RadioPresenter;

@PageInfoAnnotation(id = 745208292)
public class RadioTabFragment extends BaseUserInfoTabFragment {
    private RadioPresenter radioPresenter;
    private DelegateManager presenter;
    private long kugouId = 0;
    private boolean pullEnable = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The presenter is only created in setupView, which runs after the view exists, so here it
        // is null unless one remains from an earlier view.
        if (this.radioPresenter != null) {
            this.radioPresenter.setKugouId(kugouId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read before the arguments, so an id learned later from
        // notifyUserInfoChange survives recreation instead of falling back to the argument value.
        if (savedInstanceState != null) {
            kugouId = savedInstanceState.getLong("KEY_RADIO_KUGOU_ID", 0);
            pullEnable = savedInstanceState.getBoolean("KEY_RADIO_PULL_ENABLE", false);
        } else if (getArguments() != null) {
            kugouId = getArguments().getLong("KEY_RADIO_KUGOU_ID", 0);
            pullEnable = getArguments().getBoolean("KEY_RADIO_PULL_ENABLE", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A zero id is not written, but onCreate's getLong default of 0 restores the same value
        // anyway.
        if (kugouId > 0) {
            outState.putLong("KEY_RADIO_KUGOU_ID", kugouId);
        }
        outState.putBoolean("KEY_RADIO_PULL_ENABLE", pullEnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutIds.profile_radio_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
    }

    /**
     * 初始化UI
     */
    private void setupView(View root) {
        // The page id passed here is the same number as this class's PageInfoAnnotation.
        radioPresenter = new RadioPresenter(getActivity(), kugouId, 745208292);
        radioPresenter.setPullEnable(pullEnable);
        radioPresenter.attachView(root);
        // If the fragment is not visible to the user when the view is built, the presenter starts
        // hidden. Later changes arrive through setUserVisibleHint.
        radioPresenter.setHidden(!getUserVisibleHint());
        // Joining the DelegateManager is what lets onResume, onPause and onDestroy reach the
        // presenter.
        getPresenter().addDelegate(radioPresenter);
    }

    private void reloadRadio() {
        // Skips a reload while the id is still 0 or before the view has built the presenter.
        if (kugouId > 0 && radioPresenter != null) {
            radioPresenter.setKugouId(kugouId);
            radioPresenter.refresh();
        }
    }

    /**
     * Lazy creation means the lifecycle dispatches and setupView share one manager, whichever runs
     * first.
     */
    public DelegateManager getPresenter() {
        if (presenter == null) {
            presenter = new DelegateManager();
        }
        return presenter;
    }

    @Override
    public void notifyUserInfoChange(UserProfile entity) {
        super.notifyUserInfoChange(entity);
        if (entity == null) {
            return;
        }
        // The id is kept even when the presenter is null, so a later setupView builds the
        // presenter with it.
        this.kugouId = entity.getKugouId();
        if (radioPresenter != null) {
            radioPresenter.setKugouId(kugouId);
        }
        if (tabSelected) {
            reloadRadio();
        }
    }

    @Override
    public void setPageVisible(boolean pageVisible) {
        super.setPageVisible(pageVisible);
        if (radioPresenter != null) {
            radioPresenter.setPageVisible(pageVisible);
        }
    }

    @Override
    public void setTabSelected(boolean tabSelected) {
        super.setTabSelected(tabSelected);
        if (radioPresenter != null) {
            radioPresenter.setTabSelected(tabSelected);
        }
        if (tabSelected) {
            // The show event is sent on every selection, including repeated ones.
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_profile_radio_show.getKey());
        }
    }

    @Override
    public void onDataRefresh() {
        super.onDataRefresh();
        if (tabSelected) {
            reloadRadio();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (radioPresenter != null) {
            radioPresenter.setUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().dispatchPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().dispatchDestroy();
    }

}
