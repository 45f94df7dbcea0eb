/*
 * Builds the gift dialog's content in code on first use and keeps one dialog to reuse across
 * shows. show loads the gift logo and sets the state from the status entity. After that the owner
 * moves the state along with onCountdown, onClaimable and onClaiming, and each of these sets the
 * claimable flag that gates the button. A click that passes the throttle while the gift is
 * claimable records the picture's on-screen place before it calls onDrawReady. The owner can then
 * read that place with getFlyAnimParams even after the dialog closes. clear drops the callback and
 * the recorded place between gifts.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.GiftAnimParams;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrViewGiftStatusEntity;

import java.util.Locale;

/**
 * The dialog of the party room's watch-gift pendant: the gift's picture, its state (the countdown
 * until it can be claimed, claimable, being claimed) and a claim button. A tap on the button
 * while the gift is claimable asks the owner to draw it (Callback.onDrawReady); the picture's
 * place at that moment is where the gift's fly animation starts (getFlyAnimParams).
 */
public class GiftAnimView extends DialogMediaDelegate {

    /**
     * The owner implements this. It is called from the claim button's click handler, on the main
     * thread, after the fly start has been recorded.
     */
    public interface Callback {
        void onDrawReady();
    }

    private LinearLayout contentView;
    private ImageView giftImage;
    private TextView stateText;
    private TextView claimButton;
    private Callback callback;
    /**
     * This is true only between onClaimable and the next onClaiming, onCountdown or clear. The
     * click handler checks it, so the button's enabled state is not the only guard.
     */
    private boolean claimable;
    /**
     * The same object is reused across records. It is null until the picture has been measured at
     * least once, and clear sets it back to null.
     */
    private GiftAnimParams flyAnimParams;

    public GiftAnimView(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    protected View getContentView() {
        // The views are built once and reused. giftImage, stateText and claimButton stay null
        // until this has run, and the state methods detect that through stateText.
        if (contentView == null) {
            Activity activity = getActivity();
            int padding = DisplayUtils.dp2px(activity, 20);
            contentView = new LinearLayout(activity);
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);
            contentView.setPadding(padding, padding, padding, padding);
            contentView.setBackgroundColor(Color.WHITE);

            int imageSize = DisplayUtils.dp2px(activity, 80);
            giftImage = new ImageView(activity);
            giftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            contentView.addView(giftImage, new LinearLayout.LayoutParams(imageSize, imageSize));

            stateText = new TextView(activity);
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            stateText.setTextColor(Color.DKGRAY);
            stateText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams stateLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            stateLp.topMargin = DisplayUtils.dp2px(activity, 12);
            contentView.addView(stateText, stateLp);

            claimButton = new TextView(activity);
            claimButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            claimButton.setGravity(Gravity.CENTER);
            claimButton.setText("领取");
            LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
                    DisplayUtils.dp2px(activity, 160), DisplayUtils.dp2px(activity, 40));
            buttonLp.topMargin = DisplayUtils.dp2px(activity, 16);
            contentView.addView(claimButton, buttonLp);
            claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing unless all three checks pass: the shared click throttle
                    // allows it, the gift is claimable, and a callback is set.
                    if (!ClickThrottle.isClickAllowed() || !claimable || callback == null) {
                        return;
                    }
                    // The place is recorded before the callback runs, so a callback that dismisses
                    // the dialog or reads getFlyAnimParams still gets the place the picture had at
                    // the tap.
                    recordFlyStart();
                    callback.onDrawReady();
                }
            });
        }
        return contentView;
    }

    /** Shows the dialog for the gift of status; the state follows the status until updated. */
    public void show(PrViewGiftStatusEntity status, Callback callback) {
        // A null status or an unavailable activity shows nothing and leaves the previous callback
        // in place.
        if (status == null || isActivityUnavailable()) {
            return;
        }
        this.callback = callback;
        // This builds the views if needed, so the fields used below are non-null.
        getContentView();
        // The old drawable is cleared first, so a previous gift's picture is not shown while the
        // new logo loads. When giftLogo is empty, no picture is shown at all.
        giftImage.setImageDrawable(null);
        if (!TextUtils.isEmpty(status.giftLogo)) {
            ImageLoader.withContext(getActivity()).buildRequest(status.giftLogo).loadRequest(giftImage);
        }
        if (status.isCanDrawGiftNow()) {
            onClaimable();
        } else {
            onCountdown(status.countDownSeconds);
        }
        // The dialog is created once, 280dp wide and as tall as its content. Later calls show the
        // same dialog again.
        if (dialog == null) {
            dialog = createDialog(DisplayUtils.dp2px(getActivity(), 280), ViewGroup.LayoutParams.WRAP_CONTENT, true, true);
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void onClaimable() {
        claimable = true;
        // Before the first show the views do not exist, so only the flag changes. The next show
        // sets the state from its own status anyway.
        if (stateText != null) {
            stateText.setText("礼物可以领取了");
            claimButton.setEnabled(true);
            claimButton.setText("领取");
        }
    }

    public void onClaiming() {
        // The button is disabled here, but its text stays as it was.
        claimable = false;
        if (stateText != null) {
            stateText.setText("领取中");
            claimButton.setEnabled(false);
        }
    }

    public void onCountdown(int seconds) {
        claimable = false;
        if (stateText != null) {
            // Negative seconds are clamped to 0. For example, 75 gives minutes 75/60 = 1 and
            // seconds 75%60 = 15, shown as 01:15. A value of 6000 shows as 100:00, because the
            // minutes are not capped.
            int left = Math.max(seconds, 0);
            stateText.setText(String.format(Locale.CHINA, "%02d:%02d 后可领取", left / 60, left % 60));
            claimButton.setEnabled(false);
        }
    }

    public void dismiss() {
        // Only a dialog that is showing is dismissed. The views and state are kept, so a later
        // show reuses them.
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /** Forgets the gift shown, so nothing of it is drawn again until the next show. */
    public void clear() {
        // This neither dismisses the dialog nor changes the state text. Because the callback is
        // now null, a tap on the button does nothing until show sets a new one.
        callback = null;
        claimable = false;
        flyAnimParams = null;
        if (giftImage != null) {
            giftImage.setImageDrawable(null);
        }
    }

    /**
     * Where the gift's picture was when it was claimed (screen location and size), or, while the
     * dialog shows, where it is now; null before the picture was ever laid out.
     */
    public GiftAnimParams getFlyAnimParams() {
        // While the dialog is showing, the place is refreshed first, so a picture that has moved
        // is reported where it is now. Once the dialog is hidden, the last recorded place is
        // returned.
        if (isShowing()) {
            recordFlyStart();
        }
        return flyAnimParams;
    }

    private void recordFlyStart() {
        // A picture that has not been measured yet (width or height 0) records nothing, so no
        // zero-size start is stored. Any earlier record stays.
        if (giftImage == null || giftImage.getWidth() <= 0 || giftImage.getHeight() <= 0) {
            return;
        }
        if (flyAnimParams == null) {
            flyAnimParams = new GiftAnimParams();
        }
        // A new array is made each time, because the params keep a reference to this array itself.
        int[] location = new int[2];
        giftImage.getLocationOnScreen(location);
        flyAnimParams.location = location;
        flyAnimParams.width = giftImage.getWidth();
        flyAnimParams.height = giftImage.getHeight();
    }
}
