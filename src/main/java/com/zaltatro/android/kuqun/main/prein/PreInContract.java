/*
 * Declares the two interfaces of a view–presenter pair for the screen shown before a live starts.
 * The view receives background images, label-list results or failures, input errors, tag
 * selections and live-confirm results, and it exposes the group id, page bundle and host fragment.
 * The presenter is told about room changes, show, hide and refresh, takes the live mode, and
 * starts a live or shares before starting one.
 */
package com.zaltatro.android.kuqun.main.prein;

import android.os.Bundle;

import com.zaltatro.android.kuqun.KuqunHost;
import com.zaltatro.android.kuqun.main.category.CategoryResult;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.page.PageView;
import com.zaltatro.common.base.page.PageView.PageListener;

import java.util.List;

public interface PreInContract {

    /**
     * Besides its own callbacks, the view is also a KuqunHost, a PageListener and a PageView, so
     * one object serves all four roles.
     */
    interface View2 extends KuqunHost, PageListener, PageView {

        void loadBackgroundImage(List<String> list, List<String> adCodeList);

        void onLabelLoadFailed();

        void onLabelListResult(CategoryResult categoryResult);

        void showInputError(boolean isEmptyBtn);

        int getGroupId();

        Bundle getPageBundle();

        public void onTagSelected(int labelId);

        BaseFragment asPageHost();

        void onLiveConfirm(boolean hasChanged);

    }

    interface Presenter {
        public void onRoomChanged(int groupId);

        public void updateOldInfo(int groupId, String groupName, int groupCategory, String url);

        /**
         * Checks the title, loads the share info and hands off to the share screen before the live starts.
         */
        public void shareBeforeStartLive(int shareChannel, String title, int labelId, String description, int liveMode);

        public void startLive(String name, int labelId, int jumpMode);

        public void setLiveMode(int mode);

        public void onHide();

        public void onShow();

        void onRefresh();

    }
}
