package com.zaltatro.dorvatia.modul.mainframe.presenter;

import com.zaltatro.dorvatia.modul.mainframe.entity.AnchorNotificationInfoEntity;

/**
 * The anchor notification dialog: the view asks the presenter for the pending notification and
 * submits the anchor's answer; results come back with 1 for success, 0 for a server failure and 2
 * for a network error.
 */
public interface AnchorDialogPresenterContract {

    interface AnchorPresenter {
        void loadAnchorNotification();

        void submitAction(String action);
    }

    interface AnchorDialogView {
        void setPresenter(AnchorPresenter presenter);

        /** data is set only when result is 1. */
        void showNotification(int result, AnchorNotificationInfoEntity data);

        void onActionResult(int result);
    }
}
