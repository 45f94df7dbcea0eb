/*
 * Provides an on-screen numeric keypad for typing a bounded whole number. A 3-column grid shows
 * twelve keys: digits 1 to 9, a blank image key, 0 and a delete key. Taps update the shared field
 * value by appending a digit or dropping the last one, and each change is passed to the registered
 * listener. Call setRange before use, because maxValue starts at 0 and, until then, only the 0 key
 * is accepted.
 */
package com.zaltatro.android.kuqun.ktvgift.charge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VirtualKeyboardView extends FrameLayout {

    private GridView gridView;
    private Context context;
    private ArrayList<Map<String, Integer>> keys;

    /**
     * Number typed so far. It is built in base 10 by the click handler and only starts from
     * minValue when setRange is called.
     */
    private int value;
    /**
     * Inclusive upper bound for value. A digit whose result would exceed it is dropped without
     * notice.
     */
    private int maxValue;
    private OnKeyClickListener keyClickListener;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initView creates gridView and stores context, initKeys fills keys, and
     * both are read by setupAdapter and setupListeners.
     */
    public VirtualKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initKeys();
        setupAdapter();
        setupListeners();
    }

    /**
     * Sets value to minValue without clamping and without notifying the listener. If minValue is
     * greater than maxValue, every digit tap is rejected until delete brings value down.
     */
    public void setRange(int minValue, int maxValue) {
        this.value = minValue;
        this.maxValue = maxValue;
    }


    public void setOnKeyClickListener(OnKeyClickListener listener) {
        keyClickListener = listener;
    }

    private void initView(Context context) {
        this.context = context;
        gridView = new GridView(context);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // Twelve keys over three columns give four rows.
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setSmoothScrollbarEnabled(false);
        gridView.setSelector(KuqunResources.DrawableRes.keyboard_key_selector);
        addView(gridView);
        setBackgroundColor(0xffeeeeee);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 1px spacings and top margin leave gaps through which the grey FrameLayout background
        // shows as divider lines.
        params.topMargin = 1;
        gridView.setLayoutParams(params);
    }

    /**
     * Builds keys so that positions 0 to 8 hold 1 to 9, position 10 holds 0, and positions 9 and
     * 11 hold -1 because they are not digits.
     */
    private void initKeys() {
        keys = new ArrayList<>();
        Map<String, Integer> map;
        for (int i = 1; i < 13; i++) {
            map = new HashMap<>();
            if (i < 10) {
                map.put("name", i);
            } else if (i == 10) {
                map.put("name", -1);
            } else if (i == 11) {
                map.put("name", 0);
            } else if (i == 12) {
                map.put("name", -1);
            }
            keys.add(map);
        }
    }

    private void setupAdapter() {
        KeyboardAdapter adapter = new KeyboardAdapter(context, keys);
        gridView.setAdapter(adapter);
    }

    class KeyboardAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Map<String, Integer>> items;

        public KeyboardAdapter(Context context, ArrayList<Map<String, Integer>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, KuqunResources.LayoutRes.keyboard_key_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(KuqunResources.IdRes.keyboard_key_text);
                viewHolder.imageView = (ImageView) convertView.findViewById(KuqunResources.IdRes.keyboard_key_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Positions 9 and 11 show an image instead of their -1 name. Every other position
            // shows its digit as text.
            if (position == 9) {
                viewHolder.imageView.setVisibility(VISIBLE);
                viewHolder.imageView.setImageResource(KuqunResources.DrawableRes.keyboard_key_selector);
                viewHolder.textView.setVisibility(GONE);
            } else if (position == 11) {
                viewHolder.imageView.setImageResource(KuqunResources.DrawableRes.keyboard_delete_icon);
                viewHolder.imageView.setVisibility(VISIBLE);
                viewHolder.textView.setVisibility(GONE);
            } else {
                viewHolder.imageView.setVisibility(GONE);
                viewHolder.textView.setVisibility(VISIBLE);
                viewHolder.textView.setText(String.valueOf(items.get(position).get("name")));
            }

            return convertView;
        }

        public final class ViewHolder {
            TextView textView;
            ImageView imageView;
        }
    }

    private void setupListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This branch covers digit positions 0 to 8 and 10. For example, with value 12 and
                // maxValue 500, tapping 5 gives 125, which is accepted. Tapping 3 next gives 1253,
                // which is above 500, so value stays 125 and no callback fires.
                if (position < 11 && position != 9) { // 点击0~9按钮
                    int num = (int) keys.get(position).get("name");
                    int cacheValue = value * 10 + num;
                    if (cacheValue <= maxValue) {
                        value = cacheValue;
                        if (keyClickListener != null) {
                            keyClickListener.onValueChanged(value);
                        }
                    }
                } else {
                    // 退格
                    if (position == 11) {
                        // Delete on 0 is a no-op with no callback. Taps on position 9 also end up
                        // doing nothing, since they are neither a digit nor position 11.
                        if (value <= 0) {
                            return;
                        }
                        // Integer division drops the last digit, so 125 becomes 12.
                        value = value / 10;
                        if (keyClickListener != null) {
                            keyClickListener.onValueChanged(value);
                        }
                    }
                }
            }
        });
    }

    public interface OnKeyClickListener {
        void onValueChanged(int value);
    }
}
