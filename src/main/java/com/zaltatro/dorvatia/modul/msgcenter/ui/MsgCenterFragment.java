package com.zaltatro.dorvatia.modul.msgcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment;

/**
 * Main-tab message page. It hosts ImSquareFragment as its child and passes on the chat target
 * arguments (key_im_index and the chat ids) that the main frame puts into its bundle.
 */
public class MsgCenterFragment extends BaseMainFrameFragment {
    private static final String TAG_SQUARE = "ImSquareFragment";
    private static final String KEY_CONTAINER_ID = "msg_center_container_id";

    private FrameLayout container;
    private int containerId = View.NO_ID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(inflater.getContext());
        // A restored child is put back into the container id it was added to; so is the child of a
        // view made again (the main frame's pager drops the views of tabs out of reach).
        int id = savedInstanceState != null ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID) : containerId;
        this.container.setId(id != View.NO_ID ? id : View.generateViewId());
        containerId = this.container.getId();
        return this.container;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (container != null) {
            outState.putInt(KEY_CONTAINER_ID, container.getId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment square = getChildFragmentManager().findFragmentByTag(TAG_SQUARE);
        if (square == null) {
            square = new ImSquareFragment();
            Bundle args = getArguments();
            square.setArguments(args != null ? new Bundle(args) : new Bundle());
            getChildFragmentManager().beginTransaction()
                    .add(container.getId(), square, TAG_SQUARE)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 当前消息tab是否处于选中且父页面可见
     */
    public boolean isTabActive() {
        return isTabSelected() && isParentVisible();
    }
}
