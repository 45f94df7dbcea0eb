/*
 * Adds a "times" field and a "sign" field to POST parameters, and a "ct" header derived from the
 * sign, for requests whose URL contains one of a configured list of path fragments. signParams and
 * signObjectParams first stamp "times" through addTimesStr or addTimes, then sign a merged copy of
 * the parameters plus file parameters with RequestParams2.signMap and store the result as "sign".
 * signHeaders, signRequest and SignInterceptor later gather parameters from the URL query, the
 * parameter map and the body through parseParams, and put Lurking.timeOf("sign=" + sign) into the
 * "ct" header when a sign is found. The list of URL fragments is read from config once and kept in
 * a static field.
 */
package com.zaltatro.common.network;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.common.network.protocol.ParamRequest;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;
import com.zaltatro.dorvatia.common.base.Lurking;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 隐藏框架签名工具
 */

public class LurkSigner {
	/** 需要有签名字段 */
	public static void addTimes(String url, boolean isGet, Map<String, Object> params) {
		// The debug check only logs a stack trace when the map already carries a signature field;
		// it does not stop the method.
		if (KgLog.debugEnabled && (params.containsKey("signature") || params.containsKey("sign"))) {
			KgLog.logDebugWithTag("Lurking", "已经签名了，不能添加times，already sign"+ Log.getStackTraceString(new RuntimeException(url)));
		}
		// GET requests are never stamped, and a map that already holds "sign" is left alone so
		// "times" stays as it was when signed.
		if (isGet) {
			return;
		}
		if (params != null && params.containsKey("sign")) {
			return;
		}
		
		// The stamp comes from Lurking.currentTime(), not from the system clock; the debug line
		// logs the system clock beside the URL.
		if (isSafeUrl(url) && params != null) {
			if (KgLog.debugEnabled) {
				KgLog.logDebugWithTag("Lurking", "Lurking url buildLurkParams 添加times:" + url + " 系统times:" + System.currentTimeMillis());
			}
			params.put("times", Lurking.currentTime());
		}
	}

	/** 需要有签名字段 */
	public static void addTimesStr(String url, boolean isGet, Map<String, String> params) {
		// Same rules as addTimes, for String-valued maps; signParams calls it so "times" exists
		// before the signature is computed.
		if (KgLog.debugEnabled && (params.containsKey("signature") || params.containsKey("sign"))) {
			KgLog.logDebugWithTag("Lurking", "已经签名了，不能添加times，already sign"+ Log.getStackTraceString(new RuntimeException(url)));
		}
		if (isGet) {
			return;
		}
		if (params != null && params.containsKey("sign")) {
			return;
		}
		
		if (isSafeUrl(url) && params != null) {
			if (KgLog.debugEnabled) {
				KgLog.logDebugWithTag("Lurking", "Lurking url buildLurkParams2 添加times:" + url + " 系统times:" + System.currentTimeMillis());
			}
			params.put("times", Lurking.currentTime());
		}
	}

	/** 需要有签名字段 */
	public static void signParams(String url, boolean isGet, Map<String, String> params, Map<String, String> fileParams) {
		if (KgLog.debugEnabled && (params.containsKey("signature") || params.containsKey("sign"))) {
			KgLog.logDebugWithTag("Lurking", "已经签名了，不能添加times，already sign"+ Log.getStackTraceString(new RuntimeException(url)));
		}
		if (isGet) {
			return;
		}
		if (params != null && params.containsKey("sign")) {
			return;
		}
		
		// "times" is added before the copy below is taken, so the signed map includes it. Example:
		// params {a=1} on a matching POST URL become {a=1, times=T}, signMap over that copy gives
		// S, and params end as {a=1, times=T, sign=S}.
		addTimesStr(url, isGet, params);
		if (isSafeUrl(url) && params != null) {
			// File parameters are merged only into this copy: they feed the signature but are
			// never written back into params, and a file parameter with the same key as a normal
			// one replaces it in the copy.
			Map<String, String> hparams = new HashMap<String, String>();
			hparams.putAll(params);
			if (fileParams != null) {
				hparams.putAll(fileParams);
			}
			params.put("sign", RequestParams2.signMap(new LinkedHashMap<String, Object>(hparams)));
		}
	}

	/** 需要有签名字段 */
	public static void signObjectParams(String url, boolean isGet, Map<String, Object> params, Map<String, Object> fileParams) {
		if (KgLog.debugEnabled && (params.containsKey("signature") || params.containsKey("sign"))) {
			KgLog.logDebugWithTag("Lurking", "已经签名了，不能添加times，already sign"+ Log.getStackTraceString(new RuntimeException(url)));
		}
		if (isGet) {
			return;
		}
		if (params != null && params.containsKey("sign")) {
			return;
		}
		
		// Same flow as signParams for Object-valued maps, except the copy is passed to signMap as
		// a plain HashMap.
		addTimes(url, isGet, params);
		if (isSafeUrl(url) && params != null) {
			Map<String, Object> hparams = new HashMap<String, Object>();
			hparams.putAll(params);
			if (fileParams != null) {
				hparams.putAll(fileParams);
			}
			params.put("sign", RequestParams2.signMap(hparams));
		}
	}

	/** 如果需要签名，就添加ct头 */
	public static Header[] signHeaders(RequestPackage pack, Header[] headers) {
		if (pack == null) {
			return headers;
		}
		String url = pack.getUrl();
		if (isSafeUrl(url)) {
			// Query parameters go in first, then ParamRequest parameters, then body parameters;
			// each putAll overwrites earlier keys, so a "sign" in the body wins over one in the
			// query.
			HashMap<String, Object> hparams = parseParams(pack.getUrlParams());
			if (pack instanceof  ParamRequest) {
				Hashtable<String, Object> params = ((ParamRequest)pack).getParams();
				if (params != null && !params.isEmpty()) {
					hparams.putAll(params);
				}
			}
			HashMap<String, Object> pbodyparams = parseEntityParams(pack.getPostEntity());
			hparams.putAll(pbodyparams);
			if (KgLog.debugEnabled) {
				KgLog.logDebugWithTag("Lurking", "KGHttpClient entity:" + pack.getPostEntity() + " is:"+ pbodyparams);
				KgLog.logDebugWithTag("Lurking", "KGHttpClient head处理：" + url + " params:" + hparams + " RequestPackage:" + pack.getClass().getName());
				KgLog.logDebugWithTag("Lurking", "KGHttpClient 签名字段 signature:" + hparams.get("signature") + " sign:" + hparams.get("sign") + " times:" + hparams.get("times"));
			}
			// The header changes only when both "sign" and "times" are present and the sign text
			// is non-empty; otherwise the given headers come back unchanged, possibly null.
			if (hparams.containsKey("sign") && hparams.containsKey("times")) {
				String sign = hparams.get("sign").toString();
				if (!TextUtils.isEmpty(sign)) {
					String ctheaderStr = Lurking.timeOf("sign=" + sign);
					headers = replaceCtHeader(headers, ctheaderStr);
				}
			}
		}
		return headers;
	}

	/** 如果需要签名，就添加ct头 */
	public static Request signRequest(Request request) {
		if (request == null) {
			return null;
		}
		String url = request.url().toString();
		if (isSafeUrl(url)) {
			// Same gathering as signHeaders for an OkHttp request: query parameters from the URL,
			// then body parameters overwriting them.
			HashMap<String, Object> hparams = parseParams(url);
			RequestBody body = request.body();
			HashMap<String, Object> pbodyparams = parseBodyParams(body);
			hparams.putAll(pbodyparams);
			if (KgLog.debugEnabled) {
				KgLog.logDebugWithTag("Lurking", "Retrofit body ：" + request.body()+ " is:" + pbodyparams);
				KgLog.logDebugWithTag("Lurking", "Retrofit head处理：" + request);
				KgLog.logDebugWithTag("Lurking", "Retrofit 签名字段 signature:"+hparams.get("signature") + " sign:" + hparams.get("sign") + " times:" + hparams.get("times"));
			}
			if (hparams.containsKey("sign") && hparams.containsKey("times")) {
				String sign = hparams.get("sign").toString();
				if (!TextUtils.isEmpty(sign)) {
					Headers.Builder headerBuilder = request.headers().newBuilder();
					String ctheaderStr = Lurking.timeOf("sign=" + sign);
					
					// Headers.Builder.add appends, so a "ct" header already on the request stays
					// and a second one is added, unlike replaceCtHeader.
					headerBuilder.add("ct", ctheaderStr);
					// OkHttp requests are immutable, so a rebuilt request is returned and the
					// caller must use the return value.
					request = request.newBuilder().headers(headerBuilder.build()).build();
				}
			}
		}
		return request;
	}

	/**
	 * Filled on the first isSafeUrl call and kept for the process; if the configured text is empty
	 * it stays null, config is read again on each call, and every URL counts as not matching.
	 */
	private static String safeUrls[] = null;
	public static boolean isSafeUrl(String url) {
		if (safeUrls == null) {
			// When the config key is absent the built-in comma-separated list below is used
			// instead.
			ConfigValue configValue = (ConfigValue) AppConfig.loadCacheFile().getValueMap().get(new ConfigKey("listen.kuqun.lurk_safe_urls"));
			String urlsConfig = null;
			if (configValue != null) {
				urlsConfig = configValue.getValue();
			} else {
				urlsConfig = "/roomcen/room/mobile/tryEnter,/api/v3/message/group,/api/v3/gift/contri,/v2/package_prop/batchuse";
			}
			if (!TextUtils.isEmpty(urlsConfig)) {
				safeUrls = urlsConfig.split(",");
			}
		}
		if (safeUrls != null && !TextUtils.isEmpty(url)) {
			for (String safe_url : safeUrls) {
				if (!TextUtils.isEmpty(safe_url) && url.contains(safe_url)) {
					return true;
				}
			}
		} 
		return false;
	}

	/**
	 * Removes every header whose name equals "ct" exactly (case-sensitive) and appends one new
	 * "ct" header; null input yields an array holding only that header.
	 */
	public static Header[] replaceCtHeader(Header[] headers, String value) {
		if (headers == null) {
			return new Header[] { new BasicHeader("ct", value) };
		}
		ArrayList<Header> headerList = new ArrayList<Header>(headers.length + 1);
		for (int i = 0; i < headers.length; i++) {
			if (!"ct".equals(headers[i].getName())) {
				headerList.add(headers[i]);
			}
		}
		headerList.add(new BasicHeader("ct", value));
		return headerList.toArray(new Header[headerList.size()]);
	}
	
	private static HashMap<String, Object> parseParams(String data) {
		// A LinkedHashMap keeps pairs in the order they are found.
		HashMap<String, Object> params = new LinkedHashMap<String, Object>();
		if (TextUtils.isEmpty(data)) {
			return params;
		}
		try {
			String pattern = "([^&?#]+)=([^&?#]+)";
			Pattern regex = Pattern.compile(pattern);
			Matcher matcher = regex.matcher(data);
			while (matcher.find()) {
				String[] pstrs = matcher.group().split("=");
				if (pstrs != null && pstrs.length == 2) {
					params.put(pstrs[0], pstrs[1]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// JSON is tried only when no key=value pair was found, e.g. the body {"a":"1"} gives
		// a="1"; every value is stored as its string form. Parse errors are printed and swallowed,
		// so unreadable input yields an empty map.
		if (params.isEmpty()) {
			try {
				JSONObject json = new JSONObject(data);
				Iterator<String> iter = json.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					params.put(key, String.valueOf(json.get(key)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (KgLog.debugEnabled) {
			KgLog.logDebugWithTag("Lurking", "Lurking 数据原：" + data +" " + " params:" + params);
		}
		return params;
	}
	
	private static HashMap<String, Object> parseEntityParams(HttpEntity entity) {
		String bodyStr = "";
		try {
			// ByteArrayEntity bodies are not read, so they contribute no parameters.
			if(entity != null && !(entity instanceof ByteArrayEntity)) {
				bodyStr = EntityUtils.toString(entity);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parseParams(bodyStr);
	}
	
	private static HashMap<String, Object> parseBodyParams(RequestBody body) {
		String bodyStr = "";
		if (body != null) {
			try {
				Buffer buffer = new Buffer();
				// The body is written into a separate buffer, decoded with the content type's
				// charset or UTF-8, and read only if it looks like text; otherwise it contributes
				// no parameters.
				body.writeTo(buffer);
				Charset charset = Charset.forName("UTF-8");
				MediaType contentType = body.contentType();
				if (contentType != null) {
		            charset = contentType.charset(Charset.forName("UTF-8"));
		        }
		        if(isTextBuffer(buffer)) {
		        	bodyStr = buffer.readString(charset);
		        }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return parseParams(bodyStr);
	}
	
	/**
	 * Checks at most the first 64 bytes and 16 code points; any ISO control character that is not
	 * whitespace marks the buffer as binary. Example: "a=1&b=2" returns true, a leading 0x00 byte
	 * returns false, and a multi-byte character cut at byte 64 also returns false.
	 */
	static boolean isTextBuffer(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
	
	/**
	 * Interceptor for the request framework that signs rq.params in place when neither the URL nor
	 * the params hold "sign", then sets "ct" from whichever sign is present; unlike signHeaders it
	 * does not require "times".
	 */
	public static class SignInterceptor extends BaseInterceptor {

		@Override
		public void intercept(ServiceRequest serviceReqeust, RequestHandle handle) {
			RequestInfo rq = handle.getRequestInfo();
			String url = rq.url;
			HashMap<String, Object> hparams = parseParams(url);
			if (rq.params != null) {
				hparams.putAll(rq.params);
			}
			if (isSafeUrl(url) && !hparams.containsKey("sign") && rq.params != null && !rq.params.containsKey("sign")) {
				// signObjectParams returns early for GET, so a GET request gets a "ct" header only
				// when its URL already carries a sign.
				signObjectParams(url, TextUtils.equals(rq.method, "GET"), rq.params, null);
				if (rq.params != null) {
					// Merged again so the sign just written into rq.params is visible to the check
					// below.
					hparams.putAll(rq.params);
				}
			}
			
			if (isSafeUrl(url) && hparams.containsKey("sign")) {
				if (KgLog.debugEnabled) {
					KgLog.logDebugWithTag("Lurking", "FANet存在签名路径：" + rq.url + " params" + hparams);
				}
				String ctheaderStr = Lurking.timeOf("sign=" + (String) hparams.get("sign"));
				rq.headers = LurkSigner.replaceCtHeader(rq.headers, ctheaderStr);
			}
			// Passes the request on only after the headers have been updated.
			super.intercept(serviceReqeust, handle);
		}
	}
}
