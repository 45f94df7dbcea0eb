/*
 * Builds the group management settings page and wires each row to its action: the nameplate,
 * set-manager, blacklist, chat-limit and join-mode rows, plus a guest switch and a location
 * switch. onViewCreated looks up the views and sizes the location row by host status, then
 * onActivityCreated reads the page arguments, hides rows by role and starts the initial
 * location-switch query. The guest switch goes through an RxJava chain that calls GroupUpdater on
 * an io thread and flips the guestSwitch field only after the server reports success. The location
 * switch posts to the server directly and flips its field before the request. Nameplate review
 * results arrive as NameplateEvent and are shown in the nameplate row; onDestroyView cancels the
 * guest request and releases the presenter.
 */
package com.zaltatro.android.kuqun.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.utils.AdapterHelper;
import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.detail.GroupUpdater;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.event.IntHolderEvent;
import com.zaltatro.android.kuqun.kuqunchat.samecity.SameCityManager;
import com.zaltatro.android.kuqun.kuqunchat.samecity.entity.SameCityEnableEntity;
import com.zaltatro.android.kuqun.manager.chatsetting.KuqunChatLimitFragment;
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateProtocol;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.android.kuqun.nameplate.KuqunSetNameplateFragment;
import com.zaltatro.android.kuqun.nameplate.NameplateEvent;
import com.zaltatro.android.kuqun.nameplate.NameplatePresenter;
import com.zaltatro.android.kuqun.drawable.NetAgentHelper;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.framework.stats.bi.StatisticsKeys;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fragment that hosts the management rows; guestSwitch and locationSwitch mirror server state and
 * are changed only from the click handlers and request callbacks below.
 */
@PageInfoAnnotation(id = 314947697)
public class KuqunManagerFragment extends BaseKuqunFragment {
    private View setManagerItem;
    private View blacklistItem;
    private View chatLimitItem;
    private View locationTipView;
    private View nameplateItem;
    private View joinModeItem;
    private KuqunNameplateView nameplateView;
    private TextView nameplateStatusText;
    /**
     * Read from the "grouid" argument; stays 0 when no arguments are passed.
     */
    private int groupId;
    private int inMode;
    /**
     * Category from the last successful NameplateEvent; while it is still 0, a failed type-3 event
     * hides the nameplate view.
     */
    private int nameplateCategory;
    /**
     * Defaults to 1 only when arguments are null; a non-null bundle without "role" makes getInt
     * return 0.
     */
    private int role = 1;
    private View guestSwitchContainer;
    private View locationItem;
    private KGSlideMenuSkinLayout guestSwitchLayout;
    private KGSlideMenuSkinLayout locationSwitchLayout;
    private boolean guestSwitch;
    /**
     * Flipped before the set request is sent and restored by the failure callbacks, so it can
     * briefly differ from what the switch view shows.
     */
    private boolean locationSwitch;
    /**
     * Holds only the most recent guest-switch request, which onDestroyView unsubscribes.
     */
    private Subscription subscription;
    /**
     * Main-looper handler, so results from background location queries can touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first join-mode click with the groupId and inMode values of that moment, then
     * reused for later clicks.
     */
    private JoinModeDialog joinModeDialog;
    /**
     * Routes every row click by view id; a user id of 0 is treated as logged out, so
     * AdapterHelper.dispatch runs and no row action happens.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (UserInfoHelper.getUserId() == 0L) {
                AdapterHelper.dispatch(getHostContext(), false, false);
                return;
            }
            int id = view.getId();
            if (id == KuqunResources.IdRes.Ok) {
                // The nameplate and set-manager screens open only when the network check passes;
                // otherwise checkNetworkWithToast shows its toast and nothing opens.
                if (NetworkUtils.checkNetworkWithToast(getHostContext())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("grouid", groupId);
                    startFragment(KuqunSetNameplateFragment.class, bundle);
                }
            } else if (id == KuqunResources.IdRes.Cf) {
                if (NetworkUtils.checkNetworkWithToast(getHostContext())) {
                    Bundle bundle = new Bundle();
                    // The set-manager screen receives the group id under "kuqun_id", while the
                    // nameplate screen above receives it under "grouid".
                    bundle.putInt("kuqun_id", groupId);
                    startFragment(KuqunSetManagerFragment.class, bundle);
                }
            } else if (id == KuqunResources.IdRes.BB) {
                KuqunNavigationUtils.openBlacklist(KuqunManagerFragment.this, groupId);
            } else if (id == KuqunResources.IdRes.BC) {
                // Opens with no arguments and sends a BI click event each time.
                KuqunManagerFragment.this.startFragment(KuqunChatLimitFragment.class, null);
                BiTraceSender.sendBiEvent(StatisticsKeys.CLICK_CHAT_LIMIT);
            } else if (id == KuqunResources.IdRes.Oi) {
                // Lazy creation means a repeat click shows the same dialog instance.
                if (joinModeDialog == null) {
                    joinModeDialog = new JoinModeDialog(KuqunManagerFragment.this, groupId,
                            inMode);
                }
                joinModeDialog.show();
            }
        }
    };
    private NameplatePresenter nameplatePresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.joinModeItem = this.findViewById(KuqunResources.IdRes.Oi);
        this.nameplateItem = this.findViewById(KuqunResources.IdRes.Ok);
        this.setManagerItem = this.findViewById(KuqunResources.IdRes.Cf);
        this.blacklistItem = this.findViewById(KuqunResources.IdRes.BB);
        this.chatLimitItem = this.findViewById(KuqunResources.IdRes.BC);
        this.nameplateView = ((KuqunNameplateView) this.findViewById(KuqunResources.IdRes.GP));
        this.nameplateStatusText = ((TextView) this.findViewById(KuqunResources.IdRes.GN));
        // Each row layout reuses the same title child id Ce, so the lookup is scoped to the row
        // view, not the whole page.
        TextView titleView = (TextView) this.joinModeItem.findViewById(KuqunResources.IdRes.Ce);
        titleView.setText(KuqunResources.StringRes.gv);
        titleView = (TextView) this.setManagerItem.findViewById(KuqunResources.IdRes.Ce);
        titleView.setText("设置管理员");
        titleView = (TextView) this.blacklistItem.findViewById(KuqunResources.IdRes.Ce);
        titleView.setText("黑名单");
        titleView = (TextView) this.chatLimitItem.findViewById(KuqunResources.IdRes.Ce);
        titleView.setText(KuqunResources.StringRes.bm);
        // Hides the sj child of the chat-limit row only; the other rows keep theirs.
        this.chatLimitItem.findViewById(KuqunResources.IdRes.sj).setVisibility(View.GONE);
        this.guestSwitchContainer = this.findViewById(KuqunResources.IdRes.NF);
        this.guestSwitchLayout = ((KGSlideMenuSkinLayout) this.findViewById(KuqunResources.IdRes.jB));
        this.locationItem = this.findViewById(KuqunResources.IdRes.NE);
        this.locationTipView = this.findViewById(KuqunResources.IdRes.RU);
        this.locationSwitchLayout = ((KGSlideMenuSkinLayout) this.findViewById(KuqunResources.IdRes.jC));
        // This row shows only when logging is enabled.
        this.findViewById(KuqunResources.IdRes.ND).setVisibility(KgLog.isLogEnabled() ? View.VISIBLE : View.GONE);
        // Non-hosts see the tip view, so their location row is 73dp tall; hosts get a 50dp row
        // without the tip.
        if (!KuQunGroupMembersManager.getInstance().isHost()) {
            this.locationTipView.setVisibility(View.VISIBLE);
            this.locationItem.getLayoutParams().height = SystemUtils.dpToPx(this.locationItem.getContext(), 73.0F);
        } else {
            this.locationItem.getLayoutParams().height = SystemUtils.dpToPx(this.locationItem.getContext(), 50.0F);
            this.locationTipView.setVisibility(View.GONE);
        }
        this.updateLocationItemVisibility();
    }

    /**
     * For a non-host manager the row depends on SameCityManager.canShowManagerEnter; other
     * non-hosts always see it; for a host the row stays as laid out until the background query
     * answers.
     */
    private void updateLocationItemVisibility() {
        if (!KuQunGroupMembersManager.getInstance().isHost()) {
            if (KuQunGroupMembersManager.getInstance().isManager(UserInfoHelper.getUserId())) {
                if (!SameCityManager.canShowManagerEnter()) {
                    this.locationItem.setVisibility(View.GONE);
                } else {
                    this.locationItem.setVisibility(View.VISIBLE);
                }
            } else {
                this.locationItem.setVisibility(View.VISIBLE);
            }
        } else {
            // The location switch state is only known after querying it in the background
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The callback may run off the main thread, so the view change is posted to
                    // the main-looper handler.
                    SameCityManager.queryLocationSwitch(KuqunManagerFragment.this,
                            new SameCityManager.SameCityCallback() {
                        @Override
                        public void onLocationSwitched(final int type, final boolean enabled) {
                            KuqunManagerFragment.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (KgLog.isLogEnabled()) {
                                        KgLog.logDebugWithTag("samecity", "updateLocationItemV, v = " + enabled);
                                    }
                                    // Host status is checked again after the async reply, and the
                                    // row changes only if the user is still host.
                                    if (KuQunGroupMembersManager.getInstance().isHost()) {
                                        KuqunManagerFragment.this.locationItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments leave the field defaults; present arguments without a key yield 0 or
        // false for that key.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.groupId = arguments.getInt("grouid");
            this.role = arguments.getInt("role");
            this.guestSwitch = arguments.getBoolean("guest_switch");
            this.inMode = arguments.getInt("inmode");
        }
        // Only owners see the guest switch container.
        if (KuQunRoles.isOwner(this.role)) {
            this.guestSwitchContainer.setVisibility(View.VISIBLE);
        } else {
            this.guestSwitchContainer.setVisibility(View.GONE);
        }
        this.joinModeItem.setOnClickListener(this.onClickListener);
        this.nameplateItem.setOnClickListener(this.onClickListener);
        this.setManagerItem.setOnClickListener(this.onClickListener);
        this.blacklistItem.setOnClickListener(this.onClickListener);
        this.chatLimitItem.setOnClickListener(this.onClickListener);
        this.guestSwitchLayout.setRightAligned(true);
        // Managers lose the join-mode, nameplate and set-manager rows and get no
        // NameplatePresenter, which is why onDestroyView null-checks it.
        if (KuQunRoles.isManager(this.role)) {
            this.joinModeItem.setVisibility(View.GONE);
            this.nameplateItem.setVisibility(View.GONE);
            this.setManagerItem.setVisibility(View.GONE);
        } else {
            this.nameplateView.setActive(true);
            this.nameplatePresenter = new NameplatePresenter(2);
            this.nameplatePresenter.removeNameplate(this.groupId);
        }
        this.guestSwitchLayout.setAltBackground(true);
        // The switch is drawn from the guestSwitch argument, which overrides the earlier
        // setRightAligned(true) call.
        this.guestSwitchLayout.setRightAligned(this.guestSwitch);
        this.guestSwitchLayout.setAccentEnabled(true);
        this.guestSwitchLayout.refresh();
        this.guestSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // doOnSubscribe sits below subscribeOn, so the progress dialog is shown on the
                // clicking thread, while map, and so the network update, runs on an io thread.
                KuqunManagerFragment.this.subscription = rx.Observable.just(Boolean.valueOf(KuqunManagerFragment.this.guestSwitch)).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        KuqunManagerFragment.this.showProgressDialog();
                    }
                }).map(new Func1() {
                    @Override
                    public Object call(Object value) {
                        return updateGuestSwitch((Boolean) value);
                    }

                    public Boolean updateGuestSwitch(Boolean currentSwitch) {
                        GroupUpdater updater = new GroupUpdater();
                        Hashtable<String, Object> hashtable = new Hashtable<>(1);
                        // The value sent is read from the field, not from the mapped argument:
                        // guestSwitch false sends 1 and true sends 0, asking the server for the
                        // opposite state.
                        hashtable.put("guest_switch", !KuqunManagerFragment.this.guestSwitch ? 1 : 0);
                        // Success means the response status is exactly 1; any other status gives
                        // false, and the field stays unchanged.
                        return updater.updateGroup(KuqunManagerFragment.this.groupId, hashtable).status == 1;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Closes the dialog on an error; the ErrorLoggingAction passed to
                        // subscribe receives the same error.
                        KuqunManagerFragment.this.dismissProgressDialog();
                    }
                }).subscribe(new Action1() {
                    @Override
                    public void call(Object value) {
                        onGuestSwitchUpdated((Boolean) value);
                    }

                    public void onGuestSwitchUpdated(Boolean success) {
                        KuqunManagerFragment.this.dismissProgressDialog();
                        // A false result only closes the dialog, so the switch keeps its old
                        // position.
                        if (success.booleanValue()) {
                            KuqunManagerFragment.this.guestSwitch = !KuqunManagerFragment.this.guestSwitch;
                            KuqunManagerFragment.this.guestSwitchLayout.setRightAligned(KuqunManagerFragment.this.guestSwitch);
                            KuqunManagerFragment.this.guestSwitchLayout.setAccentEnabled(true);
                            KuqunManagerFragment.this.guestSwitchLayout.refresh();
                            // Tells EventBus subscribers the new guest state, with count 1 for on
                            // and 0 for off.
                            IntHolderEvent event = new IntHolderEvent();
                            event.count = (KuqunManagerFragment.this.guestSwitch ? 1 : 0);
                            EventBus.getDefault().post(event);
                        }
                    }
                }, new ErrorLoggingAction());
            }
        });
        // The location switch starts drawn on and is redrawn once the query below returns.
        this.locationSwitchLayout.setAltBackground(true);
        this.locationSwitchLayout.setRightAligned(true);
        this.locationSwitchLayout.setAccentEnabled(true);
        this.locationSwitchLayout.refresh();
        // Queries type 2 with groupId 0; onFail and onNetworkError do nothing, so on failure the
        // switch stays drawn on while locationSwitch stays false.
        HttpClientFactory.create().url("https://fx.service.example/fxgroup/room/business/location/querySwitch")
                .params(NetAgentHelper.getLegacyParams())
                .configKey(KuqunConfigKeys.LOCATION_QUERY_SWITCH).param("type", Integer.valueOf(2))
                .param("groupId", Integer.valueOf(0)).get()
                .execute(new ListCallback<SameCityEnableEntity>() {
                    @Override
                    public void onDataParsed(List<SameCityEnableEntity> list) {
                        // The page may have left while the request was running; its views are then
                        // left alone.
                        if (KuqunManagerFragment.this.isDetached()) {
                            return;
                        }
                        // Only entries with type 2 count, and a later matching entry overwrites an
                        // earlier one. For example, [{type 2, flag 1}, {type 2, flag 0}] ends with
                        // i = 0, so the switch is off.
                        int i = 0;
                        if (list != null && list.size() > 0) {
                            Iterator<SameCityEnableEntity> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                SameCityEnableEntity entity = iterator.next();
                                if ((entity != null) && (entity.type == 2)) {
                                    i = entity.flag;
                                }
                            }
                        }
                        // Only flag 1 means on; an empty or null list, or no type-2 entry, leaves
                        // i at 0, so the switch is off.
                        KuqunManagerFragment.this.locationSwitch = (i == 1);
                        KuqunManagerFragment.this.locationSwitchLayout.setRightAligned(KuqunManagerFragment.this.locationSwitch);
                        KuqunManagerFragment.this.locationSwitchLayout.setAccentEnabled(true);
                        KuqunManagerFragment.this.locationSwitchLayout.refresh();
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
        this.locationSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KuqunManagerFragment.this.showProgressDialog();
                KuqunManagerFragment fragment = KuqunManagerFragment.this;
                // The field flips before the request is sent, and the switch view is redrawn from
                // it only on success; a failed request restores the field.
                final boolean previous = KuqunManagerFragment.this.locationSwitch;
                fragment.locationSwitch = !previous;
                JSONObject json = new JSONObject();
                try {
                    // The set request uses 1 for on and 2 for off, unlike the 1/0 values of the
                    // guest switch.
                    json.put("flag", KuqunManagerFragment.this.locationSwitch ? 1 : 2);
                    json.put("type", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpClientFactory.create().url("https://fx.service.example/fxgroup/room/business/location/setSwitch")
                        .jsonParams(json).configKey(KuqunConfigKeys.LOCATION_SET_SWITCH)
                        .param("groupId", Integer.valueOf(GroupStatusManager.getInstance().getGroupId()))
                        .params(NetAgentHelper.getLegacyParams()).post()
                        .execute(new BaseStringCallback() {
                            @Override
                            public void onSuccess(String response) {
                                // When detached, this returns before dismissing the dialog and
                                // redrawing the switch.
                                if (KuqunManagerFragment.this.isDetached()) {
                                    return;
                                }
                                KuqunManagerFragment.this.dismissProgressDialog();
                                // The view is redrawn from the field that was flipped before the
                                // request.
                                KuqunManagerFragment.this.locationSwitchLayout.setRightAligned(KuqunManagerFragment.this.locationSwitch);
                                KuqunManagerFragment.this.locationSwitchLayout.setAccentEnabled(true);
                                KuqunManagerFragment.this.locationSwitchLayout.refresh();
                            }

                            @Override
                            public void onFail(Integer code, String message) {
                                // The field is restored before the detach check, so it is reset
                                // even after the page has left; the view needs no redraw because
                                // it was never changed.
                                KuqunManagerFragment.this.locationSwitch = previous;
                                if (KuqunManagerFragment.this.isDetached()) {
                                    return;
                                }
                                KuqunManagerFragment.this.dismissProgressDialog();
                            }

                            @Override
                            public void onNetworkError() {
                                // Same restore-first order as onFail for a network error.
                                KuqunManagerFragment.this.locationSwitch = previous;
                                if (KuqunManagerFragment.this.isDetached()) {
                                    return;
                                }
                                KuqunManagerFragment.this.dismissProgressDialog();
                            }
                        });
            }
        });
    }

    /**
     * Unsubscribing stops a pending guest-switch result from touching views that are being torn
     * down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if ((this.subscription != null) && (!this.subscription.isUnsubscribed())) {
            this.subscription.unsubscribe();
        }
        if (this.nameplatePresenter != null) {
            this.nameplatePresenter.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return KuqunResources.LayoutRes.dK;
    }

    @Override
    protected String getTitle() {
        return this.getResources().getString(KuqunResources.StringRes.eG);
    }

    /**
     * Swipe is turned off for this page.
     */
    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * The onEventMainThread name makes greenrobot EventBus deliver these events on the main
     * thread. Type 1 handles a submit result, and type 3 handles a query result.
     */
    public void onEventMainThread(NameplateEvent event) {
        if (event.getType() == 1) {
            if (event.isSuccess()) {
                // A successful type-1 submit puts the row into the under-review state: the
                // nameplate is hidden and the status text is drawn in the secondary text color.
                this.nameplateCategory = event.getCategory();
                this.nameplateView.setVisibility(View.GONE);
                this.nameplateStatusText.setText("审核中");
                this.nameplateStatusText.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
            }
        } else if (event.getType() == 3) {
            if (event.isSuccess()) {
                this.nameplateCategory = event.getCategory();
                KuqunNameplateProtocol.NameplateResult.NameplateData data = event.getData();
                // Data without a name leaves the row as it is, whatever its status.
                if ((data != null) && (!TextUtils.isEmpty(data.name))) {
                    // Status 0 shows the under-review text, 1 shows the approved name with empty
                    // status text, and 2 shows the rejected text in orange; any other status
                    // changes nothing.
                    if (data.status == 0) {
                        this.nameplateView.setVisibility(View.GONE);
                        this.nameplateStatusText.setText("审核中");
                        this.nameplateStatusText.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
                    } else if (data.status == 1) {
                        this.nameplateView.setVisibility(View.VISIBLE);
                        this.nameplateView.setTitle(data.name);
                        this.nameplateStatusText.setText("");
                    } else if (data.status == 2) {
                        this.nameplateView.setVisibility(View.GONE);
                        this.nameplateStatusText.setText("审核不通过");
                        this.nameplateStatusText.setTextColor(Color.parseColor("#ff9c00"));
                    }
                }
            } else if (this.nameplateCategory == 0) {
                this.nameplateView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called off the main thread by NameplatePresenter while the page is on screen; the progress
     * dialog is closed on the main thread.
     */
    @Override
    public void onPlateRefresh() {
        // Uses a fresh main-looper Handler rather than the handler field; the only effect is
        // closing the progress dialog.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }
}
