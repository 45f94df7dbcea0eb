/*
 * Page that shows a group's current text chat limit and lets the user change it. onActivityCreated
 * reads the group id and limit from GroupStatusManager, shows the label and creates the loader.
 * Tapping the row opens ChatLimitDialog, and a new choice starts a request with chat type 1.
 * onChatLimitResult closes the progress and the dialog, and on success stores the new limit in the
 * group info, the dialog and the label.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.DialogSelectionListener;

@PageInfoAnnotation(id = 115403327)
public class KuqunChatLimitFragment extends DelegateFragment implements ChatLimitCallback {
    private int groupId;
    /**
     * Current limit, 0, 1 or 2, matching the dialog's option values; it is updated only after the
     * server reports success.
     */
    private int chatLimit;
    private TextView limitText;
    private ChatLimitDialog limitDialog;
    private ChatSettingLoader loader;
    private final int pageSource = 1;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(KuqunResources.LayoutRes.kuqun_chat_limit_fragment, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        groupId = GroupStatusManager.getInstance().getGroupId();
        chatLimit = GroupStatusManager.getInstance().getGroupInfo().getTextChatLimit();
        View limitLayout = findViewById(KuqunResources.IdRes.chat_limit_layout);
        limitText = (TextView) findViewById(KuqunResources.IdRes.chat_limit_text);
        limitLayout.setOnClickListener(clickListener);
        refreshLimitText();
        loader = new ChatSettingLoader(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing drops the callback, so a reply that arrives after the view is gone is not
        // delivered to this fragment.
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setRightIconVisible(false);
        getTitleDelegate().setTitleRes(KuqunResources.StringRes.kuqun_chat_limit_title);
    }

    private void refreshLimitText() {
        // Any value other than 0, 1 or 2 leaves the previous text in place.
        if (chatLimit == 0) {
            limitText.setText(KuqunResources.StringRes.kuqun_chat_limit_none);
        } else if (chatLimit == 1) {
            limitText.setText(KuqunResources.StringRes.kuqun_chat_limit_type_one);
        } else if (chatLimit == 2) {
            limitText.setText(KuqunResources.StringRes.kuqun_chat_limit_type_two);
        }
    }

    private void showLimitDialog() {
        // The dialog is built once with the limit current at that time; later changes reach it
        // through setSelectedType in onChatLimitResult.
        if (limitDialog == null) {
            limitDialog = new ChatLimitDialog(getHostContext(), chatLimit);
            limitDialog.setCallback(limitListener);
            limitDialog.setCallback(dialogCallback);
        }
        limitDialog.show();
    }

    private ChatLimitDialog.OnLimitSelectedListener limitListener = new ChatLimitDialog.OnLimitSelectedListener() {
        @Override
        public void onLimitSelected(int type) {
            // The progress dialog shown here is closed in onChatLimitResult.
            showProgressDialog();
            if (loader != null) {
                // Chat type 1 marks a text chat limit, and onChatLimitResult applies only results
                // of that type.
                loader.requestSettings(groupId, 1, type);
            }
        }
    };

    private DialogSelectionListener dialogCallback = new DialogSelectionListener() {
        @Override
        public void onItemSelected(DialogItem dialogItem) {

        }

        @Override
        public void onNegativeClick() {
            if (limitDialog != null) {
                limitDialog.dismiss();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == KuqunResources.IdRes.chat_limit_layout) {
                showLimitDialog();
            }
        }
    };

    @Override
    public void onChatLimitResult(ChatSettingResult result) {
        dismissProgressDialog();
        // Closes the dialog whether the request failed or succeeded.
        if (limitDialog != null && limitDialog.isShowing()) {
            limitDialog.dismiss();
        }

        // A missing result or response gets the fixed network-error toast.
        if (result == null || result.response == null) {
            showToast("网络异常，请重试");
        } else {
            // Status 0 is treated as failure: the server's errorMsg is shown when present,
            // otherwise the fixed toast, and the stored limit stays unchanged.
            if (result.response.status == 0) {
                if (!TextUtils.isEmpty(result.response.errorMsg)) {
                    showToast(result.response.errorMsg);
                } else {
                    showToast("网络异常，请重试");
                }
            } else {
                // On success with chat type 1 and, for example, settings 2, the field, the cached
                // group info, the dialog's check mark and the label all become 2.
                if (result.chatType == 1) {
                    chatLimit = result.settings;
                    GroupStatusManager.getInstance().getGroupInfo().setTextChatLimit(chatLimit);
                    // limitDialog is non-null here because requests start only from its listener.
                    limitDialog.setSelectedType(chatLimit);
                    refreshLimitText();
                }
            }
        }
    }

}
