/*
 * Holds one room's PK match state in a lazily created singleton: the seats and reserve seats, a
 * 5x5 grid of cell positions, a 4x3 set of frame bounds, a score board, the highest message
 * sequence seen, and two cached function resources. It is also the socket message callback.
 * setRunning(true) registers it with PkGameSocketManager, and setRunning(false) finishes the
 * session and releases that manager. start connects only when the room id, ip and link list are
 * all non-empty. destroy stops running and clears state but keeps the instance, while release also
 * drops it so the next getInstance builds a fresh one.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk;

import android.graphics.Point;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FuncResourceManager;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.GiftComboInfo;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkPiece;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkTeamData;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkViewBounds;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PlayerViewData;
import com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkGameSocketManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkMessageCallback;
import com.zaltatro.android.kuqun.share.model.ShareContent;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PkManager implements PkMessageCallback {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile PkManager instance;
    private void registerListener() {
        PkGameSocketManager.getInstance().setListener(this);
    }
    private String tip;
    private long maxSeq;
    private long lastTipTime;
    private PkManager() {
    }
    public static PkManager getInstance() {
        if(instance == null) {
            synchronized (PkManager.class) {
                if(instance == null) {
                    instance = new PkManager();
                }
            }
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * Because the instance is dropped after destroy, fields that reset() leaves alone, such as
     * maxSeq and the cached resources, start over only through this path.
     */
    public static void release() {
        destroy();
        instance = null;
    }

    /**
     * setRunning(false) already releases the socket manager when an instance exists; the release
     * after the block also covers the case with no instance.
     */
    public static void destroy() {
        if (instance != null) {
            instance.setRunning(false);
            instance.tip = null;
            instance.reset();
        }
        PkGameSocketManager.release();
    }
    /**
     * finishSession is called only when a socket manager already exists, so stopping never creates
     * one just to close it.
     */
    private void unregisterListener() {
        if (PkGameSocketManager.hasInstance()) {
            PkGameSocketManager.getInstance().finishSession();
        }
        PkGameSocketManager.release();
    }
    private volatile boolean running;
    private volatile boolean enabled = true;
    private volatile boolean paused = false;
    public boolean isRunning() {
        return this.running;
    }
    public void setRunning(boolean running) {
        this.running = running;
        // enabled is kept as the opposite of running, so it is false for as long as a match runs.
        setEnabled(!running);
        if (running) {
            registerListener();
        } else {
            unregisterListener();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean isPaused() {return paused;}
    public void setPaused(boolean paused) {this.paused = paused;}

    // Shows at most one message per second.
    @Override
    public void showMessage(String message) {
        // A message arriving within 1000 ms of the last shown one is dropped, not deferred: shown
        // at t=0, dropped at t=800, shown at t=1001. lastTipTime starts at 0, so the first message
        // always shows.
        if (System.currentTimeMillis() - lastTipTime > 1000L) {
            lastTipTime = System.currentTimeMillis();
            ToastUtils.show(AppContext.getContext(), message);
        }
    }

    /**
     * Six slots, but countActiveSeats and hasActiveSecondarySeat look only at indices 0 to 2.
     */
    private PkTeamData[] seats = new PkTeamData[6];
    private PkTeamData[] reserveSeats = new PkTeamData[6];
    /**
     * Indices 1 to 3 in both dimensions form the inner 3x3 grid set by layoutCells; row 0, row 4,
     * column 0 and column 4 hold the side cells set by layoutSideCells.
     */
    private PlayerViewData[][] cells = new PlayerViewData[5][5];
    /**
     * First index is one of four sides, second is one of three positions along it; filled by
     * layoutFrames.
     */
    private PkViewBounds[][] frames = new PkViewBounds[4][3];
    /**
     * In this class both maps are only ever cleared, by clearCaches.
     */
    private Map<String, Point> seatPoints = Collections.synchronizedMap(new HashMap());
    private Map<String, Point> reservePoints = Collections.synchronizedMap(new HashMap());
    private PkPiece scoreBoard = new PkPiece();
    /**
     * Unlike reset(), which nulls every seat, this keeps existing seat objects and empties their
     * member and state, creating only the missing ones.
     */
    synchronized void resetSeats() {
        if (this.seats == null) {
            this.seats = new PkTeamData[6];
        }
        for (int i = 0; i < this.seats.length; i++) {
            if (this.seats[i] == null) {
                PkTeamData data = new PkTeamData();
                seats[i] = data;
            } else {
                // The same call removeMember uses to empty a seat.
                seats[i].updateMember(0, null);
                seats[i].setState(0);
            }

        }
    }
    public synchronized PkTeamData[] getSeats() {
        return seats;
    }
    /**
     * An out-of-range serial number is ignored without any signal to the caller.
     */
    synchronized void setSeat(int serialNumber, PkTeamData teamData) {
        if (serialNumber < 0 || serialNumber >= seats.length) {
            return;
        }
        seats[serialNumber] = teamData;
    }
    /**
     * Only the first seat holding the member is emptied; the result is true when a seat matched.
     */
    synchronized boolean removeMember(long memberId) {
        for (PkTeamData team : seats) {
            if ((team != null) && (team.getMember() != null) && (team.getMember().getMember_id() == memberId)) {
                team.updateMember(0, null);
                return true;
            }
        }
        return false;
    }
    /**
     * The seat is emptied only if it still holds this member, so a seat now taken by someone else
     * is left alone.
     */
    synchronized void clearSeatIfMatches(long memberId, int serialNumber) {
        PkTeamData team = seats[serialNumber];
        if ((team != null) && (team.getMember() != null) && (team.getMember().getMember_id() == memberId)) {
            team.updateMember(0, null);
        }
    }
    /**
     * Returns null outside 0 to 5; otherwise a missing seat is created on demand, so callers get
     * the same object on later calls.
     */
    public synchronized PkTeamData getOrCreateSeat(int serialNumber) {
        if (serialNumber < 0 || serialNumber >= seats.length) {
            return null;
        } else {
            if (seats[serialNumber] == null) {
                PkTeamData team = new PkTeamData();
                seats[serialNumber] = team;
            }
            return seats[serialNumber];
        }
    }
    public boolean hasMinSeats() {
        // True when at least two of the first three seats have a member.
        return countActiveSeats() >= 2;
    }
    int countActiveSeats() {
        int occupied = 0;
        for (int i = 0; i < 3; i++) {
            if (seats[i] != null && seats[i].hasMember())
                occupied++;
        }
        return occupied;
    }
    /**
     * Checks seats 1 and 2 only, ignoring seat 0.
     */
    boolean hasActiveSecondarySeat() {
        for (int i = 1; i < 3; i++) {
            if (seats[i] != null && seats[i].hasMember())
                return true;
        }
        return false;
    }
    public boolean containsMember(long memberId) {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && seats[i].isSameMember(memberId)) {
                return true;
            }
        }
        return false;
    }
    /**
     * The first seat holding the member decides: the result compares that seat's state with the
     * current group id, and a member with no seat gives false.
     */
    public boolean isOwnSeatMember(long memberId) {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && seats[i].isSameMember(memberId)) {
                return seats[i].getState() == GroupStatusManager.getInstance().getGroupId();
            }
        }
        return false;
    }
    private String roomId;
    String getRoomId() {
        // Never returns null, so callers can compare without a null check.
        return roomId == null ? "" : roomId;
    }
    String getTip() {
        return tip;
    }
    void start(String curRoomId, String ip, ArrayList<ShareContent> links) {
        // The room id is stored even when the other inputs are empty; reset() relies on this to
        // clear it via start(null, null, null) without connecting.
        roomId = curRoomId;
        if (!TextUtils.isEmpty(curRoomId) && !TextUtils.isEmpty(ip) && ListUtils.isNotEmpty(links)) {
            PkGameSocketManager.getInstance().connect(links, ip, false);
            // tip is cleared only when a connection is actually started.
            tip = null;
        }
    }

    public PkTeamData[] getReserveSeats() {
        return reserveSeats;
    }

    public PkTeamData findReserveByMember(long memberId) {
        for (PkTeamData seat : this.reserveSeats) {
            if ((seat != null) && (seat.isSameMember(memberId))) {
                return seat;
            }
        }
        return null;
    }
    /**
     * seatNo is matched against each reserve seat's rank, not its array index, and anything
     * outside 1 to 6 returns null at once.
     */
    public PkTeamData findReserveBySeatNo(int seatNo) {
        if ((seatNo < 1) || (seatNo > 6)) {
            return null;
        }
        for (PkTeamData seat : this.reserveSeats) {
            if ((seat != null) && (seat.getRank() == seatNo)) {
                return seat;
            }
        }
        return null;
    }
    // Type 2 maps edge positions to states 1-4, type 1 maps own group to 5 and others to 6.
    int computeSeatState(int fixedSeatNo, int cachedSeatNo, int source, int registrationType) {
        if (registrationType == 2) {
            // fixedSeatNo is tested before cachedSeatNo, so fixed 0 with cached 4 gives 1, not 2;
            // when neither value is 0 or 4, control falls through to 0.
            if (fixedSeatNo == 0) {
                return 1;
            }
            if (fixedSeatNo == 4) {
                return 3;
            }
            if (cachedSeatNo == 0) {
                return 4;
            }
            if (cachedSeatNo == 4) {
                return 2;
            }

        }
        else if (registrationType == 1) {

            if (source == GroupStatusManager.getInstance().getGroupId()) {
                return 5;
            }
            return 6;
        }

        // Any registration type other than 1 or 2 also gives 0.
        return 0;
    }
    public Point getSeatPoint(int seatNo) {
        // The point comes from the reserve seat found by rank, not from the seatPoints map, and
        // each call returns a new Point.
        PkTeamData seat = findReserveBySeatNo(seatNo);
        if (seat != null) {
            return new Point(seat.getPosX(), seat.getPosY());
        }
        return null;
    }

    /**
     * The four corner cells are set only here, since neither layout method touches them.
     */
    public void initCells() {
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                cells[x][y] = new PlayerViewData();
            }
        }
    }
    /**
     * The outer index x picks the row and drives Y, the inner index y drives X. Each step is
     * cellWidth + seatSize, and (cellWidth - peekSize) / 2 centres the item in its cell. With
     * cellWidth 100, seatSize 10, peekSize 60 and startX 0, column y=1 gets X = 110 + 20 = 130.
     */
    public void layoutCells(int cellWidth,int seatSize, int peekSize, int startX, int startY) {
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                // New objects replace the old ones, so references taken earlier from getCell do
                // not see the new layout.
                cells[x + 1][y + 1] = new PlayerViewData();
                cells[x + 1][y + 1].setViewTopX(y * (cellWidth + seatSize) + (cellWidth - peekSize) / 2 + startX);
                cells[x + 1][y + 1].setViewTopY(x * (cellWidth + seatSize) + (cellWidth - peekSize) / 2 + startY);
            }
        }

    }
    // Positions the cells on the four sides of the 3x3 grid, then the frames.
    public void layoutSideCells(int  cellWidth, int  maxSide, int  peek, int  seatSize, int[] playerSize) {
        // 15 dp spacing between the grid and the side cells.
        int order = SystemUtils.dip2px(15.0F);
        for (int x = 1; x <= 3; x++) {
            cells[x][0] = new PlayerViewData();
            // Left column X centres the grid plus a spacing, peek and player width on both sides.
            // With cellWidth 1000, maxSide 200, peek 20, spacing 45 and playerSize[0] 50: (1000 -
            // 600 - 230) / 2 = 85.
            cells[x][0].setViewTopX((cellWidth - (3 * maxSide) - ((order + peek + playerSize[0]) * 2)) / 2);
            cells[x][0].setViewTopY(seatSize + ((maxSide - playerSize[1]) / 2) + ((x - 1) * (maxSide + peek)));
            cells[4][x] = new PlayerViewData();
            // The bottom row reads the left column's values from the same pass, so the left column
            // must be set first in each iteration.
            cells[4][x].setViewTopX((cells[x][0].getViewTopX() + cells[x][0].getViewTopY() - seatSize + playerSize[0]) + order);
            cells[4][x].setViewTopY(seatSize + (3 * maxSide) + (peek * 2) + order);
            cells[x][4] = new PlayerViewData();
            // The right column mirrors the left: 1000 - 85 - 50 = 865 in the example above.
            cells[x][4].setViewTopX(cellWidth - cells[x][0].getViewTopX() - playerSize[0]);
            cells[x][4].setViewTopY(cells[x][0].getViewTopY());
            cells[0][x] = new PlayerViewData();
            // The top row shares the bottom row's X, so the two rows line up.
            cells[0][x].setViewTopX(cells[4][x].getViewTopX());
            cells[0][x].setViewTopY((seatSize - playerSize[0]) - order);
        }
        layoutFrames(cellWidth, maxSide, peek, seatSize);
    }

    /**
     * Called with cellWidth, maxSide, peek and seatSize as size, peekSize, prop and basePeek.
     * Sides 0 and 2 are horizontal lines (top equals bottom), sides 1 and 3 are vertical lines
     * (left equals right), each widened by a 50 dp gap.
     */
    private void layoutFrames(int size, int peekSize, int prop, int basePeek) {
        int gap = SystemUtils.dip2px(50.0F);
        for (int z = 0; z <= 2; z++) {
            this.frames[0][z] = new PkViewBounds();
            this.frames[0][z].setLeft(((size - (peekSize * 3) - (prop * 2)) / 2) - gap);
            this.frames[0][z].setTop((z * (prop + peekSize)) + basePeek + ((peekSize - gap) / 2));
            this.frames[0][z].setRight(this.frames[0][z].getLeft() + (peekSize * 3) + (prop * 2) + gap);
            this.frames[0][z].setBottom(this.frames[0][z].getTop());
            this.frames[1][z] = new PkViewBounds();
            this.frames[1][z].setLeft((this.frames[0][z].getLeft() + gap) + (z * (prop + peekSize)) + ((peekSize - gap) / 2));
            this.frames[1][z].setTop((basePeek + (peekSize * 3)) + (prop * 2));
            this.frames[1][z].setRight(this.frames[1][z].getLeft());
            this.frames[1][z].setBottom(basePeek - gap);
            this.frames[2][z] = new PkViewBounds();
            // Side 2 is side 0 with left and right swapped, and side 3 is side 1 with top and
            // bottom swapped, so the two pairs share lines but run in opposite directions.
            this.frames[2][z].setLeft(this.frames[0][z].getRight());
            this.frames[2][z].setTop(this.frames[0][z].getTop());
            this.frames[2][z].setRight(this.frames[0][z].getLeft());
            this.frames[2][z].setBottom(this.frames[0][z].getBottom());
            this.frames[3][z] = new PkViewBounds();
            this.frames[3][z].setLeft(this.frames[1][z].getLeft());
            this.frames[3][z].setTop(this.frames[1][z].getBottom());
            this.frames[3][z].setRight(this.frames[1][z].getRight());
            this.frames[3][z].setBottom(this.frames[1][z].getTop());
        }
    }

    public void setSeatPoint(int seatNo, Point point) {
        // Does nothing when no reserve seat has this rank or the point is null; it writes into the
        // reserve seat, not into the points maps.
        PkTeamData seat = findReserveBySeatNo(seatNo);
        if ((seat != null) && (point != null)) {
            seat.setPosX(point.x);
            seat.setPosY(point.y);
        }
    }
    /**
     * No bounds check: a cell never set by initCells or a layout method comes back null.
     */
    public PlayerViewData getCell(int area, int x) {
        return this.cells[area][x];
    }
    public PkViewBounds getFrame(int type, int round) {
        return this.frames[type][round];
    }

    public PkPiece getScoreBoard() {
        return this.scoreBoard;
    }
    boolean updateSeq(long seq) {
        // Only a strictly larger sequence is accepted, so repeated or older ones return false.
        // reset() leaves maxSeq unchanged.
        if (this.maxSeq < seq) {
            this.maxSeq = seq;
            return true;
        }
        return false;
    }
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    private GiftComboInfo pkConfig;
    /**
     * Cached once loaded. While the resource is still queued this returns null and tries again on
     * the next call.
     */
    public GiftComboInfo getPkConfig() {
        if (pkConfig == null) {
            if (!FuncResourceManager.getFileCheckTask().containsQueued(1, 1)) {
                pkConfig = FuncResourceManager.getFileCheckTask().loadResConfigById(1);
            }
        }
        return pkConfig;
    }

    private GiftComboInfo leaderBombRes;
    /**
     * The pk leader's bomb animation (function resource 2), cached once its frames are all there.
     * While the resource is still queued or incomplete this returns null and tries again on the
     * next call.
     */
    public GiftComboInfo getLeaderBombRes() {
        if (leaderBombRes == null) {
            if (!FuncResourceManager.getFileCheckTask().containsQueued(1, 2)) {
                leaderBombRes = FuncResourceManager.getFileCheckTask().loadResConfigById(2);
            }
        }
        return leaderBombRes;
    }

    /**
     * The bomb frames were missing or not ready: the cached config is dropped and the resources are
     * checked again, so a broken resource is downloaded anew.
     */
    public void checkLeaderBombRes() {
        leaderBombRes = null;
        FuncResourceManager.getFileCheckTask().fetchConfigAsync(false);
    }

    public void refreshRound() {
        KuqunUtils.refreshRound(1);
    }

    /**
     * Unlike destroy, this leaves running, enabled, tip, maxSeq and the cached resources
     * unchanged.
     */
    public void reset() {
        for (int i = 0; i < this.seats.length; i++) {
            this.seats[i] = null;
        }
        this.status = 0;
        setPaused(false);
        clearReserveSeats();
        start(null, null, null);
        clearCaches();
    }

    private void clearReserveSeats() {
        for (int i = 0; i < this.reserveSeats.length; i++) {
            this.reserveSeats[i] = null;
        }
    }
    private void clearCaches() {
        if (ListUtils.isNotEmpty(this.seatPoints)) {
            this.seatPoints.clear();
        }

        if (ListUtils.isNotEmpty(this.reservePoints)) {
            this.reservePoints.clear();
        }
        // The score board object is reset in place, so references from getScoreBoard stay valid.
        this.scoreBoard.reset();
    }

    public boolean isSpecialMode(int type) {
        // True for the two values computeSeatState gives for registration type 1.
        return ((type == 5) || (type == 6));
    }
    public boolean isInRange1To4(int seatNo) {
        // Matches the range computeSeatState gives for registration type 2.
        return ((seatNo >= 1) && (seatNo <= 4));
    }
    public boolean isOneOrThree(int mode) {
        return ((mode == 1) || (mode == 3));
    }
}
