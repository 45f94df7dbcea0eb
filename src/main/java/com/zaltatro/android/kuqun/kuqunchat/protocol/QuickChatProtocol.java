/*
 * Builds a Retrofit service that fetches the quick-chat template info as an RxJava Observable.
 * getQuickChatInfo creates the service for the chatTempInfo config key and calls its GET with the
 * signed common params. With Retrofit's RxJava adapter, the HTTP call runs only when the returned
 * Observable is subscribed.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunQuickChatInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

/**
 * 快捷留言
 */

public class QuickChatProtocol {

	public static class QuickChatApi {
		/**
		 * The request params are only the defaults from putSignedCommon with an empty argument.
		 */
		public static rx.Observable<KuqunQuickChatInfo> getQuickChatInfo() {
			QuickChatService service = buildService(KuqunConfigKeys.chatTempInfo);
			Map<String, String> params = RequestParams2.create()
					.putSignedCommon("")
					.getParams();
			return service.queryQuickChat(params);
		}

		private static QuickChatService buildService(ConfigKey configKey) {
			// This URL is passed to getHostsOrDefault as the default; the interface's GET(".")
			// then resolves against whichever base the builder uses.
			String prefixUrl = "https://group.example/api/v2/chattemp/getinfo";

			String[] url = ServerHostUtils.getHostsOrDefault(configKey, prefixUrl);
			return RetrofitHelper.createBuilderWithParams(url)
					.setModuleName("KuqunChatQuick")
					.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
					.addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
					.setUrls(ServerHostUtils.getHostsOrDefault(configKey, prefixUrl))
					.prepare()
					.build()
					.create(QuickChatService.class);
		}
	}

	public interface QuickChatService {

		/**
		 * The relative path "." targets the base URL itself, and the params are sent as a query
		 * map.
		 */
		@GET(".")
		@Headers("Content-Type: application/x-www-form-urlencoded")
		rx.Observable<KuqunQuickChatInfo> queryQuickChat(@QueryMap Map<String, String> params);
	}
}
