/*
 * Shows a single-choice list in an action sheet. The constructor takes the title view from
 * createTopView, puts a list filled by the adapter over items under it, and tints text, check
 * icons and dividers with the colors passed in. The chosen row is marked only by a visible check
 * button. Taps go to the listener given to setOnItemClickListener, and nothing here changes
 * selectedIndex on a tap, so the caller moves the mark with setSelectedIndex.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.dialog8.ActionSheetDialog;

public class ChoiceListDialog extends ActionSheetDialog {
    protected View contentView5;
    protected TextView titleView;
    protected ListView listView = null;
    protected BaseAdapter adapter;
    protected CharSequence[] values = null;
    protected CharSequence[] items = null;
    /**
     * Index of the row that shows its check button; a value outside 0..items.length-1 leaves every
     * check button hidden.
     */
    protected int selectedIndex = 0;
    /**
     * These colors are kept for the adapter, which applies them only when it inflates a new row.
     */
    private int textColor;
    private int iconColor;
    private int dividerColor;

    public ChoiceListDialog(Context context, CharSequence[] items,
                            CharSequence[] values, int selectedIndex, int useParent,
                            int textColor, int iconColor, int dividerColor) {
        super(context);
        addNavigationBarPadding();
        applyColorStyle(false, useParent);
        this.textColor = textColor;
        this.iconColor = iconColor;
        this.dividerColor = dividerColor;
        // contentView5 is set only in createTopView and has no field initializer, so that method
        // must already have run by this point or this lookup fails.
        titleView = contentView5.findViewById(KuqunResources.IdRes.choiceTitle);
        titleView.setTextColor(textColor);
        View itemsView = getLayoutInflater().inflate(KuqunResources.LayoutRes.choiceListLayout, null);
        addItemViews(new View[]{itemsView});

        listView = (ListView) itemsView.findViewById(KuqunResources.IdRes.choiceList);
        // The adapter's getCount reads items.length, so items must be non-null before the list is
        // drawn.
        this.items = items;
        this.values = values;

        adapter = createAdapter();
        listView.setAdapter(adapter);
        // This can be set after setAdapter because the adapter reads selectedIndex only when rows
        // are drawn.
        this.selectedIndex = selectedIndex;
        ViewCompat.setOverScrollMode(listView, View.OVER_SCROLL_NEVER);

        // All three divider views are optional in the layout, and each one found is painted with
        // dividerColor.
        View smallDivider = getDialogView().findViewById(KuqunResources.IdRes.dividerView);
        if (smallDivider != null) {
            smallDivider.setBackgroundColor(dividerColor);
        }
        smallDivider = getDialogView().findViewById(KuqunResources.IdRes.separatorView);
        if (smallDivider != null) {
            smallDivider.setBackgroundColor(dividerColor);
        }
        smallDivider = getDialogView().findViewById(KuqunResources.IdRes.splitLine);
        if (smallDivider != null) {
            smallDivider.setBackgroundColor(dividerColor);
        }

        getConfirmButton().setTextColor(textColor);
    }

    protected BaseAdapter createAdapter() {
        return new ChoiceAdapter();
    }


    @Override
    protected View createTopView() {
        contentView5 = getLayoutInflater().inflate(KuqunResources.LayoutRes.choiceTitleLayout, null);
        return contentView5;
    }

    public void setTitle2(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * This only forwards the listener; the check mark stays put until setSelectedIndex is called.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    static class ViewHolder {
        TextView label;
        ImageButton checkButton;
        View divider;
    }

    /**
     * notifyDataSetChanged redraws the rows so the check moves, e.g. from row 0 to row 2 after
     * setSelectedIndex(2).
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        adapter.notifyDataSetChanged();
    }

    private class ChoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated and colored once. A recycled row keeps its holder in the tag
            // and keeps its colors, so only its text and visibilities are set again below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        KuqunResources.LayoutRes.choiceItemLayout, null);
                viewHolder.label = (TextView) convertView
                        .findViewById(KuqunResources.IdRes.choiceLabel);
                viewHolder.checkButton = (ImageButton) convertView
                        .findViewById(KuqunResources.IdRes.choiceCheck);
                viewHolder.divider = convertView.findViewById(KuqunResources.IdRes.choiceDivider);
                viewHolder.label.setTextColor(textColor);
                viewHolder.checkButton.setColorFilter(iconColor);
                viewHolder.divider.setBackgroundColor(dividerColor);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.label.setText(items[position]);
            viewHolder.checkButton.setTag(new Integer(position));
            // Visibility is set in both branches because a recycled row may still carry the
            // previous row's state.
            if (selectedIndex == position) {
                viewHolder.checkButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkButton.setVisibility(View.GONE);
            }

            //设置分割线
            if (position == items.length - 1) {
                // The last row hides its divider: with 3 items, row 2 has none while rows 0 and 1
                // keep theirs.
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

}
