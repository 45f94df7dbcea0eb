package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.adapter.MainFrameAdapter;
import com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

public class MvVideoViewHolder extends BaseHolder {
    private MainFrameAdapter adapter;
    private Context context;

    public MvVideoViewHolder(MainFrameAdapter adapter, View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.adapter = adapter;
    }

    public void bind(MvVideoEntity entity, int position) {
        itemView.setTag(position);

        resetViews();

        bindContent(entity);

        bindCover(entity);

        bindTags(entity);
    }

    /**
     * 绑定文本内容
     */
    private void bindContent(MvVideoEntity entity) {
        if (entity != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(entity.title);

            nickNameView.setVisibility(View.VISIBLE);
            nickNameView.setText(entity.nickName);

            ViewGroup.LayoutParams layoutParams = nickNameView.getLayoutParams();
            if (TextUtils.isEmpty(entity.nickName)) {
                if (layoutParams != null) {
                    layoutParams.height = ScreenUtils.dipToPx(nickNameView.getContext(), 1f);
                }
            } else {
                if (layoutParams != null) {
                    layoutParams.height = ScreenUtils.dipToPx(nickNameView.getContext(), 16f);
                }
            }
            if (layoutParams != null) {
                nickNameView.setLayoutParams(layoutParams);
            }
        } else {
            titleView.setVisibility(View.GONE);
            titleView.setText("");

            nickNameView.setVisibility(View.GONE);
            nickNameView.setText("");
        }
    }

    /**
     * 绑定标签ICON信息
     */
    private void bindTags(MvVideoEntity entity) {
        if (entity != null && entity.tags != null && !entity.tags.isEmpty()) {
            tagsView.setVisibility(View.VISIBLE);
            CoverLayoutHelper.bindTags(entity.tags, tagsView);
        } else {
            tagsView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定封面信息
     */
    private void bindCover(MvVideoEntity entity) {
        coverView.setVisibility(View.VISIBLE);
        if (entity == null) {
            coverView.setImageDrawable(null);
            return;
        }

        if (FoldScaleHelper.applyScale(entity.scale, itemView, coverView)) {
            // 改变图片尺寸到合适的尺寸(优化图片大小)
            String cover = entity.cover;
            if (!TextUtils.isEmpty(cover)) {
                ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
                cover = ImageUrlHelper.resizeUrl(cover, layoutParams.width + "" + layoutParams.height);
            }
            CoverLayoutHelper.loadCover(coverView, cover, ResourceIds.ResourceConfig.default_cover);
        } else {
            int[] sizes = CoverLayoutHelper.layoutViews(itemView, null, coverView, entity.scale);
            String sizeKey = sizes[0] + "" + sizes[1];
            String imageUrl = ImageUrlHelper.resizeUrl(entity.cover, sizeKey);
            String tag = (String) coverView.getTag(ResourceIds.ViewIds.cover_url_tag);
            if (!TextUtils.isEmpty(imageUrl)) {
                if (TextUtils.isEmpty(tag) || !imageUrl.equals(tag)) {
                    ImageLoader.with2(coverView.getContext())
                            .buildRequest(imageUrl)
                            .placeholder(ResourceIds.ResourceConfig.default_cover)
                            .callback(new ImageLoadCallback2() {
                                @Override
                                public void onResult(Object result) {
                                    onImageSet((Drawable) result);
                                }

                                public void onImageSet(Drawable resource) {
                                    coverView.setTag(ResourceIds.ViewIds.cover_url_tag, (Object) imageUrl);
                                }
                            }).into(coverView);
                }
            } else {
                coverView.setImageResource(ResourceIds.ResourceConfig.default_cover);
                coverView.setTag(ResourceIds.ViewIds.cover_url_tag, null);
            }
        }
    }
}
