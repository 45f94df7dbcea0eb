package com.zaltatro.android.common.response;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.ResponseTypeChecker;

/**
 * Base of a JSON reply parser that NetworkManager runs: the subclass keeps the reply body in
 * setResponseData and fills its result in fillResult.
 */
public abstract class AbsResponsePackage<T> implements ResponsePackage<T> {

    @Override
    public ResponseTypeChecker.ResponseType getResponseType() {
        return ResponseTypeChecker.ResponseType.JSON;
    }
}
