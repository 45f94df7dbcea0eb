package com.zaltatro.common.permission.rationale;

import com.zaltatro.common.permission.PermissionTask;

/**
 * Base of the explanations shown before a permission request; the subclass builds the key and
 * shows the explanation.
 */
public abstract class BaseRationale<T> implements PermissionTask<T> {
}
