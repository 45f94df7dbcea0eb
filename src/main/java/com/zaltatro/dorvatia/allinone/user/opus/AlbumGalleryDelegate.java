/*
 * Drives a profile header whose cover view holds a swipeable photo gallery: it seeds the gallery
 * with a cover image or a default drawable, then replaces that list with album photos fetched for
 * the user. Scroll deltas from the host stretch the cover between baseHeight and maxCoverHeight,
 * and animateToBaseHeight springs it back, notifying an ExpandTriggerListener when the release
 * started far enough above the base. bindView must run before the other view methods, and
 * updateGallerySize before scrolling can grow the cover, since maxCoverHeight stays 0 until then.
 */
package com.zaltatro.dorvatia.allinone.user.opus;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.photo.PhotoInfoEntity;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.user.entity.UserAlbumDetailEntity;
import com.zaltatro.dorvatia.allinone.user.entity.UserGalleryPhotoEntity;
import com.zaltatro.dorvatia.allinone.user.gallery.GalleryPhotoAdapter;
import com.zaltatro.dorvatia.allinone.user.widget.UserPhotoGalleryContainer;
import com.zaltatro.dorvatia.allinone.watch.album.protocol.PhotoListApi;

import java.util.ArrayList;
import java.util.List;

public class AlbumGalleryDelegate extends Delegate {
    public interface ExpandTriggerListener {
        void onTriggered();
    }

    /**
     * Each applied scroll step changes the cover height by at least MIN_SCROLL and at most
     * MAX_SCROLL pixels, whatever the raw delta.
     */
    private static final int MAX_SCROLL = 15;
    private static final int MIN_SCROLL = 1;
    private static final float DEFAULT_SCALE_LIMIT = 1.2f;

    private View coverView;
    private BannerGallery gallery;
    private UserPhotoGalleryContainer galleryContainer;
    private View indicatorView;
    private View hintView;

    private List<UserGalleryPhotoEntity> photos = new ArrayList<>();
    private GalleryPhotoAdapter photoAdapter;
    private UserAlbumDetailEntity albumDetail = null;
    private ValueAnimator animator;

    private float scaleLimit = DEFAULT_SCALE_LIMIT;
    /**
     * Keeps the sign of the previous scroll step so a change of direction can be detected.
     */
    private int lastScrollOffset = 0;
    private int maxCoverHeight;

    /**
     * Set at most once per spring-back animation, so the listener fires at most once for it.
     */
    private boolean expandTriggered = false;
    private ExpandTriggerListener expandListener;

    private int baseHeight;
    private int expandedHeight = DisplayUtils.dip2px(getContext(), 360.0f);
    private int collapsedHeight = DisplayUtils.dip2px(getContext(), 250.0f);
    /**
     * Stays 0 until updateGallerySize runs; applyCoverHeight uses it as the floor for the
     * gallery's own height.
     */
    private int galleryHeight;
    private int triggerDistance;
    private int extraMargin;

    public AlbumGalleryDelegate(Activity activity, boolean isHomeGallery) {
        super(activity);
        this.baseHeight = isHomeGallery ? expandedHeight : collapsedHeight;
        this.triggerDistance = DisplayUtils.dip2px(activity, 33.0f);
        this.extraMargin = DisplayUtils.dip2px(activity, 60.0f);
    }

    public void setExpandListener(ExpandTriggerListener listener) {
        expandListener = listener;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        coverView = view.findViewById(ResourceIds.id.chD);
        gallery = (BannerGallery) view.findViewById(ResourceIds.id.bVZ);
        galleryContainer = (UserPhotoGalleryContainer) view.findViewById(ResourceIds.id.cgG);
        indicatorView = view.findViewById(ResourceIds.id.bWs);
        hintView = view.findViewById(ResourceIds.id.cfR);
        // galleryHeight is still 0 at this point, so the gallery takes baseHeight as its height.
        applyCoverHeight(baseHeight);
    }

    public void setExpanded(boolean expanded) {
        int target = expanded ? expandedHeight : collapsedHeight;
        // Equivalent to baseHeight differing from target, so a repeated call with the same state
        // does no layout work. maxCoverHeight is not recomputed here, only in updateGallerySize.
        if (!(expanded && baseHeight == expandedHeight) && !(!expanded && baseHeight == collapsedHeight)) {
            baseHeight = target;
            applyCoverHeight(baseHeight);
        }
    }

    public void setupGallery(boolean showCover, String coverUrl, String webUrl, long userId) {
        boolean hasCover;
        UserGalleryPhotoEntity entity;
        // Without permission for this user's background image, or with showCover false, the seed
        // is the default drawable and coverUrl is cleared.
        if (!FAConstant.canUseProfileBgImage(String.valueOf(userId)) || !showCover) {
            hasCover = false;
            entity = new UserGalleryPhotoEntity(ResourceIds.drawable.HX);
            coverUrl = null;
        } else {
            if (!TextUtils.isEmpty(coverUrl)) {
                // The size placeholder is filled with 480, e.g. a/{size}/b becomes a/480/b; the
                // passed webUrl is used only when coverUrl is empty.
                webUrl = coverUrl.replace("{size}", "480");
            }
            if (!TextUtils.isEmpty(webUrl)) {
                coverUrl = webUrl;
                hasCover = true;
                entity = new UserGalleryPhotoEntity(webUrl, -1L);
            } else {
                coverUrl = webUrl;
                hasCover = false;
                entity = new UserGalleryPhotoEntity(ResourceIds.drawable.HX);
            }
        }

        if (photoAdapter == null) {
            photoAdapter = new GalleryPhotoAdapter();
        }
        // The seed is added only to an empty list, so a later call keeps photos already loaded but
        // still replaces the listener and requests the album again.
        if (photos.isEmpty()) {
            photos.add(entity);
            photoAdapter.setData(photos);
            galleryContainer.setAdapter(photoAdapter);
        }

        galleryContainer.setListener(new UserPhotoGalleryContainer.PhotoGalleryListener() {
            @Override
            public void onPhotoClick(int position, Object data) {
                openPhoto(hasCover, position);
            }

            @Override
            public void onPhotoSelected(int position, Object data) {
                if (!(data instanceof UserGalleryPhotoEntity)) {
                    return;
                }
                UserGalleryPhotoEntity photo = (UserGalleryPhotoEntity) data;
                // The show event is logged with a 1-based position, only for real photos, while
                // not stopped and after album data has arrived.
                if (photo.isDefaultRes() || stopped || albumDetail == null) {
                    return;
                }
                StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_profile_photo_show.getKey(), "" + (position + 1));
            }
        });

        requestAlbumDetail(showCover, userId, hasCover, coverUrl);
    }

    private void applyAlbumDetail(UserAlbumDetailEntity detail, boolean showCover, boolean hasCover, String coverUrl) {
        // An equal detail returns early, so identical repeated responses do not reset the adapter.
        if (albumDetail != null && albumDetail.equals(detail)) {
            return;
        }
        albumDetail = detail;
        // albumDetail is stored even when it has no photos, but the list then keeps its seed
        // entry.
        if (detail == null || detail.getPhotos() == null || detail.getPhotos().isEmpty()) {
            return;
        }
        // Earlier entries are dropped first; with a cover, album photos go after it.
        photos.clear();
        if (hasCover) {
            photos.add(new UserGalleryPhotoEntity(coverUrl, -1L));
        }
        List<UserAlbumDetailEntity.PhotoBean> albumPhotos = detail.getPhotos();
        // Example: a cover plus three album photos give four entries at positions 0 to 3, reported
        // as 1 to 4 by the statistics events.
        for (UserAlbumDetailEntity.PhotoBean photoBean : albumPhotos) {
            UserGalleryPhotoEntity entity = new UserGalleryPhotoEntity(photoBean.getUrl(), photoBean.getDynamicId());
            photos.add(entity);
        }
        photoAdapter.setData(photos);
        galleryContainer.setAdapter(photoAdapter);
    }

    private void requestAlbumDetail(final boolean showCover, long userId, final boolean hasCover, final String coverUrl) {
        PhotoListApi photoListApi = new PhotoListApi();
        photoListApi.requestPhotoList(userId, new NetworkCallbacks.ResponseCallback<UserAlbumDetailEntity>() {
            @Override
            public void onSuccess(UserAlbumDetailEntity iEntity) {
                UserAlbumDetailEntity detail = iEntity;
                // Null responses, failures and network errors are all ignored, leaving the current
                // list in place.
                if (detail != null) {
                    applyAlbumDetail(detail, showCover, hasCover, coverUrl);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * Stays true until a response with at least one photo is applied; a cover alone does not make
     * it false.
     */
    public boolean isPhotoListEmpty() {
        return albumDetail == null || albumDetail.getPhotos() == null || albumDetail.getPhotos().isEmpty();
    }

    public void updateGallerySize() {
        if (gallery == null) {
            return;
        }
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int size = baseHeight;
        // Example: a 1080px screen and a 750px baseHeight make the gallery a 1080px square.
        // Otherwise galleryHeight falls back to baseHeight and the gallery's own size is not
        // changed.
        if (screenWidth > baseHeight) {
            ViewGroup.LayoutParams layoutParams = gallery.getLayoutParams();
            if (layoutParams != null) {
                size = screenWidth;
                layoutParams.height = size;
                layoutParams.width = size;
                gallery.setLayoutParams(layoutParams);
            }
        }

        galleryHeight = size;
        // With scaleLimit 1.2 and a 1080px gallery the ceiling is 1296px, unless baseHeight plus
        // the 60dp margin is larger, so there is always room to stretch above baseHeight.
        int calculatedMax = (int) ((float) galleryHeight * scaleLimit);
        maxCoverHeight = Math.max(calculatedMax, baseHeight + extraMargin);
    }

    public void setGalleryScrollable(boolean scrollable) {
        galleryContainer.setTouchEnabled(scrollable);
    }

    public void onCoverScrolled(int dy) {
        gallery.stopAutoScroll();
        cancelAnimation();

        // dy is negated, so a negative dy grows the cover and a positive one shrinks it.
        int direction = -dy;
        // 滑动方向改变时只记录方向，不调整高度
        if (lastScrollOffset * direction < 0) {
            lastScrollOffset = direction;
            return;
        }

        lastScrollOffset = direction;
        if (direction < 0) {
            // The sign is kept but the size is clamped: dy -40 becomes +15, dy 3 becomes -3, and
            // dy 0 counts as positive and becomes +1.
            direction = Math.max(Math.min(direction, MIN_SCROLL * -1), -MAX_SCROLL);
        } else {
            direction = Math.min(Math.max(direction, MIN_SCROLL), MAX_SCROLL);
        }

        int newHeight = coverView.getHeight() + direction;
        // A step that would leave [baseHeight, maxCoverHeight] is dropped whole rather than
        // clamped: 5px below the ceiling, a +15 step does nothing.
        boolean shouldApply = newHeight >= baseHeight && newHeight <= maxCoverHeight && newHeight != coverView.getHeight();
        if (shouldApply) {
            applyCoverHeight(newHeight);
        }
    }

    public void animateToBaseHeight(long duration) {
        // Resetting the offset means the next scroll step is never taken as a change of direction.
        lastScrollOffset = 0;
        gallery.startAutoScroll();
        cancelAnimation();

        final int startHeight = coverView.getLayoutParams().height;
        final int endHeight = baseHeight;
        animator = ValueAnimator.ofInt(startHeight, endHeight);
        expandTriggered = false;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isActivityUnavailable()) {
                    return;
                }

                int currentHeight = (int) animation.getAnimatedValue();
                applyCoverHeight(currentHeight);
                // start and end are fixed, so this test has one answer for the whole animation:
                // released 40dp above base it fires on the first frame that runs while the
                // activity is available, 20dp never fires.
                if (startHeight - endHeight >= triggerDistance && !expandTriggered) {
                    expandTriggered = true;
                    if (expandListener != null) {
                        expandListener.onTriggered();
                    }
                }
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void applyCoverHeight(int height) {
        ViewGroup.LayoutParams layoutParams = gallery.getLayoutParams();
        // The gallery is never shorter than galleryHeight; once the cover grows past it, the
        // gallery grows to the cover's height.
        layoutParams.height = Math.max(height, galleryHeight);
        gallery.setLayoutParams(layoutParams);

        float scale = Math.min(Math.max((float) height / layoutParams.height, 1f), scaleLimit);
        gallery.setScaleX(scale);
        gallery.setScaleY(scale);

        layoutParams = coverView.getLayoutParams();
        layoutParams.height = height;
        coverView.setLayoutParams(layoutParams);
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void openPhoto(boolean hasCover, int position) {
        // A gallery showing only the default drawable does not open; a cover or at least one
        // loaded album photo is needed.
        boolean hasAvatar = hasCover || (albumDetail != null && albumDetail.getPhotos() != null && !albumDetail.getPhotos().isEmpty());
        if (!hasAvatar) {
            return;
        }
        if (position >= 0 && position < photos.size()) {
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_profile_photo_click.getKey(), "" + (position + 1));
        }
        int[] location = new int[2];
        gallery.getLocationOnScreen(location);
        // This local list shadows the gallery field, so the view is reached through this.gallery
        // below; every entry gets the same on-screen bounds of the gallery view.
        ArrayList<PhotoInfoEntity> gallery = new ArrayList<>();
        for (UserGalleryPhotoEntity photo : photos) {
            PhotoInfoEntity info = new PhotoInfoEntity();
            info.url = photo.mWebUrl;
            info.photoId = photo.mId;
            info.left = location[0];
            info.top = location[1];
            info.width = this.gallery.getWidth();
            info.height = this.gallery.getHeight();
            gallery.add(info);
        }

        ServiceLocator.getProvider(MainSdkApi.class).getService().openPhotoGallery(getActivity(), gallery, position, 18, false, false);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
