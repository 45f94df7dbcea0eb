/*
 * Decides whether a group game can be shown by asking the group-info service and filtering its
 * reply, and polls the same service to learn when that game ends. finishGame sends the request
 * under the shared checkPending flag and startTime, and its success callback passes the parsed
 * entity to handleMonopolyInfo. handleMonopolyInfo either hands a GameCommonEntity to
 * gameHolder.onGameInfoReady or, for forced calls, reports failure. onGameOverCheck uses the same
 * flag and reports the in-PK result through updateCheckTimer. Socket command 302332 carries team
 * status changes, which trigger a game-over check, an exit or a match notification.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GameCommonEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.MonopolyInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.TeamStatusChangeSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.core.GamePkProcessor;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class MonopolyGameDelegate extends BaseGameEntityController {
    /**
     * Both finishGame and onGameOverCheck send their request to this address.
     */
    private static String groupInfoUrl = "https://service.example/game/sdk/group/info";

    public MonopolyGameDelegate(Activity activity, DelegateManager delegateManager, LiveRoomHost media, GameHost gameHolder) {
        super(activity, delegateManager, media, gameHolder);
    }

    @Override
    protected FAConstantKey getGameKeyA() {
        return null;
    }

    @Override
    protected FAConstantKey getGameKeyB() {
        return null;
    }

    @Override
    protected void finishGame(boolean force) {
        // With the common game switch off, no request is sent, but a forced call still reports
        // failure so the caller is not left waiting.
        if (!FAConstant.isSwitchOn(FAConstantKey.fx_common_game_enable)) {
            if (force) {
                gameHolder.onGameInfoFailed(dismissDialog());
            }
            return;
        }
        final long kugouId = LiveRoomInOneStaticCache.getKugouId2();
        // A request whose callback never arrived blocks new ones for at most 30 seconds. Example:
        // startTime 1000 and now 32001 give 31001 > 30000, so checkPending is cleared.
        if (System.currentTimeMillis() - startTime > 1000 * 30) {
            checkPending = false;
        }

        // A request goes out only for a positive id and only when none is in flight. Setting the
        // flag and the time before sending makes repeated calls in that window do nothing.
        if (kugouId > 0 && !checkPending) {
            checkPending = true;
            startTime = System.currentTimeMillis();
            ObjectCallback callback = new ObjectCallback() {
            // The callback is raw, so the entity class is named here for the parse.
            @Override
            public Class getObjectClass() {
                return MonopolyInfoEntity.class;
            }

                @Override
                public void onSuccess(BaseEntity result) {
                    handleEntity((MonopolyInfoEntity) result);
                }

                // kugouId is the value captured when the request was sent, so handleMonopolyInfo
                // can drop a reply that arrives after the room's id has changed.
                public void handleEntity(MonopolyInfoEntity result) {
                    handleMonopolyInfo(result, kugouId, force);
                }

                @Override
                public void onFail(Integer connectionCode, String exceptionMsg) {
                    // The flag is cleared before the activity check, so later calls can retry even
                    // after the activity is gone.
                    checkPending = false;
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (force) {
                        gameHolder.onGameInfoFailed(dismissDialog());
                    }
                }

                @Override
                public void onNetworkError() {
                    // Network errors go through onFail with a fixed code, so they share its flag
                    // reset and its forced-failure report.
                    this.onFail(600001, "当前没有网络,请检查网络设置");
                }
            };

            // A forced call resets gameId, so the request is sent with gid 0.
            if (force) {
                gameId = 0;
            }
            HttpClientFactory.create()
                    .url(groupInfoUrl)
                    .configKey(HttpRequestType.GAME_GROUP_INFO)
                    .param("starKugouId", kugouId)
                    .param("gid", gameId)
                    .build()
                    .execute(callback);
        }
    }

    /**
     * A reply is accepted only while the activity is alive, the id still equals the one sent, and
     * the reply's gameId equals dismissDialog(). Every other case falls through to clear
     * checkPending without notifying gameHolder.
     */
    public void handleMonopolyInfo(MonopolyInfoEntity result, long kugouId, boolean force) {
        if (!isActivityFinished()) {
            if (kugouId == LiveRoomInOneStaticCache.getKugouId2()) {
                if (result != null && result.gameId == dismissDialog()) {
                    // deny starts as "not in PK". It is then OR'ed with each further rejection:
                    // the game is unavailable, the super video entrance is shown, or the game is
                    // not supported.
                    boolean deny = true;
                    if (result != null) {
                        deny = !result.isInPK();
                    }
                    deny = !checkGameAvailable(result.gameId, !deny) || deny;
                    deny = deny || LiveRoomInOneStaticCache.isSuperVideoEntranceShown();
                    deny = deny || !isGameSupported(result.gameId);
                    GameCommonEntity currentGame = LiveRoomInOneStaticCache.getGameCommonEntity();
                    // On a non-forced refresh, a reply for the gid already shown is denied when
                    // the stored entity is in PK with the same teamId. Example: stored teamId 7
                    // and reply teamId 7 give deny, so the same game is not reported twice.
                    if (!force) {
                        if (currentGame != null && currentGame.gid == result.gameId) {
                            if (currentGame._magicValue instanceof MonopolyInfoEntity) {
                                boolean same = ((MonopolyInfoEntity) currentGame._magicValue).isInPK() && (((MonopolyInfoEntity) currentGame._magicValue).teamId == result.teamId);
                                AppLog.debug("GameCenterDelegate", "==========same game: " + result.teamId);
                                deny = deny || same;
                            }
                        }
                    }
                    deny = deny || !(result != null && result.gameId == dismissDialog());
                    if (deny) {
                        // Only forced calls report a denial; a background refresh rejects
                        // silently.
                        if (force) {
                            gameHolder.onGameInfoFailed(dismissDialog());
                        }
                        checkPending = false;
                        return;
                    }

                    startTime = System.currentTimeMillis();
                    // 开启
                    if (force || currentEntity == null) {
                        currentEntity = new GameCommonEntity();
                        currentEntity.gid = result.gameId;
                        currentEntity.id = result.storyId;
                    }
                    currentEntity._magicValue = result;
                    // checkPending is left set on this path, so further finishGame calls are
                    // ignored until the 30-second expiry.
                    gameHolder.onGameInfoReady(currentEntity, force);
                    return;
                }
            }
        }
        checkPending = false;
    }

    @Override
    protected void onGameOverCheck() {
        if (!FAConstant.isSwitchOn(FAConstantKey.fx_common_game_enable)) {
            return;
        }
        if (!checkGameAvailable(dismissDialog(), false)) {
            return;
        }
        // Unlike finishGame, this path has no 30-second expiry. A set flag makes it return until
        // some callback or finishGame clears it.
        final boolean pendingGameFinished = checkPending;
        final long kugouId = LiveRoomInOneStaticCache.getKugouId2();
        if (kugouId <= 0 || pendingGameFinished) {
            return;
        }
        checkPending = true;
        ObjectCallback callback = new ObjectCallback() {
            // The callback is raw, so the entity class is named here for the parse.
            @Override
            public Class getObjectClass() {
                return MonopolyInfoEntity.class;
            }

            @Override
            public void onSuccess(BaseEntity result) {
                handleEntity((MonopolyInfoEntity) result);
            }

            public void handleEntity(MonopolyInfoEntity result) {
                // The flag is cleared first in every callback, before any early return.
                checkPending = false;
                if (isActivityFinished()) {
                    return;
                }
                if (kugouId == (LiveRoomInOneStaticCache.getKugouId2())) {
                    // The result counts as in PK only when the reply says so and its gameId
                    // matches dismissDialog(); a null reply counts as not in PK.
                    boolean inPK = result != null && result.isInPK() && result.gameId == dismissDialog();
                    updateCheckTimer(inPK);
                }
            }

            @Override
            public void onFail(Integer connectionCode, String exceptionMsg) {
                checkPending = false;
                if (isActivityUnavailable()) {
                    return;
                }
                // A failed request is reported to the timer as not in PK.
                updateCheckTimer(false);
            }

            @Override
            public void onNetworkError() {
                checkPending = false;
                if (isActivityUnavailable())
                    return;
                updateCheckTimer(false);
            }
        };

        HttpClientFactory.create()
                .url(groupInfoUrl)
                .configKey(HttpRequestType.GAME_GROUP_INFO)
                .param("starKugouId", kugouId)
                .param("gid", dismissDialog())
                .build()
                .execute(callback);
    }

    @Override
    protected void onGameLoad(GameCommonEntity entity) {
    }

    @Override
    protected void onGameExit() {
    }

    /**
     * Returns 0. Every game-id comparison in this class, and the gid sent by onGameOverCheck, use
     * this value.
     */
    public long dismissDialog() {
        return 0;
    }

    @Override
    protected void onSocketMessage(SocketMessage message) {
        if (message == null)
            return;
        // Only command 302332 is handled; every other command is ignored.
        if (message.cmd == 302332) {
            handleTeamStatusChange(message.data);
        }
    }

    private void handleTeamStatusChange(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        TeamStatusChangeSocketEntity entity = gson.fromJson(data, new TypeToken<TeamStatusChangeSocketEntity>() {
        }.getType());
        // Nothing happens when the payload parses to null, has no content, or is for a gid other
        // than dismissDialog().
        if (entity == null || entity.content == null || entity.content.gid != dismissDialog()) {
            return;
        }
        // BUILD posts a game-over check. CANCEL stops the game-over timer before exiting.
        // MATCH_SUCCESS forwards the gid to GamePkProcessor. Any other actionId is ignored.
        if ("BUILD".equals(entity.content.actionId)) {
            postCheckGameOver(0);
        } else if ("CANCEL".equals(entity.content.actionId)) {
            setGameOverTimer(false);
            exitGame();
        } else if ("MATCH_SUCCESS".equals(entity.content.actionId)) {
            GamePkProcessor.onMatchSuccess(entity.content.gid);
        }
    }
}
