/*
 * select adds a headless SelectFragment to the calling activity and hands it the mime types, the
 * multiple flag and the callback through fields. The fragment's onCreate builds an
 * ACTION_GET_CONTENT intent and starts the picker. Its onActivityResult collects the returned
 * uris, turns each into a MaterialItem through toItem, and reports the result. The fragment asks
 * for its own removal before it calls onSelected, onCancel or onError, and each select call leads
 * to at most one of them. The fields are not kept in a bundle, so a fragment the system re-creates
 * has a null callback and removes itself.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.select;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.callback.MaterialSelectCallback;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MimeType;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils.ExifUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lets the user pick pictures or videos from the device with the system picker and hands the
 * picked items, with their type, size, rotation and duration, to the callback. A headless fragment
 * on the calling activity receives the picker's result.
 */
public class MaterialSelector {

    /**
     * The tag the fragment is added under. add does not look for an existing fragment, so each
     * select call adds its own.
     */
    private static final String TAG = "MaterialSelector";
    /**
     * Identifies the picker's result in onActivityResult; results with other request codes are
     * ignored.
     */
    private static final int REQUEST_CODE = 0x4d53;

    public static void select(Context context, Set<MimeType> mimeTypes, boolean multiple,
                              MaterialSelectCallback callback) {
        // A non-activity context or a finishing activity fails at once with onError, and no
        // fragment is added. With a null callback nothing is reported.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        // The fields are set before the add because onCreate reads them once the fragment
        // attaches. commitAllowingStateLoss lets the add go through even after the activity has
        // saved its state, and because the commit runs later, the picker opens after select
        // returns.
        SelectFragment fragment = new SelectFragment();
        fragment.mimeTypes = mimeTypes;
        fragment.multiple = multiple;
        fragment.callback = callback;
        ((Activity) context).getFragmentManager().beginTransaction()
                .add(fragment, TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Public and static so the framework can re-create it through its no-arg constructor; the
     * fields below are then left at their defaults.
     */
    public static class SelectFragment extends Fragment {
        Set<MimeType> mimeTypes;
        boolean multiple;
        MaterialSelectCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Re-created by the system after the caller is gone: nobody waits for a result.
                finish();
                return;
            }
            // CATEGORY_OPENABLE limits the results to items that can be opened as streams, which
            // toItem needs for pictures.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            List<String> types = new ArrayList<>();
            if (mimeTypes != null) {
                for (MimeType type : mimeTypes) {
                    types.add(type.getMimeType());
                }
            }
            if (types.size() == 1) {
                intent.setType(types.get(0));
            } else {
                intent.setType("*/*");
                if (!types.isEmpty()) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
                }
            }
            // The picker may still return a single item, either through ClipData or through
            // getData.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // No app can handle the intent: the fragment removes itself and the caller gets
                // onError while the fragment is still in onCreate.
                MaterialSelectCallback cb = callback;
                finish();
                cb.onError();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Other request codes leave the fragment in place.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Both values are taken before finish, so what follows does not depend on when the
            // removal commit runs.
            Activity activity = getActivity();
            MaterialSelectCallback cb = callback;
            finish();
            // Null when the system re-created the fragment while the picker was open; the result
            // is then dropped.
            if (cb == null) {
                return;
            }
            // Back-out, missing data and a gone activity all count as a cancel.
            if (resultCode != Activity.RESULT_OK || data == null || activity == null) {
                cb.onCancel();
                return;
            }
            List<Uri> uris = new ArrayList<>();
            // A multiple pick comes as ClipData, which takes precedence over getData, and items
            // without a uri are skipped. For example, three picked pictures give three clip items,
            // while a single pick may come only through getData.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // Reached when ClipData held only items without a uri, or when neither field had one.
            if (uris.isEmpty()) {
                cb.onCancel();
                return;
            }
            List<MaterialItem> items = new ArrayList<>();
            // A failure on any uri fails the whole pick: with three uris where the second throws,
            // the caller gets onError and no items.
            try {
                for (Uri uri : uris) {
                    items.add(toItem(activity, uri));
                }
            } catch (Exception e) {
                cb.onError();
                return;
            }
            cb.onSelected(items, activity, null);
        }

        /**
         * getFragmentManager is null once the fragment is detached. The removal also uses
         * commitAllowingStateLoss so that it works after the activity has saved its state.
         */
        private void finish() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Exceptions thrown here reach onActivityResult, which reports them as onError. Videos are
     * measured with MediaMetadataRetriever; everything else is decoded as a bitmap, bounds only.
     */
    private static MaterialItem toItem(Context context, Uri uri) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        MaterialItem item = new MaterialItem();
        item.uri = uri;
        // May be null; the picture branch then takes the type from the decoder.
        item.mimeType = resolver.getType(uri);
        item.path = queryPath(resolver, uri);
        if (item.isVideo()) {
            // The retriever is released in the finally block even when setDataSource or a read
            // throws.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                item.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                item.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // A missing or unparseable width, height or rotation becomes 0 through parseInt.
                item.rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration key holds milliseconds; a missing value gives 0, and any other
                // value goes straight to Long.parseLong.
                item.duration = TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
            } finally {
                retriever.release();
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image header is read, so outWidth, outHeight and outMimeType are filled
            // without allocating pixels; if the stream cannot be decoded, outWidth becomes -1.
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                // The stream is closed only when one was opened.
                if (in != null) {
                    in.close();
                }
            }
            item.width = options.outWidth;
            item.height = options.outHeight;
            // The decoder's type is used only when the resolver gave none.
            if (TextUtils.isEmpty(item.mimeType)) {
                item.mimeType = options.outMimeType;
            }
            // Exif orientation is read only through a file path, so an item with no path keeps
            // rotation 0.
            if (item.path != null) {
                item.rotation = ExifUtils.getExifOrientation(item.path);
            }
        }
        return item;
    }

    /**
     * A file uri gives its path directly. Any other uri is queried for the DATA column, and null
     * comes back when there is no row, no such column, or the query throws.
     */
    private static String queryPath(ContentResolver resolver, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider leaves the column out.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // The provider has no file path for this item; the uri still reaches the caller.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Null, empty and non-numeric strings all give 0; for example, "1920" gives 1920 and "abc"
     * gives 0.
     */
    private static int parseInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
