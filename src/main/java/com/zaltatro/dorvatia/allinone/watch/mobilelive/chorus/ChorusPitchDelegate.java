package com.zaltatro.dorvatia.allinone.watch.mobilelive.chorus;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.pitch.ChorusPitchView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.pitch.PitchView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusResetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingSongInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.protocol.SongPitchLoader;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.common.ChorusCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pitch.ChorusSongPitchProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pitch.SongPitchProtocol;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChorusPitchDelegate extends ResettableMediaDelegate implements PitchView.PitchListener {

    private ChorusPitchView pitchView;
    private ImageView scoreIcon;
    /* 音准评分动画*/
    private AnimatorSet iconAnimator;
    /* 合唱标准音高*/
    private ChorusSongPitchProtocol pitchByIdLoader;
    private SongPitchLoader pitchByHashLoader;
    private Set<Long> pendingIds;
    private Set<String> pendingKrcIds;
    /* 判断是否下载标准旋律失败*/
    private Runnable pitchCheckTask;
    private final int pitchCheckDelayMs;
    private Handler handler;
    /* 当前合唱对象缓存*/
    private SingSongInfo chorusEntity;
    private boolean pitchCheckDone;
    private boolean progressStarted;
    private boolean viewHidden = false;
    private Runnable progressTask;
    private ChorusCallback playbackHost;
    private SongPitchProtocol pitchByKrcLoader;
    private final int scoreRange;

    public ChorusPitchDelegate(Activity activity,LiveRoomHost liveRoomHost, ChorusCallback login){

        super(activity,liveRoomHost);
        playbackHost = login;
        handler = new Handler();
        pitchCheckDelayMs = RemoteConfig.getSingTimerInterval() * 1000;
        scoreRange = RemoteConfig.getSingScoreAdd();
    }
    @Override
    public void onDestroy2() {

    }
    @Override
    public void bindView(View v) {
        super.bindView(v);
        if(v == null)
            return;

        pitchView = v.findViewById(AppResources.IdRes.chorus_pitch_view);
        scoreIcon = v.findViewById(AppResources.IdRes.chorus_score_icon);
        pitchView.setMode(0);
        if(pitchView != null) {
            pitchView.setPitchListener(this);
        }
    }
    public boolean isViewHidden(){
        return viewHidden;
    }

    /**
     * @desc 取消正在执行的操作
     */
    public void cancelPendingTasks(){
        if(progressTask != null)
            handler.removeCallbacks(progressTask);
        if(pitchCheckTask != null)
            handler.removeCallbacks(pitchCheckTask);
    }

    @Override
    public void destroy() {
        super.destroy();
        resetPitchState();
    }

    /**
     * @desc 重置音高的状态
     */
    public void resetPitchState(){
        handler.removeCallbacksAndMessages(null);

        if(iconAnimator != null)
            iconAnimator.cancel();

        if(scoreIcon != null){
            scoreIcon.setVisibility(View.GONE);
        }
    }

    public void showPitchView()
    {
        if(view != null)
            pitchView.setVisibility(View.VISIBLE);
    }

    public void hidePitchView()
    {
        if(view != null){
            pitchView.setVisibility(View.GONE);
            pitchView.reset();
        }
    }

    /**
     *
     * @param entity 歌曲信息
     */
    public void updateChorusPitch(SingSongInfo entity)
    {
        if (entity == null)
            return;
        chorusEntity = entity;
        if(FAConstant.isUseSongPitchV4() && entity.pitchSource == 2){
            loadPitchByKrcId(entity);
        }else {
            if(FAConstant.isMusicSearchV3On()){
                loadPitchByKrc(entity.songKey);
            }else{
                loadPitchById(entity.songId,entity.songKey);
            }
        }
    }
    /**
     * @desc 通过歌曲信息获取合唱标准旋律
     * @param entity 歌曲信息
     */
    private void loadPitchByKrcId(SingSongInfo entity)
    {
        if (entity == null || TextUtils.isEmpty(entity.songKey))
            return;
        if(pitchByHashLoader == null)
            pitchByHashLoader = new SongPitchLoader();

        if(pendingKrcIds == null)
            pendingKrcIds = new HashSet<>(3);

        if(pendingKrcIds.contains(entity.songKey))
            return;

        pendingKrcIds.add(entity.songKey);
        pitchByHashLoader.fetchPitch(entity.audioId, entity.songKey,new SongPitchLoader.PitchCallback() {
            @Override
            public void onSuccess6(List<StandardPitchEntity> p) {
                pendingKrcIds.remove(entity.songKey);
                if(chorusEntity == null || !TextUtils.equals(chorusEntity.songKey,entity.songKey))
                    return;
                AppLog.debug("ChorusPitchDelegate",p.toString());
                chorusEntity.pitchLoaded = true;
                applyStandardPitch(p, entity.songKey);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                pendingKrcIds.remove(entity.songKey);
                if (FAConstant.isMusicSearchV3On()) {
                    loadPitchByKrc(entity.songKey);
                } else {
                    loadPitchById(entity.songId, entity.songKey);
                }
            }

            @Override
            public void onNoNetwork() {
                pendingKrcIds.remove(entity.songKey);
            }
        });
    }
    /**
     * @desc 通过酷狗歌曲id合唱标准旋律
     * @param songId 歌曲id
     * @param key 歌曲标识
     */
    private void loadPitchById(long songId, String key)
    {
        if (0 == songId)
            return;
        if(pitchByIdLoader == null)
            pitchByIdLoader = new ChorusSongPitchProtocol();

        if(pendingIds == null)
            pendingIds = new HashSet<>(3);

        if(pendingIds.contains(songId))
            return;

        pendingIds.add(songId);

        pitchByIdLoader.fetchPitch(songId, key, new ChorusSongPitchProtocol.ChorusPitchCallback() {
            @Override
            public void onResult(List<StandardPitchEntity> result) {
                pendingIds.remove(songId);

                if(chorusEntity == null || !TextUtils.equals(chorusEntity.songKey,key))
                    return;

                AppLog.debug("ChorusPitchDelegate",result.toString());
                chorusEntity.pitchLoaded = true;
                applyStandardPitch(result,key);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                pendingIds.remove(songId);
                if(isActivityUnavailable())
                    return;

                schedulePitchCheck(false);
            }

            @Override
            public void onNoNetwork() {
                pendingIds.remove(songId);
            }
        },activity.getClass());
    }
    /**
     * @desc 通过歌曲标识合唱标准旋律
     * @param krc 歌曲标识
     */
    private void loadPitchByKrc(String krc)
    {
        if(pitchByKrcLoader == null)
            pitchByKrcLoader = new SongPitchProtocol();

        if(pendingKrcIds == null)
            pendingKrcIds = new HashSet<>(3);

        if(pendingKrcIds.contains(krc))
            return;
        pendingKrcIds.add(krc);
        pitchByKrcLoader.fetchPitch(krc, new SongPitchProtocol.SongPitchCallback() {
            @Override
            public void onResult(List<StandardPitchEntity> result) {
                pendingKrcIds.remove(krc);

                if(chorusEntity == null || !TextUtils.equals(chorusEntity.songKey,krc))
                    return;

                AppLog.debug("ChorusPitchDelegate",result.toString());
                chorusEntity.pitchLoaded = true;
                applyStandardPitch(result,krc);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                pendingKrcIds.remove(krc);
                if(isActivityUnavailable())
                    return;
                /* 标准音高请求失败的时候，也开始判断真唱情况*/
                schedulePitchCheck(false);
            }

            @Override
            public void onNoNetwork() {
                pendingKrcIds.remove(krc);
            }
        },activity.getClass());
    }
    /**
     * @desc 开始判断是否真唱
     */
    private void schedulePitchCheck(boolean success) {
        AppLog.debug("ChorusPitchDelegate", success ? "" :"下载标准音高失败开始真唱判断");
        if (pitchCheckTask == null) {
            pitchCheckTask = new Runnable() {
                @Override
                public void run() {
                    if(playbackHost != null && playbackHost.getChorusInfo() != null && chorusEntity != null)
                    {
                        if(playbackHost.isChorusEnabled())
                            return;

                        if (!pitchCheckDone) {
                            pitchCheckDone = true;
                        }

                        AppLog.debug("ChorusPitchDelegate", "" +   playbackHost.getChorusInfo().isFinished());
                    }
                }
            };
        }
        handler.postDelayed(pitchCheckTask, pitchCheckDelayMs);
    }
    /**
     * 加载音高点数据
     *
     * @param pitchPoints 音高点数据
     * @param key 唯一标识
     */
    private void applyStandardPitch(List<StandardPitchEntity> pitchPoints, String key)
    {
        if(isActivityUnavailable())
            return;
        if(playbackHost == null || pitchView == null || playbackHost.getChorusInfo() == null)
            return;

        if(playbackHost != null){
            playbackHost.onChorusUpdate(true, key,
                    0);
        }

        showPitchView();

        if(!viewHidden){
            pitchView.setStandardPitch(pitchPoints, false);

            pitchView.setPlayPosition(playbackHost.getChorusInfo().getStartTime());

            if(playbackHost.isChorusEnabled())
                pitchView.setChorusEnabled(true);
        }

        /* 设置歌曲音高数据*/
        int pitchPointCount = pitchPoints.size();
        int[] point = new int[pitchPointCount * 3];
        for (int i = 0; i < pitchPointCount; ++i)
        {
            int pos = i * 3;
            StandardPitchEntity pitchPoint = pitchPoints.get(i);
            point[pos] = pitchPoint.getStartTime();
            point[pos + 1] = pitchPoint.getDuration();
            point[pos + 2] = pitchPoint.getPitchSo();
        }
        playbackHost.getChorusInfo().updateScores(point,point.length);
        playbackHost.getChorusInfo().setPaused(true);

        startProgressTicker();
    }
    private void startProgressTicker(){
        if(progressTask == null){
            progressTask = new Runnable(){
                @Override
                public void run() {
                    if(playbackHost != null)
                    {
                        if(playbackHost.getChorusInfo() == null || chorusEntity == null)
                        {
                            handler.removeCallbacks(this);
                            return;
                        }

                        if(playbackHost.isChorusEnabled())
                            return;

                        progressStarted = true;
                        int time = playbackHost.getChorusInfo().getRank();

                        AppLog.debug("ChorusPitchDelegate", "" + time);

                        if(pitchView != null && !viewHidden){
                            pitchView.updatePitch(playbackHost.getChorusInfo().getStartTime(),
                                    time);
                        }

                        handler.postDelayed(this, 50L);
                    }
                }
            };
        }
        handler.postDelayed(progressTask, 50L);
    }
    /**
     * @desc 设置分值
     * @param score 分值
     */
    public void updateScoreIcon(int score)
    {
        AppLog.debug("ChorusPitchDelegate", "" + score);
        if(view == null)
            return;

        score = (score * 2);//歌词评分*2
        if(score >= 50 && score >= 70 && score >= 80) {
            if(score < 90) {
                scoreIcon.setBackgroundResource(AppResources.DrawableRes.chorus_score_level_1);
                onScoreLevelReached();
            } else if(score < 95) {
                scoreIcon.setBackgroundResource(AppResources.DrawableRes.chorus_score_level_2);
                onScoreLevelReached();
            } else {
                scoreIcon.setBackgroundResource(AppResources.DrawableRes.chorus_score_level_3);
                onScoreLevelReached();
            }
        }

    }

    @Override
    public void onPitchReset()
    {
        EventBus2.getInstance().post(new ChorusResetEvent());
    }

    private void onScoreLevelReached(){
    }
}
