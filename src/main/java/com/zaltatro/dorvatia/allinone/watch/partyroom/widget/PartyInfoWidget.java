/*
 * Draws one mic seat of a party room, showing either its occupant or an empty placeholder, plus
 * the mic status icon, light-up background, dress tag, speaking sound wave, vote heat value with
 * bonus animation, and a game value corner. bindMic is the main entry point: it stores the seat
 * bean in micLocation and writes the one-based seat number as a view tag, which getMicPosition,
 * the rights menu and every mic action read back. Host actions go from rightsButton through
 * showRightsPopup to performMicAction. That method applies spotlight changes to the shared mic
 * cache before sending the request, and applies the opposite change when the request fails. Mute
 * taps only post a PrMicLocationIndexEvent, while updateSoundWave limits the wave animation to one
 * start per 700ms and hides the mute button while it plays.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.MicRightAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyVoteEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrUserExtEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RightIdListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.MicVolumeEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationIndexEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRightHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRightTypeEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.VibrateHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.List;

/**
 * A seat view whose state comes in through bindMic, updateSoundWave, showVoteAnim and
 * updateGameInfo. Most methods read the bound micLocation and the seat-number tag, so bindMic must
 * run before the rights, mute and sound-wave paths do anything useful.
 */
public class PartyInfoWidget extends BasePartyInfoWidget {

    /**
     * Inflating with this widget as root and attaching returns the widget itself, so lookups
     * through rootView search the inflated children.
     */
    View rootView;

    //麦上用户信息layout+titleLayout开始
    /**
     * 用户名称
     */
    TextView userNameView;
    /**
     * 管理按钮
     */
    private ImageView rightsButton;
    /**
     * 静音按钮
     */
    private ImageView muteButton;
    /**
     * A full-size ImageView appended after the inflated layout. Its background is switched between
     * the light-up drawable and transparent according to lightUpStatus.
     */
    private ImageView lightView;
    /**
     * Created on the first showRightsPopup call and reused after that; bindMic dismisses it when
     * the seat becomes empty.
     */
    private PopupBuilder popupWindow;
    /**
     * Built once by createRightsView; later popups reuse it and only replace the adapter data.
     */
    private View popupView;
    /**
     * Set by createRightsView. The update methods push a fresh rights list into it only while the
     * popup is showing.
     */
    private MicRightAdapter rightsAdapter;
    //麦上用户信息layout+titleLayout结束

    /**
     * 头饰+背景
     */
    private TextView tagView;

    //动画layout开始
    /**
     * 音波
     */
    private ImageView soundWaveView;
    /**
     * Built lazily by buildSoundWaveAnim. If building returns null, the next qualifying volume
     * report tries again because the null check is repeated.
     */
    AnimationDrawable soundWaveAnim;
    /**
     * Wall-clock time in milliseconds of the last wave start, used for the 700ms throttle in
     * updateSoundWave.
     */
    private long lastSoundWaveTime;
    /**
     * True for the 700ms a wave plays. bindMic leaves muteButton alone while it is set, so the
     * button does not reappear over the wave.
     */
    private boolean soundWavePlaying;
    /**
     * Last light-up status applied to lightView. bindMic compares against it so the background and
     * vibration change only on a transition. It starts at 0 and is reset to 0 when the seat
     * empties.
     */
    private int lightUpStatus;
    /**
     * Vote heat container, given a rounded background in initViews and shown or hidden by
     * setEffectVisible.
     */
    private View voteContainer;
    private TextView hotValueText;
    /**
     * Container that slides in and fades out in showVoteAnim, carrying the two bonus texts.
     */
    private View voteAnimView;
    private TextView intimacyPlusText;
    private TextView blindBoxPlusText;
    private View actionView;
    //动画layout结束

    /**
     * 空麦位layout开始
     */
    private LinearLayout emptySeatLayout;
    /**
     * Placeholder text whose string depends on the seat number chosen in bindMic.
     */
    private TextView emptySeatText;
    /**
     * 空麦位layout结束
     */

    AttributeSet attributeSet;
    /**
     * Corner area for game info; updateGameInfo shows it for non-zero value types and
     * hideValueContainer hides it.
     */
    private ViewGroup valueContainer;
    /**
     * Holds one ImageView per game image URL. Children are reused across updates and only ever
     * added, never removed.
     */
    private ViewGroup imageContainer;
    private FxCornerTextView valueTextView;
    /**
     * Height in pixels (19dp) of each game image created in updateGameInfo.
     */
    private int imageSize;
    /**
     * Right margin in pixels (1dp) between game images.
     */
    private int imageMargin;

    /**
     * Each constructor hands its attrs to initViews after the super call; the code-only
     * constructor passes null.
     */
    public PartyInfoWidget(Context context) {
        super(context);
        initViews(null);
    }

    public PartyInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public PartyInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public PartyInfoWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(attrs);
    }

    /**
     * Inflates the layout, adds lightView, looks up every child view and sizes the user name. It
     * runs inside the constructor, after field initializers, so muteClickListener is already set
     * when it is attached here.
     */
    private void initViews(AttributeSet attrs) {
        attributeSet = attrs;
        setClickable(true);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fx_pr_party_mic_info_layout, this);
        this.rootView = rootView;

        // Pixel sizes are computed once here and reused for every game image built later.
        imageSize = DisplayUtils.dp2px(getContext(), 19f);
        imageMargin = DisplayUtils.dp2px(getContext(), 1f);

        //背景（灯光）
        lightView = new ImageView(getContext());
        // MATCH_PARENT in both directions makes the light background cover the whole seat.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(lightView, layoutParams);

        /**
         * 用户名称
         */
        userNameView = (TextView) rootView.findViewById(R.id.fx_pr_mic_user_name);
        /**
         * 管理按钮
         */
        rightsButton = rootView.findViewById(R.id.fx_pr_mic_user_corner_button);
        /**
         * 静音按钮
         */
        muteButton = rootView.findViewById(R.id.fx_pr_mic_user_mute_view);

        emptySeatLayout = rootView.findViewById(R.id.fx_pr_mic_empty_container);

        emptySeatText = rootView.findViewById(R.id.fx_pr_mic_empty_text);

        /**
         * 音波
         */
        soundWaveView = rootView.findViewById(R.id.fx_pr_music_sound_wave_icon);

        voteContainer = rootView.findViewById(R.id.fx_pr_mic_vote_container);

        hotValueText = (TextView) rootView.findViewById(R.id.fx_pr_mic_vote_number_text);

        tagView = rootView.findViewById(R.id.fx_pr_mic_user_top_tag_view);

        actionView = rootView.findViewById(R.id.fx_pr_mic_vote_anim_action_layout);

        intimacyPlusText = rootView.findViewById(R.id.pr_music_vote_intimacy_plus_value);
        blindBoxPlusText = rootView.findViewById(R.id.pr_music_vote_blindbox_plus_value);

        voteAnimView = rootView.findViewById(R.id.pr_music_vote_anim_container);

        valueContainer = rootView.findViewById(R.id.pr_fx_party_info_corner_layout);
        imageContainer = rootView.findViewById(R.id.pr_fx_party_info_corner_image_layout);
        valueTextView = rootView.findViewById(R.id.pr_fx_party_info_corner_text);

        // Limits the name width to a third of the screen minus 45dp. For example, on a 1080px-wide
        // screen at density 3 this gives 360 − 135 = 225px.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) userNameView.getLayoutParams();
        titleParams.width = DisplayUtils.getScreenWidth(getContext()) / 3 - DisplayUtils.dp2px(getContext(), 45f);
        userNameView.setLayoutParams(titleParams);

        // Rounded rectangle with a 4dp radius in the title color, used as the vote container's
        // background.
        Drawable voteDrawable = new DrawableBuilder()
                .setColor(getResources().getColor(R.color.fx_pr_text_title_color))
                .setCornerRadius(DisplayUtils.dp2px(getContext(), 4f)).build();
        voteContainer.setBackgroundDrawable(voteDrawable);

        muteButton.setOnClickListener(muteClickListener);

    }

    /**
     * 获取麦位号
     */
    public int getMicPosition() {
        // The tag holds the one-based seat number written by bindMic. Before the first bind it is
        // absent, so 1 is returned.
        Object tag = getTag(R.string.fx_pr_party_micposition);
        return tag == null ? 1 : (int) tag;
    }

    /**
     * Callback for touch on the seat. onTap receives the one-based seat number, and onTouch2
     * receives every raw event.
     */
    public interface TouchCallback {

        void onTap(int position);

        void onTouch2(MotionEvent event);

    }

    /**
     * Lets only the logged-in occupant toggle their own mic. It does not call the network; it
     * posts OPEN_MIC if the bound seat is muted and CLOSE_MIC otherwise, and the event's receiver
     * performs the change.
     */
    View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Drops repeated taps that arrive within the 300ms throttle window.
            if (!ClickThrottle.tryAcquire300ms()) {
                return;
            }

            // Ignores taps on an unbound seat, a seat held by another user, or when logged out.
            if (micLocation == null || micLocation.getKugouId() != GlobalUser.getKugouId() || !GlobalUser.isLogin()) {
                return;
            }
            int code;
            if (micLocation.isMute()) {
                code = MicRightTypeEnum.OPEN_MIC.getCode();
            } else {
                code = MicRightTypeEnum.CLOSE_MIC.getCode();
            }
            EventBus2.getInstance().post(new PrMicLocationIndexEvent(micLocation, code));
        }
    };

    /**
     * 设置触摸和点击动作
     */
    public void setTouchCallback(final TouchCallback touchCallback) {
        // The detector turns the event stream into single taps and reports the seat number read at
        // the moment of the tap, so rebinding the seat changes what later taps report.
        final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                touchCallback.onTap(getMicPosition());
                return true;
            }
        });

        // Returning true consumes every event, so the view's own click handling does not run. Taps
        // reach the caller only through onTap, while onTouch2 still sees each raw event.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                touchCallback.onTouch2(event);
                return true;
            }
        });
    }

    /**
     * The seat bean from the last bindMic call; null until then.
     */
    private MicLocationInfoEntity.LocationListBean micLocation;

    /**
     * position is zero-based. A bean with userId 0 is an empty seat: occupant views are hidden and
     * the placeholder is shown. Otherwise the name, mute icon, light-up state, dress tag and vote
     * effect are refreshed from the bean.
     */
    public void bindMic(MicLocationInfoEntity.LocationListBean locationBean, int position, boolean playMarquee) {
        micLocation = locationBean;
        // Converts to a one-based seat number. For example, position 0 becomes seat 1 (host
        // label), position 1 becomes seat 2 (guest label), and anything higher uses the other-seat
        // label.
        int micPosition = position + 1;
        setTag(R.string.fx_pr_party_micposition, micPosition);
        if (locationBean != null && locationBean.getUserId() == 0) {
            userNameView.setVisibility(View.GONE);
            rightsButton.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
            emptySeatLayout.setVisibility(View.VISIBLE);
            voteContainer.setVisibility(View.GONE);
            intimacyPlusText.setVisibility(View.GONE);
            blindBoxPlusText.setVisibility(View.GONE);
            if (micPosition == 1) {
                emptySeatText.setText(R.string.fx_pr_party_seat_host);
            } else if (micPosition == 2) {
                emptySeatText.setText(R.string.fx_pr_party_seat_guest);
            } else {
                //号麦
                emptySeatText.setText(R.string.fx_pr_party_seat_other);
            }
            // Closes a menu opened for the previous occupant so it does not stay on screen over an
            // empty seat.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Resetting to 0 means that the next occupant's non-zero light status will count as a
            // change in the occupied branch.
            if (lightUpStatus > 0) {
                lightUpStatus = 0;
                lightView.setBackgroundResource(R.color.transparent);
            }

            tagView.setText("");
            tagView.setBackground(null);
            tagView.setVisibility(View.GONE);
            valueContainer.setVisibility(View.GONE);
        } else {
            emptySeatLayout.setVisibility(View.GONE);

            userNameView.setVisibility(View.VISIBLE);
            rightsButton.setVisibility(View.VISIBLE);
            // While a wave is playing, the delayed runnable in updateSoundWave restores the button
            // instead.
            if (!soundWavePlaying) {
                muteButton.setVisibility(View.VISIBLE);
            }
            userNameView.setText(locationBean.getUserName());

            // The icon is refreshed when playMarquee is set or the keep-mute switch is off.
            // Otherwise it keeps whatever an earlier call, such as updateSoundWave, set.
            if (playMarquee || !PartyRoomHelper2.shouldKeepMuteIcon()) {
                updateMuteIcon(locationBean);
            }

            // Acts only on a change. For example, if the stored value is 0 and the bean reports a
            // light-up status of 1, the light drawable is set, the vibration helper runs unless
            // playMarquee is set, and 1 is stored; binding the same bean again does nothing.
            if (locationBean.getLightUpStatus() != lightUpStatus) {
                if (locationBean.isLightUp()) {
                    lightView.setBackgroundResource(R.drawable.fx_pr_mic_light_up);
                    if (!playMarquee) {
                        VibrateHelper.vibrate(getContext(), true);
                    }
                } else {
                    lightView.setBackgroundResource(R.color.transparent);
                    if (!playMarquee) {
                        VibrateHelper.vibrate(getContext(), false);
                    }
                }
                lightUpStatus = locationBean.getLightUpStatus();
            }

            // Looks up extended user data by seat location and occupant id to decide whether a
            // dress tag is drawn.
            PrUserExtEntity userExtEntity = PartyRoomHelper2.getUserExt(locationBean.getLocation(), locationBean.getKugouId());
            if (userExtEntity != null && userExtEntity.canShowNewDress()) {
                PartyRoomListEntity.PartyRoomTagEntity firstTagEntity = userExtEntity.getDressListForFirst();
                // Version-five tags use the three-argument binder; image tags use the overload
                // with an extra null argument.
                if (firstTagEntity != null && firstTagEntity.isShowVersionFiveTag()) {
                    PartyRoomHelper.bindTagView(tagView, firstTagEntity, PartyRoomHelper.createTagParams("PartyRoomWidget"));
                } else if (firstTagEntity != null && firstTagEntity.isShowTagImage()) {
                    PartyRoomHelper.bindTagView(tagView, firstTagEntity, PartyRoomHelper.createTagParams("PartyRoomWidget"), null);
                }
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setText("");
                tagView.setBackground(null);
                tagView.setVisibility(View.GONE);
            }
            // When the vote effect switch is off, the vote container and intimacy text are hidden
            // on every bind of an occupied seat.
            if (!PartyRoomHelper2.isVoteEffectEnabled()) {
                setEffectVisible(false);
            }
        }
    }

    /**
     * When liveStatus is 0, other users get the close drawable and the current user gets
     * INVISIBLE, which keeps its layout space. Otherwise micStatus 0 selects the pr_mic_staut_on
     * drawable and any other value selects pr_mic_staut_off.
     */
    public void updateMuteIcon(MicLocationInfoEntity.LocationListBean locationBean) {
        if (locationBean.getLiveStatus() == 0) {
            if (locationBean.getUserId() != GlobalUser.getUserId()) {
                muteButton.setVisibility(View.VISIBLE);
                muteButton.setBackgroundResource(R.drawable.pr_mic_staut_close);
            } else {
                muteButton.setVisibility(View.INVISIBLE);
            }
        } else {
            muteButton.setVisibility(View.VISIBLE);
            if (locationBean.getMicStatus() == 0) {
                muteButton.setBackgroundResource(R.drawable.pr_mic_staut_on);
            } else {
                muteButton.setBackgroundResource(R.drawable.pr_mic_staut_off);
            }
        }
    }

    /**
     * Uses the bound micLocation's micStatus when open is true, so a seat must have been bound
     * before this is called.
     */
    public void setMuteIcon(boolean open) {
        if (open) {
            if (micLocation.getMicStatus() == 0) {
                muteButton.setBackgroundResource(R.drawable.pr_mic_staut_on);
            } else {
                muteButton.setBackgroundResource(R.drawable.pr_mic_staut_off);
            }
        } else {
            muteButton.setBackgroundResource(R.drawable.pr_mic_staut_close);
        }
    }

    /**
     * 更新主持人权限弹出图标
     */
    public void updateRightsButton(boolean isLightOpen) {

        // Hides the button when the light is off, nothing is bound, the seat has no occupant id,
        // or the seat is the current user's. Otherwise the button opens the menu with source 1,
        // and an open popup is refreshed with the source 1 list.
        if (!isLightOpen || micLocation == null || micLocation.getKugouId() == 0 || micLocation.getKugouId() == GlobalUser.getKugouId()) {
            rightsButton.setVisibility(GONE);
        } else {
            rightsButton.setVisibility(View.VISIBLE);
            rightsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRightsMenu(1);
                }
            });
            if (popupWindow != null && popupWindow.isShowing() && rightsAdapter != null) {
                List<RightIdListEntity> rightsList = MicRightHelper.buildRightEntities(getMicPosition(), 1);
                rightsAdapter.setData(rightsList);
            }
        }

    }

    /**
     * The source value selects which rights MicRightHelper lists. A null selection is ignored, and
     * any other selection runs its right id as a mic action.
     */
    private void showRightsMenu(int source) {
        showRightsPopup(getContext(), rightsButton, getMicPosition(), source,
                rightId -> {
                    if (rightId != null) {
                        performMicAction(rightId.getRightId());
                    }
                });
    }

    /**
     * Same guard as updateRightsButton, but a failed guard returns without hiding the button. On
     * success, clicks open the menu with source 3.
     */
    public void updateTargetRightsButton(boolean isLightOpen) {
        if (!isLightOpen || micLocation == null || micLocation.getKugouId() == 0 || micLocation.getKugouId() == GlobalUser.getKugouId()) {
            return;
        }
        rightsButton.setVisibility(View.VISIBLE);
        rightsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightsMenu(3);
            }
        });
        if (popupWindow != null && popupWindow.isShowing() && rightsAdapter != null) {
            List<RightIdListEntity> rightsList = MicRightHelper.buildRightEntities(getMicPosition(), 3);
            rightsAdapter.setData(rightsList);
        }
    }

    /**
     * Spotlight opening and kicking a user down are blocked with a toast when their feature
     * switches are off. Every other action is sent for the bound occupant and seat.
     */
    private void performMicAction(int action) {
        if (MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == action && !FeatureSwitchHelper.instance.isEnabled("spotLight")) {
            FxToast.show(getContext(), "游戏期间无法打开聚光", 1);
            return;
        }
        if (MicRightTypeEnum.KICK_USER_DOWN_MIC.getCode() == action && !FeatureSwitchHelper.instance.isEnabled("upDownMic")) {
            FxToast.show(getContext(), "游戏期间无法抱下麦", 1);
            return;
        }
        // The spotlight change is applied locally before the request is sent. onFail and
        // onNetworkError undo it by applying the opposite light action.
        handleLightAction(action);
        // Sends the action code, the bound occupant's id, the one-based seat number and the room
        // id. Success shows a toast only for the mic and down-mic codes listed below, so spotlight
        // codes succeed silently.
        PartyProtocolFactory.getProtocol().sendMicAction(action,
                micLocation.getKugouId(),
                getMicPosition(),
                LiveRoomInOneStaticCache.getRoomId3(),
                new NetworkCallbacks.BaseStringCallback() {

                    @Override
                    public void onSuccess(String result) {
                        if (MicRightTypeEnum.CLOSE_MIC.getCode() == action) {
                            FxToast.show(getContext(), "成功闭麦", 1);
                        } else if (MicRightTypeEnum.OPEN_MIC.getCode() == action) {
                            FxToast.show(getContext(), "成功开麦", 1);
                        } else if (MicRightTypeEnum.DOWN_MIC.getCode() == action) {
                            FxToast.show(getContext(), "你已下麦", 1);
                        } else if (MicRightTypeEnum.CLOSE_USER_MIC.getCode() == action) {
                            FxToast.show(getContext(), "成功闭麦", 1);
                            // Records the silence click with room id, seat number and occupant id.
                            StatisticsEvents.onEvent(getContext(), "fx_party_host_micpthoto_silence_click", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()), String.valueOf(getMicPosition()), String.valueOf(micLocation.getKugouId()));
                        } else if (MicRightTypeEnum.KICK_USER_DOWN_MIC.getCode() == action) {
                            FxToast.show(getContext(), "成功抱下麦", 1);
                            StatisticsEvents.onEvent(getContext(), "fx_party_host_micpthoto_remove_click", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()), String.valueOf(getMicPosition()), String.valueOf(micLocation.getKugouId()));
                        } else if (MicRightTypeEnum.ALL_CLOSE_MIC.getCode() == action) {
                            FxToast.show(getContext(), "成功全部闭麦", 1);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Network errors show no toast and only undo spotlight actions. For
                        // example, a failed SPOT_LIGHT_OPEN runs handleLightAction with
                        // SPOT_LIGHT_CLOSE, which writes status 0 back.
                        if (MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == action || MicRightTypeEnum.SPOT_LIGHT_CLOSE.getCode() == action) {
                            MicRightTypeEnum targetLight = MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == action ? MicRightTypeEnum.SPOT_LIGHT_CLOSE : MicRightTypeEnum.SPOT_LIGHT_OPEN;
                            handleLightAction(targetLight.getCode());
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        // Shows the server message, or a generic retry message when it is empty,
                        // before undoing any spotlight change.
                        FxToast.show(getContext(), TextUtils.isEmpty(errorMsg) ? "请求失败，请稍后重试" : errorMsg, 1);
                        if (MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == action || MicRightTypeEnum.SPOT_LIGHT_CLOSE.getCode() == action) {
                            MicRightTypeEnum targetLight = MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == action ? MicRightTypeEnum.SPOT_LIGHT_CLOSE : MicRightTypeEnum.SPOT_LIGHT_OPEN;
                            handleLightAction(targetLight.getCode());
                        }
                    }
                });

    }

    /**
     * For spotlight codes, the status (1 open, 0 closed) is written to the shared mic cache. The
     * full info is then posted so every seat refreshes. The statistics event fires for every code,
     * and any code other than SPOT_LIGHT_OPEN reports "off". The revert on failure fires it again.
     */
    private void handleLightAction(int action) {
        if (MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == action || MicRightTypeEnum.SPOT_LIGHT_CLOSE.getCode() == action) {
            int targetStatus = MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == action ? 1 : 0;
            //主动更新状态
            updateLocationState(2, getMicPosition(), targetStatus);
            EventBus2.getInstance().post(new PrMicLocationInfoEvent(PartyRoomHelper2.getMicLocationInfo()));
        }
        String roomId = LiveRoomInOneStaticCache.getRoomIdString();
        String lightStatus = MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == action ? "on" : "off";
        StatisticsEvents.onEvent(rightsButton.getContext(), "fx_party_host_micpthoto_light_click", roomId, String.valueOf(getMicPosition()), lightStatus);

    }

    /**
     * Changes one field of a seat in the shared mic cache: type 0 sets micStatus, 1 sets
     * lightUpStatus and 2 sets spotLightStatus. Any other type leaves the bean unchanged but still
     * writes the entity back.
     */
    public void updateLocationState(int type, int micPosition, int status) {
        List<MicLocationInfoEntity.LocationListBean> list = PartyRoomHelper2.getMicLocationInfo().getLocationList();
        // micPosition is one-based, so seat 3 maps to index 2. A seat number beyond the list size
        // makes List.get throw.
        MicLocationInfoEntity.LocationListBean oldLocationBean = list.get(micPosition - 1);
        if (type == 0) {
            oldLocationBean.setMicStatus(status);
        } else if (type == 1) {
            oldLocationBean.setLightUpStatus(status);
        } else if (type == 2) {
            oldLocationBean.setSpotLightStatus(status);
        }
        list.set(micPosition - 1, oldLocationBean);
        MicLocationInfoEntity entity = PartyRoomHelper2.getMicLocationInfo();
        entity.setLocationList(list);
        // Stores the entity through the helper so later readers of the mic info see the changed
        // seat.
        PartyRoomHelper2.setMicLocationInfo(entity);
    }

    /**
     * locationBean carries a volume report and micLocation is the bound seat. Nothing happens if
     * either is null or the seat is empty, and a wave starts only when the occupant is live,
     * unmuted and reporting volume.
     */
    public void updateSoundWave(MicLocationInfoEntity.LocationListBean locationBean) {
        if (locationBean == null || micLocation == null) {
            return;
        }
        if (micLocation.getUserId() == 0) {
            return;
        }
        int liveStatus;
        int micStatus;
        // Uses the reported statuses when the report has a real micStatus (not -1) and the
        // FAConstant switch allows it. In that case it also refreshes the mute icon and enables
        // the mic light; otherwise it falls back to the bound bean's statuses and disables the mic
        // light.
        if (locationBean.getMicStatus() != -1 && FAConstant.useReportedMicStatus()) {
            liveStatus = locationBean.getLiveStatus();
            micStatus = locationBean.getMicStatus();
            PartyRoomHelper2.setMicLightEnabled(true);
            updateMuteIcon(locationBean);
        } else {
            liveStatus = micLocation.getLiveStatus();
            micStatus = micLocation.getMicStatus();
            PartyRoomHelper2.setMicLightEnabled(false);
        }
        // A liveStatus of 0 or a micStatus of 0 means no wave is shown for this report.
        if (liveStatus == 0) {
            return;
        }

        if (micStatus == 0) {
            return;
        }

        // Starts at most once per 700ms. For example, after a start at t=1000ms, a report at
        // 1500ms is ignored and one at 1700ms starts the wave again.
        if (locationBean.getmVolume() != 0 && System.currentTimeMillis() - lastSoundWaveTime >= 700) {
            soundWaveView.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.GONE);
            lastSoundWaveTime = System.currentTimeMillis();
            if (soundWaveAnim == null) {
                soundWaveAnim = buildSoundWaveAnim();
            }
            if (soundWaveAnim != null) {
                soundWaveView.setImageDrawable(soundWaveAnim);
                soundWaveAnim.start();
                soundWavePlaying = true;
                // After 700ms the wave is stopped and the mute button comes back on an occupied
                // seat, matching the 700ms throttle above.
                soundWaveView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundWaveAnim.stop();
                        soundWaveView.setVisibility(View.GONE);
                        if (micLocation != null && micLocation.getUserId() != 0) {
                            muteButton.setVisibility(View.VISIBLE);
                        }
                        soundWavePlaying = false;
                    }
                }, 700);

            } else {
                soundWaveView.setVisibility(View.GONE);
            }
            // The volume event is posted for positive occupant ids, even when the animation could
            // not be built.
            if (locationBean.getKugouId() > 0) {
                EventBus2.getInstance().post(
                        new MicVolumeEvent(locationBean.getmVolume(), locationBean.getKugouId()));
            }
        }
    }

    /**
     * Builds six skin frames, numbered 01 to 06 through the %02d format, at 100ms each for a 600ms
     * cycle. A missing frame or any exception returns null, so no partial animation is ever used.
     */
    private AnimationDrawable buildSoundWaveAnim() {
        AnimationDrawable animation;
        try {
            animation = new AnimationDrawable();
            SkinResourceManager manager = SkinResourceManager.getInstance(getContext());
            for (int i = 1; i < 7; i++) {
                String drawableName = String.format("fa_partyroom_an_soundwave_%02d", i);
                Drawable drawable = manager.getDrawable(drawableName);
                if (drawable == null) {
                    AppLog.error("mic", "资源加载失败");
                    return null;
                } else {
                    animation.addFrame(drawable, 100);
                }
            }
            return animation;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 显示权限选择弹出窗口
     */
    public void showRightsPopup(final Context context, View anchorView, int micPosition, int source, MicRightHelper.RightIdListListener listener) {
        // Shows nothing when the rights list is null or empty. The popup and its view are built on
        // the first call; later calls only swap the adapter data. Because of this, the wrapper
        // built first keeps calling the listener from that first call. The only caller shown,
        // showRightsMenu, always passes a handler that runs performMicAction.
        List<RightIdListEntity> rightsList = MicRightHelper.buildRightEntities(micPosition, source);
        if (rightsList == null || rightsList.size() == 0) {
            return;
        }

        if (popupWindow == null) {
            popupWindow = PopupBuilder.create();
        }

        if (popupView == null) {
            popupView = createRightsView(context, rightsList, new MicRightHelper.RightIdListListener() {
                @Override
                public void onRightIdSelected(RightIdListEntity rightId) {
                    // The popup is dismissed before the selection is forwarded, so the action runs
                    // with the menu already closed.
                    popupWindow.dismiss();

                    listener.onRightIdSelected(rightId);
                }
            });
        } else {
            rightsAdapter.setData(rightsList);
        }
        popupWindow
                .setContentView(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setFocusable(true);
        popupWindow.show();
        //ui微调
        int xOff = DisplayUtils.dp2px(context, 2f);
        int yOff = -DisplayUtils.dp2px(context, 45f);
        popupWindow.showAt(anchorView, 2, 3, yOff, xOff);
    }

    /**
     * Inflates the menu with no parent and sets up a vertical list with 12dp item spacing. It
     * stores the adapter in rightsAdapter, which later refreshes depend on.
     */
    public View createRightsView(final Context context, List<RightIdListEntity> rightsList, MicRightHelper.RightIdListListener listener) {
        View menuView = LayoutInflater.from(context).inflate(
                R.layout.fx_pr_party_mic_options, null, false);
        RecyclerView rightsRecyclerView = menuView.findViewById(R.id.rights_recyclerview);
        rightsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        rightsRecyclerView.addItemDecoration(new MicRightHelper.ItemSpacingDecoration(DisplayUtils.dp2px(context, 12f)));
        rightsAdapter = new MicRightAdapter(listener);
        rightsRecyclerView.setAdapter(rightsAdapter);
        rightsAdapter.setData(rightsList);
        return menuView;
    }

    /**
     * Only updates the text; the container's visibility is left to setEffectVisible.
     */
    public void setHotValue(long hotValue) {
        if (voteContainer != null && hotValueText != null) {
            hotValueText.setText(String.valueOf(hotValue));
        }
    }

    /**
     * Both bonus helpers run before the check, so each text is set even when the other has nothing
     * to show. If an animation is already running, only the texts change. Otherwise the view
     * slides in over 300ms, starts fading at 800ms and disappears 300ms later, when both texts are
     * hidden.
     */
    public void showVoteAnim(PartyVoteEntity entity) {
        boolean showIntimacy = showIntimacyAnim(entity);
        boolean showBlindBox = showBlindBoxAnim(entity);
        if (showBlindBox || showIntimacy) {
            if (!voteAnimPlaying) {
                voteAnimPlaying = true;
                slideInView(voteAnimView);
                voteAnimView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voteAnimPlaying = false;
                        fadeOutView(voteAnimView);
                        intimacyPlusText.setVisibility(View.GONE);
                        blindBoxPlusText.setVisibility(View.GONE);
                    }
                }, 800);
            }
        }
    }

    /**
     * True from slide-in until the fade starts, so overlapping votes do not restart the slide.
     */
    private boolean voteAnimPlaying;

    /**
     * 盲宝箱加成
     */
    private boolean showBlindBoxAnim(PartyVoteEntity entity) {
        // Returns false for a missing entity, a non-positive ratio or missing views. For example,
        // a ratio of 15 gives "盲盒+15%", and because that text is never empty, reaching the end
        // always returns true.
        if (entity == null) {
            return false;
        }
        int blindBoxVotesAddRatio = entity.blindBoxVotesAddRatio;
        if (blindBoxVotesAddRatio <= 0) {
            return false;
        }
        if (voteAnimView == null || voteContainer == null || blindBoxPlusText == null) {
            return false;
        }
        if (hotValueText == null) {
            return false;
        }
        AppLog.debug("PartyInfoWidget", "showBlindBoxPlusAnim blindBoxVotesAddRatio：" + blindBoxVotesAddRatio);
        String blindBoxStr = String.format("盲盒+%s%s", blindBoxVotesAddRatio, "%");
        blindBoxPlusText.setText(blindBoxStr);
        boolean show = !TextUtils.isEmpty(blindBoxStr);
        blindBoxPlusText.setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }

    /**
     * 亲密值加成
     */
    private boolean showIntimacyAnim(PartyVoteEntity entity) {
        // Only relationFirstId 0 (CP label) and 100 (close-friend label) produce text; −1 is
        // rejected earlier and any other id leaves the string empty, so the text is hidden and
        // false is returned. For example, id 0 with ratio 20 gives "CP+20%".
        if (entity == null) {
            return false;
        }
        int relationFirstId = entity.relationFirstId;
        int crownVotesAddRatio = entity.crownVotesAddRatio;
        if (crownVotesAddRatio <= 0) {
            return false;
        }
        if (voteAnimView == null || voteContainer == null || intimacyPlusText == null || relationFirstId == -1) {
            return false;
        }
        if (hotValueText == null) {
            return false;
        }
        AppLog.debug("PartyInfoWidget", "showIntimacyPlusAnim crownVotesAddRatio：" + crownVotesAddRatio + ",relationFirstId:" + relationFirstId);
        String intimacyStr = "";
        if (relationFirstId == 0) {
            intimacyStr = String.format("CP+%s%s", crownVotesAddRatio, "%");
        } else if (relationFirstId == 100) {
            intimacyStr = String.format("密友+%s%s", crownVotesAddRatio, "%");
        }

        boolean show = !TextUtils.isEmpty(intimacyStr);
        intimacyPlusText.setText(intimacyStr);
        intimacyPlusText.setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }

    /**
     * Slides the view from its place to the right edge while fading in. For example, with a 300px
     * widget, the container's left edge at 20px, a measured width of 100px and 6dp equal to 18px,
     * toX is 300 − 20 − 100 − 18 = 162.
     */
    private void slideInView(View view) {
        if (view == null) {
            return;
        }
        //动画容器的左边位置
        int voteLayoutLeft = voteContainer.getLeft();
        // The view is measured here with at most the widget's width in both directions, because it
        // may be hidden and not yet laid out.
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST));
        int animViewWidth = view.getMeasuredWidth();
        int toX = getWidth() - voteLayoutLeft - animViewWidth - DisplayUtils.dp2px(getContext(), 6f);
        AppLog.debug("PartyInfoWidget", "voteLayoutLeft：" + voteLayoutLeft + ",animViewWidth:" + animViewWidth + ",getWidth():" + getWidth());
        AppLog.debug("PartyInfoWidget", "fromX：" + 0 + ",toX:" + toX);
        AnimationSet animationSet = new AnimationSet(true);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, toX, 0f, 0f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(300);
        // fillAfter keeps the view at the end offset and full opacity until fadeOutView replaces
        // the animation.
        animationSet.setFillAfter(true);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Fades out over 300ms and sets GONE when the animation ends. fillAfter keeps it transparent
     * until then.
     */
    private void fadeOutView(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnimation);
    }

    /**
     * Hiding also hides the intimacy text; showing leaves both bonus texts as they are.
     */
    public void setEffectVisible(boolean visible) {
        if (voteContainer != null) {
            voteContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible) {
            intimacyPlusText.setVisibility(View.GONE);
        }
    }

    public View getActionView() {
        return actionView;
    }

    /**
     * valueType 1 shows images from valueUrl and hides the text; 2 shows styled text and hides the
     * images. A valueType of 0 leaves the corner's visibility unchanged, and gameInfoEntity must
     * not be null.
     */
    public void updateGameInfo(PrCommonGameInfoEntity.GameInfoEntity gameInfoEntity) {
        if (valueContainer != null && gameInfoEntity.valueType != 0) {
            valueContainer.setVisibility(View.VISIBLE);
        }
        switch (gameInfoEntity.valueType) {
            case 1:
                if (imageContainer != null && gameInfoEntity.valueUrl != null) {
                    imageContainer.setVisibility(View.VISIBLE);
                    final int imageCount = gameInfoEntity.valueUrl.size();
                    int childCount = imageContainer.getChildCount();
                    // Every existing slot is hidden first, so slots left over from a longer
                    // earlier list stay hidden. For example, going from 3 URLs to 2 leaves the
                    // third view GONE.
                    for (int i = 0; i < childCount; i++) {
                        imageContainer.getChildAt(i).setVisibility(View.GONE);
                    }
                    for (int i = 0; i < imageCount; i++) {
                        final String url = gameInfoEntity.valueUrl.get(i);
                        ImageView imageView;
                        // Existing children are reused by index; new slots are created only past
                        // the current child count.
                        if (i < childCount) {
                            if (imageContainer.getChildAt(i) instanceof ImageView) {
                                imageView = (ImageView) imageContainer.getChildAt(i);
                            } else {
                                imageView = null;
                            }
                        } else {
                            // New slots have a fixed 19dp height with adjustViewBounds, so their
                            // width follows the bitmap's aspect ratio; the 1dp right margin
                            // separates them.
                            imageView = new ImageView(getContext());
                            imageView.setAdjustViewBounds(true);
                            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imageSize);
                            params.rightMargin = imageMargin;
                            imageView.setLayoutParams(params);
                            imageView.setVisibility(View.GONE);
                            imageContainer.addView(imageView);
                        }
                        final ImageView finalImageView = imageView;
                        // Each URL loads on its own, so images appear as their bitmaps arrive. A
                        // null result leaves that slot hidden.
                        ImageLoader.with2(getContext()).buildRequest(url).addListener(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object result) {
                                showBitmap((Bitmap) result);
                            }

                            public void showBitmap(Bitmap bitmap) {
                                if (bitmap != null) {
                                    finalImageView.setImageBitmap(bitmap);
                                    // New views were appended hidden when created, so they keep
                                    // their slot order and are shown when their bitmap arrives.
                                    finalImageView.setVisibility(View.VISIBLE);
                                    AppLog.debug("PartyRoomInfoDelegate", "updateCommonGameLayout addView imgUrl:" + url);
                                }
                            }
                        }).start();
                    }
                }
                if (valueTextView != null) {
                    valueTextView.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (valueTextView != null) {
                    valueTextView.setVisibility(View.VISIBLE);
                    valueTextView.setText(gameInfoEntity.valueContent);
                    // The background falls back to the title color and the text color falls back
                    // to black when parsing fails.
                    int color = ColorUtils2.parseColorOrDefault(gameInfoEntity.valueBackgroundColor, getContext().getResources().getColor(R.color.fx_pr_text_title_color));
                    valueTextView.applyStyle(color, R.color.fx_pr_corner_text_default_color);
                    valueTextView.setTextColor(ColorUtils2.parseColorOrDefault(gameInfoEntity.valueContentColor, Color.BLACK));
                }
                if (imageContainer != null) {
                    imageContainer.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Hides the whole corner area, without touching its image or text children.
     */
    public void hideValueContainer() {
        if (valueContainer != null) {
            valueContainer.setVisibility(View.GONE);
        }
    }
}
