/*
 * Inflates the sort layout into this RelativeLayout and fills its ListView with two labels from
 * string resources through SortAdapter. A row tap maps its position into the parallel values array
 * and reports the value and label to OnSortChangeListener, while applySkin repaints the background
 * from the skin's TAB color.
 */
package com.zaltatro.android.kuqun.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.android.common.widget.ActionListener;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.search.adapter.SortAdapter;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

/**
 * 排序view，包含listview
 */

public class ViewSort extends RelativeLayout implements ActionListener, SkinSupportable {
    private static final String initialLabel = null;
    /**
     * Field initializers run after the RelativeLayout constructor, so getResources() is usable
     * here; labels and values are parallel, with position 0 giving value 2 and position 1 giving
     * value 1.
     */
    private final String[] labels = new String[]{getResources().getString(KuqunResources.StringRes.sortOptionPrimary), getResources().getString(KuqunResources.StringRes.sortOptionSecondary)};
    private final int[] values = new int[]{2, 1};
    private Context context;
    private ListView listView;
    private SortAdapter sortAdapter;
    private OnSortChangeListener sortListener;
    /**
     * Starts as the first label, which matches the row that init selects.
     */
    private String selectedLabel = getResources().getString(KuqunResources.StringRes.sortOptionPrimary);

    public ViewSort(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ViewSort(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    @Override
    public void onAction() {

    }

    /**
     * 设置排序回调监听
     *
     */
    public interface OnSortChangeListener {

        /**
         * 排序改变
         *
         * @param value 排序值
         * @param name  排序规则
         */
        void onSortChanged(int value, String name);
    }

    private void init(Context context) {
        this.context = context;
        // 加载布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes this view the parent, so the findViewById below
        // finds the ListView inside it.
        inflater.inflate(KuqunResources.LayoutRes.viewSort, this, true);
        listView = (ListView) findViewById(KuqunResources.IdRes.sortListView);
        // 加载排序项
        sortAdapter = new SortAdapter(context, labels);
        sortAdapter.setTextSize(14f);
        if (initialLabel != null) {
            for (int i = 0; i < values.length; i++) {
                if (labels[i].equals(initialLabel)) {
                    sortAdapter.setDefaultPosition(i);
                    selectedLabel = labels[i];
                    break;
                }
            }
        }
        listView.setAdapter(sortAdapter);
        // Runs after setAdapter, so the first row is checked and redrawn through
        // notifyDataSetChanged.
        sortAdapter.selectPosition(0);
        // 设置排序项点击监听
        sortAdapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The remembered label and the callback are both updated only when a listener is
                // set; the position comes from the row tag the adapter set, so it indexes labels
                // and values directly.
                if (sortListener != null) {
                    selectedLabel = labels[position];
                    sortListener.onSortChanged(values[position], labels[position]);
                }
            }
        });
    }

    @Override
    public void applySkin() {
        applySkinBackground();
        refreshDrawableState();
    }

    private void applySkinBackground() {
        setBackgroundColor(SkinManager2.getInstance().getColor(YSSkinColorType.TAB));
    }
}
