/*
 * Shows a three-page contact picker: a ViewPager with a SmartTabLayout, whose pages are
 * ChatContractSubView instances that the inner adapter builds lazily and appends to subViews. The
 * arguments read in onCreate choose the layout, the back-button action, the theme and how a chosen
 * contact is opened, so they must be read before onCreateView. Picking a contact goes through
 * contractListener, which asks InteractiveHelper first and then either shows a dialog or calls
 * openChat. openChat passes ChatEnterParams to a ContractActionListener host when jumpSource is 2
 * or 7, and calls ChatNavigator otherwise. Page changes and visibility changes attach the current
 * page's view to a ChatSheetDialog grandparent fragment when one exists.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ContractEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.InteractiveHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.ChatSheetDialog;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 815432645)
public class ChatContractFragment extends StackFragment implements View.OnClickListener {

    /**
     * Filled in the order that instantiateItem creates pages. onPageSelected and
     * onVisibilityChanged index it by page position.
     */
    private List<ChatContractSubView> subViews = new ArrayList<>();
    /**
     * Cached for positions 0, 1 and 2, so instantiateItem reuses the same sub view when ViewPager
     * asks for a page again.
     */
    private ChatContractSubView friendView;
    private ChatContractSubView followView;
    private ChatContractSubView fansView;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private ContractPagerAdapter pagerAdapter;
    /**
     * Stays 0 when there are no arguments, and becomes 1 when arguments exist but lack
     * jump_source. The value 2 selects the room layout, and 2 or 7 route the back button and chat
     * opening through the stack host.
     */
    private int jumpSource;
    private boolean showTitle = true;
    /**
     * Set only in onPageSelected, so it stays 0 until the first page selection.
     */
    private int currentPosition = 0;
    /**
     * Saved by onVisibilityChanged so that onPageSelected attaches the sheet behavior only while
     * this fragment is visible.
     */
    private boolean isVisibleToUser;
    private TextView titleView;
    private ImageView backButton;
    private View headerView;
    /**
     * Null until onViewCreated runs. While it is null, contractListener skips the interactive
     * check and opens the chat directly.
     */
    private InteractiveHelper contractHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView so that isFromRoom there sees the jumpSource from the
        // arguments.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // jumpSource 2 uses the room variant of the layout. Every other source uses the standard
        // one.
        int layoutId = isFromRoom()
                ? R.layout.fx_message_contract_frgmnt_vt_top_room
                : R.layout.fx_message_contract_frgmnt_vt_top;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        contractHelper = new InteractiveHelper();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases each sub view created so far and empties the list, so nothing is indexed
        // through subViews until pages are instantiated again.
        if (subViews != null) {
            for (ChatContractSubView subView : subViews) {
                if (subView != null) {
                    subView.release();
                }
            }
            subViews.clear();
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to source 1 and to a visible title.
            jumpSource = args.getInt("jump_source", 1);
            showTitle = args.getBoolean("need_show_title", true);
        }
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.lat_btn_back).setOnClickListener(this);
        // Only the title container is hidden. titleView is still found and set below.
        if (!showTitle) {
            rootView.findViewById(R.id.fx_app_title).setVisibility(View.GONE);
        }
        titleView = rootView.findViewById(R.id.lat_title_text);
        titleView.setText("发起聊天");
        backButton = rootView.findViewById(R.id.lat_lefticon);
        headerView = rootView.findViewById(R.id.fx_mobile_live_header_ly);
        viewPager = rootView.findViewById(R.id.lat_viewpager);
        tabLayout = rootView.findViewById(R.id.lat_tab_layout);
        tabLayout.setTabViewSelectTextBold(true);
        tabLayout.setIndicatorThickness(0);

        pagerAdapter = new ContractPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        // Must run after titleView, backButton, headerView and tabLayout are found, because
        // titleView and tabLayout are used without null checks.
        applyTheme();

        // Called after the adapter is set, so the tabs are built from getPageTitle.
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Reports the tab as 1-based: a click on tab 0 sends "1".
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getActivity(), "fx_message_newchat_button_click", String.valueOf(position + 1));
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The selected page becomes currentPosition and is refreshed, and every other page
                // gets onResume. For example, selecting 2 with three views refreshes index 2 and
                // resumes 0 and 1.
                if (subViews != null) {
                    for (int j = 0; j < subViews.size(); j++) {
                        ChatContractSubView subView = subViews.get(j);
                        if (j == i) {
                            currentPosition = i;
                            subView.onRefresh();
                            if (isVisibleToUser) {
                                // The page view is handed to the sheet behavior only when the
                                // grandparent fragment is a ChatSheetDialog.
                                if (subViews.get(j) != null && getParentFragment() != null && getParentFragment().getParentFragment() instanceof ChatSheetDialog) {
                                    ChatSheetDialog chatSheetDialog = (ChatSheetDialog) getParentFragment().getParentFragment();
                                    chatSheetDialog.attachToBehavior(subViews.get(j).getView());
                                }
                            }
                        } else {
                            subView.onResume();
                        }
                    }
                }
                // For non-room sources, activity sliding is turned on for page 0 and off for pages
                // 1 and 2.
                if (!isFromRoom()) {
                    BaseActivity activity = getBaseActivity();
                    if (activity instanceof BaseUIActivity) {
                        ((BaseUIActivity) activity).setSlidingEnabled(i == 0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // With three pages, a limit of 2 keeps every page instantiated once it has been created,
        // so destroyItem does not run during normal paging.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (event != null && getActivity() != null) {
            // Only event codes 257 and 260 put every created sub view into its loading state.
            // Other codes, a null event or a detached activity do nothing.
            if (event.code == 257
                    || event.code == 260) {
                for (ChatContractSubView subView : subViews) {
                    subView.showLoading();
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (subViews != null && currentPosition < subViews.size()) {
                if (subViews.get(currentPosition) != null && getParentFragment() != null && getParentFragment().getParentFragment() instanceof ChatSheetDialog) {
                    ChatSheetDialog chatSheetDialog = (ChatSheetDialog) getParentFragment().getParentFragment();
                    chatSheetDialog.attachToBehavior(subViews.get(currentPosition).getView());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickThrottle refuses are dropped before the id is checked.
        if (!com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle.tryAcquire300ms()) return;
        if (v.getId() == R.id.lat_btn_back) {
            // Sources 2 and 7 close this stack page. Every other source finishes the whole
            // activity, but only while the fragment is attached.
            if (isFromRoom() || jumpSource == 7) {
                closePage();
            } else {
                if (!isDetached() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    private void openChat(ContractEntity contract) {
        // A null contract is ignored. Otherwise the entity fields are copied into ChatEnterParams,
        // and the live start time is always 0.
        if (contract == null) return;
        if (isFromRoom() || jumpSource == 7) {
            ChatEnterParams enterParams = ChatEnterParams.create()
                    .setKugouId(contract.kugouId)
                    .setNickname(contract.nickName)
                    .setUserLogo(contract.userLogo)
                    .setLiveStatus(contract.liveStatus)
                    .setOnlineStatus(contract.onlineStatus)
                    .setLiveStartTime(0L)
                    .setRoomId(contract.roomId)
                    .setYsLiveStatus(contract.ysStatus)
                    .setYsKugouId(contract.ysKugouId)
                    .setPartyRoomId(contract.partyRoomId)
                    .setPartyStatus(contract.partyStatus)
                    .setLiveText(contract.liveText)
                    .setSource(jumpSource)
                    .build();
            StackHost parentHost = getParentHost();
            // Only a host that implements ContractActionListener receives the params. With any
            // other host the built params are dropped.
            if (parentHost instanceof ContractActionListener) {
                ((ContractActionListener) parentHost).onLiveRoomCardBuilt(enterParams);
            }
        } else {
            ChatNavigator.openChat(getActivity(), jumpSource, contract);
        }
    }

    private class ContractPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public int getCount() {
            // The page count is fixed at three. Each position gets the matching sub view and
            // title, and any position other than 0 or 1 maps to the third page.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, because instantiateItem returns pageView.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ChatContractSubView subView;
            if (position == 0) {
                if (friendView == null) {
                    // The second constructor argument equals the page position, which tells the
                    // sub view which list to show.
                    friendView = new ChatContractSubView(getActivity(), 0, contractListener, isFromRoom(), jumpSource);
                }
                subView = friendView;
                subViews.add(friendView);
            } else if (position == 1) {
                if (followView == null) {
                    followView = new ChatContractSubView(getActivity(), 1, contractListener, isFromRoom(), jumpSource);
                }
                subView = followView;
                subViews.add(followView);
            } else {
                if (fansView == null) {
                    fansView = new ChatContractSubView(getActivity(), 2, contractListener, isFromRoom(), jumpSource);
                }
                subView = fansView;
                subViews.add(fansView);
            }
            View pageView = subView.getView();
            container.addView(pageView);
            // On tablet layouts every page refreshes as soon as it is created. On other layouts
            // only page 0 does, and pages 1 and 2 are refreshed by onPageSelected.
            if (DisplayUtils.isTabletLayout()) {
                subView.onRefresh();
            } else if (position == 0) {
                subView.onRefresh();
            }
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed. The cached sub view object is kept for reuse.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "好友";
            } else if (position == 1) {
                return "关注";
            } else {
                return "粉丝";
            }
        }
    }

    private ChatContractSubView.OnContractClickListener contractListener = new ChatContractSubView.OnContractClickListener() {
        @Override
        public void onContractSelected(ContractEntity entity) {
            if (contractHelper != null) {
                // The query is asynchronous, so the result is dropped when isHostInvalid reports
                // the host gone. A true canInteract shows the dialog with content and does not
                // open the chat, and false opens it.
                contractHelper.queryInteractiveStatus(getContext(), entity.kugouId, new InteractiveHelper.ResultListener() {
                    @Override
                    public void onResult(boolean canInteract, String content) {
                        if (isHostInvalid()) return;
                        if (canInteract) {
                            showCancelledDialog(content);
                        } else {
                            openChat(entity);
                        }
                    }
                });
            } else {
                openChat(entity);
            }
        }
    };

    private void showCancelledDialog(String message) {
        // A null or empty message is replaced by the built-in default text.
        if (TextUtils.isEmpty(message)) {
            message = "该账号已注销";
        }
        // Only the OK button dismisses the dialog. The cancel callback does nothing.
        DialogUtils.showConfirmDialog(getActivity(), null, message, getString(R.string.fa_open_guard_dialog_confirm), false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
            }
        });
    }

    private boolean isFromRoom() {
        return jumpSource == 2;
    }

    private void applyTheme() {
        // The header, back icon, title and tabs are recoloured only for sources ChatNavigator
        // supports. The header also gets top padding equal to the status bar height.
        if (ChatNavigator.isSupportedSource(jumpSource)) {
            if (headerView != null) {
                ViewBackgroundHelper.apply(headerView, ChatFactoryProvider.getFactory().getHeaderBackground());
                headerView.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
            }
            if (backButton != null) {
                backButton.setColorFilter(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            }
            titleView.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));

            tabLayout.setSelectedIndicatorColors(ChatFactoryProvider.getFactory().getColor("GRADIENT_COLOR"));
            tabLayout.setTxtColorSelected(ChatFactoryProvider.getFactory().getColor("PLAYINGBAR_PRIMARY_TEXT"));
            // Unselected tab text uses the selected text colour at half alpha.
            tabLayout.setTxtColorNormal(ChatFactoryProvider.getFactory().adjustAlpha(ChatFactoryProvider.getFactory().getColor("PLAYINGBAR_PRIMARY_TEXT"), 0.5f));
        }
    }
}
