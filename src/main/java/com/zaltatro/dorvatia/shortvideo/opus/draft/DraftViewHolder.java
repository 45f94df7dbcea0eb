/*
 * Binds the single draft-box card in a list. The constructor looks up the cover, title, count and
 * icon views once and computes a 5dp side padding. bindDrafts then restyles the card and fills it
 * from the draft list. With no drafts, the card shows a fixed cover resource and the plain title.
 * Otherwise the title and count include the draft count, and the first draft's cover loads over a
 * placeholder.
 */
package com.zaltatro.dorvatia.shortvideo.opus.draft;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.shortvideo.common.utils.DrawableUtils;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;

import java.util.List;

/**
 * 草稿箱视图
 */
public class DraftViewHolder extends RecyclerView.ViewHolder {

	private RoundedImageView coverImage;
	private TextView titleText;
	private TextView countText;
	private ImageView iconView;

	private int padding;

	public DraftViewHolder(View itemView) {
		super(itemView);

		coverImage = (RoundedImageView) itemView.findViewById(ResourceIds.ViewIds.draftCoverImage);
		titleText = (TextView) itemView.findViewById(ResourceIds.ViewIds.draftTitleText);
		countText = (TextView) itemView.findViewById(ResourceIds.ViewIds.draftCountText);
		iconView = (ImageView) itemView.findViewById(ResourceIds.ViewIds.draftIconView);

		padding = DisplayUtils.dp2px(itemView.getContext(), 5);
	}

	public void bindDrafts(List<VideoDraft> drafts) {
		// The white tint is reapplied on every bind to whatever drawable the icon holds.
		Drawable drawable = DrawableUtils.tint(iconView.getDrawable(), Color.WHITE, PorterDuff.Mode.SRC_IN);
		iconView.setImageDrawable(drawable);

		// Cover height and padding are set on each bind. The default cover is set before any
		// loading, so a null or empty list still shows an image.
		coverImage.getLayoutParams().height = DisplayUtils.dp2px(itemView.getContext(), 247.5f);
		itemView.setPadding(padding, 0, padding, 0);
		coverImage.setImageResource(ResourceIds.TabIconRes.draftBoxCover);

		String title = "草稿箱";

		// Cleared first so a recycled view never keeps an old count when the list is null or
		// empty.
		countText.setText("");

		if (drafts != null && drafts.size() > 0) {
			// With 3 drafts, the title becomes "草稿箱3" and the count "3个待发布的视频".
			title = "草稿箱" + drafts.size();
			countText.setText(drafts.size() + "个待发布的视频");

			// 本地封面路径需加上 file:// 前缀
			String url = drafts.get(0).getCoverPath();
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				url = "file://" + url;
			}
			ImageLoader.with2(coverImage.getContext()).buildRequest(url).placeholder(ResourceIds.ColorRes.coverPlaceholder).into(coverImage);
		}

		titleText.setText(title);
	}
}
