/*
 * Backs a single-choice list of report items. It keeps its own copy of the items and tracks one
 * selected position. In getView, the selected row shows a check mark and headline colour, and
 * every other row hides the mark and uses the primary text colour. Row views are reused through a
 * ViewHolder stored in each view's tag.
 */
package com.zaltatro.android.kuqun.kuqunchat.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

import java.util.ArrayList;
import java.util.List;

public class ReportCategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ReportItem> items;
    /**
     * -1 means nothing is selected, and getSelectedItem then returns null.
     */
    private int selectedPosition = -1;

    public ReportCategoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * A null list is ignored and the old items stay. Otherwise references are copied into the
     * adapter's own list, so later changes to the caller's list do not show. Selection is not
     * reset, so it may now point at another item or past the end.
     */
    public void setItems(final List<? extends ReportItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);

            notifyDataSetChanged();
        }
    }

    /**
     * No range check is made; an out-of-range value simply checks no row.
     */
    public void setSelectedPosition(int Position) {
        selectedPosition = Position;
        notifyDataSetChanged();
    }

    public ReportItem getSelectedItem() {
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            return items.get(selectedPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public ReportItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay tied to an item across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout parameters of the row's root are not
            // applied.
            convertView = inflater.inflate(KuqunResources.LayoutRes.report_item, null);
            holder.nameView = (TextView) convertView.findViewById(KuqunResources.IdRes.report_item_name);
            holder.checkView = (ImageView) convertView.findViewById(KuqunResources.IdRes.report_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReportItem category = getItemAt(position);
        // For a null item the reused row keeps whatever content it showed before.
        if (category != null) {
            String name = category.getName();
            // An empty name likewise leaves the previous text in a reused row.
            if (!TextUtils.isEmpty(name)) {
                holder.nameView.setText(name);
            }
            // Both branches set visibility and colour so a reused row never carries over the
            // previous row's check state.
            if (selectedPosition == position) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
            } else {
                holder.checkView.setVisibility(View.GONE);
                holder.nameView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView checkView;
    }
}
