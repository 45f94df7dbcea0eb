package com.zaltatro.dorvatia.core.modul.photo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.core.modul.photo.ui.PhotoFullScreenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album page's photo grid. A tap opens the photos full screen from the tapped one; in edit
 * mode (own album only) each photo shows a delete mark that goes to the DeleteListener.
 */
public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoHolder> {

    public interface DeleteListener {
        void onDeleteClick(int position);
    }

    private final Activity activity;
    /** -1: the signed-in user's own album. */
    private final long userId;
    private final List<PhotoInfo> photos = new ArrayList<>();
    private boolean editMode;
    private DeleteListener deleteListener;

    public PhotoListAdapter(Activity activity) {
        this(activity, -1);
    }

    public PhotoListAdapter(Activity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** The list shown; the page removes from it and then calls notifyDataSetChanged. */
    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public int getPhotoCount() {
        return photos.size();
    }

    public void setPhotos(List<PhotoInfo> list) {
        photos.clear();
        if (list != null) {
            photos.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addPhotos(List<PhotoInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        photos.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.photo_item, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        PhotoInfo photo = photos.get(position);
        String url = photo.urlThumb != null && photo.urlThumb.length() > 0 ? photo.urlThumb : photo.url;
        ImageLoader.with2(activity).load(url).placeholder(R.color.photo_placeholder).into(holder.imageView);
        holder.deleteView.setVisibility(editMode && userId == -1 ? View.VISIBLE : View.GONE);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (deleteListener != null && pos != RecyclerView.NO_POSITION) {
                    deleteListener.onDeleteClick(pos);
                }
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (editMode || pos == RecyclerView.NO_POSITION || !ClickThrottle.canClick()) {
                    return;
                }
                PhotoFullScreenActivity.start(activity, new ArrayList<>(photos), pos, 0, false, false, false);
            }
        });
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final View deleteView;

        PhotoHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.photo_image);
            // The item's badge is the delete mark.
            ImageView badge = (ImageView) itemView.findViewById(R.id.photo_badge);
            badge.setImageResource(R.drawable.ic_delete);
            deleteView = badge;
        }
    }
}
