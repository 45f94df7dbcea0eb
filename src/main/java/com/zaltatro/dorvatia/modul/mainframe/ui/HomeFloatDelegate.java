package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.AnchorNotificationInfoEntity;
import com.zaltatro.dorvatia.modul.mainframe.presenter.AnchorDialogPresenterContract;

/**
 * The floating anchor notice of the home page: each time the page shows, it asks the presenter for
 * the pending anchor notification and keeps the one that loaded; a successful action clears it.
 */
public class HomeFloatDelegate extends Delegate implements AnchorDialogPresenterContract.AnchorDialogView {
    private MainHomeFragment page;
    private AnchorDialogPresenterContract.AnchorPresenter presenter;
    private AnchorNotificationInfoEntity notification;

    public HomeFloatDelegate(Activity activity, MainHomeFragment page) {
        super(activity);
        this.page = page;
    }

    @Override
    public void setPresenter(AnchorDialogPresenterContract.AnchorPresenter presenter) {
        this.presenter = presenter;
    }

    public void onShow() {
        if (presenter != null) {
            presenter.loadAnchorNotification();
        }
    }

    @Override
    public void showNotification(int result, AnchorNotificationInfoEntity data) {
        if (result == 1) {
            notification = data;
        }
    }

    @Override
    public void onActionResult(int result) {
        if (result == 1) {
            notification = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        presenter = null;
        notification = null;
        page = null;
    }
}
