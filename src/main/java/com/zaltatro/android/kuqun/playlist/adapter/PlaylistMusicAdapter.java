/*
 * getView takes a row from the ViewHolder kept in its tag, fills in rank, artist and title, and
 * then decides which row is highlighted: the player's current song in simple mode, or
 * selectedPosition otherwise. applyViewState settles which of cover, rank and the three buttons
 * are visible, weighing manager rights for groupId against the highlight and a distance rule. The
 * source label is built from the entry's source mode and nickname, and each button is tagged with
 * its row position for the one shared listener. Most setters only store state, but setPlayState
 * redraws the list when the value changes.
 */
package com.zaltatro.android.kuqun.playlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.widget.ScaleAnimatorImageView;
import com.zaltatro.android.common.widget.StateHelper;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.android.kuqun.widget.KuqunQueueSongView;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.android.netmusic.bills.widget.CircleImageView;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.image.cover.CoverLoader;
import com.zaltatro.framework.service.support.song.title.SongTitleParser;

import java.util.ArrayList;

/**
 * List adapter for the playlist queue. Each row shows either a rank number or a cover, the split
 * artist and title, a source label, and remove, favorite and more buttons. Which of these are
 * visible depends on selection, manager rights, simple mode and the Dorvatia app.
 */
public class PlaylistMusicAdapter extends AbstractKGAdapter<KGMusicFavWrapper> {
    private final Context context;
    private final CoverLoader imageLoader;
    private final LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * -1 means no selection, because positions start at 0. Non-highlighted rows also measure their
     * distance from this value.
     */
    private int selectedPosition = -1;
    /**
     * Defaults to 0 until setGroupId is called. Both manager checks in applyViewState use it.
     */
    private int groupId;
    private boolean simpleMode = false;
    /**
     * Compared in setPlayState so that only a real change triggers a redraw.
     */
    private int playState;

    public PlaylistMusicAdapter(Context context, KGMusicFavWrapper[] items, CoverLoader imageLoader, View.OnClickListener clickListener) {
        super(items);
        this.context = context;
        this.imageLoader = imageLoader;
        this.clickListener = clickListener;
        // Looked up once and reused whenever getView has to inflate a new row.
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // Listeners are attached on every bind, so only rows bound after this call use the new
        // one.
        this.clickListener = clickListener;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * The player's state; the rows are drawn again when it changes, since the highlighted row
     * follows the song the player has.
     */
    public void setPlayState(int playState) {
        // An equal value returns early, so repeated reports of the same state cause no redraw.
        if (this.playState != playState) {
            this.playState = playState;
            notifyDataSetChanged();
        }
    }

    public void setSimpleMode(boolean simpleMode) {
        // Only stored. It changes highlighting, hides the source label and suppresses the remove
        // and more buttons on the next bind.
        this.simpleMode = simpleMode;
    }

    @Override
    public long getItemId(int position) {
        KGMusicFavWrapper item = this.getItem(position);
        // Uses the song id when there is one, otherwise the position, so the id is defined even
        // for empty entries.
        return item != null && item.kgMusic != null ? item.kgMusic.getSid() : (long)position;
    }

    public KGMusicFavWrapper[] getItems() {
        ArrayList data = this.getDataList();
        // Returns null instead of an empty array when there is no data; otherwise it returns a
        // fresh copy of the list.
        if(data != null && data.size() > 0) {
            KGMusicFavWrapper[] myItems = new KGMusicFavWrapper[data.size()];
            data.toArray(myItems);
            return myItems;
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.zaltatro.android.kuqun.playlist.adapter.PlaylistMusicAdapter.ViewHolder holder;
        // The first bind of a row inflates it and caches its children in a ViewHolder kept in the
        // tag. Later binds only read the tag, which assumes the row came from this adapter.
        if(convertView == null) {
            convertView = this.inflater.inflate(KuqunResources.LayoutRes.kuqun_playlist_song_item, null);
            holder = new com.zaltatro.android.kuqun.playlist.adapter.PlaylistMusicAdapter.ViewHolder();
            holder.rootView = convertView.findViewById(KuqunResources.IdRes.item_root);
            holder.rankLayout = (LinearLayout)convertView.findViewById(KuqunResources.IdRes.song_info_layout);
            holder.rankText = (TextView)convertView.findViewById(KuqunResources.IdRes.song_rank_text);
            holder.coverImage = (CircleImageView)convertView.findViewById(KuqunResources.IdRes.song_cover_image);
            holder.titleView = (KuqunQueueSongView)convertView.findViewById(KuqunResources.IdRes.song_title_view);
            holder.artistView = (KuqunQueueSongView)convertView.findViewById(KuqunResources.IdRes.song_artist_view);
            holder.sourceText = (TextView)convertView.findViewById(KuqunResources.IdRes.song_source_text);
            holder.removeButton = (KuqunTransImageView)convertView.findViewById(KuqunResources.IdRes.song_remove_button);
            holder.favButton = (ScaleAnimatorImageView)convertView.findViewById(KuqunResources.IdRes.song_fav_button);
            holder.moreButton = (KuqunTransImageView)convertView.findViewById(KuqunResources.IdRes.song_more_button);
            // Set once at creation because it is the same for every song.
            holder.artistView.setHighlighted(true);
            convertView.setTag(holder);
        } else {
            holder = (com.zaltatro.android.kuqun.playlist.adapter.PlaylistMusicAdapter.ViewHolder)convertView.getTag();
        }

        KGMusicFavWrapper item = this.getItem(position);
        // Null entries or songs skip all content updates; only the button tags and listeners at
        // the end are applied.
        if(item != null && item.kgMusic != null) {
            // The rank label comes from the zero-based position via KuqunUtils.formatIndex.
            holder.rankText.setText(KuqunUtils.formatIndex(position));
            String artistName = item.kgMusic.getDisplayName();
            String trackName = "";
            // If the artist matches the default-artist string, that string is shown as the artist
            // with the track name as the title. Otherwise the display name is split by
            // SongTitleParser into artist (part 0) and title (part 1).
            if(item.kgMusic.getArtistName().equals(this.context.getResources().getString(KuqunResources.StringRes.default_artist_name))) {
                artistName = this.context.getResources().getString(KuqunResources.StringRes.default_artist_name);
                trackName = item.kgMusic.getTrackName();
            } else {
                String[] parts = SongTitleParser.splitArtistAndTitle(artistName);
                artistName = parts[0];
                trackName = parts[1];
            }

            // Trimmed unless null, in which case null is passed through.
            holder.titleView.setText(trackName == null?null:trackName.trim());
            holder.artistView.setText(artistName == null?null:artistName.trim());
            // Reset before the highlight check, because a reused view may still carry the previous
            // song's selection.
            holder.artistView.setSelected(false);
            holder.titleView.setSelected(false);
            // Groups as (simple mode and same song as KuqunSongManager's current wrapper) or
            // (normal mode and position equal to selectedPosition). Example: in simple mode
            // selectedPosition is ignored entirely.
            if(this.simpleMode && item.isSameMusic(KuqunSongManager.getInstance().getCurrentWrapper()) || !this.simpleMode && position == this.selectedPosition) {
                holder.artistView.setSelected(true);
                holder.titleView.setSelected(true);
                Bitmap bitmap = null;
                // In the Dorvatia app the selected row keeps its rank number and never shows a
                // cover.
                if(AppRuntime.isDorvatiaApp()) {
                    LevelStyleHelper.hideViews(new View[]{holder.coverImage});
                    LevelStyleHelper.showViews(new View[]{holder.rankText});
                    this.applyViewState(holder, true, false);
                } else {
                    // A bitmap returned directly by loadCover is shown if it is non-null and not
                    // recycled; otherwise the default cover drawable is used.
                    bitmap = this.imageLoader.loadCover(item.kgMusic.getHashValue(), item.kgMusic.getDisplayName(), new StateHelper.SlotHolder() {
                        public void onBitmapLoaded(Bitmap bitmap, int imageSizeType) {
                        }
                    });
                    if(bitmap != null && !bitmap.isRecycled()) {
                        holder.coverImage.setImageBitmap(bitmap);
                    } else {
                        holder.coverImage.setImageDrawable(this.context.getResources().getDrawable(KuqunResources.DrawableRes.default_song_cover));
                    }

                    // These are repeated by applyViewState right after, and its outcome is what
                    // remains.
                    LevelStyleHelper.showViews(new View[]{holder.coverImage});
                    LevelStyleHelper.hideViews(new View[]{holder.rankText});
                    this.applyViewState(holder, true, false);
                }
            } else {
                holder.artistView.setSelected(false);
                holder.titleView.setSelected(false);
                // Clearing the bitmap keeps a recycled row from holding the
                // previous song's cover.
                holder.coverImage.setVisibility(View.GONE);
                holder.coverImage.setImageBitmap(null);
                LevelStyleHelper.showViews(new View[]{holder.rankText});
                LevelStyleHelper.hideViews(new View[]{holder.coverImage});
                // The more button may show only on rows two or more positions below the selected
                // row; highlighted rows pass false.
                this.applyViewState(holder, false, this.isPositionDistant(position, this.selectedPosition));
            }

            // The favorite state comes from the entry's isFav flag.
            holder.setFavorite(item.isFav);
            if(this.simpleMode) {
                LevelStyleHelper.hideViews(new View[]{holder.sourceText});
            } else if(item.sourceMode == 0) {
                holder.sourceText.setText("主播选取");
                holder.sourceText.setTextColor(this.context.getResources().getColor(KuqunResources.ColorIds.source_anchor_color));
                LevelStyleHelper.showViews(new View[]{holder.sourceText});
            } else {
                KuQunMember member = null;
                String prefix = "";
                String nickName = "";
                // Falls back from the entry's nickName to its user id (only when above 0), and
                // leaves the nickname empty otherwise.
                if(TextUtils.isEmpty(item.nickName)) {
                    if(item.userId > 0L) {
                        nickName = item.userId + "";
                    }
                } else {
                    nickName = item.nickName;
                }

                // The default suffix stays only for mode 2: mode 1 swaps it and every other mode
                // clears it.
                String stext = "选取";
                if(item.sourceMode == 1) {
                    stext = "点歌";
                } else if(item.sourceMode == 2) {
                    // In mode 2, a found member supplies the nickname from nick_name, name or
                    // member id, in that order. A missing member leaves the entry's nickname, and
                    // the manager prefix is used either way.
                    member = KuQunMemberHelper.getMember(item.userId);
                    if(member != null) {
                        if(!TextUtils.isEmpty(member.getNick_name())) {
                            nickName = member.getNick_name();
                        } else if(!TextUtils.isEmpty(member.getName())) {
                            nickName = member.getName();
                        } else {
                            nickName = "" + member.getMember_id();
                        }
                    }
                    prefix = "管理员";
                } else {
                    stext = "";
                }

                // Label is prefix + nickname + suffix; only the nickname gets the highlight color
                String allText = prefix + nickName + stext;
                // Only visibility depends on emptiness; the text is still set below.
                if(TextUtils.isEmpty(allText)) {
                    LevelStyleHelper.hideViews(new View[]{holder.sourceText});
                } else {
                    LevelStyleHelper.showViews(new View[]{holder.sourceText});
                }

                SpannableStringBuilder ss = new SpannableStringBuilder(allText);
                ForegroundColorSpan span = new ForegroundColorSpan(this.context.getResources().getColor(KuqunResources.ColorIds.source_nick_color));
                // Example: a 3-character prefix with
                // nickname "Amy" colors characters 3 to 6. An empty nickname gives a zero-length
                // span.
                ss.setSpan(span, prefix.length(), prefix.length() + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.sourceText.setText(ss);
            }
        }

        // The Integer tags let the one shared listener find the row's position. They are set on
        // every bind, including rows with no song.
        holder.removeButton.setTag(Integer.valueOf(position));
        holder.removeButton.setOnClickListener(this.clickListener);
        holder.favButton.setTag(Integer.valueOf(position));
        // The favorite widget uses its own setClickListener method.
        holder.favButton.setClickListener(this.clickListener);
        holder.moreButton.setTag(Integer.valueOf(position));
        holder.moreButton.setOnClickListener(this.clickListener);
        return convertView;
    }

    /**
     * Order matters because later blocks override earlier ones: manager rights first, then simple
     * mode, then the Dorvatia app. In the Dorvatia app the cover and favorite button are always
     * hidden.
     */
    private void applyViewState(com.zaltatro.android.kuqun.playlist.adapter.PlaylistMusicAdapter.ViewHolder holder, boolean isPlaying, boolean cover) {
        // True if either the role check or the members manager says this user manages groupId.
        boolean permission = KuQunRoles.hasManageRole(this.groupId) || KuQunGroupMembersManager.getInstance().isManager(this.groupId);
        // Example: a non-manager on the highlighted row in normal mode ends with the remove and
        // more buttons hidden and the favorite button and cover shown; a manager on the same row
        // also shows the remove button.
        if(permission) {
            LevelStyleHelper.showViews(new View[]{holder.removeButton});
            if(isPlaying) {
                LevelStyleHelper.showViews(new View[]{holder.favButton});
            } else {
                LevelStyleHelper.hideViews(new View[]{holder.favButton});
            }
        } else {
            LevelStyleHelper.hideViews(new View[]{holder.removeButton});
            LevelStyleHelper.showViews(new View[]{holder.favButton});
        }

        if(isPlaying) {
            LevelStyleHelper.showViews(new View[]{holder.coverImage});
            LevelStyleHelper.hideViews(new View[]{holder.rankText});
        } else {
            LevelStyleHelper.hideViews(new View[]{holder.coverImage});
            LevelStyleHelper.showViews(new View[]{holder.rankText});
        }

        // Shown only when the row is far enough below the selection and the user has manager
        // rights.
        if(cover && permission) {
            LevelStyleHelper.showViews(new View[]{holder.moreButton});
        } else {
            LevelStyleHelper.hideViews(new View[]{holder.moreButton});
        }

        if(this.simpleMode) {
            LevelStyleHelper.hideViews(new View[]{holder.removeButton});
            LevelStyleHelper.hideViews(new View[]{holder.moreButton});
            LevelStyleHelper.showViews(new View[]{holder.favButton});
        }

        if(AppRuntime.isDorvatiaApp()) {
            LevelStyleHelper.hideViews(new View[]{holder.coverImage});
            LevelStyleHelper.showViews(new View[]{holder.rankText});
            LevelStyleHelper.hideViews(new View[]{holder.favButton});
        }

    }

    public void setSelectedPosition(int position) {
        // Nothing redraws here; the new value takes effect the next time rows are bound.
        if(this.selectedPosition != position) {
            this.selectedPosition = position;
        }

    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    private boolean isPositionDistant(int position, int selected) {
        // Example: with selected 5, row 7 returns true and rows 6, 5 and anything above return
        // false. With no selection (-1), every row from 1 on returns true.
        return position - selected >= 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is enabled, whether or not it holds a song.
        return true;
    }

    /**
     * Cached child views of one row, stored in that row's tag by getView.
     */
    private static class ViewHolder {
        View rootView;
        LinearLayout rankLayout;
        TextView rankText;
        CircleImageView coverImage;
        KuqunQueueSongView titleView;
        KuqunQueueSongView artistView;
        TextView sourceText;
        KuqunTransImageView removeButton;
        ScaleAnimatorImageView favButton;
        KuqunTransImageView moreButton;

        private ViewHolder() {
        }

        void setFavorite(boolean isFav) {
            // Favorites are drawn fully opaque with the flag set; other songs are drawn at alpha
            // 0.5 with it cleared.
            if(isFav) {
                this.favButton.setFav(true);
                this.favButton.setAlpha(1.0F);
            } else {
                this.favButton.setFav(false);
                this.favButton.setAlpha(0.5F);
            }

        }
    }
}
