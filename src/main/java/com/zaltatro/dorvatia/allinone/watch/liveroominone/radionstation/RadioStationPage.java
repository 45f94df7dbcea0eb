package com.zaltatro.dorvatia.allinone.watch.liveroominone.radionstation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RSSongInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RadioSongChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.radionstation.adapter.SongListAdapter;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

/**
 * 电台播放列表页面
 */
@PageInfoAnnotation(id = 458895815)
public class RadioStationPage extends DialogMediaDelegate {
    private View rootView; // 根视图
    private TextView titleView; // 标题视图
    private PlaylistLoader playlistLoader; // 播放列表加载器
    private RecyclerView playlistView; // 播放列表视图
    private SongListAdapter songAdapter; // 歌曲列表适配器
    private boolean hasScrolledToCurrent; // 是否已滚动至当前歌曲

    public RadioStationPage(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    protected View getContentView() {
        if (this.rootView == null) {
            this.rootView = LayoutInflater.from(getHostActivity()).inflate(AppResources.LayoutRes.radioSongListPage, null);
            bindViews(this.rootView);
        }
        return this.rootView;
    }

    private void bindViews(View view) {
        this.titleView = view.findViewById(AppResources.IdRes.radioSongListTitle);

        this.playlistLoader = new PlaylistLoader(getHostActivity());
        this.playlistLoader.attachToView(view, 458895815);
        this.playlistView = (RecyclerView) this.playlistLoader.getListView();
        this.playlistLoader.getStatusView().setEmptyImageResource(0);
        this.playlistLoader.getStatusView().setEmptyText("当前歌曲列表为空");

        if (this.playlistView != null) {
            this.songAdapter = new SongListAdapter(this.activity);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity(),
                    LinearLayoutManager.VERTICAL, false);
            this.playlistView.setLayoutManager(layoutManager);
            this.playlistView.setAdapter(this.songAdapter);
        }
    }

    @Override
    protected boolean shouldRegisterFold() {
        return true;
    }

    public void show(Object data) {
        if (this.dialog == null) {
            this.dialog = createGravityDialog(getDialogWidth(),
                    DisplayUtils.dp2px(this.activity, 470.0f), getDialogGravity(), true, false);
        }

        if (this.rootView != null) {
            this.rootView.setBackgroundResource(
                    isNightMode()
                            ? AppResources.DrawableRes.radioListBackgroundNight
                            : AppResources.DrawableRes.radioListBackground);
        }

        if (data instanceof String) {
            String hash = (String) data;
            if (this.songAdapter != null) {
                this.songAdapter.setCurrentHash(hash);
            }
        }

        this.titleView.setTextColor(getHostResources().getColor(
                isNightMode()
                        ? AppResources.ColorIds.nightModeText
                        : AppResources.ColorIds.dayModeText));
        this.playlistLoader.loadData(true);
        this.dialog.show();

        this.playlistView.scrollToPosition(getCurrentSongIndex());
    }

    /**
     * 获取当前歌曲索引
     */
    private int getCurrentSongIndex() {
        if (this.songAdapter != null && this.songAdapter.getItemCount() > 0
                && this.songAdapter.getSongs() != null && this.songAdapter.getSongs().size() > 0
                && !TextUtils.isEmpty(this.songAdapter.getCurrentHash())) {
            for (int i = 0; i < this.songAdapter.getSongs().size(); i++) {
                RSSongInfo songInfo = this.songAdapter.getSongs().get(i);
                if (songInfo != null && this.songAdapter.getCurrentHash().equals(songInfo.songHash)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private boolean isNightMode() {
        return NightModeManager.getInstance().isNightMode() || LiveRoomInOneStaticCache.isNightTheme();
    }

    @Override
    public void onDestroy2() {
    }

    public void onEventMainThread(RadioSongChangeEvent event) {
        if (event != null && !TextUtils.isEmpty(event.songHash) && this.songAdapter != null) {
            this.songAdapter.setCurrentHash(event.songHash);
        }
    }

    private class PlaylistLoader extends ListPageBase {
        public PlaylistLoader(Activity activity) {
            super(activity, 50);
        }

        @Override
        protected void requestPage(PageRequest request) {
            HttpClientFactory.newDefaultClient()
                    .addParam("roomId", Integer.valueOf(LiveRoomInOneStaticCache.getRoomId()))
                    .setTag(RadioStationPage.this.playlistView.getClass())
                    .setUrl("https://radio.example/platform/radio/room/playlist")
                    .setConfigKey(new FxConfigKey("api.fx.platform.radio_room_playlist", "show.liveroom.radio.station.song.list"))
                    .asGet().execute(new NetworkCallbacks.ListCallback<RSSongInfo>() {
                @Override
                public void onDataParsed(List<RSSongInfo> list) {
                    if (PlaylistLoader.this.isHostDestroyed()) {
                        return;
                    }
                    if (list == null) {
                        PlaylistLoader.this.onLoadFail(false, -1, (String) null);
                        return;
                    }
                    if (RadioStationPage.this.songAdapter != null) {
                        RadioStationPage.this.songAdapter.setSongs(request.isFirstPage(), list);
                    }
                    PlaylistLoader.this.onLoadSuccess(list.size(), false, getLastUpdateTime());
                    if (!RadioStationPage.this.hasScrolledToCurrent) {
                        RadioStationPage.this.playlistView.scrollToPosition(RadioStationPage.this.getCurrentSongIndex());
                        RadioStationPage.this.hasScrolledToCurrent = true;
                    }
                }

                @Override
                public void onFail(Integer code, String message) {
                    if (!PlaylistLoader.this.isHostDestroyed()) {
                        PlaylistLoader.this.onLoadFail(false, code, message);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (!PlaylistLoader.this.isHostDestroyed()) {
                        PlaylistLoader.this.onLoadNetworkError();
                    }
                }
            });
        }

        @Override
        protected boolean isDataEmpty() {
            return RadioStationPage.this.songAdapter == null
                    || RadioStationPage.this.songAdapter.getItemCount() == 0;
        }
    }
}
