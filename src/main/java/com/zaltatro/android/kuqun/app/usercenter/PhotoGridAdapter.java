/*
 * Shows a user's photos as a RecyclerView grid of square cells sized to fit three across the
 * screen, followed by one full-width footer row that shows either a loading animation or text.
 * Callers fill the list with setPhotos or appendPhotos, which skips items whose photo URL is
 * already present, and drive the footer through setLoading. getItemViewType, getItemCount and
 * toPhotoIndex all branch on isHeaderShown, which returns false, so the add-photo cell is never
 * part of the list and each adapter position before the footer equals a photo index. Clicking a
 * photo opens a preview through the user adapter, using the activity of the fragment set by
 * setDelegateFragment.
 */
package com.zaltatro.android.kuqun.app.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.userCenter.photo.model.PhotoItem;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.UserCenterCornerImageView;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<PhotoItem> photos = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Assigned whenever a footer holder is created, so it points to the most recent one;
     * setLoading does nothing while it is still null.
     */
    private FooterViewHolder footerHolder;
    /**
     * Needed before any photo is clicked, because openPhotoBrowser takes the activity for the
     * preview from it.
     */
    private DelegateFragment fragment;
    /**
     * Edge length in pixels of each square cell, fixed at construction from the screen width.
     */
    private int itemSize;
    private final long userId;

    /**
     * Holder for one photo cell; the 6dp corner radius applies only when the layout's image is a
     * UserCenterCornerImageView.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;

        ImageView badgeView;

        public PhotoViewHolder(View view) {
            super(view);
            photoView = view.findViewById(KuqunResources.IdRes.photo_image);
            if (photoView instanceof UserCenterCornerImageView) {
                ((UserCenterCornerImageView) photoView).setCornerRadius(DisplayUtils.dpToPx(photoView.getContext(), 6));
            }
            badgeView = view.findViewById(KuqunResources.IdRes.photo_badge);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView loadingText;
        public CommonLoadingView loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingText = itemView.findViewById(KuqunResources.IdRes.footer_text);
            loadingView = itemView.findViewById(KuqunResources.IdRes.footer_loading);
        }

    }

    /**
     * Holder for the add-photo cell; its image is tinted with the mask color, and clicks on its
     * container reach this adapter's onClick, which takes no action for that id.
     */
    class AddPhotoHolder extends RecyclerView.ViewHolder {
        private View addView;
        private ImageView photoImage;

        public AddPhotoHolder(View addItemView) {
            super(addItemView);
            addView = addItemView.findViewById(KuqunResources.IdRes.add_photo_container);
            photoImage = addItemView.findViewById(KuqunResources.IdRes.add_photo_image);
            if (photoImage instanceof UserCenterCornerImageView) {
                ((UserCenterCornerImageView) photoImage).setCornerRadius(DisplayUtils.dpToPx(photoImage.getContext(), 6));
            }
            photoImage.setColorFilter(addItemView.getContext().getResources().getColor(KuqunResources.ColorIds.add_photo_mask));
            addView.setOnClickListener(PhotoGridAdapter.this);
        }
    }

    public PhotoGridAdapter(Context context, long userId) {
        this.context = context;
        this.context = context;
        this.userId = userId;
        inflater = LayoutInflater.from(context);
        int viewWidth = DisplayUtils.getScreenWidth(context);
        int padding = DisplayUtils.dpToPx(context, 8);
        int margin = DisplayUtils.dpToPx(context, 2);
        // Three cells share the screen width less 8dp padding on each side and 2dp margin on both
        // sides of each cell. On a 1080px screen at 3x density: (1080 - 24*2 - 6*6) / 3 = 996 / 3
        // = 332px.
        itemSize = (viewWidth - padding * 2 - margin * 6) / 3;
    }

    public void setDelegateFragment(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces the whole list without notifying the RecyclerView, so the caller has to refresh it
     * afterwards; passing null throws from addAll.
     */
    public void setPhotos(List<PhotoItem> list) {
        photos.clear();
        photos.addAll(list);
    }

    public void appendPhotos(List<PhotoItem> list) {
        addNewPhotos(list);
    }

    public int getItemSize() {
        return itemSize;
    }


    /**
     * Unlike getPhotoSize, this counts the add-photo cell when the header is shown; with the
     * header hidden both return the number of photos.
     */
    public int getPhotoCount() {
        return isHeaderShown() ? photos.size() + 1 : photos.size();
    }

    private void addNewPhotos(List<PhotoItem> newPhotos) {
        if (photos != null && photos.size() != 0) {
            // New items are checked against this snapshot of the list as it was before the call,
            // so a URL already present is skipped while two items with the same URL in one batch
            // are both appended. A null new item never matches anything and is appended;
            // onBindViewHolder then passes a null URL for it.
            List<PhotoItem> photoOlds = new ArrayList<>(photos);//work around concurrent modification
            for (PhotoItem photoItemNew : newPhotos) {
                boolean exist = false;
                for (PhotoItem photoItemOld : photoOlds) {
                    if (photoItemNew != null && photoItemOld != null) {
                        if (TextUtils.equals(photoItemNew.getPhoto(), photoItemOld.getPhoto())) {
                            exist = true;
                            break;
                        }
                    }
                }
                if (!exist) {
                    photos.add(photoItemNew);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is the add-photo cell, 2 the footer and anything else a photo; the footer
        // holder is kept so setLoading can reach it.
        if (viewType == 0) {
            View photoItemView = inflater.inflate(KuqunResources.LayoutRes.add_photo_item, parent, false);
            holder = new AddPhotoHolder(photoItemView);
        } else if (viewType == 2) {
            View footerView = inflater.inflate(KuqunResources.LayoutRes.photo_footer, parent, false);
            holder = new FooterViewHolder(footerView);
            footerHolder = (FooterViewHolder) holder;
        } else {
            View photoItemView = inflater.inflate(KuqunResources.LayoutRes.photo_item, parent, false);
            holder = new PhotoViewHolder(photoItemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (getItemViewType(pos) == 0) {
            if (holder instanceof AddPhotoHolder) {
                AddPhotoHolder addPhotoHolder = (AddPhotoHolder) holder;
                addPhotoHolder.addView.getLayoutParams().width = itemSize;
                addPhotoHolder.addView.getLayoutParams().height = itemSize;
            }
            return;
        }

        if (getItemViewType(pos) == 2) {
            return;
        }

        // Positions that reach here are valid photo indices because getItemCount and
        // getItemViewType agree: with 5 photos, positions 0 to 4 are photos and 5 is the footer.
        int photoIndex = toPhotoIndex(pos);
        PhotoItem photoItem = photos.get(photoIndex);

        //set photo props
        PhotoViewHolder pHolder = (PhotoViewHolder) holder;
        // The badge is always hidden; Glide shows the placeholder while the URL loads and skips
        // its fade-in because of dontAnimate.
        pHolder.badgeView.setVisibility(View.GONE);
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(photoItem != null ? photoItem.getPhoto() : null).placeholder(KuqunResources.DrawableRes.photo_placeholder)).dontAnimate())
                .into(pHolder.photoView);

        //set photo onClick
        pHolder.photoView.setTag(photoIndex);
        // The Integer tag holds the photo index, which onClick reads back to choose the photo to
        // preview.
        pHolder.photoView.setOnClickListener(this);
    }

    // view types: 0 = add photo, 1 = photo, 2 = footer
    @Override
    public int getItemViewType(int position) {
        // Positions are classified from the photo count alone. Header hidden with 3 photos: 0 to 2
        // give 1 and 3 gives 2. Header shown with 3 photos: 0 gives 0, 1 to 3 give 1 and 4 gives
        // 2. With no photos there is no footer.
        int type = 1;
        boolean isHeader = isHeaderShown();
        boolean isEmpty = photos.size() == 0;
        if (isHeader) {
            if (isEmpty) {
                type = position == 0 ? 0 : 1;
            } else {
                if (position == 0) {
                    type = 0;
                } else if (position == photos.size() + 1) {
                    type = 2;
                }
            }
        } else {
            if (isEmpty) {
                type = 1;
            } else {
                if (position >= photos.size()) {
                    type = 2;
                }
            }
        }
        return type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager already set on the RecyclerView when the adapter is attached
        // gets this lookup; it makes the footer fill a whole row while every other cell takes one
        // span.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 2 ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds the add-photo cell when the header is shown and one footer when there is at least
        // one photo: 5 photos give 6 without the header and 7 with it, and 0 photos give 0 or 1.
        int count = 0;
        boolean isHeader = isHeaderShown();
        boolean isEmpty = photos.size() == 0;
        if (isHeader) {
            if (isEmpty) {
                count = photos.size() + 1;
            } else {
                count = photos.size() + 2;
            }
        } else {
            if (isEmpty) {
                count = photos.size();
            } else {
                count = photos.size() + 1;
            }
        }
        return count;
    }

    //now hide header
    private boolean isHeaderShown() {
        // Fixed at false, so every mapping in this adapter takes its header-less branch and
        // position i is photo i.
        return false;
    }

    public int getPhotoSize() {
        return photos.size();
    }

    /**
     * Switches the footer between a running loading animation and its text; calls made before a
     * footer holder exists are ignored.
     */
    public void setLoading(boolean isLoading) {
        if (footerHolder != null) {
            if (isLoading) {
                footerHolder.loadingView.setVisibility(View.VISIBLE);
                footerHolder.loadingText.setVisibility(View.GONE);
                if (footerHolder.loadingView.getLoadingAnimation() != null) {
                    footerHolder.loadingView.getLoadingAnimation().start();
                }
            } else {
                footerHolder.loadingView.setVisibility(View.GONE);
                footerHolder.loadingText.setVisibility(View.VISIBLE);
                if (footerHolder.loadingView.getLoadingAnimation() != null) {
                    footerHolder.loadingView.getLoadingAnimation().stop();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only photo clicks act here, using the index stored as the tag in onBindViewHolder.
        if (view.getId() == KuqunResources.IdRes.photo_image) {
            openPhotoBrowser((Integer) view.getTag());
        } else if (view.getId() == KuqunResources.IdRes.add_photo_container) {
        }
    }

    //position => photoIndex
    private int toPhotoIndex(int position) {
        // With the header shown, position 0 is the add cell, so photos start at position 1.
        return isHeaderShown() ? position - 1 : position;
    }

    /**
     * Builds the preview list from non-empty URLs only and shifts the clicked index to match the
     * shortened list.
     */
    private void openPhotoBrowser(int index) {
        if (!ListUtils.isNotEmpty(photos)) {
            return;
        }
        List<String> photoUrls = new ArrayList<>();
        int previewIndex = index;
        for (int i = 0; i < photos.size(); i++) {
            PhotoItem photoItem = photos.get(i);
            // Each skipped item before the clicked one moves the preview index back by one. With
            // photos A, null, C, D and D clicked at index 3, previewIndex becomes 2 and the list
            // A, C, D opens at D.
            if (photoItem == null || TextUtils.isEmpty(photoItem.getPhoto())) {
                if (i < index) {
                    previewIndex--;
                }
                continue;
            }
            String photoUrl = photoItem.getPhoto();
            // Removes these size suffixes from the URL before it is passed to the preview.
            if (photoUrl.contains("_225x170.jpg")) {
                photoUrl = photoUrl.replace("_225x170.jpg", "");
            }
            if (photoUrl.contains("_225x170.png")) {
                photoUrl = photoUrl.replace("_225x170.png", "");
            }

            if (photoUrl.contains("_200x200.jpg")) {
                photoUrl = photoUrl.replace("_200x200.jpg", "");
            }

            if (photoUrl.contains("_160x160.jpg")) {
                photoUrl = photoUrl.replace("_160x160.jpg", "");
            }

            photoUrls.add(photoUrl);
        }

        if (ListUtils.isNotEmpty(photoUrls)) {
            // If the clicked item was itself skipped, the index lands on the next kept URL, or is
            // clamped to the last one when none follows.
            AdapterManager.getInstance().getUserAdapter()
                    .openImagePreview(fragment.getActivity(), photoUrls, Math.min(previewIndex, photoUrls.size() - 1));
        }
    }
}
