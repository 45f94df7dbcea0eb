/*
 * Builds an action sheet whose title is a two-line header and whose body is a ListView fed by a
 * MenuAdapter that the caller creates and passes in. The constructor attaches the dialog to that
 * adapter, so a row click can dismiss the sheet before handing the item to the callback. Rows are
 * numbered among the visible menu items only, so hidden items take no row and positions skip over
 * them. The adapter's setMenu fills the list, and setMainTitle and setSubTitle fill the header.
 */
package com.zaltatro.common.dialog8;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * "More" sheet of a list row: a main title and a subtitle (the row's song and singer) above the
 * items of a Menu. A click on an item goes to the adapter's callback and closes the sheet.
 */
public class ListMoreDialog extends ActionSheetDialog {

    /** Told which menu item of the sheet was clicked, with the clicked row view. */
    public interface MenuItemClickCallback {
        /**
         * Called after the sheet has been dismissed; v is the row's TextView.
         */
        void onMenuItemClicked(MenuItem menuItem, View v);
    }

    /** The rows of the sheet: the visible items of the Menu given with setMenu. */
    public static class MenuAdapter extends BaseAdapter {
        /**
         * May be null; a click then only dismisses the sheet.
         */
        private final MenuItemClickCallback callback;
        /**
         * Null until setMenu is called, which gives zero rows.
         */
        private Menu menu;
        /**
         * Set by the ListMoreDialog constructor through attach; while it is null, a click does not
         * dismiss anything.
         */
        private ListMoreDialog dialog;

        public MenuAdapter(MenuItemClickCallback callback) {
            this.callback = callback;
        }

        public void setMenu(Menu menu) {
            this.menu = menu;
            notifyDataSetChanged();
        }

        void attach(ListMoreDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Counts only the items whose isVisible is true, so the list length follows visibility and
         * not menu.size().
         */
        private int visibleCount() {
            int count = 0;
            if (menu != null) {
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i).isVisible()) {
                        count++;
                    }
                }
            }
            return count;
        }

        @Override
        public int getCount() {
            return visibleCount();
        }

        @Override
        public MenuItem getItem(int position) {
            // Maps a row position to the position-th visible item. For example, with items A
            // (visible), B (hidden) and C (visible), position 1 skips B and returns C. It returns
            // null past the last visible item, and menu must be set, which holds whenever getCount
            // is above zero.
            int index = -1;
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible() && ++index == position) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            MenuItem item = getItem(position);
            // Falls back to the position itself when no visible item matches.
            return item == null ? position : item.getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Reuses a recycled row; otherwise it builds a TextView with 15dp padding and a 15sp
            // text size.
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                Context context = parent.getContext();
                textView = new TextView(context);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
                textView.setPadding(padding, padding, padding, padding);
                textView.setCompoundDrawablePadding(padding);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            // Non-null for any position below getCount, so the calls below do not meet a null
            // item.
            final MenuItem item = getItem(position);
            textView.setText(item.getTitle());
            textView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            textView.setEnabled(item.isEnabled());
            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows, not the one it was built for.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the callback runs, so the callback may open
                    // another dialog without this one staying on top.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onMenuItemClicked(item, v);
                    }
                }
            });
            return textView;
        }
    }

    private final TextView mainTitleView;
    private final TextView subTitleView;

    public ListMoreDialog(Context context, MenuAdapter adapter) {
        super(context);
        // The adapter must not be null, and it is attached to this dialog before any row can be
        // clicked.
        adapter.attach(this);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        // The bottom padding is half the other sides, which keeps the header close to the first
        // row.
        header.setPadding(padding, padding, padding, padding / 2);
        mainTitleView = new TextView(context);
        mainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mainTitleView.setSingleLine(true);
        mainTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setSingleLine(true);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        header.addView(mainTitleView);
        header.addView(subTitleView);
        setTitleView(header);

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        setBodyView(listView);
    }

    public void setMainTitle(CharSequence title) {
        mainTitleView.setText(title);
    }

    /** An empty subtitle hides its line. */
    public void setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
        // The line is hidden for both null and empty text, so the main title stands alone.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }
}
