package com.zaltatro.dorvatia.core.modul.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.core.modul.user.event.StateEvent;
import com.zaltatro.dorvatia.core.modul.user.helper.MobileQuickLoginHelper;

/**
 * The login form of the login page: the one-tap login (QuickLoginFragment) while the operator
 * offers a number for it, else the phone-and-code login (MobileCodeLoginFragment). The one-tap
 * login asks for another way with StateEvent(stateIdle), which switches to the code login. The
 * page's arguments go on to the form shown.
 */
public class LoginFragment extends BaseFragment {

    private static final String TAG_FORM = "TAG_login_form";

    private FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        container.setId(View.generateViewId());
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerEvents();
        if (getChildFragmentManager().findFragmentByTag(TAG_FORM) == null) {
            boolean quickLogin = !TextUtils.isEmpty(MobileQuickLoginHelper.getSecurityPhone());
            showForm(quickLogin ? new QuickLoginFragment() : new MobileCodeLoginFragment());
        }
    }

    /** The one-tap login gave up: the phone-and-code login takes its place. */
    public void onEventMainThread(StateEvent event) {
        if (event != null && event.getCode() == StateEvent.stateIdle
                && !(getChildFragmentManager().findFragmentByTag(TAG_FORM) instanceof MobileCodeLoginFragment)) {
            showForm(new MobileCodeLoginFragment());
        }
    }

    private void showForm(Fragment form) {
        if (container == null || getChildFragmentManager().isStateSaved()) {
            return;
        }
        form.setArguments(getArguments());
        getChildFragmentManager().beginTransaction().replace(container.getId(), form, TAG_FORM).commit();
    }

    @Override
    public void onDestroyView() {
        unregisterEvents();
        container = null;
        super.onDestroyView();
    }
}
