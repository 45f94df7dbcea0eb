/*
 * Shows a member's photos in a RecyclerView, loading each item's bubble URL with ImageLoader into
 * a rounded, center-cropped image. The list is replaced as a whole through setItems, and one click
 * listener is shared by every item. Each click area carries its position as an Integer tag, except
 * the last item when hasMore is set, which shows a dimmed overlay and carries Boolean true so the
 * listener can tell it apart from an ordinary photo.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.photo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.MsgViewState;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private Context context;
    private List<MsgViewState> items = new ArrayList<>();
    private View.OnClickListener clickListener;
    /**
     * Built once with a 6dp corner radius, matching the radius used for loaded images.
     */
    private Drawable placeholderDrawable;
    /**
     * Read only during binding; setHasMore does not notify, so a change shows the next time the
     * last item is bound.
     */
    private boolean hasMore;

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PhotoAdapter(Context ctx) {
        context = ctx;
        int r = SystemUtils.dpToPx(6.0f);
        placeholderDrawable = LevelStyleHelper.getContextDrawable(AppContext.getContext(), KuqunResources.DrawableRes.eu, r);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setItems(List<MsgViewState> newItems) {
        // A null list is ignored and the current items stay; otherwise the contents are copied
        // into the adapter's own list and the whole list is redrawn.
        if (newItems != null) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list object, the same one setItems refills.
     */
    public List<MsgViewState> getItems() {
        return items;
    }

    public void setHasMore(boolean more) {
        hasMore = more;
    }


    public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(KuqunResources.LayoutRes.ay, parent, false);
        return new PhotoViewHolder(v);
    }

    public void bindItem(PhotoViewHolder holder, int position) {
        MsgViewState item = items.get(position);
        String url = item.getBubbleUrl();
        ImageLoader.with2(context)
                .load(url)
                .placeholder(placeholderDrawable)
                .cornerRadius(SystemUtils.dpToPx(6.0f))
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .into(holder.photoImage);
        // E.g. with 4 items and hasMore, position 3 gets the overlay and tag true while positions
        // 0 to 2 get their Integer positions; without hasMore all four get positions.
        if (position == items.size() - 1 && hasMore) {
            holder.moreOverlay.setVisibility(View.VISIBLE);
            holder.clickArea.setTag(true);
        } else {
            holder.moreOverlay.setVisibility(View.GONE);
            holder.clickArea.setTag(position);
        }
        // The listener is set on every bind, so a recycled holder always carries the current tag
        // and listener.
        holder.clickArea.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoImage;
        private TextView moreOverlay;
        private View clickArea;

        public PhotoViewHolder(View view) {
            super(view);
            clickArea = view.findViewById(KuqunResources.IdRes.nf);
            photoImage = view.findViewById(KuqunResources.IdRes.ng);
            moreOverlay = view.findViewById(KuqunResources.IdRes.ne);
            // Half-transparent black for the overlay background.
            int c = ColorUtils2.withAlphaFraction(Color.parseColor("#000000"), 0.5f);
            int r1 = SystemUtils.dpToPx(view.getContext(), 6.0f);
            // only the bottom corners are rounded
            float[] radius = {0, 0, 0, 0, r1, r1, r1, r1};
            moreOverlay.setBackgroundDrawable(LevelStyleHelper.createSolidRadiiDrawable(c, radius));
        }


    }
}
