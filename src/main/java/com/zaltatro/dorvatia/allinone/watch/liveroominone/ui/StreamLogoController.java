package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.streamservice.StreamLogoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StringValueEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleEvent;

import org.json.JSONObject;

public class StreamLogoController extends ResettableMediaDelegate implements IndexCallback {
    private ImageView logoView;
    private TextView mentionTextView;
    private View rootView;
    private ImageView fullLogoView;
    private ImageView secondaryLogoView;
    private StreamLogoEntity logoEntity;
    private boolean logoShowing;
    private int dp1Px, dp2Px, dp10Px, dp20Px, dp82Px;
    private int screenLongSide, statusBarHeight;

    public StreamLogoController(Activity activity, View rootView, LiveRoomHost host) {
        super(activity, host);
        this.rootView = rootView;
    }

    @Override
    public void attachView(View rootView) {
        dp1Px = DisplayUtils.dipToPx(activity, 1.0f);
        dp2Px = DisplayUtils.dipToPx(activity, 2.0f);
        dp10Px = DisplayUtils.dipToPx(activity, 10.0f);
        dp20Px = DisplayUtils.dipToPx(activity, 20.0f);
        dp82Px = DisplayUtils.dipToPx(activity, 82.0f);
        screenLongSide = Math.max(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenHeight(activity));
        statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
        View logoStub = rootView.findViewById(AppResources.IdRes.stream_logo_container);
        super.attachView(logoStub);
        bindView(logoStub);
    }

    @Override
    public void markInitDataed() {
        super.markInitDataed();
        refreshLogo();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        logoView = (ImageView) view.findViewById(AppResources.IdRes.stream_logo_image);
        mentionTextView = (TextView) view.findViewById(AppResources.IdRes.stream_logo_mention_text);
        fullLogoView = (ImageView) rootView.findViewById(AppResources.IdRes.full_stream_logo_image);
        secondaryLogoView = (ImageView) rootView.findViewById(AppResources.IdRes.secondary_stream_logo_image);

        if (!LiveRoomInOneStaticCache.isLandscape()) {
            ((ViewGroup.MarginLayoutParams) this.view.getLayoutParams()).topMargin = LiveRoomInOneStaticCache.getTopMargin() - DisplayUtils.dipToPx(getContext2(), 13);
        } else if (!LiveRoomInOneStaticCache.isHeaderVisible()) {
            ((ViewGroup.MarginLayoutParams) this.view.getLayoutParams()).topMargin = LiveRoomInOneStaticCache.getTopMargin() + LiveRoomInOneStaticCache.getHeaderHeight() + DisplayUtils.dipToPx(getContext2(), 1);
        } else {
            ((ViewGroup.MarginLayoutParams) this.view.getLayoutParams()).topMargin = LiveRoomInOneStaticCache.getTopMargin() + dp20Px;
        }
        applyLiveTagState();
    }

    @Override
    public void onDestroy2() {
        if (view != null) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = LiveRoomInOneStaticCache.getTopMargin() + LiveRoomInOneStaticCache.getHeaderHeight() + DisplayUtils.dipToPx(getContext2(), 1);
        }
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
        if (fullLogoView != null) {
            fullLogoView.setVisibility(View.GONE);
        }
        if (secondaryLogoView != null) {
            secondaryLogoView.setVisibility(View.GONE);
        }
        logoShowing = false;
        logoEntity = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        logoShowing = false;
        logoEntity = null;
    }

    @Override
    public void onStateChanged(boolean isLandscape) {
        super.onStateChanged(isLandscape);
        if (LiveRoomInOneStaticCache.isFullLogoMode()) {
            updateLogoPosition(isLandscape);
        } else if (isLandscape) {
            if (LiveRoomInOneStaticCache.isSpecialRoom1() || LiveRoomInOneStaticCache.isSpecialRoom2() || LiveRoomInOneStaticCache.isSpecialRoom3()) {
                if (logoView != null) {
                    logoView.setVisibility(View.GONE);
                }
                if (secondaryLogoView != null) {
                    secondaryLogoView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (logoView != null) {
                logoView.setVisibility(View.VISIBLE);
            }
            if (secondaryLogoView != null) {
                secondaryLogoView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onIndexChanged2(int rootViewIndex) {
        if (isActivityUnavailable() || view == null) {
            return;
        }

        if (!LiveRoomInOneStaticCache.isLandscape()) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = LiveRoomInOneStaticCache.getTopMargin() - DisplayUtils.dipToPx(getContext2(), 13);
        } else if (rootViewIndex == 1) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = LiveRoomInOneStaticCache.getTopMargin() + LiveRoomInOneStaticCache.getHeaderHeight() + DisplayUtils.dipToPx(getContext2(), 1);
        } else {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = LiveRoomInOneStaticCache.getTopMargin() + DisplayUtils.dipToPx(getContext2(), 20);
        }
    }

    public void refreshLogo() {
        if (LiveRoomInOneStaticCache.isLogoLocked()) {
            return;
        }
        applyLiveTagState();
        if (!LiveRoomInOneStaticCache.isFullLogoMode() && view != null && logoView != null) {
            logoView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
        if (LiveRoomInOneStaticCache.shouldSkipLogo()) {
            return;
        }
        logoShowing = true;
        requestLogoForRoom();
    }

    private void applyLiveTagState() {
        FAStreamRoomStatus roomStatus = AppLifeCycleAgent.getAgentManager().getRoomStatusService()
                .getRoomStatus(LiveRoomInOneStaticCache.getRoomId3());
        boolean hasLiveTag = false;
        if (roomStatus != null && roomStatus.liveTag != null && roomStatus.liveTag.length > 0) {
            for (int tag : roomStatus.liveTag) {
                if (tag == 100) {
                    hasLiveTag = true;
                    break;
                }
            }
        }
        applyLogoDrawables(hasLiveTag ? 1 : 0);
    }

    private void applyLogoDrawables(int mode) {
        int normalLogo = AppResources.DrawableRes.stream_logo_default;
        int normalMention = AppResources.DrawableRes.stream_logo_mention_icon;
        if (mode == 1) {
            normalLogo = AppResources.DrawableRes.stream_logo_tagged;
            normalMention = AppResources.DrawableRes.stream_logo_mention_icon_tagged;
        }
        setLogoDrawable(logoView, normalLogo);
        setLogoDrawable(fullLogoView, normalLogo);
        setLogoDrawable(secondaryLogoView, normalLogo);
        setMentionDrawable(mentionTextView, normalMention);
    }

    private void setLogoDrawable(ImageView logoView, int drawableRes) {
        if (logoView == null) {
            return;
        }
        logoView.setImageDrawable(getContext2().getDrawable(drawableRes));
    }

    private void setMentionDrawable(TextView mentionTextView, int drawableRes) {
        if (mentionTextView == null) {
            return;
        }
        Drawable drawable = getContext2().getDrawable(drawableRes);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mentionTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private void requestLogoForRoom() {
        if (!logoShowing) {
            return;
        }
        final int roomId = LiveRoomInOneStaticCache.getRoomId3();
        if (roomId <= 0) {
            return;
        }
        int logoType = AppLifeCycleAgent.getAgentManager().getRoomDataService().getLogoType((long) roomId);
        requestStreamLogo(roomId, logoType);
    }

    private void requestStreamLogo(int roomId, int logotype) {
        AppLifeCycleAgent.getAgentManager().getStreamService().requestLogo(roomId, logotype, new AppLifeCycleAgent.StreamCallbacks.LogoCallback() {
            @Override
            public void onLogoLoaded(JSONObject logoObj) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (logoObj == null) {
                    return;
                }
                StreamLogoEntity logo = new StreamLogoEntity();
                logo.url = logoObj.optString("url");
                logo.roomId = logoObj.optLong("roomId");
                logo.showEnable = logoObj.optInt("showEnable");
                logo.offset = logoObj.optString("offset");
                logo.halfOffset = logoObj.optString("halfOffset");
                logoEntity = logo;
                loadLogoImage(logo);
            }

            @Override
            public void onLogoEmpty() {
            }

            @Override
            public void onLogoError(Integer errorCode, String errorMessage) {
            }
        });
    }

    private void loadLogoImage(StreamLogoEntity data) {
        boolean fullMode = LiveRoomInOneStaticCache.isFullLogoMode();
        ImageView targetView;
        if (fullMode) {
            targetView = fullLogoView;
        } else {
            targetView = logoView;
        }
        if (targetView == null || data == null) {
            return;
        }
        if (fullMode && data.showEnable != 1) {
            return;
        }
        String logoUrl = ImageUrlUtils.normalizeUrl(data.url);
        if (TextUtils.isEmpty(logoUrl)) {
            return;
        }
        int placeholder = fullMode ? AppResources.ColorIds.stream_logo_placeholder : AppResources.DrawableRes.stream_logo_default;
        ImageLoader.with2(activity)
                .buildRequest(logoUrl)
                .placeholder(placeholder)
                .callback(new ImageLoadCallback2() {
                    @Override
                    public void onResult(Object drawable) {
                        showFallbackLogo((Drawable) drawable);
                    }

                    public void showFallbackLogo(Drawable resource) {
                        StreamLogoController.this.updateLogoPosition(LiveRoomInOneStaticCache.isLogoVisible());
                    }
                })
                .into(targetView);
        if (LiveRoomInOneStaticCache.isSpecialRoom1() && secondaryLogoView != null) {
            ImageLoader.with2(activity)
                    .buildRequest(logoUrl)
                    .placeholder(AppResources.DrawableRes.stream_logo_default)
                    .into(secondaryLogoView);
        }
    }

    public void onEventMainThread(StringValueEvent staticsType) {
        if (isActivityUnavailable() || staticsType == null) {
            return;
        }
        requestLogoForRoom();
    }

    private void updateLogoPosition(boolean isLandscape) {
        ImageView logo = fullLogoView;
        if (isActivityUnavailable() || logo == null) {
            return;
        }
        if (!LiveRoomInOneStaticCache.isFullLogoMode()) {
            return;
        }
        StreamLogoEntity data = logoEntity;
        if (data == null) {
            return;
        }
        if (data.showEnable != 1) {
            return;
        }
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
        int alignId = rootView.findViewById(AppResources.IdRes.stream_logo_anchor).getId();
        rlp.addRule(RelativeLayout.ALIGN_BOTTOM, alignId);
        int[] xy;
        if (isLandscape) {
            rlp.addRule(RelativeLayout.ALIGN_LEFT, alignId);
            rlp.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            xy = parseOffsetMargins(data.offset, true);
            rlp.leftMargin = xy[0];
            rlp.rightMargin = 0;
        } else {
            rlp.addRule(RelativeLayout.ALIGN_LEFT, 0);
            rlp.addRule(RelativeLayout.ALIGN_RIGHT, alignId);
            xy = parseOffsetMargins(data.halfOffset, false);
            rlp.leftMargin = 0;
            rlp.rightMargin = xy[0];
        }
        rlp.bottomMargin = xy[1];
        logo.setLayoutParams(rlp);
        logo.setVisibility(View.VISIBLE);
    }

    private int[] parseOffsetMargins(String offsetStr, boolean isFullScreen) {
        int defaultLeft = isFullScreen ? dp20Px : dp10Px;
        int defaultBottom = isFullScreen ? dp2Px : dp1Px;
        int[] result = new int[]{defaultLeft, defaultBottom};
        try {
            String[] parts = StringUtils2.split(offsetStr, ",");
            if (parts == null || parts.length != 2) {
                return result;
            }
            int xDp = Integer.parseInt(parts[0].trim());
            if (isFullScreen) {
                result[0] = screenLongSide - statusBarHeight - dp82Px - DisplayUtils.dipToPx(activity, xDp);
            } else {
                result[0] = DisplayUtils.dipToPx(activity, xDp);
            }
            int yDp = Integer.parseInt(parts[1].trim());
            result[1] = DisplayUtils.dipToPx(activity, yDp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void onEventMainThread(ToggleEvent event) {
        if (logoView == null) {
            return;
        }
        if (event.enabled) {
            if (logoView.getVisibility() == View.VISIBLE || secondaryLogoView.getVisibility() == View.VISIBLE) {
                mentionTextView.setVisibility(View.VISIBLE);
                mentionTextView.setText("@" + LiveRoomInOneStaticCache.getAnchorName());
                logoView.setVisibility(View.INVISIBLE);
                secondaryLogoView.setVisibility(View.INVISIBLE);
            }
        } else {
            if ((LiveRoomInOneStaticCache.isSpecialRoom1() || LiveRoomInOneStaticCache.isSpecialRoom2() || LiveRoomInOneStaticCache.isSpecialRoom3()) && LiveRoomInOneStaticCache.isLogoVisible()) {
                secondaryLogoView.setVisibility(View.VISIBLE);
            } else {
                logoView.setVisibility(View.VISIBLE);
            }
            mentionTextView.setVisibility(View.GONE);
            mentionTextView.setText("");
        }
    }

    public void onEventMainThread(SelectionEvent event) {
        if (view == null) {
            return;
        }
        if (!LiveRoomInOneStaticCache.isHeaderVisible()) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = LiveRoomInOneStaticCache.getTopMargin() + LiveRoomInOneStaticCache.getHeaderHeight() + DisplayUtils.dipToPx(getContext2(), 1);
        }
    }

    public void updateTopMargin(boolean isLandscape) {
        if (view == null) {
            return;
        }
        if (isLandscape && !LiveRoomInOneStaticCache.isLandscape()) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = LiveRoomInOneStaticCache.getTopMargin() - DisplayUtils.dipToPx(getContext2(), 13);
        } else if (!LiveRoomInOneStaticCache.isHeaderVisible()) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = LiveRoomInOneStaticCache.getTopMargin() + LiveRoomInOneStaticCache.getHeaderHeight() + DisplayUtils.dipToPx(getContext2(), 1);
        } else {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = LiveRoomInOneStaticCache.getTopMargin() + dp20Px;
        }
    }
}
