/*
 * Shows a party-room card in the video pager. The layout is inflated, four delegates (loading,
 * party room, main entrance and action) are each attached once, and every BaseVideoDelegate in the
 * delegate list is bound to the video from the arguments. Handler messages are fanned out to each
 * BaseVideoDelegate, and the page sends a party-room show event each time it becomes visible.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.modul.video.delegate.BaseVideoDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.MainVideoEntranceDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.VideoActionDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.VideoLoadingDelegate2;
import com.zaltatro.dorvatia.modul.video.delegate.VideoPartyRoomDelegate;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;

import java.util.List;

@PageInfoAnnotation(id = 617744724)
public class VideoRoomFragment extends BaseVideoPlayFragment implements Handler.Callback {
    /**
     * Read with the ARG_VIDEO key from VideoPlayFragment2; stays null when there are no arguments.
     */
    private VideoEntity video;
    /** Whether the page is the one shown in the pager (onPageVisible). */
    private boolean pageVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onViewCreated because initDelegates binds the delegates to video.
        readArguments(getArguments());
    }

    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            video = bundle.getParcelable(VideoPlayFragment2.ARG_VIDEO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_main_video_room_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates(view);
    }

    protected void initDelegates(View contentView) {
        // Each delegate type is added only when findDelegate finds none, so a repeated call adds
        // no duplicates.
        if (getDelegate().findDelegate(VideoLoadingDelegate2.class) == null) {
            VideoLoadingDelegate2 videoLoadingDelegate = new VideoLoadingDelegate2(this);
            videoLoadingDelegate.bindView(contentView);
            getDelegate().addDelegate(videoLoadingDelegate);
        }
        if (getDelegate().findDelegate(VideoPartyRoomDelegate.class) == null) {
            VideoPartyRoomDelegate videoPartyRoomDelegate = new VideoPartyRoomDelegate(this, this);
            videoPartyRoomDelegate.bindView(contentView);
            getDelegate().addDelegate(videoPartyRoomDelegate);
        }
        if (getDelegate().findDelegate(MainVideoEntranceDelegate.class) == null) {
            MainVideoEntranceDelegate mainVideoEntranceDelegate = new MainVideoEntranceDelegate(this, this);
            mainVideoEntranceDelegate.bindView(contentView);
            getDelegate().addDelegate(mainVideoEntranceDelegate);
        }
        if (getDelegate().findDelegate(VideoActionDelegate.class) == null) {
            VideoActionDelegate actionDelegate = new VideoActionDelegate(this, this);
            actionDelegate.bindView(contentView);
            getDelegate().addDelegate(actionDelegate);
        }
        // Binding walks the whole list, so any other delegate that extends BaseVideoDelegate also
        // receives the video.
        List<Delegate> delegates = getDelegate().getDelegates();
        if (delegates != null && !delegates.isEmpty()) {
            for (int i = 0; i < delegates.size(); i++) {
                Delegate delegate = delegates.get(i);
                if (delegate instanceof BaseVideoDelegate) {
                    ((BaseVideoDelegate) delegate).bindVideo(video);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message goes to each BaseVideoDelegate in list order. Their results are ignored,
        // and false is returned either way, including when there are no delegates.
        List<Delegate> delegates = getDelegate().getDelegates();
        if (delegates == null || delegates.size() == 0) {
            return false;
        }
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i) instanceof BaseVideoDelegate) {
                ((BaseVideoDelegate) delegates.get(i)).handleMessage(msg);
            }
        }
        return false;
    }

    @Override
    public void onPageVisible(boolean visible) {
        this.pageVisible = visible;
        super.onPageVisible(visible);
        if (visible) {
            // Source is "2" when the tab cid is 1 and "1" otherwise, sent as the value of the show
            // event.
            String playSource = "1";
            int tabCid = getTabCid();
            if (tabCid == 1)
                playSource = "2";
            BiStatistics.onEvent(getContext(), "fx_shortvideo_partyroom_show", playSource);
        }
    }
}
