/*
 * Shows the message-center chat screen as a pager of sub-tabs that ChatPagerAdapter builds from
 * the ChatItem array in the arguments, bound to a SmartTabLayout, with a more-menu popup and a
 * back button. The arguments or a new intent pick the starting tab, and they can open a one-to-one
 * chat directly when the sender id matches the logged-in user. Page selection, host-tab focus,
 * double-click refresh and stack pause/resume are passed down to child fragments looked up by
 * their pager tag, while list callbacks from the children are forwarded up to the parent host. A
 * ResetEvent fetches a tip config, and its showType decides whether a one-time tip bubble appears
 * over the more button on the first tab.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import static com.zaltatro.dorvatia.allinone.common.base.BaseFragment2.makeFragmentName;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.CustomViewPager;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.facade.ChatSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.chatstate.ChatStateSdk;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatPagerAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.BooleanPairEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.RefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.ResetEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi;
import com.zaltatro.dorvatia.groupchat.GroupChatApi;
import com.zaltatro.dorvatia.groupchat.GroupConfigManager;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ITabStyle;
import com.zaltatro.dorvatia.modul.mainframe.event.TabStyleEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStateCallback;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.utils.ExpandClickKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DynamicCallback so a bottom-tab double-click can be handed to the selected child, and
 * ContractActionListener so list events raised by child pages can be relayed to the parent
 * StackHost.
 */
@PageInfoAnnotation(id = 1232154267)
public class ChatTabFragment extends StackFragment implements DynamicCallback, ContractActionListener {
    private SmartTabLayout tabLayout;
    private CustomViewPager viewPager;
    private View tabContainerView;
    /**
     * Index of the selected sub-tab. It starts from the "key_im_index" argument and is updated in
     * onPageSelected, which returns early when a selection repeats it. showPrivateChatTip only
     * proceeds while it is 0.
     */
    private int currentIndex = 0;
    /**
     * Set only when the argument array really is a ChatItem[]. Otherwise it stays null and is
     * handed to the adapter unchanged, and onNewIntent checks it for null before indexing.
     */
    private ChatItem[] chatItems;
    /**
     * The more button. It also anchors the tip bubble and is visible only for a logged-in user on
     * the first tab.
     */
    private ImageView tipAnchorView;
    private ImageView backButton;
    /**
     * Built on the first click and reused afterwards, so the create-group visibility decided at
     * build time sticks for the fragment's lifetime.
     */
    private PopupBuilder moreMenuPopup;
    /**
     * Read from "is_from_live_room". When true it hides the back button, skips the group-config
     * request, hides the create-group item, and makes page-show reports say "half" instead of
     * "full".
     */
    private boolean fromLiveRoom;
    private PopupBuilder tipPopup;
    /**
     * Tip flag from the tip config. Only the value 1 shows the bubble, and showPrivateChatTip
     * resets it to 0 so the bubble appears at most once per fetched config.
     */
    private int showType;
    /**
     * Set by the first setPrimaryItem so the initial focus notification is posted only once. Until
     * then, onTabFocusChange does not report a page show.
     */
    private boolean pageInitialized;
    /**
     * Filled asynchronously by the group-config callback and read only when the menu is first
     * built. A result that arrives after that build does not change the menu.
     */
    private boolean groupChatEnabled = false;

    /**
     * Parcelable description of one sub-tab: its type, title, fragment class name and the
     * arguments bundle for that fragment. An array of these is passed in
     * "fragment_tab_fragment_array".
     */
    public static class ChatItem implements Parcelable {
        public String mTitle = "";
        public String fragmentClsName = "";
        public int mType;
        public Bundle bundle = new Bundle();

        /**
         * The raw Creator overrides delegate to the typed helpers, so unparcelling always goes
         * through the Parcel constructor.
         */
        public static final Parcelable.Creator<ChatItem> CREATOR = new Parcelable.Creator() {
            public ChatItem fromParcel(Parcel parcel) {
                return new ChatItem(parcel);
            }

            public ChatTabFragment.ChatItem[] newChatItemArray(int size) {
                return new ChatTabFragment.ChatItem[size];
            }

            @Override
            public Object[] newArray(int size) {
                return this.newChatItemArray(size);
            }

            @Override
            public Object createFromParcel(Parcel in) {
                return this.fromParcel(in);
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (int, string, string, bundle) must match the reads in the Parcel
            // constructor. Changing one without the other would misread every field after the
            // mismatch.
            dest.writeInt(this.mType);
            dest.writeString(this.mTitle);
            dest.writeString(this.fragmentClsName);
            dest.writeBundle(bundle);
        }

        public ChatItem(int type, String title, String clsName) {
            this.mType = type;
            this.mTitle = title;
            this.fragmentClsName = clsName;
        }

        public ChatItem(int type, String title, String clsName, Bundle bundle) {
            this.mType = type;
            this.mTitle = title;
            this.fragmentClsName = clsName;
            this.bundle = bundle;
        }

        protected ChatItem(Parcel in) {
            this.mType = in.readInt();
            this.mTitle = in.readString();
            this.fragmentClsName = in.readString();
            // Reads the bundle with the class loader of ChatItem's runtime class, so parcelable
            // values stored inside the bundle can be resolved.
            this.bundle = in.readBundle(getClass().getClassLoader());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the tab index and chat ids from the "extra_datas" bundle. It falls back to a top-level
     * "key_im_index" extra only when the bundle gave 0 or less. Example: the bundle has no index
     * and the intent carries key_im_index=1, so type becomes 1 and the pager moves to the second
     * tab when there are at least two items.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundles = null;
        if (intent != null) {
            bundles = intent.getBundleExtra("extra_datas");
        }
        int type = 0;
        if (bundles != null) {
            type = bundles.getInt("key_im_index", 0);
            String fromKugouId = bundles.getString("key_im_chat_from_kugou_id");
            String toKugouId = bundles.getString("key_im_chat_to_kugou_id");
            // May open a private chat straight away, independent of which tab is then selected.
            handleChatTarget(fromKugouId, toKugouId);
        }
        if (type <= 0 && intent != null && intent.hasExtra("key_im_index")) {
            type = intent.getIntExtra("key_im_index", 0);
        }

        // Guards against an intent that arrives before the views and items exist, and against an
        // index past the last tab.
        if (chatItems != null && type < chatItems.length && viewPager != null) {
            AppLog.debug("REQ-12196_通过首页Intent进行跳转指定Tab", "onNewIntent：" + type);
            viewPager.setCurrentItem(type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_chat_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initTabViews because chatItems, currentIndex and fromLiveRoom
        // must be set before the adapter is built and the buttons are configured.
        if (getArguments() != null) {
            this.currentIndex = getArguments().getInt("key_im_index", 0);
            String fromKugouId = getArguments().getString("key_im_chat_from_kugou_id");
            String toKugouId = getArguments().getString("key_im_chat_to_kugou_id");
            handleChatTarget(fromKugouId, toKugouId);
            // Arguments survive view recreation. Removing the target id means a later
            // onViewCreated passes a null target, and handleChatTarget returns early instead of
            // reopening the chat.
            getArguments().remove("key_im_chat_to_kugou_id");

            Parcelable[] arr = getArguments().getParcelableArray("fragment_tab_fragment_array");
            if (arr instanceof ChatItem[]) {
                this.chatItems = (ChatItem[]) arr;
            }

            // getInt returns 0 when the key is missing, so only a positive height overrides the
            // inflated layout height.
            int heightFromBundle = getArguments().getInt("fragment_height");
            if (heightFromBundle > 0) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = heightFromBundle;
                view.setLayoutParams(lp);
            }
            fromLiveRoom = getArguments().getBoolean("is_from_live_room", false);
        }
        initTabViews(view);
        // The group-chat config is requested only outside the live room. The boolean it yields is
        // kept for the later menu build.
        if (!fromLiveRoom) {
            long kugouId = GlobalUser.getKugouId();
            GroupConfigManager.Companion.getInstance().requestShowChatConfig(kugouId, new GroupConfigManager.ResultCallback() {
                @Override
                public void onResult(boolean value) {
                    groupChatEnabled = value;
                }
            });
        }
    }

    /**
     * Wires the pager adapter first, then the tab layout (setViewPager before setCurrentItem),
     * then the more button and back button.
     */
    private void initTabViews(View view) {
        this.tabContainerView = view.findViewById(R.id.tab_container);
        ViewGroup.LayoutParams layoutParams = this.tabContainerView.getLayoutParams();
        // The listener removes itself on its first call, so it runs for one layout pass only.
        this.tabContainerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                tabContainerView.removeOnLayoutChangeListener(this);
            }
        });
        tabLayout = view.findViewById(R.id.tab_layout);
        this.viewPager = view.findViewById(R.id.view_pager);
        // Keeps up to two pages on each side of the current one alive. FragmentPagerAdapter
        // detaches pages beyond that limit, and the tag lookups below skip detached fragments.
        this.viewPager.setOffscreenPageLimit(2);
        final FragmentPagerAdapter pagerAdapter = new ChatPagerAdapter(getActivity(), getChildFragmentManager(),
                chatItems) {
            @Override
            protected Fragment createFragment(ChatItem item) {
                Fragment fragment = super.createFragment(item);
                return fragment;
            }

            // Only the first primary-item call is acted on. The notification is posted so it runs
            // after the adapter has finished its update and committed the child fragment, which
            // lets the tag lookup find it.
            @Override
            public void setPrimaryItem(ViewGroup container, final int position, Object object) {
                super.setPrimaryItem(container, position, object);
                if (!pageInitialized) {
                    pageInitialized = true;
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyPageFocusChange(position);
                        }
                    });
                }
            }
        };
        // Re-sends focus to the current page whenever the adapter reports a data change.
        pagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (ChatTabFragment.this.viewPager != null) {
                    notifyPageFocusChange(ChatTabFragment.this.viewPager.getCurrentItem());
                }

            }
        });
        this.viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabViewSelectTextBold(true);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                AppLog.debug("ChatTabFragment",
                        "onPageScrolled：" + position + "positionOffset:" + positionOffset + "positionOffsetPixels:" + positionOffsetPixels);
            }

            // A page show is reported on every selection. A selection equal to currentIndex, such
            // as the index restored from the arguments, stops after the report without
            // re-notifying children or posting a style event.
            @Override
            public void onPageSelected(int position) {
                AppLog.debug("ChatTabFragment", "onPageSelected：" + position);
                reportPageShow(position);
                if (currentIndex == position) {
                    AppLog.debug("REQ-12196_tab", "相同下标的子Tab：" + position);
                    return;
                }
                currentIndex = position;
                notifyPageFocusChange(currentIndex);
                postTabStyleEvent(position);
                showPrivateChatTip();
                // The more button is shown only on the first tab, and only when a user is logged
                // in.
                if (position == 0) {
                    tipAnchorView.setVisibility(GlobalUser.isLoggedIn() ? View.VISIBLE : View.GONE);
                } else {
                    tipAnchorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                AppLog.debug("ChatTabFragment", "onPageScrollStateChanged state：" + state);
            }
        });
        tabLayout.setViewPager(viewPager);

        // Applies the tab taken from the arguments. This must follow setViewPager so the layout
        // has a pager to drive.
        tabLayout.setCurrentItem(currentIndex);
        tipAnchorView = view.findViewById(R.id.more_button);
        // Enlarges the touch area of the small more button using two 10dp extents.
        ExpandClickKt.expandClick(tipAnchorView, DisplayUtils.dp2px(getContext(), 10f),
                DisplayUtils.dp2px(getContext(), 10f));
        tipAnchorView.setVisibility(GlobalUser.isLoggedIn() ? View.VISIBLE : View.GONE);
        tipAnchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: the host is still valid, the 800ms throttle allows the
                // click, and the button is visible. A click blocked by an earlier check never
                // consumes the throttle slot.
                if (isHostInvalid()) {
                    return;
                }
                //防抖
                if (!ClickThrottle.tryAcquire800ms()) return;
                //不可见的情况直接拦截不响应
                if (v.getVisibility() != View.VISIBLE) {
                    return;
                }

                showMoreMenu(v);
            }
        });
        backButton = view.findViewById(R.id.back_button);
        if (fromLiveRoom) {
            backButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHostInvalid()) {
                    return;
                }
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * The popup, its listeners, the create-group visibility and the rounded background are set up
     * on the first call only. The two menu labels and clipping are re-applied on every show.
     */
    private void showMoreMenu(View anchorView) {
        if (moreMenuPopup == null) {
            moreMenuPopup = PopupBuilder.with(getActivity()).setLayout(R.layout.fx_chat_more_menu_popup).setWidth(DisplayUtils.dp2px(getContext(), 140.f)).setHeight(-2).setFocusable(false).setOutsideTouchable(true).setDimAmount(0.05f).setDimEnabled(true).build();
            View.OnClickListener menuOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //防抖
                    if (!ClickThrottle.tryAcquire500ms()) return;
                    // Clearing unread marks is done by whatever receives RefreshEvent. This menu
                    // only posts the event and closes.
                    if (v.getId() == R.id.menu_clear_unread) {
                        EventBus2.getDefault().post(new RefreshEvent());
                        moreMenuPopup.dismiss();
                    } else if (v.getId() == R.id.menu_private_chat_setting) {
                        AppFacade.gotoPrivateChat(getActivity());
                        moreMenuPopup.dismiss();
                        StatisticsEvents.onEvent(getContext(), "fx_chatmessage_private_set_click", "2");
                    } else if (v.getId() == R.id.menu_create_group) {
                        // On success the response's groupId and groupName are read, the invite
                        // dialog is marked done for that group, and the group config is fetched
                        // again. Whether that fetch succeeds or fails, the new group chat is then
                        // opened and the menu dismissed.
                        GroupChatApi.INSTANCE.createFansGroup(new NetworkCallbacks.BaseStringCallback() {

                            @Override
                            public void onSuccess(String response) {
                                // An empty response does nothing. A JSON parse failure is
                                // swallowed, which leaves the menu open and opens no chat. optLong
                                // yields 0 when groupId is missing.
                                if (isHostInvalid() || TextUtils.isEmpty(response)) return;
                                try {
                                    JSONObject root = new JSONObject(response);
                                    long groupId = root.optLong("groupId");
                                    String groupName = root.optString("groupName");
                                    GroupConfigManager.Companion.getInstance().markInviteDialogDone(groupId);
                                    //获取一次群聊配置信息，更新缓存
                                    GroupChatApi.INSTANCE.getGroupConfig(new NetworkCallbacks.BaseStringCallback() {

                                        @Override
                                        public void onSuccess(String value) {
                                            if (isHostInvalid()) return;
                                            GroupConfigManager.Companion.getInstance().updateConfig(value);
                                            ChatSdkFacade.getInstance().jumpGroupChatFromOther(getContext(), groupId, groupName);
                                            if (moreMenuPopup != null) {
                                                moreMenuPopup.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onFail(Integer errCode, String errMsg) {
                                            if (isHostInvalid()) return;
                                            ChatSdkFacade.getInstance().jumpGroupChatFromOther(getContext(), groupId, groupName);
                                            if (moreMenuPopup != null) {
                                                moreMenuPopup.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onNetworkError() {
                                            // A network error is routed through onFail, so the
                                            // group chat still opens with the cached config.
                                            onFail(-1, "");
                                        }
                                    });
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public void onFail(Integer errCode, String errMsg) {
                                if (isHostInvalid()) return;
                                // The server message is kept only for these two error codes. Any
                                // other code, including -1 from a network error, falls back to the
                                // generic creation-failed text.
                                if (errCode != 3000005 && errCode != 3000013) {
                                    errMsg = "";
                                }
                                String hint = errMsg.isEmpty() ? "群聊创建失败" : errMsg;
                                FxToast.show(getContext(), hint, 1);
                            }

                            @Override
                            public void onNetworkError() {
                                onFail(-1, "");
                            }
                        });
                    }
                }
            };

            // All four conditions must hold when the popup is first built. Otherwise the item and
            // its divider are hidden and no click listener is attached to the item.
            if (CoreProvider.isKugouApp() && GlobalUser.isGroupChatAllowed() && !fromLiveRoom && groupChatEnabled) {
                moreMenuPopup.findView(R.id.menu_create_group).setVisibility(View.VISIBLE);
                moreMenuPopup.findView(R.id.menu_create_group_divider).setVisibility(View.VISIBLE);

                moreMenuPopup.findView(R.id.menu_create_group).setOnClickListener(menuOnClickListener);
            } else {
                moreMenuPopup.findView(R.id.menu_create_group).setVisibility(View.GONE);
                moreMenuPopup.findView(R.id.menu_create_group_divider).setVisibility(View.GONE);
            }


            moreMenuPopup.findView(R.id.menu_clear_unread).setOnClickListener(menuOnClickListener);
            moreMenuPopup.findView(R.id.menu_private_chat_setting).setOnClickListener(menuOnClickListener);

            // Rounded 10dp corners with a 1dp border, drawn behind the menu container.
            Drawable bgDrawable = new DrawableBuilder().cornerRadius(DisplayUtils.dp2px(getContext(), 10.0f)).stroke(DisplayUtils.dp2px(getContext(), 1.0f), this.getResources().getColor(R.color.chat_popup_border)).solidColor(this.getResources().getColor(R.color.chat_popup_light)).build();
            ViewBackgroundHelper.setBackground(moreMenuPopup.findView(R.id.menu_container), bgDrawable);
        }

        ((TextView) moreMenuPopup.findView(R.id.menu_clear_unread)).setText("清除未读标记");
        ((TextView) moreMenuPopup.findView(R.id.menu_private_chat_setting)).setText("私聊设置");
        moreMenuPopup.setClippingEnabled(true);
        // Clipping is re-enabled before every show so the popup is kept within the screen bounds.
        moreMenuPopup.showAtAnchor(anchorView, 2, 1, DisplayUtils.dp2px(getContext(), 32.0f), DisplayUtils.dp2px(getContext(), 10.0f));
    }

    /**
     * 通知当前选中页面的Tab样式
     */
    private void postTabStyleEvent(int position) {
        // Only acts while the fragment is added and hosted in the main tab. The child is looked up
        // with the same tag the pager adapter gives it.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (!isInMainTab()) {
            return;
        }
        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) viewPager.getAdapter();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                makeFragmentName(viewPager.getId(), pagerAdapter.getItemId(position)));
        if (fragment == null || fragment.isDetached()) {
            return;
        }
        // A child that does not implement ITabStyle resets the style to 0.
        if (fragment instanceof ITabStyle) {
            ITabStyle style = (ITabStyle) fragment;
            EventBus2.getDefault().post(new TabStyleEvent(2, style.getStyle()));
        } else {
            EventBus2.getDefault().post(new TabStyleEvent(2, 0));
        }
    }

    /**
     * 焦点页面发生变化
     */
    private void notifyPageFocusChange(int target) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) viewPager.getAdapter();
        FragmentManager fragmentManager = getChildFragmentManager();
        // Each attached child implementing TabStateCallback is told whether it is the target.
        // Passing -1 therefore deselects every child.
        for (int position = 0; position < pagerAdapter.getCount(); position++) {
            Fragment fragment = fragmentManager.findFragmentByTag(
                    makeFragmentName(viewPager.getId(), pagerAdapter.getItemId(position)));
            if (fragment == null || fragment.isDetached()) {
                continue;
            }
            if (fragment instanceof TabStateCallback) {
                AppLog.debug("REQ-12196_通知页面焦点发生变化", "notifyPageFocusChange" + target);
                ((TabStateCallback) fragment).setTabSelected(position == target);
            }
        }
    }

    @Override
    public void onTabFocusChange(boolean isInTab) {
        super.onTabFocusChange(isInTab);
        // Posts the host-tab focus together with whether this fragment sits in the main tab, for
        // other pages to react to.
        EventBus2.getDefault().post(new BooleanPairEvent(isInTab, isInMainTab()));

        //离开聊天Tab时释放语音播放器
        if (isInMainTab() && !isInTab) {
            AppLog.debug("REQ-12196_语音播放器", "release onTabFocusChange");
            MusicPlayerManager.getInstance().release();
        }
        // A page show is reported on regaining focus only after the pager has set its first
        // primary item.
        if (pageInitialized && isInTab) {
            if (viewPager != null) {
                reportPageShow(viewPager.getCurrentItem());
            }
        }
        if (viewPager != null) {
            // Leaving the tab deselects all children, and re-entering re-selects the current page.
            notifyPageFocusChange(isInTab ? viewPager.getCurrentItem() : -1);
        }

    }

    /**
     * 双击底部Tab时刷新当前选中的子页面
     */
    @Override
    public void onDoubleClickRefresh() {
        // Only the selected child is refreshed, and only if it is attached and implements
        // DynamicCallback.
        if (this.viewPager == null || this.viewPager.getAdapter() == null) {
            return;
        }

        int currentItem = this.viewPager.getCurrentItem();
        AppLog.debug("REQ-12196_双击刷新", "双击底部Tab刷新当前选中的Fragment" + currentItem);
        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) this.viewPager.getAdapter();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                makeFragmentName(this.viewPager.getId(), pagerAdapter.getItemId(currentItem)));
        if (fragment == null || fragment.isDetached()) {
            return;
        }
        if (fragment instanceof DynamicCallback) {
            ((DynamicCallback) fragment).onDoubleClickRefresh();
        }
    }

    @Override
    public void onTabReset() {
        super.onTabReset();
        if (this.viewPager != null) {
            // Switching to tab 0 goes through onPageSelected when the index changes, which also
            // re-sends focus and tab style.
            this.viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onTabRelease() {
        super.onTabRelease();
    }


    @Override
    public void onTabSourceChanged(int source) {
        super.onTabSourceChanged(source);
    }

    @Override
    public void onListEmpty() {
        // The list callbacks below all forward to the parent host when it is a
        // ContractActionListener. Otherwise they are dropped.
        StackHost parent = this.getParentHost();
        if (parent instanceof ContractActionListener) {
            ((ContractActionListener) parent).onListEmpty();
        }
    }

    @Override
    public void onLiveRoomCardBuilt(ChatEnterParams params) {
        StackHost parent = this.getParentHost();
        if (parent instanceof ContractActionListener) {
            ((ContractActionListener) parent).onLiveRoomCardBuilt(params);
        }
    }

    public void openSettingPage() {
        // Opens the page registered under this route id in FARouterManager.
        FARouterManager.getInstance().startActivity(getActivity(), 985843466);
    }

    public void openChatState() {
        // When no ChatStateSdk is registered, the locator yields null and nothing opens.
        ChatStateSdk sdk = ServiceLocator.of(ChatStateSdk.class).get();
        if (sdk != null) {
            sdk.openNotifyFragment(getActivity());
        }
    }

    @Override
    public void onListRefreshed() {
        StackHost parent = this.getParentHost();
        if (parent instanceof ContractActionListener) {
            ((ContractActionListener) parent).onListRefreshed();
        }
    }

    @Override
    public void onListLoadMore() {
        StackHost parent = this.getParentHost();
        if (parent instanceof ContractActionListener) {
            ((ContractActionListener) parent).onListLoadMore();
        }
    }

    @Override
    public void onContractItemClicked(BaseMsgCenterItem item) {
        StackHost parent = this.getParentHost();
        if (parent instanceof ContractActionListener) {
            ((ContractActionListener) parent).onContractItemClicked(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While this fragment is shown, pausing posts the same focus-lost event as leaving the
        // tab.
        if (!isHidden() && getUserVisibleHint()) {
            EventBus2.getDefault().post(new BooleanPairEvent(false, isInMainTab()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the first two tabs are reported, with "1" or "2" as the tab value. Any other index
     * reports nothing.
     */
    private void reportPageShow(int currentIndex) {
        if (currentIndex == 0) {
            StatisticsEvents.onEvent(getContext(), "fx_chatmessage_page_list_show", this.fromLiveRoom ? "half" : "full", "1");
        } else if (currentIndex == 1) {
            StatisticsEvents.onEvent(getContext(), "fx_chatmessage_page_list_show", this.fromLiveRoom ? "half" : "full", "2");
        }
    }

    /**
     * 发起方为当前登录用户时，直接进入与目标用户的私聊
     */
    private void handleChatTarget(String fromKugouId, String toKugouId) {
        // Both ids must be non-empty and parse as positive longs. Example: "abc" throws and
        // returns, and "0" parses but fails the positive check.
        if (!GlobalUser.isLoggedIn() || TextUtils.isEmpty(toKugouId) || TextUtils.isEmpty(fromKugouId)) {
            return;
        }
        long ukugouId = 0L;
        long kugouId = 0L;
        try {
            ukugouId = Long.parseLong(fromKugouId);
            kugouId = Long.parseLong(toKugouId);
        } catch (Exception e) {
            return;
        }
        if (kugouId <= 0 || ukugouId <= 0) {
            return;
        }
        // The chat opens only when the sender id is the logged-in user's id. It then opens with
        // source 1 toward the parsed target id.
        if (GlobalUser.getKugouId() != ukugouId) {
            return;
        }
        ChatEnterParams params = ChatEnterParams.create().setKugouId(kugouId).setSource(1).build();
        ChatNavigator.openChat(getActivity(), params);
    }

    @Override
    public void onStackPause() {
        super.onStackPause();
        if (viewPager == null) {
            return;
        }
        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) viewPager.getAdapter();
        if (pagerAdapter != null) {
            for (int position = 0; position < pagerAdapter.getCount(); position++) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag(
                        makeFragmentName(viewPager.getId(), pagerAdapter.getItemId(position)));
                if (fragment == null || fragment.isDetached()) {
                    continue;
                }
                if (fragment instanceof StackHost) {
                    ((StackHost) fragment).onStackPause();
                }
            }
        }
    }

    @Override
    public void onStackResume() {
        super.onStackResume();
        if (viewPager == null) {
            return;
        }
        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) viewPager.getAdapter();
        if (pagerAdapter != null) {
            for (int position = 0; position < pagerAdapter.getCount(); position++) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag(
                        makeFragmentName(viewPager.getId(), pagerAdapter.getItemId(position)));
                if (fragment == null || fragment.isDetached()) {
                    continue;
                }
                if (fragment instanceof StackHost) {
                    ((StackHost) fragment).onStackResume();
                }
            }
        }
    }

    /**
     * Handles ResetEvent by fetching the tip config again. Failures and network errors are
     * ignored, so showType keeps its old value.
     */
    public void onEventMainThread(ResetEvent event) {
        if (isHostInvalid() || event == null) {
            return;
        }
        ContractApi.requestTipConfig(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String value) {
                if (isHostInvalid()) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject(value);
                    // A missing showType reads as 0, so no tip is shown.
                    showType = root.optInt("showType", 0);
                    showPrivateChatTip();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Called after the tip config arrives and on each page selection. Example: showType=1 while on
     * tab 1 returns without consuming the flag, so a later switch to tab 0 shows the bubble.
     */
    public void showPrivateChatTip() {
        // showType 为 1 时显示气泡
        if (showType != 1) {
            return;
        }
        if (currentIndex != 0) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        // 只弹一次
        showType = 0;
        if (tipAnchorView == null) {
            return;
        }
        // 气泡已在显示
        if (tipPopup != null && tipPopup.isShowing()) {
            return;
        }
        int padding = DisplayUtils.dp2px(mActivity, 10.0F);
        int paddingTop = DisplayUtils.dp2px(mActivity, 15.0F);
        int paddingBottom = DisplayUtils.dp2px(mActivity, 5.0F);
        EasyTipsView tipLayout = new EasyTipsView(mActivity, mActivity.getResources().getColor(R.color.chat_tip_background), 0, 0.8F,
                padding, paddingBottom, padding, padding);
        tipLayout.setTextColor(mActivity.getResources().getColor(R.color.chat_popup_light));
        tipLayout.setTextSize(12);
        tipLayout.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tipLayout.setPadding(padding, paddingTop, padding, padding);
        tipLayout.setText("太多骚扰信息？试试私聊设置");
        tipLayout.setArrowOffset(DisplayUtils.dp2px(mActivity, 15.0F));
        // A fresh bubble popup is built each time, and the earlier instance is replaced once it is
        // no longer showing.
        tipPopup = PopupBuilder.create().setContentView(tipLayout).setFocusable(false);
        tipPopup.showAtAnchor(tipAnchorView, 2, 4, 0, paddingTop);
    }
}
