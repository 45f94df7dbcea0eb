package com.zaltatro.dorvatia.modul.mainframe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.resources.ResourceIds;

import java.util.List;

/**
 * The followed anchors of the "me" page as a horizontal strip: one avatar and nickname per anchor
 * (anchors on air are marked), then, while the user follows more anchors than the strip holds
 * (setTotalCount), one trailing item that opens the whole follow list. The list is the caller's
 * and is read as it is now. Every item view has the id me_follow_item and its adapter position as
 * tag; clicks go to the listener.
 */
public class FollowAnchorAdapter extends RecyclerView.Adapter<FollowAnchorAdapter.AnchorHolder> {

    private static final int TYPE_ANCHOR = 0;
    private static final int TYPE_MORE = 1;

    private final List<CategoryAnchorInfo> anchors;
    private final View.OnClickListener listener;
    private int totalCount;

    public FollowAnchorAdapter(List<CategoryAnchorInfo> anchors, View.OnClickListener listener) {
        this.anchors = anchors;
        this.listener = listener;
    }

    /** How many anchors the user follows in all. */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private int getAnchorCount() {
        return anchors == null ? 0 : anchors.size();
    }

    /** The anchor at position; null for the trailing item or a position out of range. */
    public CategoryAnchorInfo getItem(int position) {
        if (position < 0 || position >= getAnchorCount()) {
            return null;
        }
        return anchors.get(position);
    }

    @Override
    public int getItemCount() {
        int count = getAnchorCount();
        return count > 0 && totalCount > count ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getAnchorCount() ? TYPE_ANCHOR : TYPE_MORE;
    }

    @Override
    public AnchorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setId(ResourceIds.ViewIds.me_follow_item);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(context, 6);
        item.setPadding(padding, padding, padding, padding);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView avatar = new ImageView(context);
        int size = dp(context, 48);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(avatar, new LinearLayout.LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setMaxWidth(dp(context, 60));
        name.setGravity(Gravity.CENTER);
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView status = new TextView(context);
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        status.setTextColor(Color.parseColor("#FF3D6B"));
        status.setText("直播中");
        item.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        item.setOnClickListener(listener);
        return new AnchorHolder(item, avatar, name, status);
    }

    @Override
    public void onBindViewHolder(AnchorHolder holder, int position) {
        holder.itemView.setTag(position);
        CategoryAnchorInfo anchor = getItem(position);
        if (anchor == null) {
            holder.avatar.setImageDrawable(null);
            holder.avatar.setVisibility(View.GONE);
            holder.name.setText("全部");
            holder.status.setVisibility(View.GONE);
            return;
        }
        holder.avatar.setVisibility(View.VISIBLE);
        ImageLoader.with(holder.itemView.getContext()).load(anchor.getUserLogo()).circleCrop().into(holder.avatar);
        holder.name.setText(anchor.getNickName());
        holder.status.setVisibility(anchor.isOffLine() ? View.GONE : View.VISIBLE);
    }

    private static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static class AnchorHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView status;

        AnchorHolder(View itemView, ImageView avatar, TextView name, TextView status) {
            super(itemView);
            this.avatar = avatar;
            this.name = name;
            this.status = status;
        }
    }
}
