package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.helper.TextLengthFilter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.VerticalScrollTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An input field: a one-line EditText with a clear button at its end. The clear button shows
 * while the field is enabled, has text and clearing is switched on (the default); pressing it
 * empties the field. Text changes reach the TextChangeListeners as strings, focus changes of the
 * field the focus listeners.
 */
public class FXInputEditText extends LinearLayout {

    /** The field's text after each change. */
    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    public interface FocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public interface FocusListener {
        void onFocusChanged(View v, boolean hasFocus);
    }

    private final EditText editText;
    private final ImageView clearButton;
    private final VerticalScrollTextView scrollHintView;
    private final FrameLayout fieldFrame;
    private final List<TextChangeListener> textChangeListeners = new ArrayList<>();
    private FocusChangeListener focusChangeListener;
    private FocusListener focusListener;
    private OnFocusChangeListener viewFocusListener;
    private OnClickListener clearClickListener;
    private boolean clearButtonEnabled = true;
    private boolean locked;

    public FXInputEditText(Context context) {
        this(context, null);
    }

    public FXInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        // The scroll hint lies over the field; it lets touches through to the field below.
        scrollHintView = new VerticalScrollTextView(context);
        scrollHintView.setVisibility(GONE);
        fieldFrame = new FrameLayout(context);
        fieldFrame.addView(editText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        fieldFrame.addView(scrollHintView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        addView(fieldFrame, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                if (clearClickListener != null) {
                    clearClickListener.onClick(v);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
                String text = s.toString();
                for (TextChangeListener listener : new ArrayList<>(textChangeListeners)) {
                    listener.onTextChanged(text);
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
                if (focusListener != null) {
                    focusListener.onFocusChanged(v, hasFocus);
                }
                if (viewFocusListener != null) {
                    viewFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    private void updateClearButton() {
        boolean show = clearButtonEnabled && !locked && isEnabled() && !TextUtils.isEmpty(editText.getText());
        clearButton.setVisibility(show ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    /** The view that scrolls the search hints over the empty field; hidden until shown. */
    public VerticalScrollTextView getScrollHintView() {
        return scrollHintView;
    }

    /** The field's frame (the field with its scroll hint): the part of this row that holds the text. */
    public View getContentView() {
        return fieldFrame;
    }

    public View getClearButton() {
        return clearButton;
    }

    public Editable getText() {
        return editText.getText();
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setInputText(CharSequence text) {
        setText(text);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /** Makes listener the only TextChangeListener. */
    public void setTextChangeListener(TextChangeListener listener) {
        textChangeListeners.clear();
        if (listener != null) {
            textChangeListeners.add(listener);
        }
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        setTextChangeListener(listener);
    }

    public void addTextChangeListener(TextChangeListener listener) {
        if (listener != null && !textChangeListeners.contains(listener)) {
            textChangeListeners.add(listener);
        }
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setInputFocusChangeListener(FocusChangeListener listener) {
        setFocusChangeListener(listener);
    }

    public void setFocusListener(FocusListener listener) {
        this.focusListener = listener;
    }

    /** Focus changes of the field (not of this layout) reach l. */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.viewFocusListener = l;
    }

    /** Called after the clear button has emptied the field. */
    public void setOnClearClickListener(OnClickListener listener) {
        this.clearClickListener = listener;
    }

    public void setClearButtonVisible(boolean visible) {
        this.clearButtonEnabled = visible;
        updateClearButton();
    }

    /**
     * Limits the input to maxLength: counted as TextLengthFilter counts (a Latin character half,
     * any other one) when weighted, else in characters.
     */
    public void setMaxLength(int maxLength, boolean weighted) {
        editText.setFilters(new InputFilter[]{weighted
                ? new TextLengthFilter(maxLength) : new InputFilter.LengthFilter(maxLength)});
    }

    public void setInputBackground(int resId) {
        setBackgroundResource(resId);
    }

    /** Keeps the text as it is: the field takes no input and the clear button stays hidden. */
    public void lockInput() {
        locked = true;
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
        updateClearButton();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        updateClearButton();
    }
}
