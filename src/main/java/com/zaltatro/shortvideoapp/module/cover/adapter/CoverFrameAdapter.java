/*
 * Adapts a FrameProvider to a row of rounded thumbnail views sized by the setters, with the count
 * set from outside rather than taken from the provider. For a CoverFrameProvider each bind only
 * shows whatever frame is already cached, possibly none; for other providers a VideoFrameDecoder
 * frame is fetched on a BackgroundTask and shown when it returns, provided the view still shows
 * the same position. The first and last items get rounded outer corners.
 */
package com.zaltatro.shortvideoapp.module.cover.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.R;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.shortvideo.async.BackgroundTask;
import com.zaltatro.dorvatia.shortvideo.async.BackgroundWork;
import com.zaltatro.dorvatia.shortvideo.async.LifecycleChecker;
import com.zaltatro.dorvatia.shortvideo.async.TaskCallback;
import com.zaltatro.dorvatia.shortvideo.controller.FrameProvider;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;
import com.zaltatro.shortvideo.decoder.VideoFrameDecoder;
import com.zaltatro.shortvideoapp.module.cover.CoverFrameProvider;

public class CoverFrameAdapter extends BaseAdapter {
    private static final String TAG = CoverFrameAdapter.class.getName();
    private Context context;
    private FrameProvider provider;
    private int itemWidth;
    /**
     * Width used only for the item at position getCount() - 1; every other item uses itemWidth.
     */
    private int lastItemWidth;
    private int itemHeight;
    /**
     * Number of thumbnails, set by setCount and returned unchanged by getCount.
     */
    private int count;

    public CoverFrameAdapter(Context context, FrameProvider provider) {
        this.provider = provider;
        this.context = context;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setLastItemWidth(int lastItemWidth) {
        this.lastItemWidth = lastItemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; positions alone identify thumbnails.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Width and height are set on every bind, so a recycled view gets the size of its
            // current position.
            convertView = LayoutInflater.from(context).inflate(R.layout.fx_sv_cover_frame_item, null, false);
            holder = new ViewHolder();
            holder.image = (RoundedImageView) convertView.findViewById(R.id.fx_sv_edit_frame_igv);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        lp.width = itemWidth;
        // The last-position check runs after the default width is set, so lastItemWidth wins for
        // that item.
        if (position == (getCount() - 1)) {
            lp.width = lastItemWidth;
        }

        lp.height = itemHeight;

        holder.image.setLayoutParams(lp);

        bindHolder(holder, position);

        return convertView;
    }

    private void bindHolder(final ViewHolder holder, final int position) {
        // Recording the position before any load lets a late result for an older position be
        // discarded.
        holder.position = position;
        if (provider == null) {
            return;
        }

        // No decoding happens on this path: a cache miss passes null to showFrame, which clears
        // the image.
        if (provider instanceof CoverFrameProvider) {
            Bitmap bitmap = ((CoverFrameProvider) provider).getCachedFrame(position);
            showFrame(holder, position, bitmap);
        } else {
            BackgroundTask.execute(new LifecycleChecker() {
                @Override
                public boolean isAlive() {
                    // The task counts as alive while a hosting Activity is not finishing; any
                    // other Context always counts as alive.
                    if (context instanceof Activity) {
                        return !((Activity) context).isFinishing();
                    }
                    return true;
                }
            }, new BackgroundWork() {
                @Override
                public Object doInBackground() {
                    Bitmap bitmap;
                    if (provider != null) {
                        if (provider instanceof CoverFrameProvider) {
                            bitmap = ((CoverFrameProvider) provider).loadFrame(position);
                        } else if (provider instanceof VideoFrameDecoder) {
                            // The thumbnail index is passed directly as the frame index.
                            bitmap = ((VideoFrameDecoder) provider).getFrame(position);
                        } else {
                            // Providers of any other type produce no bitmap.
                            return null;
                        }
                    } else {
                        bitmap = null;
                    }
                    return bitmap;

                }
            }, new TaskCallback<Bitmap>() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // The callback binds through the holder and position captured when the task
                    // was started, only while the holder still shows that position.
                    if (holder.position == position) {
                        showFrame(holder, position, bitmap);
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Position 0 is tested before the last position, so a one-item strip gets the first-item
     * corners. The radius is 4 dp converted to pixels.
     */
    private void showFrame(ViewHolder holder, int position, Bitmap bitmap) {
        try {
            int cornerRadius = ScreenUtils.dip2px(context, 4.0F);
            if(position == 0) {
                holder.image.setCornerRadii(cornerRadius, 0, cornerRadius, 0);
            } else if(position == getCount() - 1) {
                holder.image.setCornerRadii(0, cornerRadius, 0, cornerRadius);
            } else {
                holder.image.setCornerRadii(0, 0, 0, 0);
            }
            holder.image.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            // If applying the bitmap throws, the bitmap is recycled unless it already was.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * position holds the position last bound to this view, compared against in the background
     * callback.
     */
    public static final class ViewHolder {
        public RoundedImageView image;
        public int position;
    }
}
