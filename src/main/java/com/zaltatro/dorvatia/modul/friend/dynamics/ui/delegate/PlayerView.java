/*
 * Contract a player control view offers its owner: bind a play manager, receive play-state events,
 * reset, restart progress after a seek, set the input listener, report dragging, and format time
 * labels.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate;

import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;

public abstract interface PlayerView
{
  public abstract void bindPlayManager(MvPlayManager paramMvPlayManager);

  public abstract boolean isUserSeeking();

  public abstract void onPausePlay();

  public abstract void onResumePlay();

  public abstract void onStartPlay();

  public abstract void onVideoComplete();

  public abstract void onVideoError();

  public abstract void resetToFirst();

  public abstract void scheduleSeekCompletion(long paramLong);

  public abstract void setListener(PlayerControlsDelegate.Listener paramListener);

  public abstract void updateTimeLabels(long paramLong1, long paramLong2);
}
