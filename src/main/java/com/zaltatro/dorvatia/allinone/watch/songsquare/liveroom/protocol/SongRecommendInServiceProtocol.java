/*
 * Asks the song-square CDN endpoint whether a room's recommender is in service. The result is
 * delivered as a SongRecommendUserEntity. requestInService turns off base-URL prefixing and sends
 * the room id with a GET through an object callback. That callback lets the base class parse the
 * reply into the entity and then forwards it to the caller. Failures keep their code and message;
 * a network error becomes onFail(0, "").
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol.FxSqRewardOrderProt;
import com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.entity.SongRecommendUserEntity;

import org.json.JSONObject;

public class SongRecommendInServiceProtocol extends BaseHttpRequest {
	public SongRecommendInServiceProtocol(Context context) {
		super(context);
	}

	public void requestInService(final int roomid, final FxSqRewardOrderProt.SongListCallback<SongRecommendUserEntity> callback) {
		// Anything thrown while setting up or starting the request is caught below and ignored, so
		// neither callback method is called in that case.
		try {
			setNeedBaseUrl(false);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("roomId", roomid);
			// Uses an object callback, so the base class parses the reply into
			// SongRecommendUserEntity before onSuccess runs.
			requestGet("https://mobile.example/ordersongsquare/cdn/mobile/isInService", jsonObject, new NetworkCallbacks.ObjectCallback<SongRecommendUserEntity>() {
				@Override
				public void onSuccess(SongRecommendUserEntity data) {
					// The parsed entity is forwarded even when it is null; unlike the string
					// protocols, there is no null check here.
					deliverEntity(data);
				}

				// This helper only does the null check on callback before calling its onSuccess.
				public void deliverEntity(SongRecommendUserEntity entity) {
					if (callback != null) {
						callback.onSuccess(entity);
					}
				}

				@Override
				public void onFail(Integer code, String msg) {
					if (callback != null) {
						callback.onFail(code, msg);
					}
				}

				@Override
				public void onNetworkError() {
					// A network error reaches the caller as code 0 with an empty message.
					if (callback != null) {
						callback.onFail(0, "");
					}
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	protected FxConfigKey getConfigKey() {
		return ApiUrls.SONG_SQUARE_IS_IN_SERVICE;
	}

}
