/*
 * Page for setting a group's nameplate name and submitting it for review. On open it asks
 * NameplatePresenter for the current nameplate and shows loading, retry or status views. It then
 * receives results through onEventMainThread, reached by the EventBus registration in
 * BaseKuqunFragment. Typing drives the preview, the clear button and the enabled state of the
 * submit button, by comparing the input with savedName, the last name the server reported. A
 * submit locks the input until the result event arrives. Leaving with an unsaved change asks for
 * confirmation first.
 */
package com.zaltatro.android.kuqun.nameplate;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.authlive.LengthLimitInputFilter;
import com.zaltatro.android.kuqun.drawable.KuqunDialogHelper;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.EditTextUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.base.KugouEditText;
import com.zaltatro.common.widget.button.ButtonStyle;
import com.zaltatro.common.widget.button.GradientButtonStyle;
import com.zaltatro.common.widget.button.KGCommonButton;

@PageInfoAnnotation(id = 235782556)
public class KuqunSetNameplateFragment extends BaseKuqunFragment implements View.OnClickListener {
    private View clearButtonView;
    /**
     * Created on first use by confirmExit and reused afterwards.
     */
    private KuqunDialogHelper confirmDialog;
    /**
     * Filled lazily by disabledStyle.createBackground and then reused by setSubmitEnabled(false).
     */
    private GradientDrawable disabledBackground;
    private KugouEditText nameInput;
    private View placeholderView;
    private NameplatePresenter presenter;
    private TextView reasonText;
    private View retryView;
    private TextView statusText;
    private KGCommonButton submitButton;
    /**
     * Blocks repeat taps while a rename request is in flight. It is set in onClick and cleared
     * when the type 1 result event arrives.
     */
    private boolean submitting = false;
    /**
     * Recomputed on every text change: true only when the input is non-blank and differs from
     * savedName.
     */
    private boolean canSubmit;
    /**
     * The name the server last confirmed, from a successful submit or a status 0 or 1 reply.
     * Rejected names are never stored here.
     */
    private String savedName;
    private ButtonStyle disabledStyle = new ButtonStyle() {
        @Override
        public int getTextColor() {
            return -1;
        }

        @Override
        public Drawable createBackground() {
            if (KuqunSetNameplateFragment.this.disabledBackground == null) {
                KuqunSetNameplateFragment.this.disabledBackground = new GradientDrawable();
                KuqunSetNameplateFragment.this.disabledBackground.setColor(ColorUtils2.withAlphaFraction(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT), 0.3f));
                // Shape 0 is GradientDrawable's rectangle, rounded by the common button radius
                // below.
                KuqunSetNameplateFragment.this.disabledBackground.setShape(0);
                KuqunSetNameplateFragment.this.disabledBackground.setCornerRadius(getResources().getDimensionPixelSize(KuqunResources.DimenRes.commonButtonRadius));
            }
            return KuqunSetNameplateFragment.this.disabledBackground;
        }
    };
    private ButtonStyle enabledStyle = new GradientButtonStyle();
    private View failedView;
    private View successView;
    private KuqunNameplateView previewView;
    private View loadingView;
    private int groupId;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, groupId keeps its default of 0 and that value is sent in the
            // requests.
            this.groupId = arguments.getInt("grouid");
        }
        // The 3 given here matches the only event category onEventMainThread handles.
        this.presenter = new NameplatePresenter(3);
        this.nameInput = (KugouEditText) findViewById(KuqunResources.IdRes.nameplateInput);
        this.clearButtonView = findViewById(KuqunResources.IdRes.nameplateInputClear);
        this.previewView = (KuqunNameplateView) findViewById(KuqunResources.IdRes.nameplatePreview);
        this.placeholderView = findViewById(KuqunResources.IdRes.nameplatePlaceholder);
        this.statusText = (TextView) findViewById(KuqunResources.IdRes.nameplateStatus);
        this.reasonText = (TextView) findViewById(KuqunResources.IdRes.nameplateReason);
        this.failedView = findViewById(KuqunResources.IdRes.nameplateFailedLayout);
        this.successView = findViewById(KuqunResources.IdRes.nameplateSuccessLayout);
        this.submitButton = (KGCommonButton) findViewById(KuqunResources.IdRes.nameplateSubmit);
        this.loadingView = findViewById(KuqunResources.IdRes.loadingLayout);
        View retry = findViewById(KuqunResources.IdRes.retryLayout);
        this.retryView = retry;
        retry.findViewById(KuqunResources.IdRes.retryButton).setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        // The preview is always drawn in its on state with the compact style, so its count badge
        // stays hidden.
        this.previewView.setHighlighted(true);
        this.previewView.applyStyle();
        // The filter and watcher are installed before refreshView, so text set later from server
        // data also runs through onTextChanged.
        bindInput();
        refreshView();
    }

    @Override
    public void onPageStateChanged(int i) {
        super.onPageStateChanged(i);
        // Any page state other than 0 drops focus from the name field.
        if (i != 0) {
            KugouEditText kugouEditText = this.nameInput;
            if (kugouEditText != null) {
                kugouEditText.clearFocus();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Super runs first and unregisters this fragment from EventBus, then the presenter is
        // released.
        super.onDestroyView();
        NameplatePresenter nameplatePresenter = this.presenter;
        if (nameplatePresenter != null) {
            nameplatePresenter.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return KuqunResources.LayoutRes.kuqunSetNameplateFragment;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(KuqunResources.StringRes.setNameplateTitle);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        getTitleDelegate().setSubTitleVisible(true);
        getTitleDelegate().setSubTitleVisible(false);
        // Back taps in the title bar take the same confirmation path as the hardware back key.
        getTitleDelegate().setBackListener(new TitleBarDelegate.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                KuqunSetNameplateFragment.this.confirmExit();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == KuqunResources.IdRes.retryButton) {
            refreshView();
        } else if (id == KuqunResources.IdRes.nameplateSubmit) {
            // Nothing happens offline or while a submit is pending, so a second tap before the
            // result cannot send another request.
            if (!NetworkUtils.checkNetworkWithToast(getHostContext()) || this.submitting) {
                return;
            }
            // Submits only a real change. For example, savedName "abc" and input "abd" passes, and
            // then the input is disabled until the type 1 event re-enables it or keeps it locked.
            if (hasPendingChange() && this.canSubmit) {
                this.submitting = true;
                showProgressDialog();
                this.nameInput.setEnabled(false);
                this.presenter.renameNameplate(this.groupId, EditTextUtils.getTrimmedText(this.nameInput));
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent15672);
                return;
            }
            String trimmedText = EditTextUtils.getTrimmedText(this.nameInput);
            // Reached when there is nothing new to submit. The toast is shown only when the input
            // equals the non-empty savedName; an empty name falls out silently.
            if (TextUtils.isEmpty(this.savedName) || TextUtils.isEmpty(trimmedText) || !this.savedName.equals(trimmedText)) {
                return;
            }
            KuqunUtils.showToast("未提交更改哦");
        }
    }

    private void bindInput() {
        // at most 6 letters, digits or CJK characters
        LengthLimitInputFilter lengthLimitInputFilter = new LengthLimitInputFilter(6);
        lengthLimitInputFilter.setPattern("[a-zA-Z0-9一-龥]+");
        this.nameInput.setFilters(new InputFilter[]{lengthLimitInputFilter});
        this.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Blank or whitespace-only text counts as empty.
                boolean z = (charSequence == null || charSequence.toString().trim().equals("")) ? false : true;
                if (z) {
                    // hasPendingChange reads the field itself, which already holds the new text
                    // when onTextChanged runs.
                    if (KuqunSetNameplateFragment.this.hasPendingChange()) {
                        KuqunSetNameplateFragment.this.canSubmit = true;
                    } else {
                        KuqunSetNameplateFragment.this.canSubmit = false;
                    }
                    KuqunSetNameplateFragment.this.clearButtonView.setVisibility(View.VISIBLE);
                    // Blank text leaves the preview showing its last non-empty title, because
                    // setTitle ignores empty strings.
                    KuqunSetNameplateFragment.this.previewView.setTitle(charSequence.toString().trim());
                } else {
                    KuqunSetNameplateFragment.this.canSubmit = false;
                    KuqunSetNameplateFragment.this.clearButtonView.setVisibility(View.GONE);
                }
                if (KuqunSetNameplateFragment.this.canSubmit) {
                    KuqunSetNameplateFragment.this.setSubmitEnabled(true);
                } else if (!z) {
                    KuqunSetNameplateFragment.this.setSubmitEnabled(false);
                } else {
                    KuqunSetNameplateFragment kuqunSetNameplateFragment = KuqunSetNameplateFragment.this;
                    // A non-blank input with no change keeps the button enabled only once a saved
                    // name exists. For example, savedName "abc" with input "abc" enables it, and
                    // tapping it then shows the no-change toast in onClick.
                    kuqunSetNameplateFragment.setSubmitEnabled(true ^ TextUtils.isEmpty(kuqunSetNameplateFragment.savedName));
                }
            }
        });
    }

    private void setSubmitEnabled(boolean z) {
        if (z) {
            this.submitButton.setEnabled(true);
            this.submitButton.setStyle(this.enabledStyle);
            return;
        }
        this.submitButton.setEnabled(false);
        this.submitButton.setStyle(this.disabledStyle);
        // The cached drawable and text colour are applied after setStyle, so they are the ones
        // left on the button.
        this.submitButton.setBackgroundDrawable(this.disabledBackground);
        this.submitButton.setTextColor(-1);
    }

    private void refreshView() {
        if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
            showRetry();
            return;
        }
        showLoading();
        // Loading stays on screen until a type 3 event calls showStatus or showRetry.
        this.presenter.removeNameplate(this.groupId);
    }

    private void showLoading() {
        showViews(this.loadingView);
        // The view helpers below each show one state and hide the others, so only one of loading,
        // retry or status is visible at a time.
        hideViews(this.retryView, this.nameInput, this.clearButtonView, this.failedView, this.successView, this.placeholderView);
    }

    private void showRetry() {
        showViews(this.retryView);
        hideViews(this.loadingView, this.nameInput, this.clearButtonView, this.failedView, this.successView, this.placeholderView);
    }

    private void showStatus() {
        showViews(this.nameInput, this.failedView, this.successView, this.placeholderView);
        hideViews(this.loadingView, this.retryView, this.clearButtonView);
    }

    // true when the input holds a name that differs from the saved one
    private boolean hasPendingChange() {
        String trimmedText = EditTextUtils.getTrimmedText(this.nameInput);
        // Returns true when a non-empty input meets an empty savedName, or when both are non-empty
        // and differ. An empty input never counts as a change, so clearing the field does not
        // trigger the exit prompt.
        return (TextUtils.isEmpty(this.savedName) && !TextUtils.isEmpty(trimmedText)) || (!TextUtils.isEmpty(this.savedName) && !TextUtils.isEmpty(trimmedText) && !this.savedName.equals(trimmedText));
    }

    private void confirmExit() {
        // The keyboard is hidden before the discard dialog opens. Without a pending change the
        // page closes at once.
        if (hasPendingChange()) {
            hideSoftInput();
            if (this.confirmDialog == null) {
                this.confirmDialog = new KuqunDialogHelper();
            }
            this.confirmDialog.showDiscardDialog(this);
            return;
        }
        finishSelf();
    }

    public void onEventMainThread(NameplateEvent nameplateEvent) {
        // EventBus calls this on the main thread for every NameplateEvent, so events for other
        // categories are dropped here.
        if (nameplateEvent.getCategory() != 3) {
            return;
        }
        // type 1: submit result, type 3: current nameplate status
        if (nameplateEvent.getType() == 1) {
            dismissProgressDialog();
            if (nameplateEvent.isSuccess()) {
                this.canSubmit = false;
                // Status 0 and success both lock the input and disable the button under the same
                // review label. This branch and the status 0 branch below must be kept in step.
                this.savedName = nameplateEvent.getData().name;
                this.statusText.setVisibility(View.VISIBLE);
                this.reasonText.setVisibility(View.GONE);
                this.nameInput.setEnabled(false);
                String string = getResources().getString(KuqunResources.StringRes.nameplateUnderReview, this.savedName);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                spannableStringBuilder.append("审核中");
                // The span starts where the formatted string ends and spans 3 characters, so it
                // colours exactly the appended three-character label.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-25600), string.length(), string.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                this.statusText.setText(spannableStringBuilder);
                this.submitButton.setText("审核中");
                setSubmitEnabled(false);
            } else {
                this.nameInput.setEnabled(true);
                showToast(!TextUtils.isEmpty(nameplateEvent.getMessage()) ? nameplateEvent.getMessage() : "提交失败");
            }
            // Cleared on both success and failure, so the submit button works again after an
            // error.
            this.submitting = false;
        } else if (nameplateEvent.getType() != 2) {
            if (nameplateEvent.getType() != 3) {
                return;
            }
            if (nameplateEvent.isSuccess()) {
                // The status views are shown before the data is checked, so a status outside 0 to
                // 2 leaves them visible with their previous text.
                showStatus();
                KuqunNameplateProtocol.NameplateResult.NameplateData data = nameplateEvent.getData();
                if (data != null && !TextUtils.isEmpty(data.name)) {
                    if (data.status == 0) {
                        this.savedName = data.name;
                        this.nameInput.setEnabled(false);
                        // setText goes through the TextWatcher, which runs before
                        // setSubmitEnabled(false) below, so that later call decides the final
                        // button state.
                        this.nameInput.setText(this.savedName);
                        this.statusText.setVisibility(View.VISIBLE);
                        this.reasonText.setVisibility(View.GONE);
                        String string2 = getResources().getString(KuqunResources.StringRes.nameplateUnderReview, data.name);
                        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(string2);
                        spannableStringBuilder2.append("审核中");
                        spannableStringBuilder2.setSpan(new ForegroundColorSpan(-25600), string2.length(), string2.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.statusText.setText(spannableStringBuilder2);
                        this.submitButton.setText("审核中");
                        setSubmitEnabled(false);
                    } else if (data.status == 1) {
                        String str = data.name;
                        this.savedName = str;
                        // The input stays editable. Since savedName now equals the text, the
                        // watcher sets canSubmit to false but still enables the button.
                        this.nameInput.setText(str);
                        this.statusText.setVisibility(View.GONE);
                        this.reasonText.setVisibility(View.GONE);
                        this.submitButton.setText("更改并提交审核");
                        setSubmitEnabled(true);
                    } else if (data.status == 2) {
                        this.statusText.setVisibility(View.VISIBLE);
                        String string3 = getResources().getString(KuqunResources.StringRes.nameplateRejected, data.name);
                        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(string3);
                        spannableStringBuilder3.append("审核不通过！");
                        // The span covers 5 characters starting at the end of the formatted
                        // string, so it reaches the first five of the six appended characters.
                        spannableStringBuilder3.setSpan(new ForegroundColorSpan(-13225099), string3.length(), string3.length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.statusText.setText(spannableStringBuilder3);
                        if (!TextUtils.isEmpty(data.auditMsg)) {
                            this.reasonText.setVisibility(View.VISIBLE);
                            String string4 = getResources().getString(KuqunResources.StringRes.nameplateRejectReason, data.auditMsg);
                            SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder(string4);
                            // The colour span starts at index 3 of the formatted reason and covers
                            // auditMsg.length() characters. It matches the message only if the
                            // resource places auditMsg at that offset.
                            spannableStringBuilder4.setSpan(new ForegroundColorSpan(getResources().getColor(KuqunResources.ColorIds.rejectReasonText)), 3, data.auditMsg.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            this.reasonText.setText(spannableStringBuilder4);
                        } else {
                            this.reasonText.setVisibility(View.GONE);
                        }
                        this.submitButton.setText("重新提交");
                        // savedName is not updated for a rejection, so the button stays disabled
                        // until the user types a name.
                        setSubmitEnabled(false);
                    }
                } else {
                    // With no nameplate yet, the status lines are hidden and submission waits for
                    // input.
                    hideViews(this.statusText, this.reasonText);
                    this.submitButton.setText("设置并提交审核");
                    setSubmitEnabled(false);
                }
            } else {
                showRetry();
            }
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is the back key. Only back is intercepted and reported as handled; every
        // other key goes to the default handling.
        if (4 != i) {
            return super.onKeyDown(i, keyEvent);
        }
        confirmExit();
        return true;
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean isTitleBarVisible() {
        return true;
    }

    /**
     * Called off the main thread by NameplatePresenter while the page is on screen; the progress
     * dialog is closed on the main thread.
     */
    @Override
    public void onPlateRefresh() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }
}
