/*
 * Sends like and unlike requests for a dynamics item and broadcasts the outcome on EventBus2 as a
 * DynamicLikeStatEvent. It also forwards statistics to DynamicStatHelper and item updates to
 * DynamicsManager, passing refreshOnUpdate to the manager.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;

import com.zaltatro.allinone.watch.dynamic.helper.DynamicStatHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicLikeProtocol2;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFragment;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsManager;

public class LikeDelegate extends ActivityDelegate {
    private DynamicsManager dynamicsManager = FactoryProvider.getInstance().getDynamicsManager();
    /**
     * Set by the activity constructor; the fragment constructor keeps the default of true.
     */
    private boolean refreshOnUpdate = true;

    public LikeDelegate(Activity activity, boolean z) {
        super(activity);
        this.refreshOnUpdate = z;
    }

    public LikeDelegate(DynamicsFragment dynamicsFragment) {
        super(dynamicsFragment);
    }

    /**
     * i goes both to the request and into every event. Events carry true only from onSuccess, and
     * false from a network error or from either of the two handled failure codes; any other
     * failure posts nothing.
     */
    public void like(final String str, final int i, final String pageTag, final String sourceTag) {
        new DynamicLikeProtocol2(getActivity()).request(str, i, new BaseStringCallback() {
            @Override
            public void onSuccess(String str2) {
                DynamicsStatistics.trackLikeSuccess(LikeDelegate.this.getActivity(), pageTag, sourceTag);
                EventBus2.getDefault().post(new DynamicLikeStatEvent(3, i, true, str));
            }

            @Override
            public void onNetworkError() {
                EventBus2.getDefault().post(new DynamicLikeStatEvent(3, i, false, str));
            }

            @Override
            public void onFail(Integer num, String str2) {
                if (num.intValue() == 1100011 || num.intValue() == 1100012) {
                    if (LikeDelegate.this.isAlive()) {
                        // The toast appears only while the delegate is alive, with one text for i
                        // == 1 and another for every other value.
                        if (i == 1) {
                            FxToast.show(LikeDelegate.this.getActivity(), "点赞失败", 0);
                        } else {
                            FxToast.show(LikeDelegate.this.getActivity(), "取消点赞失败", 0);
                        }
                    }
                    EventBus2.getDefault().post(new DynamicLikeStatEvent(3, i, false, str));
                }
            }
        });
    }

    public void sendStatistics(long kugouId, String dynamicId, int isLike, String pageTag, String statParams) {
        // A new helper is built for each report.
        new DynamicStatHelper(getActivity()).report(kugouId, dynamicId, isLike, pageTag, statParams);
    }

    public void updateDynamicsItem(DynamicsDetailEntity.DynamicsItem dynamicsItem, boolean z, DynamicsDetailEntity.StarInfo starInfo, DynamicsDetailEntity dynamicsDetailEntity, int i) {
        dynamicsManager.updateDynamicsItem(getActivity(), dynamicsItem, z, starInfo, dynamicsDetailEntity, i, refreshOnUpdate);
    }
}
