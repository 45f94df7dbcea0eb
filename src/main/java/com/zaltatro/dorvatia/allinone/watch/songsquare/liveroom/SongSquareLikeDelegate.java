/*
 * Shows a bottom dialog holding a like button for the song square. The view and the dialog are
 * built on the first showLikeDialog call and reused afterwards. A tap on the button sends message
 * 400 and dismisses the dialog, and destroy cancels it.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.AnimationParams;

public class SongSquareLikeDelegate extends AnimationParams implements View.OnClickListener {
    private static String TAG = "SongSquareLikeDelegate";
    private View likeView;

    public SongSquareLikeDelegate(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    protected View getContentView() {
        return likeView;
    }

    private void createLikeView() {
        likeView = LayoutInflater.from(activity).inflate(R.layout.song_square_like_layout, null);
        likeView.findViewById(R.id.song_square_like_button).setOnClickListener(this);
    }

    /**
     * Does nothing when the activity is unavailable. The dialog spans the screen width and is 172
     * dp high.
     */
    public void showLikeDialog() {
        if (isActivityUnavailable()) {
            return;
        }
        if (dialog == null) {
            createLikeView();
            dialog = createDialog(DisplayUtils.getScreenWidth((Context) activity), DisplayUtils.dpToPx(activity, 172.0F), true, true);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.song_square_like_button) {
            sendMessage(createMessage(400));
            dismiss();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public void onReset() {
        // Clears only the listener on the layout's root; the button keeps the listener set in
        // createLikeView.
        if (likeView != null) {
            likeView.setOnClickListener(null);
        }
    }
}
