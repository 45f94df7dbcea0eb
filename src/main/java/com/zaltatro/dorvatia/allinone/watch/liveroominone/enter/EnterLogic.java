package com.zaltatro.dorvatia.allinone.watch.liveroominone.enter;

/**
 * The room being entered, as the enter steps (BaseRoomProcessor) see it: its state, and where each
 * step hands its result.
 */
public interface EnterLogic {

	boolean isStopped();

	boolean isFinished();

	boolean isReleased();

	boolean isForceRefresh();

	boolean shouldIgnoreNoStream();

	int getRoomType();

	void setRoomId(long roomId);

	void startLiveRoom();

	void onRoomReady();

	void onRoomStatusLoaded(int roomId, int backupPlayType, int status);

	void switchRoom(long roomId);

	void notifyStreamLoading();

	void notifyVideoReady();

	void onStreamSuccess(long roomId, int status, int streamLayout);

	void onStreamError(boolean fromCache, Integer errorCode, String message);
}
