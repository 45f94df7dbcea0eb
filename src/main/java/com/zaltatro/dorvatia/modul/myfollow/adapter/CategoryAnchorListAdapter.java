/*
 * Fills a ListView-style list of anchors, where each row shows the anchor's nickname, an optional
 * song line and an avatar loaded through ImageLoader. The adapter keeps its own ArrayList, which
 * setAnchors replaces wholesale before notifying the list. getView reuses converted rows through
 * an AnchorViewHolder stored in the view tag. Because visibility is reset on each call, a recycled
 * row does not keep an earlier anchor's song line, tag or badge.
 */
package com.zaltatro.dorvatia.modul.myfollow.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.widget.circle.imageview.CircleImage;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CategoryAnchorListAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<CategoryAnchorInfo> anchors;
    private LayoutInflater inflater;

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static class AnchorViewHolder {
        CircleImage avatarView;
        ImageView badgeView;
        ImageView musicIcon;
        TextView nameView;
        TextView songView;
        TextView statusView;
        TextView tagView;

        AnchorViewHolder() {
        }
    }

    public CategoryAnchorListAdapter(BaseActivity baseActivity) {
        this.anchors = new ArrayList();
        this.activity = baseActivity;
        this.inflater = baseActivity.getLayoutInflater();
    }

    /**
     * Clears then copies the given list, so later changes to the caller's list don't reach the
     * adapter; addAll needs a non-null list.
     */
    public void setAnchors(List<CategoryAnchorInfo> list) {
        this.anchors.clear();
        this.anchors.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.anchors.size();
    }

    @Override
    public Object getItem(int i) {
        return getAnchor(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0.
        return 0;
    }

    public CategoryAnchorInfo getAnchor(int i) {
        // No bounds check here: an index outside the list throws from List.get.
        return this.anchors.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AnchorViewHolder anchorViewHolder;
        if (view == null) {
            view = this.inflater.inflate(ResourceIds.layout.category_anchor_item, viewGroup, false);
            anchorViewHolder = new AnchorViewHolder();
            anchorViewHolder.avatarView = (CircleImage) view.findViewById(ResourceIds.id.anchor_avatar);
            anchorViewHolder.musicIcon = (ImageView) view.findViewById(ResourceIds.id.anchor_song_icon);
            anchorViewHolder.nameView = (TextView) view.findViewById(ResourceIds.id.anchor_name);
            anchorViewHolder.tagView = (TextView) view.findViewById(ResourceIds.id.anchor_tag);
            anchorViewHolder.songView = (TextView) view.findViewById(ResourceIds.id.anchor_song_name);
            anchorViewHolder.statusView = (TextView) view.findViewById(ResourceIds.id.anchor_status);
            anchorViewHolder.badgeView = (ImageView) view.findViewById(ResourceIds.id.anchor_badge);
            // The holder travels on the row's tag; the else branch relies on each recycled view
            // having been built by this method.
            view.setTag(anchorViewHolder);
        } else {
            anchorViewHolder = (AnchorViewHolder) view.getTag();
        }
        CategoryAnchorInfo anchor = getAnchor(i);
        anchorViewHolder.nameView.setText(anchor.getNickName());
        // INVISIBLE rather than GONE keeps the song line's space, so rows keep one layout whether
        // or not a song is set; the previous song text stays in the view but is hidden.
        if (TextUtils.isEmpty(anchor.getSongName())) {
            anchorViewHolder.musicIcon.setVisibility(View.INVISIBLE);
            anchorViewHolder.songView.setVisibility(View.INVISIBLE);
        } else {
            anchorViewHolder.musicIcon.setVisibility(View.VISIBLE);
            anchorViewHolder.songView.setVisibility(View.VISIBLE);
            anchorViewHolder.songView.setText(anchor.getSongName());
        }
        // Tag and badge are hidden on every bind, so recycled rows never show them.
        anchorViewHolder.tagView.setVisibility(View.GONE);
        // Avatar source falls back in order: the 100x100 resized user logo, then imgPath, then
        // photoPath. For example, if the resized logo URL comes back empty and imgPath is empty
        // too, photoPath is what gets loaded.
        String logoUrl = ImageUrlHelper.getResizedUrl(anchor.getUserLogo(), "100x100");
        if (TextUtils.isEmpty(logoUrl)) {
            logoUrl = anchor.getImgPath();
            if (TextUtils.isEmpty(logoUrl)) {
                logoUrl = anchor.getPhotoPath();
            }
        }
        ImageLoader.with2(this.activity).load(logoUrl).placeholder(ResourceIds.drawable.default_avatar).into(anchorViewHolder.avatarView);
        anchorViewHolder.badgeView.setVisibility(View.GONE);
        // Only the status text colour is set here; the status text itself is not touched by this
        // method.
        anchorViewHolder.statusView.setTextColor(this.activity.getResources().getColor(ResourceIds.color.anchor_status_text));
        return view;
    }
}
