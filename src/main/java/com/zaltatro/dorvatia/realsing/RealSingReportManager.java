/*
 * Builds and sends sing-report and sing-recognition requests. Each public request method parses
 * the caller's JSON body and has the RealSingUtils helper encode a parameter string into an
 * encSecKey/encSecValue pair. It adds that pair to the body and posts it through a fresh
 * RealSingRequest with a retry count of 3. The two report methods also sign the finished body and
 * add the signature under "sign" before posting. Input problems are reported to the caller's
 * handler as negative codes before any network call, and server outcomes are passed straight
 * through. The base URL is static and shared by all instances; the heartbeat fields belong to each
 * instance.
 */
package com.zaltatro.dorvatia.realsing;

import android.text.TextUtils;

import com.zaltatro.dorvatia.mic.HttpRequestInterface;
import com.zaltatro.dorvatia.report.MicReportManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RealSingReportManager {
	private final static String urlSouth = "http://api-south.example";
	private final static String urlSouthFx ="http://service.example";
	private final static String testUrl = "http://test.example";

	/**
	 * Shared base for every request URL built here; because it is static, setTestMode switches all
	 * instances at once.
	 */
	private static String mUrl = urlSouthFx;

	/**
	 * Play uuid and System.currentTimeMillis time of the last heartbeat sent by requestRealSing;
	 * together they suppress repeats for the same uuid within 20 seconds.
	 */
	private String mCurrentHeartbeatUUid = null;
	private long mLastHeartbeatTime = 0;//毫秒

	/**
	 * True points later requests at testUrl and false at urlSouthFx; a request already posted
	 * keeps the URL it was built with.
	 */
	public static void setTestMode(boolean state) {
		if (state) {
			mUrl = testUrl;
		} else {
			mUrl = urlSouthFx;
		}
	}

	/**
	 * Every encode, sign and key lookup goes through this helper, built once from the callback in
	 * the constructor.
	 */
	private RealSingUtils rsu;
	private HttpRequestInterface mHttpRequest;

	public RealSingReportManager(RealSingUtils.RealSingUtilsCallBack callBack, HttpRequestInterface httpRequest) {
		rsu = RealSingUtils.create(callBack);
		mHttpRequest = httpRequest;
	}

	/**
	 * Posts a fragment report: para is the JSON object text of the body, and urlParameter is the
	 * text handed to the encoder. The handler gets -1 when para does not parse and -2 when the
	 * encoder reports a non-zero error, with no request sent. The declared JSONException can only
	 * come from the put calls, since parse errors are caught.
	 */
	public void reportFragment(String urlParameter, String para,
							   final HttpRequestInterface.HttpResponseHandler responseHandler) throws JSONException
	{
		String url = mUrl+"/fxgroup/room/business/roomSing/report/fragment";
		JSONObject parameter = null;
		try {
			parameter = new JSONObject(para);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A failed parse is caught above and leaves parameter null, which becomes failure code -1
		// here.
		if(parameter == null) {
			if (responseHandler != null) {
				responseHandler.onFailure(-1, null, null);
			}
			return;
		}

		RealSingReport report = EncodeFragment(urlParameter);
		if (report.error != 0) {
			if (responseHandler != null) {
				responseHandler.onFailure(-2, null, null);
			}
			return;
		}

		parameter.put("encSecKey", report.encSecKey);
		parameter.put("encSecValue", report.encSecValue);

		// The signature covers the body with the encrypted pair already added; "sign" is put
		// afterwards, so it is not part of the signed text and this order must stay.
		String requestSignature = GenerateReportSignature(parameter.toString());

		parameter.put("sign", requestSignature);

		// A new RealSingRequest per call, because that class keeps its retry state in fields.
		RealSingRequest realSingRequest = new RealSingRequest(mHttpRequest);
		realSingRequest.post(url, parameter,
				new HttpRequestInterface.HttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, byte[] responseBody) {
						 if (responseHandler != null) {
							 responseHandler.onSuccess(statusCode, responseBody);
						 }
					}

					@Override
					public void onFailure(int statusCode, byte[] responseBody,
										  Throwable e) {
						if(responseHandler != null) {
							responseHandler.onFailure(statusCode, responseBody, e);
						}
					}
		}, 3);
	}

	/**
	 * Encoder result: the encrypted key/value pair plus an error code, where 0 is what the callers
	 * here treat as success.
	 */
	public class RealSingReport{
		public String encSecKey;
		public String encSecValue;
		public int error;
	};

	/**
	 * Runs the helper on parametr and reads error, encSecKey and encSecValue from its JSON reply,
	 * defaulting to 0 and empty strings when a field is absent. If the reply is not JSON, the
	 * catch leaves the fields at their Java defaults (0 and null). Returns null when there is no
	 * helper.
	 */
	public RealSingReport EncodeFragment(String parametr)
	{
		RealSingReport ret = null;
		if(rsu != null) {
			String result = rsu.ConstructIsSingWithParam(parametr);
			ret = new RealSingReport();
			try {
				JSONObject json = new JSONObject(result);
				ret.error = json.optInt("error", 0);

				ret.encSecKey = json.optString("encSecKey", "");
				ret.encSecValue = json.optString("encSecValue", "");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Same steps and the same helper call as EncodeFragment; reportResult and requestRealSing use
	 * this one.
	 */
	public RealSingReport EncodeResult(String parametr)
	{
		RealSingReport ret = null;
		if(rsu != null) {
			String result = rsu.ConstructIsSingWithParam(parametr);
			ret = new RealSingReport();
			try {
				JSONObject json = new JSONObject(result);
				ret.error = json.optInt("error", 0);

				ret.encSecKey = json.optString("encSecKey", "");
				ret.encSecValue = json.optString("encSecValue", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Same flow as reportFragment against the result path, with EncodeResult as the encoder;
	 * failure codes are -1 when para is not JSON and -2 for an encoder error.
	 */
	public void reportResult(String urlParameter, String para,
						  final HttpRequestInterface.HttpResponseHandler responseHandler) throws JSONException
	{
		String url = mUrl+"/fxgroup/room/business/roomSing/report/result";

		JSONObject parameter = null;
		try {
			parameter = new JSONObject(para);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(parameter == null) {
			if (responseHandler != null) {
				responseHandler.onFailure(-1, null, null);
			}
			return;
		}

		RealSingReport report = EncodeResult(urlParameter);
		if (report.error != 0) {
			if (responseHandler != null) {
				responseHandler.onFailure(-2, null, null);
			}
			return;
		}

		parameter.put("encSecKey", report.encSecKey);
		parameter.put("encSecValue", report.encSecValue);

		String requestSignature = GenerateReportSignature(parameter.toString());

		parameter.put("sign", requestSignature);

		RealSingRequest realSingRequest = new RealSingRequest(mHttpRequest);
		realSingRequest.post(url, parameter,
				new HttpRequestInterface.HttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, byte[] responseBody) {
						if(responseHandler != null) {
							responseHandler.onSuccess(statusCode, responseBody);
						}
					}

					@Override
					public void onFailure(int statusCode, byte[] responseBody,
										  Throwable e) {
						if(responseHandler != null) {
							responseHandler.onFailure(statusCode, responseBody, e);
						}
					}
		}, 3);
	}

	/**
	 * serviceType selects the path: 0 identify, 1 score, 2 result v2, and any other value posts to
	 * the bare base URL. Before posting, the handler may get -1 (para not JSON), -2 (parameters
	 * not JSON), -3 (no key) or -4 (encoder error). Unlike the report methods, this body is not
	 * signed.
	 */
	public void requestRealSing(String parameters, String para, int serviceType,
								final HttpRequestInterface.HttpResponseHandler responseHandler) throws JSONException
	{
		String url = mUrl;
		switch(serviceType) {
			case 0:
				url += "/v/singsentence/identify";
				break;
			case 1:
				url += "/v/singsentence/score";
				break;
			case 2:
				url += "/v/singresult/v2";
				break;
			default:
				break;
		}


		JSONObject parameter = null;
		JSONObject urlParameter = null;

		// Both parses share one try: if para fails, parameters is never parsed, but the parameter
		// check below still reports -1 first.
		try {
			parameter = new JSONObject(para);
			urlParameter = new JSONObject(parameters);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(parameter == null) {
			if (responseHandler != null) {
				responseHandler.onFailure(-1, null, null);
			}
			return;
		}

		if(urlParameter == null) {
			if (responseHandler != null) {
				responseHandler.onFailure(-2, null, null);
			}
			return;
		}

		// The key lookup receives the original parameters text, not the parsed object, so that
		// text never holds the key added below.
		String key = GetRealSingKey(parameters, serviceType);
		if(TextUtils.isEmpty(key)) {
			if (responseHandler != null) {
				responseHandler.onFailure(-3, null, null);
			}
			return;
		}

		urlParameter.put("key", key);

		RealSingReport report = EncodeResult(urlParameter.toString());
		if (report.error != 0) {
			if (responseHandler != null) {
				responseHandler.onFailure(-4, null, null);
			}
			return;
		}

		parameter.put("encSecKey", report.encSecKey);
		parameter.put("encSecValue", report.encSecValue);

		// Identify requests may also send a heartbeat. getString and getInt throw JSONException
		// when playuuid, appid, version or platform is missing, which ends the call before the
		// post.
		if(serviceType == 0) {
			String playUuid = urlParameter.getString("playuuid");

			int appid = urlParameter.getInt("appid");
			int version = urlParameter.getInt("version");
			int platform = parameter.getInt("platform");

			boolean bShouldReport = false;
			if(!TextUtils.isEmpty(playUuid) && appid != 0 && version != 0 && platform != 0) {
				bShouldReport = true;
			}

			// Example: the same uuid 10 s after the last heartbeat is skipped; at 25 s it is sent
			// again and the timer restarts.
			if(!TextUtils.isEmpty(mCurrentHeartbeatUUid) && mCurrentHeartbeatUUid.equals(playUuid)) {
				//只有在连续的重复播放的时候才不发送心跳上报
				if( (System.currentTimeMillis() - mLastHeartbeatTime) < 20*1000) {
					bShouldReport = false;
				}
			}

			if(bShouldReport) {
				mCurrentHeartbeatUUid = playUuid;
				//重新构造心跳上报数据
				JSONObject keyValue = new JSONObject();
				keyValue.put("appId", appid);
				keyValue.put("key", report.encSecKey);
				keyValue.put("value", report.encSecValue);
				keyValue.put("version", version);
				keyValue.put("platform", platform);
				mLastHeartbeatTime = System.currentTimeMillis();
				MicReportManager.getInstance().report(1, keyValue.toString());
			}

		}

		RealSingRequest realSingRequest = new RealSingRequest(mHttpRequest);
		realSingRequest.post(url, parameter,
				new HttpRequestInterface.HttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, byte[] responseBody) {
						if(responseHandler != null) {
							responseHandler.onSuccess(statusCode, responseBody);
						}
					}

					@Override
					public void onFailure(int statusCode, byte[] responseBody,
										  Throwable e) {
						if(responseHandler != null) {
							responseHandler.onFailure(statusCode, responseBody, e);
						}
					}
		}, 3);
	}

	/**
	 * Returns the helper's signature for postString, or null without a helper; org.json's put with
	 * a null value then leaves no "sign" key in the body.
	 */
	public String GenerateReportSignature(String postString)
	{
		String str = null;
		if (rsu != null) {
			str = rsu.GetSignatureWithParam(postString);
		}

		return str;
	}

	/**
	 * Asks the helper for the key of this parameter text and service type; a null or empty result
	 * makes requestRealSing fail with -3.
	 */
	public String GetRealSingKey(String para, int type)
	{
		String str = null;
		if(rsu != null) {
			str = rsu.GetRealSingKeyWithParam(para, type);
		}

		return str;
	}
}
