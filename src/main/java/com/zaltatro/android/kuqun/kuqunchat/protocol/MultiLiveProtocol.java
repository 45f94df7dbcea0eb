/*
 * Sends a multi-link mic request for a user in a group as one synchronous call through
 * KuqunNetworkClient, along with the common app, token, version, platform and memberid params.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.request.ApiConfig;
import com.zaltatro.android.kuqun.request.KuqunNetworkClient;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;

public class MultiLiveProtocol {
	public KuqunNetResult requestMultiLive(int groupId, long userId, int status, int num, int gameType, int gameSeat) {
		RequestParams2 params = RequestParams2.create()
				.putAppId()
				.putToken()
				.putVersion()
				.putPlatform("plat")
				.putUid("memberid")
				.putObject("groupid", groupId)
				.putObject("userid", userId)
				.putObject("status", status)
				.putObject("num", num);
		// Game type and seat are optional: zero or negative values are left out, so gameType 0
		// with gameSeat 3 sends only gameseat=3.
		if (gameType > 0) {
			params.putObject("gametype", gameType);
		}
		if (gameSeat > 0) {
			params.putObject("gameseat", gameSeat);
		}
		ApiConfig request = new ApiConfig(KuqunConfigKeys.multiConn, "https://group.example/api/v3/mike/multi_conn", "KuqunMultiLive");
		return new KuqunNetworkClient().executeSync(params, request);
	}
}
