/*
 * Builds a horizontal bar holding an album spinner and a search label, only one of which is
 * visible at a time: showSearch hides the spinner and shows the keyword, and hideSearch swaps them
 * back. The spinner's adapter and listener are set from outside, and attach puts the bar into a
 * parent once.
 */
package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The picker's top bar: the album chooser, or, while a search is shown, the search's keyword.
 */
public class AlbumTopBar {
    private final Context context;
    private final LinearLayout layout;
    private final Spinner spinner;
    private final TextView searchText;

    public AlbumTopBar(Context context) {
        this.context = context;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        spinner = new Spinner(context);
        searchText = new TextView(context);
        // Hidden until showSearch, so the spinner shows first.
        searchText.setVisibility(View.GONE);
        layout.addView(spinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(searchText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Puts the bar into parent. */
    public void attach(ViewGroup parent) {
        // A bar that already has a parent is not added again, so a second call, even with another
        // parent, does nothing.
        if (parent != null && layout.getParent() == null) {
            parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    public void setAdapter(CursorAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    /** Shows album position as chosen (the page shows it already). */
    public void setSelection(Context context, int position) {
        // Positions outside the adapter, or a call before setAdapter, are ignored; false makes the
        // spinner jump there without animation.
        if (position >= 0 && spinner.getAdapter() != null && position < spinner.getAdapter().getCount()) {
            spinner.setSelection(position, false);
        }
    }

    public void showSearch(String keyword) {
        spinner.setVisibility(View.GONE);
        searchText.setText(keyword);
        searchText.setVisibility(View.VISIBLE);
    }

    public void hideSearch() {
        searchText.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
    }
}
