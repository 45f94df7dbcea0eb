/*
 * Runs the PK matching flow for a group chat against the server and keeps the shared PkManager
 * seat table in step with it. Each user action runs one blocking request on the io scheduler. On
 * success it may update PkManager or send a socket message, and it then hands the result to the
 * PkMemberListener on the main thread. Every subscription is handed to the singleton
 * SubscriptionManager. Incoming message-center entries are parsed to fill or clear seats, start
 * the game and post EventBus events. Seats 0 to 2 hold the local group and seats 3 to 5 the
 * opposing one.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk;

import android.graphics.Point;
import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkTeamData;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkErrorEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkScoreEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkGameSocketManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkAddScoreRequest;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkApplyRequest;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkJoinRequest;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkOffseatRequest;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkPrepareRequest;
import com.zaltatro.android.kuqun.share.model.ShareContent;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * pk控制器
 */
public class PkController {

    /**
     * Receives every request result on the main thread. Each callback null-checks it, so with a
     * null listener the results are simply dropped.
     */
    private PkMemberListener listener;
    /**
     * Shared singleton; every subscription created here is added to it rather than held by this
     * controller.
     */
    private SubscriptionManager subscriptions;

    PkController(PkMemberListener listener) {
        this.listener = listener;
        subscriptions = SubscriptionManager.getInstance();
    }

    /**
     * Sends the ready or unready state through PkPrepareRequest. With forSync it sends PkManager's
     * current tip instead of an empty one and suppresses the listener callback.
     */
    void startMatch(final boolean ready, final boolean forSync) {
        // Group id, tip and seat flag are read on the calling thread before the request is
        // scheduled, so the request uses the values current at call time.
        final int groupId = GroupStatusManager.getInstance().getGroupId();
        final String tip = forSync ? PkManager.getInstance().getTip() : "";
        // Only chooses which of the two stat labels is reported when a ready request succeeds.
        final boolean hasIndex = PkManager.getInstance().hasActiveSecondarySeat();
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, EmotionResult>() {
                    @Override
                    public EmotionResult call(Object o) {
                        PkPrepareRequest request = new PkPrepareRequest();
                        EmotionResult result = request.prepare(groupId, ready, tip);
                        // The result may be null; the stat event is sent only for a ready request
                        // that the server accepted with status 1.
                        if (ready && result != null && result.status == 1) {
                            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent14054)
                                    .setStringVar1(hasIndex ? "匹配阶段-有人上位" : "匹配阶段-无人上位"));
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmotionResult>() {
                    @Override
                    public void call(EmotionResult result) {
                        // A sync call discards the result here, so only user-initiated ready
                        // changes reach the listener.
                        if (listener != null && !forSync) {
                            listener.onMemberReadyChanged(result, ready);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Sends an apply request with play mapped to 1 or 0 and reports the result through
     * onMemberUnready. Unlike startMatch, the group id is read on the io thread.
     */
    void loadPkStatus(final boolean play) {
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, EmotionResult>() {
                    @Override
                    public EmotionResult call(Object o) {
                        PkApplyRequest request = new PkApplyRequest();
                        return request.apply(GroupStatusManager.getInstance().getGroupId(), play ? 1 : 0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmotionResult>() {
                    @Override
                    public void call(EmotionResult result) {
                        if (listener != null) {
                            listener.onMemberUnready(result, play);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    void takeSeat(int pos) {
        // Copied into a final local so both anonymous callbacks can use it.
        final int position = pos;
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, EmotionResult>() {
                    @Override
                    public EmotionResult call(Object o) {
                        PkJoinRequest request = new PkJoinRequest();
                        EmotionResult result = request.join(GroupStatusManager.getInstance().getGroupId(), position);
                        // On status 1 the current user is written into PkManager at the requested
                        // seat from the io thread. This happens before the listener runs, so the
                        // seat table is already updated when onMemberIndexChanged fires.
                        if (result != null && result.status == 1) {
                            PkTeamData team = new PkTeamData();
                            team.updateMember(UserInfoHelper.getUserId(), KuQunMemberHelper.getMember(UserInfoHelper.getUserId()));
                            // The group id is passed as the state, matching how onPkMessage fills
                            // seats from server pushes.
                            team.setState(GroupStatusManager.getInstance().getGroupId());
                            PkManager.getInstance().setSeat(position, team);
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmotionResult>() {
                    @Override
                    public void call(EmotionResult result) {
                        if (listener != null) {
                            listener.onMemberIndexChanged(result, position);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    void leaveSeat(final int seat, final long memberId) {
        // Captured at call time, like startMatch, so a later group change does not alter which
        // group the off-seat request targets.
        final int group_id = GroupStatusManager.getInstance().getGroupId();
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, EmotionResult>() {
                    @Override
                    public EmotionResult call(Object o) {
                        PkOffseatRequest request = new PkOffseatRequest();
                        EmotionResult result = request.offseat(group_id, seat);
                        if (result != null && result.status == 1) {
                            // Both member id and seat are handed over, so the local seat is
                            // cleared through the same call that the server push for result codes
                            // 2 and 3 uses.
                            PkManager.getInstance().clearSeatIfMatches(memberId, seat);
                            // The voluntary-exit stat is sent only when the removed member is the
                            // current user, not when someone else is taken off a seat.
                            if (memberId == UserInfoHelper.getUserId()) {
                                BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent14055)
                                        .setStringVar1("匹配阶段-主动退出"));
                            }
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmotionResult>() {
                    @Override
                    public void call(EmotionResult result) {
                        if (listener != null) {
                            listener.onMemberRemoved(result, seat);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Submits an add-score request with the group id, PkManager's room id and the user info JSON.
     * Point, type, target and queue position are not sent in that request; they go out only in the
     * socket message.
     */
    void sendPosition(final Point point, final int type, final long targetId, final long queuePosition) {
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, PkAddScoreRequest.AddScoreResult>() {
                    @Override
                    public PkAddScoreRequest.AddScoreResult call(Object o) {
                        PkAddScoreRequest request = new PkAddScoreRequest();
                        PkAddScoreRequest.AddScoreResult result = request.addScore(
                                GroupStatusManager.getInstance().getGroupId(),
                                PkManager.getInstance().getRoomId(),
                                GroupStatusManager.getInstance().getUserInfoJsonString());
                        // The socket message is sent only after the request returns status 1; on
                        // any other status only the listener sees the result.
                        if (result.status == 1) {
                            PkGameSocketManager.getInstance().sendBombType2(UserInfoHelper.getUserId(), point, type, targetId, queuePosition);
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PkAddScoreRequest.AddScoreResult>() {
                    @Override
                    public void call(PkAddScoreRequest.AddScoreResult result) {
                        if (listener != null) {
                            listener.onResultChanged(result);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Parses a pushed PK message and updates shared seat state. Entries are ignored when no user
     * is logged in or the payload is empty, and unknown msgtype values fall through untouched.
     */
    void onPkMessage(MsgEntity msg) {
        if (!UserInfoHelper.isLoggedIn()) {
            return;
        }
        if (TextUtils.isEmpty(msg.message)) {
            return;
        }

        // Only event 2 is handled here; any other event value in a type 174 message is ignored.
        if (msg.msgtype == 174) { //匹配阶段, 上位结果
            try {
                final JSONObject object = new JSONObject(msg.message);
                int groupId = object.optInt("groupid");
                final int type = object.optInt("event");
                if (type == 2) {
                    int result = object.optInt("event_val"); //1,用户进入成功
                    int seat = object.optInt("seat_num"); //座位的位置
                    //如果为对方房间的座位，则顺延
                    if (groupId != GroupStatusManager.getInstance().getGroupId()) {
                        // For example, seat_num 1 pushed for the other group's room is stored as
                        // local seat 4.
                        seat = seat + 3;
                    }
                    long memberId = object.optLong("userid"); //上位的memberId
                    // The event carries event_val as its code. The seat and the member id are then
                    // stored in its points and time fields for subscribers.
                    PkScoreEvent event = new PkScoreEvent(result);
                    if (result == 1) { //如果是成功
                        // When the member is not known locally, a bare member holding only the id
                        // fills the seat.
                        KuQunMember user = KuQunMemberHelper.getMember(memberId);
                        if (user == null) {
                            user = new KuQunMember(memberId);
                        }
                        PkTeamData data = new PkTeamData();
                        data.updateMember(memberId, user);
                        data.setState(groupId);
                        PkManager.getInstance().setSeat(seat, data);
                    } else if (result == 2 || result == 3) { //清除该座
                        // Result codes other than 1, 2 and 3 change no seat, but the event is
                        // still posted below.
                        PkManager.getInstance().clearSeatIfMatches(memberId, seat);
                    }
                    event.setPoints(seat);
                    event.setTime(memberId);
                    EventBus.getDefault().post(event);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.msgtype == 196) { //匹配开始和结束
            try {
                final JSONObject object = new JSONObject(msg.message);
                // Only type 1 pushes for the current group's room are processed; the others return
                // before any event is posted.
                int type = object.optInt("type");
                if (type != 1) {
                    return;
                }
                int roomId = object.optInt("roomid");
                int status = object.optInt("status");
                if (roomId != GroupStatusManager.getInstance().getGroupId()) {
                    return;
                }
                switch (status) {
                    case 1: //主播占0号座位
                        // The seat is keyed by the anchor id even when the local admin member is
                        // found, so seat 0's id always comes from GroupStatusManager.
                        KuQunMember member = KuQunMemberHelper.findAdminMember();
                        if (member == null) {
                            long memberId = GroupStatusManager.getInstance().getAnchorId();
                            member = new KuQunMember(memberId);
                        }
                        PkTeamData team = new PkTeamData();
                        team.updateMember(GroupStatusManager.getInstance().getAnchorId(), member);
                        team.setState(roomId);
                        PkManager.getInstance().setSeat(0, team);
                        break;
                    case 2: //游戏结束, 清空座位
                        // The "anchor ended the game" stat is sent only for a non-host user who
                        // currently occupies a seat, and it is sent before the seats are reset.
                        if (!KuQunGroupMembersManager.getInstance().isHost()) {
                            if (PkManager.getInstance().containsMember(UserInfoHelper.getUserId())) {
                                BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent14055)
                                        .setStringVar1("匹配阶段-主播结束游戏"));
                            }
                        }
                        PkManager.getInstance().resetSeats();
                        break;
                }
                // Reached for every status, including 1, 2 and unlisted values, passing errcode
                // and error as found in the payload.
                PkErrorEvent.postError(status, object.optInt("errcode"), object.optString("error"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.msgtype == 197) { //正式开始游戏
            try {
                JSONObject object = new JSONObject(msg.message);
                // The game is started only when gameid is non-empty and at least one server is
                // listed. Each server string is wrapped in a ShareContent in list order.
                String gameId = object.optString("gameid");
                if (!TextUtils.isEmpty(gameId)) {
                    String connectId = object.optString("socket_game_id");
                    JSONArray servers = object.optJSONArray("servers");
                    if (servers != null && servers.length() > 0) {
                        ArrayList<ShareContent> list = new ArrayList<>();
                        for (int i = 0; i < servers.length(); i++) {
                            String server = servers.optString(i);
                            ShareContent content = new ShareContent(server);
                            list.add(content);
                        }
                        PkManager.getInstance().start(gameId, connectId, list);
                    }
                }

                // Teams are read even when the game was not started above, so seats can update
                // without a new game.
                JSONArray teams = object.optJSONArray("teams");
                if (teams == null || teams.length() <= 0) {
                    return;
                }
                // At least two indices are visited. With a one-element teams array, index 1 yields
                // null from optJSONObject and is skipped by the check below.
                final int groupCount = Math.max(2, teams.length());
                for (int i = 0; i < groupCount; i++) {
                    //房间
                    JSONObject room = teams.optJSONObject(i);
                    if (room == null) {
                        continue;
                    }
                    int roomId = room.optInt("roomid");
                    int leader = room.optInt("leader");
                    // Decides whether this room's seats are shifted by 3 into the opposing half.
                    boolean isMineRoom = roomId == GroupStatusManager.getInstance().getGroupId();
                    //获取人员数据
                    JSONArray users = room.optJSONArray("players");
                    if (users == null || users.length() <= 0) {
                        continue;
                    }

                    // At most three players per room are read; any extras in the array are
                    // ignored.
                    final int playerCounts = Math.min(3, users.length());
                    for (int j = 0; j < playerCounts; j++) {
                        //一个人
                        JSONObject user = users.optJSONObject(j);
                        if (user == null) {
                            continue;
                        }
                        long userId = user.optLong("memberid");
                        KuQunMember kuQunMember = new KuQunMember(userId);
                        String nickname = user.optString("name");
                        String img = user.optString("img");
                        int gender = user.optInt("sex");
                        kuQunMember.setImg(img);
                        kuQunMember.setNick_name(nickname);
                        kuQunMember.setGender(gender);
                        // The x and y values feed both update and computeSeatState below.
                        int points = user.optInt("x");
                        int poing = user.optInt("y");
                        // Team 1 marks the room leader and 2 everyone else. With leader 100, user
                        // 100 gets team 1 and user 200 gets team 2.
                        int team = (userId == leader) ? 1 : 2;
                        int idx = user.optInt("seat");
                        // Seat numbers outside 0 to 2 are dropped before the offset, so stored
                        // indices stay within 0 to 5.
                        if (idx < 0 || idx >= 3) {
                            continue;
                        }
                        if (!isMineRoom) {
                            idx = idx + 3;
                        }
                        PkTeamData team2 = PkManager.getInstance().getOrCreateSeat(idx);
                        // The seat object returned by getOrCreateSeat is kept only when it already
                        // holds this same member. Otherwise a fresh one is built from the pushed
                        // profile.
                        if (team2 == null || team2.getMember() == null || team2.getMember().getMember_id() != userId) {
                            team2 = new PkTeamData();
                            team2.updateMember(userId, kuQunMember);
                        }
                        // Room id, coordinates, a zero and the state computed by PkManager are
                        // written on every pass, whether the seat object is reused or new.
                        team2.update(roomId, points, poing, 0, PkManager.getInstance().computeSeatState(points, poing, roomId, team));
                        PkManager.getInstance().setSeat(idx, team2);
                    }
                }
                // Posted once after all teams are applied. It is not posted when teams is missing
                // or empty, or when parsing throws.
                EventBus.getDefault().post(new PkScoreEvent(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
