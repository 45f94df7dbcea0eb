package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkViewListener;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkPiece;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkTeamData;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkViewBounds;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PlayerViewData;
import com.zaltatro.common.utils.SystemUtils;

/**
 * The PK board while a match plays (KuqunPKView makes it on the first setPlaying(true)): the
 * leader's countdown bar on top, the board below it, where the four playing seats (seat numbers
 * 1-4, the reserve seats of PkManager by rank) stand on the cells PkManager lays out around the
 * 3x3 grid and the score piece on the grid, a line for the round and settlement messages, and the
 * result with the rematch controls at the end. Seat, result and rematch clicks go to the PK view,
 * which owns those actions.
 */
public class KuqunPKPlayingView extends LinearLayout {

    private static final int[] SEAT_IDS = {KuqunResources.IdRes.pkPlayingSeat1, KuqunResources.IdRes.pkPlayingSeat2,
            KuqunResources.IdRes.pkPlayingSeat3, KuqunResources.IdRes.pkPlayingSeat4};

    private final KuqunPKLeaderProgressView leaderView;
    private final BoardView boardView;
    private final FrameLayout boardLayout;
    private final ImageView[] seatViews = new ImageView[4];
    private final TextView messageView;
    private final KuqunPKResultView resultView;
    private final LinearLayout controlsView;
    private final TextView rematchView;
    private final TextView resultActionView;

    private boolean playing;
    private int playerSize;

    public KuqunPKPlayingView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        leaderView = new KuqunPKLeaderProgressView(context);
        addView(leaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        boardLayout = new FrameLayout(context);
        boardView = new BoardView(context);
        boardLayout.addView(boardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < seatViews.length; i++) {
            ImageView seat = new ImageView(context);
            seat.setId(SEAT_IDS[i]);
            // KuqunPKView reads the seat number (1-4) from the tag.
            seat.setTag(i + 1);
            seat.setImageResource(KuqunResources.DrawableRes.pkEmptySeat);
            seat.setVisibility(GONE);
            seatViews[i] = seat;
            boardLayout.addView(seat, new FrameLayout.LayoutParams(0, 0));
        }
        addView(boardLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);
        addView(messageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        resultView = new KuqunPKResultView(context);
        resultView.setVisibility(GONE);
        addView(resultView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        controlsView = new LinearLayout(context);
        controlsView.setGravity(Gravity.CENTER);
        rematchView = createControl(context, KuqunResources.IdRes.pkRematchText, "再来一局");
        resultActionView = createControl(context, KuqunResources.IdRes.pkResultAction, "结束PK");
        controlsView.addView(rematchView);
        controlsView.addView(resultActionView);
        controlsView.setVisibility(GONE);
        addView(controlsView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView createControl(Context context, int id, String text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int padding = SystemUtils.dip2px(10.0F);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    /** The PK view takes the seat, result and rematch clicks; listener gets the leader's clicks. */
    public void bind(KuqunPKView pkView, PkViewListener listener) {
        leaderView.setListener(listener);
        resultView.setRetryListener(listener);
        resultView.setButtonClickListener(pkView);
        rematchView.setOnClickListener(pkView);
        resultActionView.setOnClickListener(pkView);
        for (ImageView seat : seatViews) {
            seat.setOnClickListener(pkView);
        }
    }

    /** Shows the board with the seats as PkManager holds them now. */
    public void show() {
        resultView.setVisibility(GONE);
        boardLayout.setVisibility(VISIBLE);
        refreshSeats();
    }

    /** The match starts: the board plays and its seats take clicks. */
    public void start() {
        show();
        setPlaying(true);
        setPlayingEnabled(true);
        setControlsVisible(false);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (!playing) {
            leaderView.cancelCallbacks();
        }
        boardView.invalidate();
    }

    /** Whether the playing seats take clicks (not while matching or after the result). */
    public void setPlayingEnabled(boolean enabled) {
        for (ImageView seat : seatViews) {
            seat.setEnabled(enabled);
        }
    }

    /** The match state the leader's bar shows (its danger colour and bomb depend on it). */
    public void setState(int state) {
        leaderView.setPkStatus(state);
    }

    public void setControlsVisible(boolean visible) {
        controlsView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The team at seat number teamIndex moved to the cell point (column x, row y). */
    public void updatePoint(int teamIndex, Point point) {
        if (teamIndex < 1 || teamIndex > seatViews.length || point == null) {
            return;
        }
        placeSeat(seatViews[teamIndex - 1], point.x, point.y);
    }

    /**
     * A settlement: result (eventType) and score (playIndex) of the player named userId at the cell
     * point, at time; the score piece moves to the point and the message line tells the score.
     */
    public void updatePosition(int eventType, int playIndex, Point point, long time, String userId) {
        if (point != null) {
            PkPiece piece = PkManager.getInstance().getScoreBoard();
            piece.setPosX(point.x);
            piece.setPosY(point.y);
            boardView.invalidate();
        }
        messageView.setText((TextUtils.isEmpty(userId) ? "" : userId + " ") + "+" + playIndex);
    }

    /** The round's message: its label and round number (stepCount steps from timeStamp on). */
    public void updateMessage(int eventType, int position, long timeStamp, String message) {
        String label = TextUtils.isEmpty(message) ? "" : message;
        messageView.setText(position > 0 ? "第" + position + "回合 " + label : label);
    }

    /** The time left of the round, in ms. */
    public void updateCountdown(long countDown) {
        leaderView.setCountdown(countDown);
    }

    /** The match ended: the result of both teams replaces the board, with the rematch controls. */
    public void showResult(boolean hasWinner) {
        setPlaying(false);
        setPlayingEnabled(false);
        boardLayout.setVisibility(GONE);
        resultView.setVisibility(VISIBLE);
        resultView.showResult(hasWinner);
        setControlsVisible(true);
    }

    /** The playing seats show the members of PkManager's reserve seats with ranks 1-4, on their cells. */
    private void refreshSeats() {
        for (int i = 0; i < seatViews.length; i++) {
            PkTeamData seat = PkManager.getInstance().findReserveBySeatNo(i + 1);
            ImageView view = seatViews[i];
            if (seat == null || seat.getMember() == null) {
                view.setVisibility(GONE);
                continue;
            }
            KuqunUtils.loadRoundImage(view, seat.getMember().getImg(), KuqunResources.DrawableRes.pkEmptySeat,
                    playerSize > 0 ? playerSize / 2 : SystemUtils.dip2px(20.0F));
            placeSeat(view, seat.getPosX(), seat.getPosY());
        }
    }

    private void placeSeat(ImageView view, int x, int y) {
        if (playerSize <= 0 || x < 0 || x > 4 || y < 0 || y > 4) {
            return;
        }
        PlayerViewData cell = PkManager.getInstance().getCell(y, x);
        if (cell == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = playerSize;
        params.height = playerSize;
        params.leftMargin = cell.getViewTopX();
        params.topMargin = cell.getViewTopY();
        view.setLayoutParams(params);
        view.setVisibility(VISIBLE);
    }

    /**
     * Lays PkManager's cells out for the board width: five cell rows, a 3x3 grid in the middle and
     * one lane of cells on each side.
     */
    private void layoutBoard(int width) {
        int cell = width / 6;
        int gap = cell / 4;
        int top = cell;
        playerSize = cell * 2 / 3;
        PkManager manager = PkManager.getInstance();
        manager.initCells();
        manager.layoutCells(cell, gap, playerSize, (width - cell * 3 - gap * 2) / 2, top);
        manager.layoutSideCells(width, cell, gap, top, new int[]{playerSize, playerSize});
        ViewGroup.LayoutParams params = boardLayout.getLayoutParams();
        params.height = top * 2 + cell * 3 + gap * 2;
        boardLayout.setLayoutParams(params);
        refreshSeats();
    }

    /** Draws the lanes (PkManager's frames) and the score piece on the grid. */
    private class BoardView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int laidWidth;

        BoardView(Context context) {
            super(context);
            linePaint.setColor(0x33ffffff);
            linePaint.setStrokeWidth(SystemUtils.dip2px(2.0F));
            piecePaint.setColor(0xffffb92d);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w > 0 && w != laidWidth) {
                laidWidth = w;
                post(new Runnable() {
                    @Override
                    public void run() {
                        layoutBoard(laidWidth);
                    }
                });
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (playerSize <= 0) {
                return;
            }
            PkManager manager = PkManager.getInstance();
            for (int type = 0; type < 4; type++) {
                for (int round = 0; round < 3; round++) {
                    PkViewBounds frame = manager.getFrame(type, round);
                    if (frame != null) {
                        canvas.drawLine(frame.getLeft(), frame.getTop(), frame.getRight(), frame.getBottom(), linePaint);
                    }
                }
            }
            PkPiece piece = manager.getScoreBoard();
            if (playing && piece.isValid()) {
                Point position = piece.getPosition();
                PlayerViewData cell = manager.getCell(position.y, position.x);
                if (cell != null) {
                    float radius = playerSize / 2f;
                    canvas.drawCircle(cell.getViewTopX() + radius, cell.getViewTopY() + radius, radius, piecePaint);
                }
            }
        }
    }
}
