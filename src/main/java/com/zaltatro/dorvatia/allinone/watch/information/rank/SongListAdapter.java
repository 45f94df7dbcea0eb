/*
 * Shows a numbered song list in which each row can be liked and title songs open a linked page.
 * bindViewHolder fills a SongViewHolder from the song at its position and attaches new like and
 * row click handlers that capture that song and holder. A like tap checks login and the
 * adapter-wide isLiking flag, shows the liked icon at once, plays a scale animation and only then
 * calls likeSong. likeSong's callbacks update the song entity in place and redraw the whole list
 * with notifyDataSetChanged. Row taps on title songs build a URL with extra query parameters and
 * either post it as a web dialog event or open it in the browser page.
 */
package com.zaltatro.dorvatia.allinone.watch.information.rank;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.SongLikeProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.KgLiveSongListEntity;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter {
    
    private Context context;
    /**
     * Starts as an empty list so getItemCount works before setSongs is called.
     */
    private List<KgLiveSongListEntity> songs = new ArrayList<>();
    /**
     * One flag for the whole adapter. It is true from the like tap until any callback, and
     * blocks the like action on every row meanwhile.
     */
    private boolean isLiking;
    
    public SongListAdapter(Context context) {
        this.context = context;
    }
    
    public SongViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row ignores the layout_ attributes of the XML root.
        return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.eD, null));
    }
    
    public void bindViewHolder(SongViewHolder holder, int position) {
        // Invalid positions and null songs return at once and leave the holder's views as they
        // were.
        if (holder == null || position < 0 || position >= songs.size()) {
            return;
        }
        KgLiveSongListEntity song = songs.get(position);
        if (song == null) {
            return;
        }

        // Positions are zero-based, so the first row shows "1".
        holder.indexText.setText(String.valueOf(position + 1));

        // Status -1 marks a status row: only statusText is shown, filled from songName, and every
        // song field and like view is hidden.
        if (song.status != -1) {
            holder.statusText.setVisibility(View.GONE);
            holder.songNameText.setVisibility(View.VISIBLE);
            holder.songNameText.setText(song.songName);
            holder.nickNameText.setVisibility(View.VISIBLE);
            holder.nickNameText.setText(song.nickName);

            if (song.isTitleSong()) {
                holder.titleBadge.setVisibility(View.VISIBLE);
            } else {
                holder.titleBadge.setVisibility(View.GONE);
            }

            // Like count and icon appear only for status 1; any other status besides -1 shows the
            // song with no like controls.
            if (song.status == 1) {
                holder.likeCountText.setVisibility(View.VISIBLE);
                holder.likeCountText.setText(String.valueOf(song.likes));
                holder.likeIcon.setVisibility(View.VISIBLE);
                if (song.isLike == 1) {
                    holder.likeIcon.setImageResource(R.drawable.lD);
                } else {
                    holder.likeIcon.setImageResource(R.drawable.lC);
                }
            } else {
                holder.likeCountText.setVisibility(View.GONE);
                holder.likeIcon.setVisibility(View.GONE);
            }
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(song.songName);
            holder.songNameText.setVisibility(View.GONE);
            holder.nickNameText.setVisibility(View.GONE);
            holder.likeCountText.setVisibility(View.GONE);
            holder.likeIcon.setVisibility(View.GONE);
            holder.titleBadge.setVisibility(View.GONE);
        }

        // Both handlers are recreated on every bind, so a recycled holder always acts on the song
        // it currently shows.
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!GlobalUser.isLoggedIn()) {
                    DorvatiaRouter.startLogin(context);
                    return;
                }
                // The toast below is shown both when the song is already liked and when another
                // like is still in progress.
                if (song.isLike != 1 && !isLiking) { // 未喜欢才播放动画
                    isLiking = true;
                    // The liked icon is set before the request. The failure callbacks reset isLike
                    // to 0 and redraw, which brings back the unliked icon.
                    holder.likeIcon.setImageResource(R.drawable.lD);
                    // Both axes scale 1 to 2 and back to 1 together over 500 ms.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1F, 2F, 1F);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1F, 2F, 1F);
                    AnimatorSet set = new AnimatorSet();
                    set.play(scaleX).with(scaleY);
                    set.setDuration(500);
                    set.addListener(new AnimUtils.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The request is sent only when the animation ends; isLiking already
                            // blocks new like taps from the moment of the tap.
                            likeSong(song);
                        }
                    });
                    set.start();
                } else {
                    FxToast.show(context, "你已点过赞了哟");
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by the throttle are dropped; rows that are not title songs do
                // nothing on tap.
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                if (song.isTitleSong()) {
                    String songUrl = song.getLink();
                    if (TextUtils.isEmpty(songUrl)) {
                        return;
                    }

                    String urlWithQueryParams;

                    // An existing query string gets the parameters appended with "&", otherwise
                    // "?" starts one; for example "page?a=1" becomes
                    // "page?a=1&starKugouId=…&source=4".
                    if (songUrl.contains("?")) {
                        urlWithQueryParams = songUrl + "&starKugouId=" + song.getKugouId() + "&source=4";
                    } else {
                        urlWithQueryParams = songUrl + "?starKugouId=" + song.getKugouId() + "&source=4";
                    }

                    // URLs recognised as common web dialogs are parsed with the current landscape
                    // state, get display set to 1 and are posted on the event bus; all other URLs
                    // open in the browser page.
                    if (WebDialogParams.isCommonWebDialogUrl(urlWithQueryParams)) {
                        WebDialogParams webDialog = WebDialogParams.parseParamsByUrl(urlWithQueryParams, LiveRoomInOneStaticCache.isLandscape());
                        webDialog.display = 1;
                        EventBus2.getDefault().post(new GetCommonWebUrlEvent(urlWithQueryParams, webDialog));
                    } else {
                        DorvatiaRouter.showBrowserPage(context, urlWithQueryParams);
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SongViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
    
    public void setSongs(List<KgLiveSongListEntity> songs) {
        // Stored by reference without notifying; the caller must notify afterwards and must not
        // pass null, because getItemCount calls size on it.
        this.songs = songs;
    }
    
    public List<KgLiveSongListEntity> getSongs() {
        // Returns the list the adapter itself holds, so changes made through it need a notify call
        // to show.
        return songs;
    }
    
    private void likeSong(final KgLiveSongListEntity song) {
        if (song == null) return;
        // Sets the flag again so it stays held for the whole request.
        isLiking = true;

        new SongLikeProtocol(context).requestLike(song.id, LiveRoomInOneStaticCache.getRoomId3(), 0, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                isLiking = false;
                song.isLike = 1;
                // The song entity is updated in place, for example likes 12 becomes 13, and the
                // full redraw then shows the new count and liked icon.
                song.likes += 1;
                SongListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onNetworkError() {
                isLiking = false;
                FxToast.show(context, R.string.Z);
                // The count is left unchanged; only the liked state is rolled back.
                song.isLike = 0;
                SongListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                isLiking = false;
                // The server message is shown when there is one, otherwise a fixed fallback text.
                String msg = TextUtils.isEmpty(errMsg) ? "点赞失败" : errMsg;
                FxToast.show(context, (CharSequence) msg);
                song.isLike = 0;
                SongListAdapter.this.notifyDataSetChanged();
            }
        });
    }
    
    /**
     * Static, so it holds no adapter reference; it only caches the row's child views.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView indexText;
        TextView songNameText;
        TextView nickNameText;
        TextView likeCountText;
        ImageView likeIcon;
        TextView statusText;
        View titleBadge;

        public SongViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.abD);
            songNameText = itemView.findViewById(R.id.abF);
            nickNameText = itemView.findViewById(R.id.abE);
            likeCountText = itemView.findViewById(R.id.abB);
            likeIcon = itemView.findViewById(R.id.abA);
            statusText = itemView.findViewById(R.id.abC);
            titleBadge = itemView.findViewById(R.id.bIh);
        }
    }
}
