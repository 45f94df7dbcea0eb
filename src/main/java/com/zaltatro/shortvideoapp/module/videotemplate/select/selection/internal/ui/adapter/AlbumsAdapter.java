/*
 * Renders each row of an album cursor as a padded TextView reading "name (count)", with
 * Album.valueOf building the album from the row.
 */
package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.Album;

/**
 * The albums of the picker's album list: name and how many items each holds.
 */
public class AlbumsAdapter extends CursorAdapter {

    public AlbumsAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView view = new TextView(context);
        // 12 dp at the sides and half that above and below; at density 2.0 this is 24 px and 12
        // px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter has already moved the cursor to this row's position.
        Album album = Album.valueOf(cursor);
        ((TextView) view).setText(album.getDisplayName() + " (" + album.getCount() + ")");
    }
}
