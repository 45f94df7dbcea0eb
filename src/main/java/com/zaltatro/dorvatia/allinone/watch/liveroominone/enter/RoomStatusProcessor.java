/*
 * Fetches the room's status during room entry. process() starts a timer, passes the current room
 * id to fetchRoomStatus() and returns false, leaving complete() to the callbacks. If a cached
 * status tag exists and entry is not stopped, a main-thread runnable sets the stream state from
 * the cache and calls onRoomReady() early. The stream-info request is sent in every case. Its
 * callback updates the caches and may switch to reportRoomId; otherwise it sets the room id and
 * stream info and calls onRoomReady() and onRoomStatusLoaded(). So onRoomReady() can run twice,
 * once from the cache and once from the response.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.enter;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.enter.EnterRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker;
import com.zaltatro.dorvatia.allinone.watch.stream.info.StreamInfoFetcher;
import com.zaltatro.dorvatia.liveroom.helper.SplashLiveTracker;

public class RoomStatusProcessor extends BaseRoomProcessor {

	public RoomStatusProcessor(EnterLogic enterLogic) {
		super(enterLogic);
	}

	@Override
	protected boolean process() {
		TimeTracker.startTiming("EnterRoom_initRoomType");
		fetchRoomStatus(LiveRoomInOneStaticCache.getRoomId3());
		// False because the step finishes only when a callback calls complete().
		return false;
	}

	public void fetchRoomStatus(final int roomId) {
		SplashLiveTracker.mark(SplashLiveTracker.OP.GET_ROOM_STATUS_START);
		AppLifeCycleAgent.RoomStateHolder roomState = AppLifeCycleAgent.getInstance()
				.getRoomStateHolder();
		roomState.setAutoSwitch(roomId, false);
		// A tag of -1 means no cached status, which skips the early path below.
		final int cacheState = AppLifeCycleAgent.getInstance().getRoomStatusCache()
				.getStateTag(roomId);

		// a cached room status lets the room continue before the request returns
		if (!enterLogic.isStopped() && cacheState != -1) {
			AppLifeCycleAgent.getInstance().getRoomStateHolder().onRoomStatusResult(roomId,
					false);
			AppLog.debug("EnterLogic", roomId + "\u547d\u4e2d\u623f\u95f4\u72b6\u6001\u7f13\u5b58");

			// The runnable runs later on the handler's thread, so finished and cancelled are
			// checked again inside it. On success it does not call complete(); the processor stays
			// open until the stream-info callback.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (enterLogic.isFinished()) {
						return;
					}
					if (isCancelled()) {
						AppLog.debug("EnterLogic", "RoomStatusProcessor\u5df2\u7ecf\u88abcancel");
						complete();
						return;
					}

					SplashLiveTracker.mark(SplashLiveTracker.OP.GET_ROOM_STATUS_END);

					// Stream state is 1 when the cached tag is 2 or getState(roomType, 2) returns
					// 1, otherwise 2. For example, tag 0 with getState 0 gives 2, and tag 2 gives
					// 1.
					LiveRoomInOneStaticCache.setStreamState(cacheState != 2 && EnterRoomHelper
							.getState(enterLogic.getRoomType(), 2) != 1 ? 2 : 1);
					enterLogic.setRoomId(roomId);
					enterLogic.onRoomReady();
				}
			});
		}

		StreamInfoFetcher.getInstance().requestStreamInfo(roomId, new StreamInfoFetcher
				.StreamInfoCallback() {

			@Override
			public void onStreamInfo(boolean roomSwitched, final int status, final int
					backupPlayType, final int[] downStreamArr, final boolean disableGetOrientation,
					long liveStarRoomId, long reportRoomId) {
				// The status result and the room-status cache are recorded before the finished
				// check, so they are stored even for an entry that has already ended.
				AppLifeCycleAgent.getInstance().getRoomStateHolder().onRoomStatusResult
						(roomId, false);
				RoomInfoCache.putRoomStatusArray(roomId, backupPlayType, status, downStreamArr);
				if (enterLogic.isFinished()) {
					return;
				}

				// Same rule as the cached path, but a switched room replaces the cached tag:
				// roomSwitched or getState 1 gives 1, anything else gives 2.
				LiveRoomInOneStaticCache.setStreamState(roomSwitched || EnterRoomHelper
						.getState(enterLogic.getRoomType(), 2) == 1 ? 1 : 2);

				if (enterLogic.isReleased() || enterLogic.isFinished()) {
					return;
				}

				// A response for a room that is no longer current is dropped without calling
				// complete().
				if (roomId != LiveRoomInOneStaticCache.getRoomId3()) {
					return;
				}

				if (isCancelled()) {
					AppLog.debug("EnterLogic", "RoomStatusProcessor\u5df2\u7ecf\u88abcancel");
					complete();
					return;
				}

				// Example: roomId 100, liveStarRoomId 100 and reportRoomId 200 lead to
				// switchRoom(200) and complete(). No stream info is stored in that case.
				if (roomId == liveStarRoomId && roomId != reportRoomId) {
					// 主播在频道房开播，跳到频道房开播
					AppLog.debug("EnterLogic", "\u4e3b\u64ad\u5728\u9891\u9053\u623f\u5f00\u64ad\uff0c\u5207\u6362\u9891\u9053\u623f");
					enterLogic.switchRoom(reportRoomId);
					complete();
					return;
				}

				// Status 10 with ignoring enabled ends the step without marking the room ready.
				if (status == 10 && enterLogic
						.shouldIgnoreNoStream()) {
					complete();
					return;
				}

				AppLog.debug("EnterLogic", "\u83b7\u53d6\u623f\u95f4\u72b6\u6001\u6210\u529f, roomId=" + roomId + ", liveStarRoomId=" +
						liveStarRoomId);

				// The room id becomes liveStarRoomId even when it is zero or negative; that case
				// only raises the fallback flag.
				enterLogic.setRoomId(liveStarRoomId);

				if (liveStarRoomId <= 0) {
					markFallback();
				}
				ConditionRepoManager.INSTANCE.achieve("live_room_get_live_star_room_id_success");

				AppLog.debug("EnterLogic", "liveStarRoomId = " + liveStarRoomId);

				// When disableGetOrientation is true, -1 replaces backupPlayType, both in the
				// cache and in the onRoomStatusLoaded() call below.
				LiveRoomInOneStaticCache.setRoomStreamInfo(disableGetOrientation ? -1 :
						backupPlayType, status);

				enterLogic.onRoomReady();
				// onRoomStatusLoaded() receives the requested roomId, not liveStarRoomId.
				enterLogic.onRoomStatusLoaded(roomId, disableGetOrientation ? -1 : backupPlayType,
						status);

				complete();
			}
		});
	}

	/**
	 * Only markFallback() writes this field, and only ever true, so once set it stays set for this
	 * processor instance.
	 */
	private boolean fallback;

	private void markFallback() {
		fallback = true;
	}

	public boolean isFallback() {
		return fallback;
	}

}
