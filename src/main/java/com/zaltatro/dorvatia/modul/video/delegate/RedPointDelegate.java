package com.zaltatro.dorvatia.modul.video.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.sdk.message.event.UnreadCountEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.RedPointManager;

/**
 * The red point in the header of the video page: shown while the message centre list has unread
 * messages, following each new unread count.
 */
public class RedPointDelegate extends Delegate {

    private View redPoint;

    public RedPointDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        redPoint = view == null ? null : view.findViewById(R.id.fx_video_header_red_point);
        update(RedPointManager.getInstance().getUnreadCount());
    }

    public void onEventMainThread(UnreadCountEvent event) {
        if (event != null && event.type == 2) {
            update(event.count);
        }
    }

    private void update(int unread) {
        if (redPoint != null) {
            redPoint.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
