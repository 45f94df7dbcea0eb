package com.zaltatro.dorvatia.modul.information.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.sdk.main.album.AlbumSdk;
import com.zaltatro.dorvatia.modul.album.entity.AlbumDetailEntity;
import com.zaltatro.dorvatia.modul.information.entity.AlbumItemEntity;

/**
 * Opens the detail page of a star's album. A listener set with setOnAlbumSelectedListener gets
 * the album parameters instead (a screen that opens albums its own way); without one the album
 * page opens through AlbumSdk.
 */
public class AlbumHelper {

    /** The album to open; local is true for an album without a server id. */
    public static class AlbumData {
        public long albumId;
        public String albumName;
        public boolean local;

        public static AlbumData from(AlbumItemEntity entity) {
            AlbumData data = new AlbumData();
            if (entity != null) {
                data.albumId = entity.getAlbumId();
                data.albumName = entity.getAlbumName();
            }
            data.local = data.albumId <= 0;
            return data;
        }

        public static AlbumData from(AlbumDetailEntity entity) {
            AlbumData data = new AlbumData();
            if (entity != null) {
                data.albumId = entity.albumId;
                data.albumName = entity.albumName;
            }
            data.local = data.albumId <= 0;
            return data;
        }
    }

    public interface OnAlbumSelectedListener {
        void onAlbumSelected(AlbumSdk.AlbumParams params);
    }

    private Activity activity;
    private OnAlbumSelectedListener listener;

    public AlbumHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnAlbumSelectedListener(OnAlbumSelectedListener listener) {
        this.listener = listener;
    }

    /** Opens the album with the ids it carries. */
    public void open(AlbumData data) {
        if (data == null) {
            return;
        }
        dispatch(buildParams(data));
    }

    /** Opens the album of the star of this room and user (the album page takes the user id). */
    public void openWithIds(AlbumData data, int roomId, long userId) {
        if (data == null) {
            return;
        }
        AlbumSdk.AlbumParams params = buildParams(data);
        params.userId = userId;
        dispatch(params);
    }

    public void destroy() {
        listener = null;
        activity = null;
    }

    private AlbumSdk.AlbumParams buildParams(AlbumData data) {
        AlbumSdk.AlbumParams params = new AlbumSdk.AlbumParams();
        params.albumId = data.albumId;
        params.isStarAlbum = 1;
        return params;
    }

    private void dispatch(AlbumSdk.AlbumParams params) {
        if (listener != null) {
            listener.onAlbumSelected(params);
        } else if (activity != null) {
            AlbumSdk.openAlbum(activity, params);
        }
    }
}
