package com.zaltatro.dorvatia.common.rcv.widget;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.common.rcv.event.RcvAuthResultEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;

/**
 * The face scan of a risk-control wash (page 322841553): its outcome goes to RcvHelper as an
 * RcvAuthResultEvent. Stand-in for the face verification SDK, which this build does not carry: no
 * face can be verified, so the scan answers not passed at once and closes its page.
 */
public class RcvScanFaceFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus2.getDefault().post(new RcvAuthResultEvent(false));
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
