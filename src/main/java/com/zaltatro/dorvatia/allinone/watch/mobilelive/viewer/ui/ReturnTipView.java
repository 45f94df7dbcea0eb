/*
 * Shows a "return to room" tip bar, inflated lazily on the first showTip, that hides itself after
 * a timeout and sets full-screen window flags while it shows. showReturnTip picks 60 s when
 * returning is enabled, recording the room name and start time, and 30 s otherwise. When the app
 * goes to the background with returning still enabled and no tip showing, onForegroundChanged
 * shows the tip again for what is left of the 60 s. Coming back to the foreground dismisses a
 * showing tip but keeps returning enabled. handler, tipShowing and returnEnabled are shared by the
 * show, dismiss, timeout and tap paths.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.screen.ScreenSafeHelper;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ConnectionEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;

public class ReturnTipView extends BaseLyricDelegate {
    /**
     * Set only when a stub was inflated. If the tip view was found already inflated, initTipView
     * runs again on each showTip.
     */
    private boolean inflated = false;
    private ViewStub inflateStub;
    private View tipView;
    private TextView tipText;
    private Handler handler;
    private boolean tipShowing;
    private boolean chatRoom;
    private String roomName;
    private boolean returnEnabled;
    /**
     * elapsedRealtime when a 60 s tip started, or 0 for a 30 s tip.
     */
    private long showStartTime;

    public ReturnTipView(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }


    public void hideTip() {
        tipShowing = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Window flags are restored only when a handler exists, which means showTip has run at
            // least once.
            setScreenFlags(false);
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
        super.onForegroundChanged(foreground);
        if (foreground) {
            if (returnEnabled) {
                dismissTip();
                // dismissTip clears returnEnabled, so setting it again keeps the tip able to
                // reappear on the next trip to the background.
                returnEnabled = true;
            }
        } else {
            if (returnEnabled && !tipShowing) {
                // The remaining time of the 60 s window becomes the display duration, e.g. 20 s
                // after showReturnTip the tip shows for 40 000 ms. At 60 s or more it is not shown.
                long dur = 60000 - (SystemClock.elapsedRealtime() - showStartTime);
                if (dur > 0) {
                    showTip(roomName, dur);
                }
            }
        }
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
    }

    private void initTipView() {
        // Depends on bindView having set the inherited view; without it no tip view is found.
        if (view == null) return;
        View tip = view.findViewById(R.id.return_tip);
        if (tip instanceof ViewStub) {
            inflateStub = (ViewStub) tip;
            tipView = inflateStub.inflate();
            inflated = true;
        } else {
            tipView = tip;
        }
        tipText = (TextView) tipView.findViewById(R.id.return_tip_text);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside the 800 ms throttle window are ignored.
                if (!ClickThrottle.tryAcquire800ms()) return;
                tipShowing = false;
                setScreenFlags(false);
                sendMessage(Delegate.createMessage(10006));
            }
        });

    }


    private void setScreenFlags(boolean on) {
        // On cutout screens the full-screen change is passed on as message 7014. Otherwise the
        // window flags are set here and message 7013 reports the change.
        if (ScreenSafeHelper.getInstance().isCutoutScreen(activity)) {
            sendMessage(createMessageWithObject(7014, on));
        } else {
            if (on) {
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                // On: full screen, no system bar backgrounds, and layout without limits. Off
                // reverses each of the three.
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            sendMessage(createMessageWithObject(7013, on));
        }
    }

    public void setReturnEnabled(boolean returnEnabled) {
        this.returnEnabled = returnEnabled;
    }

    public void showTip(String roomName, long duration) {
        if (!inflated) {
            initTipView();
        }
        setScreenFlags(true);
        String opDesc = chatRoom ? " 嗨聊房" : " 的直播间";
        // Example: a name "X" in a non-chat room gives "返回 X 的直播间"; an empty or null name leaves
        // two spaces between the words.
        tipText.setText("返回 " + (TextUtils.isEmpty(roomName) ? "" : roomName) + opDesc);
        tipView.setVisibility(View.VISIBLE);
        // The handler is created on first use, bound to the calling thread's looper.
        if (handler == null) handler = new Handler();
        tipShowing = true;
        // Each call removes any earlier pending hide before posting its own.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                    EventBus2.getDefault().post(new ConnectionEvent());
                }
                tipShowing = false;
                // The timeout clears returnEnabled, so going to the background afterwards does not
                // show the tip again.
                returnEnabled = false;
                setScreenFlags(false);
            }
        }, duration);

    }

    public void showReturnTip(String roomName, boolean chat) {
        this.chatRoom = chat;
        // The duration is chosen from the current returnEnabled before the name and start time are
        // stored.
        showTip(roomName, returnEnabled ? 60000 : 30000);
        if (returnEnabled) {
            this.roomName = roomName;
            this.showStartTime = SystemClock.elapsedRealtime();
        } else {
            // When returning is not enabled the name and start time are cleared, so
            // onForegroundChanged has nothing to show again.
            this.roomName = "";
            this.showStartTime = 0;
        }
    }

    public void dismissTip() {
        // With no tip showing this does nothing: the flags and returnEnabled are left untouched.
        if (tipShowing) {
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
            tipShowing = false;
            returnEnabled = false;
            setScreenFlags(false);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // As in hideTip, the flags are reset only if showTip ever created the handler.
        if (handler != null) {
            tipShowing = false;
            setScreenFlags(false);
            handler.removeCallbacksAndMessages(null);
        }
    }
}
