/*
 * Shows the video author's round avatar and nickname. bindView finds the two views, and bindEntity
 * redraws them from the entity's starInfo, so bindView has to run before bindEntity. The logo is
 * requested at 200x200, circle-cropped, with a default user image as placeholder.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;

/**
 * 作者头像封面
 */

public class VideoAuthorDelegate extends BaseVideoDelegate {
    protected ImageView avatar;
    protected TextView nameText;

    public VideoAuthorDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback) {
        super(fragment, callback);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        avatar = rootView.findViewById(R.id.fx_main_video_page_avatar_iv);
        nameText = rootView.findViewById(R.id.fx_main_video_page_name);
    }

    @Override
    public void bindEntity(VideoEntity data) {
        super.bindEntity(data);
        renderAuthor();
    }

    private void renderAuthor() {
        // Only a missing entity stops rendering; starInfo and both views are used directly after
        // this.
        if (videoEntity == null) {
            return;
        }
        // resizeUrl is asked for a 200x200 variant of the logo, which suits a small avatar.
        String url = ImageUrlHelper.resizeUrl(videoEntity.starInfo.logo, "200x200");
        ImageLoader.with(activity).buildRequest(url).circleCrop().placeholder(R.drawable.fa_icon_user_image_default).into(avatar);
        nameText.setText(videoEntity.starInfo.nickName);
    }
}
