package com.zaltatro.dorvatia.core.modul.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The photo grid of the photo picker: square cells of the album's photos, led by a camera cell
 * when takeCamera is set. A tap on a photo hands it to the SelectListener; in multi-choose mode a
 * tap marks or unmarks it instead. Cropping (needCrop) is left to the page the listener belongs to.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.CellHolder> {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;
    private static final float UNSELECTED_ALPHA = 1f;
    private static final float SELECTED_ALPHA = 0.5f;

    /** One photo of the album: its file, size in bytes and pixel size. */
    public static class PhotoItem {
        public String path;
        public long size;
        public int width;
        public int height;
    }

    public interface SelectListener {
        void onTakePhotoClick();

        /** maxSize is the photo's longer side in pixels. */
        void onPhotoSelected(String path, long fileLen, int maxSize, int picWidth, int picHeight);
    }

    private final Context context;
    private final boolean multiChoose;
    private final boolean takeCamera;
    private final List<PhotoItem> photos = new ArrayList<>();
    private final Set<String> selectedPaths = new HashSet<>();
    private SelectListener selectListener;

    public PhotoGridAdapter(Context context, boolean multiChoose, boolean needCrop, boolean takeCamera) {
        this.context = context;
        this.multiChoose = multiChoose;
        this.takeCamera = takeCamera;
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    /** The album's photos replace the ones shown. */
    public void setPhotos(List<PhotoItem> items) {
        photos.clear();
        if (items != null) {
            photos.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return takeCamera && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        return photos.size() + (takeCamera ? 1 : 0);
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new SquareImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == TYPE_CAMERA) {
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(android.R.drawable.ic_menu_camera);
        } else {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return new CellHolder(view);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onTakePhotoClick();
                    }
                }
            });
            return;
        }
        final PhotoItem item = photos.get(position - (takeCamera ? 1 : 0));
        final ImageView image = (ImageView) holder.itemView;
        Glide.with(context).load(new File(item.path)).into(image);
        image.setAlpha(selectedPaths.contains(item.path) ? SELECTED_ALPHA : UNSELECTED_ALPHA);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiChoose) {
                    if (!selectedPaths.remove(item.path)) {
                        selectedPaths.add(item.path);
                    }
                    image.setAlpha(selectedPaths.contains(item.path) ? SELECTED_ALPHA : UNSELECTED_ALPHA);
                } else if (selectListener != null) {
                    selectListener.onPhotoSelected(item.path, item.size, Math.max(item.width, item.height),
                            item.width, item.height);
                }
            }
        });
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        CellHolder(View itemView) {
            super(itemView);
        }
    }

    /** As tall as it is wide, so the grid's cells are squares. */
    private static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
