/*
 * Collects a pattern in a custom view and confirms it with a second drawing before saving.
 * PatternView turns each drag into a string of point indices 0 to 8 in touch order and hands it,
 * with its point count, to onPatternDrawn on release. onPatternDrawn rejects patterns of fewer
 * than four points and keeps the first valid one in firstPattern. On an equal second drawing, it
 * stores the hash under the login time as key, marks the key used and finishes.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mystarbeans.util.GestureCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the gesture password of this login: the user draws a pattern over 3x3 points (at least
 * four), then draws it again; when both match, its hash is stored in GestureCache under the
 * login-time key and the key is marked used, which turns the gesture password on.
 */
@PageInfoAnnotation(id = 121086819)
public class GestureActivity extends BaseUIActivity {
    private static final int MIN_POINTS = 4;

    private TextView hintView;
    /**
     * Null until a first valid pattern is drawn, and reset to null on a mismatch, so the next
     * drawing counts as a first one again.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setTitle("设置手势密码");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        hintView = new TextView(this);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText("请绘制手势密码");
        root.addView(hintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PatternView patternView = new PatternView(this);
        root.addView(patternView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void onPatternDrawn(String pattern, int count) {
        if (count < MIN_POINTS) {
            hintView.setText("至少连接" + MIN_POINTS + "个点，请重新绘制");
            return;
        }
        if (firstPattern == null) {
            firstPattern = pattern;
            hintView.setText("请再次绘制手势密码");
            return;
        }
        // Each point appears at most once, so equal strings mean the same points in the same
        // order; "0367" and "0376" differ.
        if (!firstPattern.equals(pattern)) {
            firstPattern = null;
            hintView.setText("两次绘制不一致，请重新绘制");
            return;
        }
        // The key comes from SessionState.getLoginTime, so the stored hash is filed under this
        // login's key.
        String key = String.valueOf(SessionState.getLoginTime());
        GestureCache.getInstance().putStringValue(this, key, HashUtils.hash(pattern));
        GestureCache.getInstance().addUsedKey(this, key);
        finish();
    }

    /** 3x3 points; a drag joins the points it passes, in order, and reports them on release. */
    private class PatternView extends View {
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Indices of touched points in touch order; index i sits in row i / 3, column i % 3.
         */
        private final List<Integer> selected = new ArrayList<>();

        PatternView(Context context) {
            super(context);
            dotPaint.setColor(Color.GRAY);
            linePaint.setColor(Color.parseColor("#FF00CC99"));
            linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 4);
        }

        private float cellSize() {
            // Cells are square and sized by the shorter side: in a 900x1200 view, each cell is 300
            // px.
            return Math.min(getWidth(), getHeight()) / 3f;
        }

        private float centerX(int index) {
            // Centers the 3x3 grid in the view: in that 900x1200 view, point 4 lies at x = 0 + 300
            // * 1.5 = 450 and y = (1200 - 900) / 2 + 450 = 600.
            return (getWidth() - cellSize() * 3) / 2 + cellSize() * (index % 3 + 0.5f);
        }

        private float centerY(int index) {
            return (getHeight() - cellSize() * 3) / 2 + cellSize() * (index / 3 + 0.5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Dots are drawn with a sixth of a cell as radius (50 px for 300 px cells), while hit
            // accepts touches within a third (100 px).
            float radius = cellSize() / 6;
            for (int i = 0; i < 9; i++) {
                dotPaint.setColor(selected.contains(i) ? linePaint.getColor() : Color.GRAY);
                canvas.drawCircle(centerX(i), centerY(i), radius, dotPaint);
            }
            for (int i = 1; i < selected.size(); i++) {
                int from = selected.get(i - 1);
                int to = selected.get(i);
                canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new touch starts a fresh pattern.
                    selected.clear();
                    hit(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    hit(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_UP:
                    // Digits are joined with no separators, which stays unambiguous because every
                    // index is a single digit.
                    StringBuilder pattern = new StringBuilder();
                    for (int index : selected) {
                        pattern.append(index);
                    }
                    int count = selected.size();
                    // Cleared and redrawn before reporting, so the drawn path disappears whatever
                    // onPatternDrawn decides.
                    selected.clear();
                    invalidate();
                    onPatternDrawn(pattern.toString(), count);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture is dropped without reporting anything.
                    selected.clear();
                    invalidate();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        private void hit(float x, float y) {
            float radius = cellSize() / 3;
            for (int i = 0; i < 9; i++) {
                // Points already chosen are skipped, so each point counts once in a pattern.
                if (!selected.contains(i) && Math.hypot(x - centerX(i), y - centerY(i)) <= radius) {
                    selected.add(i);
                    invalidate();
                }
            }
        }
    }
}
