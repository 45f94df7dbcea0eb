/*
 * Shows a toggle for automatically starting predictions in the live viewer and keeps its checkbox
 * image matched to the state reported by AutoGuessProtocolHelper. onViewCreated wires a tap on the
 * wrapper view to toggleAutoGuess and may show a guide tip, while onResume asks for the current
 * state. Both requests report through one lazily created callback, which swaps the checkbox
 * drawable and, for type 2, shows a toast and lets taps through again. The clicked flag blocks
 * repeat toggles until that happens. A main-thread Handler schedules the tip and its dismissal,
 * and onDestroy clears both.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.AutoGuessProtocolHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.AutoGuessSupport;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;

/**
 * Description:预言自动发起选项设置
 */
public class AutoGuessOptionsView extends LiveViewerBaseDelegate {

    /**
     * Checkbox image whose drawable shows whether auto start is on; it stays null until
     * onViewCreated, and sendAutoGuessStatus checks for that before requesting.
     */
    private ImageView guessImage;
    /**
     * Kept so dismissTips can close the tip after five seconds or on destroy.
     */
    private PopupBuilder tipsPopup;
    /**
     * Set on a tap and cleared only when the callback passes a value of 2, so a second tap while a
     * toggle is pending is ignored.
     */
    private boolean clicked = false;
    /**
     * Created once by getCallback and reused for both fetch and toggle requests.
     */
    private AutoGuessProtocolHelper.AutoGuessCallback callback = null;
    /**
     * Runs the tip show and the delayed dismissal on the main looper; onDestroy drops all pending
     * runnables.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AutoGuessOptionsView(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        guessImage = view.findViewById(R.id.fx_auto_guess_options_cb);
        View warpView = view.findViewById(R.id.fx_auto_guess_options_warp);
        warpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toggle is already in flight, so wait for the callback to clear the flag.
                if (clicked){
                    return;
                }
                clicked = true;
                AutoGuessProtocolHelper.Companion.getINSTANCE().toggleAutoGuess(getContext() , getCallback());
            }
        });
        // Called after guessImage is looked up, because showGuideTips checks that view's
        // visibility.
        showGuideTips();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the state on every resume so the image matches the latest value.
        sendAutoGuessStatus();
    }

    private void sendAutoGuessStatus(){
        if (guessImage == null){
            return;
        }
        // Skips the fetch whenever ClickThrottle.tryAcquire1000ms returns false.
        if (!ClickThrottle.tryAcquire1000ms()){
            return;
        }
        AutoGuessProtocolHelper.Companion.getINSTANCE().fetchAutoGuessState(getCallback());
    }

    /**
     * The tip is posted only when the feature is supported, the view is alive and the checkbox
     * visible, and neither full screen mode nor a PK is active; otherwise nothing is scheduled.
     */
    private void showGuideTips(){
        if (!AutoGuessSupport.isSupported()){
            return;
        }

        if (isDestroyed()){
            return;
        }

        if (guessImage == null || guessImage.getVisibility() != View.VISIBLE){
            return;
        }

        if (MobileLiveStaticCache.isFullScreenMode()){
            return;
        }

        if (MobileLiveStaticCache.isPkStarted() || MobileLiveStaticCache.isPkLocked()){
            return;
        }

        // Posted rather than run inline, so the popup is built and shown from the main queue after
        // the current call returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int paddingSize = DisplayUtils.dpToPx(mActivity , 10.0F);
                int paddingBottom = DisplayUtils.dpToPx(mActivity , 15.0F);
                int arrowSize = DisplayUtils.dpToPx(mActivity, 5.0F);
                EasyTipsView tipsView = new EasyTipsView(mActivity ,
                        getResources().getColor(R.color.fa_white_95) , 2 , 0.3f
                        , paddingSize , arrowSize , paddingSize , paddingBottom);
                tipsView.setTextColor(getResources().getColor(R.color.fa_black));
                tipsView.setTextSize(12f);
                tipsView.setPadding(paddingSize, paddingSize, paddingSize, paddingBottom);
                tipsView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tipsView.setText("预言自动发起设置");
                tipsPopup = PopupBuilder.create().setContentView(tipsView).setFocusable(false);
                // Anchored to the checkbox; both offsets are negative, 30 dp and the arrow size.
                tipsPopup.showAt(guessImage, 1 , 3 ,
                        -DisplayUtils.dpToPx(mActivity , 30.0F) , -arrowSize);
                // Marks the tip only after the popup has been shown.
                AutoGuessSupport.markTipShown();
            }
        });

        // Closes the tip 5000 ms later unless the view was destroyed first; onDestroy also removes
        // this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()){
                    return;
                }
                dismissTips();
            }
        }, 5000);
    }

    /**
     * Builds the callback lazily so fetchAutoGuessState and toggleAutoGuess share one instance and
     * update the image the same way.
     */
    private AutoGuessProtocolHelper.AutoGuessCallback getCallback(){
        if (callback == null){
            callback = new AutoGuessProtocolHelper.AutoGuessCallback() {
                @Override
                public void onAutoGuessChanged(int type, boolean open) {
                    // Done before the destroyed check so the flag is reset even when the view is
                    // gone.
                    resetClicked(type);
                    if (isDestroyed()) return;

                    if (guessImage != null){
                        // open picks the highlighted drawable, otherwise the plain one.
                        if (open) {
                            guessImage.setImageResource(R.drawable.fx_pub_choice_icon_l_40x40);
                        } else {
                            guessImage.setImageResource(R.drawable.fx_pub_choice_icon_40x40);
                        }
                    }

                    // Only type 2 results show a toast; other types just update the image.
                    if (type == 2) {
                        if (open) {
                            FxToast.a(getContext(), R.string.fx_auto_guess_on_tips, 0, 1);
                        } else {
                            FxToast.a(getContext(), R.string.fx_auto_guess_off_tips, 0, 1);
                        }
                    }
                }

                @Override
                public void onAutoGuessError(int error, int code, String errorMsg) {
                    resetClicked(error);
                }

                // Only a value of 2 releases the click lock.
                private void resetClicked(int type) {
                    if (type == 2) {
                        clicked = false;
                    }
                }
            };
        }
        return callback;
    }

    private void dismissTips() {
        if (tipsPopup != null && tipsPopup.isShowing()){
            tipsPopup.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissTips();
        // Removes the pending show and dismiss runnables so none of them runs after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
