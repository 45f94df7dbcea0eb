/*
 * Wraps one looping BannerGallery that fills this FrameLayout and routes its data and clicks
 * through a PromotionBannerAdapter. setBannerAdapter must come before setData, which hands the
 * list to the adapter, refreshes the gallery and starts auto-scroll. Item clicks pass through the
 * adapter so the caller sees the index in its own list. onMeasure derives the height from the
 * aspect ratio, and detaching stops the auto-scroll.
 */
package com.zaltatro.dorvatia.modul.livehall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery;
import com.zaltatro.dorvatia.modul.livehall.entity.PromotionEntity;
import com.zaltatro.dorvatia.modul.livehall.helper.PromotionBannerAdapter;
import com.zaltatro.dorvatia.res.ResourceIds;

import java.util.List;

/**
 * The promotion banner of the live hall: a BannerGallery (id bannerGallery) that loops through the
 * promotions and scrolls on its own. With an aspect ratio set, the height follows the width.
 * Clicks report the real (not looped) position and its promotion.
 */
public class PromotionBannerContainer extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }

    private final BannerGallery gallery;
    /**
     * Kept besides the gallery's copy because setData and the click mapping both need it; null
     * until setBannerAdapter is called.
     */
    private PromotionBannerAdapter bannerAdapter;
    /**
     * Zero by default, which leaves the measured height to the layout params.
     */
    private float aspectRatio;

    public PromotionBannerContainer(Context context) {
        this(context, null);
    }

    public PromotionBannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        gallery = new BannerGallery(context);
        gallery.setId(ResourceIds.ViewIds.bannerGallery);
        gallery.setLoopEnabled(true);
        gallery.setParentView(this);
        addView(gallery, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBannerAdapter(PromotionBannerAdapter adapter) {
        this.bannerAdapter = adapter;
        gallery.setAdapter(adapter);
    }

    public void setAutoScrollInterval(int intervalMs) {
        gallery.setAutoScrollInterval(intervalMs);
    }

    /** Shows the promotions; auto-scroll runs while there are more than one. */
    public void setData(List<PromotionEntity> data) {
        // Data given before an adapter is set is dropped, not queued.
        if (bannerAdapter == null) {
            return;
        }
        bannerAdapter.setData(data);
        gallery.refresh();
        gallery.startAutoScroll();
    }

    /** Width divided by height; 0 or less leaves the height to the layout. */
    public void setAspectRatio(float ratio) {
        // Only a changed ratio triggers a new layout pass.
        if (this.aspectRatio != ratio) {
            this.aspectRatio = ratio;
            requestLayout();
        }
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            gallery.setOnItemClickListener(null);
            return;
        }
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks that arrive while no adapter is set are swallowed.
                if (bannerAdapter == null) {
                    return;
                }
                // The gallery reports a position in its looped sequence; the adapter maps it back
                // to the list index and that entry.
                listener.onItemClick(bannerAdapter.getRealPosition(position), bannerAdapter.getRealItem(position));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height becomes width divided by ratio, truncated and forced EXACTLY: width 1080 with
        // ratio 2.5 gives 432. A width of 0 leaves the spec as given.
        if (aspectRatio > 0 && width > 0) {
            int height = (int) (width / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gallery.stopAutoScroll();
    }
}
