/*
 * Hosts a list page for one TitleMoreEntity column passed in arguments, and leaves the list itself
 * to PositiveEnergyListDelegate. The view is inflated once and cached, and the delegate is created
 * on the first onViewCreated. Without the entity the host activity shows a toast and finishes.
 * Pull refresh, visibility, resume, pause and destroy are forwarded to the delegate only when it
 * exists, and a new intent can swap the column and update the title.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.frame.Frame;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity.TitleMoreEntity;
import com.zaltatro.dorvatia.modul.mainframe.delegate.PositiveEnergyListDelegate;
import com.zaltatro.dorvatia.modul.mainframe.presenter.PositiveListContract;
import com.zaltatro.dorvatia.R;

@PageInfoAnnotation(id = 461218422)
public class PositiveEnergyListFragment extends BaseMainFrameFragment implements PositiveListContract.PositiveListPresenter {
    public final String fragmentTag = "PositiveEnergyListFragment";
    private PositiveEnergyListDelegate delegate;
    /**
     * Guards one-time setup so a recreated view does not build a second delegate.
     */
    private boolean initialized;
    private TitleMoreEntity columnEntity;
    private View rootView;

    @Override
    public void onFrameChanged(Frame frame) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root view is returned on later calls instead of being inflated again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fx_positive_energy_list_fragment, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!this.initialized) {
            this.initialized = true;
            readArguments(getArguments());
            // With no column the delegate stays null, so every forwarding method below does
            // nothing; without an activity it simply returns.
            if (this.columnEntity == null) {
                Activity activity = getActivity();
                if (activity != null) {
                    FxToast.show(activity, "参数为空!");
                    activity.finish();
                    return;
                }
                return;
            }
            this.delegate = new PositiveEnergyListDelegate(getActivity(), this, this.columnEntity);
            this.delegate.bindView(view);
        }
    }

    @Override
    public void onPullRefresh() {
        if (this.delegate != null) {
            this.delegate.reloadPaging();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Extras without the key set columnEntity to null and skip setTitle; a null Bundle
            // leaves the current column unchanged.
            readArguments(intent.getExtras());
            PositiveEnergyListDelegate positiveEnergyListDelegate = this.delegate;
            if (positiveEnergyListDelegate != null && this.columnEntity != null) {
                positiveEnergyListDelegate.setTitle(this.columnEntity);
            }
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Receives the fragment arguments or the new intent's extras, not saved state.
            this.columnEntity = (TitleMoreEntity) savedInstanceState.getParcelable("key_params_colomn_object");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        PositiveEnergyListDelegate positiveEnergyListDelegate = this.delegate;
        if (positiveEnergyListDelegate != null) {
            // This may be called before onViewCreated, when the delegate is still null and the
            // change is dropped.
            positiveEnergyListDelegate.onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PositiveEnergyListDelegate positiveEnergyListDelegate = this.delegate;
        if (positiveEnergyListDelegate != null) {
            // Paired with markStopped in onPause, so the delegate tracks whether the page is in
            // the foreground.
            positiveEnergyListDelegate.markStarted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PositiveEnergyListDelegate positiveEnergyListDelegate = this.delegate;
        if (positiveEnergyListDelegate != null) {
            positiveEnergyListDelegate.markStopped();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PositiveEnergyListDelegate positiveEnergyListDelegate = this.delegate;
        if (positiveEnergyListDelegate != null) {
            positiveEnergyListDelegate.destroy();
        }
    }

    @Override
    public void closePage() {
        // Closing the page only calls notifyDetached; the delegate is released in onDestroy.
        notifyDetached();
    }
}
