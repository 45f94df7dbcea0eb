/*
 * Drives the message-notification settings section. It shows or hides the push, sign-in and star
 * open-live groups by feature flag and login state, mirrors seven on/off switches from a
 * key-to-Boolean map, and sends each user toggle to the server. initViews seeds the map from
 * SpUtils. saveSwitchState writes both the map and SpUtils, and syncSwitchStates then copies the
 * map onto the switches. Remote states are fetched only while the delegate is in its page, with
 * one in-flight flag per request. bindView must run before markStarted or setInPage, because both
 * read the layouts and switches that initViews looks up.
 */
package com.zaltatro.dorvatia.modul.setting.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.widget.Switch;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.push.entity.MsgSWResult;
import com.zaltatro.dorvatia.allinone.watch.push.protocol.PushNotifyProtocol;
import com.zaltatro.dorvatia.modul.setting.entity.StarPushStateEntity;
import com.zaltatro.dorvatia.modul.setting.event.BooleanEvent;
import com.zaltatro.dorvatia.modul.setting.ui.SettingMessageActivity;
import com.zaltatro.dorvatia.modul.taskcenter.entity.sign.SignSettingStateEntity;
import com.zaltatro.dorvatia.modul.taskcenter.protocol.SignPushSwitchProtocol;
import com.zaltatro.dorvatia.modul.taskcenter.protocol.SignSettingStateProtocol;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置之消息设置
 */
public class MessageSettingDelegate extends Delegate implements View.OnClickListener {

    private Switch chatMsgSwitch;
    private Switch strangerMsgSwitch;
    private Switch voiceCallSwitch;
    private Switch msgNoticeSwitch;
    private Switch recommendLiveSwitch;
    private Switch signPushSwitch;
    private Switch starOpenLivePushSwitch;

    /**
     * refreshSettingVisibility toggles three of these layouts. starPushSettingLayout is set
     * visible once in initViews and opens a separate screen when clicked.
     */
    private View pushSettingLayout, signSettingLayout, starPushSettingLayout, starOpenLiveSettingLayout;
    /**
     * When false, syncSwitchStates shows every switch as off and no remote fetch starts. After a
     * successful toggle, applySwitchResult hands the refresh to SettingMessageActivity instead.
     */
    private boolean inPage;
    /**
     * Keys are the same strings used as SpUtils keys. initViews puts every key before the first
     * sync, so the unboxing in syncSwitchStates never meets a missing entry.
     */
    private final Map<String, Boolean> switchStates = new HashMap<>();
    // 上一次 setInPage 时是否处于页面内
    private boolean wasInPage = false;
    /**
     * Each flag is set before its request and cleared first thing in every callback. A fetch
     * started while the same request is pending therefore returns at once instead of sending a
     * duplicate.
     */
    private boolean chatMsgRequesting;
    private boolean recommendLiveRequesting;
    private boolean starRequesting;
    private boolean signRequesting;

    private View rootView;

    /**
     * inPage is stored before bindView, so the first refreshSettingVisibility inside initViews
     * already knows whether to fetch.
     */
    public MessageSettingDelegate(Activity activity, boolean inPage) {
        super(activity);
        this.inPage = inPage;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        initViews(rootView);
    }

    /**
     * Re-evaluates visibility on start, so a login state or feature flag that changed in the
     * meantime is reflected.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        refreshSettingVisibility();
    }

    /**
     * Each of the three groups is visible only when its feature flag is on and a user is logged
     * in. For example, when logged out all three are GONE, so nothing is synced or fetched.
     */
    private void refreshSettingVisibility() {
        pushSettingLayout.setVisibility(FAConstant.isMsgPushSettingEnabled() && GlobalUser.isLoggedIn() ? View.VISIBLE : View.GONE);
        signSettingLayout.setVisibility(FAConstant.isTaskCenterEnabled() && GlobalUser.isLoggedIn() ? View.VISIBLE : View.GONE);
        starOpenLiveSettingLayout.setVisibility(FAConstant.isStarOpenLivePushSettingEnabled() && GlobalUser.isLoggedIn() ? View.VISIBLE : View.GONE);
        if (hasVisibleSettingLayout()) {
            syncSwitchStates();
            // Fetches only when in the page and the previous setInPage value was false. wasInPage
            // stays false until setInPage runs, so the calls from initViews and markStarted can
            // both reach here; the in-flight flags keep those requests from overlapping.
            if (inPage && !wasInPage)
                fetchStatesWhenInPage();
        }
    }

    private boolean hasVisibleSettingLayout() {
        return pushSettingLayout.getVisibility() == View.VISIBLE ||
                signSettingLayout.getVisibility() == View.VISIBLE ||
                starOpenLiveSettingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Re-checks login and inPage even though the caller already tested inPage.
     */
    private void fetchStatesWhenInPage() {
        if (!GlobalUser.isLoggedIn() || !inPage) return;
        fetchRemoteSwitchStates();
    }

    /**
     * refreshSettingVisibility reads the old wasInPage, and the new value is recorded only after
     * it returns. A false-to-true change therefore triggers one fetch, while a true-to-true call
     * triggers none.
     */
    public void setInPage(boolean inPage) {
        this.inPage = inPage;
        refreshSettingVisibility();
        wasInPage = inPage;
    }

    /**
     * Must run before any method that touches the layouts or switches, since it is the only place
     * they are assigned.
     */
    private void initViews(View view) {

        this.rootView = view;
        pushSettingLayout = view.findViewById(R.id.fa_push_setting_layout);
        signSettingLayout = view.findViewById(R.id.fa_sign_setting_layout);
        starPushSettingLayout = view.findViewById(R.id.star_push_setting_layout);
        starOpenLiveSettingLayout = view.findViewById(R.id.fa_star_open_live_setting_layout);

        // Defaults when nothing is stored: chat and banner are on, the other five are off. These
        // values are shown until a remote fetch overwrites them.
        switchStates.put("key_chat_msg_switch", SpUtils.getBoolean(getContext2(), "key_chat_msg_switch", true));
        switchStates.put("key_chat_msg_banner_switch", SpUtils.getBoolean(getContext2(), "key_chat_msg_banner_switch", true));
        switchStates.put("key_push_msg_un_followed_switch", SpUtils.getBoolean(getContext2(), "key_push_msg_un_followed_switch", false));
        switchStates.put("key_push_msg_voice_call_switch", SpUtils.getBoolean(getContext2(), "key_push_msg_voice_call_switch", false));
        switchStates.put("key_push_msg_recommend_live_switch", SpUtils.getBoolean(getContext2(), "key_push_msg_recommend_live_switch", false));
        switchStates.put("key_task_sign_push_switch", SpUtils.getBoolean(getContext2(), "key_task_sign_push_switch", false));
        switchStates.put("key_star_open_live_push_switch", SpUtils.getBoolean(getContext2(), "key_star_open_live_push_switch", false));


        chatMsgSwitch = (Switch) view.findViewById(R.id.fa_chat_msg_checkbox);
        // The switch itself ignores taps. Its "_fl" container forwards them to onClick, which
        // changes the switch only after the server accepts the new state.
        chatMsgSwitch.setClickable(false);
        view.findViewById(R.id.fa_chat_msg_checkbox_fl).setOnClickListener(this);

        msgNoticeSwitch = (Switch) view.findViewById(R.id.fa_msg_notice_checkbox);
        msgNoticeSwitch.setClickable(false);
        view.findViewById(R.id.fa_msg_notice_checkbox_fl).setOnClickListener(this);

        strangerMsgSwitch = (Switch) view.findViewById(R.id.fa_stranger_msg_checkbox);
        strangerMsgSwitch.setClickable(false);
        view.findViewById(R.id.fa_stranger_msg_checkbox_fl).setOnClickListener(this);

        voiceCallSwitch = (Switch) view.findViewById(R.id.fa_chat_msg_voice_call_checkbox);
        voiceCallSwitch.setClickable(false);
        view.findViewById(R.id.fa_chat_msg_voice_call_checkbox_fl).setOnClickListener(this);

        recommendLiveSwitch = (Switch) view.findViewById(R.id.fa_recommend_live_checkbox);
        recommendLiveSwitch.setClickable(false);
        view.findViewById(R.id.fa_recommend_live_checkbox_fl).setOnClickListener(this);

        // Unlike the five switches above, this switch and the star open-live switch are left
        // clickable. Their containers also route to onClick.
        signPushSwitch = (Switch) view.findViewById(R.id.fa_sign_push_checkbox);
        view.findViewById(R.id.fa_sign_push_checkbox_fl).setOnClickListener(this);

        // 关注开播提醒
        starOpenLivePushSwitch = (Switch) view.findViewById(R.id.fa_star_open_live_push_checkbox);
        view.findViewById(R.id.fa_star_open_live_push_checkbox_fl).setOnClickListener(this);

        // Made visible unconditionally here; refreshSettingVisibility never touches this layout.
        starPushSettingLayout.setVisibility(View.VISIBLE);
        refreshSettingVisibility();
        // Opens a route by numeric id, passing the current open-live switch state under
        // "child_switch_enable".
        starPushSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("child_switch_enable", starOpenLivePushSwitch.isChecked());
                FARouterManager.getInstance().startActivity(getContext2(), 281608117, bundle);
            }
        });
    }

    /**
     * Each switch shows checked only when its stored state is true and inPage is true.
     */
    private void syncSwitchStates() {
        chatMsgSwitch.setChecked(switchStates.get("key_chat_msg_switch") && inPage);
        msgNoticeSwitch.setChecked(switchStates.get("key_chat_msg_banner_switch") && inPage);
        strangerMsgSwitch.setChecked(switchStates.get("key_push_msg_un_followed_switch") && inPage);
        voiceCallSwitch.setChecked(switchStates.get("key_push_msg_voice_call_switch") && inPage);
        recommendLiveSwitch.setChecked(switchStates.get("key_push_msg_recommend_live_switch") && inPage);
        signPushSwitch.setChecked(switchStates.get("key_task_sign_push_switch") && inPage);
        starOpenLivePushSwitch.setChecked(switchStates.get("key_star_open_live_push_switch") && inPage);
    }

    /**
     * Guards run in order: the 500 ms throttle first, then the network check, and a rejected tap
     * only shows a toast. For each switch the requested state is the opposite of what it currently
     * shows. The switch is not changed here, only in applySwitchResult after success.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        //出于敲击多次判断
        if (!ClickThrottle.tryAcquire500ms()) {
            showToast("操作太频繁了");
            return;
        }
        if (!AppFacade.isNetworkConnected()) {
            showToast(getContext2().getResources().getString(R.string.fa_no_network_tip_toast));
            return;
        }
        if (id == R.id.fa_chat_msg_checkbox_fl) {
            changeChatSwitch("CHAT", !chatMsgSwitch.isChecked(), chatMsgSwitch, "key_chat_msg_switch");
        } else if (id == R.id.fa_msg_notice_checkbox_fl) {
            changeChatSwitch("MSGBANNER", !msgNoticeSwitch.isChecked(), msgNoticeSwitch, "key_chat_msg_banner_switch");
        } else if (id == R.id.fa_stranger_msg_checkbox_fl) {
            changeChatSwitch("UNFOLLOW", !strangerMsgSwitch.isChecked(), strangerMsgSwitch, "key_push_msg_un_followed_switch");
        } else if (id == R.id.fa_chat_msg_voice_call_checkbox_fl) {
            changeChatSwitch("VOICECALL", !voiceCallSwitch.isChecked(), voiceCallSwitch, "key_push_msg_voice_call_switch");
        } else if (id == R.id.fa_recommend_live_checkbox_fl) {
            changeRecommendLiveSwitch("RECOMMEND_LIVE", !recommendLiveSwitch.isChecked(), recommendLiveSwitch, "key_push_msg_recommend_live_switch");
        } else if (id == R.id.fa_sign_push_checkbox_fl) {
            changeSignPushSwitch("TASK_SIGN", !signPushSwitch.isChecked(), signPushSwitch, "key_task_sign_push_switch");
            // 关注开播提醒
        } else if (id == R.id.fa_star_open_live_push_checkbox_fl) {
            // Turning the open-live reminder off needs confirmation in a dialog, while turning it
            // on sends the request directly. Cancel does nothing, so the switch stays on.
            if (starOpenLivePushSwitch.isChecked()) {
                // 先弹提示
                DialogUtils2.showConfirmDialog(getContext2(),
                        null,
                        "确定关闭所有主播的开播提醒吗?",
                        "关闭",
                        "取消",
                        new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                dialog.cancel();
                                // The switch is read again when OK is tapped, so the requested
                                // value is computed at confirmation time.
                                changeStarOpenLiveSwitch("STAR_OPEN_LIVE", !starOpenLivePushSwitch.isChecked(), starOpenLivePushSwitch, "key_star_open_live_push_switch");
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {

                            }
                        });
            } else {
                changeStarOpenLiveSwitch("STAR_OPEN_LIVE", !starOpenLivePushSwitch.isChecked(), starOpenLivePushSwitch, "key_star_open_live_push_switch");
            }
        }
    }

    /**
     * Writes SpUtils and the in-memory map together so the two stay equal. An empty key or a null
     * value is ignored, and neither store changes.
     */
    private void saveSwitchState(String key, Boolean value) {
        if (TextUtils.isEmpty(key) || value == null) return;
        SpUtils.put(getContext2(), key, value);
        switchStates.put(key, value);
    }

    /**
     * Starts only the requests whose group is visible. The push group covers two requests: chat
     * settings and recommend-live.
     */
    private void fetchRemoteSwitchStates() {
        if (isActivityUnavailable()) return;
        if (pushSettingLayout.getVisibility() == View.VISIBLE) {
            fetchChatMsgState();
            fetchRecommendLiveState();
        }
        if (signSettingLayout.getVisibility() == View.VISIBLE) {
            fetchSignSettingState();
        }
        if (starOpenLiveSettingLayout.getVisibility() == View.VISIBLE) {
            fetchStarPushState();
        }
    }

    /**
     * Server state 1 maps to on and any other number maps to off. A null entity, a failure or a
     * network error leaves the stored state unchanged and shows no toast.
     */
    private void fetchSignSettingState() {
        if (signRequesting) return;
        signRequesting = true;
        new SignSettingStateProtocol().request(new ObjectCallback<SignSettingStateEntity>() {
                @Override
                public void onSuccess(SignSettingStateEntity entity) {
                    signRequesting = false;
                    if (isActivityUnavailable()) return;
                    if (entity == null) return;
                    saveSwitchState("key_task_sign_push_switch", entity.getState() == 1);
                    syncSwitchStates();
                }

                @Override
                public void onFail(Integer errorCode, String msg) {
                    signRequesting = false;
                    if (isActivityUnavailable()) return;
                }

                @Override
                public void onNetworkError() {
                    signRequesting = false;
                    if (isActivityUnavailable()) return;
                }
            });
    }

    // 请求是否开启推荐直播推送
    private void fetchRecommendLiveState() {
        if (recommendLiveRequesting) return;

        recommendLiveRequesting = true;
        PushNotifyProtocol.queryStarRecommendNotify(new JsonObjectCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    recommendLiveRequesting = false;
                    if (isActivityUnavailable()) return;

                    // A response without "state" keeps the stored value but still re-syncs all
                    // switches.
                    if (jsonObject != null) {
                        try {
                            if (jsonObject.has("state")) {
                                saveSwitchState("key_push_msg_recommend_live_switch", jsonObject.optInt("state") == 1);
                            }
                            syncSwitchStates();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(Integer errorCode, String msg) {
                    recommendLiveRequesting = false;
                    if (isActivityUnavailable()) return;
                }

                @Override
                public void onNetworkError() {
                    recommendLiveRequesting = false;
                    if (isActivityUnavailable()) return;
                }
            });
    }

    /**
     * One response carries three states: chat, unfollowed-stranger messages and voice call. Unlike
     * the other fetches, failures here show a toast: the server message when one is given,
     * otherwise the no-network text.
     */
    private void fetchChatMsgState() {
        if (chatMsgRequesting) return;

        chatMsgRequesting = true;

        PushNotifyProtocol.queryNotifySettings(new ResponseCallback<MsgSWResult>() {
                  @Override
                  public void onSuccess(MsgSWResult msgSWResult) {
                      chatMsgRequesting = false;
                      if (isActivityUnavailable()) return;

                      if (msgSWResult != null) {
                          saveSwitchState("key_chat_msg_switch", msgSWResult.chatSW);
                          saveSwitchState("key_push_msg_un_followed_switch", msgSWResult.unfollowSW);
                          saveSwitchState("key_push_msg_voice_call_switch", msgSWResult.voiceCallSW);
                          syncSwitchStates();
                      }
                  }

                  @Override
                  public void onFail(Integer errorCode, String msg) {
                      chatMsgRequesting = false;
                      if (isActivityUnavailable()) return;

                      if (TextUtils.isEmpty(msg)) {
                          showToast(getContext2().getResources().getString(R.string.fa_no_network_tip_toast));
                      } else {
                          showToast(msg);
                      }
                  }

                  @Override
                  public void onNetworkError() {
                      chatMsgRequesting = false;
                      if (isActivityUnavailable()) return;
                      showToast(getContext2().getResources().getString(R.string.fa_no_network_tip_toast));
                  }
              });
    }

    /**
     * Queries by the current user id; state 1 means on and anything else means off.
     */
    private void fetchStarPushState() {
        if (starRequesting) return;

        starRequesting = true;
        PushNotifyProtocol.queryLiveReminder(GlobalUser.getUserId(), new ResponseCallback<StarPushStateEntity>() {
            @Override
            public void onSuccess(StarPushStateEntity starPushStateEntity) {
                starRequesting = false;
                if (isActivityUnavailable()) return;

                if (starPushStateEntity != null) {
                    saveSwitchState("key_star_open_live_push_switch", starPushStateEntity.state == 1);
                    syncSwitchStates();
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                starRequesting = false;
                if (isActivityUnavailable()) return;
            }

            @Override
            public void onNetworkError() {
                starRequesting = false;
                if (isActivityUnavailable()) return;
            }
        });

    }

    private void showToast(String msg) {
        FxToast.showText(getActivity7(), msg);
    }

    /**
     * Sends the type name with the requested boolean. The Boolean passed to onSuccess is not
     * inspected, so any onSuccess call counts as accepted. On failure a retry toast appears and
     * the switch keeps its old state.
     */
    private void changeChatSwitch(final String type, final boolean checked, final Switch checkBox, final String key) {
        PushNotifyProtocol.setNotifySwitch(type, checked, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (isActivityUnavailable()) return;

                applySwitchResult(key, checked, type, checkBox);
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (isActivityUnavailable()) return;

                showToast("操作失败，请稍候重试");
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) return;
                showToast(getContext2().getResources().getString(R.string.fa_no_network_tip_toast));
            }
        });
    }

    /**
     * Same flow as changeChatSwitch, but the state is sent as 1 for on and 0 for off. The type,
     * key and checkBox arguments are used only after success.
     */
    private void changeRecommendLiveSwitch(final String type, final boolean checked, final Switch checkBox, final String key) {
        PushNotifyProtocol.setStarRecommendNotify(checked ? 1 : 0, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String success) {
                if (isActivityUnavailable()) return;

                applySwitchResult(key, checked, type, checkBox);
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (isActivityUnavailable()) return;

                showToast("操作失败，请稍候重试");
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) return;
                showToast(getContext2().getResources().getString(R.string.fa_no_network_tip_toast));
            }
        });
    }

    /**
     * Sign-in push toggle through SignPushSwitchProtocol, sending 1 for on and 0 for off, with the
     * same success and failure handling as the other change methods.
     */
    private void changeSignPushSwitch(final String type, final boolean checked, final Switch checkBox, final String key) {
        SignPushSwitchProtocol signSwitchProtocol = new SignPushSwitchProtocol();
        signSwitchProtocol.request(checked ? 1 : 0, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String success) {
                if (isActivityUnavailable()) return;

                applySwitchResult(key, checked, type, checkBox);
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (isActivityUnavailable()) return;

                showToast("操作失败，请稍候重试");
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) return;
                showToast(getContext2().getResources().getString(R.string.fa_no_network_tip_toast));
            }
        });
    }

    // 关注开播提醒
    private void changeStarOpenLiveSwitch(final String type, final boolean checked, final Switch checkBox, final String key) {
        // Sent with the current user id. On failure the server message is shown when it is
        // non-empty, otherwise the generic retry text.
        PushNotifyProtocol.toggleLiveReminder(GlobalUser.getUserId(), checked ? 1 : 0, new ResponseCallback<StarPushStateEntity>() {
            @Override
            public void onSuccess(StarPushStateEntity entity) {
                if (isActivityUnavailable()) return;

                applySwitchResult(key, checked, type, checkBox);
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (isActivityUnavailable()) return;
                showToast(TextUtils.isEmpty(msg)?"操作失败，请稍候重试":msg);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) return;
                showToast(getContext2().getResources().getString(R.string.fa_no_network_tip_toast));
            }
        });

    }

    /**
     * Reached only after a successful write. It persists the new state, reports it, then updates
     * the UI. Outside the page inside a SettingMessageActivity, that activity refreshes its own
     * switch states; otherwise only this one switch is set.
     */
    private void applySwitchResult(final String key, final boolean checked, final String type, final Switch checkBox) {
        if (isActivityUnavailable()) return;

        saveSwitchState(key, checked);
        reportSwitchEvent(type, checked);
        if (!inPage && getActivity7() instanceof SettingMessageActivity) {
            ((SettingMessageActivity) getActivity7()).refreshSwitchStates();
        } else {
            checkBox.setChecked(checked);
        }
    }

    /**
     * Maps the switch type to a source code for the event. For example, "UNFOLLOW" turned on sends
     * the opened event with source "5". A type not listed sends an empty source.
     */
    private void reportSwitchEvent(String type, boolean switchopen) {
        String str = switchopen ? StatisticsEvents.pushChildSwitchOpened : StatisticsEvents.pushChildSwitchClose;
        String source = "";
        if ("CHAT".equals(type)) {
            source = "1";
        } else if ("VOICECALL".equals(type)) {
            source = "2";
        } else if ("RECOMMEND_LIVE".equals(type)) {
            source = "3";
        } else if ("UNFOLLOW".equals(type)) {
            source = "5";
        } else if ("TASK_SIGN".equals(type)) {
            source = "6";
        } else if ("STAR_OPEN_LIVE".equals(type)) {
            source = "7";
        } else if ("MSGBANNER".equals(type)) {
            source = "8";
        }

        StatisticsEvents.onEvent(getActivity7(), str, source);
    }

    /**
     * Applies a posted open-live reminder state the same way applySwitchResult does, except that
     * it also sets switchStateChanged on SettingMessageActivity before refreshing. A null event is
     * ignored.
     */
    public void onEventMainThread(BooleanEvent event) {
        if (event != null) {
            saveSwitchState("key_star_open_live_push_switch", event.enabled);
            reportSwitchEvent("STAR_OPEN_LIVE", event.enabled);
            if (!inPage && getActivity7() instanceof SettingMessageActivity) {
                ((SettingMessageActivity) getActivity7()).switchStateChanged=true;
                ((SettingMessageActivity) getActivity7()).refreshSwitchStates();
            } else {
                starOpenLivePushSwitch.setChecked(event.enabled);
            }
        }
    }

}
