package com.zaltatro.common.dialog8.list;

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

/**
 * 单选dialog
 */
public class SingleChoiceDialog extends ActionSheetDialog {

    protected ListView listView = null;
    protected CharSequence[] secondaryItems = null;
    protected CharSequence[] items = null;
    protected View headerView;
    protected TextView titleView = (TextView) headerView.findViewById(KuqunResources.IdRes.dialog_title);
    protected BaseAdapter adapter;
    protected int selectedIndex = 0;


    public SingleChoiceDialog(Context context, CharSequence[] items,
                              CharSequence[] secondaryItems, int selectedIndex) {
        super(context);

        View listContainer = getLayoutInflater().inflate(KuqunResources
                .LayoutRes.dialog_choice_list, null);
        View[] contentViews = {listContainer};
        addItemViews(contentViews);

        listView = (ListView) listContainer.findViewById(KuqunResources
                .IdRes.choice_list);

        this.items = items;
        this.secondaryItems = secondaryItems;
        adapter = createAdapter();
        listView.setAdapter(adapter);
        this.selectedIndex = selectedIndex;

        ViewCompat.setOverScrollMode(listView,
                ViewCompat.OVER_SCROLL_NEVER);
    }

    @Override
    protected View createTopView() {
        headerView = getLayoutInflater().inflate(
                KuqunResources.LayoutRes.dialog_choice_title, null);
        return headerView;
    }

    protected BaseAdapter createAdapter() {
        return new ChoiceAdapter();
    }

    public void setTitle3(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    static class ViewHolder {
        TextView title;
        ImageButton check;
        View divider;
    }

    private class ChoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int arg0) {
            return items[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = getLayoutInflater().inflate(
                        KuqunResources.LayoutRes.dialog_choice_item, null);
                viewHolder.title = (TextView) view.findViewById(
                        KuqunResources.IdRes.choice_item_text);
                viewHolder.check = (ImageButton) view
                        .findViewById(KuqunResources.IdRes.choice_item_check);
                viewHolder.divider = (View) view.findViewById(
                        KuqunResources.IdRes.choice_item_divider);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            if (!useSkin) {
                viewHolder.title.setTextColor(context.getResources().getColor(
                        KuqunResources.ColorIds.dialog_text_color));
            }
            viewHolder.title.setText(items[position]);
            viewHolder.check.setTag(new Integer(position));
            if (selectedIndex == position) {
                viewHolder.check.setVisibility(View.VISIBLE);
                viewHolder.title.setContentDescription(viewHolder.title
                        .getText() + "");
            } else {
                viewHolder.check.setVisibility(View.GONE);
                viewHolder.title.setContentDescription(viewHolder.title.getText()
                        + "");
            }
            if (position == items.length - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        adapter.notifyDataSetChanged();
    }
}
