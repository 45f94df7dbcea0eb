/*
 * Shows a list of photo URLs as image rows in a RecyclerView and reports taps on an image to a
 * registered listener with the row's position. Creating a row inflates it, tags its root with its
 * holder and routes image clicks to the adapter. Binding records the position and starts a load,
 * and recycling clears the image. A failed load that is not flagged as an invalid resource is
 * retried once, posted to the image view. Both the retry and the click handler use the holder tag
 * to find the row's current position.
 */
package com.zaltatro.dorvatia.allinone.watch.album;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.allinone.res.R;

import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * May be null, which getItemCount treats as an empty list. The adapter keeps the caller's list
     * reference rather than a copy of it.
     */
    private List<PhotoInfo> photos;
    private OnPhotoClickListener listener;

    public PhotoListAdapter(Context context, List<PhotoInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // inflateItem ignores viewType, so every holder reaching this cast is a PhotoViewHolder.
        bindItem((PhotoViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseItem((PhotoViewHolder) holder);
    }

    public PhotoViewHolder inflateItem(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        PhotoViewHolder itemViewHolder = new PhotoViewHolder(rootView);
        // The tag lets onClick and the retry go from the image view's parent back to this holder,
        // which works only while the image view is a direct child of the row root.
        itemViewHolder.itemView.setTag(itemViewHolder);
        itemViewHolder.imageView.setOnClickListener(this);
        return itemViewHolder;
    }

    public void bindItem(PhotoViewHolder holder, int position) {
        // The position is stored before the bounds check, so a pending retry compares against the
        // new position even when this bind starts no load.
        holder.setPosition(position);
        if (photos != null && position < photos.size()) {
            loadImage(photos.get(position).url, holder.imageView, true);
        }
    }

    private void loadImage(final String url, final ImageView imageView, final boolean isNew) {
        RequestBuilder request = ImageLoader.with2(context).load(url)
                .placeholder(R.color.photo_placeholder);

        // Only the first attempt gets the callback; the retry passes false, so a second failure
        // schedules nothing more.
        if (isNew) {
            request.listener(new ImageLoadCallback2() {
                @Override
                public void onResult(Object resource) {
                    onDrawableReady((Drawable) resource);
                }

                @Override
                public void onError(boolean isInvalidResource) {
                    super.onError(isInvalidResource);
                    // Retry once without a callback attached
                    if (!isInvalidResource) {
                        // Posting defers the retry until after this callback returns, and by then
                        // the row may have been rebound.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skip the retry if the row has since been bound to another photo.
                                PhotoViewHolder holder = (PhotoViewHolder) ((View) imageView.getParent()).getTag();
                                if (photos != null && holder.position < photos.size()
                                        && TextUtils.equals(url, photos.get(holder.position).url)) {
                                    loadImage(url, imageView, false);
                                }
                            }
                        });

                    }
                }

                public void onDrawableReady(Drawable resource) {

                }
            });
        }

        request.into(imageView);


    }

    public void releaseItem(PhotoViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            // Resource id 0 clears the drawable, so a recycled row does not show its previous
            // photo while its next load runs.
            holder.imageView.setImageResource(0);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public int position;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.photo_image);
        }

        public void setPosition(int pos) {
            position = pos;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by the shared throttle are ignored entirely.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        ViewGroup rootView = (ViewGroup) v.getParent();
        PhotoViewHolder viewHolder = (PhotoViewHolder) rootView.getTag();
        if (v.getId() == R.id.photo_image) {
            // The position is the one recorded at bind time, not looked up from the adapter when
            // the tap happens.
            listener.onPhotoClick(viewHolder.position, v);
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position, View view);
    }
}
