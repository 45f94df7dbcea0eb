/*
 * Lets the user type a family ID, looks that family up and opens the confirmation page. A leader
 * ID passed in the arguments fills and locks the field. On submit the text is checked for
 * emptiness, length and a positive int value, then GetFamilyDetailsProtocol runs on an io thread
 * and its FamilyBean comes back on the main thread. There status 1 opens the details page and
 * other results show a toast chosen by error code. The outgoing arguments copy the incoming ones,
 * so flags meant for the details page pass through.
 */
package com.zaltatro.android.kuqun.create.family;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;

import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 用途：填写家族ID界面
 */
@PageInfoAnnotation(id = 299732718)
public class KuqunFamilyWriteIDFragment extends DelegateFragment implements View.OnClickListener {
    private EditText idEditText;
    private Button submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.kuqun_family_write_id_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setRightIconVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setBackVisible(true);
        getTitleDelegate().setOnSearchClickListener((TitleBarDelegate.OnSearchClickListener) null);
        getTitleDelegate().setTitle("填写家族ID");
    }

    private void initViews() {
        idEditText = (EditText) findViewById(KuqunResources.IdRes.family_id_edit);
        final TextView tipView = (TextView) findViewById(KuqunResources.IdRes.family_id_tip);
        // Caps typing at 10 characters, the same limit submitFamilyId enforces.
        idEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        submitButton = (Button) findViewById(KuqunResources.IdRes.submit_button);
        submitButton.setEnabled(true);
        com.zaltatro.android.kuqun.drawable.LevelStyleHelper.setOnClickListener(this, submitButton);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A positive value locks the field to that ID; e.g. 42 puts "42" in the field,
            // disables editing and shows a tip naming 42 as the user's own family; 0 or a missing
            // key leaves the field free.
            int familyId = bundle.getInt("create_family_id_if_leader", 0);
            if (familyId > 0) {
                idEditText.setText(String.valueOf(familyId));
                idEditText.setEnabled(false);
                tipView.setText(String.format(Locale.CHINA, "你已是家族ID %d 的家族长，限制只能加入自己的家族", familyId));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared and the keyboard hidden for every click, before the button is even
        // checked.
        if (idEditText != null) {
            idEditText.clearFocus();
        }
        hideSoftInput();
        if (v.getId() == KuqunResources.IdRes.submit_button) {
            submitFamilyId();
        }
    }

    private void submitFamilyId() {
        // Concatenation turns the Editable into a String for the checks below.
        String inputText = "" + idEditText.getText();
        if (TextUtils.isEmpty(inputText)) {
            showToast("请填写家族ID");
            return;
        }
        if (inputText.length() > 10) {
            showToast("家族ID超长");
            return;
        }
        int requestId = 0;
        try {
            // Values beyond int range fail here; e.g. "9999999999" throws, requestId stays 0 and
            // the invalid-ID toast follows, while "0005" parses to 5.
            requestId = Integer.valueOf(inputText);
        } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
        }
        if (requestId <= 0) {
            showToast("家族ID不符合规范");
            return;
        }

        // Nothing is sent when checkNetworkWithToast reports no network.
        if (NetworkUtils.checkNetworkWithToast(getActivity())) {
            showProgressDialog();
            final int finalRequestId = requestId;
            // The blocking lookup runs on an io thread and the result is handled on the main
            // thread, where dialogs and toasts are shown.
            Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<String, GetFamilyDetailsProtocol.FamilyBean>() {
                        @Override
                        public GetFamilyDetailsProtocol.FamilyBean call(String value) {
                            GetFamilyDetailsProtocol familyDetailsProtocol = new GetFamilyDetailsProtocol();
                            return familyDetailsProtocol.fetchFamilyDetails(finalRequestId);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GetFamilyDetailsProtocol.FamilyBean>() {
                        @Override
                        public void call(GetFamilyDetailsProtocol.FamilyBean bean) {
                            dismissProgressDialog();
                            // Status 1 opens the details page; otherwise errcode 1001 shows a
                            // not-found message, errcode 6 shows the server's text when non-empty,
                            // and anything else shows a generic retry message.
                            if (bean != null && bean.status == 1) {
                                jumpToDetails(bean);
                            } else {
                                if (bean.errorcode == 1001) {
                                    showToast("没有该家族信息");
                                } else if (bean.errorcode == 6 && !TextUtils.isEmpty(bean.errorMsg)) {
                                    showToast(bean.errorMsg);
                                } else {
                                    showToast("获取家族信息失败，请稍后重试");
                                }
                            }
                        }
                    }, new ErrorLoggingAction());
        }
    }


    private void jumpToDetails(GetFamilyDetailsProtocol.FamilyBean bean) {
        SystemUtils.hideSoftInput(getHostActivity());

        // Copying the incoming arguments carries create_family_id_if_leader and B_HAS_ALREADY_AUTH
        // through to the details page alongside the bean.
        Bundle condition = new Bundle(getArguments());
        condition.putParcelable("FamilyBean", bean);
        KuqunNavigationUtils.openFamilyDetails((BaseFragment) this, condition);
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
