/*
 * Hosts the stranger or fans message list as a stack page. onViewCreated reads jump_source and
 * is_fans from the arguments, then initHeader sets the title, creates the matching delegate, binds
 * it to msg_list_root, registers it and requests data. The fragment serves as the delegate's
 * MsgCenterHost and opens a chat when an item is clicked. Its lifecycle drives the delegate,
 * refreshing on resume and resetting on pause, each only while the page is visible. A top-right
 * icon clears unread marks, and star-type sources get a tinted top bar padded below the status
 * bar.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;

@PageInfoAnnotation(id = 934361657)
public class MessageCenterFragment extends StackFragment implements MsgCenterHost {

    /**
     * Defaults to 1 when the key is missing, but stays 0 if there are no arguments at all;
     * getSourceType maps that 0 to 1.
     */
    private int jumpSource;
    private boolean isFans;

    /**
     * Set in initHeader and null before then, so the click and lifecycle handlers check it.
     */
    private StrangerMessageDelegate listDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.zaltatro.dorvatia.allinone.res.R.layout.stranger_message_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must be read before initHeader and applyTopBarStyle, which branch on
        // isFans and jumpSource.
        Bundle arguments = getArguments();

        if (arguments != null) {
            this.jumpSource = arguments.getInt("jump_source", 1);
            this.isFans = arguments.getBoolean("is_fans", false);
        }

        //初始化标题
        initHeader(view);

        addTopRightButton(view.getContext());

        applyTopBarStyle(view);

    }

    private void addTopRightButton(Context context) {
        // The icon is added only when the host is a BaseUIActivity that is not finishing, since
        // setTopRightView comes from that class.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof BaseUIActivity) {
            BaseUIActivity activity = (BaseUIActivity) getActivity();
            ImageView deleteIcon = new ImageView(context);
            // The right padding is 20 raw pixels, not dp.
            deleteIcon.setPadding(0, 0, 20, 0);
            deleteIcon.setImageResource(R.drawable.clean_unread_icon);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return;
                    }
                    if (listDelegate != null) {
                        // A tap that arrives before listDelegate is set does nothing.
                        listDelegate.cleanUnread();
                    }
                }
            });
            activity.setTopRightView(deleteIcon);
        }
    }

    private void initHeader(View mainView) {
        TextView header = mainView.findViewById(R.id.top_bar_title);
        header.setText(isFans ? R.string.fans_message_title : R.string.stranger_message_title);

        // A true isFans picks FansMessageDelegate, which changes only the presenter and the header
        // text.
        listDelegate = isFans ? new FansMessageDelegate(getActivity(), this) : new StrangerMessageDelegate(getActivity(), this);
        listDelegate.bindView(mainView.findViewById(R.id.msg_list_root));
        // The delegate is registered with the fragment's delegate manager before its first data
        // request.
        getDelegateManager().addDelegate(listDelegate);
        listDelegate.requestData();
    }

    @Override
    public void onItemClick(BaseMsgCenterItem view) {
        // Only entity type 1 opens a chat, passing this fragment's source type into
        // ChatEnterParams.
        if (view != null && view.getEntityType() == 1) {
            ChatNavigator.openChat(getActivity(), ChatEnterParams.from(view, getSourceType()));
        }
    }

    @Override
    public int getSourceType() {
        // For example, jumpSource 0 maps to 1, while 2 stays 2.
        return jumpSource == 0 ? 1 : jumpSource;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while the fragment is neither hidden nor marked invisible to the user;
        // onPause applies the same check before resetting.
        if (!isHidden() && getUserVisibleHint()) {
            if (listDelegate != null)
                listDelegate.refreshList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden() && getUserVisibleHint()) {
            if (listDelegate != null)
                listDelegate.reset();
        }
    }

    @Override
    public boolean isOtherPageActive() {
        // True when the foreground activity differs from this fragment's activity; false when
        // either one is null.
        return getActivity() != null && AppFacade.getTopActivity() != null && AppFacade.getTopActivity() != getActivity();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * 顶栏样式处理
     */
    private void applyTopBarStyle(View mainView) {
        // Only star-type sources are restyled: the top bar is shown, the list root gets the
        // factory header background and a top padding equal to the status bar height, and the back
        // icon and title are tinted.
        if (ChatNavigator.isStarType(jumpSource)) {
            View headBar = mainView.findViewById(R.id.msg_list_root);
            View oBar = mainView.findViewById(R.id.top_bar);
            ImageView backIcon = mainView.findViewById(R.id.top_bar_back);
            TextView header = mainView.findViewById(R.id.top_bar_title);
            if (null != oBar) {
                oBar.setVisibility(View.VISIBLE);
            }

            if (null != headBar) {
                ViewBackgroundHelper.setBackground(headBar, ChatFactoryProvider.getFactory().getHeaderBackground());
                headBar.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
            }

            if (null != backIcon) {
                backIcon.setColorFilter(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
                backIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }

            if (null != header) {
                header.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            }
        }
    }
}
