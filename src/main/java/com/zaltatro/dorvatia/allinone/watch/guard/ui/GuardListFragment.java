package com.zaltatro.dorvatia.allinone.watch.guard.ui;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardEntranceListener;

/**
 * The guard list page of a star. A user card registers itself here (registerGuardCallback) to
 * hear the list the page loads.
 */
public class GuardListFragment extends Fragment {

    private GuardEntranceListener guardEntranceListener;

    public void setGuardEntranceListener(GuardEntranceListener listener) {
        this.guardEntranceListener = listener;
    }
}
