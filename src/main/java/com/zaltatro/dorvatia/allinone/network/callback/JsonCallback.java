package com.zaltatro.dorvatia.allinone.network.callback;

import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;

/**
 * Another name of {@link JsonObjectCallback}: the data of the envelope, as a JSONObject, goes to
 * onSuccess; a server code to onFail, a transport error to onNetworkError.
 */
public abstract class JsonCallback extends JsonObjectCallback {
}
