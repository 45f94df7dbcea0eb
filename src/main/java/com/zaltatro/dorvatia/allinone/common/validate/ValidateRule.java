package com.zaltatro.dorvatia.allinone.common.validate;

/**
 * One check of an input: the StringValidate predicate named by method, applied to args. The rule
 * is broken when the predicate answers brokenWhen (true unless given); errorTip, the same value as
 * messageResId, is what the caller shows then.
 */
public class ValidateRule<T> {
    public final boolean brokenWhen;
    public final String method;
    public final T errorTip;
    public final T messageResId;
    public final Object[] args;

    public ValidateRule(String method, T errorTip, Object... args) {
        this(true, method, errorTip, args);
    }

    public ValidateRule(boolean brokenWhen, String method, T errorTip, Object... args) {
        this.brokenWhen = brokenWhen;
        this.method = method;
        this.errorTip = errorTip;
        this.messageResId = errorTip;
        this.args = args != null ? args : new Object[0];
    }
}
