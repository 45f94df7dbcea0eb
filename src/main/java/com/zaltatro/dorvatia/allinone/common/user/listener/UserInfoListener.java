/*
 * Callback pair for a user lookup: onSuccess receives the UserRecord, and onFail receives a code,
 * a message and a detail.
 */
package com.zaltatro.dorvatia.allinone.common.user.listener;

import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;

public interface UserInfoListener {
    void onSuccess(UserRecord userRecord);

    void onFail(int code, String message, String detail);
}
