/*
 * Uploads an InputStream as the raw body of one HTTP POST to a fixed URL and reports the outcome
 * to an UploadListener. The constructor stores the URL and its host. upload gathers file, bucket,
 * user and app identifiers into a map and wraps the stream in an entity sized by available().
 * postRequest URL-encodes that map into the query string, adds Host, Authorization and
 * Content-Length headers, and hands the request to the HTTP client with an UploadCallback. That
 * callback turns the parsed response into either an UploadResult or a numeric code with a message
 * from getErrorMessage.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;

public class StreamUploader {
	private String uploadUrl;
	private String host;

	/**
	 * An empty url returns early and leaves both fields null. A malformed one keeps uploadUrl but
	 * leaves host null, because the exception is thrown after that assignment.
	 */
	public StreamUploader(String url) {
		try {
			if (TextUtils.isEmpty(url)) {
				return;
			}

			this.uploadUrl = url;
			this.host = new URL(url).getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public void upload(String filename, String extendName, String uploadBucket, InputStream uploadInput,
			String auth, final UploadListener uploadListener) {
		uploadStream(filename, extendName, uploadBucket, uploadInput, false, auth, uploadListener);
	}

	private void uploadStream(String filename, String extendName, String uploadBucket, InputStream uploadInput,
			boolean continuation, String auth, final UploadListener uploadListener) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("filename", filename);
			params.put("extendname", extendName);
			params.put("use_ext", "1");
			params.put("bucket", uploadBucket);
			params.put("userid", String.valueOf(GlobalUser.getUserId()));
			params.put("token", GlobalUser.getToken());
			params.put("mid", DorvatiaRouter.getMid());
			params.put("dfid", AppFacade.getDfid());
			params.put("appid", String.valueOf(DorvatiaRouter.getAppId()));
			params.put("clientver", String.valueOf(DorvatiaRouter.getVersionCode()));
			// The length comes from available(), which counts only the bytes readable without
			// blocking. The same value is later sent as the Content-Length header.
			InputStreamEntity entity = new InputStreamEntity(uploadInput, uploadInput.available());
			// postRequest runs inside this try, so anything it throws while building the request
			// also ends in the catch below.
			postRequest(params, auth, entity, uploadListener);
		} catch (Exception e) {
			if (uploadListener != null) {
				uploadListener.onUploadFailure(-1, "");
			}
		}
	}

	private void postRequest(HashMap<String, String> params, String auth, InputStreamEntity postData, final UploadListener uploadListener) {
		// Without a network the listener gets only onNetworkUnavailable and never onUploadFailure.
		if (!checkNetwork(uploadListener)) {
			return;
		}

		final UploadCallback callback = new UploadCallback(uploadListener);
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Each value is percent-encoded before it joins the query string appended to
			// uploadUrl.
			requestParams.put(entry.getKey(), URLEncoder.encode(entry.getValue()));
		}
		CommonRequestHelper.addBodyEmptyParam(requestParams);

		String url = uploadUrl + "?" + requestParams.toRequestParams();
		// Content-Length repeats the entity length taken from available(), so body and header
		// agree only if the stream yields exactly that many bytes.
		Header[] headers = new Header[] { new BasicHeader("Host", host), new BasicHeader("Authorization", auth),
				new BasicHeader("Content-Length", String.valueOf(postData.getContentLength())) };
		HttpClientFactory.newEncodeClient().newRequest().headers(headers).entity(postData).url(url).execute(callback);
	}

	private boolean checkNetwork(UploadListener uploadListener) {
		if (!NetworkUtils.isNetworkAvailable()) {
			if (uploadListener != null) {
				uploadListener.onNetworkUnavailable();
			}
			return false;
		}

		return true;
	}

	private static class UploadCallback implements ResponseCallback<BitmapUploadEntity> {
		private UploadListener uploadListener;

		UploadCallback(UploadListener uploadListener) {
			this.uploadListener = uploadListener;
		}

		@Override
		public void onSuccess(NetResponse<BitmapUploadEntity> response) {
			// A response with any status other than 200 that arrives here notifies the listener of
			// nothing.
			if (response.statusCode == HttpURLConnection.HTTP_OK) {
				// A missing body gives -1 and the generic message. A body with status other than 1
				// passes its error_code through, so 80003 selects the expired-authorization text.
				int errorCode = response.body == null ? -1 : response.body.error_code;
				if (response.body == null || response.body.status != 1 || response.body.data == null) {
					notifyFailure(errorCode, getErrorMessage(errorCode));
				} else {
					UploadResult result = new UploadResult(response.body.data);
					notifySuccess(result);
				}
			}
		}

		@Override
		public void onFailure(NetResponse<BitmapUploadEntity> response) {
			// Transport-level failures always use -2, which has no case in getErrorMessage and so
			// gets the generic text.
			notifyFailure(-2, getErrorMessage(-2));
		}

		private void notifySuccess(UploadResult uploadResult) {
			if (this.uploadListener == null) {
				return;
			}

			uploadListener.onUploadSuccess(uploadResult);
		}

		private void notifyFailure(int code, String message) {
			if (this.uploadListener == null) {
				return;
			}

			uploadListener.onUploadFailure(code, message);
		}
	}

	// Maps the upload service's error codes to user-facing messages
	static String getErrorMessage(int code) {
		// This default is returned for every code outside 80001–80025, including -1 and -2.
		String text = "图片上传失败";
		switch (code) {
			case 80001:
				text = "授权Authorization为空";
				break;
			case 80002:
				text = "授权Authorization格式错误";
				break;
			case 80003:
				text = "授权Authorization已过期";
				break;
			case 80004:
				text = "授权Authorization计算错误";
				break;
			case 80005:
				text = "错误的请求method";
				break;
			case 80006:
				text = "错误的请求url参数";
				break;
			case 80007:
				text = "错误的请求body";
				break;
			case 80008:
				text = "报文体大小和Content-Length不一致";
				break;
			case 80009:
				text = "不允许使用bucket别名上传";
				break;
			case 80010:
				text = "Authorization的uid和bucket的uid不一致";
				break;
			case 80011:
				text = "访问TFS文件系统异常";
				break;
			case 80012:
				text = "bucket不存在";
				break;
			case 80013:
				text = "秘钥不存在";
				break;
			case 80014:
				text = "上传完成提交到GS失败";
				break;
			case 80015:
				text = "错误的HTTP请求头";
				break;
			case 80016:
				text = "上传文件大小超过最大限制";
				break;
			case 80017:
				text = "清除缓存失败";
				break;
			case 80018:
				text = "该bucket不允许在此类型zone上传";
				break;
			case 80019:
				text = "该域名不允许进行上传";
				break;
			case 80020:
				text = "该域名不允许进行下载";
				break;
			case 80021:
				text = "该域名不允许进行删除";
				break;
			case 80022:
				text = "删除源站文件失败";
				break;
			case 80023:
				text = "删除CDN缓存失败";
				break;
			case 80024:
				text = "文件名（filename）格式不正确";
				break;
			case 80025:
				text = "后缀名（extendname）格式不正确";
				break;
			default:
				break;
		}
		return text;
	}
}
