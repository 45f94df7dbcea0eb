/*
 * Sends a single GET or POST through HttpRequestInterface, retries it and reports the final
 * outcome to one stored handler. Callers use the three-argument get or the four-argument post,
 * which store the retry count and handler and then send. The two-argument forms are the resend
 * path that the callbacks call again. A reply counts as success only when its JSON "code" is 0.
 * Retry state lives in fields and is never reset, so each logical request needs its own instance,
 * which is how RealSingReportManager uses it.
 */
package com.zaltatro.dorvatia.realsing;

import com.zaltatro.dorvatia.mic.HttpRequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class RealSingRequest {
	/**
	 * Transport failures use up mRetryIndex one at a time. With count 3, failures at index 1, 2
	 * and 3 resend, and the fourth failure (index 4) goes to the handler, so there are four sends
	 * in all.
	 */
	private int mRetryIndex = 0;
	private int mRetryCount = 0;
	HttpRequestInterface.HttpResponseHandler mHandler = null;

	private HttpRequestInterface mHttpRequest;

	public RealSingRequest(HttpRequestInterface httpRequest) {
		mHttpRequest = httpRequest;
	}

	void get(final String url) {
		mHttpRequest.get(url, new HttpRequestInterface.HttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				String result = new String(responseBody);
				int ret = -1;
				try {
					JSONObject obj = new JSONObject(result);
					ret = obj.optInt("code", -1);

					// Other codes re-send once, while mRetryIndex is below mRetryCount, and advance
					// mRetryIndex by mRetryCount. Example: with count 3 the index goes 0→3, so the
					// next transport failure makes 4 > 3 and ends retrying.
					if(ret != 0 && ret != 400
							&& ret != 1000 && ret != 1001 && mRetryIndex < mRetryCount) {
						mRetryIndex+=mRetryCount;
						get(url);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ret = -2;
				}

				// Only code 0 reaches onSuccess with the raw body. Every other code goes to
				// onFailure with that code and no body, including -2 for a reply that is not JSON
				// and -1 for one without "code".
				if (ret == 0) {
					if(mHandler != null) {
						mHandler.onSuccess(statusCode, responseBody);
					}
				} else {
					if(mHandler != null) {
						mHandler.onFailure(ret, null, null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody, Throwable e) {
				mRetryIndex+=1;
				if(mRetryIndex > mRetryCount) {
					if(mHandler != null) {
						mHandler.onFailure(statusCode, responseBody, e);
					}
				}else {
					get(url);
				}
			}
		});
	}

	/**
	 * Stores the count and the handler first, because every later retry reads them from the
	 * fields.
	 */
	void get(String url, HttpRequestInterface.HttpResponseHandler handler, int retryCount) {
		mRetryCount = retryCount;

		mHandler = handler;

		get(url);
	}

	void post(final String url, final JSONObject param) {
		mHttpRequest.post(url, param, new HttpRequestInterface.HttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				String result = new String(responseBody);
				int ret = -1;
				try {
					JSONObject obj = new JSONObject(result);
					ret = obj.optInt("code", -1);

					// Same retry rule as the commented check in get.
					if(ret != 0 && ret != 400
							&& ret != 1000 && ret != 1001 && mRetryIndex < mRetryCount) {
						mRetryIndex+=mRetryCount;
						post(url, param);
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ret = -2;
				}

				if (ret == 0) {
					if(mHandler != null) {
						mHandler.onSuccess(statusCode, responseBody);
					}
				} else {
					if(mHandler != null) {
						mHandler.onFailure(ret, null, null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody, Throwable e) {
				mRetryIndex+=1;
				if( mRetryIndex > mRetryCount) {
					if(mHandler != null) {
						mHandler.onFailure(statusCode, responseBody, e);
					}
				} else {
					post(url, param);
				}
			}
		});
	}

	/**
	 * Entry point that RealSingReportManager uses for its posts.
	 */
	void post(String url, JSONObject param, HttpRequestInterface.HttpResponseHandler handler, int retryCount) {
		mRetryCount = retryCount;
		mHandler = handler;

		post(url, param);
	}
}
