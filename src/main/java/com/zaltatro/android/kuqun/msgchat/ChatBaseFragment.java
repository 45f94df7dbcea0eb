/*
 * Abstract chat page built on DelegateFragment, typed by the ChatPresenter subclass it drives.
 * Subclasses assign presenter, rootView and isLoaded. The base class only reads presenter,
 * forwarding fragment stop to it. Most callbacks are empty hooks or plain pass-throughs that
 * subclasses can override, such as onMessagesLoaded and onKeyboardStateChanged.
 */
package com.zaltatro.android.kuqun.msgchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.app.msgchat.ChatPresenter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.NamedId;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;

public abstract class ChatBaseFragment<T extends ChatPresenter> extends DelegateFragment {
    protected T presenter;
    protected View rootView;
    protected boolean isLoaded;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onPageStateChanged(int i) {
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        // The presenter is read into a local and null-checked, so a stop that arrives before a
        // subclass assigns it does nothing.
        T t = this.presenter;
        if (t != null) {
            t.onStop();
        }
    }

    public boolean isNetworkAvailable() {
        // Checks the network through NetworkUtils.checkNetworkWithToast, using the host context
        // rather than the fragment's own.
        return NetworkUtils.checkNetworkWithToast(getHostContext());
    }

    @Override
    public void setupSoftInputMode() {
        // SOFT_INPUT_STATE_HIDDEN | SOFT_INPUT_ADJUST_RESIZE
        getActivity().getWindow().setSoftInputMode(18);
    }

    public void onMessagesLoaded(String str, ArrayList<NamedId> arrayList) {
    }

    public void onKeyboardStateChanged(boolean z) {
    }
}
