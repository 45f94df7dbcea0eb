/*
 * Shows a list of songs with a count and an empty view, and lets a member play a song, collect one
 * or tap a DJ button. The base constructor calls createView and bindView, so the adapter and views
 * exist before any setter runs. Songs reach the adapter only through setMembers. loadData and the
 * queue-update event ask a lazily built MemberPlaylistPresenter to load songs, and clicks go to
 * the same presenter. Cloud-music broadcasts and PlaylistState events mark matching songs by hash.
 * The stored selected position feeds the KuQunRoles checks that gate playing and hide the DJ
 * button.
 */
package com.zaltatro.android.kuqun.playlist.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMusicHolder;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.Flags;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.playlist.adapter.SongQueueAdapter;
import com.zaltatro.android.kuqun.playlist.bean.PlaylistState;
import com.zaltatro.android.kuqun.playlist.bean.QueueUpdateEvent;
import com.zaltatro.android.kuqun.playlist.presenter.MemberPlaylistPresenter;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;

import java.util.ArrayList;

public class HistoryLayout extends KuqunSongLayout implements MemberQueueView {
    private KuqunTransTextView djButton;
    private View emptyView;
    private TextView countView;
    protected SongQueueAdapter adapter;
    /**
     * Built on first use by getPresenter, and unsubscribed in destroy only if it was built.
     */
    private MemberPlaylistPresenter presenter;

    public HistoryLayout(Context context) {
        super(context);
    }

    public HistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.history_layout, null);
    }

    /**
     * Runs from the base class constructor, so player is already set but delegate is still null.
     * The fields filled here survive only because this class gives them no initializers, which
     * Java would run after the super constructor returns.
     */
    @Override
    public void bindView(Context context, View inlfaterView) {
        emptyView = inlfaterView.findViewById(KuqunResources.IdRes.empty_view);
        countView = (TextView) inlfaterView.findViewById(KuqunResources.IdRes.count_text);
        djButton = (KuqunTransTextView)inlfaterView.findViewById(KuqunResources.IdRes.dj_button);

        listView = (ListView) inlfaterView.findViewById(android.R.id.list);
        adapter = new SongQueueAdapter(getContext(), null, player, this);
        // The stored selected position is -1 until onPositionChanged. It is passed as the play
        // mode, and it is the same value that KuQunRoles checks elsewhere.
        adapter.setPlayMode(getSelectedPosition());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        djButton.setOnClickListener(this);
        updateDjButton();

        djButton.applyStyleColor(KuqunResources.ColorIds.skin_color);

    }

    /**
     * Keeps the adapter's play mode and the DJ button in step with the new position. The adapter
     * is null after destroy, hence the check.
     */
    @Override
    public void onPositionChanged(int position) {
        setSelectedPosition(position);
        if (adapter!=null){
            adapter.setPlayMode(position);
            adapter.notifyDataSetChanged();
        }

        updateDjButton();

    }

    public void updateEmptyState() {
        // A null adapter falls to the else branch, so the list stays visible; only a built adapter
        // with no rows shows the empty view.
        if (adapter != null && adapter.getCount() <= 0) {
            listView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);

        } else {
            listView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);

        }
    }

    @Override
    public void loadData() {
        getPresenter().loadSongs();
    }

    @Override
    public void onBroadcast(Intent intent) {
        String action = intent.getAction();
        // The tag extra is matched against song hashes, and a missing flag counts as true.
        if ("fxapp.android.intent.action.cloudmusic.success".equals(action)) {
            String extras = intent.getStringExtra("fxapp.android.intent.action.cloudmusic.success.tag");
            boolean success = intent.getBooleanExtra("fxapp.android.intent.action.cloudmusic.success.flag", true);
            distributeBroadcast(extras, success);
        } else if ("com.zaltatro.android.fxapp.cloud_music_delete_success".equals(action)) {
            // After destroy the presenter gets null instead of the current items.
            getPresenter().deleteSongsFromIntent(intent, adapter != null ? adapter.getItems() : null);
        }
    }

    @Override
    public void addSelectedToPlaylist() {
        ArrayList<KuqunMusicHolder> songs = adapter.getSelectedSongs();
        // A null or empty selection does nothing.
        if (!ListUtils.isNotEmpty(songs)) {
            return;
        }
        getPresenter().refreshSongs(songs);
    }

    @Override
    public void setMembers(KuqunMusicHolder[] members) {
        applySongs(members, 0);
    }

    @Override
    public void notifySongChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created lazily so that it captures delegate, which is set after construction; if called
     * before setDelegate, it would be built with a null delegate.
     */
    private MemberPlaylistPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MemberPlaylistPresenter(this, delegate);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // The statistics event is sent before dispatch. The collect button's tag must hold an
        // Integer row position, since it is unboxed for playSongAt.
        reportFavorClick(v.getId());
        int viewId = v.getId();
        if (viewId == KuqunResources.IdRes.collect_button) {
            playSongAt((Integer) v.getTag());
        } else if (viewId == KuqunResources.IdRes.dj_button) {
            postSongEvent();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens unless the adapter reports selected songs. After that, in order: the
        // role must allow operating, owner or admin taps are reported, and the player must be
        // ready and the network available.
        if (adapter != null &&
                ListUtils.isNotEmpty(adapter.getSelectedSongs())) {
            if (!KuQunRoles.canOperate(getSelectedPosition())){
                return;
            }
            if (KuQunRoles.isOwner(getSelectedPosition())){
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.HISTORY_SWITCH_SONG_OWNER).setName("播放历史-点击切换歌曲-群主").setValue(String.valueOf(getSourceType())));
            }else if (KuQunRoles.isAdmin(getSelectedPosition())){
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.HISTORY_SWITCH_SONG_ADMIN).setName("播放历史-点击切换歌曲-管理员").setValue(String.valueOf(getSourceType())));
            }

            if (!KuqunUtils.isPlayerReady()) {
                return ;
            }

            if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) {
                return ;
            }

            KuqunMusicHolder wrapper = adapter.getItem(position);
            if (wrapper != null && wrapper.getMusicWrapper() != null
                    && !TextUtils.isEmpty(wrapper.getMusicWrapper().getHashValue())) {
                // Tapping the row whose hash equals the currently playing wrapper's hash returns
                // early, so only a different song reaches playSong.
                KGMusicWrapper playiingWrapper = PlaybackServiceUtil.getCurrentWrapper();
                if(playiingWrapper != null && !TextUtils.isEmpty(playiingWrapper.getHashValue())
                        && wrapper.getMusicWrapper().getHashValue().equals(playiingWrapper.getHashValue())) {
                    return ;
                }
                getPresenter().playSong(wrapper, getSourceType(), getSourceId());
            }
        }
    }

    private void playSongAt(int position) {
        if (adapter != null &&
                ListUtils.isNotEmpty(adapter.getSelectedSongs())) {
            if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) {
                return ;
            }
            // The tag value is bounds-checked: with 5 rows, positions 0 to 4 play, while 5 or -1
            // are ignored. No role check is made here, unlike in onItemClick.
            if (position >= 0 && position < adapter.getCount()) {
                KuqunMusicHolder wrapper = adapter.getItem(position);
                if (wrapper != null && wrapper.getMusicWrapper() != null) {
                    getPresenter().playWithFees(wrapper, Initiator.create(delegate.getPagePath()),
                            delegate.getSourcePath());
                }
            }
        }
    }

    private void distributeBroadcast(String song, boolean success){
        if (!TextUtils.isEmpty(song)&& (adapter!=null)) {
            KuqunMusicHolder[] wrapperList = adapter.getItems();
            if (wrapperList == null || wrapperList.length < 1) {
                if (KgLog.DEBUG){
                    KgLog.logDebugWithTag("kuqunlog HistoryLayout","distributeBroadIntent --- wrapperList:空");
                }
                return;
            }

            // Every row whose wrapper hash or holder music hash equals song gets the flag, so
            // duplicates all change; the adapter redraws once after the loop.
            for (KuqunMusicHolder wrapper : wrapperList) {
                if (wrapper != null && wrapper.getMusicWrapper() != null) {
                    if (song.equals(wrapper.getMusicWrapper().getHashValue()) || song.equals(wrapper.getMusicHash())) {
                        wrapper.setSecondFlag(success);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void updateDjButton(){

        // Members who can operate never see the button, and neither does anyone while the group
        // status is enabled; others see it with its alpha state following whether the DJ is
        // online.
        if (KuQunRoles.canOperate(getSelectedPosition()) || YSChannelManager.instance.isGroupStatusEnabled()){
            djButton.setVisibility(View.GONE);
        }else{
            djButton.setVisibility(View.VISIBLE);
            boolean isOnline = GroupStatusManager.getInstance().getGroupInfo().isDJOnline();
            djButton.setAlphaActive(isOnline);
        }
    }

    /**
     * delta becomes the adapter's selected index; setMembers passes 0.
     */
    private void applySongs( KuqunMusicHolder[] songs, int delta) {
        if (adapter != null) {
            adapter.setItems(songs);
            // A null array counts as 0 songs, which clears the count text.
            updateCount(songs != null ? songs.length : 0);
            adapter.setSelectedIndex(delta);
            adapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    private void updateCount(int count) {
        // Zero shows nothing; 12 songs show (12).
        if (count == 0) {
            countView.setText("");
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            sb.append(String.valueOf(count));
            sb.append(")");
            countView.setText(sb.toString());
        }
    }

    private void reportFavorClick(int idRes){
        // Only the collect button is reported; other ids pass through silently.
        if (idRes == KuqunResources.IdRes.collect_button){
            BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.HISTORY_COLLECT_SONG).setName("播放历史-点击收藏歌曲").setValue(String.valueOf(getSourceType())));
        }
    }

    /**
     * Reuses the broadcast path, with the playlist name as the hash and the clear-queue flag as
     * the value, only for events that have the DJ mode flag set.
     */
    public void  onEventMainThread(PlaylistState event){
        if (event!=null && event.isDjModeFlag()){
            distributeBroadcast(event.getPlaylistName(),event.isClearQueue());
        }
    }


    /**
     * The empty state is re-evaluated against the adapter as it stands when the event arrives.
     */
    public void onEventMainThread(QueueUpdateEvent event) {
        loadData();
        updateEmptyState();
    }

    /**
     * Any Flags event re-evaluates the DJ button.
     */
    public void onEventMainThread(Flags flags){
        updateDjButton();
    }

    public void onEventMainThread(IntFlagEvent intFlagEvent) {
        if (intFlagEvent == null) {
            return;
        }

        // type 3 asks the views to re-apply the style color
        if (intFlagEvent.type == 3) {
            djButton.applyStyleColor(KuqunResources.ColorIds.skin_color);
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    public void destroy() {
        // The item listener is cleared and the adapter dropped before the base destroy unregisters
        // receivers. After that, methods that check the adapter for null do nothing.
        adapter.setItemClickListener((View.OnClickListener) null);
        adapter = null;
        if (presenter != null) {
            presenter.unsubscribe();
        }
        super.destroy();
    }
}
