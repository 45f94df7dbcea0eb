package com.zaltatro.dorvatia.core.modul.photo.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.core.modul.photo.adapter.AlbumAdapter;
import com.zaltatro.dorvatia.core.modul.photo.adapter.PhotoGridAdapter;
import com.zaltatro.dorvatia.core.modul.photo.entity.PhotoAlbumEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The album chooser of a photo picker: a popup listing the albums of the picker's album map
 * (album name to its photos). The map is read again each time the popup shows, so albums the
 * picker found since then appear; the album holding every photo comes first.
 */
public class AlbumPopupWindow extends PopupWindow {

    private static final String ALL_PHOTOS = "所有照片";

    private final Map<String, ? extends List<PhotoGridAdapter.PhotoItem>> albumPhotos;
    private final AlbumAdapter adapter;
    private boolean selecting;

    public AlbumPopupWindow(Activity activity, Map<String, ? extends List<PhotoGridAdapter.PhotoItem>> albumPhotos,
                            final AlbumAdapter.AlbumItemListener listener) {
        super(activity);
        this.albumPhotos = albumPhotos;
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setBackgroundColor(Color.WHITE);
        adapter = new AlbumAdapter(activity);
        adapter.setAlbumItemListener(new AlbumAdapter.AlbumItemListener() {
            @Override
            public void onAlbumSelected(PhotoAlbumEntity albumEntity, View view, int position) {
                selecting = true;
                dismiss();
                selecting = false;
                if (listener != null) {
                    listener.onAlbumSelected(albumEntity, view, position);
                }
            }

            @Override
            public void onAlbumDismiss() {
                if (listener != null) {
                    listener.onAlbumDismiss();
                }
            }
        });
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!selecting && listener != null) {
                    listener.onAlbumDismiss();
                }
            }
        });
    }

    /** Shows the albums below anchor. */
    public void show(View anchor) {
        adapter.setAlbums(buildAlbums());
        if (anchor != null && anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
        }
    }

    private List<PhotoAlbumEntity> buildAlbums() {
        List<PhotoAlbumEntity> albums = new ArrayList<>();
        if (albumPhotos == null) {
            return albums;
        }
        List<PhotoGridAdapter.PhotoItem> all = albumPhotos.get(ALL_PHOTOS);
        if (all != null) {
            albums.add(toAlbum(ALL_PHOTOS, all));
        }
        for (Map.Entry<String, ? extends List<PhotoGridAdapter.PhotoItem>> entry : albumPhotos.entrySet()) {
            if (!ALL_PHOTOS.equals(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                albums.add(toAlbum(entry.getKey(), entry.getValue()));
            }
        }
        return albums;
    }

    private static PhotoAlbumEntity toAlbum(String name, List<PhotoGridAdapter.PhotoItem> photos) {
        PhotoAlbumEntity album = new PhotoAlbumEntity();
        album.albumName = name;
        album.photoCount = photos.size();
        album.coverPath = photos.isEmpty() ? null : photos.get(0).path;
        return album;
    }
}
