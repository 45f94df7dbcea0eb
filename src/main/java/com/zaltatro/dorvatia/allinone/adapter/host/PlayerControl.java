/*
 * Declares player controls for volume, mute, pause, resume, progress, reset and release, plus the
 * view that renders playback.
 */
package com.zaltatro.dorvatia.allinone.adapter.host;

import android.view.View;

public interface PlayerControl {
	void setVolume(float volume);

	void release();

	void reset();

	void setMuted(boolean mute);

	void pause();

	void resume();

	void setProgress(int progress);

	View getView();
}
