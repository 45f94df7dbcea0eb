/*
 * Builds the rows of a gallery photo list. Each row is reused or freshly inflated and tagged with
 * its photo entity and position. Its image view then shows the entity's web image through
 * ImageLoader, or the entity's default drawable when no URL is set.
 */
package com.zaltatro.dorvatia.allinone.user.gallery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.user.entity.UserGalleryPhotoEntity;
import com.zaltatro.dorvatia.allinone.user.widget.CyclicListAdapter;

public class GalleryPhotoAdapter extends CyclicListAdapter<UserGalleryPhotoEntity> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; inflating with attachToRoot false leaves attaching the
        // new row to the parent.
        View item = convertView;
        if (item == null) {
            int resId = ResourceIds.LayoutRes.user_gallery_photo_item;
            item = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        }

        ImageView photoView = (ImageView) item.findViewById(ResourceIds.IdRes.gallery_photo_image);

        UserGalleryPhotoEntity userGalleryPhotoEntity = getRealItem(position);

        // When getRealItem returns null, neither branch runs, so a recycled row keeps the tags and
        // image from its earlier use.
        if (userGalleryPhotoEntity != null) {
            item.setTag(userGalleryPhotoEntity);
            // The keyed tag holds the position exactly as passed to getView, alongside the plain
            // tag holding the entity.
            item.setTag(ResourceIds.IdRes.gallery_photo_position, position);
        }
        if (userGalleryPhotoEntity != null) {
            String imgUrl = userGalleryPhotoEntity.mWebUrl;
            // A null or empty URL falls back to the entity's own drawable; otherwise the
            // placeholder shows until the load completes.
            if (TextUtils.isEmpty(imgUrl)) {
                photoView.setImageResource(userGalleryPhotoEntity.mDefaultImgResId);
            } else {
                ImageLoader.withContext(item.getContext()).load(imgUrl).placeholder(ResourceIds.DrawableRes.gallery_photo_placeholder).into(photoView);
            }
        }

        return item;
    }

}
