/*
 * Builds the share channels offered for a screen capture share dialog from integer channel ids,
 * and passes activity results on to them. getDefaultChannels and getAllChannels hand fixed id
 * arrays to getChannels, which calls createChannel for each id and drops ids it does not know.
 * Each channel createChannel makes is also kept in the created list, and handleActivityResult
 * forwards every result to all of them. The style value is only stored and returned here.
 */
package com.zaltatro.dorvatia.allinone.watch.capture;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareBase;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.CaptureScreenShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.CopyLinkShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.PosterShareItem;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QQShareChannel;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QqShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QzoneShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QzoneShareChannel;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.SaveShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.TextCommandShare;

import java.util.ArrayList;
import java.util.List;

/**
 * The share channels of the room's share dialog, by their share type: WeChat 3, timeline 4, QQ 1,
 * Weibo 5, Qzone 2, copy link 10, save 14 on the first page; screenshot 11 and text command 17
 * only on the "more" page. The style is the dialog's card look (3: the fission activity's card
 * with its own QR code, 0: the normal one).
 */
public class CaptureShareTemplatesWrapper extends ThirdShareBase {

    /**
     * getChannels keeps the order of these ids, so this order is the order the channels are
     * returned in; ALL_CHANNELS repeats it and adds 11 and 17 at the end.
     */
    private static final int[] DEFAULT_CHANNELS = {3, 4, 1, 5, 2, 10, 14};
    private static final int[] ALL_CHANNELS = {3, 4, 1, 5, 2, 10, 14, 11, 17};

    /** Every channel made so far, so activity results reach the one waiting for them. */
    private final List<ActivityResultListener> created = new ArrayList<>();
    /**
     * No method of this class reads style besides its getter; it starts at 0 until setStyle is
     * called.
     */
    private int style;

    public CaptureShareTemplatesWrapper(Activity activity) {
        super(activity);
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public List<ActivityResultListener> getChannels(int... ids) {
        List<ActivityResultListener> channels = new ArrayList<>();
        // A null varargs array, as from getChannels((int[]) null), gives an empty list instead of
        // failing in the loop.
        if (ids == null) {
            return channels;
        }
        for (int id : ids) {
            // An id with no case, such as 6, gives null and is skipped, so the list can be shorter
            // than ids.
            ActivityResultListener channel = createChannel(id);
            if (channel != null) {
                channels.add(channel);
            }
        }
        return channels;
    }

    @Override
    public List<ActivityResultListener> getDefaultChannels() {
        return getChannels(DEFAULT_CHANNELS);
    }

    @Override
    public List<ActivityResultListener> getAllChannels() {
        return getChannels(ALL_CHANNELS);
    }

    @Override
    public ActivityResultListener createChannel(int channel) {
        Activity activity = getHostActivity();
        ActivityResultListener listener;
        switch (channel) {
            case 1:
                listener = new QqShare(activity);
                break;
            case 2:
                listener = new QzoneShare(activity);
                break;
            case 3:
                listener = new PosterShareItem(activity);
                break;
            case 4:
                listener = new QzoneShareChannel(activity);
                break;
            case 5:
                listener = new QQShareChannel(activity);
                break;
            case 10:
                listener = new CopyLinkShare(activity);
                break;
            case 11:
                listener = new CaptureScreenShare(activity);
                break;
            case 14:
                listener = new SaveShare(activity);
                break;
            case 17:
                listener = new TextCommandShare(activity);
                break;
            default:
                // Returning here skips the add below, so an unknown id is never registered in
                // created.
                return null;
        }
        // Nothing in this class removes from created, so calling getDefaultChannels twice
        // registers both sets of channels and each one receives every later activity result.
        created.add(listener);
        return listener;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Looping over a copy means a listener that makes new channels while handling a result
        // does not change the list being iterated, which would otherwise throw
        // ConcurrentModificationException.
        for (ActivityResultListener listener : new ArrayList<>(created)) {
            listener.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Channels can be offered while the host activity is alive.
     */
    @Override
    public boolean isAvailable() {
        Activity activity = getHostActivity();
        // A finishing activity counts as unavailable even though it still exists.
        return activity != null && !activity.isFinishing();
    }
}
