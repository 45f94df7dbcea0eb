/*
 * Loads the album list on one shared background thread and posts the cursor back to the main
 * thread, where the registered callbacks take it over unless destroy ran first. init must come
 * before loadAlbums, since without a context the load is skipped; destroy tells the callbacks to
 * drop their cursor and detaches them, and a later init makes the helper usable again. The index
 * of the album shown survives recreation through saveState and restoreState, and queryMedia lists
 * the media of one album with the same type filter.
 */
package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MimeType;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.Album;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the albums of the media store (the folders holding media of the selection's types, after
 * the album of all media) off the main thread, and hands the cursor (Album's columns) to the
 * page; remembers which album the page shows.
 */
public class AlbumLoaderHelper {

    public interface Callbacks {
        void onAlbumCursorLoaded(Cursor cursor);

        void onCursorReset();
    }

    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    /**
     * A single static thread serves all helpers, so album queries run one after another in the
     * order they were asked.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Callbacks callbacks;
    /**
     * Checked when the result arrives, so a load finishing after destroy does not reach the page.
     */
    private volatile boolean destroyed;
    private int currentSelection;

    public void init(Activity activity, Callbacks callbacks) {
        // The application context is kept so the background query does not hold the activity.
        this.context = activity.getApplicationContext();
        this.callbacks = callbacks;
        this.destroyed = false;
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void saveState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void loadAlbums() {
        final Context ctx = context;
        // The types are read now, on the calling thread, so the query uses the spec as it was when
        // the load was asked for, even if a new spec replaces it meanwhile.
        final Set<MimeType> types = SelectionSpec.getInstance().mimeTypeSet;
        if (ctx == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Cursor cursor = queryAlbums(ctx, types);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed || callbacks == null) {
                            // Whoever receives the cursor must close it; with no page left to take
                            // it, it is closed here.
                            cursor.close();
                        } else {
                            callbacks.onAlbumCursorLoaded(cursor);
                        }
                    }
                });
            }
        });
    }

    public void destroy() {
        destroyed = true;
        if (callbacks != null) {
            callbacks.onCursorReset();
        }
        callbacks = null;
    }

    public void setCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    /**
     * Any type other than VIDEO counts as an image type. For a videos-only set the result is
     * (media_type=3) AND _size>0; an empty or null set filters only on a non-zero size.
     */
    private static String mediaTypeSelection(Set<MimeType> types) {
        boolean images = false;
        boolean videos = false;
        if (types != null) {
            for (MimeType type : types) {
                if (type == MimeType.VIDEO) {
                    videos = true;
                } else {
                    images = true;
                }
            }
        }
        StringBuilder selection = new StringBuilder();
        if (images) {
            selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append('=').append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        if (videos) {
            if (selection.length() > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append('=').append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        return selection.length() > 0 ? "(" + selection + ") AND _size>0" : "_size>0";
    }

    /** The albums of the given types: all media first, then each folder, newest media first. */
    static Cursor queryAlbums(Context context, Set<MimeType> types) {
        MatrixCursor albums = new MatrixCursor(new String[]{"_id", Album.COLUMN_ID, Album.COLUMN_NAME, Album.COLUMN_COVER, Album.COLUMN_COUNT});
        // Insertion order follows the newest-first rows, so folders come out ordered by their
        // newest medium and each folder's first path, its newest, becomes its cover.
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        String allCover = null;
        long total = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FILES,
                    new String[]{"bucket_id", "bucket_display_name", MediaStore.MediaColumns.DATA},
                    mediaTypeSelection(types), null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String bucketId = cursor.getString(0);
                String path = cursor.getString(2);
                if (allCover == null) {
                    allCover = path;
                }
                total++;
                Object[] row = buckets.get(bucketId);
                if (row == null) {
                    buckets.put(bucketId, new Object[]{bucketId, cursor.getString(1), path, 1L});
                } else {
                    // The count slot holds a Long, starting at 1 for the row that created the
                    // folder.
                    row[3] = (Long) row[3] + 1;
                }
            }
        } catch (RuntimeException e) {
            // no permission or no media store: no albums
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The all-media row is always added first with id 0, even when the query failed or found
        // nothing; it then has a null cover and a count of 0, and folders follow with ids 1, 2,
        // and so on.
        long id = 0;
        albums.addRow(new Object[]{id++, Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL, allCover, total});
        for (Object[] row : buckets.values()) {
            albums.addRow(new Object[]{id++, row[0], row[1], row[2], row[3]});
        }
        return albums;
    }

    /** The media of the album (all albums for the album of all media), newest first. */
    public static List<MaterialItem> queryMedia(Context context, Set<MimeType> types, Album album) {
        List<MaterialItem> items = new ArrayList<>();
        String selection = mediaTypeSelection(types);
        String[] args = null;
        // A null album or the all-media album adds no folder filter, so every medium of the types
        // is listed; the bucket id is bound as an argument rather than pasted in.
        if (album != null && !album.isAll()) {
            selection += " AND bucket_id=?";
            args = new String[]{album.getId()};
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FILES,
                    new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, "duration", "orientation"},
                    selection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                MaterialItem item = new MaterialItem();
                item.path = cursor.getString(1);
                item.mimeType = cursor.getString(2);
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                item.duration = cursor.getLong(5);
                item.rotation = cursor.getInt(6);
                // The uri is built from the row id on the same files collection that was queried,
                // so it points at that row.
                item.uri = Uri.withAppendedPath(FILES, String.valueOf(cursor.getLong(0)));
                items.add(item);
            }
        } catch (RuntimeException e) {
            // no permission or no media store: nothing to show
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // On a query failure the items read before it are returned, possibly none.
        return items;
    }
}
