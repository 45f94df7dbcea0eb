/*
 * Shows an editable group nickname and saves it through EditNicknameRequest. onViewCreated reads
 * the current nickname and ids from the arguments and builds the title bar, whose subtitle view
 * serves as the save button. It then adds a watcher that toggles the clear button, dims empty
 * text, and enables save only when the trimmed text differs from the stored nickname. Tapping save
 * checks the network, validates the text and runs the request on a background executor. Back on
 * the UI thread it toasts, posts a NameEvent and finishes on success, or restores the original
 * nickname on failure.
 */
package com.zaltatro.android.kuqun.nickname;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.KuqunDialogHelper;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.event.NameEvent;
import com.zaltatro.android.kuqun.nickname.protocol.EditNicknameRequest;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.framework.stats.bi.StatisticsKeys;

import de.greenrobot.event.EventBus;

@PageInfoAnnotation(id = 157898998)
public class ChangeNicknameFragment extends DelegateFragment {
    /**
     * Read from the "grouid" argument, with -1 when the key is missing, and sent as the group id
     * of the request.
     */
    private int groupId;
    private EditText nicknameEdit;
    private ImageButton clearButton;
    private TextView saveButton;
    /**
     * Starts as the argument value. submitNickname overwrites it with the edit text before the
     * request, and every rejection or failure path resets it from the arguments so
     * isNicknameChanged again compares against the saved value.
     */
    private String nickname;
    private long memberId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(KuqunResources.LayoutRes.fragment_change_nickname, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        readArguments();
        initTitleBar();

        nicknameEdit = (EditText) view.findViewById(KuqunResources.IdRes.nickname_edit);
        clearButton = (ImageButton) view.findViewById(KuqunResources.IdRes.nickname_clear_button);

        // An empty starting nickname leaves the field blank and dims it to 0.3, the same look the
        // watcher gives empty text.
        if (!TextUtils.isEmpty(nickname)) {
            nicknameEdit.setText(nickname);
        } else {
            nicknameEdit.setAlpha(0.3f);
        }
        // Save starts disabled because unchanged text has nothing to submit; saveButton is already
        // assigned, since initTitleBar ran above.
        setSaveEnabled(false);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                    nicknameEdit.setAlpha(0.3f);
                } else {
                    nicknameEdit.setAlpha(1.0f);
                    clearButton.setVisibility(View.VISIBLE);
                }

                // The text is trimmed, so adding only spaces to the old nickname does not enable
                // save.
                setSaveEnabled(isNicknameChanged(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text fires onTextChanged, which hides this button, dims the field
                // and disables save.
                nicknameEdit.setText(null);
            }
        });
    }

    private void setSaveEnabled(boolean enabled) {
        // saveButton comes from the title delegate's subtitle view and may be null, in which case
        // nothing is changed.
        if (saveButton != null) {
            saveButton.setEnabled(enabled);
            saveButton.setAlpha(enabled ? 1f : 0.6f);
        }
    }

    /**
     * Returns true only for a non-empty candidate that differs from the stored nickname. For
     * example, stored "Tom" with candidate "Tom" gives false, and an empty stored value with
     * candidate "A" gives true. An empty candidate always gives false.
     */
    private boolean isNicknameChanged(String newNickName) {
        if (nickname == null || TextUtils.isEmpty(nickname)) {
            return newNickName != null && !TextUtils.isEmpty(newNickName);
        } else {
            return !(newNickName == null || TextUtils.isEmpty(newNickName) || nickname.equals(newNickName));
        }
    }

    private String getNicknameText(EditText nicknameEdit) {
        return LevelStyleHelper.getTrimmedText(nicknameEdit);
    }

    private void readArguments() {
        // Without arguments every field keeps its Java default: nickname stays null, and groupId
        // and memberId stay 0 rather than -1.
        if (getArguments() == null) {
            return;
        }
        nickname = getArguments().getString("nickname");
        groupId = getArguments().getInt("grouid", -1);
        memberId = getArguments().getLong("memid", -1);
    }

    private void initTitleBar() {

        // The delegate must be enabled and initialised before getTitleDelegate() is used below.
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMoreVisible(false);
        getTitleDelegate().setTitleRes(KuqunResources.StringRes.change_nickname_title);

        getTitleDelegate().setSubTitleVisible(true);
        getTitleDelegate().setSubTitle("保存");

        getTitleDelegate().getSubTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(KuqunResources.DimenRes.title_bar_save_text_size));

        // The subtitle text view doubles as the save button, and setSaveEnabled acts on this
        // reference.
        saveButton = getTitleDelegate().getSubTitleView();
        if (saveButton != null) {
            saveButton.setBackgroundResource(KuqunResources.DrawableRes.title_bar_save_bg);
        }

        getTitleDelegate().setSubTitleListener(new TitleBarDelegate.OnSubTitleActionListener() {
            @Override
            public void onSubTitleAction(View view) {
                // With no network a toast is shown, and neither the request nor the click
                // statistic is sent.
                if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                    return;
                }
                submitNickname();
                BiTraceSender.sendBiEvent(StatisticsKeys.CHANGE_NICKNAME_SAVE_CLICK);
            }
        });
    }

    /**
     * 发测网络请求提交修改昵称结果
     */
    private void submitNickname() {

        // Repeats the watcher's check against the current text, so a tap on unchanged or empty
        // text does nothing.
        if (!isNicknameChanged(getNicknameText(nicknameEdit))) {
            return;
        }
        nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showMessage(getHostContext(), "昵称不能为空");
            return;
        }
        // Over 20 characters (for example 21), the stored nickname is reset from the arguments so
        // later comparisons still use the saved value, and nothing is sent.
        if (nickname.length() > 20) {
            nickname = getArguments().getString("nickname");
            ToastUtils.showMessage(getHostContext(), "群名片不能超过20字哦");
            return;
        }

        // The request is a blocking call, so it runs on the background executor while a progress
        // dialog shows; the result is handled back on the UI thread.
        showProgressDialog();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final EditNicknameRequest.EditNicknameResult result = new EditNicknameRequest().requestEditNickname(groupId, nickname);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // A null result is handled like a failed request: the nickname is reset
                        // from the arguments and a retry toast is shown.
                        if (result != null) {
                            if (result.isSuccess()) {
                                ToastUtils.showMessage(getHostContext(), "修改成功");
                                // Posted before finish so subscribers receive the trimmed text
                                // that was sent.
                                EventBus.getDefault().post(new NameEvent(nickname));
                                finish();
                            } else if (result.isNicknameTaken()) {
                                nickname = getArguments().getString("nickname");
                                if (loadingDialog == null) {
                                    loadingDialog = new KuqunDialogHelper();
                                }
                                loadingDialog.showFormattedMessage(getHostContext(), "鱼团名片");
                            } else {
                                nickname = getArguments().getString("nickname");
                                ToastUtils.showMessage(getHostContext(), "网络异常，请稍后重试");
                            }
                        } else {
                            nickname = getArguments().getString("nickname");
                            ToastUtils.showMessage(getHostContext(), "网络异常，请稍后重试");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Used only by submitNickname to show the dialog for the nickname-taken reply, and created
     * there on first need.
     */
    KuqunDialogHelper loadingDialog;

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
