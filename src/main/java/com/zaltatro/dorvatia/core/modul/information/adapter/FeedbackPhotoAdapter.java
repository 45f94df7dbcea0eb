/*
 * Shows feedback photos in a RecyclerView grid, followed by an add tile while there are fewer than
 * four photos. Photo tiles (view type 0) show the photo's bitmap or file path with a progress or
 * failure overlay chosen by its state; the add tile (type 1) opens the photo picker from the
 * hosting Activity. Taps reach PhotoActionListener with the FeedbackPhoto read back from view
 * tags. The photo list comes from the caller through setPhotos.
 */
package com.zaltatro.dorvatia.core.modul.information.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.information.entity.FeedbackPhoto;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private PhotoActionListener listener;
    /**
     * Starts empty so the grid works before setPhotos is called: with no photos there is a single
     * add tile.
     */
    private List<FeedbackPhoto> photos = new ArrayList<FeedbackPhoto>();

    public interface PhotoActionListener {
        void onPhotoClick(FeedbackPhoto bean);
        void onPhotoDelete(FeedbackPhoto bean);
    }

    public FeedbackPhotoAdapter(Context context, PhotoActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View itemView = View.inflate(context, R.layout.fx_feedback_photo_list_item, null);
        // Four square cells share the screen width minus a 12 dp margin; with a 1080 px screen and
        // dip2px returning 36, each cell is (1080 - 36) / 4 = 261 px on a side.
        int w = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 12.0F)) / 4;
        // LinearLayout parameters are set by hand because the item was inflated without a parent
        // to supply them.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
        itemView.setLayoutParams(lp);
        PhotoViewHolder holder = new PhotoViewHolder(itemView);
        // Attached once per holder, this listener reads the bean from the delete icon's tag at tap
        // time, so it follows whichever photo onBindViewHolder last tagged; it reports that bean
        // through onPhotoClick and ignores a null tag.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackPhoto bean = (FeedbackPhoto)holder.deleteIcon.getTag();
                if ( bean != null && listener != null ) {
                    listener.onPhotoClick(bean);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoHolder = (PhotoViewHolder)holder;

        switch(getItemViewType(position)) {
            case 0:
                FeedbackPhoto bean = photos.get(position);
                photoHolder.deleteIcon.setTag(bean);
                photoHolder.itemLayout.setTag(bean);
                // A tile tap is reported through onPhotoDelete only when the photo is in state 3,
                // the state that shows the failure mark.
                photoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedbackPhoto b = (FeedbackPhoto)view.getTag();
                        if ( b != null && b.getState() == 3 && listener != null ) {
                            listener.onPhotoDelete(b);
                        }
                    }
                });
                // Resource 0 clears any background left on a recycled tile.
                photoHolder.itemLayout.setBackgroundResource(0);
                if ( bean.getBitmap() != null ) {
                    photoHolder.photoImage.setImageBitmap(bean.getBitmap());
                } else if ( !TextUtils.isEmpty(bean.getPath()) ) {
                    ImageLoader.with2(context).load("file://" + bean.getPath()).into(photoHolder.photoImage);
                }
                // state 1 shows the progress bar, state 3 the failure mark
                if ( bean.getState() == 1 ) {
                    photoHolder.progressBar.setVisibility(View.VISIBLE);
                    photoHolder.failView.setVisibility(View.GONE);
                } else if ( bean.getState() == 3 ) {
                    photoHolder.failView.setVisibility(View.VISIBLE);
                    photoHolder.progressBar.setVisibility(View.GONE);
                } else if ( bean.getState() == 2 ) {
                    photoHolder.progressBar.setVisibility(View.GONE);
                    photoHolder.failView.setVisibility(View.GONE);
                } else {
                    photoHolder.progressBar.setVisibility(View.GONE);
                    photoHolder.failView.setVisibility(View.GONE);
                }
                break;

            case 1:
                photoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When tryAcquire returns false the tap is dropped, so repeated taps do
                        // not open the picker several times.
                        if ( !ClickThrottle.tryAcquire() )
                            return;
                        // The context must be an Activity, or this cast throws; 16 and false are
                        // passed to openPhotoPick as they are.
                        ApplicationController.openPhotoPick((Activity)context, 16, false);
                    }
                });
                photoHolder.failView.setVisibility(View.GONE);
                photoHolder.photoImage.setImageResource(R.drawable.fx_empty_add_icon);
                photoHolder.deleteIcon.setVisibility(View.GONE);
                photoHolder.progressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // At four or more photos there is no add tile: 0 photos give 1 item, 3 give 4, 4 give 4
        // and 5 give 5.
        return photos.size() >= 4 ? photos.size() : photos.size() + 1;
    }

    // while fewer than four photos are shown, an add slot (type 1) follows them
    @Override
    public int getItemViewType(int position) {
        // With two photos, positions 0 and 1 are type 0 and position 2 is the add tile; from four
        // photos on, every position is type 0.
        if (photos.size() < 1) {
            return 1;
        }
        if (photos.size() < 4) {
            if (position <= photos.size() - 1) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    /**
     * Holds the tile's views; the same holder type serves both photo tiles and the add tile.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private View deleteIcon;
        private View itemLayout;
        private ImageView photoImage;
        private ProgressBar progressBar;
        private View failView;

        public PhotoViewHolder(View paramView) {
            super(paramView);
            itemLayout = paramView.findViewById(R.id.fx_feedback_photo_item);
            deleteIcon = paramView.findViewById(R.id.fx_feedback_photo_del_iv);
            photoImage = (ImageView) paramView.findViewById(R.id.fx_feedback_photo_item_iv);
            progressBar = (ProgressBar) paramView.findViewById(R.id.fx_feedback_photo_item_pb);
            failView = paramView.findViewById(R.id.fx_feedback_photo_item_fail);
        }
    }

    /**
     * No notify method is called here, so the grid changes only once the adapter is told
     * separately.
     */
    public void setPhotos(List<FeedbackPhoto> photos) {
        this.photos = photos;
    }

}
