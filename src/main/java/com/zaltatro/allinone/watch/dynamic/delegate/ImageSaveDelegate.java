/*
 * Opens image viewing for a dynamics item and reports statistics and clicks for it at a given list
 * position. The constructors register the delegate on EventBus2 and markDestroyed unregisters it.
 * Between the two, a DynamicEvent of type 16 is reported as an image save click, using the item
 * last passed to showImages and the stored position.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zaltatro.allinone.watch.dynamic.event.DynamicEvent;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicStatHelper;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFragment;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsManager;

import java.util.ArrayList;

public class ImageSaveDelegate extends ActivityDelegate {
    private DynamicStatHelper statHelper;
    private DynamicsManager dynamicsManager = FactoryProvider.getInstance().getDynamicsManager();

    private DynamicsDetailEntity.DynamicsItem currentItem;
    private int position;

    public ImageSaveDelegate(Activity activity, int i) {
        super(activity);
        setPositionAndRegister(i);
    }

    public ImageSaveDelegate(DynamicsFragment dynamicsFragment, int i) {
        super(dynamicsFragment);
        setPositionAndRegister(i);
    }

    /**
     * Called by both constructors; the registration is undone in markDestroyed.
     */
    public void setPositionAndRegister(int i) {
        this.position = i;
        EventBus2.getDefault().register(this);
    }

    public void sendStatistics(long j, String str, int i, String str2, String str3) {
        // The helper is created on first use and reused for later reports.
        if (statHelper == null) {
            statHelper = new DynamicStatHelper(getActivity());
        }
        statHelper.report(j, str, i, str2, str3);
    }

    public void showImages(DynamicsDetailEntity.StarInfo starInfo, DynamicsDetailEntity.DynamicsItem dynamicsItem, int i, View view) {
        // A missing star, item or image list is ignored, and currentItem keeps its previous value.
        if (starInfo == null || dynamicsItem == null || dynamicsItem.imgs == null) {
            return;
        }
        this.currentItem = dynamicsItem;
        dynamicsManager.showImages(getActivity(), starInfo, dynamicsItem, i, view);
    }

    public static void openImagePreview(Context context, ArrayList<PhotoInfo> arrayList, int i, int i2, boolean z, boolean z2, boolean z3, int i3) {
        DorvatiaRouter.startPhotoGalleryActivityFull(context, arrayList, i, i2, z, z2, z3, i3);
    }

    @Override
    public void pause() {
        super.pause();
    }

    public void onEventMainThread(DynamicEvent dynamicEvent) {
        if (dynamicEvent == null) {
            return;
        }
        // currentItem is still null here if showImages has not yet passed its checks.
        if (dynamicEvent.type == 16) {
            DynamicEventHelper.onEvent(getActivity(), "fx_dynamics_images_click_save", currentItem, position);
        }
    }

    @Override
    public void markDestroyed() {
        super.markDestroyed();
        EventBus2.getDefault().unregister(this);
    }
}
