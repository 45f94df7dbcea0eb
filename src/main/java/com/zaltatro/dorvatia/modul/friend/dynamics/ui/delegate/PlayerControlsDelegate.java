/*
 * Drives a video control overlay made of a play/pause button, cover image, seek bar and two time
 * labels. bindView looks up the child views and wires their touch and click handlers.
 * bindPlayManager then sizes the seek bar to the video's length in milliseconds, so progress
 * values are positions in ms. Play-state callbacks swap the button icon, show or hide the cover,
 * and start or stop a one-second self-reposting timer that moves the bar and labels from the
 * manager's position. User taps and drags go out through Listener, and drag start and end also
 * reach SeekHost as message 7 with argument 0 or 1.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;

public class PlayerControlsDelegate extends Delegate
  implements PlayerView
{
  private ImageView coverImage;
  /**
   * Read once in bindPlayManager and also used as the seek bar's max, so progress and position
   * share units.
   */
  private long durationMs;
  private View fBlocker;
  private Listener listener;
  /**
   * Seek target set by scheduleSeekCompletion; 0 or less means none, and the timer skips the label
   * refresh while the position still equals it.
   */
  private long lastPlayPosition;
  private TextView lblLeft;
  private TextView lblRight;
  private View player;
  private MvPlayManager playManager;
  private ImageView playToggle;
  private SeekBar seekBar;
  protected SeekHost seekHost;
  private View seekReduce;
  /**
   * True from the start to the end of a user drag on the seek bar; callers read it through
   * isUserSeeking.
   */
  private boolean userSeeking;

  public PlayerControlsDelegate(Activity paramActivity, SeekHost paramSeekHost)
  {
    super(paramActivity);
    // The host may be null; dispatchMessage and describeState then leave it out.
    this.seekHost = paramSeekHost;
  }

  /**
   * 隐藏封面图
   */
  public void hideCoverImage()
  {
    if (this.coverImage == null)
      return;
    this.coverImage.setVisibility(View.INVISIBLE);
  }

  /**
   * 刷新封面图显示状态
   * 根据播放状态决定是否显示封面
   */
  public void refreshCoverVisibility()
  {
    // Does nothing until bindView and bindPlayManager have both run.
    if ((this.playToggle == null) || (this.coverImage == null) || (this.playManager == null))
      return;

    // 获取当前播放状态
    // tag = true  -> 正在播放状态 -> 封面应该隐藏
    // tag = false -> 暂停/未开始状态 -> 封面应该显示
    boolean bool = false;
    // The tag is written by updatePlayButton; a missing tag counts as not playing.
    if ((this.playToggle.getTag() != null) && (((Boolean)this.playToggle.getTag()).booleanValue()))
      bool = true;

    // 根据播放状态设置封面可见性
    // bool = true（播放中） -> GONE（隐藏封面）
    // bool = false（未播放） -> VISIBLE（显示封面）
    this.coverImage.setVisibility(bool ? View.GONE : View.VISIBLE);
  }

  /**
   * Log text naming the host by its getLabel value, or a fixed fallback text when there is no
   * host.
   */
  private String describeState()
  {
    String str = "我擦";
    if (this.seekHost != null)
      str = "" + this.seekHost.getLabel();
    return str;
  }

  @Override
  public void updateTimeLabels(long currentMs, long totalMs)
  {
    if ((this.lblLeft == null) || (this.lblRight == null))
      return;

    // 显示的总时长比实际视频时长多200ms
    long adjustedTotal = 200L + totalMs;

    // 确保总时长至少为1秒，避免显示为0
    if (adjustedTotal < 1000L)
    {
      // Example: totalMs 500 becomes 700, then is raised to 1000; totalMs 60000 shows as 60200.
      adjustedTotal = 1000L;
    }

    // 判断是否需要显示小时格式（时长>=1小时）
    boolean hasHours = (totalMs >= 3600000L);

    // 更新时间显示：左侧显示当前时间，右侧显示总时长
    this.lblLeft.setText(TimeUtils.formatTime(currentMs, hasHours));
    // Both labels use the same format, chosen from the unadjusted totalMs.
    this.lblRight.setText(TimeUtils.formatTime(adjustedTotal, hasHours));
  }

  @Override
  public void bindPlayManager(MvPlayManager paramMvPlayManager)
  {
    // A null manager is ignored and any earlier binding kept; bindView must have run first, since
    // seekBar is used without a null check.
    if (paramMvPlayManager == null)
      return;

    this.playManager = paramMvPlayManager;
    this.durationMs = paramMvPlayManager.getPlayDurationMs();
    // With max equal to the duration, the progress below equals the position: 15000 of 60000 ms
    // gives 15000 / 60000 * 60000 = 15000.
    this.seekBar.setMax((int)this.durationMs);
    // 初始化时更新时间显示
    updateTimeLabels(paramMvPlayManager.getPlayPositionMs(), this.durationMs);
    // 计算进度：(当前进度/总时长) * Seek总长度
    int progress = calculateProgress(paramMvPlayManager.getPlayPositionMs(), this.durationMs, this.seekBar.getMax());
    this.seekBar.setProgress(progress);
    AppLog.debug("REQ-11716_seek", "onVideoFirstFramed >>> Seek进度：" + progress + "，Seek总长度： " + this.seekBar.getMax() + " from " + describeState());
  }

  @Override
  public void bindView(View paramView)
  {
    super.bindView(paramView);
    // The base class binds first, then the child views are looked up inside the given root.
    bindViews(paramView);
  }

  /**
   * 绑定视图并设置事件监听
   *
   * @param paramView 父视图
   */
  private void bindViews(View paramView) {
    // 进度条触摸区域，触摸事件转发给进度条
    this.seekReduce = paramView.findViewById(ResourceIds.IdRes.seek_touch_area);

    // 触摸拦截层
    this.fBlocker = paramView.findViewById(ResourceIds.IdRes.touch_blocker);

    // 点击切换播放的父容器
    this.player = paramView.findViewById(ResourceIds.IdRes.player_container);

    // 封面图
    this.coverImage = (ImageView)paramView.findViewById(ResourceIds.IdRes.cover_image);

    // 播放/暂停按钮
    this.playToggle = ((ImageView)paramView.findViewById(ResourceIds.IdRes.play_toggle));

    // 当前播放时间 / 总时长
    this.lblLeft = ((TextView)paramView.findViewById(ResourceIds.IdRes.current_time));
    this.lblRight = ((TextView)paramView.findViewById(ResourceIds.IdRes.total_time));

    this.seekBar = ((SeekBar)paramView.findViewById(ResourceIds.IdRes.seek_bar));
    this.seekBar.setPadding(0, 0, 0, 0);

    // 播放/暂停
    this.playToggle.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        // 点击节流：防止快速连续点击
        if (!ClickThrottle.tryAcquire500ms()) {
          return;
        }
        if (PlayerControlsDelegate.this.listener != null)
        {
          // 触发播放/暂停切换
          PlayerControlsDelegate.this.listener.onTogglePlay();
        }
      }
    });

    // 拖拽进度条
    this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      // Latest progress seen, whether set by the user or by code; onStopTrackingTouch seeks to it.
      int lastProgress;

      @Override
      public void onProgressChanged(SeekBar paramAnonymousSeekBar, int paramAnonymousInt, boolean paramAnonymousBoolean)
      {
        AppLog.debug("REQ-11716_seek", "SeekBar进度发生变化,d当前进度：" + paramAnonymousInt + " >>>=== " + (paramAnonymousBoolean ? "手动" : "代码设置"));

        lastProgress = paramAnonymousInt;
      }

      @Override
      public void onStartTrackingTouch(SeekBar paramAnonymousSeekBar)
      {
        PlayerControlsDelegate.this.userSeeking = true;
        AppLog.debug("REQ-11716_seek", "手动滑动seekbar");
        // The timer calls setProgress, so it is stopped while the thumb is dragged; the host then
        // gets message 7 with argument 0.
        PlayerControlsDelegate.this.stopTimer("onStartTrackingTouch");
        PlayerControlsDelegate.this.dispatchMessage(Delegate.createMessageWithObject(7, Integer.valueOf(0)));
      }

      @Override
      public void onStopTrackingTouch(SeekBar paramAnonymousSeekBar)
      {
        PlayerControlsDelegate.this.userSeeking = false;
        if ((PlayerControlsDelegate.this.listener != null) && (lastProgress >= 0))
        {
          AppLog.debug("REQ-11716_seek", "滑动到：" + lastProgress + "，总进度：" + paramAnonymousSeekBar.getMax());
          // Example: progress 30000 on max 60000 gives fraction 0.5 for the listener.
          float f = (float) lastProgress / paramAnonymousSeekBar.getMax();
          PlayerControlsDelegate.this.listener.onSeekFraction(f);
        }

        // Message 7 with 1 marks drag end and is sent even with no listener; the timer restarts
        // later through scheduleSeekCompletion or a playing-state callback.
        PlayerControlsDelegate.this.dispatchMessage(Delegate.createMessageWithObject(7, Integer.valueOf(1)));
      }
    });

    // Widens the seek bar's touch target: touches within 100 px above or below the bar and inside
    // its horizontal span are replayed on the bar.
    this.seekReduce.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
      {
        Rect localRect = new Rect();
        PlayerControlsDelegate.this.seekBar.getHitRect(localRect);

        if ((paramAnonymousMotionEvent.getY() < localRect.top - 100) || (paramAnonymousMotionEvent.getY() > localRect.bottom + 100) || (paramAnonymousMotionEvent.getX() < localRect.left) || (paramAnonymousMotionEvent.getX() > localRect.right))
        {
          // Returning false leaves touches outside the widened band unconsumed.
          return false;
        }

        // Y becomes the hit rect's vertical middle with integer halving: top 40, height 41 gives
        // 60.
        float f3 = localRect.top + localRect.height() / 2;
        // X becomes the offset from the rect's left edge, clamped to 0..width: left 20, width 300,
        // touch at 170 gives 150.
        float f4 = paramAnonymousMotionEvent.getX() - localRect.left;
        float f1;
        if (f4 < 0.0F)
        {
          f1 = 0.0F;
        }
        else
        {
          f1 = f4;
          if (f4 > localRect.width())
            f1 = localRect.width();
        }

        float f2 = f1;

        // The new event keeps the original times, action and meta state, so a drag on the touch
        // area acts as a drag on the bar, and the bar's result decides consumption.
        MotionEvent localMotionEvent = MotionEvent.obtain(paramAnonymousMotionEvent.getDownTime(), paramAnonymousMotionEvent.getEventTime(), paramAnonymousMotionEvent.getAction(), f2, f3, paramAnonymousMotionEvent.getMetaState());
        return PlayerControlsDelegate.this.seekBar.onTouchEvent(localMotionEvent);
      }
    });

    // A tap anywhere on the player container toggles play like the button, under the same
    // throttle.
    this.player.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        if (!ClickThrottle.tryAcquire500ms()) {
          return;
        }
        if (PlayerControlsDelegate.this.listener != null)
        {
          AppLog.debug("REQ-11716_player", "点击父容器切换播放");
          // 触发播放/暂停切换
          PlayerControlsDelegate.this.listener.onTogglePlay();
        }
      }
    });

    this.fBlocker.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
      {
        // Consumes every touch on the blocker so views beneath it receive none.
        return true;
      }
    });

    // Controls start hidden when CoreProvider.isDorvatiaMode() holds and
    // FAConstant.isMvPlayerSampleHit() does not; hideSeekControls hides the whole root view.
    if ((CoreProvider.isDorvatiaMode()) && (!FAConstant.isMvPlayerSampleHit())){
      hideSeekControls();
    }
  }

  /**
   * Runs on ThreadUtils' queue and reposts itself every 1000 ms while timerIdle is false; setting
   * timerIdle or removing the callback ends the loop.
   */
  private Runnable progressTimer = new Runnable()
  {
    @Override
    public void run()
    {
      if (PlayerControlsDelegate.this.isActivityUnavailable())
      {
        return;
      }
      // 计时器已停止或播放器不可用时，标记为空闲并停止刷新
      if ((PlayerControlsDelegate.this.timerIdle) || (PlayerControlsDelegate.this.isActivityUnavailable()) || (PlayerControlsDelegate.this.playManager == null))
      {
        // Marking idle here lets the next startTimer post a fresh run.
        PlayerControlsDelegate.this.timerIdle = true;
        return;
      }

      AppLog.debug("REQ-11716_seek", "运行timer：" + PlayerControlsDelegate.this.describeState());

      // 获取当前播放进度和视频总时长
      long currentPosition = PlayerControlsDelegate.this.playManager.getPlayPositionMs();
      long durationMs = PlayerControlsDelegate.this.resolveDuration();

      // 计算进度：(当前进度/总时长) * Seek总长度
      int progress = (int)((currentPosition / (float)durationMs) * PlayerControlsDelegate.this.seekBar.getMax());

      AppLog.debug("REQ-11716_seeker", "视频总时长：" + durationMs + ",播放进度：" + currentPosition);
      AppLog.debug("REQ-11716_seeker", "Seek进度：" + progress + "，Seek总长度： " + PlayerControlsDelegate.this.seekBar.getMax());

      // Same formula as calculateProgress but with resolveDuration: position 20000 on a 60000
      // duration and max sets 20000.
      PlayerControlsDelegate.this.seekBar.setProgress(progress);

      // After scheduleSeekCompletion(30000), a tick reading exactly 30000 leaves the labels
      // unchanged; any other position updates them.
      if ((PlayerControlsDelegate.this.lastPlayPosition <= 0L) || (currentPosition != PlayerControlsDelegate.this.lastPlayPosition))
      {
        PlayerControlsDelegate.this.updateTimeLabels(currentPosition, durationMs);
      }

      // Reposting happens only on this path, so once stopped, the loop ends after its current run.
      ThreadUtils.postDelayed(this, 1000L);
    } };

  /**
   * Posted 100 ms after a seek so the timer restarts.
   */
  private Runnable seekCompleteTask = new Runnable() {
    @Override
    public void run() {
      PlayerControlsDelegate.this.startTimer("onSeekCompletion");
    }
  };
  /**
   * True while no timer run is pending, and it starts that way; volatile so writes are seen across
   * threads.
   */
  private volatile boolean timerIdle = true;

  private void startTimer(String paramString)
  {
    // While a run is pending this only logs, so the loop is never posted twice.
    if (!this.timerIdle)
    {
      AppLog.debug("REQ-11716_seek", "return timer------------" + paramString + "-----" + describeState());
      return;
    }

    this.timerIdle = false;
    ThreadUtils.post(this.progressTimer);
  }

  private void stopTimer(String paramString)
  {
    if (this.progressTimer != null)
    {
      // Removes any pending run; together with the idle flag this stops the loop at once or at its
      // next tick.
      ThreadUtils.removeCallbacks(this.progressTimer);
    }
    this.timerIdle = true;
  }

  @Override
  public void onStartPlay()
  {
    updatePlayButton("onStartPlay", true);
  }

  @Override
  public void onResumePlay()
  {
    updatePlayButton("onResumePlay", true);
  }

  @Override
  public void onPausePlay()
  {
    updatePlayButton("onPausePlay", false);
  }

  @Override
  public void onVideoError()
  {
    updatePlayButton("onVideoError", false);
  }

  @Override
  public void onVideoComplete()
  {
    updatePlayButton("onVideoComplete", false);
  }

  /**
   * 更新播放按钮状态
   * 当视频播放状态发生变化时调用，更新播放/暂停图标和封面显示
   *
   * @param paramString 状态描述字符串（用于日志）
   * @param isPlaying   是否正在播放
   */
  private void updatePlayButton(String paramString, boolean isPlaying)
  {
    AppLog.debug("REQ-11716_seek", "player btn state -->>" + isPlaying + "  " + paramString + "-->>" + describeState());
    if ((this.playToggle != null) && (this.coverImage != null))
    {
      // 更新播放/暂停图标
      int iconId = ResourceIds.DrawableRes.ic_play_state_paused;
      if (isPlaying)
        iconId = ResourceIds.DrawableRes.ic_play_state_playing;

      this.playToggle.setImageResource(iconId);
      // refreshCoverVisibility reads this tag back.
      this.playToggle.setTag(Boolean.valueOf(isPlaying));

      // 更新封面图显示状态
      // 正在播放 -> 隐藏封面（GONE）
      // 暂停/未开始 -> 显示封面（VISIBLE）
      this.coverImage.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    // The timer follows play state even when the views are unbound: playing starts it and any
    // other state stops it.
    if (isPlaying)
    {
      startTimer(paramString);
    }
    else
    {
      stopTimer(paramString);
    }
  }

  @Override
  public void resetToFirst()
  {
    // Going to paused also stops the timer; the bar is then zeroed and 0 is shown against the
    // resolved duration.
    updatePlayButton("resetToFirst", false);
    if (this.seekBar != null)
      this.seekBar.setProgress(0);
    updateTimeLabels(0L, resolveDuration());
  }

  private long resolveDuration()
  {
    long durationMs;
    // Prefers the cached duration, then asks the manager, and gives 0 when none is bound.
    if (this.durationMs > 0L)
      durationMs = this.durationMs;
    else if (this.playManager == null)
      durationMs = 0L;
    else
      durationMs = this.playManager.getPlayDurationMs();
    return durationMs;
  }

  @Override
  public void scheduleSeekCompletion(long paramLong)
  {
    // Records the target for the label check in progressTimer; if the timer is already running,
    // the delayed startTimer only logs.
    this.lastPlayPosition = paramLong;
    ThreadUtils.postDelayed(this.seekCompleteTask, 100L);
  }

  protected void dispatchMessage(Message paramMessage)
  {
    // Messages go only to the host and are dropped when there is none.
    if (this.seekHost != null)
      this.seekHost.handleMessage(paramMessage);
  }

  @Override
  public void setListener(Listener paramListener)
  {
    this.listener = paramListener;
  }

  public void hideSeekControls()
  {
    // Hides this delegate's whole root view, not only the seek bar, and does nothing if it is
    // unbound or already not visible.
    if ((this.view != null) && (this.view.getVisibility() == View.VISIBLE))
      this.view.setVisibility(View.GONE);
  }

  public void showSeekControls()
  {
    // Also brings the root view back from INVISIBLE, not only from GONE.
    if ((this.view != null) && (this.view.getVisibility() != View.VISIBLE))
      this.view.setVisibility(View.VISIBLE);
  }

  public boolean isSeekControlsVisible()
  {
    return (this.view != null) && (this.view.getVisibility() == View.VISIBLE);
  }

  @Override
  public boolean isUserSeeking()
  {
    return this.userSeeking;
  }

  @Override
  public void destroy()
  {
    // Cancels the timer and any pending seek-completion restart so neither runs after teardown.
    super.destroy();
    stopTimer("");
    if (this.seekCompleteTask != null)
      ThreadUtils.removeCallbacks(this.seekCompleteTask);
  }

  // 按播放进度换算为进度条位置
  private static int calculateProgress(long positionMs, long durationMs, int max)
  {
    // Float math keeps the fraction before the int cast: 15000 / 60000 * 60000 = 15000.
    return (int)((float)positionMs / durationMs * max);
  }

  /**
   * User-intent callbacks set through setListener; while it is null, taps and seeks are ignored.
   */
  public static abstract interface Listener
  {
    /**
     * Progress divided by max, 0 to 1 for progress within the bar's range.
     */
    public abstract void onSeekFraction(float paramFloat);

    public abstract void onTogglePlay();
  }
}
