/*
 * Lets the user edit a nickname, prefilled from SessionState, and passes a valid entry on by
 * posting a NicknameChangedEvent on the default EventBus. onCreate wires the input, the clear
 * button and the rule toggle, and reads a warning flag, a warning reason and a jump source from
 * the launching intent. It then starts loadNickNameRule, whose callback reveals the rule text only
 * when the server returns one. Pressing confirm runs validateNickName, which toasts the first
 * failed rule; a valid name is posted at once, or after a confirm dialog when the page was opened
 * with a non-empty warning. With jump source 1, show, confirm and close statistics are reported,
 * and the close one is skipped if an UnfollowEvent finishes the page.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate;
import com.zaltatro.dorvatia.allinone.common.validate.ValidateRule;
import com.zaltatro.dorvatia.allinone.common.view.ExpandableTextView;
import com.zaltatro.dorvatia.allinone.common.viewer.NicknameChangedEvent;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.UnfollowEvent;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mine.entity.LiteFeatureConfig;
import com.zaltatro.dorvatia.res.ResourceIds;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/** 修改昵称页面
 */
@PageInfoAnnotation(id = 969125657)
public class UserChangeNikeNameActivity extends BaseUIActivity implements View.OnClickListener {

    /**
     * Form for a new nickname. Valid input is posted as a NicknameChangedEvent; this page makes no
     * change request itself.
     */
    private FXInputEditText nickNameInput;
    private ImageView clearButton;
    private Button confirmButton;
    private TextView warningText;// 昵称违规时的提示文案
    private ExpandableTextView ruleText;// 昵称规则
    private TextView ruleToggleText;// 昵称规则收起展开标签
    private String warningMessage; // 昵称违规原因
    /**
     * Read from the intent; only when this is true and warningMessage is non-empty does the page
     * show the warning banner and ask for confirmation before posting the new name.
     */
    private boolean showWarning = false; // 是否显示提示文案
    private int jumpSource = 0; // 跳转来源，为1时上报统计
    /**
     * Cleared by onEventMainThread just before finish, so onDestroy skips the close event for that
     * exit.
     */
    private boolean notifyCloseStats = true;//是否通知关闭统计

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.changeNickNameLayout);
        setTitle("\u4fee\u6539\u6635\u79f0");
        setTopBarVisible(true);
        nickNameInput = (FXInputEditText) findViewById(ResourceIds.ViewIds.nickNameInput);
        // Shows the clear button only while the text is non-empty and the field has focus; the
        // focus listener below checks the same two conditions, so a change in either one can show
        // or hide it.
        nickNameInput.setTextChangeListener(new FXInputEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String charSequence) {
                if (!TextUtils.isEmpty(charSequence) && nickNameInput.hasFocus()) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        nickNameInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_NONE);
        nickNameInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        nickNameInput.setFocusChangeListener(new FXInputEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(nickNameInput.getInputText())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // Reports the action as handled when its id is IME_ACTION_NONE, the option set just above,
        // so pressing the keyboard action key is consumed here instead of going to the default
        // editor handling.
        nickNameInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return actionId == EditorInfo.IME_ACTION_NONE;
            }
        });
        // Both listeners above dereference clearButton, so it is looked up before the saved
        // nickname is placed into the field.
        clearButton = (ImageView) findViewById(ResourceIds.ViewIds.clearButton);
        nickNameInput.setInputText(SessionState.getNickName());

        confirmButton = (Button) findViewById(ResourceIds.ViewIds.confirmButton);
        warningText = (TextView) findViewById(ResourceIds.ViewIds.warningText);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        ruleText = (ExpandableTextView) findViewById(ResourceIds.ViewIds.ruleText);
        ruleToggleText = (TextView) findViewById(ResourceIds.ViewIds.ruleToggle);
        ruleToggleText.setOnClickListener(this);
        ruleToggleText.setVisibility(View.GONE);
        ruleText.setVisibility(View.GONE);
        // Missing extras keep the defaults: no warning flag, no reason text and jump source 0.
        Intent intent = getIntent();
        if (intent != null) {
            warningMessage = intent.getStringExtra("warning_msg");
            showWarning = intent.getBooleanExtra("extra_show_warning", false);
            jumpSource = intent.getIntExtra("extra_jump_source", 0);
        }
        if (showWarning && !TextUtils.isEmpty(warningMessage)) {
            warningText.setText(getString(ResourceIds.StringIds.nickNameWarning, warningMessage));
            warningText.setVisibility(View.VISIBLE);
            // The line count is known only after layout, so gravity is set in a posted runnable: a
            // one-line warning is centred, and two or more lines are left-aligned.
            warningText.post(new Runnable() {
                @Override
                public void run() {
                    if (warningText.getLineCount() < 2) {
                        warningText.setGravity(Gravity.CENTER);
                    } else {
                        warningText.setGravity(Gravity.LEFT);
                    }
                }
            });
        } else {
            warningText.setVisibility(View.GONE);
        }
        loadNickNameRule();
        // 修改昵称页面展示统计
        if (jumpSource == 1) {
            StatisticsEvents.onEvent(UserChangeNikeNameActivity.this, "fx_nickename_get_new_nickname_editname_page_show", "1");
        }
    }

    /**
     * 加载昵称规则
     */
    private void loadNickNameRule() {
        // The rule text and its toggle stay hidden from onCreate unless the config value comes
        // back non-empty; the failure and network-error callbacks leave them hidden.
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/general/config/setting")
                .type(HttpRequestType.NICKNAME_RULE)
                .param("functionKey", "nicknameModify")
                .param("configKey", "ruleInfo")
                .method("GET")
                .execute(new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject jSONObject) {
                        if (null == jSONObject) return;
                        // Returns without touching the views when isImmersive() is true, the same
                        // check that makes up the whole body of both failure callbacks.
                        if (isImmersive()) return;
                        String ruleMsg = jSONObject.optString("value");
                        if (!TextUtils.isEmpty(ruleMsg)) {
                            ruleText.setText(ruleMsg);
                            ruleText.setVisibility(View.VISIBLE);
                            ruleToggleText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        if (isImmersive()) return;
                    }

                    @Override
                    public void onNetworkError() {
                        if (isImmersive()) return;
                    }
                });
    }

    /**
     * 提交修改昵称
     */
    private void submitNickName() {
        final String nickName = nickNameInput.getInputText();
        // An invalid name stops here after validateNickName has shown its toast; nothing is posted
        // and no dialog appears.
        boolean legal = validateNickName(nickName);
        if (legal) {
            //不需要提示时直接提交
            if (!showWarning) {
                EventBus.getDefault().post(new NicknameChangedEvent(nickName));
                return;
            }
            // Also posts directly when the warning flag is set but no reason text arrived, because
            // the confirm text is built from that reason.
            if (TextUtils.isEmpty(warningMessage)) {
                EventBus.getDefault().post(new NicknameChangedEvent(nickName));
                return;
            }
            // 用户修改昵称是点击确定按钮后会弹出确认弹框
            final String contentMessage = getString(ResourceIds.StringIds.nickNameConfirm, warningMessage, nickName);
            // When LiteFeatureConfig.NickNameConfirm.isSimple() is true, the shorter text holding
            // only the new name is used; otherwise the message combines the warning reason and the
            // name.
            final String dealMessage = LiteFeatureConfig.NickNameConfirm.isSimple() ? getString(ResourceIds.StringIds.nickNameConfirmSimple, nickName) : contentMessage;
            DialogUtils2.showTwoButtonDialog(asBaseActivity(), "", dealMessage,
                    "\u786e\u5b9a\u4fee\u6539", "\u6682\u4e0d\u4fee\u6539",
                    false, false, new DialogUtils.DialogClickListener() {
                // Only the OK button posts the event; cancel just closes the dialog and leaves the
                // typed text in place.
                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                    EventBus.getDefault().post(new NicknameChangedEvent(nickName));
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The confirm statistic is sent after submitNickName whatever its outcome, including names
        // rejected by validation.
        if (id == ResourceIds.ViewIds.confirmButton) {
            submitNickName();
            // 点击确定统计
            if (jumpSource == 1) {
                StatisticsEvents.onEvent(UserChangeNikeNameActivity.this, "fx_nickename_get_new_nickname_editname_page_ok", "1");
            }
        } else if (id == ResourceIds.ViewIds.clearButton) {
            // Only a non-empty field is reset.
            if (nickNameInput != null && !TextUtils.isEmpty(nickNameInput.getInputText())) {
                nickNameInput.setInputText("");
            }
        } else if (id == ResourceIds.ViewIds.ruleToggle) { //昵称规则:展开
            // INVISIBLE rather than GONE keeps the toggle's space in the layout; once hidden it
            // cannot be clicked again, so the rules stay expanded.
            ruleText.expand();
            ruleToggleText.setVisibility(View.INVISIBLE);
        }
    }

    //校验昵称是否合法
    private boolean validateNickName(String nickName) {
        // Rules are checked in array order, and the first one for which StringValidate.validate
        // returns true counts as failed: the empty check, then length with bounds 3 and 15, then
        // the character-set check. For example, if the first two pass and the third fails, resId
        // becomes nickNameCharset and that message is toasted.
        ValidateRule[] validateRules = new ValidateRule[]{
                new ValidateRule<>("isEmpty", ResourceIds.StringIds.nickNameEmpty, new Object[]{nickName}),
                new ValidateRule<>(false, "validateLength", ResourceIds.StringIds.nickNameLength, new Object[]{nickName, 3, 15}),
                new ValidateRule<>(false, "chineseAndLetterAndNumber", ResourceIds.StringIds.nickNameCharset, new Object[]{nickName})
        };
        boolean valid = true;
        int resId = 0;
        for (int i = 0, l = validateRules.length; i < l; i++) {
            ValidateRule vr = validateRules[i];
            valid = !StringValidate.validate(vr);
            if (!valid) {
                // messageResId is cast to Integer, so each rule must carry an int string resource
                // id.
                resId = (Integer) vr.messageResId;
                break;
            }
        }
        if (!valid) {
            FxToast.show(asBaseActivity(), resId, Toast.LENGTH_LONG);
        }

        return valid;
    }


    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread; an
     * UnfollowEvent closes this page.
     */
    public void onEventMainThread(UnfollowEvent event) {
        //收到事件后关闭页面，不再上报关闭统计
        notifyCloseStats = false;
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close statistic is only for pages opened with jump source 1 and not closed through
        // onEventMainThread.
        if (jumpSource == 1 && notifyCloseStats) {
            StatisticsEvents.onEvent(UserChangeNikeNameActivity.this, "fx_nickename_get_new_nickname_editname_page_close", "1");
        }
    }
}
