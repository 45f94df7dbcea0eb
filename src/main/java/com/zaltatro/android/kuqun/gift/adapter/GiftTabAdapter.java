/*
 * Shows a row of named tabs and tracks which one is selected. getView binds each tab's label and
 * marks it selected when its text equals selectedName. A shared click listener reads the position
 * stored on the tapped container, selects that tab and notifies the OnTabSelectListener. Selection
 * is by name, so two tabs with the same text are highlighted together, and selectTab redraws all
 * rows through notifyDataSetChanged.
 */
package com.zaltatro.android.kuqun.gift.adapter;

import android.content.Context;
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

public class GiftTabAdapter extends ArrayAdapter<String> {
    private Context context;

    /**
     * While empty, no tab is highlighted unless a tab's own text is empty too.
     */
    private String selectedName = "";

    /**
     * Stays -1 until the first selection.
     */
    private int selectedPosition = -1;

    private String[] tabs;

    private String filter;

    private OnTabSelectListener tabListener;

    private View.OnClickListener clickListener;

    public interface OnTabSelectListener {
        public void onTabSelected(View view, int index);
    }

    public GiftTabAdapter(Context context, String[] tabs) {
        super(context, KuqunResources.StringRes.kuqun_gift_tab_text, tabs);
        this.context = context;
        this.tabs = tabs;
        initClickListener();
    }

    private void initClickListener() {
        // One listener instance serves every tab; it relies on getView having already set the
        // container tag to the row's Integer position.
        clickListener = view -> {
            Object tag = view.getTag();
            selectedPosition = (Integer) tag;
            selectTab(selectedPosition);
            if (tabListener != null) {
                tabListener.onTabSelected(view, selectedPosition);
            }
        };
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void selectTab(int index) {
        // An index at or past the end of tabs is ignored, which keeps the previous selection and
        // skips the redraw.
        if (tabs != null && index < tabs.length) {
            selectedPosition = index;
            selectedName = tabs[selectedPosition];
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder holder = null;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_gift_tab_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) v.findViewById(KuqunResources.IdRes.kuqun_tab_selected_icon);
            holder.label = (TextView) v.findViewById(KuqunResources.IdRes.kuqun_tab_label);
            holder.container = (RelativeLayout) v
                    .findViewById(KuqunResources.IdRes.kuqun_tab_container);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        // The position is stored as the tag so the shared click listener knows which tab was
        // tapped.
        holder.container.setTag(Integer.valueOf(position));
        String tab = "";
        // Positions beyond the array get an empty label.
        if (tabs != null && position < tabs.length) {
            tab = tabs[position];
        }
        holder.label.setText(tab);

        if (selectedName != null && selectedName.equals(tab)) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.label.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so labels do not shift when the
            // selection moves.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.label.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
        }
        holder.container.setOnClickListener(clickListener);
        return v;
    }

    public void setOnTabSelectListener(OnTabSelectListener tabListener) {
        this.tabListener = tabListener;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView label;
        RelativeLayout container;
    }

}
