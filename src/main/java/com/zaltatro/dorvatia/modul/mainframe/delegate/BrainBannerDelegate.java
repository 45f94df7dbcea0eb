/*
 * Shows a rotating banner of guide rooms and, through a BrainInfoDelegate, a single info card,
 * both driven by the shared GuideBrainPoller singleton. onVisibilityChanged turns polling on or
 * off and registers a BrainListener, which holds this delegate only weakly. A room list is pushed
 * to the banner only when isDataChanged reports a difference, and it hides and clears the info
 * card. A brain info result hides the banner and hands the entity to the info card, so each
 * callback leaves one of the two hidden. bindView must run before results can appear, because both
 * the banner and the card live in stubs inflated from the bound view.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.GuideBrainInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.GuideBrainRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramReporter;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.mainframe.adapter.BrainBannerAdapter;
import com.zaltatro.dorvatia.modul.mainframe.helper.GuideBrainPoller;
import com.zaltatro.dorvatia.modul.mainframe.widget.BrainBannerContainer;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class BrainBannerDelegate extends Delegate {
    private BrainBannerContainer bannerContainer;
    /**
     * Held strongly here while the poller receives it through setListener; destroy drops this
     * reference.
     */
    private GuideBrainPoller.Listener brainListener = new BrainListener(this);
    private final BrainInfoDelegate infoDelegate;

    public BrainBannerDelegate(Activity activity, Handler handler) {
        super(activity);
        this.infoDelegate = new BrainInfoDelegate(activity);
    }

    /**
     * Returns true when the given rooms differ from the ones currently shown in the banner.
     */
    private boolean isDataChanged(List<GuideBrainRoomEntity> rooms) {
        // An unbound banner or one with no rooms counts as changed, so any incoming list is
        // applied.
        if (this.bannerContainer == null || this.bannerContainer.getRooms() == null || this.bannerContainer.getRooms().size() <= 0) {
            return true;
        }
        // Current rooms are keyed by room id. Empty ids are skipped and duplicate ids collapse, so
        // a banner showing A, A, B gives a map of size 2.
        HashMap<String, GuideBrainRoomEntity> map = new HashMap<>();
        for (GuideBrainRoomEntity room : bannerContainer.getRooms()) {
            if (!TextUtils.isEmpty(room.getRoomId())) {
                map.put(room.getRoomId(), room);
            }
        }
        // A different count is a change. With A and B shown, a new list of A, B and C returns true
        // here without comparing any fields.
        if (rooms == null || map.size() != rooms.size()) {
            return true;
        }
        boolean result = true;
        // Each new room must match a shown room by id, app id and icon, ignoring case, and the
        // first one that doesn't returns true. If every room matches, result ends false.
        for (GuideBrainRoomEntity room2 : rooms) {
            // Null fields either throw from equalsIgnoreCase or fail the comparison; the empty
            // catch makes both paths fall through to return true.
            try {
                if (map.containsKey(room2.getRoomId())) {
                    GuideBrainRoomEntity temp = map.get(room2.getRoomId());
                    if (temp != null && temp.getRoomId().equalsIgnoreCase(room2.getRoomId())
                            && temp.getAppId().equalsIgnoreCase(room2.getAppId())
                            && temp.getIcon().equalsIgnoreCase(room2.getIcon())) {
                        result = false;
                        continue;
                    }
                }
            } catch (Exception e) {
            }
            return true;
        }
        return result;
    }

    private void updateRooms(List<GuideBrainRoomEntity> rooms) {
        // A null list leaves the banner content as it is; visibility is handled by the listener.
        if (bannerContainer != null && rooms != null) {
            bannerContainer.setRooms(rooms);
        }
    }

    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Visible: take over the shared poller's listener, turn polling on and request once
            // right away instead of waiting for the first poll.
            if (GuideBrainPoller.getInstance() != null) {
                GuideBrainPoller.getInstance().setListener(brainListener);
                GuideBrainPoller.getInstance().setPolling(true);
                GuideBrainPoller.getInstance().requestBrain();
            }
        } else if (GuideBrainPoller.getInstance() != null) {
            // Hidden: stop polling and cancel the pending poll. The listener stays registered.
            GuideBrainPoller.getInstance().setPolling(false);
            GuideBrainPoller.getInstance().cancelPoll();
        }
        // The info card pauses or resumes its countdown and text flipping along with the banner's
        // visibility.
        infoDelegate.setActive(visible);
    }

    @Override
    public void bindView(View mainViewPage) {
        super.bindView(mainViewPage);
        infoDelegate.bindView(mainViewPage);
        // The stub is inflated only once; later bindView calls keep the existing container.
        if (mainViewPage != null && bannerContainer == null) {
            View bannerView = view.findViewById(ResourceIds.ViewIds.brainBannerStub);
            if (bannerView != null) {
                // If the id resolves to a ViewStub it is inflated; any other view found is taken
                // as the banner root as is.
                if (bannerView instanceof ViewStub) {
                    bannerView = ((ViewStub) bannerView).inflate();
                }
                bannerContainer = (BrainBannerContainer) bannerView.findViewById(ResourceIds.ViewIds.brainBannerContainer);
                // The banner stays hidden until a non-empty room list arrives.
                bannerContainer.setVisibility(View.GONE);
                bannerContainer.setAdapter(new BrainBannerAdapter());
                bannerContainer.setFlipInterval(3000);
                bannerContainer.setOnItemClickListener(new BrainBannerContainer.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, GuideBrainRoomEntity entity) {
                        if (entity != null && !TextUtils.isEmpty(entity.getRoomId())) {
                            try {
                                // Room ids arrive as strings. A non-numeric id makes parseLong
                                // throw, the catch below logs it, and no room is entered.
                                MobileLiveRoomListEntity roomEntity = LiveRoomEntityFactory2.createRoomListEntity(0, Long.parseLong(entity.getRoomId()), "", "");
                                FALiveRoomRouter routerParams = FALiveRoomRouter.obtain().setLiveRoomListEntity(roomEntity);
                                routerParams.setRefer(2383);
                                routerParams.setFAKeySource(Source.HOME_BRAIN_WIGET);
                                // An empty action string leaves the mini-program parameter unset,
                                // and the room opens without it.
                                String actionStr = MiniProgramRoomHelper.buildMiniAppActionJson("MINI_", entity.getAppId());
                                if (!TextUtils.isEmpty(actionStr)) {
                                    routerParams.setParam("KEY_MINI_PROGRAM_ACTION_FROM_H5", actionStr);
                                }
                                routerParams.enter(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The click is reported even when entering the room failed.
                            MiniProgramReporter.reportClick(getContext2(), 0, 0, entity.getRoomId());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void destroy() {
        // Releases the shared poller singleton itself, not just this delegate's listener.
        if (GuideBrainPoller.getInstance() != null) {
            GuideBrainPoller.getInstance().release();
        }
        if (brainListener != null) {
            brainListener = null;
        }
        infoDelegate.destroy();
        super.destroy();
    }

    /**
     * Static and weakly referenced, so the poller doesn't keep the delegate and its activity
     * alive. Each callback returns early if the delegate is gone or its activity is unavailable.
     */
    public static class BrainListener implements GuideBrainPoller.Listener {
        private WeakReference<BrainBannerDelegate> ownerRef;

        public BrainListener(BrainBannerDelegate owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onRoomList(List<GuideBrainRoomEntity> roomList) {
            if (ownerRef.get() != null) {
                BrainBannerDelegate delegate = this.ownerRef.get();
                if (!delegate.isActivityUnavailable()) {
                    // Only a changed list is reported and pushed to the banner. The show report
                    // joins ids with a trailing comma, e.g. rooms 11 and 12 give "11,12,".
                    if (delegate.isDataChanged(roomList)) {
                        if (roomList != null && roomList.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (GuideBrainRoomEntity room : roomList) {
                                sb.append(room.getRoomId());
                                sb.append(',');
                            }
                            MiniProgramReporter.reportShow(delegate.getContext2(), 0, 0, sb.toString());
                        }
                        delegate.updateRooms(roomList);
                    }
                    // Visibility follows the latest list even when it was unchanged; an empty or
                    // null list hides the banner.
                    if (delegate.bannerContainer != null) {
                        if (roomList == null || roomList.size() <= 0) {
                            delegate.bannerContainer.setVisibility(View.GONE);
                        } else {
                            delegate.bannerContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    // A room list replaces the info card, which is hidden and cleared.
                    delegate.infoDelegate.reset();
                }
            }
        }

        @Override
        public void onBrainInfo(GuideBrainInfoEntity resp) {
            if (ownerRef.get() != null) {
                BrainBannerDelegate delegate = this.ownerRef.get();
                if (!delegate.isActivityUnavailable()) {
                    // Info mode: the banner is hidden and the card is shown in its place.
                    if (delegate.bannerContainer != null) {
                        delegate.bannerContainer.setVisibility(View.GONE);
                    }
                    if (resp != null) {
                        // The report carries the info status and the numeric room id turned into a
                        // string.
                        MiniProgramReporter.reportShow(delegate.getContext2(), 1, resp.getStatus(), "" + resp.getRoomId());
                    }
                    delegate.infoDelegate.setInfo(resp);
                }
            }
        }
    }
}
