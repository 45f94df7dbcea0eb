package com.zaltatro.dorvatia.shortvideo.controller.impl;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.shortvideo.entity.ShortVideoItemEntity;
import com.zaltatro.dorvatia.shortvideo.view.ShortVideoItemView;

/**
 * Fills a short-video grid cell from its entity: cover in the given size, play and like counts,
 * title (with the search word marked, for bind), then (bindExtras) the quality label and the
 * animated-cover badge.
 */
public class ShortVideoItemBinder {

    /**
     * position is the entity's index in the list data; showCounts hides both count lines when
     * false.
     */
    public static void bindItem(int position, ShortVideoItemView view, ShortVideoItemEntity entity,
                                String coverSpec, boolean showCounts) {
        if (view == null || entity == null) {
            return;
        }
        entity.pos = position;
        if (view.getCoverImageView() != null) {
            String cover = ImageUrlHelper.getSizedUrl(entity.getListShowCover(), coverSpec);
            ImageLoader.with2(view.getContext()).buildRequest(cover).placeholder(R.color.fx_sv_img_emtry)
                    .into(view.getCoverImageView());
        }
        if (view.getPrimaryNumberView() != null) {
            view.getPrimaryNumberView().setText(NumberFormatUtils.formatCount(entity.views));
            view.getPrimaryNumberView().setVisibility(showCounts ? View.VISIBLE : View.GONE);
        }
        if (view.getSecondaryNumberView() != null) {
            view.getSecondaryNumberView().setText(NumberFormatUtils.formatCount(entity.likes));
            view.getSecondaryNumberView().setVisibility(showCounts ? View.VISIBLE : View.GONE);
        }
        if (view.getDetailView() != null) {
            view.getDetailView().setText(entity.title);
        }
        view.setRoomId(entity.room_id);
        view.setVideo(entity.id, !TextUtils.isEmpty(entity.b_link) ? entity.b_link : entity.link);
    }

    /**
     * A search result cell: as bindItem with the counts shown, and every occurrence of hitWord in
     * the title drawn in the primary colour.
     */
    public static void bind(int position, ShortVideoItemView view, ShortVideoItemEntity entity, String coverSpec,
                            String hitWord) {
        bindItem(position, view, entity, coverSpec, true);
        if (view == null || entity == null || view.getDetailView() == null
                || TextUtils.isEmpty(hitWord) || TextUtils.isEmpty(entity.title)) {
            return;
        }
        SpannableString title = new SpannableString(entity.title);
        int color = view.getResources().getColor(R.color.fa_primary_color);
        int start = entity.title.indexOf(hitWord);
        while (start >= 0) {
            title.setSpan(new ForegroundColorSpan(color), start, start + hitWord.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = entity.title.indexOf(hitWord, start + hitWord.length());
        }
        view.getDetailView().setText(title);
    }

    /** The quality label image shows when the entity has one; the badge marks an animated cover. */
    public static void bindExtras(ShortVideoItemView view, ShortVideoItemEntity entity) {
        if (view == null || entity == null) {
            return;
        }
        if (view.getExtraTagView() != null) {
            if (entity.label != null && !TextUtils.isEmpty(entity.label.getLabelUrl())) {
                ImageLoader.with2(view.getContext()).buildRequest(entity.label.getLabelUrl()).into(view.getExtraTagView());
                view.getExtraTagView().setVisibility(View.VISIBLE);
            } else {
                view.getExtraTagView().setVisibility(View.GONE);
            }
        }
        if (view.getBadgeView() != null) {
            view.getBadgeView().setVisibility(TextUtils.isEmpty(entity.getGif_cover()) ? View.GONE : View.VISIBLE);
        }
    }
}
