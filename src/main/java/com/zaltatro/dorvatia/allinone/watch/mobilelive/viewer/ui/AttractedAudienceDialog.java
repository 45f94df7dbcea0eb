/*
 * Runs a bottom dialog with a close button, a hint line, an audience count line and an embedded
 * AttractedAudienceProxyView. The view tree is built lazily on the first getContentView call. The
 * proxy view reports counts back through its Callback, and each count is written into the count
 * text. Whether that text is shown depends on FAConstant.isShowSingingGuideNum(). showDialog
 * creates the dialog once and asks the proxy to refresh; dismissal and onDestroy2 stop the proxy,
 * and destroy releases it.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.AttractedAudienceProxyView;

import java.util.Locale;

@PageInfoAnnotation(id = 234459432)
public class AttractedAudienceDialog extends DialogMediaDelegate implements AttractedAudienceProxyView.Callback {

    /**
     * Built once by getContentView and reused afterwards; hintText, countText and proxyView stay
     * null until that first call.
     */
    private ViewGroup contentView;
    private TextView hintText;
    private TextView countText;
    private AttractedAudienceProxyView proxyView;

    public AttractedAudienceDialog(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    protected View getContentView() {
        if (contentView == null) {
            // Inflated without a parent, so the root's own layout params are not applied here; the
            // dialog base class hosts the returned view.
            contentView = (ViewGroup) LayoutInflater.from(getContext2()).inflate(R.layout.attracted_audience_dialog, null);
            contentView.findViewById(R.id.attracted_audience_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePanel();
                }
            });
            hintText = contentView.findViewById(R.id.attracted_audience_hint);
            countText = contentView.findViewById(R.id.attracted_audience_count);
            // Seeds the count text with 0 and applies the visibility and margin rule before the
            // proxy exists; countText must be assigned above this line or the call would throw.
            onAttractedCountChanged(0);

            // An anchor passes 0. A viewer passes LiveRoomInOneStaticCache.getKugouId2().
            long userKugouId = 0;
            if (!LiveRoomInOneStaticCache.isAnchor()) {
                userKugouId = LiveRoomInOneStaticCache.getKugouId2();
            }
            proxyView = new AttractedAudienceProxyView(getActivity(), userKugouId);
            proxyView.setCallback(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = DisplayUtils.dip2px(getContext2(), 10.0f);
            // Index 0 makes the proxy the first child, so the hint, count and close views declared
            // in the layout are drawn over it. Its 10dp top margin keeps it below the dialog's top
            // edge.
            contentView.addView(proxyView.getView(), 0, layoutParams);
            // The proxy gets a 64dp bottom offset in pixels; how it uses this is up to the proxy.
            proxyView.setBottomOffset(DisplayUtils.dip2px(getContext2(), 64.0f));
        }
        return contentView;
    }

    @Override
    public void onDestroy2() {
        // proxyView is null if the content view was never built, for example when the dialog was
        // never shown.
        if (proxyView != null) {
            proxyView.stop();
        }
    }

    public void showDialog() {
        // The dialog is created on the first call and reused on later calls.
        if (dialog == null) {
            dialog = createDialog(-1, DialogSizeHelper.getDefaultDialogHeight(), true);
        }
        dialog.show();
        // The refresh is skipped while the content view has not been built.
        if (proxyView != null) {
            proxyView.refresh(true);
        }
    }

    @Override
    protected void onDialogDismissed() {
        // Stopping on dismiss keeps the proxy idle while hidden; the next showDialog calls
        // refresh(true) again.
        super.onDialogDismissed();
        if (proxyView != null) {
            proxyView.stop();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (proxyView != null) {
            // Release runs after the base teardown and is the last call made on the proxy.
            proxyView.release();
        }
    }

    @Override
    public void onAttractedCountChanged(int attractedOnlinePeopleNum) {
        updateCountVisibility();
        countText.setText(String.format(Locale.getDefault(), "共 %d 人被歌声吸引进房", attractedOnlinePeopleNum));
    }

    /**
     * When the flag is on, the count is visible and the hint keeps its layout margin. When it is
     * off, the count is gone and the hint gets a 7dp top margin.
     */
    private void updateCountVisibility() {
        if (FAConstant.isShowSingingGuideNum()) {
            applyHintMargin(false);
            ResourceUtils.setVisibility(View.VISIBLE, countText);
        } else {
            applyHintMargin(true);
            ResourceUtils.setVisibility(View.GONE, countText);
        }
    }

    /**
     * Only RelativeLayout params are changed. Passing false leaves the current top margin as it
     * is, but setLayoutParams is still called so a layout pass is requested.
     */
    private void applyHintMargin(boolean hasMargin) {
        if (hintText == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = hintText.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            if (hasMargin) {
                relativeLayoutParams.topMargin = ResourceUtils.dip2px(hintText.getContext(), 7.0f);
            }
            hintText.setLayoutParams(relativeLayoutParams);
        }
    }
}
