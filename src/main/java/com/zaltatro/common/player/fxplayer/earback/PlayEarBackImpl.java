package com.zaltatro.common.player.fxplayer.earback;

/**
 * The player side of ear-back: soft ear-back done by the player, and mute play while a vendor
 * ear-back is on.
 */
public interface PlayEarBackImpl {

	void openSoftEarBack();

	void closeSoftEarBack();

	void startEarBackMutePlay();

	void stopEarBackMutePlay();
}
