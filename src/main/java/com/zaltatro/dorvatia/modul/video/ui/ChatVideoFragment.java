/*
 * Reuses the recommend tab's paging, duplicate filtering and pager, and swaps only the request of
 * each page for the chat list with the viewer's sex filter. It registers for events in onCreate.
 * Each SexFilterChangedEvent then reloads the list from page 1 while the host is valid.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.msgcenter.event.SexFilterChangedEvent;
import com.zaltatro.dorvatia.modul.msgcenter.helper.SexFilterHelper;
import com.zaltatro.dorvatia.modul.video.entity.VideoResultEnity;

/**
 * The chat tab of the video page: the videos of people to chat with, filtered by the sex the
 * viewer chose (SexFilterHelper); a new choice loads the list anew.
 */
public class ChatVideoFragment extends RecommendVideoFragment {

    private static final String URL_CHAT = "http://api.example/mfx-shortvideo/video/chat/list";
    private static final FxConfigKey KEY_CHAT = new FxConfigKey("SHORT_VIDEO_CHAT_LIST");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering after super lets onEventMainThread receive SexFilterChangedEvent for the
        // rest of the fragment's life.
        registerEvents();
    }

    @Override
    protected void request(int page, NetworkCallbacks.ObjectCallback<VideoResultEnity> callback) {
        HttpClientFactory.newDefaultClient().url(URL_CHAT)
                .configKey(KEY_CHAT)
                .param("page", page)
                .param("pageSize", PAGE_SIZE)
                .param("sex", SexFilterHelper.getInstance().getSex())
                .get()
                .execute(callback);
    }

    public void onEventMainThread(SexFilterChangedEvent event) {
        if (!isHostInvalid()) {
            // A refresh passes the loading guard and takes a new request number, so a page still
            // in flight under the old filter is dropped when it answers.
            loadPage(true);
        }
    }
}
