/*
 * Loads the stream info for the current room. process() skips when cancelled, or when an official
 * channel room has no current star. It finishes at once when the video is already ready; otherwise
 * it reports loading and calls requestVideoInfo(). The request uses the live room id, the
 * force-refresh flag and streamLayout. Its adapter handles a normal stream change, a switched
 * channel room, a no-network onEnter and failures, reporting APM data. Most paths end in
 * loadSuccess() or handleStreamInfoFailure(), both of which call complete(). A status of 0 without
 * reconfirmStream is held as a PendingStreamInfo until applyPendingStreamInfo() passes it to
 * onStreamSuccess().
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.enter;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LiveRoomStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PlayBackStatisCollect;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.liveroom.helper.SplashLiveTracker;

import java.util.HashMap;

public class VideoProcessor extends BaseRoomProcessor {
	@StreamLayout
	private int streamLayout = 2;
	/**
	 * When true, a status-0 result goes straight to onStreamSuccess() with load status 9. When
	 * false, it is held as pending.
	 */
	private boolean reconfirmStream;

	/**
	 * Leaves reconfirmStream false, so status-0 results from this processor are deferred.
	 */
	public VideoProcessor(EnterLogic enterLogic) {
		super(enterLogic);
	}

	/**
	 * @param reconfirmStream - 校验流信息
	 */
	public VideoProcessor(EnterLogic enterLogic, boolean reconfirmStream) {
		super(enterLogic);
		this.reconfirmStream = reconfirmStream;
	}

	@Override
	protected boolean process() {
		// Returns true without sending any request.
		if (isCancelled()) {
			return true;
		}
		// An official channel room with no star info, or with a star userId of 0, returns true
		// without requesting a stream.
		if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && (OfficialChannelHelper.getCurrentStarInfo() ==
				null || OfficialChannelHelper.getCurrentStarInfo().getUserId() == 0)) {
			return true;
		}

		// Ready video is handled synchronously: it notifies, calls complete() and still returns
		// false.
		if (LiveRoomInOneStaticCache.isVideoReady()) {
			SplashLiveTracker.mark(SplashLiveTracker.OP.GET_VIDEO_INFO_END);
			enterLogic.notifyVideoReady();
			complete();
		} else {
			enterLogic.notifyStreamLoading();
			int roomId = LiveRoomInOneStaticCache.getRoomId3();

			if (streamLayout == 1) {
				LiveRoomInOneStaticCache.setStreamState(streamLayout);
			}
			requestVideoInfo(roomId);
		}

		return false;
	}

	public void requestVideoInfo(final long roomId) {
		// Calls for a room other than the current one are ignored unless this is an official
		// channel room. The request below always uses getLiveRoomId(); the roomId argument only
		// feeds the state-holder calls.
		if (LiveRoomInOneStaticCache.getRoomId3() != roomId && !LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
			return;
		}
		SplashLiveTracker.mark(SplashLiveTracker.OP.GET_VIDEO_INFO_START);

		AppLog.debug("EnterLogic", "VideoProcessor\u62c9\u6d41 : roomId == " + LiveRoomInOneStaticCache.getLiveRoomId());
		AppLog.debug("EnterLogic", "VideoProcessor\u62c9\u6d41 : \u662f\u5426\u5f3a\u5236\u5237\u65b0 == " + enterLogic.isForceRefresh());
		AppLifeCycleAgent.getInstance().getRoomStateHolder().onStreamRequest(roomId, false);
		AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo
				(LiveRoomInOneStaticCache.getLiveRoomId(), enterLogic.isForceRefresh(),
						streamLayout, new StreamRoomService.RoomEventAdapter() {

					@Override
					public void onStreamChanged(long realRoomId, int status, @StreamLayout int
							layout, boolean isCache) {
						AppLog.debug("EnterLogic", "VideoProcessor\u62c9\u6d41\u6210\u529f: roomId == " + realRoomId + " ,  " +
								"status == " + status + ", currentLayout == " + layout);

						SplashLiveTracker.mark(SplashLiveTracker.OP.GET_VIDEO_INFO_END);

						// The END mark above runs before this check, so it is recorded even for a
						// cancelled processor.
						if (isCancelled()) {
							AppLog.debug("EnterLogic", "VideoProcessor\u5df2\u7ecf\u88abcancel");
							complete();
							return;
						}

						AppLifeCycleAgent.getInstance().getRoomStateHolder()
								.onStreamResult(roomId, false);
						String extraInfo = LiveRoomInOneStaticCache.getRoomExtra();
						boolean isFromDiyList = false;
						// In dorvatia mode with no room extra, the hmpg category and the two
						// head-line sources force extraInfo to "1". Only the head-line sources set
						// isFromDiyList.
						if (CoreProvider.isDorvatiaMode() && TextUtils.isEmpty(extraInfo)) {
							if (LiveRoomInOneStaticCache.getRoomListEntity() != null &&
									"hmpg".equalsIgnoreCase(LiveRoomInOneStaticCache.getRoomListEntity().getBiCategoryId())) {
								extraInfo = "1";
							} else if (LiveRoomInOneStaticCache.getEnterSource() == Source.FX_APP_HOME_HEAD_LINE
									|| LiveRoomInOneStaticCache.getEnterSource() == Source.FX_APP_HOME_HEAD_LINE_FROMOUT) {
								extraInfo = "1";
								isFromDiyList = true;
							}
						}

						// The fetch-time metric ends only for non-cached results, and only when it
						// is running.
						if (!isCache && ApmDataEnum.APM_VIDEO_STEAM_GET_TIME.isRunning()) {
							ApmDataEnum.APM_VIDEO_STEAM_GET_TIME.addParams("tab", RoomInfoCache.getRoomTypeTag());
							ApmDataEnum.APM_VIDEO_STEAM_GET_TIME.end();
						}

						// While entry is not stopped, a client type of 4 for a room that is not an
						// official channel room returns without posting the event, calling
						// loadSuccess() or calling complete(). When entry is stopped, processing
						// continues normally.
						if (AppLifeCycleAgent.getInstance().getRoomService()
								.getClientType(roomId) == 4 &&
								!LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
							if (enterLogic.isStopped() == false) {
								// 获取流地址成功,是频道房的流但又不是频道房, roomStatus接口会返回在哪个频道房开播在那里处理切房
								AppLog.debug("EnterLogic", "\u83b7\u53d6\u6d41\u5730\u5740\u6210\u529f,\u662f\u9891\u9053\u623f\u7684\u6d41\u4f46\u53c8\u4e0d\u662f\u9891\u9053\u623f, roomStatus\u63a5\u53e3\u4f1a\u8fd4\u56de\u5728\u54ea\u4e2a\u9891\u9053\u623f\u5f00\u64ad\u5728\u90a3\u91cc\u5904\u7406\u5207\u623f");
								return;
							}
						}

						// Every result that gets past the checks above posts a status event before
						// any offline-rate reporting.
						EventBus2.getInstance().post(new LiveRoomStatusEvent(realRoomId, status, false));

						// Status 0 with extraInfo "1" records an offline failure with code 10001.
						// Status 1 with extraInfo "1" starts and ends the rate, unless
						// offline-rate reporting is disabled.
						if (status == 0) {
							if (!TextUtils.isEmpty(extraInfo) && "1".equals(extraInfo)) {
								HashMap<String, String> extraParams = new HashMap<>();
								if (LiveRoomInOneStaticCache.getRoomListEntity() != null) {
									extraParams.put("para", String.valueOf(LiveRoomInOneStaticCache.getRoomListEntity().getLiveStatus()));
								}
								if (isFromDiyList) {
									// This overwrites the "para" value put just above. For
									// example, a list-entity live status of 3 becomes "1" for the
									// head-line sources.
									extraParams.put("para", "1");
								}
								extraParams.put("realtime1", String.valueOf(realRoomId));
								// realtime2 is 1 for status 0 and 2 for status 1. para1 and
								// offline1 are 1 here, and 2 in onRoomSwitched.
								extraParams.put("realtime2", String.valueOf(1));
								extraParams.put("para1", String.valueOf(1));
								if (LiveRoomInOneStaticCache.getEnterSource() != null) {
									extraParams.put("realtime3", LiveRoomInOneStaticCache.getEnterSource().getSource());
								}
								extraParams.put("offline1", "1");
								ApmDataEnum.APM_VIDEO_OFFLINE_RATE.failedAndEndWithExtraParams
										("tab", "1", "E5", "01", 10001, extraParams);
							}
						} else if (status == 1 && !TextUtils.isEmpty(extraInfo) && "1".equals(extraInfo)
								&& !FAConstant.isLiveOfflineRateDisabled()) {
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.startRate(true);
							if (LiveRoomInOneStaticCache.getRoomListEntity() != null) {
								ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("para", String
										.valueOf(LiveRoomInOneStaticCache.getRoomListEntity().getLiveStatus()));
							}
							if (isFromDiyList) {
								ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("para", "1");
							}
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("realtime1", String.valueOf(realRoomId));
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("realtime2", String.valueOf(2));
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("para1", String.valueOf(1));
							if (LiveRoomInOneStaticCache.getEnterSource() != null) {
								ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("realtime3",
										LiveRoomInOneStaticCache.getEnterSource().getSource());
							}
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("tab", RoomInfoCache.getRoomTypeTag());
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.end();
						}
						// loadSuccess() gets the requested roomId here, while onRoomSwitched
						// passes realRoomId.
						loadSuccess(roomId, status, layout);
					}

					@Override
					protected void onRoomSwitched(long realRoomId, int status, @StreamLayout int
							layout, boolean isFromCache) {
						// The base handling runs before anything here, including the cancel check.
						super.onRoomSwitched(realRoomId, status, layout, isFromCache);
						AppLog.debug("EnterLogic", "\u9891\u9053\u623f\u6d41\u4fe1\u606f\u8bf7\u6c42\u6210\u529f\uff0c roomId=" + realRoomId +
								", isFromCache=" + isFromCache);

						SplashLiveTracker.mark(SplashLiveTracker.OP.GET_VIDEO_INFO_END);

						if (isCancelled()) {
							AppLog.debug("EnterLogic", "VideoProcessor\u5df2\u7ecf\u88abcancel");
							complete();
							return;
						}

						// Unlike onStreamChanged, the state holder is told about realRoomId rather
						// than the requested id.
						AppLifeCycleAgent.getInstance().getRoomStateHolder()
								.onStreamResult(realRoomId, false);

						if (!isFromCache && ApmDataEnum.APM_VIDEO_STEAM_GET_TIME.isRunning()) {
							ApmDataEnum.APM_VIDEO_STEAM_GET_TIME.addParams("tab", RoomInfoCache.getRoomTypeTag());
							ApmDataEnum.APM_VIDEO_STEAM_GET_TIME.end();
						}
						String extraInfo = LiveRoomInOneStaticCache.getRoomExtra();
						// Here only the "4001" category forces extraInfo to "1"; no head-line
						// source check and no isFromDiyList.
						if (CoreProvider.isDorvatiaMode() && TextUtils.isEmpty(extraInfo)
								&& LiveRoomInOneStaticCache.getRoomListEntity() != null
								&& "4001".equalsIgnoreCase(LiveRoomInOneStaticCache.getRoomListEntity().getBiCategoryId())) {
							extraInfo = "1";
						}
						EventBus2.getInstance().post(new LiveRoomStatusEvent(realRoomId, status, false));
						if (status == 0) {
							if (!TextUtils.isEmpty(extraInfo) && "1".equals(extraInfo)) {
								HashMap<String, String> extraParams = new HashMap<>();
								if (LiveRoomInOneStaticCache.getRoomListEntity() != null) {
									extraParams.put("para", String.valueOf(LiveRoomInOneStaticCache.getRoomListEntity().getLiveStatus()));
								}
								extraParams.put("realtime1", String.valueOf(realRoomId));
								extraParams.put("realtime2", String.valueOf(1));
								extraParams.put("para1", String.valueOf(2));
								if (LiveRoomInOneStaticCache.getEnterSource() != null) {
									extraParams.put("realtime3", LiveRoomInOneStaticCache.getEnterSource().getSource());
								}
								extraParams.put("offline1", "2");
								ApmDataEnum.APM_VIDEO_OFFLINE_RATE.failedAndEndWithExtraParams
										("tab", "1", "E5", "01", 10001, extraParams);
							}
						} else if (status == 1 && !TextUtils.isEmpty(extraInfo) && "1".equals(extraInfo)) {
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.startRate(true);
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("tab", RoomInfoCache.getRoomTypeTag());
							if (LiveRoomInOneStaticCache.getRoomListEntity() != null) {
								ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("para", String.valueOf(LiveRoomInOneStaticCache.getRoomListEntity().getLiveStatus()));
							}
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("realtime1", String.valueOf(realRoomId));
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("realtime2", String.valueOf(2));
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("para1", String.valueOf(2));
							if (LiveRoomInOneStaticCache.getEnterSource() != null) {
								ApmDataEnum.APM_VIDEO_OFFLINE_RATE.addParams("realtime3",
										LiveRoomInOneStaticCache.getEnterSource().getSource());
							}
							ApmDataEnum.APM_VIDEO_OFFLINE_RATE.end();
						}

						loadSuccess(realRoomId, status, layout);
					}

					@Override
					public void onEnter(long roomId) {
						if (enterLogic == null || enterLogic.isFinished()) {
							return;
						}

						// Load status 8 is the same value onFailed sets for its general failures.
						LiveRoomInOneStaticCache.setLoadStatus(8);
						//没有网络
						AppLogger.debug("player", "FALiveRoomInOneActivity", "getLiveData_onNetworkError");
						// A running fetch-time metric is dropped rather than ended, and the
						// fetch-rate metric records failure E6 with code 600001.
						if (ApmDataEnum.APM_VIDEO_STEAM_GET_TIME.isRunning()) {
							ApmDataEnum.APM_VIDEO_STEAM_GET_TIME.remove();
							ApmDataEnum.APM_VIDEO_STEAM_GET_RATE.failedAndEnd("tab", "1", "E6", "01", 600001);
						}

						// There is no error code on this path, so null is passed on to
						// onStreamError().
						handleStreamInfoFailure(null, "\u5f53\u524d\u6ca1\u6709\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", roomId);
					}

					@Override
					public void onFailed(long roomId, Integer errorCode, String message) {
						if (enterLogic == null || enterLogic.isFinished()) {
							return;
						}

						// These two codes are not reported as failures. They clear the state
						// holder, mark the stream failed and replay onStreamChanged(roomId, 1, 1,
						// false). For example, 20001 reaches loadSuccess() with status 1 and so
						// calls markOnline() and onStreamSuccess(), unless the client-type check
						// returns first.
						if (errorCode == 20000 || errorCode == 20001) {
							if (AppLifeCycleAgent.getInstance().getRoomStateHolder() != null) {
								AppLifeCycleAgent.getInstance().getRoomStateHolder().clear();
							}
							LiveRoomInOneStaticCache.setStreamFailed(true);
							onStreamChanged(roomId, 1, 1, false);
							return;
						}
						LiveRoomInOneStaticCache.setLoadStatus(8);
						AppLogger.debug("player", "FALiveRoomInOneActivity", "getLiveData_onFailure");
						if (ApmDataEnum.APM_VIDEO_STEAM_GET_TIME.isRunning()) {
							ApmDataEnum.APM_VIDEO_STEAM_GET_TIME.remove();
							// The error code serves both as the string tag and as the numeric
							// code.
							ApmDataEnum.APM_VIDEO_STEAM_GET_RATE.failedAndEnd("tab",
									RoomInfoCache.getRoomTypeTag(), errorCode.toString(), "01", errorCode.intValue());
						}

						handleStreamInfoFailure(errorCode, message, roomId);
					}
				});
	}

	/**
	 * A finished entry returns without calling complete(). A released entry also returns without
	 * complete(), but only after markOnline() has run for status 1.
	 */
	private void loadSuccess(long realRoomId, int status, @StreamLayout int layout) {
		if (enterLogic == null || enterLogic.isFinished()) {
			AppLogger.debug("player", "FALiveRoomInOneActivity", "requestStreamInfoSuccess_isnotAlive or isFinishing");
			return;
		}

		if (status == 1) {
			PlayBackStatisCollect.getInstance().markOnline();
		}
		AppLogger.debug("player", "FALiveRoomInOneActivity", "handleGetLiveRoomStreamInfoSuccess_isReleased:"
				+ (enterLogic.isReleased() ? "YES" : "NO"));
		if (enterLogic.isReleased()) {
			return;
		}

		// without reconfirmation a status of 0 is held until applyPendingStreamInfo()
		if (status == 0 && !reconfirmStream) {
			// Only one pending result is kept; a later status-0 result replaces it. The condition
			// is marked achieved so the reconfirmation can be triggered elsewhere.
			setPendingStreamInfo(new PendingStreamInfo(realRoomId, status, layout));
			ConditionRepoManager.INSTANCE.achieve("live_room_reconfirm_stream_info");
		} else {
			if (status == 0) {
				LiveRoomInOneStaticCache.setLoadStatus(9);
			}
			enterLogic.onStreamSuccess(realRoomId, status, layout);
		}

		// Reached by both branches, so the step completes even while a result is still pending.
		complete();
	}

	/**
	 * errorCode is null when called from onEnter. A cancelled processor completes without
	 * reporting an error; otherwise it marks offline, reports the error, then completes.
	 */
	private void handleStreamInfoFailure(Integer errorCode, String message, long roomId) {
		if (enterLogic == null || enterLogic.isFinished()) {
			return;
		}

		if (isCancelled()) {
			AppLog.debug("dev", "VideoProcessor\u5df2\u7ecf\u88abcancel");
			complete();
			return;
		}

		PlayBackStatisCollect.getInstance().markOffline();

		enterLogic.onStreamError(false, errorCode, message);

		complete();
	}

	private PendingStreamInfo pendingStreamInfo;

	private void setPendingStreamInfo(PendingStreamInfo info) {
		this.pendingStreamInfo = info;
	}

	/**
	 * Delivers the held result once and clears it, so repeated calls do nothing until another
	 * status-0 result is held.
	 */
	public void applyPendingStreamInfo() {
		if (pendingStreamInfo != null) {
			enterLogic.onStreamSuccess(pendingStreamInfo.roomId,
					pendingStreamInfo.status, pendingStreamInfo.streamLayout);
			pendingStreamInfo = null;
		}
	}

	/**
	 * roomId is whatever loadSuccess() received: the requested id when the result came through
	 * onStreamChanged, or realRoomId when it came through onRoomSwitched.
	 */
	public static class PendingStreamInfo {
		public final long roomId;
		public final int status;
		public final int streamLayout;

		public PendingStreamInfo(long roomId, int status, int streamLayout) {
			this.roomId = roomId;
			this.status = status;
			this.streamLayout = streamLayout;
		}
	}
}
