package com.zaltatro.dorvatia.allinone.watch.common.protocol.guard;

import android.content.Context;

/**
 * The joined little guard list request under the name the "my guardians" page uses (see
 * LittleGuardGuestListProtocol).
 */
public class LittleGuardGuestProtocol extends LittleGuardGuestListProtocol {

    public LittleGuardGuestProtocol(Context context) {
        super(context);
    }
}
