package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.starInfo.StarInfoDialog;

import java.lang.ref.WeakReference;

import org.chromium.base.Log;

/**
 * @description userInfo托管
 */
public class PrUserInfoDelegate extends ResettableMediaDelegate {
    private WeakReference<StarInfoDialog> dialogRef;

    public PrUserInfoDelegate(FragmentActivity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        this.fragmentActivity = activity;
    }

    @Override
    public void onReset() {
    }

    public void show(MobileViewerEntity mRoomOwnerEntity, int page, int type) {
        showDialog(mRoomOwnerEntity, page, type);
    }

    protected FragmentActivity fragmentActivity;


    private void showDialog(MobileViewerEntity viewerEntity, int page, int type) {
        AppLog.debug("gift_appreciate","PcUserInfoDelegate: show: ");
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        Fragment targetFragment = manager.findFragmentByTag("PrUserInfoDelegate_DialogFragment");
        Log.d("PrUserInfoDelegate_DialogFragment", "show: " + targetFragment);
        if (targetFragment == null || !targetFragment.isAdded()) {
            dialogRef = new WeakReference<>(StarInfoDialog.newInstance(media, viewerEntity));
            dialogRef.get().show(page, type, fragmentActivity.getSupportFragmentManager());
            fragmentActivity.getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (dialogRef != null && dialogRef.get() != null)
            dialogRef.get().dismiss();
    }
}
