/*
 * Shows the family looked up on the ID entry page and lets the user confirm it. The FamilyBean
 * arrives in the fragment arguments under "FamilyBean" and fills four text views; a one-time
 * layout listener caps the two name views at half the screen width on wider screens. Confirming
 * goes through KuqunAuthLiveManager: with B_HAS_ALREADY_AUTH set it sets up the room and jumps,
 * otherwise it starts an auth check when a manager instance exists, or shows a toast.
 */
package com.zaltatro.android.kuqun.create.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.authlive.KuqunAuthLiveManager;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.GlobalLayoutHelper;

/**
 * 用途：读取家族信息
 */
@PageInfoAnnotation(id = 452299861)
public class KuqunFamilyDetailsFragment extends DelegateFragment implements View.OnClickListener {
    /**
     * Null when the fragment was opened without arguments; the text views then stay unset.
     */
    private GetFamilyDetailsProtocol.FamilyBean familyBean;
    private TextView familyIdView;
    private TextView familyNameView;
    private TextView leaderIdView;
    private TextView leaderNameView;
    private Button confirmButton;
    /**
     * Stays 0 unless a bean was passed; this value, not the bean, is what the confirm action sends
     * on.
     */
    private int familyId;
    private GlobalLayoutHelper layoutHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.kuqun_family_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        // Must run before initViews, which reads familyBean to fill the views and set familyId.
        loadArguments();
        initViews();

    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            familyBean = arguments.getParcelable("FamilyBean");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also removes the layout listener here, for the case where the view is destroyed before
        // its first layout pass, when the listener would still be registered.
        layoutHelper.removeOnGlobalLayoutListener();
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setRightIconVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setBackVisible(true);
        getTitleDelegate().setOnSearchClickListener((TitleBarDelegate.OnSearchClickListener) null);
        getTitleDelegate().setTitle("确认家族信息");
    }

    private void initViews() {
        familyIdView = (TextView) findViewById(KuqunResources.IdRes.family_id_text);
        familyNameView = (TextView) findViewById(KuqunResources.IdRes.family_name_text);
        leaderIdView = (TextView) findViewById(KuqunResources.IdRes.leader_id_text);
        leaderNameView = (TextView) findViewById(KuqunResources.IdRes.leader_name_text);
        if (familyBean != null) {
            familyId = familyBean.familyID;
            familyIdView.setText("" + familyId);
            familyNameView.setText(familyBean.familyName);
            leaderIdView.setText("" + familyBean.leaderID);
            leaderNameView.setText(familyBean.leaderName);
        }
        layoutHelper = new GlobalLayoutHelper();
        layoutHelper.addOnGlobalLayoutListener(leaderNameView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Width index 0 is compared against 480; e.g. a 1080-wide display caps both name
                // views at 540, while at 480 or below no cap is set.
                int[] size = SystemUtils.getDisplaySize(getActivity());
                if (size != null && size[0] > 480) {
                    leaderNameView.setMaxWidth(size[0] / 2);
                    familyNameView.setMaxWidth(size[0] / 2);
                }
                // Unregisters itself after the first pass so the width cap is applied once.
                layoutHelper.removeOnGlobalLayoutListener();
            }
        });
        confirmButton = (Button) findViewById(KuqunResources.IdRes.confirm_button);
        confirmButton.setEnabled(true);
        com.zaltatro.android.kuqun.drawable.LevelStyleHelper.setOnClickListener(this, confirmButton);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == KuqunResources.IdRes.confirm_button) {
            onConfirmClick();
        }
    }


    private void onConfirmClick() {
        Bundle bundle = getArguments();
        // The flag comes from the arguments that the ID entry page copied forward, so it reflects
        // what that page was given.
        boolean hasAlready = bundle.getBoolean("B_HAS_ALREADY_AUTH", false);
        if (hasAlready) {
            showProgressDialog(true, "加载中，请稍候");
            KuqunAuthLiveManager.getInstance().setFragment(this);
            // The manager is given this fragment first so the room setup and jump can act on it;
            // familyId, 2 and the waiting message are passed as they stand.
            KuqunAuthLiveManager.getInstance().setUpRoomAndJump(familyId, 2, "请等待公会审核，通过后即可开播");
        } else {
            // Without an existing manager instance no auth check is started and the user is told
            // to wait or start over.
            if (KuqunAuthLiveManager.hasInstance()) {
                KuqunAuthLiveManager.getInstance().startAuthCheck(familyId);
            } else {
                showToast("如您已成功认证，请稍候。\n如没有认证，请重新开始");
            }
        }
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }
}
