package com.zaltatro.common.player.fxplayer.earback;

/**
 * One way of doing ear-back (a vendor audio service or the player itself).
 */
public abstract class EarBackImpl {

	public abstract boolean isSupport();

	public abstract void open();

	public abstract void close();

	public abstract void setVolume(int volume);

	public abstract int[] getBestPlayParam();

	public abstract int[] getBestRecordParam();

	public abstract int getEarBackType();
}
