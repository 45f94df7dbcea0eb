/*
 * Drives an auto-scrolling full-screen photo banner for one dynamics item and opens the photo
 * previewer when a photo is tapped. bindView creates the gallery and its PhotoBannerAdapter, and
 * setDynamicsItem then feeds the item's imgs into that adapter, so bindView must run first.
 * Selection callbacks keep currentPosition as an index into photos, which the page indicator, the
 * previewer and the play-duration event all read. Lifecycle calls start and stop auto-scroll, and
 * scrollPaused keeps it off from the first user drag until the next activate. The touch listener
 * toggles the host activity's sliding and opens the star's profile on a left swipe made from the
 * last photo.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.adapter.PhotoBannerAdapter;
import com.zaltatro.allinone.watch.dynamic.event.DynamicEvent;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsVideoFragment;
import com.zaltatro.common.base.SlidingActivity;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class FullScreenPhotoDelegate extends BigCardDelegate implements View.OnClickListener {

    /**
     * Index into photos, taken from onItemSelected through adapter.getRealPosition;
     * openPhotoViewer resets it to 0 when it falls outside the list.
     */
    private int currentPosition;

    private TextView pageIndicator;

    private BannerGallery gallery;

    private PhotoBannerAdapter adapter;

    private List<DynamicsDetailEntity.DynamicsPhoto> photos;

    /**
     * Applied after photos load only when 0 < value < photos.size(), so 0 or an out-of-range value
     * leaves the gallery's default selection.
     */
    private int initialPosition;

    /**
     * Filled in setDynamicsItem; before that it is 0, so any movement at all counts as passing the
     * slop.
     */
    private int touchSlop;
    private float touchDownX;
    private int lastFlingPosition = -1;
    private ViewParent galleryParent;

    /**
     * Set by a user drag and cleared only in activate; while true, resumeAutoPlay does nothing.
     */
    private boolean scrollPaused;

    // Posted on touch down; fires once the press lasts as long as a long press
    private Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            sendMessage(Delegate.createMessage(11));
        }
    };

    private final Handler handler = new Handler();

    /**
     * Queried twice: check(false) at bind time decides whether the adapter starts enabled, and
     * check(true) returning true stops openPhotoViewer.
     */
    private DynamicsVideoFragment.VisibilityCheck clickInterceptor;


    public FullScreenPhotoDelegate(Activity activity, Handler.Callback callback
    , DynamicsVideoFragment.VisibilityCheck interceptor) {
        super(activity, callback);
        clickInterceptor = interceptor;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        pageIndicator = view.findViewById(R.id.fx_dynamics_fullscreen_photo_pager);

        gallery = view.findViewById(R.id.fx_dynamics_photos);
        galleryParent = gallery.getParent();
        // Alpha 1 keeps the photos on either side of the selected one fully opaque.
        gallery.setUnselectedAlpha(1);
        gallery.setAutoScrollInterval(2500);
        gallery.setAnimationDuration(2000);
        gallery.setAutoScrollEnabled(true);

        gallery.setScrollInterceptor(new BannerGallery.ScrollInterceptor() {
            @Override
            public boolean shouldNotInterceptScroll(MotionEvent downEvent, MotionEvent event, float distanceX, float distanceY) {
                return FullScreenPhotoDelegate.this.shouldNotInterceptScroll(downEvent, event, distanceX, distanceY);
            }
        });
        gallery.setPageScrollListener(new BannerGallery.PageScrollListener() {
            @Override
            public void onScrollPage(boolean isIdle, int position) {
                // A non-idle page scroll comes from the user, so auto-scroll is stopped and held
                // off until activate clears scrollPaused.
                if (!isIdle) {
                    scrollPaused = true;
                    FullScreenPhotoDelegate.this.stopAutoPlay();
                }
                lastFlingPosition = currentPosition;
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPhotoViewer();
            }
        });
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the gallery's adapter position to the real photo index before the indicator
                // uses it.
                currentPosition = adapter.getRealPosition(position);
                updatePageIndicator(currentPosition);
                AppLog.debug("colinnnnnn", "onItemSelected: " + currentPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gallery.setOnTouchListener(new View.OnTouchListener() {

            private boolean atLastPage = false;
            private float previousX;
            private int downPosition = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Recorded on touch down so the later move and up handling judge the
                        // gesture from the photo the press began on.
                        downPosition = currentPosition;
                        atLastPage = (downPosition == photos.size() - 1);
                        touchDownX = x;
                        Log.d("FullScreenPhoto", "onTouch: ACTION_DOWN  " + downPosition + " " + touchDownX);
                        // Sliding is turned off during the press so the gallery receives the
                        // horizontal drags.
                        setSlidingEnabled(false);
                        handler.postDelayed(slideRunnable, ViewConfiguration.getLongPressTimeout());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        AppLog.debug("FullScreenPhoto", "onTouch: ACTION_MOVE  " + x);
                        // A rightward drag past the slop that starts on the first photo returns
                        // the gesture to the activity: sliding is re-enabled and the event is
                        // consumed so the gallery does not scroll. Example: slop 24, down at
                        // x=100, move to x=130 gives 30 > 24.
                        if (x - touchDownX > touchSlop && downPosition == 0) {
                            setSlidingEnabled(true);
                            handler.removeCallbacks(slideRunnable);
                            return true;
                        }
                        // A rightward step larger than the slop since the previous event clears
                        // atLastPage, so a later leftward release no longer opens the star's
                        // profile.
                        if (x - previousX > touchSlop) {
                            atLastPage = false;
                        }
                        setSlidingEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        AppLog.debug("FullScreenPhoto", "onTouch: ACTION_UP  " + x);
                        // On the last photo, releasing more than the slop left of the down point
                        // opens the profile. Example: down 300, up 250, slop 24: -50 < -24.
                        if (atLastPage && x - touchDownX < -touchSlop) {
                            openStarInfo();
                        }
                        // Up and cancel both restore sliding and drop the pending long-press
                        // runnable.
                        setSlidingEnabled(true);
                        handler.removeCallbacks(slideRunnable);
                        break;
                }
                previousX = x;
                // Returning false lets the gallery handle the event as usual; only the first-photo
                // rightward drag above consumes it.
                return false;
            }
        });


        adapter = new PhotoBannerAdapter(getContext2());
        if (clickInterceptor != null && clickInterceptor.check(false)) {
            adapter.setEnabled(true);
        }
        gallery.setAdapter(adapter);
    }

    /**
     * Notifies the adapter so the visible items rebind with the new enabled state.
     */
    public void setAdapterEnabled(boolean enable) {
        if (adapter != null) {
            adapter.setEnabled(enable);
            adapter.notifyDataSetChanged();
        }
    }

    private void openStarInfo() {
        // The 800 ms throttle stops repeated swipes from opening the profile twice, and a missing
        // starInfo skips it.
        if (ClickThrottle.tryAcquire800ms() && dynamicsItem != null && dynamicsItem.starInfo != null) {
            DorvatiaRouter.showUserInfoWithType((Context) getActivity7(), dynamicsItem.starInfo.userId, 2);
        }
    }


    private boolean shouldNotInterceptScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A scroll that is mostly vertical (small X, Y beyond the slop) is left to other views
        // instead of the gallery.
        if (Math.abs(distanceX) < touchSlop && Math.abs(distanceY) > touchSlop) {
            Log.e("FullScreenPhoto", "shouldNotInterceptScroll: 上下滑事件");
            return true;
        }
        if (e1 == null || e2 == null) {
            return false;
        }
        AppLog.debug("colinnnnnn", "shouldNotInterceptScroll: currentPosition = " + currentPosition + ";  lastFlingPosition = " + lastFlingPosition);
        if (photos != null) {
            // On the last photo a positive distanceX is not taken by the gallery, and on the first
            // photo a negative one is not either.
            if (currentPosition == photos.size() - 1 && distanceX > 0f) {
                return true;
            }
        }
        if (currentPosition == 0 && distanceX < 0f) {
            setSlideLocked(true);
            return true;
        } else {
            setSlideLocked(false);
        }
        return false;
    }

    @Override
    public void activate() {
        super.activate();
        // Clearing scrollPaused here is what lets auto-scroll start again after a user drag.
        scrollPaused = false;
        resumeAutoPlay();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        stopAutoPlay();
    }

    @Override
    public void markStarted() {
        super.markStarted();
        resumeAutoPlay();
    }

    @Override
    public void markStopped() {
        super.markStopped();
        stopAutoPlay();
    }

    public void resumeAutoPlay() {
        if (scrollPaused) {
            return;
        }
        if (gallery != null) {
            gallery.startAutoScroll();
        }
    }

    /**
     * Every stop also reports a picture play-duration event with currentPosition + 1 as a 1-based
     * count. Deactivate, markStopped, setLiveFloating(true) and user drags all report this way.
     */
    public void stopAutoPlay() {
        if (gallery != null) {
            gallery.stopAutoScroll();
        }
        if (dynamicsItem != null) {
            DynamicEventHelper.onPicturePlayDurEvent(getContext2(), getPosition(),
                    dynamicsItem, currentPosition + 1);
        }
    }

    /**
     * While the live float covers the page the photos stop scrolling, as the video stops; they
     * scroll on once it goes.
     */
    public void setLiveFloating(boolean floating) {
        if (floating) {
            stopAutoPlay();
        } else {
            resumeAutoPlay();
        }
    }

    @Override
    public void setDynamicsItem(DynamicsDetailEntity.DynamicsItem item) {
        super.setDynamicsItem(item);
        // The slop is read here, so the touch thresholds hold their real value only once an item
        // is set.
        touchSlop = ViewConfiguration.get(getContext2()).getScaledTouchSlop();
        photos = dynamicsItem.imgs;
        if (photos == null || photos.isEmpty()) {
            setGalleryVisible(false);
        } else {
            setGalleryVisible(true);
            // Needs the adapter created in bindView.
            adapter.setPhotos(photos);
            // Posted so the selection runs after the adapter has the photos. Example:
            // initialPosition 2 with 5 photos selects photo 2 and shows "3/5".
            gallery.post(new Runnable() {
                @Override
                public void run() {
                    if (initialPosition > 0 && initialPosition < photos.size()) {
                        gallery.setSelection(initialPosition);
                        updatePageIndicator(initialPosition);
                        setSlideLocked(initialPosition == 0);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        openPhotoViewer();
    }

    /**
     * Shows a 1-based position over the total, for example position 0 of 4 photos reads "1/4".
     */
    public void updatePageIndicator(int position) {
        if (photos != null && pageIndicator != null) {
            pageIndicator.setText((position + 1) + "/" + photos.size());
        }
    }

    public void setInitialPosition(int position) {
        this.initialPosition = position;
    }

    public void openPhotoViewer() {
        if (clickInterceptor != null && clickInterceptor.check(true)) {
            return;
        }
        if (dynamicsItem.imgs == null || dynamicsItem.imgs.isEmpty()) {
            return;
        }
        if (gallery == null) {
            return;
        }
        // Rebuilt from imgs on every open; a photoId that does not parse becomes -1.
        ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
        for (DynamicsDetailEntity.DynamicsPhoto photo : dynamicsItem.imgs) {
            PhotoInfo item = new PhotoInfo(photo.url, StringUtils2.parseInt(photo.photoId, -1));
            photoInfos.add(item);
        }
        if (currentPosition < 0 || currentPosition >= photoInfos.size()) {
            currentPosition = 0;
        }
        int[] location = new int[2];
        gallery.getLocationOnScreen(location);

        // Only the current photo gets the gallery's on-screen bounds, with left fixed at 0 and top
        // taken from the gallery's screen y.
        PhotoInfo current = photoInfos.get(currentPosition);
        current.left = 0;
        current.top = location[1];
        current.width = gallery.getWidth();
        current.height = gallery.getHeight();

        // The source value 20 is the same one onEventMainThread matches when save events come back
        // from the previewer.
        ImageSaveDelegate.openImagePreview(getContext2(), photoInfos, currentPosition,
                20, false, false, true, 0);
    }

    /**
     * Gallery and indicator are always hidden or shown together; pageIndicator is assumed to be
     * bound whenever gallery is.
     */
    private void setGalleryVisible(boolean visible) {
        if (gallery == null) {
            return;
        }
        if (visible) {
            gallery.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            gallery.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (gallery != null) {
            // Calls the gallery directly rather than stopAutoPlay, so destroy sends no
            // play-duration event.
            gallery.stopAutoScroll();
        }
    }

    /**
     * Opens the previewer only if the point lies inside the gallery and returns whether it did; a
     * null array or one with fewer than two values returns false.
     */
    public boolean openPhotoAt(float[] rawXY) {
        if (rawXY == null || rawXY.length < 2) {
            return false;
        }
        if (DisplayUtils.isInView(gallery, rawXY[0], rawXY[1])) {
            openPhotoViewer();
            return true;
        }
        return false;
    }

    public void onEventMainThread(DynamicEvent event) {
        // Only save events carrying a photo and source 20 (the value openPhotoViewer passes) are
        // handled.
        if (event == null || event.photo == null
                || event.source != 20) {
            return;
        }
        if (dynamicsItem == null || CollectionUtils.isEmpty(dynamicsItem.imgs)) {
            return;
        }
        // The first photo whose non-empty url equals the event's url reports one save event with
        // code 3, then the loop stops.
        for (DynamicsDetailEntity.DynamicsPhoto p : dynamicsItem.imgs) {
            if (TextUtils.isEmpty(p.url)) {
                continue;
            }
            if (TextUtils.equals(p.url, event.photo.url)) {
                DynamicEventHelper.onSaveClickEvent(getContext2(), dynamicsItem, 3);
                break;
            }
        }
    }

    @Deprecated
    private void setSlideLocked(boolean lock) {
    }

    private void setSlidingEnabled(boolean enable) {
        AppLog.debug("FullScreenPhoto", "setActivitySlidingEnabled: " + enable);
        Context context = getContext2();
        if (context == null) {
            return;
        }
        // The FactoryProvider check picks which activity type to cast to; a context of any other
        // type is left unchanged.
        if (FactoryProvider.isKugouApp()) {
            if (context instanceof SlidingActivity) {
                ((SlidingActivity) context).setSlidingEnabled(enable);
            }
        } else {
            if (context instanceof BaseUIActivity) {
                ((BaseUIActivity) context).setSlidingEnabled(enable);
            }
        }

    }
}
