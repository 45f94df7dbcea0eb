/*
 * Accepts a code of fixed length typed into a single line. The length comes from the layout's
 * android:maxLength attribute, or 6 when that attribute is absent. One TextWatcher reports the
 * whole text after every change, and it reports completion whenever the text has exactly that
 * length. The length filter keeps the text from growing past the code length.
 */
package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * A one-line input of a code of fixed length (the layout's android:maxLength). Every change of the
 * text reaches the OnInputListener's onTextChange; once the code has all its characters,
 * onComplete.
 */
public class VerificationCodeView extends EditText {

    /**
     * Namespace used to read the android:maxLength value straight from the raw AttributeSet.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Used when no attributes are given or maxLength is missing.
     */
    private static final int DEFAULT_CODE_LENGTH = 6;

    public interface OnInputListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    private final int codeLength;
    private OnInputListener onInputListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: android:maxLength="4" gives 4, and a layout without it gives 6.
        codeLength = attrs != null ? attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_CODE_LENGTH)
                : DEFAULT_CODE_LENGTH;
        setSingleLine(true);
        // setFilters replaces the whole filter array, so this length filter is the only filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener, changes are dropped and are not replayed when a listener is
                // set later.
                if (onInputListener == null) {
                    return;
                }
                String content = s.toString();
                onInputListener.onTextChange(VerificationCodeView.this, content);
                // Fires each time a change leaves the text at full length. For example, deleting
                // one character and typing it again calls onComplete a second time.
                if (content.length() == codeLength) {
                    onInputListener.onComplete(VerificationCodeView.this, content);
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }
}
