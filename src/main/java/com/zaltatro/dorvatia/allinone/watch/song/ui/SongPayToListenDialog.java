package com.zaltatro.dorvatia.allinone.watch.song.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayToListenEvent;

/**
 * Asks the user to pay to listen to a song of the room's song list (reward the star for an order):
 * shows the song, and on confirm hands the event to the room's reward panel
 * ({@link SongRewardDialog} takes it from the event bus), which prices and sends the reward.
 */
public class SongPayToListenDialog extends DialogFragment implements View.OnClickListener {

    private SongPayToListenEvent event;

    public static SongPayToListenDialog newInstance(SongPayToListenEvent event) {
        SongPayToListenDialog dialog = new SongPayToListenDialog();
        dialog.event = event;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.song_pay_to_listen_dialog, container, false);
        TextView nameView = view.findViewById(R.id.song_pay_listen_name);
        ImageView coverView = view.findViewById(R.id.song_pay_listen_cover);
        view.findViewById(R.id.song_pay_listen_confirm).setOnClickListener(this);
        view.findViewById(R.id.song_pay_listen_cancel).setOnClickListener(this);
        if (event != null) {
            nameView.setText(event.getSongName());
            if (!TextUtils.isEmpty(event.getCoverUrl())) {
                ImageLoader.with2(view.getContext())
                        .load(ImageUrlHelper.getSizedUrl(event.getCoverUrl(), "200x200"))
                        .placeholder(R.drawable.default_avatar)
                        .into(coverView);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // the event does not survive the fragment being re-created: nothing to pay for then
        if (event == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.song_pay_listen_confirm && event != null) {
            EventBus2.getDefault().post(event);
        }
        dismissAllowingStateLoss();
    }
}
