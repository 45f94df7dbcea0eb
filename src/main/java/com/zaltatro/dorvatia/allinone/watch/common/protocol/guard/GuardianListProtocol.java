package com.zaltatro.dorvatia.allinone.watch.common.protocol.guard;

import android.content.Context;

/**
 * The guard list request under the name the "my guardians" page uses (see MyGuardianListProtocol).
 */
public class GuardianListProtocol extends MyGuardianListProtocol {

    public GuardianListProtocol(Context context) {
        super(context);
    }
}
