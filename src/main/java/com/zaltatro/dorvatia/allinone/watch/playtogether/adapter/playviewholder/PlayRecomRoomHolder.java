/*
 * Binds one recommended room card: the cover image, up to three labels from the entity's labelMap,
 * and a followed badge. The labels are a top text, a middle row with star name, subtitle and
 * picture list, and a bottom row with a small image and marquee text. The entity is stored as the
 * item view's tag, so the inherited onClick can hand it to the listener set through
 * setOnItemClickListener. On foldable devices a fold listener raises a flag that the next cover
 * load passes to PlayImageHelper. Bottom-label sizes and text truncation differ for tab 1002.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayLabelEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayLabelMapEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayImageHelper;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherHelper;
import com.zaltatro.dorvatia.utils.ViewUtils2;

import java.util.List;

public class PlayRecomRoomHolder extends BasePlayHolder<PlayRecomRoomEntity> {

    private TextView starNameText;
    private ItemClickListener itemClickListener;
    private TextView followText;

    public PlayRecomRoomHolder(View view) {
        super(view);
        starNameText = view.findViewById(R.id.star_name_text);
        followText = view.findViewById(R.id.follow_text);
        // The fold listener is registered only when the view's context is an Activity; other
        // contexts get no fold updates.
        if (DisplayUtils.isFoldableDevice()) {
            Context p = view.getContext();
            if (p != null && p instanceof Activity) {
                FoldableListenerHelper.registerScreenFoldListener((Activity) p, new FoldableHost.ScreenFoldListener() {
                    @Override
                    public void onScreenFoldChanged(Config cfg) {
                        coverLoaded = true;
                    }
                });
            }
        }
        // The configured cover ratio is applied once, here at construction; bind does not reapply
        // it.
        applyRatio();
    }

    // set when the screen fold state changes, consumed by the next cover load
    private boolean coverLoaded = false;

    public void bind(PlayRecomRoomEntity entity, int position, int numColumn, boolean isTablet) {
        if (itemView == null) return;
        if (entity == null) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        // The overlay is shown by default and hidden again below when labelMap is missing.
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
        }

        loadCover(entity);

        if (entity.labelMap != null) {
            bindTopLabel(entity);
            bindLabel(entity, entity.labelMap.position_2);
            bindBottomLabel(entity);
        } else {
            if (topLabel != null) {
                topLabel.setVisibility(View.GONE);
            }

            if (labelContainer != null) {
                // INVISIBLE rather than GONE, so the label row keeps its space when there is no
                // label map. bindLabel removes the row entirely instead.
                labelContainer.setVisibility(View.INVISIBLE);
            }

            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }

            if (bottomLabel != null) {
                bottomLabel.setVisibility(View.GONE);
            }
        }

        // Tagging the entity lets BasePlayHolder.onClick read it back, so the tag must be set
        // before any click can arrive.
        itemView.setOnClickListener(this);
        itemView.setTag(entity);
        // Sets range type 3 on the bound entity object itself on each bind.
        entity.rangeType = 3;
        setHoleVisible(false);
        // The followed text shows only when follow is 1; passing null hides the badge.
        setTextOrHide(followText, entity.follow == 1 ? itemView.getContext().getString(R.string.play_followed) : null);
    }

    protected void loadCover(PlayRecomRoomEntity entity) {
        if (entity == null) return;
        if (coverImage != null) {
            PlayImageHelper.loadImage(coverImage, entity.coverUrl, R.color.play_cover_placeholder, coverLoaded);
        }

        // Clearing after the load means one fold change affects a single cover load per holder.
        if (coverLoaded) {
            coverLoaded = false;
        }
    }

    protected void bindTopLabel(PlayRecomRoomEntity entity) {
        if (entity == null || topLabel == null) return;
        PlayLabelMapEntity map = entity.labelMap;
        if (map == null) {
            topLabel.setVisibility(View.GONE);
            return;
        }

        PlayLabelEntity label = map.position_1;
        // A missing top label or one with empty text hides the view.
        if (label == null || TextUtils.isEmpty(label.labelText)) {
            topLabel.setVisibility(View.GONE);
        } else {
            topLabel.setVisibility(View.VISIBLE);
            topLabel.setText(label.labelText);
        }
    }

    protected void bindBottomLabel(PlayRecomRoomEntity entity) {
        if (entity == null || bottomLabel == null) return;
        PlayLabelMapEntity map = entity.labelMap;
        if (map == null) {
            bottomLabel.setVisibility(View.GONE);
            return;
        }

        PlayLabelEntity label = map.position_3;
        // The bottom label hides only when it has neither text nor any picture; either one alone
        // keeps it visible.
        if (label == null || (TextUtils.isEmpty(label.labelText)
                && (label.labelPicList == null || label.labelPicList.length <= 0))) {
            bottomLabel.setVisibility(View.GONE);
            return;
        }

        bottomLabel.setVisibility(View.VISIBLE);
        if (roundImage != null) {
            applyCoverScale(entity, label.picScale);
            boolean show = false;
            if (label.labelPicList != null && label.labelPicList.length > 0) {
                // Only the first picture is used. An empty first entry hides the image even if
                // later entries exist.
                String pic = label.labelPicList[0];
                if (!TextUtils.isEmpty(label.labelPicList[0])) {
                    show = true;
                    PlayImageHelper.loadImage(roundImage, pic, R.color.play_label_placeholder);
                }
            }
            roundImage.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (marqueeText != null) {
            marqueeText.setText(TextUtils.isEmpty(label.labelText) ? "" : label.labelText);
            // A TextView marquee scrolls only while selected and single-line, so these calls
            // support MARQUEE. Tab 1002 scrolls, and other tabs end with an ellipsis.
            marqueeText.setSelected(true);
            marqueeText.setSingleLine();
            TextUtils.TruncateAt at = entity.tabId == 1002 ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END;
            marqueeText.setEllipsize(at);
        }
    }

    protected void applyCoverScale(PlayRecomRoomEntity entity, RoomScale scale) {
        if (roundImage != null) {
            if (entity != null && entity.tabId == 1002) {
                // Tab 1002 uses a 15dp baseline height and other tabs 22dp. The baseline is passed
                // to resizeByHeight together with the label's picScale.
                int baseline = DisplayUtils.dip2px(roundImage.getContext(), 15f);
                PlayTogetherHelper.resizeByHeight(roundImage, baseline, scale);
            } else {
                int baseline = DisplayUtils.dip2px(roundImage.getContext(), 22f);
                PlayTogetherHelper.resizeByHeight(roundImage, baseline, scale);
            }
        }
    }

    protected void bindLabel(PlayRecomRoomEntity entity, PlayLabelEntity position_2) {
        if (labelContainer == null) return;

        // Without text and pictures, the middle row falls back to the star name alone,
        // start-aligned. With no star name the whole row is removed.
        if (position_2 == null || (TextUtils.isEmpty(position_2.labelText)
                && (position_2.labelPicList == null || position_2.labelPicList.length <= 0))) {
            ViewUtils2.hide(new View[]{picListView, subtitleText});
            if (TextUtils.isEmpty(entity.starName)
                    || starNameText == null) {
                labelContainer.setVisibility(View.GONE);
            } else {
                starNameText.setGravity(Gravity.START);
                labelContainer.setVisibility(View.VISIBLE);
                setTextGravity(starNameText, Gravity.START);
                setTextOrHide(starNameText, entity.starName);
            }

            return;
        }

        // When a label is present, the star name is end-aligned and the subtitle and picture list
        // are shown.
        setTextGravity(starNameText, Gravity.END);
        setTextOrHide(starNameText, entity.starName);
        ViewUtils2.show(picListView, subtitleText);
        labelContainer.setVisibility(View.VISIBLE);
        if (subtitleText != null) {
            // Null label text clears the subtitle rather than leaving a recycled value.
            subtitleText.setText(TextUtils.isEmpty(position_2.labelText) ? "" : position_2.labelText);
        }

        if (picListView != null) {
            List<String> picLst = position_2.getLabelPicList();
            // The picture list view stays visible only for a non-empty list, even though show()
            // made it visible above.
            if (picLst != null && !picLst.isEmpty()) {
                picListView.setVisibility(View.VISIBLE);
                picListView.setImages(picLst);
            } else {
                picListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * bind always passes false, so the hole layout is hidden on each bind.
     */
    protected void setHoleVisible(boolean show) {
        if (holeLayout != null) {
            holeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onItemClick(View v, PlayRecomRoomEntity data, int position) {
        // With no listener set, clicks are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, data, position);
        }
    }

    public static PlayRecomRoomHolder create(ViewGroup parent) {
        // Inflates item_play_recom_room through BasePlayHolder.inflate, so a null parent falls
        // back to the application context.
        return new PlayRecomRoomHolder(inflate(parent, R.layout.item_play_recom_room));
    }
}
