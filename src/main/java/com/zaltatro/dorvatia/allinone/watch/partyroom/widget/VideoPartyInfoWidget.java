/*
 * A video party room's microphone seat view. It draws one seat from the entity passed to
 * bindLocation and turns taps, the mic icon and the right-hand action button into events, listener
 * callbacks or protocol requests. bindLocation stores locationInfo and the seat number as a view
 * tag, and almost every later handler reads them, so a seat should be bound before
 * refreshRightButton, showRightList or the click handlers run. Stream volume updates drive the mic
 * icon and a throttled sound-wave animation. Vote countdowns and bonus animations, and per-seat
 * game icons or text, are layered on the same views. The action popup and its adapter are created
 * lazily and then reused.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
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

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.MicRightAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PrCrownVoteDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyVoteEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrUserExtEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RightIdListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.MicVolumeEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationIndexEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRightTypeEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRightHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.RealNameChecker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.IdentityVerifyHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.VibrateHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.List;

/**
 * 视频 房麦位的控件 在这里实现点击交互
 */
public class VideoPartyInfoWidget extends BasePartyInfoWidget {
    AttributeSet attributeSet;

    /**
     * The inflate call in initViews passes this widget as the root and attaches to it, so it
     * returns the widget itself; setting this view's background styles the whole seat.
     */
    View contentView;

    View micInfoView;

    /**
     * Callbacks to the host screen. onMicSeatClick receives the tagged seat number.
     * onVideoModeChanged is given 1 for open and 0 for close, and this class always passes 0 as
     * the time. onVideoPermitted fires only after the certification status comes back as 1.
     */
    public interface VideoPartyInteractionListener {
        void onMicSeatClick(int pos);
        void onPlayMusicClick();
        void onVideoModeChanged(int mode, int time);
        void onVideoPermitted();
        void onTouchEvent(MotionEvent event);
    }

    TextView nameTextView;
    /**
     * Created on the first sound-wave playback and reused after that; it stays null when any frame
     * fails to load, so creation is tried again on the next volume update.
     */
    AnimationDrawable soundWaveAnimation;
    /**
     * A plain stored position that nothing else here reads; rights, popups and seat clicks use the
     * tag written by bindLocation instead.
     */
    private int position;
    private ImageView rightActionButton, micStatusIcon;
    private LinearLayout emptySeatLayout;
    private TextView emptySeatText;
    /**
     * The last entity given to bindLocation, including null; a userId of 0 means the seat is
     * empty.
     */
    private MicLocationInfoEntity.LocationListBean locationInfo;
    private View animView;
    private IdentityVerifyHelper identityHelper;
    private ImageView soundWaveView;
    /**
     * True between the slide-in and the delayed fade-out in showVoteAnim, so a second vote
     * animation cannot start on top of the first.
     */
    private boolean voteAnimRunning;
    /**
     * A wall-clock time in milliseconds, used to allow at most one sound-wave playback every
     * 700ms.
     */
    private long lastVolumeAnimTime;
    /**
     * Set while the sound wave replaces the mic icon, so bindLocation does not bring the icon back
     * in the middle of the animation.
     */
    private boolean isSpeaking;
    /**
     * Created on the first showRightList call and reused; refresh methods update its list only
     * while it is showing.
     */
    private PopupBuilder popupWindow;
    /**
     * Assigned only in createRightListView, which runs once because popupContentView is cached; it
     * stays null until the popup has been opened once.
     */
    private MicRightAdapter rightAdapter;
    private View popupContentView;

    private View voteContainer;
    private TextView countdownText;
    private TextView intimacyPlusText;
    private TextView blindBoxPlusText;
    private View voteAnimView;
    private TextView seatLabelText;
    private View timerView;

    private ViewGroup gameInfoContainer;
    private ViewGroup gameImageContainer;
    private FxCornerTextView gameTextView;

    private int iconSize;//麦位游戏icon大小
    private int iconMargin;//麦位游戏icon间隔

    /**
     * tagPaddingLeft pads the number and tag-name labels on the left, and tagPaddingHorizontal
     * pads both sides of a dress label.
     */
    private int tagPaddingLeft;
    private int tagPaddingHorizontal;

    /**
     * The elapsedRealtime value at the last successful video open (or close), used to work out how
     * long video stayed on.
     */
    private long lastVideoSwitchTime;

    private VideoPartyInteractionListener interactionListener;

    /**
     * Each constructor calls initViews only after super has returned, so the base class is set up
     * before children are inflated and added.
     */
    public VideoPartyInfoWidget(Context context) {
        super(context);
        initViews(null);
    }

    public VideoPartyInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public VideoPartyInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    /**
     * The elapsedRealtime of the last volume update that carried a real mic status;
     * isStreamDataInvalid treats data as stale 30 seconds after this.
     */
    private long lastStreamDataTime;
    /**
     * The last light-up status applied to animView, starting at 0; bindLocation compares against
     * it so the background and vibration change only when the status actually changes.
     */
    private int lightUpStatus;

    /**
     * Inflates the seat layout into this view, gives it a 1px stroke border, and converts the dp
     * sizes to pixels once. It then adds the overlay view, looks up every child view, sizes the
     * name and wires the mic-icon and vote-area clicks.
     */
    private void initViews(AttributeSet attrs) {
        attributeSet = attrs;
        setClickable(true);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.video_party_info_widget, this);
        Drawable bg = new DrawableBuilder().setStroke(1, getResources().getColor(
                R.color.party_mic_seat_stroke)).build();
        contentView.setBackground(bg);
        iconSize = DisplayUtils.dip2px(getContext(), 19 );
        iconMargin = DisplayUtils.dip2px(getContext(), 1);

        tagPaddingLeft = DisplayUtils.dip2px(getContext(), 4);
        tagPaddingHorizontal = DisplayUtils.dip2px(getContext(), 7);

        //光
        animView = new ImageView(getContext());
        // The overlay is added after inflation, so it is the last child, and it is sized to match
        // the parent so the light-up background covers the whole seat.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(animView, params);

        micInfoView = contentView.findViewById(R.id.party_mic_info);
        nameTextView = contentView.findViewById(R.id.party_mic_name);
        rightActionButton = contentView.findViewById(R.id.party_mic_right_action);
        micStatusIcon = contentView.findViewById(R.id.party_mic_status);
        emptySeatLayout = contentView.findViewById(R.id.party_mic_empty_layout);
        emptySeatText = contentView.findViewById(R.id.party_mic_empty_text);
        soundWaveView = contentView.findViewById(R.id.party_mic_sound_wave);
        voteContainer = contentView.findViewById(R.id.party_mic_vote_layout);
        countdownText = contentView.findViewById(R.id.party_mic_vote_text);
        seatLabelText = contentView.findViewById(R.id.party_mic_seat_label);
        timerView = contentView.findViewById(R.id.party_mic_timer);
        intimacyPlusText = contentView.findViewById(R.id.party_mic_intimacy_plus);
        blindBoxPlusText = contentView.findViewById(R.id.party_mic_blind_box_plus);
        voteAnimView = contentView.findViewById(R.id.party_mic_vote_anim);

        gameInfoContainer = contentView.findViewById(R.id.party_mic_game_layout);
        gameImageContainer = contentView.findViewById(R.id.party_mic_game_images);
        gameTextView = contentView.findViewById(R.id.party_mic_game_text);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameTextView.getLayoutParams();
        int width = DisplayUtils.getScreenWidth(getContext());
        // Name width is one third of the screen width minus 45dp. For example, a 1080px screen at
        // density 3 gives 360 − 135 = 225px. The cast requires the name view to sit in a
        // RelativeLayout.
        layoutParams.width = width / 3 - DisplayUtils.dip2px(getContext(), 45);


        nameTextView.setLayoutParams(layoutParams);
        Drawable bg2 = new DrawableBuilder().setSolidColor(getResources().getColor(R.color.party_mic_label_bg)).setCornerRadius(DisplayUtils.dip2px(getContext(), 4)).build();
        voteContainer.setBackgroundDrawable(bg2);

        // Only the mic status icon toggles the mic; taps elsewhere on the seat go through the
        // gesture detector set in setInteractionListener.
        micStatusIcon.setOnClickListener(micClickListener);
        // Opens the vote ranking page in a web dialog. The address comes from remote config, with
        // a fixed fallback when the value is empty. Five query parameters are added, and the
        // result is posted as an event for whoever shows common web dialogs.
        voteContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no bound seat there is no kugouId to put in the address, so the click is
                // ignored.
                if (locationInfo == null) {
                    return;
                }
                String url = FxConfigManager.getInstance().getConfigValue(
                        new FxConfigKey("html.mfanxing.cterm_party_room_m_views_rank"));
                if (TextUtils.isEmpty(url)) {
                    url = "https://party.example/cterm/party_room/m/views/rank.html";
                }
                // The addParams calls nest from the inside out, so roomType is appended first and
                // crownId last. The seat user's kugouId and the static crown id are turned into
                // strings by concatenating them with an empty string.
                String finalUrl = WebDialogParams.addParams(WebDialogParams.addParams(WebDialogParams.addParams(WebDialogParams.addParams(WebDialogParams.addParams(url, "roomType", "multiVideo"),
                        "roomId", LiveRoomInOneStaticCache.getRoomIdString()), "kugouId", locationInfo.getKugouId() + ""), "version", String.valueOf(AppFacade.getVersionCode())), "crownId", PrCrownVoteDelegate.crownId + "");

                WebDialogParams params = WebDialogParams.parseParamsByUrl(finalUrl, false);
                // display is set to 1 on the parsed params before posting; the receiver decides
                // what that value means.
                params.display = 1;
                EventBus2.getDefault().post(new GetCommonWebUrlEvent(finalUrl, params));
            }
        });
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    /**
     * Returns the seat number that bindLocation stored as a tag, or 1 when no seat has been bound
     * yet. Rights lists, requests, statistics and seat-click callbacks all use this number.
     */
    public int getTagPosition() {
        Object position = getTag(R.string.party_mic_position_tag);
        return position == null ? 1 : (int) position;
    }

    /**
     * Stores the listener and replaces this view's touch handling. A GestureDetector turns a
     * single tap into onMicSeatClick with the tagged seat number, and every raw event is also
     * forwarded unchanged. Calling this again replaces both the detector and the listener.
     */
    public void setInteractionListener(VideoPartyInteractionListener listener) {
        interactionListener = listener;
        GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                listener.onMicSeatClick(getTagPosition());
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                listener.onTouchEvent(event);
                // Returning true consumes every event, so this view's own click handling never
                // runs; taps reach the host only through the detector above.
                return true;
            }
        });
    }

    /**
     * Renders one seat. A null bean is stored, but the views are left as they were. A userId of 0
     * draws the empty-seat state. Otherwise it draws the name, the mic icon, the light-up state
     * and a dress or number label. A custom tag name is then applied last in either case.
     * forceRefresh makes the bean drive the mic icon and suppresses vibration.
     */
    public void bindLocation(MicLocationInfoEntity.LocationListBean bean, int pos, boolean forceRefresh) {
        locationInfo = bean;
        if (bean == null) {
            return;
        }
        // The seat number is kept as a tag so later clicks and rights lookups use the seat this
        // view currently shows.
        setTag(R.string.party_mic_position_tag, pos);

        if (bean.getUserId() == 0) {
            nameTextView.setVisibility(GONE);
            rightActionButton.setVisibility(GONE);
            micStatusIcon.setVisibility(GONE);
            emptySeatLayout.setVisibility(VISIBLE);
            voteContainer.setVisibility(GONE);
            intimacyPlusText.setVisibility(GONE);
            blindBoxPlusText.setVisibility(GONE);
            // Shows the hint string when the red-packet coin entrance is shown, and otherwise the
            // numbered empty text formatted with pos.
            String string = LiveRoomInOneStaticCache.isRedPacketCoinEntranceShown() ? getResources().getString(R.string.party_mic_empty_hint) : getResources().getString(R.string.party_mic_empty_number, pos);
            emptySeatText.setText(string);
            // The open rights popup belonged to the user who just left, so it is dismissed.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Resetting to 0 means the next occupant's bind compares against a clean state and
            // applies its own light-up background.
            if (lightUpStatus > 0) {
                lightUpStatus = 0;
                animView.setBackgroundResource(R.color.party_mic_seat_bg);
            }
            seatLabelText.setText("");
            seatLabelText.setBackground(null);
            seatLabelText.setVisibility(GONE);
            gameInfoContainer.setVisibility(GONE);
        } else {
            emptySeatLayout.setVisibility(GONE);

            nameTextView.setVisibility(VISIBLE);
            rightActionButton.setVisibility(VISIBLE);
            // While the sound wave is playing it takes the icon's place; the delayed runnable in
            // onVolumeChanged brings the icon back.
            if (!isSpeaking) {
                micStatusIcon.setVisibility(VISIBLE);
            }

            nameTextView.setText(bean.getUserName());

            // The bean drives the icon when the refresh is forced, when stream status is not in
            // use, or when stream data is older than 30s. For example, data from 40s ago is stale,
            // so the bean wins. Otherwise onVolumeChanged owns the icon.
            if (forceRefresh || !PartyRoomHelper2.isUseStreamStatus() || isStreamDataInvalid()) {
                updateMicIcon(bean);
            }

            // The change test uses the raw light-up status, while isLightUp picks the drawable.
            // Vibration runs only for live updates, not forced refreshes, and the new status is
            // cached afterwards.
            if (bean.getLightUpStatus() != lightUpStatus) {
                if (bean.isLightUp()) {
                    animView.setBackgroundResource(R.drawable.party_mic_seat_light_up);
                    //震动
                    if (!forceRefresh)
                        VibrateHelper.vibrate(getContext(), true);
                } else {
                    animView.setBackgroundResource(R.color.party_mic_seat_bg);
                    if (!forceRefresh)
                        VibrateHelper.vibrate(getContext(), false);
                }
                lightUpStatus = bean.getLightUpStatus();
            }

            // Decoration data is looked up by seat and kugouId. When a new dress can be shown, the
            // first dress tag is drawn, either as the version-five style or as an image. If
            // neither applies, the label stays visible with whatever text and background it
            // already had.
            PrUserExtEntity entity = PartyRoomHelper2.getUserExt(bean.getLocation(), bean.getKugouId());
            if (entity != null && entity.canShowNewDress()) {
                seatLabelText.setTextColor(getResources().getColor(R.color.party_mic_tag_text));
                PartyRoomListEntity.PartyRoomTagEntity tagEntity = entity.getDressListForFirst();
                if (tagEntity != null && tagEntity.isShowVersionFiveTag()) {
                    PartyRoomHelper.showVersionFiveTag(seatLabelText, tagEntity, PartyRoomHelper.createTagOptions("PartyRoomWidget"));
                } else if (tagEntity != null && tagEntity.isShowTagImage()) {
                    PartyRoomHelper.showTagImage(seatLabelText, tagEntity, PartyRoomHelper.createTagOptions("PartyRoomWidget"), null);
                }
                seatLabelText.setPadding(tagPaddingHorizontal, 0, tagPaddingHorizontal, 0);
                seatLabelText.setVisibility(VISIBLE);
            } else {
                // 设置编号标签
                String pos2 = pos + "号";
                if (PartyRoomHelper2.getHostPosition() == pos) {
                    pos2 = "主持";
                }
                seatLabelText.setText(pos2);
                Drawable dra = new DrawableBuilder().setSolidColor(getResources().getColor(R.color.party_mic_label_bg)).setCornerRadii(0, 0, DisplayUtils.dip2px(getContext(), 5), 0).build();
                seatLabelText.setBackground(dra);
                seatLabelText.setTextColor(getResources().getColor(R.color.party_mic_number_text));
                seatLabelText.setPadding(tagPaddingLeft, 0, DisplayUtils.dip2px(getContext(), 5), 0);
                seatLabelText.setVisibility(VISIBLE);
            }
            // The vote area is only hidden here; showing it is left to setVoteVisible callers.
            if (!PartyRoomHelper2.isVoteEnabled()) {
                setVoteVisible(false);
            }
        }

        // Runs after both branches, so a non-empty tag name overrides the dress or number label on
        // occupied and empty seats alike. An empty seat's label, hidden a few steps earlier,
        // becomes visible again. The tag colour falls back to the default when it cannot be
        // parsed.
        if (!TextUtils.isEmpty(bean.getTagName()) && !LiveRoomInOneStaticCache.isRedPacketCoinEntranceShown()) {
            int defaultColor = getResources().getColor(R.color.party_mic_tag_default_bg);
            Drawable dra = new DrawableBuilder().setSolidColor(ColorUtils2.parseColorOrDefault(bean.getTagColor(), defaultColor)).setCornerRadii(0, 0, DisplayUtils.dip2px(getContext(), 5), 0).build();
            seatLabelText.setBackground(dra);
            seatLabelText.setTextColor(getResources().getColor(R.color.party_mic_tag_name_text));
            seatLabelText.setPadding(tagPaddingLeft, 0, DisplayUtils.dip2px(getContext(), 5), 0);
            seatLabelText.setVisibility(VISIBLE);
            seatLabelText.setText(bean.getTagName());
        }
    }

    /**
     * When the user is not pushing a stream (liveStatus 0), other viewers see the disabled icon.
     * The user's own seat makes the icon INVISIBLE, so it keeps its layout space. While streaming,
     * micStatus 0 shows the idle icon and any other value shows the active one.
     */
    public void updateMicIcon(MicLocationInfoEntity.LocationListBean bean) {
        if (bean.getLiveStatus() == 0) {//主播未推流
            if (bean.getUserId() != GlobalUser.getUserId()) {
                micStatusIcon.setVisibility(VISIBLE);
                micStatusIcon.setBackgroundResource(R.drawable.party_mic_status_disabled);
            } else {
                micStatusIcon.setVisibility(INVISIBLE);
            }
        } else {//主播推流
            micStatusIcon.setVisibility(VISIBLE);
            if (bean.getMicStatus() == 0) {
                micStatusIcon.setBackgroundResource(R.drawable.party_mic_status_idle);
            } else {
                micStatusIcon.setBackgroundResource(R.drawable.party_mic_status_active);
            }
        }
    }

    /**
     * Switches only the icon image, never its visibility. When open, it reads the mic status of
     * the bound locationInfo, so bindLocation must have stored a non-null bean first.
     */
    public void updateMicStatusIcon(boolean isOpen) {
        if (isOpen) {
            if (locationInfo.getMicStatus() == 0) {
                micStatusIcon.setBackgroundResource(R.drawable.party_mic_status_idle);
            } else {
                micStatusIcon.setBackgroundResource(R.drawable.party_mic_status_active);
            }
        } else {
            micStatusIcon.setBackgroundResource(R.drawable.party_mic_status_disabled);
        }
    }

    /**
     * Decides whether the action button shows and which rights type its popup uses: 2 for the
     * user's own seat, 1 or 4 for other lists. An open popup gets the fresh list straight away.
     */
    public void refreshRightButton(boolean isForceRefresh) {
        int type = 1;
        // With any red-packet entrance shown, the coin entrance allows lists on occupied seats.
        // The other entrance allows only the user's own seat, with type 2.
        if (LiveRoomInOneStaticCache.isAnyRedPacketEntranceShown()) {
            if (LiveRoomInOneStaticCache.isRedPacketCoinEntranceShown()) {
                if (locationInfo == null || locationInfo.getKugouId() == 0) {
                    rightActionButton.setVisibility(View.GONE);
                } else {
                    if (isForceRefresh) {
                        // A forced refresh gives type 2 on the user's own seat and 1 on others.
                        // Without force, another user's seat gets −1, which builds no list and
                        // hides the button.
                        type = locationInfo.getKugouId() == GlobalUser.getKugouId() ? 2 : 1;
                    } else {
                        if (locationInfo.getKugouId() != GlobalUser.getKugouId()) {
                            type = -1;
                        } else {
                            type = 2;
                        }
                    }
                    List<RightIdListEntity> data = null;
                    // A type of −1 skips building, leaving data null, so the button is hidden.
                    if (type > 0)
                        data = MicRightHelper.buildRightEntities(getTagPosition(), type);
                    if (data == null || data.isEmpty()) {
                        rightActionButton.setVisibility(View.GONE);
                    } else {
                        rightActionButton.setVisibility(VISIBLE);
                        // The anonymous listener can only capture an effectively final variable,
                        // so type is copied before the click handler is created.
                        int finalType = type;
                        rightActionButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showRightPopup(finalType);
                            }
                        });
                        if (popupWindow != null && popupWindow.isShowing()) {
                            if (rightAdapter != null)
                                rightAdapter.setData(data);
                        }
                    }
                }
            } else {
                if (locationInfo == null || locationInfo.getKugouId() == 0 || locationInfo.getKugouId() != GlobalUser.getKugouId()) {
                    rightActionButton.setVisibility(View.GONE);
                } else {
                    List<RightIdListEntity> data = MicRightHelper.buildRightEntities(getTagPosition(), 2);
                    if (data == null || data.isEmpty()) {
                        rightActionButton.setVisibility(View.GONE);
                    } else {
                        rightActionButton.setVisibility(VISIBLE);
                        rightActionButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showRightPopup(2);
                            }
                        });
                        if (popupWindow != null && popupWindow.isShowing()) {
                            if (rightAdapter != null)
                                rightAdapter.setData(data);
                        }
                    }
                }
            }
        } else {
            // No red-packet entrance, forced refresh, and another user's occupied seat: the button
            // is shown with type 1 without checking the list. An empty list is handled later,
            // because showRightList returns without showing anything.
            if (isForceRefresh && locationInfo != null && locationInfo.getKugouId() != 0 && locationInfo.getKugouId() != GlobalUser.getKugouId()) {
                rightActionButton.setVisibility(VISIBLE);
                rightActionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRightPopup(1);
                    }
                });
                if (popupWindow != null && popupWindow.isShowing() && rightAdapter != null) {
                    List<RightIdListEntity> data = MicRightHelper.buildRightEntities(getTagPosition(), 1);
                    rightAdapter.setData(data);
                }
                return;
            }

            // When the refresh is neither forced nor backed by manage rights, the button's
            // visibility is left unchanged.
            if (isForceRefresh || PartyRoomHelper2.hasManageRight()) {
                List<RightIdListEntity> data = MicRightHelper.buildRightEntities(getTagPosition(), 4);
                if (data == null || data.isEmpty()) {
                    rightActionButton.setVisibility(View.GONE);
                } else {
                    rightActionButton.setVisibility(VISIBLE);
                    rightActionButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRightPopup(4);
                        }
                    });
                    if (popupWindow != null && popupWindow.isShowing()) {
                        if (rightAdapter != null)
                            rightAdapter.setData(data);
                    }
                }
            }
        }
    }

    /**
     * Opens the rights popup at the action button for the tagged seat; a selected entity's right
     * id goes to onMicRightSelected, and a null entity is ignored.
     */
    private void showRightPopup(int type1) {
        showRightList(getContext(), rightActionButton, getTagPosition(), type1, new MicRightHelper.RightIdListListener() {
            @Override
            public void onRightIdSelected(RightIdListEntity bean) {
                if (bean != null) {
                    onMicRightSelected(bean.getRightId());
                }
            }
        });
    }

    /**
     * Same pattern as the forced other-user case in refreshRightButton, but with rights type 3.
     * When not forced, or on an empty or own seat, nothing changes.
     */
    public void refreshSpecialButton(boolean isForceRefresh) {
        if (isForceRefresh && locationInfo != null && locationInfo.getKugouId() != 0 && locationInfo.getKugouId() != GlobalUser.getKugouId()) {
            rightActionButton.setVisibility(VISIBLE);
            rightActionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRightPopup(3);
                }
            });
            if (popupWindow != null && popupWindow.isShowing() && rightAdapter != null) {
                List<RightIdListEntity> data = MicRightHelper.buildRightEntities(getTagPosition(), 3);
                rightAdapter.setData(data);
            }
        }
    }

    /**
     * Runs local checks in order before any request. Spotlight-open and kick-down are blocked with
     * a toast when their feature switch is off. Set-tag and play-song are handled locally and
     * return. Opening video goes to the permission flow instead of a request. Everything else,
     * including closing video, updates spotlight state and is sent to the server.
     */
    private void onMicRightSelected(int rightId) {
        if (MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == rightId && !FeatureSwitchHelper.INSTANCE.isEnabled("spotLight")) {
            FxToast.show(getContext(), "游戏期间无法打开聚光", 1);
            return;
        }

        if (MicRightTypeEnum.KICK_USER_DOWN_MIC.getCode() == rightId && !FeatureSwitchHelper.INSTANCE.isEnabled("upDownMic")) {
            FxToast.show(getContext(), "游戏期间无法抱下麦", 1);
            return;
        }

        if (MicRightTypeEnum.SET_TAG.getCode() == rightId) {
            EventBus2.getDefault().post(new PrMicLocationIndexEvent(locationInfo, rightId));
            return;
        }

        if (MicRightTypeEnum.PLAY_SONG.getCode() == rightId) {
            // The first click sets a persistent flag and redraws the list; once the flag is true,
            // later clicks skip this.
            if (!SpUtils.getBoolean(getContext(), "pr_is_had_click_play_song", false)) {
                SpUtils.put(getContext(), "pr_is_had_click_play_song", true);
                rightAdapter.notifyDataSetChanged();
            }
            StatisticsEvents.onEvent(getContext(), StatisticsEvents.partyHostFuncPlaySongClick);
            // The play-song statistic is logged even when the user is not on the mic and the
            // action is refused.
            if (!PartyRoomHelper2.isOnMic()) {
                FxToast.show(getContext(), "非上麦用户不能播歌", 1);
                return;
            }
            if (interactionListener != null)
                interactionListener.onPlayMusicClick();
            return;
        }

        if (rightId == MicRightTypeEnum.OPEN_VIDEO.getCode() || rightId == MicRightTypeEnum.CLOSE_VIDEO.getCode()) {
            if (!SpUtils.getBoolean(getContext(), "pr_is_had_click_open_video", false)) {
                SpUtils.put(getContext(), "pr_is_had_click_open_video", true);
                rightAdapter.notifyDataSetChanged();
            }
            // Open video returns after checkVideoPermission, so only close video continues on to
            // the server request.
            if (MicRightTypeEnum.OPEN_VIDEO.getCode() == rightId) {
                if (!FeatureSwitchHelper.INSTANCE.isEnabled("video")) {
                    FxToast.show(getContext(), "游戏期间无法开启视频", 1);
                    return;
                }
                checkVideoPermission();
                return;
            }
        }

        // Applied before the request so the spotlight shows at once; the failure callbacks below
        // undo it. It also logs the spotlight click statistic for every right that reaches this
        // point.
        handleSpotLight(rightId);

        // Sends the right id, the bound seat user's kugouId, the tagged seat number and the room
        // id.
        PartyProtocolFactory.getProtocol().requestMicRight(
                rightId,
                locationInfo.getKugouId(),
                getTagPosition(),
                LiveRoomInOneStaticCache.getRoomId3(), new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Success shows a toast that depends on the right id. Closing another
                        // user's mic and kicking a user down also log a statistic with room, seat
                        // and kugouId. Rights not listed here succeed silently.
                        if (MicRightTypeEnum.CLOSE_MIC.getCode() == rightId) {
                            FxToast.show(getContext(), "成功闭麦", 1);
                        } else if (MicRightTypeEnum.OPEN_MIC.getCode() == rightId) {
                            FxToast.show(getContext(), "成功开麦", 1);
                        } else if (MicRightTypeEnum.DOWN_MIC.getCode() == rightId) {
                            FxToast.show(getContext(), "你已下麦", 1);
                        } else if (MicRightTypeEnum.CLOSE_USER_MIC.getCode() == rightId) {
                            FxToast.show(getContext(), "成功闭麦", 1);
                            StatisticsEvents.onEvent(getContext(), "fx_party_host_micpthoto_silence_click",
                                    String.valueOf(LiveRoomInOneStaticCache.getRoomId3()),
                                    String.valueOf(getTagPosition()),
                                    String.valueOf(locationInfo.getKugouId()));
                        } else if (MicRightTypeEnum.KICK_USER_DOWN_MIC.getCode() == rightId) {
                            FxToast.show(getContext(), "成功抱下麦", 1);
                            StatisticsEvents.onEvent(getContext(), "fx_party_host_micpthoto_remove_click",
                                    String.valueOf(LiveRoomInOneStaticCache.getRoomId3()),
                                    String.valueOf(getTagPosition()),
                                    String.valueOf(locationInfo.getKugouId()));
                        } else if (MicRightTypeEnum.ALL_CLOSE_MIC.getCode() == rightId) {
                            FxToast.show(getContext(), "成功全部闭麦", 1);
                        } else if (MicRightTypeEnum.OPEN_VIDEO.getCode() == rightId ||
                                MicRightTypeEnum.CLOSE_VIDEO.getCode() == rightId) {
                            // Open maps to mode 1 and close to mode 0. The listener is told first,
                            // then the toast shows, then the duration is reported.
                            int videoMode = MicRightTypeEnum.OPEN_VIDEO.getCode() == rightId ? 1 : 0;
                            if (interactionListener != null) {
                                interactionListener.onVideoModeChanged(videoMode, 0);
                            }
                            String msg = MicRightTypeEnum.OPEN_VIDEO.getCode() == rightId ? "已开启视频模式" : "已关闭视频模式";
                            FxToast.showCustom(getContext(), msg, 1);
                            reportVideoDuration(videoMode);
                        }

                    }

                    @Override
                    public void onFail(Integer errorType, String errorMessage) {
                        // Shows the server's message, or a default retry text when the message is
                        // empty.
                        FxToast.show(getContext(), TextUtils.isEmpty(errorMessage) ? "请求失败，请稍后重试" : errorMessage,
                                1);
                        if (MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == rightId
                                || MicRightTypeEnum.SPOT_LIGHT_CLOSE.getCode() == rightId) {
                            // Reverts the optimistic spotlight change by applying the opposite
                            // code. For example, open sets the local status to 1, the request
                            // fails, handleSpotLight runs with the close code, and the status
                            // returns to 0; the revert also logs an "off" statistic.
                            int error_type = MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == rightId ? MicRightTypeEnum.SPOT_LIGHT_CLOSE.getCode() : MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode();
                            handleSpotLight(error_type);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error reverts the spotlight the same way but shows no toast.
                        if (MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == rightId
                                || MicRightTypeEnum.SPOT_LIGHT_CLOSE.getCode() == rightId) {
                            int error_type = MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == rightId ? MicRightTypeEnum.SPOT_LIGHT_CLOSE.getCode() : MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode();
                            handleSpotLight(error_type);
                        }
                    }
                });
    }

    /**
     * Opening records the start time and logs success. Closing logs the whole seconds since the
     * last switch, then resets the start. For example, opened at 10,000ms and closed at 75,500ms
     * gives 65,500ms, which integer division turns into 65. With no recorded open, the start is 0,
     * so the duration counts from the elapsedRealtime origin.
     */
    private void reportVideoDuration(int videoMode) {
        if (videoMode == 1) {
            lastVideoSwitchTime = SystemClock.elapsedRealtime();
            StatisticsEvents.onEvent(getContext(), StatisticsEvents.partyMicOpenVideoSuccess);
        } else {
            long duration = SystemClock.elapsedRealtime() - lastVideoSwitchTime;
            lastVideoSwitchTime = SystemClock.elapsedRealtime();
            StatisticsEvents.onEvent(getContext(), StatisticsEvents.partyMicShowVideoSuccess,
                    LiveRoomInOneStaticCache.getRoomIdString(), String.valueOf(duration / 1000));
        }
    }

    /**
     * If the user's own seat already has video status 1, it only redraws the list. Otherwise a
     * real-name check runs on the top activity. On success it asks for the certification status. A
     * status of 1 permits video; anything else starts ID-card verification or the real-name
     * dialog, depending on the factory flag. Empty responses, failures and network errors are
     * dropped silently.
     */
    private void checkVideoPermission() {
        MicLocationInfoEntity.LocationListBean locationListBean = PartyRoomHelper2.getMyLocation();
        if (locationListBean != null && locationListBean.getVideoStatus() == 1) {
            if (rightAdapter != null) {
                rightAdapter.notifyDataSetChanged();
            }
            return;
        }

        RealNameChecker.check(DorvatiaRouter.getTopActivity(), new RealNameChecker.Callback() {
            @Override
            public void onPass() {
                PartyProtocolFactory.getProtocol().requestCertificationStatus(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            // Any value other than 1, including a missing key turned into a
                            // default, is treated as not certified.
                            int certificationStatus = JsonUtils.getInt(data, "certificationStatus");
                            if (certificationStatus == 1) {
                                if (interactionListener != null) {
                                    interactionListener.onVideoPermitted();
                                }
                            } else {
                                if (FactoryProvider.isIdCardVerifyEnabled()) {
                                    showIdentityVerify();
                                } else {
                                    showRealNameDialog();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer errorType, String errorMessage) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                }, DorvatiaRouter.getTopActivity().getClass());
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * A confirm dialog whose OK button dismisses it and opens the auth page with fixed arguments;
     * Cancel runs no code of its own here.
     */
    private void showRealNameDialog() {
        DialogUtils2.showConfirmDialog(getContext(), "", "视频连麦需进行实名认证，您的实名信息将保密", "实名认证", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                DorvatiaRouter.openAuth(getContext(), 0, false, 1,
                        "", "starMicLink");
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * When the ID-card page is enabled, it asks for permission type 3 on the top activity, then
     * opens the account verification page, or shows a toast if permission is denied. Otherwise a
     * confirm dialog starts IdentityVerifyHelper, which is created on the first OK and reused.
     */
    public void showIdentityVerify() {
        if (FAConstant.isIdCardPageEnabled()) {
            PermissionHelper.requestPermissionType3(
                    DorvatiaRouter.getTopActivity(), new PermissionAdapter.PermissionCallback() {

                        @Override
                        public void onAccept() {
                            DorvatiaRouter.showBrowserPage(getContext(),
                                    "https://account.example/apps/accountmanager/dist/index.html?type=idcard&from=fx");
                        }

                        @Override
                        public void onReject() {
                            FxToast.show(getContext(),
                                    getContext().getString(R.string.party_permission_denied_tip), 1);
                        }
                    });

        } else {
            DialogUtils2.showConfirmDialog(getContext(), "", getContext().getString(R.string.party_identity_verify_tip), "确定", "取消",
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface d) {
                            d.dismiss();
                            if (identityHelper == null) {
                                identityHelper = new IdentityVerifyHelper();
                            }
                            identityHelper.startVerify(DorvatiaRouter.getTopActivity());
                        }

                        @Override
                        public void onCancelClick(DialogInterface d) {
                            d.dismiss();
                        }
                    });
        }

    }

    /**
     * 聚光开关时先更新本地麦位的聚光状态，并上报聚光点击统计
     */
    private void handleSpotLight(int rightId) {
        // Only the two spotlight codes touch local state: index 2 of updateLocationStatus for this
        // seat, followed by a broadcast of the whole mic info so other views can redraw.
        if (MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == rightId || MicRightTypeEnum.SPOT_LIGHT_CLOSE.getCode() == rightId) {
            int status = MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == rightId ? 1 : 0;
            updateLocationStatus(2, getTagPosition(), status);
            EventBus2.getDefault().post(new PrMicLocationInfoEvent(PartyRoomHelper2.getMicLocationInfo()));
        }
        String roomId = LiveRoomInOneStaticCache.getRoomIdString();
        // "on" is reported only for the open code; any other right id, including non-spotlight
        // rights passed in by onMicRightSelected, reports "off".
        String stat = MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == rightId ? "on" : "off";
        StatisticsEvents.onEvent(rightActionButton.getContext(),
                "fx_party_host_micpthoto_light_click",
                roomId,
                String.valueOf(getTagPosition()),
                stat);
    }

    /**
     * 更新locationList的状态 0为麦克风状态，1为氛围灯状态，2为聚光状态
     */
    public void updateLocationStatus(int statusPosition, int pos, int status) {
        // pos is 1-based, so seat 3 maps to list index 2; a pos outside 1 to the list size throws
        // from get. The bean is changed in place, and the list and info are written back to the
        // helper. An unknown statusPosition changes nothing but still writes back.
        List<MicLocationInfoEntity.LocationListBean> locations = PartyRoomHelper2.getMicLocationInfo().getLocationList();
        MicLocationInfoEntity.LocationListBean locationListBean = locations.get(pos - 1);
        if (statusPosition == 0) {
            locationListBean.setMicStatus(status);
        } else if (statusPosition == 1) {
            locationListBean.setLightUpStatus(status);
        } else if (statusPosition == 2) {
            locationListBean.setSpotLightStatus(status);
        }
        locations.set(pos - 1, locationListBean);
        MicLocationInfoEntity info = PartyRoomHelper2.getMicLocationInfo();
        info.setLocationList(locations);
        PartyRoomHelper2.setMicLocationInfo(info);
    }


    /**
     * Safe to call before any popup exists; it does nothing then.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private boolean isStreamDataInvalid() {
        // Stale when more than 30,000ms have passed. For example, now 100,000 and last 65,000
        // gives 35,000, which is stale. Before the first stream update the last time is 0.
        boolean invalidate = SystemClock.elapsedRealtime() - lastStreamDataTime > 30 * 1000;
        AppLog.verboseFormat("PartyInfoWidget", "isStreamDataInValid = %s", invalidate);
        return invalidate;
    }

    /**
     * Handles one stream volume sample for this seat. Samples are ignored when no seat is bound or
     * the seat is empty. A mic status of −1, or the stream-status switch being off, falls back to
     * the bound bean and records that stream status is not in use. Otherwise the sample's statuses
     * are used, its time is recorded and the icon is updated from it. A user who is not streaming,
     * or whose mic is off, gets no wave.
     */
    public void onVolumeChanged(MicLocationInfoEntity.LocationListBean location) {
        if (location == null || locationInfo == null || locationInfo.getUserId() == 0) {
            return;
        }

        int liveStatus;
        int micStatus;
        //流数据更新使用推流状态
        if (location.getMicStatus() == -1 || !FAConstant.isStreamMicStatusEnabled()) {
            liveStatus = locationInfo.getLiveStatus();
            micStatus = locationInfo.getMicStatus();
            PartyRoomHelper2.setUseStreamStatus(false);
        } else {
            lastStreamDataTime = SystemClock.elapsedRealtime();
            liveStatus = location.getLiveStatus();
            micStatus = location.getMicStatus();
            PartyRoomHelper2.setUseStreamStatus(true);
            updateMicIcon(location);
        }

        if (liveStatus == 0) {
            return;
        }

        if (micStatus == 0) {
            return;
        }

        // The wave starts only for non-zero volume at least 700ms after the last start. For
        // example, last start 1,000 and now 1,650 means skip; now 1,700 means play.
        if (location.getmVolume() != 0 && (System.currentTimeMillis() - lastVolumeAnimTime) >= 700) {//动画间隔至少700ms
            soundWaveView.setVisibility(View.VISIBLE);
            micStatusIcon.setVisibility(View.GONE);
            lastVolumeAnimTime = System.currentTimeMillis();
            if (soundWaveAnimation == null) {
                soundWaveAnimation = createSoundWaveAnimation();
            }

            if (soundWaveAnimation != null) {
                soundWaveView.setImageDrawable(soundWaveAnimation);
                soundWaveAnimation.start();
                isSpeaking = true;
                // Six 100ms frames last 600ms. The wave is hidden and the mic icon restored on an
                // occupied seat after 700ms, which also clears isSpeaking for bindLocation.
                soundWaveView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundWaveAnimation.stop();
                        soundWaveView.setVisibility(View.GONE);
                        if (locationInfo != null && locationInfo.getUserId() != 0) {
                            micStatusIcon.setVisibility(View.VISIBLE);
                        }
                        isSpeaking = false;
                    }
                }, 700);
            } else {
                // Without frames the wave stays hidden, but lastVolumeAnimTime has already moved
                // forward and the icon was hidden a few steps earlier.
                soundWaveView.setVisibility(View.GONE);
            }

            //广播说话音量
            if (location.getKugouId() > 0) {
                EventBus2.getDefault().post(new MicVolumeEvent(location.getmVolume(), location.getKugouId()));
            }
        }

    }

    /**
     * Builds a six-frame animation at 100ms per frame from skin drawables numbered 01 to 06 with
     * two-digit padding. A missing frame logs an error and returns null, and an exception also
     * ends with null.
     */
    private AnimationDrawable createSoundWaveAnimation() {
        AnimationDrawable drawable = null;
        try {
            AnimationDrawable frames = new AnimationDrawable();
            SkinResourceManager resManager = SkinResourceManager.getInstance(getContext());
            for (int i = 1; i < 7; i++) {
                Drawable over = resManager.getDrawable(String.format("fa_partyroom_an_soundwave_%02d", i));
                if (over == null) {
                    AppLog.error("mic", "资源加载失败");
                    return null;
                }
                frames.addFrame(over, 100);
            }
            drawable = frames;

        } catch (Exception e) {
        }
        return drawable;
    }

    /**
     * Builds the rights list for the seat and type; an empty list shows nothing. The content view
     * is created once, with a listener that dismisses the popup before forwarding. Later calls
     * only replace the adapter data, so the first listener stays wired in. The popup wraps its
     * content, takes focus, closes on an outside touch, and shows 45dp to the left and 2dp below
     * the anchor offsets.
     */
    public void showRightList(Context context, View anchorView, int pos, int rightType,
                              final MicRightHelper.RightIdListListener listener) {
        List<RightIdListEntity> entities = MicRightHelper.buildRightEntities(pos, rightType);
        if (entities == null || entities.size() == 0) {
            return;
        }

        if (popupWindow == null) {
            popupWindow = PopupBuilder.create();
        }

        if (popupContentView == null) {
            popupContentView = createRightListView(context, entities, new MicRightHelper.RightIdListListener() {
                @Override
                public void onRightIdSelected(RightIdListEntity bean) {
                    popupWindow.dismiss();
                    listener.onRightIdSelected(bean);
                }
            });
        } else {
            rightAdapter.setData(entities);
        }
        popupWindow.setContentView(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).setFocusable(true)
                .setOutsideTouchable(true).apply();

        int offsetY = DisplayUtils.dip2px(context, 2);
        int offsetX = -DisplayUtils.dip2px(context, 45);
        popupWindow.showAtAnchorView(anchorView, 2, 3, offsetX, offsetY);
    }

    /**
     * Inflates the list without a parent, uses a vertical LinearLayoutManager with 12dp item
     * spacing, and stores a new adapter in rightAdapter, replacing any earlier one.
     */
    public View createRightListView(Context context, List<RightIdListEntity> entities, final MicRightHelper.RightIdListListener listener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.party_mic_right_list, null, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.party_mic_right_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new MicRightHelper.ItemSpacingDecoration(DisplayUtils.dip2px(context, 12)));
        rightAdapter = new MicRightAdapter(listener);
        recyclerView.setAdapter(rightAdapter);
        rightAdapter.setData(entities);
        return rootView;
    }

    /**
     * 设置投票倒计时
     */
    public void setCountdown(long time) {
        // The time is shown as a plain number with no formatting, so 15 shows as "15".
        if (voteContainer != null && countdownText != null) {
            countdownText.setText(String.valueOf(time));
        }
    }

    public void showVoteAnim(PartyVoteEntity partyVoteEntity) {
        // Both bonus texts are updated before the guard: the intimacy one first, then the
        // blind-box one, which is always called because it sits left of the ||. If nothing is
        // shown, or an animation is already running, no slide starts. The texts are hidden 800ms
        // after the slide begins, while the fade-out runs.
        boolean anim = showIntimacyPlusAnim(partyVoteEntity);
        anim = showBlindBoxPlusAnim(partyVoteEntity) || anim;
        if (!anim || voteAnimRunning) {
            return;
        }
        voteAnimRunning = true;
        slideInView(voteAnimView);
        voteAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
                voteAnimRunning = false;

                fadeOutView(voteAnimView);
                intimacyPlusText.setVisibility(GONE);
                blindBoxPlusText.setVisibility(GONE);
            }
        }, 800);
    }

    /**
     * 显示盲盒加成动画
     */
    private boolean showBlindBoxPlusAnim(PartyVoteEntity partyVoteEntity) {
        // A ratio of 0 or less, or a missing view, shows nothing. For example, a ratio of 20 gives
        // "盲盒+20%". The formatted text is never empty, so any call that reaches the format shows
        // it.
        if (partyVoteEntity == null) {
            return false;
        }

        int blindBoxVotesAddRatio = partyVoteEntity.blindBoxVotesAddRatio;
        if (blindBoxVotesAddRatio <= 0 ||
                voteAnimView == null
                || voteContainer == null
                || blindBoxPlusText == null
                || countdownText == null) {
            return false;
        }

        AppLog.debug("PartyInfoWidget", "showBlindBoxPlusAnim blindBoxVotesAddRatio：" + blindBoxVotesAddRatio);
        String text;
        text = String.format("盲盒+%s%s", blindBoxVotesAddRatio, "%");
        blindBoxPlusText.setText(text);
        boolean show = !TextUtils.isEmpty(text);
        blindBoxPlusText.setVisibility(show ? VISIBLE : GONE);
        return show;
    }

    /**
     * 显示CP/密友加成动画
     *
     * @return 是否显示了CP/密友的动画
     */
    private boolean showIntimacyPlusAnim(PartyVoteEntity partyVoteEntity) {
        // relationFirstId −1 means no relation, 0 gives the CP text and 100 gives the 密友 text. Any
        // other value leaves the text empty, hides it and returns false. For example, 0 with a
        // ratio of 10 gives "CP+10%".
        if (partyVoteEntity == null) {
            return false;
        }

        int r = partyVoteEntity.relationFirstId;
        int crownVotesAddRatio = partyVoteEntity.crownVotesAddRatio;
        if (crownVotesAddRatio <= 0 ||
                voteAnimView == null
                || voteContainer == null
                || intimacyPlusText == null
                || r == -1
                || countdownText == null) {
            return false;
        }

        AppLog.debug("PartyInfoWidget", "showIntimacyPlusAnim crownVotesAddRatio：" + crownVotesAddRatio + ",relationFirstId:" + r);
        String text = "";
        if (r == 0) {//CP
            text = String.format("CP+%s%s", crownVotesAddRatio, "%");
        } else if (r == 100) {//密友
            text = String.format("密友+%s%s", crownVotesAddRatio, "%");
        }

        boolean show = !TextUtils.isEmpty(text);
        intimacyPlusText.setText(text);
        intimacyPlusText.setVisibility(show ? VISIBLE : GONE);
        return show;
    }


    /**
     * Measures the view with the widget width as an upper bound. It then slides the view from 0 to
     * the end offset while fading it in over 300ms, and fillAfter keeps it at the end. For
     * example, width 360, vote left 20, view width 100 and 6dp = 18 gives toX = 222.
     */
    private void slideInView(View view) {
        if (view == null) {
            return;
        }
        int fromX = 0, toX;
        int voteLayoutLeft = voteContainer.getLeft();
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST));
        int animViewWidth = view.getMeasuredWidth();
        toX = getWidth() - voteLayoutLeft - animViewWidth - DisplayUtils.dip2px(getContext(), 6);
        AppLog.debug("PartyInfoWidget", "voteLayoutLeft：" + voteLayoutLeft + ",animViewWidth:" + animViewWidth + ",getWidth():" + getWidth());
        AppLog.debug("PartyInfoWidget", "fromX：" + fromX + ",toX:" + toX);
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation =
                new TranslateAnimation(
                        Animation.ABSOLUTE, fromX,
                        Animation.ABSOLUTE, toX,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);
        set.addAnimation(translateAnimation);
        set.setDuration(300);
        set.setFillAfter(true);
        view.setVisibility(VISIBLE);
        view.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(VISIBLE);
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
     * Fades from fully opaque to transparent over 300ms and sets the view GONE at the end, so
     * after the 800ms delay in showVoteAnim it disappears after about 1.1s in all.
     */
    private void fadeOutView(View view) {
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setFillAfter(true);
        alpha.setDuration(300);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alpha);
    }

    /**
     * Hiding the vote area also hides the intimacy text; the blind-box text is not changed here.
     */
    public void setVoteVisible(boolean isVisible) {
        if (voteContainer != null) {
            voteContainer.setVisibility(isVisible ? VISIBLE : GONE);
        }
        if (!isVisible) {
            intimacyPlusText.setVisibility(GONE);
        }
    }

    /**
     * A valueType of 0 leaves the container as it was. Type 1 shows a row of images and hides the
     * text, type 2 shows styled text and hides the images, and other values only reveal the
     * container. The entity must not be null, since its fields are read at once.
     */
    public void updateGameInfo(PrCommonGameInfoEntity.GameInfoEntity gameInfoEntity) {
        if (gameInfoContainer != null && gameInfoEntity.valueType !=0) {
            gameInfoContainer.setVisibility(View.VISIBLE);
        }

        switch (gameInfoEntity.valueType) {
            case 1:
                if (gameImageContainer != null && gameInfoEntity.valueUrl != null) {
                    gameImageContainer.setVisibility(View.VISIBLE);
                    int imgSize = gameInfoEntity.valueUrl.size();
                    int imgViewCnt = gameImageContainer.getChildCount();
                    // Every existing icon is hidden first, so views past the new list size stay
                    // hidden. For example, with 4 views and 2 URLs, views 2 and 3 stay GONE.
                    for (int i = 0; i < imgViewCnt; i++) {
                        View v = gameImageContainer.getChildAt(i);
                        v.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < imgSize; i++) {
                        final String imgUrl = gameInfoEntity.valueUrl.get(i);
                        ImageView imageView = null;
                        // Existing image views are reused by index. New ones are 19dp high with a
                        // 1dp right margin, and each is added hidden and shown when its bitmap
                        // arrives. The order of new icons therefore follows the list order.
                        if (i < imgViewCnt) {
                            if (gameImageContainer.getChildAt(i) instanceof ImageView) {
                                imageView = (ImageView) gameImageContainer.getChildAt(i);
                            }
                        } else {
                            imageView = new ImageView(getContext());
                            imageView.setAdjustViewBounds(true);
                            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, iconSize);
                            params.rightMargin = iconMargin;
                            imageView.setLayoutParams(params);
                            imageView.setVisibility(View.GONE);
                            gameImageContainer.addView(imageView);
                        }
                        final ImageView target = imageView;
                        ImageLoader.with2(getContext()).buildRequest(imgUrl)
                                .addListener(new ImageLoadCallback() {
                                    @Override
                                    public void onResult(Object o) {
                                        // The loader's result is cast to a Bitmap; a null bitmap
                                        // leaves the icon hidden.
                                        showBitmap((Bitmap) o);
                                    }

                                    public void showBitmap(Bitmap bitmap) {
                                        if (bitmap != null) {
                                            target.setImageBitmap(bitmap);
                                            target.setVisibility(View.VISIBLE);
                                            AppLog.debug("PartyRoomInfoDelegate", "updateCommonGameLayout addView imgUrl:" + imgUrl);
                                        }
                                    }
                                }).load();
                    }
                }

                if (gameTextView != null) {
                    gameTextView.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (gameTextView != null) {
                    gameTextView.setVisibility(View.VISIBLE);
                    gameTextView.setText(gameInfoEntity.valueContent);
                    // The background falls back to the label colour and the text colour falls back
                    // to black when the entity's colour strings cannot be parsed.
                    gameTextView.applyStyle(ColorUtils2.parseColorOrDefault(gameInfoEntity.valueBackgroundColor,
                            getContext().getResources().getColor(R.color.party_mic_label_bg)), R.color.party_mic_tag_text);
                    gameTextView.setTextColor(ColorUtils2.parseColorOrDefault(gameInfoEntity.valueContentColor, Color.BLACK));
                }

                if (gameImageContainer != null) {
                    gameImageContainer.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only hides the container; image views and text are left as they are for the next
     * updateGameInfo call.
     */
    public void hideGameInfo() {
        if (gameInfoContainer != null) {
            gameInfoContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Clicks within 300ms of the last one are dropped, and only the logged-in user's own seat
     * reacts. A muted seat asks to open the mic, any other state asks to close it, and the request
     * is posted as an index event instead of being sent from here.
     */
    View.OnClickListener micClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickThrottle.tryAcquire300ms()) {
                return;
            }
            if (locationInfo == null || locationInfo.getKugouId() != GlobalUser.getKugouId() || !GlobalUser.isLogin()) {
                return;
            }
            int rightId = locationInfo.isMute() ? MicRightTypeEnum.OPEN_MIC.getCode() : MicRightTypeEnum.CLOSE_MIC
                    .getCode();
            EventBus2.getDefault().post(new PrMicLocationIndexEvent(locationInfo, rightId));
        }
    };
}
