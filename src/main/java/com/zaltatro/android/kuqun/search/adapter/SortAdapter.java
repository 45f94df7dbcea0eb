/*
 * Adapts a fixed array of sort labels to list rows, each showing the text, a check icon and a
 * skin-colored background. A tap on a row's title reads the row position from the title's tag,
 * selects that position and forwards it to OnItemClickListener. The checked row is found by
 * comparing each row's text with selectedText, so selectPosition and setDefaultPosition decide
 * what is checked on the next draw.
 */
package com.zaltatro.android.kuqun.search.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

import java.util.List;

/**
 * 排序列表适配器
 */
public class SortAdapter extends ArrayAdapter<String> {
    private static final List<Object> placeholderItems = null;
    private Context context;
    private String[] items;
    private OnItemClickListener itemClickListener;
    private View.OnClickListener clickListener;
    /**
     * selectedText, not this index, decides which row is drawn as checked in getView.
     */
    private int selectedPosition = -1;
    private String selectedText = "";
    private float textSize;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param items   排序项
     */
    public SortAdapter(Context context, String[] items) {
        super(context, KuqunResources.StringRes.sortItemLabel, items);
        this.context = context;
        this.items = items;
        initClickListener();
    }

    /**
     * 点击事件
     */
    private void initClickListener() {
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag is the Integer position that getView set on the title view; this one
                // listener is shared by all rows.
                selectedPosition = (Integer) view.getTag();
                selectPosition(selectedPosition);
                // 点击回调
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, selectedPosition);
                }
            }
        };
    }

    /**
     * 选中position
     */
    public void selectPosition(int position) {
        if (placeholderItems != null) {
            if (position < placeholderItems.size()) {
                return;
            }
        }
        // Positions past the end are ignored; the position must not be negative, because
        // items[position] would throw.
        if (items != null) {
            if (position < items.length) {
                selectedPosition = position;
                selectedText = items[position];
                // Redraws the rows so the check icon moves to the newly selected one.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置默认选中位置
     */
    public void setDefaultPosition(int position) {
        // Sets the index and text without notifyDataSetChanged, so the change shows on the next
        // draw; ViewSort calls it before the adapter is attached. An out-of-range position still
        // changes selectedPosition but leaves selectedText as it was.
        selectedPosition = position;
        if (placeholderItems != null) {
            if (position < placeholderItems.size()) {
                return;
            }
        }
        if (items != null && position < items.length) {
            selectedText = items[position];
        }
    }

    /**
     * 设置字体大小
     *
     * @param size 字体大小
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
        // gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.sortListItem,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.checkIcon = (ImageView) convertView.findViewById(KuqunResources.IdRes.sortItemCheckIcon);
            viewHolder.titleView = (TextView) convertView.findViewById(KuqunResources.IdRes.sortItemTitle);
            viewHolder.container = (RelativeLayout) convertView.findViewById(KuqunResources.IdRes.sortItemContainer);
            convertView.setTag(viewHolder);
        }
        if (viewHolder == null) {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, because a recycled view may still carry an older position.
        viewHolder.titleView.setTag(position);
        String rowText = "";
        if (placeholderItems == null) {
            if (items != null && position < items.length) {
                rowText = items[position];
            }
        }

        // 包含“不限”的项只显示“不限”
        if (rowText.contains("不限")){
           viewHolder.titleView.setText("不限");
        }else{
            viewHolder.titleView.setText(rowText);
        }
        viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // 设置背景
        int colorControl = SkinManager2.getInstance().getColor(YSSkinColorType.BOLD_LINE);
        viewHolder.container.setBackgroundColor(colorControl);
        // 设置字体颜色
        if (selectedText != null && selectedText.equals(rowText)) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.titleView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
        } else {
            viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            viewHolder.titleView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
        }
        // The left padding of 20 is in pixels, not dp.
        viewHolder.titleView.setPadding(20, 0, 0, 0);
        viewHolder.titleView.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * 设置列表项点击事件监听
     *
     * @param listener 监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * item点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private static class ViewHolder {
        ImageView checkIcon;
        TextView titleView;
        RelativeLayout container;
    }
}
