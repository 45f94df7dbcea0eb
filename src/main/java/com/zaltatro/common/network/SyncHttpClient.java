/*
 * Runs a RequestPackage through the network adapter's asynchronous request builder and blocks the
 * calling thread until the request finishes. execute builds the request from the URL, tag, pending
 * timeouts, ParamRequest parameters, cache type and method, enqueues it, then waits on lock until
 * onFinish sets finished. Timeouts given through setTimeouts apply only to the next execute call.
 */
package com.zaltatro.common.network;

import com.google.gson.JsonElement;
import com.zaltatro.common.network.interceptor.YsReqParaInterceptor;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.network.protocol.ParamRequest;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.ResponseEntity;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 同步http client
 */
public class SyncHttpClient {
	private static String LOG_TAG = "Ys-KGHttpClient";
	/**
	 * Set by setTimeouts and cleared by execute once applied, so later calls fall back to the
	 * builder's defaults.
	 */
	private boolean timeoutPending;
	private int connectTimeout;
	private int readTimeout;
	/**
	 * Guards finished; onFinish sets it and notifies the thread waiting in execute.
	 */
	private final Object lock = new Object();
	private boolean finished = false;

	private SyncHttpClient(){

	}

	public static SyncHttpClient create(){
		return new SyncHttpClient();
	}

	public void execute(RequestPackage pack , final RequestCallback<?> callback){
		RequestBuilder builder = AdapterManager.getFactory().getNetworkAdapter().getAgentA().url(pack.getUrl()).excludeInterceptor("FxRequsetParaInterceptor").excludeInterceptor("FxUrlInterceptor").tag(pack.getRequestTag());
		if (timeoutPending) {
			// A timeout of zero or less is skipped and leaves the builder default.
			if (connectTimeout>0) {
				builder.connectTimeout(connectTimeout);
			}
			if (readTimeout>0){
				builder.readTimeout(readTimeout);
			}
			timeoutPending = false;
		}
    	if (pack instanceof ParamRequest) {
			ParamRequest param = (ParamRequest) pack;
			// prepareParams runs before getParams, so parameters it builds are included; toHashMap
			// drops null keys and values.
			param.prepareParams();
			Hashtable<String, Object> params = param.getParams();
			if (params != null) {
				builder.params(toHashMap(params));
			}
		}
		if (pack instanceof CacheableRequest) {
			CacheableRequest cacheableRequest = (CacheableRequest) pack;
			builder.cacheType(cacheableRequest.getCacheType());
		}
		String method = pack.getRequestType();
		// Only POST sends the entity and adds YsReqParaInterceptor; a method other than POST or
		// GET calls neither post() nor get().
		if("POST".equals(method)) {

			builder.entity(pack.getPostEntity());
			builder.addInterceptor("YsReqParaInterceptor", new YsReqParaInterceptor());
			builder.post();
		}
		if("GET".equals(method)){
			builder.get();
		}

		// Reset before enqueueing so only this request's completion can release the wait below.
		synchronized (lock) {
			finished = false;
		}
		builder.enqueue(new NetworkCallbacks.ResultCallback() {
			@Override
			public void onSuccess(NetResponse<ResponseEntity<JsonElement>> response) {
				// Only a success reaches the callback. A failure gets no onResponse call, but
				// onFinish still releases the waiting thread. The callback gets the response before
				// super.onSuccess calls onFinish, so the released thread finds it.
				callback.onResponse(response.rawBody);
				super.onSuccess(response);
			}

			@Override
			public void onFailure(NetResponse<ResponseEntity<JsonElement>> response) {
				super.onFailure(response);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				synchronized(lock) {
					finished = true;
					lock.notify();
				}
			}
		});
		// 阻塞等待请求结束
		if(!finished){
			synchronized (lock) {
				try {
					// The loop rechecks finished after every wakeup, so a spurious wakeup does not
					// end the wait early.
					while (!finished) {
						lock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// On interrupt the flag is restored and execute returns before the request has
					// finished.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Same as execute.
	 */
	public void request(RequestPackage pack, final RequestCallback<?> callback) {
		execute(pack, callback);
	}

	private HashMap<String, Object> toHashMap(Hashtable<String, Object> params) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>(params.size());
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (key != null && value != null) {
				paramsMap.put(key, value);
			}
		}
		return paramsMap;
	}
	
	public void setTimeouts(int connectTimeout, int readTimeout) {
		// Takes effect only if called before execute; values of zero or less are ignored there.
		timeoutPending = true;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}
}
