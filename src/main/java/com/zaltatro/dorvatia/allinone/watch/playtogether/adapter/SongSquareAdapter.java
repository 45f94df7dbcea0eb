/*
 * Fills the rows of a list of song and dance reward requests, reusing each row's views through a
 * holder kept in the view's tag. getView picks one of three ways to fill a row from the item's
 * rewardType: song data, dance data, or a reset to blank text and default avatars when the type
 * and its data don't match. Avatars load through ImageLoader as resized, circle-cropped images,
 * and a skin drawable chosen by reward kind becomes the row background. Clicks on the submit
 * button and the click area go to the SongActionListener given to the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.SongSquareModel;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;

public class SongSquareAdapter extends BaseListAdapter<SongSquareModel.SongSquareItemModel> {

    private SongActionListener listener;
    /**
     * Skin resource keys looked up in SkinResourceManager for the background of song rows and
     * dance rows.
     */
    private String singIconKey = "famp_play_sing_icon";
    private String danceIconKey = "famp_play_dance_icon";

    public SongSquareAdapter(SongActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof SongViewHolder) {
            holder = (SongViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(com.zaltatro.dorvatia.allinone.res.ResourceIds.LayoutRes.song_square_item, parent, false);
            holder = new SongViewHolder(convertView);
            convertView.setTag(holder);
        }
        final SongSquareModel.SongSquareItemModel item = getItem(position);
        String bgKey = null;
        // Type 1 needs oss and type 2 needs dance. A type whose data is null goes to the reset
        // branch, e.g. rewardType 2 with dance null shows blank text and default avatars.
        if (item.rewardType == 1 && item.oss != null) {
            SongSquareModel.SongSquareItemModel.SongSquareSongModel oss = item.oss;
            loadImage(oss.userLogo, holder.userLogoView);
            loadImage(oss.starLogo, holder.starLogoView);
            holder.rewardTitle.setText("点歌老板");
            // Appends the currency suffix to the amount, e.g. a rewardAmount of 50 shows as
            // "50星币".
            holder.rewardAmount.setText(oss.rewardAmount+"星币");
            holder.actionText.setText("点歌");
            holder.descView.setText("老板悬赏");
            holder.songNameView.setVisibility(View.VISIBLE);
            holder.songNameView.setText(oss.songName);
            bgKey = singIconKey;
            holder.divider.setVisibility(View.VISIBLE);
        } else if (item.rewardType == 2 && item.dance != null) {
            SongSquareModel.SongSquareItemModel.SongSquareDanceModel dance = item.dance;
            loadImage(dance.userLogo, holder.userLogoView);
            loadImage(dance.starLogo, holder.starLogoView);
            holder.rewardTitle.setText("点舞老板");
            holder.rewardAmount.setText(dance.rewardAmount+"星币");
            holder.actionText.setText("点舞");
            holder.descView.setText("老板点舞悬赏");
            holder.songNameView.setVisibility(View.GONE);
            bgKey = danceIconKey;
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.userLogoView.setImageResource(com.zaltatro.dorvatia.allinone.res.ResourceIds.DrawableRes.song_square_default_avatar);
            holder.starLogoView.setImageResource(com.zaltatro.dorvatia.allinone.res.ResourceIds.DrawableRes.song_square_default_avatar);
            holder.rewardTitle.setText("");
            holder.rewardAmount.setText("");
            holder.actionText.setText("");
            holder.descView.setText("");
            holder.songNameView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        // In dorvatia mode the submit button is hidden. No branch here makes it visible again.
        if (CoreProvider.isDorvatiaMode()){//粉星版隐藏
            holder.submitButton.setVisibility(View.GONE);
        }
        // Both listeners are replaced on each call, so a reused row reports the item at its
        // current position, not the one it was built for.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTipClick();
                }
            }
        });
        // The background is replaced only when a key was chosen and the skin returns a drawable.
        // Otherwise bgImage keeps its current image, which on a reused row is the earlier item's
        // background.
        Drawable drawable = null;
        if (!TextUtils.isEmpty(bgKey)) {
            drawable = (SkinResourceManager.getInstance(parent.getContext())).getDrawable(
                    bgKey);
        }
        if (drawable !=null){
            holder.bgImage.setImageDrawable(drawable);
        }
        return convertView;
    }

    /**
     * Requests the image URL sized to 200x200, crops it to a circle and shows the default avatar
     * until it loads.
     */
    private void loadImage(String userLogo, ImageView userLogoView) {
        ImageLoader.with2(userLogoView.getContext())
                .load(ImageUrlHelper.getSizedUrl(userLogo, "200x200"))
                .circleCrop()
                .placeholder( com.zaltatro.dorvatia.allinone.res.ResourceIds.DrawableRes.song_square_default_avatar)
                .override(-1, -1)
                .into(userLogoView);
    }

    /**
     * Holds the row's view lookups, so getView skips findViewById on reused rows.
     */
    public class SongViewHolder {
        ImageView coverImage;
        ImageView bgImage;
        ImageView userLogoView;
        ImageView starLogoView;
        TextView rewardTitle;
        TextView rewardAmount;
        TextView submitButton;
        TextView actionText;
        TextView songNameView;
        View divider;
        TextView descView;
        View clickArea;
        public SongViewHolder(View convertView) {
            coverImage = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_cover);
            bgImage = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_bg);
            clickArea = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_click_area);
            userLogoView = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_user_logo);
            starLogoView = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_star_logo);
            rewardTitle = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_reward_title);
            rewardAmount = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_reward_amount);
            actionText = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_action_text);
            songNameView = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_song_name);
            submitButton = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_submit);
            divider = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_divider);
            descView = convertView.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.song_square_desc);
        }

    }

    /**
     * onItemClick comes from the submit button and carries the row's item. onTipClick comes from
     * the click area and carries no item.
     */
    public interface SongActionListener{
        void onTipClick();

        void onItemClick(SongSquareModel.SongSquareItemModel item);
    }
}
