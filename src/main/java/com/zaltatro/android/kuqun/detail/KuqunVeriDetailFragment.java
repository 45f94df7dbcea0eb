/*
 * Collects a request to join a group and submits it, adapting to three verification modes read
 * from the arguments. Mode 0 sends a greeting and mode 1 sends an answer for review. Mode 2 sends
 * an answer whose rejection with errcode 3021 counts as wrong, and after three wrong answers a
 * local captcha is required. A submit tap stores the trimmed answer and queues REQUEST_JOINGROUP
 * on RequestHandler, which runs on the work looper, calls GroupJoiner.joinGroup and forwards the
 * result to NetResultHandler on the looper that created it. NetResultHandler dismisses the
 * progress dialog and then finishes the page, enters the group, or advances wrongCount and the
 * captcha UI.
 */
package com.zaltatro.android.kuqun.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.AdapterHelper;
import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunStateHelper;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.CaptchaManager;
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics;
import com.zaltatro.android.kuqun.kuqunchat.event.IntValueEvent;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.EditTextUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

@PageInfoAnnotation(id = 148133725)
public class KuqunVeriDetailFragment extends DelegateFragment {
    // 网络请求
    private static final int REQUEST_JOINGROUP = 1;
    // 控件
    private LinearLayout contentLayout;
    private TextView submitText; // 提交按钮
    private TextView questionLabel; // 问题
    private EditText answerInput; //答案
    private SkinCommonTransBtn clearAnswerButton; // 清空答案的按钮
    private EditText captchaInput;
    private ImageView captchaImage; // 验证码
    private TextView messageText;
    private RelativeLayout captchaInputLayout;
    private SkinCommonTransBtn clearCaptchaButton; // 清空验证码的按钮
    private View captchaDivider; // 验证码的分隔线
    // 入群所需的一些属性
    private int groupId;
    private String groupName;
    private String groupImage;
    /**
     * Clamped to 0 when outside 0..2 and forced to 0 in the Dorvatia app; NetResultHandler
     * branches on it to choose what success does.
     */
    private int checkMode; // 认证的类型(0,1,2)
    private String checkQuestion; // 问题
    /**
     * Trimmed answer captured on the click thread at submit time and read later by RequestHandler,
     * so the request carries the text as it was at the tap.
     */
    private String answerText;
    /**
     * Incremented on each errcode 3021 result and on each wrong captcha; once it reaches maxWrong,
     * every mode 2 submit must first pass the captcha.
     */
    private int wrongCount; // 答错的次数
    private final int maxWrong = 3; // 最大次数
    /**
     * Bound to getWorkLooper(), so the join request executes on that looper's thread rather than
     * inside the click handler.
     */
    private RequestHandler requestHandler = null;
    private NetResultHandler nethandler = null;
    /**
     * Gates both the submit click and its color; it is cleared when the captcha appears and set
     * again by captchaWatcher only while captcha text is present.
     */
    private boolean submitEnabled = true; // 提交按钮的颜色指示
    /**
     * Restored by AnswerFocusListener when the answer field loses focus: joinHint in mode 0,
     * answerHint in every other mode.
     */
    private String joinHint = "不超过20字";
    private String answerHint = "请输入答案";
    /**
     * Stays -1 when the argument is absent; only the value 101 changes navigation after a mode 2
     * success.
     */
    private int fromWhere = -1;

    /**
     * Shared by the submit view, both clear buttons, the captcha image and the content layout;
     * onClick dispatches on the view id.
     */
    private View.OnClickListener clickListener = new ClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.kuqun_veri_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentLayout = (LinearLayout) findViewById(KuqunResources.IdRes.kuqun_veri_content_layout);
        submitText = (TextView) findViewById(KuqunResources.IdRes.kuqun_veri_submit);
        questionLabel = (TextView) findViewById(KuqunResources.IdRes.kuqun_veri_question);
        answerInput = (EditText) findViewById(KuqunResources.IdRes.kuqun_veri_answer_input);
        clearAnswerButton = (SkinCommonTransBtn) findViewById(KuqunResources.IdRes.kuqun_veri_answer_clear);
        captchaInputLayout = (RelativeLayout) findViewById(KuqunResources.IdRes.kuqun_veri_captcha_layout);
        captchaInput = (EditText) findViewById(KuqunResources.IdRes.kuqun_veri_captcha_input);
        captchaImage = (ImageView) findViewById(KuqunResources.IdRes.kuqun_veri_captcha_image);
        messageText = (TextView) findViewById(KuqunResources.IdRes.kuqun_veri_message);
        clearCaptchaButton = (SkinCommonTransBtn) findViewById(KuqunResources.IdRes.kuqun_veri_captcha_clear);
        footerLayout = (RelativeLayout) findViewById(KuqunResources.IdRes.kuqun_veri_footer_layout);
        captchaDivider = findViewById(KuqunResources.IdRes.kuqun_veri_captcha_divider);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitleBar();
        // 设置一些属性，根据这些属性设置界面
        requestHandler = new RequestHandler(getWorkLooper(), this);
        // Constructed without a looper, so it delivers results on the looper of the thread running
        // onActivityCreated.
        nethandler = new NetResultHandler(this);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys leave the defaults: 0 for groupId and checkMode, -1 for fromWhere, and
            // null for the strings.
            groupId = args.getInt("grouid");
            groupName = args.getString("groupname");
            groupImage = args.getString("groupnimg");
            checkQuestion = args.getString("kuqun_check_question");
            checkMode = args.getInt("kuqun_check_mode", 0);
            fromWhere = args.getInt("from_where", -1);
            joinSource = args.getString("joinSource");
        }
        // 获取参数，然后根据属性调整UI的设置
        if (AppRuntime.isDorvatiaApp()) {
            checkMode = 0;
            questionLabel.setText("跟主播打个招呼：");
            answerInput.setHint(joinHint);
            messageText.setVisibility(View.GONE);
        } else {
            // Out-of-range modes fall back to 0; for example, an argument of 5 shows the greeting
            // prompt and later takes the mode 0 success path.
            if (checkMode < 0 || checkMode > 2) {
                checkMode = 0;
            }
            // 问题或者答案设置
            if (checkMode == 0) {
                questionLabel.setText("跟主播打个招呼：");
                answerInput.setHint(joinHint);
                messageText.setVisibility(View.GONE);
            } else {
                questionLabel.setText("问题：" + checkQuestion);
                answerInput.setHint(answerHint);
                // Only mode 1 gets a review notice; mode 2 leaves messageText as the layout
                // defines it until a wrong answer rewrites it.
                if (checkMode == 1) {
                    messageText.setText("对方会对你的答案进行审核，通过后才能入群");
                }
            }
        }
        submitText.setOnClickListener(clickListener);
        clearAnswerButton.setOnClickListener(clickListener);
        captchaImage.setOnClickListener(clickListener);
        clearCaptchaButton.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        answerInput.addTextChangedListener(answerWatcher);
        captchaInput.addTextChangedListener(captchaWatcher);
        answerInput.setOnFocusChangeListener(answerFocusListener);
        captchaInput.setOnFocusChangeListener(captchaFocusListener);
    }

    private void setupTitleBar() {
        // The delegate is enabled and initialized before getTitleDelegate is used below; the calls
        // that follow depend on this order.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setShareVisible(false);
        getTitleDelegate().setTitle("加入鱼团申请");
        if (getTitleDelegate().getBackButton() instanceof ImageButton) {
            getTitleDelegate().getBackButton().setColorFilter(getResources().getColor(KuqunResources.ColorIds.kuqun_title_icon));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 点击事件的listener
     */
    private static class ClickListener implements View.OnClickListener {

        /**
         * Weak reference so the listener does not keep the fragment alive.
         */
        private WeakReference<KuqunVeriDetailFragment> fragmentRef;

        public ClickListener(KuqunVeriDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            final KuqunVeriDetailFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // Submit checks run in this order: network, then login, then submitEnabled, then the
            // mode-specific path.
            int id = v.getId();
            if (id == KuqunResources.IdRes.kuqun_veri_submit) {
                // 提交按钮
                if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
                    return;
                }
                long memid = UserInfoHelper.getUserId();
                if (memid == 0) {
                    //未登录
                    AdapterHelper.dispatch(fragment.getHostContext(), false, false);
                    return;
                }
                // False only in mode 2 once the captcha has appeared, until captcha text is typed.
                if (!fragment.submitEnabled) {
                    return;
                }
                // Dorvatia, mode 0 and mode 1 submit straight away; only mode 2 may have to pass
                // the captcha first.
                if (AppRuntime.isDorvatiaApp()) {
                    fragment.showProgressDialog();
                    fragment.answerText = fragment.getTrimmedText(fragment.answerInput);
                    // Removing any pending message first keeps at most one join request queued
                    // when the button is tapped repeatedly.
                    fragment.requestHandler.removeMessages(REQUEST_JOINGROUP);
                    fragment.requestHandler.sendEmptyMessage(REQUEST_JOINGROUP);
                } else if (fragment.checkMode == 1 || fragment.checkMode == 0) {
                    fragment.showProgressDialog();
                    fragment.answerText = fragment.getTrimmedText(fragment.answerInput);
                    fragment.requestHandler.removeMessages(REQUEST_JOINGROUP);
                    fragment.requestHandler.sendEmptyMessage(REQUEST_JOINGROUP);
                } else if (fragment.checkMode == 2) {
                    fragment.answerText = fragment.getTrimmedText(fragment.answerInput);
                    // Before the third wrong answer the captcha is skipped; from then on each
                    // submit must match it before any request is sent.
                    if (fragment.wrongCount >= fragment.maxWrong) {
                        // 验证码检验
                        String captchaText = fragment.getTrimmedText(fragment.captchaInput);
                        // The input is lower-cased before an exact comparison with
                        // CaptchaManager's current code.
                        if (captchaText.toLowerCase().equals(CaptchaManager.getInstance().getCode())) {
                            fragment.showProgressDialog();
                            // 发送请求
                            fragment.requestHandler.removeMessages(REQUEST_JOINGROUP);
                            fragment.requestHandler.sendEmptyMessage(REQUEST_JOINGROUP);
                        } else {
                            // A wrong captcha also counts toward wrongCount, clears the field and
                            // draws a new image without contacting the server.
                            fragment.wrongCount++;
                            fragment.captchaInput.setText(null);
                            fragment.captchaImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
                            ToastUtils.showLongMessage(fragment.getHostContext(), "验证码不正确");
                        }
                    } else {
                        fragment.showProgressDialog();
                        // 发送请求
                        fragment.requestHandler.removeMessages(REQUEST_JOINGROUP);
                        fragment.requestHandler.sendEmptyMessage(REQUEST_JOINGROUP);
                    }
                }
            } else if (id == KuqunResources.IdRes.kuqun_veri_answer_clear) {
                // 点击答案输入框的小按钮
                fragment.answerInput.setText("");
            } else if (id == KuqunResources.IdRes.kuqun_veri_captcha_image) {
                // 点击验证码
                fragment.captchaImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
            } else if (id == KuqunResources.IdRes.kuqun_veri_captcha_clear) {
                // 点击清空验证码
                fragment.captchaInput.setText("");
            } else {
                // 点击空白区域，放下键盘
                fragment.hideSoftInput();
                // Clearing focus fires the focus listeners, which hide the keyboard and put the
                // hints back.
                if (fragment.answerInput != null) {
                    fragment.answerInput.clearFocus();
                }
                if (fragment.captchaInputLayout != null
                    && fragment.captchaInputLayout.getVisibility() == View.VISIBLE) {
                    if (fragment.captchaInput != null) {
                        fragment.captchaInput.clearFocus();
                    }
                }
            }
        }

    }

    /**
     * Caps the trimmed answer at 20 characters. Pasting 25 characters shows the toast and resets
     * the text to the first 20 trimmed characters, with the cursor at the end. That setText
     * re-enters onTextChanged, which then finds 20 characters and stops.
     */
    private TextWatcher answerWatcher = new TextWatcher() {
        private int maxLength = 20;
        private String msg = "最多输入20个字符";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is visible whenever the field holds any text, including text made
            // only of spaces.
            clearAnswerButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            if (s != null && !s.toString().trim().equals("") && (s.toString().trim().length() > maxLength)) {
                showToast(msg);
                answerInput.setText(s.toString().trim().substring(0, maxLength));
                answerInput.setSelection(s.toString().trim().substring(0, maxLength).length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing.
        }
    };

    /**
     * Repaints the submit color on every captcha edit, so the submitEnabled value, including a
     * change made by NetResultHandler, becomes visible here.
     */
    private TextWatcher captchaWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearCaptchaButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            // Only in the mode 2 captcha state does submitEnabled track whether captcha text is
            // present; in every other state it is left unchanged.
            if (!AppRuntime.isDorvatiaApp() && checkMode == 2 && wrongCount >= maxWrong) {
                submitEnabled = !TextUtils.isEmpty(s);
            }
            submitText.setTextColor(submitEnabled ? getHostContext().getResources().getColor(
                    KuqunResources.ColorIds.kuqun_submit_enabled) :
                    getHostContext().getResources().getColor(
                            KuqunResources.ColorIds.kuqun_submit_disabled));
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing.
        }
    };


    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    /** 网络请求 **/
    static class RequestHandler extends Handler {

        /**
         * Static with a weak reference, so messages queued on the work looper do not hold the
         * fragment.
         */
        private final WeakReference<KuqunVeriDetailFragment> fragmentRef;

        public RequestHandler(Looper looper, KuqunVeriDetailFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final KuqunVeriDetailFragment fragment = fragmentRef.get();
            if (msg.what == REQUEST_JOINGROUP) {
                // 请求加群
                final GroupJoiner joiner = new GroupJoiner();
                try {
                    KuqunNetResult result = null;
                    // Reads groupId and answerText as the click stored them, on this looper's
                    // thread.
                    result = joiner.joinGroup(fragment.groupId, fragment.answerText, KuQunConfig.getBaseUrl());
                    // Drops any undelivered earlier result, so the UI handles only the latest
                    // response.
                    fragment.nethandler.removeMessages(REQUEST_JOINGROUP);
                    fragment.nethandler.obtainMessage(REQUEST_JOINGROUP, result).sendToTarget();
                    // Runs after the result is posted, for every response status including
                    // failures.
                    KuqunStateHelper.updateState(UserInfoHelper.getUserId(), fragment.groupId, false);
                } catch (Exception e) {
                    // Any exception, including one from joinGroup, ends here and nothing is posted
                    // to NetResultHandler.
                    KgLog.ignoreThrowable(e);
                }
            }
        }
    }

    /**
     * Inner class that reads the fragment's fields directly and turns each join result into UI
     * changes on its own looper.
     */
    class NetResultHandler extends Handler {

        private final WeakReference<KuqunVeriDetailFragment> fragmentRef;

        public NetResultHandler(KuqunVeriDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_JOINGROUP) {
                // Dismissed first for success and failure alike.
                dismissProgressDialog();
                KuqunNetResult result = (KuqunNetResult) msg.obj;
                if (result.status == 1) {
                    // 请求成功
                    hideSoftInput();
                    // Only mode 0 reports joinSource; mode 1 finishes without reporting, and mode
                    // 2 navigates instead of finishing.
                    if (checkMode == 0) {
                        showToast("申请已提交，请等待审核");
                        TeamStatistics.reportRoleSource(joinSource);
                        finish();
                    } else if (checkMode == 1) {
                        showToast("答案提交，请等待群管审核");
                        finish();
                    } else if (checkMode == 2) {
                        showToast("回答正确");
                        // 尝试进入群聊
                        long memid = UserInfoHelper.getUserId();
                        // The group is entered only with a logged-in user and a positive group id;
                        // otherwise the toast is the only effect.
                        if (memid > 0 && groupId > 0) {
                            EventBus.getDefault().post(new IntValueEvent(groupId));
                            Bundle bundle = new Bundle();
                            bundle.putInt("grouid", groupId);
                            bundle.putLong("memid", memid);
                            bundle.putString("groupname", groupName);
                            bundle.putString("groupnimg", groupImage);
                            bundle.putBoolean("isfromver", true);
                            // A new slide fragment instance is started when fromWhere is 101 or
                            // when one is already in the host's fragment stack; otherwise
                            // pendingFragment is replaced by it.
                            if (fromWhere == 101) {

                                bundle.putBoolean("flag_new_instance", true);
                                startFragment(KuqunNavigationUtils.slideFragmentClass, bundle);
                            } else if (getHostActivity() != null
                                    && getHostActivity().getFragmentStack() != null
                                    && getHostActivity().getFragmentStack().findFragment(KuqunNavigationUtils.slideFragmentClass) != null) {
                                bundle.putBoolean("flag_new_instance", true);
                                startFragment(KuqunNavigationUtils.slideFragmentClass, bundle);
                            } else {
                                replaceFragment(KuqunNavigationUtils.pendingFragment,
                                        KuqunNavigationUtils.slideFragmentClass, bundle);
                            }
                            // Cleared after every navigation so the static slot no longer
                            // references the page that was left.
                            KuqunNavigationUtils.pendingFragment = null;
                        }
                    }
                } else {
                    // An errcode of 3021 advances wrongCount; any other error hides messageText
                    // and shows the generic result error.
                    if (result.errcode == 3021) {
                        // 答案错误
                        wrongCount++;
                        // With maxWrong at 3, failures 1 and 2 show a red retry message. Failure 3
                        // reveals the captcha and disables submit, and later failures clear the
                        // captcha field and redraw the image.
                        if (wrongCount < maxWrong) {
                            // 可再次尝试
                            messageText.setText("回答不正确，请重新输入");
                            messageText.setTextColor(Color.RED);
                        } else if (wrongCount == maxWrong) {
                            // 输错3次，显示验证码
                            submitEnabled = false;
                            captchaImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
                            captchaInputLayout.setVisibility(View.VISIBLE);
                            captchaDivider.setVisibility(View.VISIBLE);
                            messageText.setText("你已输错3次答案，请填写验证码");
                            messageText.setTextColor(getHostContext().getResources().getColor(KuqunResources.ColorIds.kuqun_tip_text));
                            submitText.setTextColor(getHostContext().getResources().getColor(
                                    KuqunResources.ColorIds.kuqun_submit_disabled));
                            showToast("回答不正确，请重新输入");
                        } else {
                            // 继续输错，刷新验证码
                            submitEnabled = false;
                            captchaInput.setText(null);
                            captchaImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
                            messageText.setText("回答不正确，请重新输入");
                            messageText.setTextColor(Color.RED);
                        }
                        messageText.setVisibility(View.VISIBLE);
                    } else {
                        messageText.setVisibility(View.GONE);
                        KuqunUtils.showResultError(getHostContext(), result);
                    }
                }
            }
        }
    }

    /**
     * While the answer field is focused it shows the keyboard and blanks the hint; on blur it
     * hides the keyboard and restores the hint for the current mode.
     */
    private static class AnswerFocusListener implements View.OnFocusChangeListener {

        private WeakReference<KuqunVeriDetailFragment> fragmentRef;

        public AnswerFocusListener(KuqunVeriDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            KuqunVeriDetailFragment delegate = fragmentRef.get();
            if(delegate == null){
                return;
            }
            if (hasFocus) {
                delegate.onFieldFocused();
                delegate.answerInput.setHint("");
            } else {
                delegate.onFieldUnfocused();

                // Dorvatia has already forced checkMode to 0, so it also gets joinHint back.
                if (delegate.checkMode == 0) {
                    delegate.answerInput.setHint(delegate.joinHint);
                } else {
                    delegate.answerInput.setHint(delegate.answerHint);
                }
            }
        }
    }

    /**
     * Behaves like the answer listener but restores a fixed captcha hint.
     */
    private static class CaptchaFocusListener implements View.OnFocusChangeListener {

        private WeakReference<KuqunVeriDetailFragment> fragmentRef;

        public CaptchaFocusListener(KuqunVeriDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            KuqunVeriDetailFragment delegate = fragmentRef.get();
            if(delegate == null){
                return;
            }
            if (hasFocus) {
                delegate.onFieldFocused();
                delegate.captchaInput.setHint("");
            } else {
                delegate.onFieldUnfocused();

                delegate.captchaInput.setHint("请输入验证码");
            }
        }
    }

    private View.OnFocusChangeListener answerFocusListener = new AnswerFocusListener(this);

    private View.OnFocusChangeListener captchaFocusListener = new CaptchaFocusListener(this);

    private void onFieldFocused() {
        showSoftInput();
    }

    private void onFieldUnfocused() {
        hideSoftInput();
    }

    /**
     * Delegates to EditTextUtils; used both for the stored answer and for the captcha comparison.
     */
    private String getTrimmedText(EditText tv) {
        return EditTextUtils.getTrimmedText(tv);
    }

    private RelativeLayout footerLayout;
    private String joinSource;

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }
}
