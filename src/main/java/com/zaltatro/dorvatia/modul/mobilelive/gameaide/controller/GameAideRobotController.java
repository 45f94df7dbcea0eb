package com.zaltatro.dorvatia.modul.mobilelive.gameaide.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.GameHelpConfig;
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.GameAideProtocolManager;
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.entity.FoldEvent;
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.entity.GameAideUpdateMsg;
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.entity.GameItemHolder;
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.tracker.GameAideEntranceTracker;
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.widget.GameAideFlipperLayout;
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.widget.GameAideRobotLayout;
import com.zaltatro.dorvatia.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//游戏小助手控制器
public class GameAideRobotController extends BaseLyricDelegate implements SocketMessageListener {
    private GameAideRobotLayout robotLayout;
    private ImageView robotLogo;
    private GameAideFlipperLayout flipperLayout;
    private List<GameAideProtocolManager.GameItem> gameList = new ArrayList<>();
    private Handler handler = new Handler();
    private int robotState;
    private boolean hasGameData;
    private Timer refreshTimer;
    private long roomId;
    private GameAideProtocolManager.GameItem currentGame; // 当前纸牌上的游戏

    public GameAideRobotController(FragmentActivity fragmentActivity, LiveViewerHelper liveViewerHelper) {
        super(fragmentActivity, liveViewerHelper);
    }

    @Override
    public void onRoomIdChanged(long roomId) {
        this.roomId = roomId;
        SocketManager.addListener(roomId, true, this, new int[]{});
    }

    @Override
    public void bindView(View delegateBase) {
        super.bindView(delegateBase);
        if (delegateBase instanceof GameAideRobotLayout) {
            robotLayout = (GameAideRobotLayout) delegateBase;
            setupRobotView(delegateBase);
            loadGameList();
        }
    }

    private void setupRobotView(View delegateBase) {
        Context context = delegateBase.getContext();
        robotLogo = delegateBase.findViewById(R.id.fa_mobilelive_game_aide_robot_logo);
        if (FAConstant.isLiveVerticalRankEnabled()) {
            ((ViewGroup.MarginLayoutParams) robotLogo.getLayoutParams()).topMargin = DisplayUtils.dip2px(getActivity(), 400.0f);
            robotLogo.requestLayout();
        }
        if (ViewerFeatureSwitch.isFlagCEnabled() &&
                robotLogo != null && robotLogo.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) robotLogo.getLayoutParams()).topMargin += DisplayUtils.dip2px(getActivity(), 45.0f);
            robotLogo.requestLayout();
        }
        createFlipperLayout(context);
        robotLogo.setOnClickListener(v -> {
            // 点击只做防重复点击检查，暂无其他处理
            if (!ClickThrottle.tryAcquire1000ms()) {
            }
        });
        robotLayout.setDragStateListener(state -> onRobotStateChanged(state));
    }

    private void onRobotStateChanged(int state) {
        this.robotState = state;
        if (state == ViewDragHelper.STATE_IDLE) {
            showFlipper();
        } else {
            hideFlipper();
        }
    }

    private void createFlipperLayout(Context context) {
        flipperLayout = new GameAideFlipperLayout(context);
        flipperLayout.setId(R.id.fx_mobile_game_aide_flipper);
        FrameLayout.LayoutParams params = createFlipperParams();
        flipperLayout.setLayoutParams(params);
        flipperLayout.setVisibility(View.GONE);
    }

    public void onFlipperMoved(int dradX, int deltaY) {
        if (flipperLayout != null && flipperLayout.getVisibility() == View.VISIBLE) {
            flipperLayout.post(new Runnable() {
                @Override
                public void run() {
                    showFlipper();
                }
            });
        }
    }

    private void showFlipper() {
        if (isDestroyed()) {
            return;
        }
        if (flipperLayout == null || CollectionUtils.isEmpty(gameList)) {
            return;
        }
        if (!canShowFlipper()) {
            return;
        }
        // 当前状态为滑动时，不展示flipper
        if (robotState != ViewDragHelper.STATE_IDLE) {
            return;
        }
        int logoMarginRight = DisplayUtils.dip2px(getActivity(), 5.0f);
        int flipperRightBottomX = robotLogo.getWidth() - logoMarginRight;
        int flipperRightBottomY = robotLayout.getHeight() - robotLogo.getBottom() + robotLogo.getHeight() / 2;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flipperLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = createFlipperParams();
        }
        Drawable bgDrawable;
        boolean isLeftSide = robotLogo.getLeft() == 0; //logo在左侧

        if (isLeftSide) {
            layoutParams.leftMargin = flipperRightBottomX;
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            // 根据logo所在侧设置背景
            bgDrawable = getActivity().getResources().getDrawable(R.drawable.fx_task_flipper_item_bg_left);
        } else {
            layoutParams.rightMargin = flipperRightBottomX;
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            // 根据logo所在侧设置背景
            bgDrawable = getActivity().getResources().getDrawable(R.drawable.fx_task_flipper_item_bg_right);
        }
        layoutParams.bottomMargin = flipperRightBottomY;
        View view = robotLayout.findViewById(R.id.fx_mobile_game_aide_flipper);
        if (view == null) {
            robotLayout.addView(flipperLayout, layoutParams);
        } else {
            view.setLayoutParams(layoutParams);
            view.requestLayout();
        }
        flipperLayout.updateGameItems(gameList);
        flipperLayout.setBackground(bgDrawable);// 设置背景和状态
        flipperLayout.setAnchorLeft(isLeftSide);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startFlipping();
    }

    private FrameLayout.LayoutParams createFlipperParams() {
        FrameLayout.LayoutParams layoutParams;
        int flipperWidth = DisplayUtils.dip2px(getActivity(), 125.0f);
        int flipperHeight = DisplayUtils.dip2px(getActivity(), 78.0f);
        int gravity = Gravity.BOTTOM;
        layoutParams = new FrameLayout.LayoutParams(flipperWidth, flipperHeight, gravity);
        return layoutParams;
    }


    private void hideFlipper() {
        if (flipperLayout != null) {
            if (flipperLayout.getVisibility() == View.VISIBLE) {
                flipperLayout.setVisibility(View.GONE);
            }
        }
        resetRobotImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomId > 0) {
            SocketManager.removeListener(roomId, this);
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (isDestroyed()) {
            return;
        }
        if (socketMessage == null || TextUtils.isEmpty(socketMessage.content)) {
            return;
        }
        if (!hasGameData) {
            return;
        }
        // 监听302384游戏更新数据
        if (socketMessage.cmd == 302384) {
            try {
                GameAideUpdateMsg updateMsg = JsonUtils.fromJson(socketMessage.content, GameAideUpdateMsg.class);
                if (updateMsg == null || !updateMsg.roomid.equals(MobileLiveStaticCache.getRoomId())) {
                    return;
                }
                GameAideProtocolManager.GameItem updateItem = updateMsg.getContent();
                if (updateItem == null) {
                    return;
                }
                ArrayList<GameAideProtocolManager.GameItem> newList = new ArrayList<>();
                ArrayList<GameAideProtocolManager.GameItem> tempList = new ArrayList<>(gameList);
                for (GameAideProtocolManager.GameItem item : tempList) {
                    if (item == null) {
                        continue;
                    }
                    if (item.getGameId() == updateItem.getGameId()) {
                        newList.add(updateItem);
                    } else {
                        newList.add(item);
                    }
                }
                gameList.clear();
                gameList.addAll(newList);
                scheduleFlipperShow(2000);
            } catch (Exception e) {
                // 解析异常，忽略
            }
        }
    }

    public void onEventMainThread(FoldEvent foldEvent) {
        if (isDestroyed()) {
            return;
        }
        if (foldEvent == null || flipperLayout == null) {
            return;
        }
        // 展开或折叠事件
        GameAideEntranceTracker.trackFoldState(getActivity(), foldEvent.isFolded() ? 1 : 2, currentGame);
        if (foldEvent.isFolded()) {
            flipperLayout.collapse();
            resetRobotImage();
        } else {
            flipperLayout.expand();
            flipperLayout.updateGameItems(gameList);
        }
    }

    private void resetRobotImage() {
        if (robotLogo != null) {
            robotLogo.setImageResource(R.drawable.fx_mobile_live_game_aide_robot_ic);
        }
    }

    /**
     * 将机器人图标换成当前游戏的图标
     */
    public void onEventMainThread(GameItemHolder item) {
        if (isDestroyed()) {
            return;
        }
        if (item == null || TextUtils.isEmpty(item.getLabel())) {
            return;
        }
        if (!canShowFlipper()) {
            return;
        }
        if (robotState != ViewDragHelper.STATE_IDLE) {
            return;
        }
        ImageLoader.with2(getActivity())
                .buildRequest(item.getLabel())
                .defaultOptions()
                .placeholder(R.drawable.fx_mobile_live_game_aide_robot_ic)
                .into(robotLogo);
        currentGame = item.getItem();
    }


    public void loadGameList() {
        GameAideProtocolManager.fetchGameList(new ObjectCallback<GameAideProtocolManager.GameListEntity>() {
            @Override
            public void onSuccess(GameAideProtocolManager.GameListEntity result) {
                GameAideProtocolManager.GameListEntity gameListEntity = result;
                handleGameList(gameListEntity);
            }

            @Override
            public void onFail(Integer code, String message) {

            }

            @Override
            public void onNetworkError() {

            }

            void handleGameList(GameAideProtocolManager.GameListEntity gameListEntity) {
                if (isDestroyed()) {
                    return;
                }
                applyGameList(gameListEntity);
                if (hasGameData) {
                    scheduleFlipperShow(500);
                    startRefreshTimer();
                }
            }
        });
    }

    private void applyGameList(GameAideProtocolManager.GameListEntity entity) {
        if (entity == null) {
            return;
        }
        gameList.clear();
        if (!CollectionUtils.isEmpty(entity.getGameList())) {
            gameList.addAll(entity.getGameList());
        }
        // 根据结果设置显示状态
        if (!CollectionUtils.isEmpty(gameList)) {
            hasGameData = true;
            robotLayout.setVisibility(View.VISIBLE);
        } else {
            setRobotVisibility(View.GONE);
            hasGameData = false;
        }
    }

    private void startRefreshTimer() {
        long t = GameHelpConfig.getRunLoopMillis();
        if (t <= 0) {
            return;
        }
        refreshTimer = new Timer();
        TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                refreshGameList();
            }
        };
        refreshTimer.schedule(refreshTask, t, t);
    }

    private void refreshGameList() {
        if (isDestroyed()) {
            return;
        }
        if (!hasGameData) {
            return;
        }
        GameAideProtocolManager.fetchGameList(new ObjectCallback<GameAideProtocolManager.GameListEntity>() {
            @Override
            public void onSuccess(GameAideProtocolManager.GameListEntity result) {
                GameAideProtocolManager.GameListEntity gameListEntity = result;
                handleGameList(gameListEntity);
            }

            @Override
            public void onFail(Integer code, String message) {

            }

            void handleGameList(GameAideProtocolManager.GameListEntity gameListEntity) {
                if (isDestroyed()) {
                    return;
                }
                applyGameList(gameListEntity);
                if (hasGameData) {
                    refreshFlipperContent();
                }
            }

            @Override
            public void onNetworkError() {

            }
        });
    }


    private Runnable showFlipperTask = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed()) {
                return;
            }
            refreshFlipperContent();
        }
    };

    private void scheduleFlipperShow(int delay) {
        handler.removeCallbacks(showFlipperTask);
        handler.postDelayed(showFlipperTask, delay);
    }

    private void refreshFlipperContent() {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flipperLayout != null) {
                    flipperLayout.updateGameItems(gameList);
                    if (flipperLayout.getVisibility() != View.VISIBLE) {
                        showFlipper();
                    }
                }
            }
        });
    }

    public void setRobotVisibility(int visibility) {
        if (isDestroyed()) {
            return;
        }
        if (!hasGameData) {
            return;
        }
        if (robotLogo != null) {
            robotLogo.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE && flipperLayout != null) {
            flipperLayout.post(new Runnable() {
                @Override
                public void run() {
                    showFlipper();
                }
            });
        }
        if (visibility == View.GONE) {
            hideFlipper();
        }
    }


    public void setRobotTopBound(int height) {
        if (robotLayout != null) {
            robotLayout.setTopBound(height);
        }
    }

    public void setRobotBottomBound(int bottomHeight) {
        if (robotLayout != null) {
            robotLayout.setBottomBound(bottomHeight);
        }
    }

    private boolean canShowFlipper() {
        if (!hasGameData) {
            return false;
        }
        if (robotLogo == null) {
            return false;
        }
        if (robotLogo.getVisibility() != View.VISIBLE) {
            return false;
        }
        return true;
    }
}
