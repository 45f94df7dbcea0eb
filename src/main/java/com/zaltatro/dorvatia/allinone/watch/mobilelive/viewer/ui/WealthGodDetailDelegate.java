/*
 * Drives a modal panel for one rob-coin pendant entry. The layout is inflated into a full-screen
 * custom dialog whose dismiss animation shrinks toward the anchor view, and the entry's
 * robStateFlag picks one of four layouts, which are then filled with texts, the coin picker and
 * the rob button. showDetail is the entry point: it starts an asynchronous progress (gate)
 * request, stores the entry, sets the layout, binds data and shows the dialog, so the dialog must
 * already exist through ensureView or getContentView. A rob tap passes login, countdown, follow
 * and intimacy checks before a network request, whose result is matched back through
 * pendingRobbers and applied by onRobResult. Follow events and progress responses refresh the
 * layout, and a follow confirmed from the "follow and start" dialog retries the rob once.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RobCoinProtocol;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SnatchCoinIntimacyEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.SceneController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LoadingStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodDetailNewEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.IWealthGodDetailDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantCreator;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate.PendantNode;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod.PickerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod.WealthGodDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod.WealthGodRobCoinContainer;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod.WealthGodStateButton;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class WealthGodDetailDelegate extends DialogMediaDelegate implements View.OnClickListener, IWealthGodDetailDelegate {

    /**
     * Set when a rob request is sent and cleared in its callbacks; while true, further rob taps
     * send nothing.
     */
    private boolean isRobbing;
    /**
     * Maps a rob response back to its pendant node so that stale responses can be recognised.
     */
    private PendantCreator pendantDelegate;
    /**
     * The entry currently shown. Delayed callbacks compare against it by reference so that they
     * act only on the entry still on screen.
     */
    private PendantNode<WealthGodDetailNewEntity> detailEntry;
    /**
     * When true, isRobLocked returns true whatever the follow state is.
     */
    private boolean fromRoomList;

    public WealthGodDetailDelegate(Activity activity, LiveRoomHost host, PendantCreator pendantDelegate,
            boolean fromRoomList) {
        super(activity, host);
        this.pendantDelegate = pendantDelegate;
        this.fromRoomList = fromRoomList;
    }

    /**
     * Built once, lazily; null means createView has not run yet, and most view fields are null
     * until then.
     */
    private View rootView;
    /**
     * Holds the latest follow confirm dialog returned by DialogUtils3.
     */
    private Dialog confirmDialog;
    private ViewGroup rewardContainer;
    private ImageView senderAvatarView;
    private TextView senderNameView;
    private TextView descriptionView;
    private TextView tipView;
    private PickerLayout coinPicker;
    private View robButtonDivider;
    private WealthGodStateButton robButton;
    private ViewGroup coinInfoContainer;
    private TextView coinSumView;
    private WealthGodRobCoinContainer robCoinContainer;
    private View ruleButton;
    private TextView lostView;
    /**
     * Rebuilt on every rule tap and dismissed in destroy.
     */
    private PopupBuilder rulePopup;
    private ViewGroup pickerContainer;
    /**
     * Null until loadUserProgress succeeds. Many branches treat null as "no progress data yet" and
     * fall back to the follow state alone.
     */
    private SnatchCoinIntimacyEntity intimacyEntity;
    private View backgroundView;
    /**
     * Stored only when the follow dialog's confirm button is pressed, and run at most once after a
     * matching follow event.
     */
    private Runnable pendingAction;

    /**
     * Idempotent: the view and dialog are created only on the first call.
     */
    public void ensureView() {
        if (rootView == null) {
            createView();
        }
    }

    /**
     * Both the dialog and the root view are sized to the full screen; the visible card sits inside
     * the transparent root.
     */
    private void createView() {
        int width = DisplayUtils.getScreenWidth(getContext2());
        int height = DisplayUtils.getScreenHeight(getContext2());
        rootView = LayoutInflater.from(activity).inflate(R.layout.fa_wealth_god_dialog_layout_new, null);
        dialog = buildViewDialog(rootView, width, height, Gravity.CENTER, true, true,
                R.style.fa_core_viewer_popup_dialog);

        // The shrink-on-dismiss animation is set up only for a WealthGodDialog with a known anchor
        // view. Translations move the panel's centre from the screen centre to the anchor. For
        // example, on a 1080x1920 screen with the anchor at (900, 300) and 100 px wide, the
        // non-zoom branch gives Y = 300 - 960 = -660 and X = 900 + 100 - 540 = 460. The zoom
        // branch aims at the anchor's left edge instead and lifts Y by a further 36 dp.
        if (dialog instanceof WealthGodDialog && view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int translationY = 0;
            int translationX = 0;
            if (ViewerFeatureSwitch.isZoomAllowed()) {
                translationY = location[1] - DisplayUtils.getScreenHeight(getContext2()) / 2
                        - DisplayUtils.dip2px(getContext2(), 36.0f);
                translationX = location[0] - DisplayUtils.getScreenWidth(getContext2()) / 2;
            } else {
                translationY = location[1] - DisplayUtils.getScreenHeight(getContext2()) / 2;
                translationX = location[0] + view.getWidth() - DisplayUtils.getScreenWidth(getContext2()) / 2;
            }
            // Scale and alpha run from 1 to 0 together with the translation, so the panel appears
            // to collapse into the pendant.
            PropertyValuesHolder scaleX =
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f);
            PropertyValuesHolder scaleY =
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f);
            PropertyValuesHolder translationYValue =
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, translationY);
            PropertyValuesHolder translationXValue =
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, translationX);
            PropertyValuesHolder alpha =
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f);
            ((WealthGodDialog) dialog).setDismissAnimValues(scaleX, scaleY, translationYValue, translationXValue, alpha);

        }


        // A tap on the transparent area around the card closes the panel.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanel();
            }
        });
        // The card consumes all of its touches, so taps inside it never reach the root's close
        // listener.
        rootView.findViewById(R.id.fx_wealth_god_dialog_layout)
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return true;
                    }
                });
        rewardContainer = rootView.findViewById(R.id.fx_wealth_god_dialog_layout);
        senderNameView = rootView.findViewById(R.id.mobile_live_send_lucky_token_user_name_view);
        descriptionView = rootView.findViewById(R.id.mobile_live_robbing_coin_description_view);
        tipView = rootView.findViewById(R.id.mobile_live_robbing_button_tip_view);
        pickerContainer = rootView.findViewById(R.id.mobile_live_robbing_picker_container);
        coinPicker = rootView.findViewById(R.id.mobile_live_robbing_coin_picker);
        robButton = rootView.findViewById(R.id.mobile_live_robbing_coin_button);
        robButton.setOnClickListener(this);
        robButtonDivider = rootView.findViewById(R.id.mobile_live_robbing_coin_button_divider);
        senderAvatarView = rootView.findViewById(R.id.mobile_live_send_lucky_token_user_logo);
        coinInfoContainer = rootView.findViewById(R.id.mobile_live_robbing_coin_info_container);
        coinSumView = rootView.findViewById(R.id.mobile_live_robbed_coin_sum_view);
        ruleButton = rootView.findViewById(R.id.mobile_live_rob_coin_rule);
        ruleButton.setOnClickListener(this);
        backgroundView = rootView.findViewById(R.id.fx_wealth_god_popup_room_background);
        // A skin-provided background takes precedence; the bundled drawable is the fallback when
        // the skin has none.
        Drawable bg = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_wealth_god_dialog_bg_new");
        if (bg != null) {
            backgroundView.setBackground(bg);
        } else {
            backgroundView.setBackgroundResource(R.drawable.fa_wealth_god_dialog_bg_new);
        }
        robCoinContainer = rootView.findViewById(R.id.mobile_live_rob_coin_container);
        lostView = rootView.findViewById(R.id.mobile_live_robbing_completed_view);
        rootView.findViewById(R.id.fx_wealth_god_close)
                .setOnClickListener(this);
    }

    /**
     * Invalid entries are ignored and no dialog is shown. The progress request starts before the
     * entry is stored, but its response arrives later and reads detailEntry at that point.
     */
    @Override
    public void showDetail(PendantNode<WealthGodDetailNewEntity> entry) {
        if (!isEntryValid(entry)) {
            return;
        }
        loadUserProgress();
        detailEntry = entry;
        updateState(detailEntry);
        bindData(detailEntry);
        dialog.show();
    }

    /**
     * A non-empty luckyToken is required because it keys the rob request and the pendingRobbers
     * map.
     */
    private boolean isEntryValid(PendantNode<WealthGodDetailNewEntity> entry) {
        return entry != null && entry.payload != null && !TextUtils.isEmpty(entry.payload.luckyToken);
    }

    /**
     * This does not close the dialog. When the panel is open and the entry is still in the
     * before-rob state (flag 0), it only rebinds the data. It assumes detailEntry and its payload
     * are set whenever the panel is open.
     */
    @Override
    public void dismissDialog() {
        if (!isPanelOpen()) {
            return;
        }
        if (detailEntry.payload.robStateFlag == 0) {
            bindData(detailEntry);
        }
    }

    /**
     * Maps robStateFlag to a layout: 0 before rob, 1 and 2 rob again, 3 win, 4 lost; any other
     * value leaves visibility unchanged. The payload is read before the view check, so entry and
     * payload must be non-null even before the view exists.
     */
    private void updateState(PendantNode<WealthGodDetailNewEntity> entry) {
        int state = entry.payload.robStateFlag;
        if (rootView == null) {
            return;
        }
        switch (state) {
            case 0: {
                setStateBeforeRob();
                break;
            }
            case 4: {
                setStateRobLost();
                break;
            }
            case 1:
            case 2: {
                setStateRobAgain();
                break;
            }
            case 3: {
                setStateRobWin(entry);
                break;
            }
        }
    }

    /**
     * When bursh is false the dim-behind flag is cleared. The show and dismiss listeners route
     * into onDialogShown and onDialogDismissed, and every dialog built here is registered with
     * DialogManagerProxy.
     */
    @Override
    protected Dialog buildViewDialog(View view, final int width, final int height,
            final int gravity, boolean bursh, boolean transparent, int theme) {
        Dialog dialog = new WealthGodDialog(activity, theme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (!bursh) {
            params.flags &= ~(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        if (transparent) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onDialogShown();
            }
        });
        DialogManagerProxy.INSTANCE.track(dialog);
        return dialog;
    }

    /**
     * Chooses picClickable (1 selects the not-rob button drawable) and pickAnimateState for the
     * button. pickAnimateState starts at 3 and every case except flag 2 overwrites it, so the
     * value 3 reaches the button only for flag 2.
     */
    private void bindData(PendantNode<WealthGodDetailNewEntity> detailEntry) {
        if (detailEntry != null && detailEntry.payload != null) {
            int picClickable = 0;
            int pickAnimateState = 3;
            switch (detailEntry.payload.robStateFlag) {
                case 0: {
                    // Texts are taken from the field detailEntry; showDetail stores the entry into
                    // that field before calling here.
                    String name = this.detailEntry.payload.giftSenderNickName;
                    String description = this.detailEntry.payload.giftName;
                    senderNameView.setText(name + "");
                    String typeRobGift = this.detailEntry.payload.type == 1 ? "世界" : "";
                    descriptionView.setText("送出一个" + typeRobGift + "抢币礼物 (" + description + ")");
                    // A lastTime of zero or more keeps the countdown animation state (1). A
                    // negative lastTime puts the coin sum into the picker and uses state 2.
                    if (detailEntry.lastTime >= 0) {
                        pickAnimateState = 1;
                    } else {
                        if (coinPicker != null) {
                            coinPicker.setValue((int) detailEntry.payload.coinSum,
                                    detailEntry.payload.robbingCoinSmooth);
                        }
                        pickAnimateState = 2;
                    }
                    break;
                }
                case 1: {
                    if (coinPicker != null) {
                        coinPicker.setValue((int) detailEntry.payload.coinSum,
                                detailEntry.payload.robbingCoinSmooth);
                    }
                    pickAnimateState = 2;
                    break;
                }
                case 2: {
                    if (coinPicker != null) {
                        coinPicker.setValue((int) detailEntry.payload.coinSum,
                                detailEntry.payload.robbingCoinSmooth);
                    }
                    picClickable = 1;
                    break;
                }
                case 3: {
                    // In the win layout the coin sum goes into the text view rather than the
                    // picker.
                    coinSumView.setText("" + detailEntry.payload.coinSum);
                    pickAnimateState = 1;
                    break;
                }
                case 4: {
                    if (lostView != null) {
                        lostView.setText(R.string.fx_wealth_god_rob_over);
                    }
                    pickAnimateState = 1;
                    break;
                }
                default: {
                    pickAnimateState = 1;
                    break;
                }
            }
            // The sender's avatar is requested at the 200x200 size, with a placeholder until it
            // loads.
            String iconUrl = this.detailEntry.payload.giftSenderLogo;
            ImageLoader.with2(getContext2())
                    .load(ImageUrlHelper.getSizedUrl(iconUrl, "200x200"))
                    .placeholder(R.drawable.fa_live_room_icon2)
                    .into(senderAvatarView);

            // The countdown ratio is the remaining time over the grab window. For example,
            // lastTime 30 with grabTime 160 and startTime 100 gives 30 / 60 = 0.5.
            float ratio = detailEntry.lastTime * 1.0f / (detailEntry.payload.grabTime - detailEntry.payload.startTime);
            // The drawable is chosen in order: flag 2 gets the not-rob image, otherwise a coin sum
            // of 0 gets the no-coin image, otherwise the normal rob image.
            robButton.updateState(ratio, detailEntry.showText,
                    getResources2().getDrawable(picClickable == 1 ? R.drawable.fx_wealth_god_not_rob_new :
                            (detailEntry.payload.coinSum == 0 ? R.drawable.fx_wealth_god_rob_button_normal_no_coin :
                                    R.drawable.fx_wealth_god_rob_button_new)),
                    pickAnimateState);
        }

    }

    /**
     * Refreshes the layout only while the panel is open and the view has been built.
     */
    public void onEventMainThread(LoadingStateEvent event) {
        if (event == null) {
            return;
        }
        if (!isPanelOpen() || tipView == null) {
            return;
        }
        if (detailEntry != null && detailEntry.payload != null) {
            updateState(detailEntry);
        }
    }

    /**
     * Every state setter starts from hideAllViews and then turns on only its own views. The
     * visibility checks avoid redundant setVisibility calls.
     */
    private void setStateBeforeRob() {
        AppLog.debug("红包激励", "WealthGodDetailNewDelegate: setStateForRobbingBefore: ");
        hideAllViews();
        if (rewardContainer != null && rewardContainer.getVisibility() != View.VISIBLE) {
            rewardContainer.setVisibility(View.VISIBLE);
        }
        if (ruleButton != null && ruleButton.getVisibility() != View.VISIBLE) {
            ruleButton.setVisibility(View.VISIBLE);
        }
        if (senderNameView != null && senderNameView.getVisibility() != View.VISIBLE) {
            senderNameView.setVisibility(View.VISIBLE);
        }
        if (descriptionView != null && descriptionView.getVisibility() != View.VISIBLE) {
            descriptionView.setVisibility(View.VISIBLE);
        }
        // For userType 1 the tip shows the fixed follow-required text and is INVISIBLE (keeping
        // its space) when locked. Any other userType always shows the server's limit tips. Without
        // progress data only the visibility changes and the text is left as it was.
        if (tipView != null) {
            if (intimacyEntity != null) {
                if (intimacyEntity.userType == 1) {
                    tipView.setVisibility(isRobLocked() ? View.INVISIBLE : View.VISIBLE);
                    tipView.setText("必须关注主播才能参与抢币");
                } else {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(intimacyEntity.userTypeLimitTips);
                }
            } else {
                tipView.setVisibility(isRobLocked() ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (robButton != null && robButton.getVisibility() != View.VISIBLE) {
            robButton.setVisibility(View.VISIBLE);
            robButtonDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also shows the picker and the coin container, which onRobResult uses to animate the won
     * coins.
     */
    private void setStateRobAgain() {
        AppLog.debug("红包激励", "WealthGodDetailNewDelegate: setStateForRobbingAgain: ");
        hideAllViews();
        if (rewardContainer != null && rewardContainer.getVisibility() != View.VISIBLE) {
            rewardContainer.setVisibility(View.VISIBLE);
        }
        if (ruleButton != null && ruleButton.getVisibility() != View.VISIBLE) {
            ruleButton.setVisibility(View.VISIBLE);
        }

        if (pickerContainer != null && pickerContainer.getVisibility() != View.VISIBLE) {
            pickerContainer.setVisibility(View.VISIBLE);
        }
        if (coinPicker != null && coinPicker.getVisibility() != View.VISIBLE) {
            coinPicker.setVisibility(View.VISIBLE);
        }

        if (robButton != null && robButton.getVisibility() != View.VISIBLE) {
            robButton.setVisibility(View.VISIBLE);
            robButtonDivider.setVisibility(View.VISIBLE);
        }
        if (robCoinContainer != null && robCoinContainer.getVisibility() != View.VISIBLE) {
            robCoinContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After hideAllViews the sender name is GONE, so the "gift of" title is set on every call.
     */
    private void setStateRobWin(PendantNode<WealthGodDetailNewEntity> entry) {
        AppLog.debug("红包激励", "WealthGodDetailNewDelegate: setStateForRobbingWin: ");
        hideAllViews();
        if (rewardContainer != null && rewardContainer.getVisibility() != View.VISIBLE) {
            rewardContainer.setVisibility(View.VISIBLE);
        }
        if (senderNameView != null && senderNameView.getVisibility() != View.VISIBLE) {
            senderNameView.setVisibility(View.VISIBLE);
            senderNameView.setText(entry.payload.giftSenderNickName + "的抢币礼物");
        }
        if (coinInfoContainer != null && coinInfoContainer.getVisibility() != View.VISIBLE) {
            coinInfoContainer.setVisibility(View.VISIBLE);
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the finished text view that bindData fills for flag 4, with the sender and description
     * still visible.
     */
    private void setStateRobLost() {
        AppLog.debug("红包激励", "WealthGodDetailNewDelegate: setStateForRobbingLost: ");
        hideAllViews();
        if (rewardContainer != null && rewardContainer.getVisibility() != View.VISIBLE) {
            rewardContainer.setVisibility(View.VISIBLE);
        }
        if (lostView != null && lostView.getVisibility() != View.VISIBLE) {
            lostView.setVisibility(View.VISIBLE);
        }
        if (senderNameView != null && senderNameView.getVisibility() != View.VISIBLE) {
            senderNameView.setVisibility(View.VISIBLE);
        }
        if (descriptionView != null && descriptionView.getVisibility() != View.VISIBLE) {
            descriptionView.setVisibility(View.VISIBLE);
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * The tip is not simply hidden: it becomes GONE when locked and VISIBLE otherwise, and each
     * state setter then decides its final visibility.
     */
    private void hideAllViews() {
        if (ruleButton != null && ruleButton.getVisibility() != View.GONE) {
            ruleButton.setVisibility(View.GONE);
        }
        if (descriptionView != null && descriptionView.getVisibility() != View.GONE) {
            descriptionView.setVisibility(View.GONE);
        }
        if (senderNameView != null && senderNameView.getVisibility() != View.GONE) {
            senderNameView.setVisibility(View.GONE);
        }
        if (pickerContainer != null && pickerContainer.getVisibility() != View.GONE) {
            pickerContainer.setVisibility(View.GONE);
        }
        if (coinInfoContainer != null && coinInfoContainer.getVisibility() != View.GONE) {
            coinInfoContainer.setVisibility(View.GONE);
        }
        if (robButton != null && robButton.getVisibility() != View.GONE) {
            robButton.setVisibility(View.GONE);
            robButtonDivider.setVisibility(View.GONE);
        }
        if (tipView != null) {
            tipView.setVisibility(isRobLocked() ? View.GONE : View.VISIBLE);
        }
        if (lostView != null && lostView.getVisibility() != View.GONE) {
            lostView.setVisibility(View.GONE);
        }
        if (robCoinContainer != null && robCoinContainer.getVisibility() != View.GONE) {
            robCoinContainer.setVisibility(View.GONE);
        }
        if (rewardContainer != null && rewardContainer.getVisibility() != View.GONE) {
            rewardContainer.setVisibility(View.GONE);
        }
    }


    /**
     * One throttle covers all three buttons, so any tap within 500 ms of the previous accepted one
     * is dropped.
     */
    @Override
    public void onClick(View view) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.fx_wealth_god_close) {
            hidePanel();
        } else if (id == R.id.mobile_live_rob_coin_rule) {
            showRulePopup(view);
        } else if (id == R.id.mobile_live_robbing_coin_button) {
            requestRob();
        }
    }

    /**
     * Holds the entry that was shown when each request was sent, keyed by luckyToken. Success
     * removes it by the response's token, and status 1006 removes it by the current entry's token.
     */
    private HashMap<String, PendantNode<WealthGodDetailNewEntity>> pendingRobbers = new LinkedHashMap<>();

    /**
     * Gates run in this order: a valid entry, login (otherwise the login page opens), the
     * countdown branch, the follow gate, then the in-flight guard. Only after all of them is the
     * request sent.
     */
    private void requestRob() {
        if (!isEntryValid(detailEntry)) {
            return;
        }
        if (!GlobalUser.isLoggedIn()) {
            DorvatiaRouter.startLogin(activity);
            return;
        }
        // This branch runs while state is 0 and the countdown is positive, and it never sends a
        // request. For example, userType 2 with isComplete 0, a sender other than the current user
        // and non-empty tips opens the intimacy dialog. Any other non-1 userType returns silently.
        // Type 1 or missing data gets the wait toast when locked, otherwise a follow dialog
        // without a retry.
        if (detailEntry.payload.state == 0 && detailEntry.lastTime > 0) {
            if (intimacyEntity != null && intimacyEntity.userType != 1) {
                if (intimacyEntity != null && intimacyEntity.userType == 2) {
                    if (intimacyEntity.isComplete != 1 && detailEntry.payload.giftSenderKugouId != GlobalUser.getKugouId()
                            && !TextUtils.isEmpty(intimacyEntity.unCompleteTips)) {
                        showIntimacyDialog(intimacyEntity.unCompleteTips);
                    } else {
                        FxToast.show(activity, "还没到开抢时间，等等吧～");
                    }
                }
                return;
            }
            if (isRobLocked()) {
                FxToast.show(activity, "还没到开抢时间，等等吧～");
            } else {
                if (intimacyEntity != null) {
                    if (intimacyEntity.isComplete != 1 && detailEntry.payload.giftSenderKugouId != GlobalUser.getKugouId()) {
                        showConcernDialog(null, "关注");
                    } else {
                        FxToast.show(activity, "还没到开抢时间，等等吧～");
                    }
                } else {
                    showConcernDialog(null, "关注");
                }
            }
            return;
        }
        // When there is no progress data yet, or a follow-gated user (userType 1) has not
        // completed the gate and is not the gift sender, this offers "follow and start", which
        // retries requestRob after the follow event instead of sending the request in this click.
        if (!isRobLocked() && (intimacyEntity == null || (intimacyEntity.userType == 1
                && intimacyEntity.isComplete != 1 && detailEntry.payload.giftSenderKugouId != GlobalUser.getKugouId()))) {
            showConcernDialog(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityUnavailable() && isPanelOpen()) {
                        requestRob();
                    }
                }
            }, "关注并开启");
            return;
        }

        // Prevents a second concurrent request; the flag is reset in the success and failure
        // callbacks.
        if (isRobbing) {
            return;
        }

        isRobbing = true;
        pendingRobbers.put(detailEntry.payload.luckyToken, detailEntry);

        // Sends the token together with the cached time read from SceneController.SkinCacheHelper.
        new RobCoinProtocol(getContext2()).robCoin(detailEntry.payload.luckyToken,
                SceneController.SkinCacheHelper.getCachedTime(),
                new NetworkCallbacks.ObjectCallback() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        handleResult((WealthGodDetailNewEntity.OneLucyCoinInfo) entity);
                    }

                    public void handleResult(WealthGodDetailNewEntity.OneLucyCoinInfo result) {
                        AppLog.debug("红包激励", "WealthGodDetailNewDelegate: onSuccess: ");
                        isRobbing = false;
                        if (isActivityUnavailable()) {
                            return;
                        }

                        if (result == null) {
                            return;
                        }
                        // The response is applied only when the pendant created from it is the
                        // entry both sent and shown. A null node skips this check and still falls
                        // through to onRobResult.
                        PendantNode<WealthGodDetailNewEntity> entry = pendingRobbers.remove(result.luckyToken);
                        PendantNode<WealthGodDetailNewEntity> node = pendantDelegate.createPendant(result);
                        if (node != null &&
                                (detailEntry != node || entry != node)) {
                            return;
                        }

                        // The coin count is narrowed to int before onRobResult reads it.
                        onRobResult(detailEntry, (int) result.coin);


                        if (robButton != null) {
                            trackRobClick(detailEntry, true, robButton.getLastEvent());
                        }
                    }

                    @Override
                    public void onFail(Integer statusCode, String message) {
                        AppLog.debug("红包激励", "WealthGodDetailNewDelegate: onFail: ");
                        if (isActivityUnavailable()) {
                            return;
                        }
                        isRobbing = false;
                        if (statusCode == 1006) {
                            if (detailEntry != null) {
                                PendantNode<WealthGodDetailNewEntity> entry =
                                        pendingRobbers.remove(detailEntry.payload.luckyToken);
                                if (entry != null) {
                                    entry.payload.state = 2;
                                }
                                onRobResult(entry, 0);
                            }
                        } else if (statusCode == 1007 || statusCode == -1) {
                            FxToast.show(activity, message);
                        } else if (statusCode == 100201002) {
                            if (!TextUtils.isEmpty(message)) {
                                showIntimacyDialog(message);
                            }
                        }
                        if (robButton != null) {
                            trackRobClick(detailEntry, false, robButton.getLastEvent());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Reuses onFail with -1 so a network error shows its message as a toast.
                        onFail(-1, "网络异常，稍后再试");
                    }
                });
    }

    /**
     * Shows a loading placeholder until progress data arrives; otherwise the rules text, with null
     * turned into empty. A new popup is built on each tap and dropped 3 dp below and right of the
     * anchor.
     */
    private void showRulePopup(View anchorView) {
        String text = intimacyEntity == null ? "加载中，请稍后再试" : StringUtils2.nullToEmpty(intimacyEntity.rules);
        rulePopup = PopupBuilder
                .create()
                .setContentView(activity, R.layout.fa_plat_luncky_rule_layout)
                .setOutsideTouchable(true)
                .apply();
        TextView textView = (TextView) rulePopup.findViewById(R.id.mobile_live_plat_lucky_rule_text_view);
        textView.setText(text);
        rulePopup.showAsDropDown(anchorView, DisplayUtils.dip2px(getContext2(), 3.0f),
                DisplayUtils.dip2px(getContext2(), 3.0f));
    }

    /**
     * Ignored when the panel is closed, when there is no entry, or when the entry is no longer the
     * one shown. Only two combinations act: state 2 with zero coins, and state 1 with non-zero
     * coins.
     */
    private void onRobResult(PendantNode<WealthGodDetailNewEntity> entry, final int coin) {

        if (!isPanelOpen() || entry == null) {
            return;
        }
        if (entry != detailEntry) {
            return;
        }
        // With nothing left to rob and a coin sum of 0, the lost layout (4) shows and the pendant
        // hides. With a non-zero sum, the rob-again layout (2) is shown with its disabled
        // drawable, and one second later the entry becomes the win layout (3).
        if (detailEntry.payload.state == 2 && coin == 0) {
            if (detailEntry.payload.coinSum == 0) {
                detailEntry.payload.robStateFlag = 4;
                updateState(detailEntry);
                PendantObservable.getInstance().hidePendant(detailEntry);
            } else {
                detailEntry.payload.robStateFlag = 2;
                updateState(detailEntry);
                bindData(detailEntry);
                FxToast.showStyled(getContext2(), "星币已抢完", 0, 1);
                final PendantNode<WealthGodDetailNewEntity> robbed = detailEntry;
                // The delayed step acts only if the flag is still 2, so a change made during that
                // second wins. It refreshes the views only when the same entry is still open.
                getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (robbed.payload.robStateFlag == 2) {
                            robbed.payload.robStateFlag = 3;
                            PendantObservable.getInstance().hidePendant(robbed);
                            if (isPanelOpen() && detailEntry == robbed) {
                                updateState(detailEntry);
                                bindData(detailEntry);
                            }
                        }
                    }
                }, 1000);
            }
        } else if (detailEntry.payload.state == 1 && coin != 0) {
            // A won amount switches to the rob-again layout and animates the coins from 20 dp
            // below the picker's top.
            detailEntry.payload.robStateFlag = 1;
            updateState(detailEntry);
            if (robCoinContainer != null) {
                // Posting defers the picker position read until after the layout change just made.
                robCoinContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        robCoinContainer.showRobCoin(coin, (int) pickerContainer.getY() +
                                DisplayUtils.dip2px(getContext2(), 20.0f), new Runnable() {
                            @Override
                            public void run() {
                                if (isPanelOpen()) {
                                    // The smooth flag is true for this one bind only, so the
                                    // picker animates to the new sum and later binds jump
                                    // directly.
                                    detailEntry.payload.robbingCoinSmooth = true;
                                    bindData(detailEntry);
                                    detailEntry.payload.robbingCoinSmooth = false;
                                }
                            }
                        });
                    }
                });
            }

        }
    }

    /**
     * Type-1 entries log an extra BI event with the gift and room. The participate event is logged
     * for every valid entry. "1" marks a successful request and "2" a failed one.
     */
    private void trackRobClick(PendantNode<WealthGodDetailNewEntity> entry, boolean clickable, MotionEvent event) {
        if (!isEntryValid(entry)) {
            return;
        }
        if (entry.payload.type == 1) {
            BiStatistics.onEvent(
                    FAStatisticsKey.fx_platluckycoin_giftroom_luckycoinpage_click.getKey(),
                    String.valueOf(entry.payload.giftId),
                    clickable ? "1" : "2",
                    LiveRoomStateHelper.getRoomId(),
                    LiveRoomStateHelper.getStarKugouId());
        }
        StatisticsEvents.onEvent(activity,
                FAStatisticsKey.fx_mammon_getcoin_participate_click.getKey(), clickable ? "1" : "2");
    }

    /**
     * The runnable is stored only when confirm is pressed, so cancelling leaves any earlier
     * pendingAction in place. Confirming with a null runnable clears it.
     */
    private void showConcernDialog(final Runnable runnable, final String confirmText) {
        confirmDialog = DialogUtils3.showConfirmDialog(activity, null,
                "必须关注主播才能抢红包哦", confirmText,
                "取消", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        pendingAction = runnable;
                        followAnchor();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        BiStatistics.onEvent("fx_red_pocket_concern_btn_and_grab_click",
                                LiveRoomInOneStaticCache.getRoomId(),
                                String.valueOf(LiveRoomInOneStaticCache.getLiveRoomType()));
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Follows the room's star id from the static cache; the result comes back as a
     * FollowChangeEvent.
     */
    private void followAnchor() {
        FollowHelper.follow(activity, getAnchorId(), true, false);
    }

    /**
     * Updates the cached follow flag that isRobLocked reads, then redraws so the tip and layout
     * match the new follow state.
     */
    public void onEventMainThread(FollowChangeEvent event) {
        if (isActivityUnavailable() || event == null) {
            return;
        }
        // followAnchor's own event carries the anchor's id as userId and no kugouId.
        boolean isAnchor = event.kugouId == getAnchorId() || event.userId == getAnchorId();
        if (isAnchor) {
            LiveRoomInOneStaticCache.setFollowing(event.action == 1);

            if (tipView != null && detailEntry != null && detailEntry.payload != null) {
                updateState(detailEntry);
            }
        }
        // The pending action runs only on a follow of the anchor (action 1).
        // It is cleared after one run.
        if (isAnchor && event.action == 1 && pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Confirming opens the fans-team page for the current star and closes this panel.
     */
    private void showIntimacyDialog(String message) {
        DialogUtils3.showConfirmDialog(activity, null, message,
                "提升亲密度", "取消", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        FansTeamHelper.open(getContext2(),
                                LiveRoomStateHelper.getRoomId(),
                                LiveRoomStateHelper.getStarKugouId(),
                                LiveRoomStateHelper.getStarUserId(),
                                LiveRoomStateHelper.getStarNickName(),
                                true, false);
                        hidePanel();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Fetches the user's gate progress for this star with redPacketType 1, tagged by the activity
     * class. Failures and network errors are ignored, so intimacyEntity keeps its previous value.
     */
    public void loadUserProgress() {
        HttpClientFactory.create()
                .url("https://lucky.service.example/platform/platform_luckycoin_service/common/getUserProgress")
                .configKey(new FxConfigKey("api.fx.platform.platform_luckycoin_service_common_getUserProgress"))
                .params(StandardParams.putStandardParams(new JSONObject()))
                .param("starKugouId", LiveRoomStateHelper.getStarKugouId())
                .param("redPacketType", 1)
                .param("kugouId", GlobalUser.getKugouId())
                .tag(activity.getClass())
                .build()
                .enqueue(new NetworkCallbacks.ObjectCallback<SnatchCoinIntimacyEntity>() {
                    @Override
                    public void onSuccess(SnatchCoinIntimacyEntity entity) {
                        handleProgress(entity);
                    }

                    public void handleProgress(SnatchCoinIntimacyEntity result) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // A response redraws the layout. If the panel is open, the user is logged
                        // in, the entry is in its countdown, the gate is incomplete, the user is
                        // not the sender and tips are present, it prompts right away: a follow
                        // dialog for userType 1, otherwise the intimacy dialog.
                        if (result != null) {
                            intimacyEntity = result;
                            if (tipView != null && detailEntry != null && detailEntry.payload != null) {
                                updateState(detailEntry);
                            }
                            if (isPanelOpen()) {
                                if (GlobalUser.isLoginValid() && detailEntry != null && detailEntry.payload != null &&
                                        detailEntry.payload.state == 0 && detailEntry.lastTime > 0 &&
                                        intimacyEntity != null && intimacyEntity.isComplete != 1 &&
                                        detailEntry.payload.giftSenderKugouId != GlobalUser.getKugouId() &&
                                        !TextUtils.isEmpty(intimacyEntity.unCompleteTips)) {
                                    if (intimacyEntity.userType == 1) {
                                        showConcernDialog(null, "关注");
                                    } else {
                                        showIntimacyDialog(intimacyEntity.unCompleteTips);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer statusCode, String message) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    /**
     * The anchor id comes from the static room cache, not from the entry.
     */
    private long getAnchorId() {
        return LiveRoomInOneStaticCache.getStarKugouId();
    }

    /**
     * Builds the view on first access, so the base class can get the content before ensureView is
     * called.
     */
    @Override
    protected View getContentView() {
        if (rootView == null) {
            createView();
        }
        return rootView;
    }

    /**
     * Clears the gray filter from the rob button each time the dialog closes.
     */
    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        if (robButton != null) {
            robButton.removeGrayFilter();
        }
    }

    @Override
    public void onDestroy2() {
    }

    /**
     * The rule popup is dismissed only while the activity is still available.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (!isActivityUnavailable()) {
            if (rulePopup != null) {
                rulePopup.dismiss();
                rulePopup = null;
            }
        }
    }

    /**
     * True when the user already follows the anchor or the panel was opened from the room list. It
     * hides the tip and turns the follow prompts into the wait toast.
     */
    private boolean isRobLocked() {
        return LiveRoomInOneStaticCache.isFollowing() || fromRoomList;
    }
}
