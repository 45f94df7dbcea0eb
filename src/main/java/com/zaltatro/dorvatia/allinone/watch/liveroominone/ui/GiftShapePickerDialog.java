/*
 * Offers a drawing board on which a finger stroke leaves a dot every spacing, with the count line
 * updated on each change. Send takes the gift selected in GiftStoreCache, hands it with the dot
 * count and the flattened dot coordinates to the listener, clears the board and closes. The
 * dismiss listener reports every close, by outside tap, back or send, through onDismiss, except
 * after destroy, which drops the listener first. startLoading disables send while the gift list
 * loads; stopLoading or recover enable it again.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义形状送礼：在画板上画出形状，每个点一个礼物，赠送时把礼物面板当前选中的礼物、点数和点的坐标
 * （依次为x、y，单位像素）交给监听者。
 */
public class GiftShapePickerDialog extends Dialog {

    /**
     * When sending, onGiftSelected comes before onDismiss.
     */
    public interface GiftShapePickerListener {
        void onGiftSelected(GiftListInfo.GiftList gift, int count, int[] points);

        void onDismiss();
    }

    private GiftShapePickerListener listener;
    private final ShapeView shapeView;
    private final TextView countText;
    private final ProgressBar loadingView;
    private final Button sendButton;

    public GiftShapePickerDialog(Activity activity) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = Math.round(12 * density);
        root.setPadding(padding, padding, padding, padding);

        countText = new TextView(activity);
        root.addView(countText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        shapeView = new ShapeView(activity, density);
        // The board fills the width at a fixed 280 dp height; the dot coordinates are in its pixel
        // space.
        root.addView(shapeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(280 * density)));

        loadingView = new ProgressBar(activity);
        loadingView.setVisibility(View.GONE);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(loadingView, loadingParams);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button clearButton = new Button(activity);
        clearButton.setText("清除");
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shapeView.clear();
            }
        });
        sendButton = new Button(activity);
        sendButton.setText("赠送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        buttons.addView(clearButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sendButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // Shows a count of 0 before anything is drawn.
        updateCount();
    }

    public void setListener(GiftShapePickerListener listener) {
        this.listener = listener;
    }

    /** 礼物列表加载中：不能赠送 */
    public void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
    }

    public void stopLoading() {
        loadingView.setVisibility(View.GONE);
        sendButton.setEnabled(true);
    }

    /** 礼物列表刷新后回到可赠送的状态，画好的形状保留 */
    public void recover() {
        stopLoading();
        // Refreshes the count text from the board, whose dots were kept.
        updateCount();
    }

    public void destroy() {
        // Dropping the listener before dismiss keeps the close from reaching onDismiss.
        listener = null;
        if (isShowing()) {
            dismiss();
        }
    }

    private void updateCount() {
        countText.setText("画出形状，每个点一个礼物：" + shapeView.getPointCount() + "个");
    }

    private void send() {
        GiftListInfo.GiftList gift = GiftStoreCache.getInstance().getSelectedGift();
        int count = shapeView.getPointCount();
        // With no selected gift or an empty board nothing is sent and the dialog stays open.
        if (gift == null || count <= 0) {
            return;
        }
        // getPoints builds a new array, so clearing the board next does not empty it.
        int[] points = shapeView.getPoints();
        // Held locally so the call after clear still reaches the listener read before it.
        GiftShapePickerListener l = listener;
        shapeView.clear();
        if (l != null) {
            l.onGiftSelected(gift, count, points);
        }
        // Closing here fires onDismiss after onGiftSelected.
        dismiss();
    }

    /** 画板：手指划过时每隔一段距离记一个点 */
    private class ShapeView extends View {
        /**
         * Each entry is {x, y} rounded to whole pixels from the board's top-left corner.
         */
        private final List<int[]> points = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float spacing;
        private final float radius;

        ShapeView(Context context, float density) {
            super(context);
            // Minimum distance between dots and dot radius, e.g. 40 px and 12 px at density 2.
            spacing = 20 * density;
            radius = 6 * density;
            paint.setColor(Color.parseColor("#FF5A7F"));
            setBackgroundColor(Color.parseColor("#F5F5F5"));
        }

        int getPointCount() {
            return points.size();
        }

        int[] getPoints() {
            // Flattened as x0, y0, x1, y1 and so on; three dots give an array of length 6.
            int[] result = new int[points.size() * 2];
            for (int i = 0; i < points.size(); i++) {
                result[i * 2] = points.get(i)[0];
                result[i * 2 + 1] = points.get(i)[1];
            }
            return result;
        }

        void clear() {
            points.clear();
            invalidate();
            // Also refreshes the dialog's count text.
            updateCount();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            // Consuming the down event keeps the stroke's move events coming; other actions get
            // the default handling.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                // Clamped to the board, so a finger that slides off records dots along the edge.
                float x = Math.max(0, Math.min(event.getX(), getWidth()));
                float y = Math.max(0, Math.min(event.getY(), getHeight()));
                // The first dot of an empty board is always taken; later ones only when far enough
                // from the last.
                if (points.isEmpty() || isFarEnough(x, y)) {
                    points.add(new int[]{Math.round(x), Math.round(y)});
                    invalidate();
                    updateCount();
                }
                return true;
            }
            return super.onTouchEvent(event);
        }

        private boolean isFarEnough(float x, float y) {
            // Compares only with the last dot, so retracing the stroke adds new dots over old
            // ones.
            int[] last = points.get(points.size() - 1);
            float dx = x - last[0];
            float dy = y - last[1];
            // Squared distances spare a square root: with spacing 40, a move 30 px away gives 900
            // < 1600 and is ignored, one 40 px away gives 1600 and adds a dot.
            return dx * dx + dy * dy >= spacing * spacing;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Each recorded dot is drawn as a filled circle of the set radius.
            for (int[] p : points) {
                canvas.drawCircle(p[0], p[1], radius, paint);
            }
        }
    }
}
