/*
 * Fetches pitch data for a song known only by its hash, in two network stages. A GET to the
 * configured pitch-info URL plus the hash returns a pitch source with "pitchFrom" and a pitch
 * hash. fetchByHash then checks a seven-day file cache keyed by that pitch hash, and on a miss
 * POSTs a signed query to the pitch-data URL. The response's Base64 gzip text is parsed into
 * StandardPitchEntity records, cached as JSON, and posted through mainHandler. The cache is
 * consulted only after the first stage succeeds.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.pitch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.adapter.executor.ExecutorAdapter;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.network.http.TextResponseHandler;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.GzipUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.dorvatia.mobilelive.viewer.notice.RealPitchParser;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SongPitchProtocol {
	
	/**
	 * Executor adapter taken from the core provider when the class loads; both network stages
	 * start on it through executor.
	 */
	private static ExecutorAdapter dispatcher = com.zaltatro.dorvatia.allinone.adapter.CoreProvider.getProvider().getExecutorAdapter();

	/* 任务执行器 */
	public static final Executor executor = new Executor() {
		@Override
		public void execute(Runnable command) {
			// Pure delegation to the shared dispatcher.
			dispatcher.execute(command);
		}
	};

	/* 主线程handler */
	public static final Handler mainHandler = new Handler(android.os.Looper.getMainLooper());

	/**
	 * Appends "/" and the hash to the configured info URL, e.g. base ".../info" and hash "ab12"
	 * give ".../info/ab12". An empty or null hash returns null.
	 */
	private String buildUrl(String hash){
		String baseURL = null;
		if (!TextUtils.isEmpty(hash)) {
			baseURL = FxConfigManager.getInstance().getConfigValue(ApiUrls.PITCH_INFO_URL) + "/" + hash;
			return baseURL;
		}
		return null;
	}

	/**
	 * Same scheme as in the chorus class: standard parameters are filled in and signed over the
	 * raw JSON text, then each value is URL-encoded and the sign is appended.
	 */
	private String buildQuery(String url, JSONObject jsonObject){
		jsonObject = StandardParams.fillStandardParams(url, true, jsonObject == null ? new JSONObject() : jsonObject);
		String sign = sign(false, jsonObject.toString());
		RequestParams params = new RequestParams();
		for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
			String key = it.next();
			String val = jsonObject.optString(key);
			params.put(key, URLEncoder.encode(val));
		}
		params.put("sign", sign);
		return params.toString();
	}

    /**
     * Same steps as ChorusSongPitchProtocol.sign but with a different salt constant, so identical
     * data gets a different signature here.
     */
    public static String sign(boolean useEncrypt, String data) {
        String sign = "";
        try {
            String temp0 = JsonUtils2.normalize(data);
            String tempSign= JsonUtils2.transform(useEncrypt, temp0);
            String data_hash = HashUtils.hash(tempSign + "PLACEHOLDER_PITCH_SIGN_SALT");
            if (!TextUtils.isEmpty(data_hash)) {
                // Indices 8 through 23 of the hash give a 16-character lowercase signature.
                sign = data_hash.substring(8, 24).toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
	/**
	 * 获取音高缓存目录
	 */
	private File getCacheDir(Context context) {
		// The directory is shared with ChorusSongPitchProtocol; null when it cannot be created.
		File dir = CacheDirUtils.getDir(context, "pitches/");
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return null;
			}
		}
		return dir;
	}

	/**
	 * The key is the hash of hash + "#selflib", e.g. "ab12#selflib", which keeps these files apart
	 * from the chorus entries keyed by hash and song id in the same directory.
	 */
	private String cacheKey(String hash) {
		return HashUtils.hash(hash + "#selflib");
	}

	/**
	 * A null list or a missing directory writes nothing, and a Gson failure skips the write.
	 */
	private void saveCache(String hash, List<StandardPitchEntity> values) {
		if (values == null) {
			return;
		}
		File dir = getCacheDir(com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getApplication());
		if (dir == null) {
			return;
		}
		String filePath = dir.getAbsolutePath() + File.separator + cacheKey(hash) + ".pitch";
		Gson gson = new Gson();
		String json = null;
		try {
			json = gson.toJson(values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (json != null) {
			FileUtils.writeString(json, filePath);
		}
	}

	/**
	 * Returns null for a missing file, an unreadable file or malformed JSON, and fetchByHash
	 * treats each of these as a miss.
	 */
	private List<StandardPitchEntity> loadCache(String hash) {
		File dir = getCacheDir(com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getApplication());
		File file = new File(dir, cacheKey(hash) + ".pitch");
		if (!file.exists()) {
			return null;
		}
		//缓存7天有效
		if ((System.currentTimeMillis() - (file.lastModified())) >= 604800000L) {
			//删除超过7天的缓存文件
			FileUtils.deleteRecursive(file.getAbsolutePath());
			// 604800000 ms is seven days; a file at or past that age is deleted and reported as a
			// miss.
			return null;
		}
		Gson gson = new Gson();
		String jsonString = FileUtils.readString(file.getAbsolutePath(), "UTF-8");
		if (jsonString == null) {
			return null;
		}
		List<StandardPitchEntity> result = null;
		try {
			// The TypeToken subclass preserves the List<StandardPitchEntity> type for Gson.
			result = gson.fromJson(jsonString, new TypeToken<List<StandardPitchEntity>>() {
			}.getType());
			AppLog.debug("SongPitchProtocol2", "Read from cache: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 拉取音高数据，先按hash查询音高来源，再拉取音高数据（有本地缓存则直接回调成功）
	 * 
	 * @param hash				歌曲的hash，用于在本地判断歌曲与之前的缓存是否一致
	 * @param callback			结果回调
	 * @param topAllInOnActivtiy 请求所属的Activity，可为空
	 */
	public void fetchPitch(String hash, final SongPitchCallback callback, final Class<? extends Activity> topAllInOnActivtiy) {
		// The URL is built on the caller's thread; an empty hash makes it null.
		final String url = buildUrl(hash);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				RequestBuilder builder = HttpClientFactory.newDefaultClient().url(url).request();
				RequestBuilder requestBuilder = builder.configKey(new FxConfigKey(""));
				if (topAllInOnActivtiy != null){
					requestBuilder.bindActivity(topAllInOnActivtiy);
				}
				requestBuilder.enqueue(new ResponseCallback<byte[]>() {
					@Override
					public void onSuccess(final NetResponse<byte[]> response) {
						// Only code 200 is parsed; every other response goes to the else branch
						// with the request-failed message.
						if (response != null && response.code == 200){
							String errorMessage = null;
							final String result = decodeText(response.body, "UTF-8");
							// 返回数据有误
							if (TextUtils.isEmpty(result)) {
								errorMessage = "响应数据为空";
							}
							// 解析数据，当数据有误时返回数据有误使onError回调
							else {
								try {
									// In this first stage "data" must be a JSON object;
									// optJSONObject yields null for any other form.
									JSONObject pitchData = new JSONObject(result).optJSONObject("data");
									int pitchFrom;
									// 空值检测
									if (pitchData != null && (pitchFrom = pitchData.optInt("pitchFrom")) != 0) {
										// A missing or zero pitchFrom (optInt defaults to 0)
										// counts as no pitch data. Otherwise the pitch source and
										// its own hash drive the second request.
										String pitchHash = pitchData.optString("hash");
										// fetchByHash does its own callback delivery, so
										// errorMessage stays null and nothing more is posted from
										// this stage.
										fetchByHash(pitchFrom, pitchHash, callback);
									} else {
										errorMessage = "音高数据为空";
									}
								}
								// 数据解析异常，回调onError
								catch (JSONException e) {
									e.printStackTrace();
									errorMessage = "数据解析异常";
								}
							}
							if (errorMessage == null) {
								return;
							}
							final String message = errorMessage;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// In this branch response.code is always 200, so first-stage
									// content errors reach onError with code 200.
									callback.onError(response.code, message);
								}
							});
						} else {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onError(response.code, "请求失败");
								}
							});
						}
					}

					@Override
					public void onFailure(final NetResponse<byte[]> response) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// Transport failures are posted to onError with the response's
								// code and the request-failed message.
								callback.onError(response.code, "请求失败");
							}
						});
					}
				});
			}
		});
	}

	/**
	 * onResult and onError arrive on the main thread; onNoNetwork is called from the executor
	 * thread in fetchByHash.
	 */
	public static interface SongPitchCallback {
		void onResult(List<StandardPitchEntity> list);
		void onNoNetwork();
		void onError(int errCode, String errorMessage);
	}

	/**
	 * Decodes bytes with the charset and strips one leading U+FEFF; null bytes or an unsupported
	 * charset give null.
	 */
	public String decodeText(byte[] bytes, String charset) {
		try {
			String s = null;
			if (bytes == null) {
				s = null;
			} else {
				s = new String(bytes, charset);
			}
			if (s != null && s.startsWith("\ufeff")) {
				s = s.substring(1);
			}
			return s;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Second stage of the fetch. It builds the signed pitch-data URL from the pitch hash,
	 * pitchFrom, platform 2 and the app version, then reads the cache or POSTs on the executor.
	 * The hash here is the one returned by the info request, and it also serves as the cache key.
	 */
	private void fetchByHash(int pitchFrom, final String hash, final SongPitchCallback callback) {
		JSONObject jsonObject = new JSONObject();
		String requestUrl;
		try {
			jsonObject.putOpt("hash", hash);
			jsonObject.putOpt("pitchFrom", pitchFrom);
			jsonObject.putOpt("platform", 2);
			jsonObject.putOpt("version", com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getVersionCode());
			String baseURL = FxConfigManager.getInstance().getConfigValue(ApiUrls.PITCH_DATA_URL);
			final String query = buildQuery(baseURL, jsonObject);

			requestUrl = baseURL  + "?" + query;
		} catch (JSONException e) {
			e.printStackTrace();
			// If building the JSON throws, requestUrl is null and that null URL is still passed to
			// the POST below.
			requestUrl = null;
		}

		final String url = requestUrl;

		executor.execute(new Runnable() {
			@Override
			public void run() {
				// A non-empty cached list is posted straight to onResult and no request is made;
				// an empty list falls through to the network.
				final List<StandardPitchEntity> list = loadCache(hash);
				if (list != null && !list.isEmpty()) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(list);
						}
					});
					return;
				}
				// onNoNetwork is invoked on the executor thread, not through mainHandler.
				if(!com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.isPlatformSupported()){
					callback.onNoNetwork();
					return;
				}
				// The signed parameters travel in the URL's query string even though this is a
				// POST.
				HttpRequestFacade.post(url, new TextResponseHandler() {

					@Override
					public void onFailure(final int statusCode, Header[] headers, String content, Throwable error) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// Failures report the HTTP status code from the response handler.
								callback.onError(statusCode, "请求失败");
							}
						});
					}

					@Override
					public void onSuccess(final int statusCode, Header[] headers, String content) {
						// 返回数据有误
						String errorMessage = null;
						if (TextUtils.isEmpty(content)) {
							errorMessage = "响应数据为空";
						}
						// 解析数据，当数据有误时返回数据有误使onError回调
						else {
							try {
								// In this stage "data" is a Base64 string of gzip-compressed text,
								// not an object.
								final String pitchData = new JSONObject(content).optString("data");
								// 空值检测
								if (TextUtils.isEmpty(pitchData) || pitchData.equals("{}") || pitchData.length() < 10) {
									// Empty text, "{}" or fewer than 10 characters counts as no
									// pitch data.
									errorMessage = "音高数据为空";
								}
								// 读取音高文件
								else {
                                    byte[] bytes = Base64.decode(pitchData, Base64.DEFAULT);
                                    String decompressStr = null;
									try {
										// An IOException leaves decompressStr null, producing the
										// parse-failed error.
										decompressStr = GzipUtils.decompress(bytes);
									} catch (IOException e) {
										e.printStackTrace();
									}
									if (TextUtils.isEmpty(decompressStr)) {
										errorMessage = "音高数据解析失败";
									}
									// 解析音高数据
									else {
										AppLog.debug("SongPitchProtocol2", decompressStr);
										final List<StandardPitchEntity> list = new ArrayList<StandardPitchEntity>();
										// Comma-separated records of space-separated start time,
										// duration and encoded tone, e.g. "100 250 60" becomes
										// start 100 and duration 250, with the tone split by
										// RealPitchParser.
										String[] base64Pitchs = decompressStr.split(",");
										for (String str : base64Pitchs) {
											// Adjacent commas yield empty records, which are
											// skipped.
											if (TextUtils.isEmpty(str)) {
												continue;
											}
											String[] temp = str.split(" ");
											StandardPitchEntity entity = new StandardPitchEntity();
											int length = temp.length;
											if (length > 0) {
												entity.setStartTime(StringUtils2.toInt(temp[0], 0));
											}
											if (length > 1) {
												entity.setDuration(StringUtils2.toInt(temp[1], 0));
											}
											if (length > 2) {
												// Element 0 of the parsed tone becomes pitchSo and
												// element 1 becomes pitch; a missing or non-numeric
												// tone passes 0 to the parser.
												int[] tone = RealPitchParser.parse(StringUtils2.toInt(temp[2], 0));
												entity.setPitchSo(tone[0]);
												entity.setPitch(tone[1]);
											}
											// 添加到列表
											list.add(entity);
										}
										// 音高为空，返回音高数据为空
										if (list.isEmpty()) {
											// Reached only when every record was empty.
											errorMessage = "音高数据解析为空";
										}
										// 成功获取音高数据，将数据缓存并回调到页面
										else {
											// 缓存数据
											saveCache(hash, list);
											// The cache is written before the post, so a repeat
											// fetch of the same pitch hash within seven days skips
											// the network.
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													callback.onResult(list);
												}
											});
										}
									}
								}
							}
							// 数据解析异常，回调onError
							catch (JSONException e) {
								e.printStackTrace();
								errorMessage = "数据解析异常";
							}
						}
						if (errorMessage == null) {
							return;
						}
						final String message = errorMessage;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// Content and parse errors here carry the successful status code,
								// normally 200, rather than -1 as in the chorus class.
								callback.onError(statusCode, message);
							}
						});
					}
				});

			}
		});
	}
	
}
