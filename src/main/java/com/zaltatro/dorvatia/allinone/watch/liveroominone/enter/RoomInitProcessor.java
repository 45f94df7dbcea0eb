/*
 * Runs the room start-up step: when an enter logic is present it calls startLiveRoom() between two
 * tracker marks, and process() returns true without calling complete().
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.enter;

import com.zaltatro.dorvatia.liveroom.helper.SplashLiveTracker;

public class RoomInitProcessor extends BaseRoomProcessor {

	public RoomInitProcessor(EnterLogic enterLogic) {
		super(enterLogic);
	}

	@Override
	protected boolean process() {
		if (enterLogic != null) {
			SplashLiveTracker.mark(SplashLiveTracker.OP.LIVE_ROOM_INIT_START);
			enterLogic.startLiveRoom();
			SplashLiveTracker.mark(SplashLiveTracker.OP.LIVE_ROOM_INIT_END);
		}

		return true;
	}

}
