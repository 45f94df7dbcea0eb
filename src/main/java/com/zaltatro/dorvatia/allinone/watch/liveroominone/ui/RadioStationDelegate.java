/*
 * Shows a radio-station panel inside the live room's root RelativeLayout while the cached station
 * info reports a station on air: a rotating circular cover, a blurred backdrop, the current song
 * name and a booking bar. show() inflates the layout once, inserts it near the content anchor,
 * starts the animations and fetches booking info. That response decides whether the bar offers a
 * reservation for an upcoming preview, or a follow or urge-live action based on the last
 * broadcast. Follow, song-change and user-status events refresh the bar, the song name or the
 * booking info. destroy(), release() and onReset() all go through reset(), which tears the panel
 * down so the next show() starts fresh.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.TextFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomFollowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RadioStationBookInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RadioStationInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SongChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ScheduleHelper;
import com.zaltatro.dorvatia.util.CalendarEventHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电台直播模块
 */

public class RadioStationDelegate extends ResettableMediaDelegate {
    /**
     * Inflated lazily by show() and set back to null by reset(); show() uses null here to decide
     * whether to inflate again and rerun initViews().
     */
    private View layoutView;
    private ImageView songCover;
    private ImageView equalizerIcon;
    private TextView songNameText;
    private ImageView closeButton;
    private View bookingBar;
    private ImageView blurBackground;
    private TextView previewTimeText;
    private TextView previewHintText;
    private TextView actionText;

    /**
     * Replaced by a new animator on every show(); reset() cancels it only while it is running.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Taken from the cached playing song in show() or from a SongChangeEvent; rendered by
     * updateSongName().
     */
    private String songName;
    /**
     * Compared against incoming SongChangeEvents to skip repeats, and sent with the song-list
     * click message, where it may still be null if no song is known.
     */
    private String songHash;
    /**
     * Last booking response that passed the filter in handleBookInfo(); the click handlers and
     * subscribe() read and mutate it, and a rejected response leaves the previous value in place.
     */
    private RadioStationBookInfoEntity bookInfo;
    /**
     * Chooses the bar's action when there is no preview: urge-live when true, follow when false.
     * Cleared by reset().
     */
    private boolean isFollowed;
    /**
     * Latches the follow state: once it is true, later RoomFollowEvents no longer re-read the
     * cached following flag. It is set by the first such event or by a booking response while
     * following.
     */
    private boolean followChecked;

    public RadioStationDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    /**
     * Builds the identity and platform fields shared by the booking requests. The user id goes out
     * under both "kugouId" and "pid", and the app id under both spellings; "_t" is the current
     * time in milliseconds. A JSONException is only printed, so the object returned holds whatever
     * was put before the failure.
     */
    public static JSONObject buildCommonParams() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("std_plat", AppFacade.getStdPlat());
            requestJson.put("kugouId", GlobalUser.getKugouId());
            requestJson.put("pid", GlobalUser.getKugouId());
            requestJson.put("appId", AppFacade.getAppId());
            requestJson.put("appid", AppFacade.getAppId());
            requestJson.put("token", GlobalUser.getToken());
            requestJson.put("platform", AppFacade.getPlatform());
            requestJson.put("version", AppFacade.getVersion());
            requestJson.put("_t", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    /**
     * Needs layoutView already inflated and runs once per inflation. It binds the child views,
     * applies the skin cover drawable (or the bundled default) and wires the three click handlers.
     */
    private void initViews() {
        blurBackground = layoutView.findViewById(R.id.radio_station_blur_bg);
        songCover = layoutView.findViewById(R.id.radio_station_song_cover);
        Drawable cacheDrawable = SkinResourceManager.getInstance(activity).getDrawable("fa_live_radio_station_song_cover");
        if(cacheDrawable != null) {
            songCover.setBackground(cacheDrawable);
        } else {
            songCover.setBackgroundResource(R.drawable.radio_station_song_cover_default);
        }

        equalizerIcon = layoutView.findViewById(R.id.radio_station_playing_anim);
        songNameText = layoutView.findViewById(R.id.radio_station_song_name);
        songNameText.setSingleLine(true);
        closeButton = layoutView.findViewById(R.id.radio_station_book_close);
        bookingBar = layoutView.findViewById(R.id.radio_station_book_bar);
        previewTimeText = layoutView.findViewById(R.id.radio_station_book_time);
        previewHintText = layoutView.findViewById(R.id.radio_station_book_hint);
        actionText = layoutView.findViewById(R.id.radio_station_book_action);
        layoutView.findViewById(R.id.radio_station_book_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets no booking action; the click only hides the keyboard.
                if(!GlobalUser.isLoggedIn()) {
                    hideKeyboard();
                    return;
                }

                if(bookInfo == null) {
                    return;
                }

                // Same preview test as updateBookView(), so the action taken matches the label the
                // bar currently shows.
                if(bookInfo.startTime > 0 && bookInfo.endTime > 0 && bookInfo.previewId > 0) {
                    if(bookInfo.hasSubscribe) {
                        return;
                    }

                    // Both buttons lead to a reservation: OK first tries to add a calendar event,
                    // whose callback then subscribes, while Cancel subscribes right away with the
                    // calendar flag off.
                    DialogUtils.showConfirmDialog(activity, null, "您可以在系统日历中添加直播提醒", "添加到日历", "取消", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            // Booking times arrive in seconds and are scaled to milliseconds for
                            // the calendar.
                            showCalendarReminder(bookInfo.startTime * 1000, bookInfo.endTime * 1000);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            dialog.dismiss();
                            subscribe(0);
                        }
                    });

                } else {
                    // isFollowed is not changed here; after a successful follow, the bar's label
                    // comes from the cached following flag read in updateBookView().
                    if(!isFollowed) {
                        FollowHelper.follow(getHostContext(), LiveRoomInOneStaticCache.getUserId(), true, false, new FollowHelper.FollowCallback() {
                            @Override
                            public void onSuccess() {
                                if(bookInfo != null) {
                                    updateBookView(bookInfo);
                                }

                                FxToast.show(getHostContext(), "关注成功，下次开播会通知你哦~", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                if(!TextUtils.isEmpty(msg)) {
                                    FxToast.show(getHostContext(), msg, Toast.LENGTH_LONG);
                                } else {
                                    FxToast.show(getHostContext(), "关注失败，请重试", Toast.LENGTH_LONG);
                                }
                            }
                        });
                    } else {
                        // A status of 1 means the urge was already sent, set below after a
                        // successful request, so a second click does nothing.
                        if(bookInfo.urgeLiveStatus == 1) {
                            return;
                        }

                        // 催开播
                        HttpClientFactory.create()
                                .param("roomId", LiveRoomInOneStaticCache.getRoomId())
                                .param("appId", AppFacade.getAppId())
                                .param("kugouId", GlobalUser.getKugouId())
                                .tag(activity.getClass())
                                .url("https://api.example/platform/star/live/live/urgeRoomLive")
                                .configKey(new FxConfigKey("api.fx.platform.star_live_live_urgeRoomLive", "show.liveroom.radio.station.urgeRoomLive"))
                                .post()
                                .execute(new BaseStringCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        // The request can complete after the activity is gone, so
                                        // the view update is skipped then.
                                        if(isActivityUnavailable()) return;

                                        if(bookInfo != null) {
                                            bookInfo.urgeLiveStatus = 1;
                                            updateBookView(bookInfo);
                                        }

                                        FxToast.show(getHostContext(), "主播已收到提醒，下次开播会通知你哦~", Toast.LENGTH_LONG);
                                    }

                                    @Override
                                    public void onFail(Integer integer, String s) {
                                        FxToast.show(getHostContext(), TextUtils.isEmpty(s) ? "点击失败，请重试" : s, Toast.LENGTH_LONG);

                                    }

                                    @Override
                                    public void onNetworkError() {
                                        // Routes network errors through onFail with code 0, so the
                                        // toast shows the given message instead of the generic
                                        // retry text.
                                        onFail(0,"网络异常");
                                    }
                                });
                    }
                }
            }
        });

        // Hides the bar only until the next updateBookView() call sets its visibility again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookingBar.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        });

        layoutView.findViewById(R.id.radio_station_song_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current song hash to another delegate through the message bus.
                sendDelegateMessage(Delegate.createMessageWithObject(205756, songHash));
            }
        });

        applyTopMargin();
    }

    /**
     * Pushes the booking bar and close button below the cached top offset, adding 9dp and 1dp
     * respectively. For example, with an offset of 60px at density 2, the bar gets 60 + 18 = 78px
     * and the button 60 + 2 = 62px. With no positive offset, the margins from the layout file stay
     * untouched.
     */
    private void applyTopMargin() {
        int topOffset = LiveRoomInOneStaticCache.getTopOffset();
        if(topOffset <= 0) {
            return;
        }

        if(bookingBar != null && bookingBar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bookingBar.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dip2px(activity,9) + topOffset;
            bookingBar.setLayoutParams(layoutParams);
        }

        if(closeButton != null && closeButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            layoutParams.topMargin = topOffset + DisplayUtils.dip2px(activity,1);
            closeButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * Adds a calendar event titled with the star's name, with times in milliseconds. Success
     * subscribes with the calendar flag on and failure with it off, so the reservation is
     * attempted either way. An exception thrown while scheduling is only reported, and in that
     * case no subscribe call follows.
     */
    private void showCalendarReminder(long start, long end) {
        try {
            ScheduleHelper.ScheduleCallback listener = new ScheduleHelper.ScheduleCallback() {
                @Override
                public void onSuccess(Long eventId) {
                    if (isActivityUnavailable()) return;

                    CalendarEventHelper.showAddedToast(activity);

                    subscribe(1);
                }

                @Override
                public void onFail(int code, String msg) {
                    if (isActivityUnavailable()) return;

                    subscribe(0);
                }
            };

            ScheduleHelper.addSchedule(activity, "直播预告", LiveRoomInOneStaticCache.getStarName() + " 的直播预告", start, end, 15, null, null, listener);
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    /**
     * 显示电台直播模块
     */
    public void show() {
        // The panel appears only when station info is cached, reports on-air, and the host view is
        // a RelativeLayout; otherwise show() does nothing.
        RadioStationInfo radioStationInfo = LiveRoomInOneStaticCache.getRadioStationInfo();
        if(radioStationInfo != null && radioStationInfo.onRadioStation() && view instanceof RelativeLayout) {
            // Inflating only when the field is null keeps one panel instance across repeated shows
            // until reset() clears it.
            if(layoutView == null) {
                layoutView = LayoutInflater.from(activity).inflate(R.layout.radio_station_layout, null);
                initViews();
            }

            // With the anchor at child index 3, the panel is inserted at index 2, so it sits below
            // the anchor in drawing order. If the anchor is at index 0 or absent, the panel is
            // appended on top.
            View anchorView = view.findViewById(R.id.live_room_content_anchor);
            RelativeLayout parent = (RelativeLayout) view;
            if(anchorView != null) {
                int anchorIndex = parent.indexOfChild(anchorView);
                if(anchorIndex > 0) {
                    parent.addView(layoutView, anchorIndex - 1);
                } else  {
                    parent.addView(layoutView);
                }
            } else {
                parent.addView(layoutView);
            }

            // Re-applies the placeholder cover so it shows until the image loader delivers the
            // circular logo.
            Drawable drawable = SkinResourceManager.getInstance(activity).getDrawable("fa_live_radio_station_song_cover");
            if(drawable != null) {
                songCover.setBackground(drawable);
            } else {
                songCover.setBackgroundResource(R.drawable.radio_station_song_cover_default);
            }
            // Loads a 400x400 resized logo for the circular cover, while the blur below fetches
            // the logo URL unchanged.
            ImageLoader.with(activity).load(ImageUrlHelper.getResizedUrl(radioStationInfo.userLogo, "400x400")).circleCrop().into(songCover);
            loadBlurredCover(radioStationInfo.userLogo);

            // Booking info is fetched on every show, so the bar reflects the current login and
            // follow state.
            requestSubscribeInfo();

            startCoverRotation();

            // A cached song without a name leaves any earlier song name and hash unchanged.
            if(radioStationInfo.playingSong != null && !TextUtils.isEmpty(radioStationInfo.playingSong.songName)) {
                songName = radioStationInfo.playingSong.songName;
                songHash = radioStationInfo.playingSong.songHash;
            }

            updateSongName();

            applyTopMargin();
        }
    }

    /**
     * One full turn every 8 seconds at constant speed, restarting forever until reset() cancels
     * it. The equalizer icon animates only if its drawable is an AnimationDrawable.
     */
    private void startCoverRotation() {
        rotateAnimator = ObjectAnimator.ofFloat(songCover, View.ROTATION, 0f, 360f)
                .setDuration(8000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();

        if(equalizerIcon.getDrawable() != null && equalizerIcon.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) equalizerIcon.getDrawable();
            animationDrawable.start();
        }

    }

    /**
     * 请求预约信息
     */
    public void requestSubscribeInfo() {
        // Sends the common and standard params plus the room id. The endpoint and config key
        // depend on login state, and failures are ignored, so the bar keeps its previous state.
        JSONObject obj = buildCommonParams();
        StandardParams.putStandardParams(obj);

        HttpClientFactory.create().params(obj)
                .param("roomId", LiveRoomInOneStaticCache.getRoomId())
                .tag(activity.getClass())
                .url(GlobalUser.isLoggedIn()
                        ? "https://api.example/platform/radio/subscribe/getUserSubscribeInfo"
                        : "https://api.example/platform/radio/subscribe/getUserSubscribeInfoByNoLogin")
                .configKey(GlobalUser.isLoggedIn() ? new FxConfigKey("api.fx.platform.radio_subscribe_getUserSubscribeInfo", "show.liveroom.radio.station.subsinfo") : new FxConfigKey("api.fx.platform.radio_subscribe_getUserSubscribeInfoByNoLogin", "show.liveroom.radio.station.subsinfo.nologin"))
                .get()
                .execute(new ObjectCallback<RadioStationBookInfoEntity>() {
                    @Override
                    public void onSuccess(RadioStationBookInfoEntity baseEntity) {
                        handleBookInfo(baseEntity);
                    }

                    @Override
                    public void onFail(Integer failType, String message) {

                    }

                    @Override
                    public void onNetworkError() {

                    }

                    // Accepts a response only if it has a preview (both times positive), a last
                    // broadcast 1 to 7 days ago, or lastLiveDay 0 with a positive lastLiveTime.
                    // Anything else leaves the bar unchanged.
                    public void handleBookInfo(RadioStationBookInfoEntity bookInfo) {
                        if(isActivityUnavailable()) {
                            return;
                        }

                        if(bookInfo != null &&
                                ((bookInfo.startTime > 0 && bookInfo.endTime > 0) ||
                                (bookInfo.lastLiveDay <= 7 && bookInfo.lastLiveDay > 0) ||
                                bookInfo.lastLiveDay == 0 && bookInfo.lastLiveTime > 0)) {

                            RadioStationDelegate.this.bookInfo = bookInfo;

                            // Marking the follow state as checked here keeps the next
                            // RoomFollowEvent from overriding it.
                            if(LiveRoomInOneStaticCache.isFollowing()) {
                                isFollowed = true;
                                followChecked = true;
                            }

                            updateBookView(bookInfo);
                        }
                    }
                });
    }

    /**
     * Renders one of two modes. In preview mode, the start time is shown as MM/dd HH:mm and the
     * action reserves. In history mode, the bar shows when the room last went live and offers
     * follow or urge-live. The selected flag computed along the way drives the close button, the
     * background and the action's state.
     */
    private void updateBookView(RadioStationBookInfoEntity bookInfo) {
        if(bookInfo == null || bookingBar == null) {
            return;
        }

        boolean isSelected = false;

        if(bookInfo.startTime > 0 && bookInfo.endTime > 0 && bookInfo.previewId > 0) {
            bookingBar.setVisibility(View.VISIBLE);

            previewHintText.setText("下次直播预告");
            // startTime is in seconds, so it is multiplied by 1000 before formatting.
            previewTimeText.setText(TextFormatUtils.formatDate(new SimpleDateFormat("MM/dd HH:mm"), bookInfo.startTime * 1000));
            previewTimeText.setVisibility(View.VISIBLE);

            actionText.setText("立即预约");
            actionText.setText(bookInfo.hasSubscribe ? "已预约" : "立即预约");

            isSelected = bookInfo.hasSubscribe;

        } else {
            previewTimeText.setVisibility(View.GONE);

            bookingBar.setVisibility(View.VISIBLE);

            // lastLiveDay 0 shows a friendly time only if lastLiveTime is positive and already
            // past; lastLiveDay 3 shows "3天前开播过". Values above 7 or below 0 hide the bar.
            if(bookInfo.lastLiveDay == 0) {
                if((System.currentTimeMillis() - bookInfo.lastLiveTime * 1000) > 0 && bookInfo.lastLiveTime > 0) {
                    previewHintText.setText(TimeUtils.formatFriendlyTime(bookInfo.lastLiveTime * 1000) +"开播过");
                } else {
                    bookingBar.setVisibility(View.GONE);
                }
            } else if(bookInfo.lastLiveDay > 0 && bookInfo.lastLiveDay <= 7) {
                previewHintText.setText(bookInfo.lastLiveDay + "天前开播过");
            } else {
                bookingBar.setVisibility(View.GONE);
            }

            // Reads the urge status from the field, not the parameter; in every call in this class
            // both refer to the same object.
            if(isFollowed) {
                actionText.setText(this.bookInfo.urgeLiveStatus == 1 ? "已催开播" : "催开播");
                isSelected = this.bookInfo.urgeLiveStatus == 1;
            } else {
                actionText.setText(LiveRoomInOneStaticCache.isFollowing() ? "已关注" : "关注");
                isSelected = LiveRoomInOneStaticCache.isFollowing();
            }
        }

        // The close button appears only once the action is done (reserved, urged or followed),
        // together with the selected background.
        closeButton.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        bookingBar.setBackgroundResource(isSelected ? R.drawable.radio_station_book_bar_bg_selected : R.drawable.radio_station_book_bar_bg);
        actionText.setSelected(isSelected);
    }

    /**
     * Fetches the logo as a bitmap and posts the blur onto the background view's queue, so it runs
     * on the UI thread once the view has a size. An empty URL leaves the backdrop as it is.
     */
    private void loadBlurredCover(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.with(getHostActivity()).load(imageUrl).listener(new ImageLoadCallback() {
                @Override
                public void onResult(Object result) {
                    onBitmapLoaded((Bitmap) result);
                }

                public void onBitmapLoaded(Bitmap bitmap) {
                    blurBackground.post(new Runnable() {
                        @Override
                        public void run() {
                            setBlurredBackground(blurBackground, bitmap);
                        }
                    });
                }
            }).fetch();
        }
    }

    /**
     * Blurs to the view's current width and height; if blurring throws, the previous background
     * stays.
     */
    private void setBlurredBackground(View backgroundView, Bitmap bitmap) {
        if(backgroundView == null || bitmap == null) {
            return;
        }

        try {
            Bitmap blurredBitmap = BitmapBlurUtils.blur(getHostActivity(), bitmap, backgroundView.getWidth(), backgroundView.getHeight());
            backgroundView.setBackground(new BitmapDrawable(getHostResources(), blurredBitmap));
        } catch (Exception e) {
        }
    }

    /**
     * 预约
     * @param calendarOpenStatus 是否开启日历提醒 0关闭  1 打开
     */
    private void subscribe(int calendarOpenStatus) {
        // Needs a booking response for its previewId; without one, nothing is sent.
        if(bookInfo == null) {
            return;
        }

        HttpClientFactory.create().param("roomId", LiveRoomInOneStaticCache.getRoomId())
                .param("calendarOpenStatus", calendarOpenStatus)
                .param("previewId", bookInfo.previewId)
                .tag(activity.getClass())
                .url("https://api.example/platform/radio/subscribe/subscribe")
                .configKey(new FxConfigKey("api.fx.platform.radio_subscribe_subscribe", "show.liveroom.radio.station.subscribe"))
                .post()
                .execute(new BaseStringCallback() {
                    // Marks the booking as reserved locally and redraws, which turns the label to
                    // reserved and selects the bar.
                    @Override
                    public void onSuccess(String s) {
                        if (bookInfo != null) {
                            bookInfo.hasSubscribe = true;
                            updateBookView(bookInfo);
                        }

                        FxToast.show(getHostContext(), "预约成功，下次开播会通知你哦~", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        if (isActivityUnavailable()) return;

                        FxToast.show(getHostContext(), "预约失败，请重试", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(0, "网络异常");
                    }
                });
    }

    /**
     * The base teardown runs first, then the panel is dismantled by reset().
     */
    @Override
    public void destroy() {
        super.destroy();
        reset();
    }

    /**
     * Clears the follow flags so the next response re-evaluates them. It detaches and drops the
     * layout so show() inflates anew, and clears the cached station info, so show() stays inert
     * until new info is cached. Night mode is also switched off.
     */
    private void reset() {
        isFollowed = false;
        followChecked = false;

        // Only a running animator is cancelled; a finished or never-started one needs nothing.
        if(rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }

        if(view instanceof ViewGroup && layoutView != null) {
            ((ViewGroup) view).removeView(layoutView);
            layoutView = null;
        }

        LiveRoomInOneStaticCache.setRadioStationInfo((RadioStationInfo) null);
        NightModeManager.getInstance().setActive(false);

        // the views only exist once the module has been shown
        if(equalizerIcon != null && equalizerIcon.getDrawable() != null && equalizerIcon.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) equalizerIcon.getDrawable();
            if(animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * Only the first event after a reset, or after a booking response that found the user
     * following, copies the cached following flag. Later ones are ignored.
     */
    public void onEventMainThread(RoomFollowEvent event){
        AppLog.debug("new_fans", "ChatDelegate: onEventMainThread: RoomFollowEvent");
        if(event == null) {
            return;
        }

        if(!followChecked) {
            isFollowed = LiveRoomInOneStaticCache.isFollowing();
            followChecked = true;
            updateBookView(bookInfo);
        }
    }

    /**
     * Redraws with the current booking info; this is a no-op while no response has been accepted
     * or the panel is not initialised.
     */
    public void onEventMainThread(FollowChangeEvent event) {
        updateBookView(bookInfo);
    }

    /**
     * Events without a hash are dropped. A hash equal to the current one skips the redraw, while a
     * new hash replaces both the hash and the name, even when the name is empty.
     */
    public void onEventMainThread(SongChangeEvent event) {
        if(event == null || TextUtils.isEmpty(event.songHash)) {
            return;
        }

        if(TextUtils.isEmpty(songHash) || !songHash.equals(event.songHash)) {
            songHash = event.songHash;
            songName = event.songName;
            updateSongName();
        }

    }

    /**
     * Requires initViews() to have run, since songNameText is bound there.
     */
    private void updateSongName() {
        songNameText.setText(TextFormatUtils.toDisplayText(songName));
    }

    /**
     * Public entry to the same teardown used by destroy() and onReset().
     */
    public void release() {
        reset();
    }

    /**
     * After the base handling, user-status codes 257 and 260 trigger a new booking fetch, since
     * the endpoint depends on login state.
     */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        if(!isActivityUnavailable() && event != null && (event.code == 257 || event.code == 260)) {
            requestSubscribeInfo();
        }
    }

    /**
     * A reset of the media delegate tears the panel down the same way destroy() does.
     */
    @Override
    public void onReset() {
        reset();
    }
}
