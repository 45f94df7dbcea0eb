/*
 * Opens an invite-lottery web page in a web dialog for live room users, gated by the
 * invite-lottery switch. markInitDataed triggers checkStarSpreadSource, which for entries from the
 * star-spread lottery source opens the page with the fromKugouId intent extra, or "0" if the extra
 * is empty. checkLotteryPrompt handles all other entries: it asks the server whether the user is a
 * target and, if so, opens the page with "0". The page is opened by posting a GetCommonWebUrlEvent
 * rather than by this class itself.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.StarSpreadLotteryRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarSpreadLotteryEntity;
import com.zaltatro.dorvatia.enterproxy.Source;

public class StarSpreadLotteryDelegate extends ResettableMediaDelegate {
    public StarSpreadLotteryDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    public void onDestroy2() {
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void markInitDataed() {
        // The source check runs only after the base class has recorded the initial data.
        super.markInitDataed();
        checkStarSpreadSource();
    }

    public void checkStarSpreadSource() {
        if (!FAConstant.isInviteLotteryEnabled()) {
            return;
        }
        Source source = LiveRoomInOneStaticCache.getEnterSource();
        // Matches either the current source or the one returned by getOldSource; a null source
        // matches neither.
        if (source == Source.STAR_SPREAD_LOTTERY || (source != null && source.getOldSource() == Source.STAR_SPREAD_LOTTERY)) {
            // Any exception from reading the intent or opening the page is swallowed, so the page
            // simply does not open.
            try {
                String stringExtra = this.activity.getIntent().getStringExtra("KEY_FROMKUGOUID");
                // A missing or empty extra becomes "0", the same value the prompt path sends.
                if (TextUtils.isEmpty(stringExtra)) {
                    stringExtra = "0";
                }
                openLotteryPage(stringExtra);
            } catch (Exception ignored) {
            }
        }
    }

    public void checkLotteryPrompt() {
        if (isActivityUnavailable()) {
            return;
        }
        if (!FAConstant.isInviteLotteryEnabled()) {
            return;
        }
        Source source = LiveRoomInOneStaticCache.getEnterSource();
        // Entries from the lottery source already open the page on init
        if (source == Source.STAR_SPREAD_LOTTERY || (source != null && source.getOldSource() == Source.STAR_SPREAD_LOTTERY)) {
            return;
        }
        requestLotteryEntity();
    }

    public void requestLotteryEntity() {
        new StarSpreadLotteryRequest(getContext2()).request(GlobalUser.getUserId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                onLotteryLoaded((StarSpreadLotteryEntity) o);
            }

            public void onLotteryLoaded(StarSpreadLotteryEntity starSpreadLotteryEntity) {
                // Opens only for a non-null reply that marks the user as a target.
                if (StarSpreadLotteryDelegate.this.isActivityUnavailable() || starSpreadLotteryEntity == null || !starSpreadLotteryEntity.isTargetUser()) {
                    return;
                }
                StarSpreadLotteryDelegate.this.openLotteryPage("0");
            }

            // A failure or network error opens nothing.
            @Override
            public void onFail(Integer num, String str) {
                if (StarSpreadLotteryDelegate.this.isActivityUnavailable()) {
                }
            }

            @Override
            public void onNetworkError() {
                if (StarSpreadLotteryDelegate.this.isActivityUnavailable()) {
                }
            }
        });
    }

    public void openLotteryPage(String str) {
        String inviteLotteryH5Url = FAConstant.getInviteLotteryH5Url();
        StringBuilder sb = new StringBuilder();
        // Falls back to the built-in address when the configured URL is empty.
        sb.append(TextUtils.isEmpty(inviteLotteryH5Url) ? "https://web.example/cterm/anchor_promote_app/m/views/lottery.html" : inviteLotteryH5Url);
        // The query is fixed apart from fromKugouId, which is appended last as given; for example
        // "123" ends the URL with &fromKugouId=123.
        sb.append("?overlay=0&type=half&gravity=center&width=100&height=100");
        sb.append("&fromKugouId=");
        sb.append(str);
        String sb2 = sb.toString();
        // Defaults come from the room's display mode, and display is then set to 1.
        WebDialogParams defaultParams = WebDialogParams.getDefaultParams(getContext2(), LiveRoomInOneStaticCache.getRoomDisplayMode());
        defaultParams.display = 1;
        // Posted on the default EventBus2 instance, together with the dialog parameters.
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(sb2, defaultParams));
    }
}
