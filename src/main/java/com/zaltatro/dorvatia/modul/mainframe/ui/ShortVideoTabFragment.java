package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.os.Bundle;

import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFullScreenFragment;

/**
 * Short video tab of the follow page: the full-screen dynamics list opened as short videos
 * (source 7) with room for the main tab bar, unless the arguments bring their own parameters.
 */
public class ShortVideoTabFragment extends DynamicsFullScreenFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getParcelable(KEY_PARAMS) == null) {
            FullScreenActivityParams params = new FullScreenActivityParams();
            params.setSource(7);
            params.setAddBottomPadding(true);
            arguments.putParcelable(KEY_PARAMS, params);
        }
        super.onCreate(savedInstanceState);
    }
}
