/*
 * A share-info response counts as usable only if it is non-null, has status 1, and has data with a
 * non-empty info string.
 */
package com.zaltatro.android.kuqun.main.prein.validation;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.share2.ShareInfoResponse;

public class RoomValidator {

    public static boolean isAvailable(ShareInfoResponse response) {
        return response != null &&
                response.getStatus() == 1 &&
                response.getData() != null &&
                !TextUtils.isEmpty(response.getData().getInfo());
    }

}
