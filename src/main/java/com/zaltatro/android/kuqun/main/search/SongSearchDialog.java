/*
 * Shows up to three song search results in an action sheet and lets the user preview them. A tap
 * on a row's cover reaches PlayHandler on the fragment's work looper, which pauses or resumes the
 * current song, or checks a new one with KuqunVipMusicHelper and hands it to tryPlay. Check
 * results and player events come back as messages to UiHandler, which closes the progress dialog,
 * shows toasts and redraws rows. Rows show the selection held by KuqunCreateManager and redraw on
 * KuqunCreatePlaceholder bus events while the dialog is attached. Handlers and the player listener
 * hold the dialog weakly and act only while it shows.
 */
package com.zaltatro.android.kuqun.main.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.create.KuqunCreateManager;
import com.zaltatro.android.kuqun.create.KuqunCreatePlaceholder;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.privilege.PrivilegeCallbacks;
import com.zaltatro.common.dialog8.ActionSheetDialog;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SongSearchDialog extends ActionSheetDialog implements PrivilegeCallbacks.PlayCallback {
    private final DelegateFragment fragment;
    /**
     * Player listener returned by getPlayer; it forwards real play-state changes to uiHandler as
     * message 1.
     */
    private final PlayerListenerStub playerCallback = new PlayerCallback(this);
    protected SongAdapter adapter;
    /**
     * Search results. They stay null when the constructor gets a null or empty list, which makes
     * the adapter count zero.
     */
    List<KGSong> songs;
    protected ListView listView = null;
    /**
     * Hash of the song PlayHandler last passed to tryPlay. UiHandler closes the progress dialog
     * when a player event reports this hash.
     */
    private String playingHash;
    private PlayHandler playHandler;
    private UiHandler uiHandler;
    private TextView titleView;
    private int selectedIndex = 0;
    private final LayoutInflater inflater;
    private final KuqunCreateManager searchManager;
    /**
     * Each cover carries its KGSong as its tag (set in getView), so a tap sends that song as
     * message 1 and the play logic runs on the work looper.
     */
    private View.OnClickListener itemClickListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            playHandler.sendMessage(playHandler.obtainMessage(1, v.getTag()));
        }
    };

    public SongSearchDialog(final DelegateFragment delegateFragment, List<KGSong> songs) {
        super(delegateFragment.getHostContext());
        fragment = delegateFragment;

        titleView = (TextView) getContentView().findViewById(KuqunResources.IdRes.kugouui_style_dialog_title);
        inflater = getLayoutInflater();
        View view = inflater.inflate(KuqunResources.LayoutRes.kuqun_search_song_list_layout, null);
        addItemViews(new View[]{view});
        listView = (ListView) view.findViewById(KuqunResources.IdRes.kuqun_search_song_list);

        searchManager = KuqunCreateManager.getInstance();
        // PlayHandler runs on the fragment's work looper, while UiHandler uses the looper of the
        // thread running this constructor.
        playHandler = new PlayHandler(delegateFragment.getWorkLooper(), this);
        uiHandler = new UiHandler(this);

        adapter = new SongAdapter();
        listView.setAdapter(adapter);
        ViewCompat.setOverScrollMode(listView, ViewCompat.OVER_SCROLL_NEVER);
        // Example: with five results, all five are kept in songs, three rows are shown, and the
        // confirm button is relabelled "查看更多" (view more).
        if (songs != null && songs.size() > 0) {
            this.songs = songs;
              if (songs.size() >3) {
                  setConfirmText("查看更多");
            }
        }
    }

    @Override
    protected View createTopView() {
        return getLayoutInflater().inflate(KuqunResources.LayoutRes.kuqun_search_song_dialog_top, null);
    }
    public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }
    /**
     * Returns null for any position outside the adapter's row count, so only positions 0 to 2 at
     * most give a song.
     */
    public KGSong getSong(int position) {
        if (adapter != null) {
            if (position>=0 && position<adapter.getCount()) {
                return adapter.getSongAt(position);
            }
        }
        return null;
    }

    /**
     * Holds the views of one row. The constructor stores the holder as the row's tag, which
     * getView uses to reuse rows.
     */
    private class ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView artist;
        public ImageView checkBox;
        public TextView badge;
        public ImageView playingIcon;
        public TextView lockedText;

        public ViewHolder(View view) {
            cover = (ImageView) view.findViewById(KuqunResources.IdRes.kuqun_song_item_play);
            title = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_song_item_name);
            artist = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_song_item_singer);
            // The row layout's check view must be a SkinCommonTransBtn, or this cast throws.
            checkBox = (SkinCommonTransBtn) view.findViewById(KuqunResources.IdRes.kuqun_song_item_check);
            badge = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_song_item_musicpack_tag);
            playingIcon = (ImageView) view.findViewById(KuqunResources.IdRes.kuqun_song_item_icon);
            lockedText = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_song_item_fee_tag);
            view.setTag(this);
        }
    }

    /**
     * Bus callback for KuqunCreatePlaceholder, which SongSearchHelper posts after changing the
     * selection, so rows redraw their check mark and colors.
     */
    public void onEventMainThread(KuqunCreatePlaceholder db) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Joins the bus while attached so onEventMainThread receives selection changes;
        // onDetachedFromWindow unregisters from the default EventBus.
        BusRegistry.register2(SongSearchDialog.class.getClassLoader(), SongSearchDialog.class
            .getName(), this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public PlayerListenerStub getPlayer() {
        return playerCallback;
    }

    @Override
    public void onPlayCancelled() {
        fragment.dismissProgressDialog();
    }

    /**
     * Reports busy for exactly as long as the dialog is showing.
     */
    @Override
    public boolean isProcessing() {
        return isShowing();
    }

    /**
     * A music without a hash stops playback instead of playing. Otherwise play goes through the
     * helper with its stored result code, and exceptions are logged and close the progress dialog.
     */
    private void tryPlay(final KGMusic music, final KuqunVipMusicHelper helper) {
        if (music == null || music.getHashValue() == null
            || TextUtils.isEmpty(music.getHashValue())) {
            PlaybackServiceUtil.stop();
            return;
        }
        if (helper == null) {
            return;
        }
        try {
            helper.handleResultForPlay(this, helper.getResultCode(), fragment.getHostContext());
        } catch (Exception e) {
              KgLog.ignoreThrowable(e);
              // tryPlay runs on the work looper, so closing the progress dialog is posted to the
              // UI thread.
              fragment.runOnUiThread(new Runnable() {

                  @Override
                  public void run() {
                      fragment.dismissProgressDialog();
                  }
              });
        }
    }

    /**
     * Returns true only when the song has a non-empty hash and the map has that hash as a key.
     * Null or empty input gives false.
     */
    private boolean containsSong(HashMap<String, KGSong> hashMap, KGSong song) {
        if (song == null || song.getHashValue() == null
                || TextUtils.isEmpty(song.getHashValue())) {
            return false;
        }
        if (hashMap == null || hashMap.size() == 0) {
            return false;
        }
        return hashMap.containsKey(song.getHashValue());
    }

    /**
     * The weak reference lets the dialog be collected while playback still holds this listener.
     */
    private static class PlayerCallback extends PlayerListenerStub {
        private WeakReference<SongSearchDialog> dialogRef;

        public PlayerCallback(SongSearchDialog dialog) {
            super(1);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onPlayStateChanged(String hash, boolean changed) throws RemoteException {
            SongSearchDialog dialog = dialogRef.get();
            // Only real changes while the dialog shows are passed on. Any pending message 1 is
            // dropped first, so a burst collapses into one refresh.
            if (dialog != null && dialog.isShowing() && changed) {
                dialog.uiHandler.removeMessages(1);
                dialog.uiHandler.obtainMessage(1, hash).sendToTarget();
            }
        }

        @Override
        public void onPlayStatusUpdated(String hash, int status, boolean changed, int extra) throws RemoteException {
            SongSearchDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing() && changed) {
                dialog.uiHandler.removeMessages(1);
                // The status goes into arg1, and UiHandler shows a network error toast when it is
                // 4.
                dialog.uiHandler.obtainMessage(1, status, 0, hash).sendToTarget();
                // Any status other than 5 removes this listener from playback, so it gets no later
                // updates.
                if (status != 5) {
                    PlaybackServiceUtil.removePlayStateListener(this);
                }
            }
        }
    }

    /**
     * Does the UI-thread work. Message 1 redraws rows after player events, 2 shows an
     * unplayable-song toast chosen by arg1, 3 shows a network error, and 4 shows an error toast
     * for the code in arg1.
     */
    static class UiHandler extends Handler {
        private final WeakReference<SongSearchDialog> dialogRef;

        public UiHandler(SongSearchDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            SongSearchDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                switch (msg.what) {
                    case 1:
                        String hash = (String) msg.obj;
                        if (hash != null && !TextUtils.isEmpty(hash)) {
                            // The progress dialog shown by PlayHandler closes once the player
                            // reports the song it started.
                            if (hash.equals(dialog.playingHash)) {
                                dialog.fragment.dismissProgressDialog();
                            }
                        }
                        if (dialog.adapter != null) {
                            dialog.adapter.notifyDataSetChanged();
                        }
                        // Messages from onPlayStateChanged leave arg1 at 0, so only status updates
                        // can reach this network toast.
                        if (msg.arg1 == 4) {
                            NetworkUtils.showNetworkErrorToast(dialog.getContext());
                        }
                        break;
                    case 2:
                        dialog.fragment.dismissProgressDialog();
                        int reason = msg.arg1;
                        // Reason 1, sent by PlayHandler, shows the unsupported-song text; reason 2
                        // shows a toast saying the song is paid and cannot be previewed.
                        if (reason == 1) {
                            String message = KuqunUtilsCommon.getUnsupportedSongMessage(dialog.fragment.getHostContext());
                            dialog.fragment.showToast(message);
                            break;
                        }
                        if (reason == 2) {
                            dialog.fragment.showToast("该歌曲收费，暂无法试听");
                        }
                        break;
                    case 3:
                        dialog.fragment.dismissProgressDialog();
                        dialog.fragment.showToast("网络异常，请稍后重试");
                        break;
                    // checkNetworkAndLogin is given this handler along with the value 4, which
                    // matches this case.
                    case 4:
                        int result = msg.arg1;
                        KuqunUtilsCommon.showErrorToast(dialog.fragment.getHostContext(), result);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles cover taps on the fragment's work looper, off the UI thread.
     */
    static class PlayHandler extends Handler {
        private final WeakReference<SongSearchDialog> dialogRef;

        public PlayHandler(Looper looper, SongSearchDialog dialog) {
            super(looper);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            final SongSearchDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj == null) {
                            return;
                        }
                        final KGSong song = (KGSong) msg.obj;
                        // Tapping the song that is current toggles it: it pauses if playing, and
                        // otherwise resumes only when the network and login check passes.
                        if (PlaybackServiceUtil.isCurrentSong(song.getHashValue())) {
                            if (PlaybackServiceUtil.isPlaying()) {
                                PlaybackServiceUtil.pause();
                            } else {
                                // 网络检查通过才继续播放
                                if (KuqunUtilsCommon.checkNetworkAndLogin(dialog.getContext(), dialog.uiHandler, 4)) {
                                    PlaybackServiceUtil.play();
                                }
                            }
                        } else {
                            // 如果歌曲不可播放，显示提示toast
                            if (KuqunUtilsCommon.isSongPlayable(song)) {
                                // isSongPlayable is true for a locked song (see getView), so such
                                // a tap only shows the reason 1 toast and never plays.
                                dialog.uiHandler.removeMessages(2);
                                dialog.uiHandler.obtainMessage(2, 1, 0).sendToTarget();
                                return;
                            }
                            // 网络检查未通过则不播放
                            if (!KuqunUtilsCommon.checkNetworkAndLogin(dialog.getContext(), dialog.uiHandler, 4)) {
                                return;
                            }
                            // The progress dialog shown here is closed by message 2 or 3, by
                            // UiHandler when the player reports playingHash, or by
                            // onPlayCancelled.
                            dialog.fragment.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.fragment.showProgressDialog();
                                }
                            });
                            final KuqunVipMusicHelper helper = new KuqunVipMusicHelper(song);
                            // The check runs synchronously on this work thread before the result
                            // code is read.
                            helper.checkSongInstantly(false);
                            int code = helper.getResultCode();
                            // Code 0 shows the network error toast and code 1 the unsupported-song
                            // toast. Any other code records the hash and tries to play.
                            if (code == 0) {
                                dialog.uiHandler.removeMessages(3);
                                dialog.uiHandler.sendEmptyMessage(3);
                            } else if (code == 1) {
                                dialog.uiHandler.removeMessages(2);
                                dialog.uiHandler.obtainMessage(2, 1, 0).sendToTarget();
                            } else {
                                dialog.playingHash = song.getHashValue();
                                dialog.tryPlay(song.toMusic(), helper);
                            }
                        }
                    // Case 1 ends by falling into default, which only breaks.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows at most the first three songs. getSongAt reads songs directly, with no bounds check of
     * its own.
     */
    private class SongAdapter extends BaseAdapter {

        public Object getItem(int position) {
            return getSongAt(position);
        }

        public int getCount() {
            // Example: a null list gives 0 rows, two songs give 2 rows, and seven songs give 3
            // rows.
            return songs == null ? 0 : (songs.size() > 3 ? 3 : songs.size());
        }

        public KGSong getSongAt(int position) {
            return songs.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row is reused only when its tag is a ViewHolder; otherwise a new row is
            // inflated.
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag instanceof ViewHolder) {
                    holder = (ViewHolder) tag;
                }
            }
            if (holder == null) {
                convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_search_song_item, null);
                holder = new ViewHolder(convertView);
            }
            final KGSong song = getSongAt(position);
            if (song == null) {
                return null;
            }
            holder.title.setText(song.getTrackName());
            holder.artist.setText(song.getArtistName());
            // A non-empty full artist list replaces the single artist name, although the branches
            // below set the artist color again.
            if (!TextUtils.isEmpty(song.getAllArtistName())) {
                holder.artist.setText(song.getAllArtistName());
                int color = SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT);
                holder.artist.setTextColor(color);
            }
            // Selected rows show the check and hide the play icon and lock label. Unplayable rows
            // (isSongPlayable is true when the fee flags lock the song) show the lock label in the
            // disabled color. Other rows show the play icon.
            if (containsSong(searchManager.songMap, song)) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.playingIcon.setVisibility(View.GONE);
                holder.lockedText.setVisibility(View.GONE);
                int color = SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT);
                holder.title.setTextColor(color);
                holder.artist.setTextColor(color);
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);

                if (KuqunUtilsCommon.isSongPlayable(song)) {
                    holder.playingIcon.setVisibility(View.GONE);
                    holder.lockedText.setVisibility(View.VISIBLE);
                    int color = getContext().getResources().getColor(KuqunResources.ColorIds.kuqun_song_disabled_text);
                    holder.title.setTextColor(color);
                    holder.artist.setTextColor(color);
                } else {
                    holder.playingIcon.setVisibility(View.VISIBLE);
                    holder.lockedText.setVisibility(View.GONE);
                    int color = SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT);
                    holder.title.setTextColor(color);
                    color = SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT);
                    holder.artist.setTextColor(color);
                }
            }
            // The cover shows pause only for the song that is current and playing, so a redraw
            // after any player event swaps the icons.
            if (PlaybackServiceUtil.isCurrentSong(song.getHashValue())
                    && PlaybackServiceUtil.isPlaying()) {
                holder.cover.setImageResource(KuqunResources.DrawableRes.kuqun_icon_pause);
            } else {
                holder.cover.setImageResource(KuqunResources.DrawableRes.kuqun_icon_play);
            }
            if (song.getMusicpackAdvance() == 1) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
            // The click listener reads the song stored here, and a reused row gets the new song on
            // every bind.
            holder.cover.setTag(song);
            holder.cover.setOnClickListener(itemClickListener2);
            return convertView;
        }
    }
}
