/*
 * Adapts a list of audio entries for a SwipeListView: each row shows a cover, a name with an
 * optional highlighted keyword, author and duration, and a play or stop icon derived from
 * AudioAuditionPlayer's current audio. Tapping a row finds the audio by the hash stored on the
 * row, starts an audition through AudioDownloadHelper, resets the icons of visible rows and
 * redraws the tapped one. For list types 1 to 4 it also records the row as that tab's selection
 * and scrolls to it, and the selected row is bound with its swipe menu open. pausePlay and
 * resumePlay save and restore the audio that was playing around a pause, and removeListeners
 * detaches the two download listeners.
 */
package com.zaltatro.dorvatia.shortvideo.song.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.widget.CircleProgress;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.dorvatia.shortvideo.song.helper.AccompanyDownloadHelper;
import com.zaltatro.dorvatia.shortvideo.song.helper.AudioAuditionPlayer;
import com.zaltatro.dorvatia.shortvideo.song.helper.AudioDownloadHelper;
import com.zaltatro.dorvatia.shortvideo.widget.SwipeListView;

public class SongAudioAdapter extends BaseListAdapter<AudioEntity> {
    private Activity activity;
    private AudioEntity playingAudio;
    private int displayType;
    private int listType;
    private SwipeListView swipeListView;
    private String highlightKeyword;
    /**
     * One remembered selected row per list type 1 to 4. -1 means no selection, and
     * setSelectedPosition keeps at most one of the four set.
     */
    private int tab1Position;
    private int tab2Position;
    private int tab3Position;
    private int tab4Position;
    private int pickMode;
    private int paddingLeft, paddingRight;
    DownloadManager2.DownloadListener helperCallback;

    DownloadManager2.DownloadListener playerCallback;

    /**
     * Takes playerCallback off AudioDownloadHelper and helperCallback off AccompanyDownloadHelper.
     */
    public void removeListeners() {
        AudioDownloadHelper.getInstance().removeListener(playerCallback);
        AccompanyDownloadHelper.getInstance().removeListener(helperCallback);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AudioItemHolder holder;
        // Recycled rows keep their holder in the convertView tag, so the child views are looked up
        // only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.fx_sv_audio_item, null);
            holder = new AudioItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AudioItemHolder) convertView.getTag();
        }
        final AudioEntity item = getItem(position);
        if (item == null) return convertView;
        bindItem(holder, item, position);
        // The listener reads the hash from the clicked view's tag rather than the captured item,
        // so it acts on whatever audio the row was last bound to.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hash = (String) view.getTag();
                if (TextUtils.isEmpty(hash)) {
                    return;
                }
                AudioEntity queryAudio = null;
                // The first entry whose hash matches, ignoring case, is used. If none matches, the
                // tap is ignored.
                for (AudioEntity audio : getData()) {
                    if (hash.equalsIgnoreCase(audio.hash)) {
                        queryAudio = audio;
                        break;
                    }
                }
                if (queryAudio == null)
                    return;
                AudioDownloadHelper.getInstance().playAudition(activity, queryAudio, pickMode, listType);
                // All visible rows are reset to the idle icon first, then the tapped row is
                // redrawn from the player's state, so only that row can show the stop icon.
                refreshPlayingIcons();
                updatePlayingState(holder, queryAudio);
                // List type 5 has no swipe selection. Other types remember the tapped position and
                // scroll to it, offset by the header count because list positions include headers.
                if (listType != 5) {
                    setSelectedPosition(position);
                    //滑动到指定位置
                    swipeListView.scrollToItem(position + swipeListView.getHeaderViewsCount(), listType);
                }

            }
        });
        holder.moreView.setVisibility(pickMode == 0 ? View.VISIBLE : View.GONE);
        holder.choiceView.setText(pickMode == 0 ? activity.getString(R.string.fx_sv_start_record) : activity.getString(R.string.fx_sv_choice));
        return convertView;
    }

    private void setSelectedPosition(int position) {
        // Clearing all four before setting one means switching tabs drops the selection in the
        // others. Example: listType 2 and position 5 give tab2Position 5 and -1 everywhere else.
        tab1Position = -1;
        tab2Position = -1;
        tab3Position = -1;
        tab4Position = -1;
        if (listType == 1) {
            tab1Position = position;
        } else if (listType == 2) {
            tab2Position = position;
        } else if (listType == 3) {
            tab3Position = position;
        } else if (listType == 4) {
            tab4Position = position;
        }
    }

    private int getSelectedPosition() {
        if (listType == 1) {
            return tab1Position;
        } else if (listType == 2) {
            return tab2Position;
        } else if (listType == 3) {
            return tab3Position;
        } else if (listType == 4) {
            return tab4Position;
        }
        // List types outside 1 to 4 give -1, which never equals a row position, so no row is bound
        // as selected.
        return -1;
    }

    private void refreshPlayingIcons() {
        if (swipeListView == null)
            return;
        // List positions include header views; the data index is checked against the adapter data.
        for (int i = swipeListView.getFirstVisiblePosition(); i <= swipeListView.getLastVisiblePosition(); i++) {
            int dataIndex = i - swipeListView.getHeaderViewsCount();
            if (dataIndex >= 0 && dataIndex < getCount()) {
                AudioEntity audio = getData().get(dataIndex);

                // The row is found through the hash tag set in bindItem, and its holder through
                // the second tag stored under the root layout id.
                View view = swipeListView.findViewWithTag(audio.hash);
                if (view != null) {
                    Object obj = view.getTag(R.id.fx_sv_audio_item_root_layout);
                    if (obj != null && (obj instanceof AudioItemHolder)) {
                        AudioItemHolder audioItemHolder = (AudioItemHolder) obj;
                        if (audioItemHolder != null) {
                            audioItemHolder.playIcon.setVisibility(View.VISIBLE);
                            audioItemHolder.playIcon.setImageResource(R.drawable.fx_sv_audio_star);
                            audioItemHolder.progressView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private void updatePlayingState(AudioItemHolder holder, AudioEntity item) {
        AudioEntity playing = AudioAuditionPlayer.getInstance().getCurrentAudio();
        // Only the audio whose audio_id matches the player's current audio and is playing gets the
        // stop icon. Every branch hides the progress view and resets progressPercent to -1.
        if (playing == null || playing.audio_id != item.audio_id) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setImageResource(R.drawable.fx_sv_audio_star);
            holder.progressView.setVisibility(View.GONE);
            holder.progressPercent = -1;
        } else {
            if (playing.isPlaying) {
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.playIcon.setImageResource(R.drawable.fx_sv_audio_stop);
                holder.progressView.setVisibility(View.GONE);
                holder.progressPercent = -1;
            } else {
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.playIcon.setImageResource(R.drawable.fx_sv_audio_star);
                holder.progressView.setVisibility(View.GONE);
                holder.progressPercent = -1;
            }

        }
    }

    private void bindItem(final AudioItemHolder holder, final AudioEntity item, int position) {
        // Recycled rows may carry state from another item, so visibility, padding and the swipe
        // menu are set on every bind.
        holder.recordView.setVisibility(View.GONE);
        holder.swipeView.setVisibility(View.GONE);
        if (listType == 5) {
            holder.infoView.setPadding(paddingLeft, 0, paddingRight, 0);
        } else {
            // The selected row opens its swipe menu and widens its right padding by the menu width
            // to leave room for it. Other rows close the menu and use the normal padding.
            if (getSelectedPosition() == position) {
                swipeListView.showSwipeMenu(holder.rootView);
                holder.infoView.setPadding(paddingLeft, 0, paddingRight + swipeListView.getSwipeMenuWidth(), 0);
            } else {
                swipeListView.hideSwipeMenu(holder.rootView);
                holder.infoView.setPadding(paddingLeft, 0, paddingRight, 0);
            }
        }
        holder.rootView.setTag(item.hash);
        holder.rootView.setTag(R.id.fx_sv_audio_item_root_layout, holder);
        // This tag holds the cover URL that last loaded into this view. The image is requested
        // again only when it differs from the item's cover.
        String cover = (String) holder.coverView.getTag(R.id.fx_sv_image_item);
        if (TextUtils.isEmpty(cover) || !cover.equals(item.cover)) {
            ImageLoader.with2(activity).buildRequest(item.cover)
                    .placeholder(R.drawable.fx_pub_label_icon_default_square_248x248)
                    .listener(new ImageLoadCallback2() {
                        @Override
                        public void onResult(Object response) {
                            setCoverTag((Drawable) response);
                        }

                        public void setCoverTag(Drawable resource) {
                            // The tag is set only once a load succeeds and is cleared on error, so
                            // a failed cover is requested again on the next bind.
                            holder.coverView.setTag(R.id.fx_sv_image_item, item.cover);
                        }

                        @Override
                        public void onError(boolean providerUnavailable) {
                            super.onError(providerUnavailable);
                            holder.coverView.setTag(R.id.fx_sv_image_item, null);
                        }
                    })
                    .into(holder.coverView);

        }

        if (TextUtils.isEmpty(highlightKeyword)) {
            holder.nameView.setText(item.audio_name);
        } else {
            SpannableString title = new SpannableString(item.audio_name);
            // Only the first case-sensitive occurrence is colored. Example: keyword "lo" in
            // "hello" colors characters 2 to 4, end exclusive.
            int keywordIndex = item.audio_name.indexOf(highlightKeyword);
            if (keywordIndex != -1) {
                title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.fx_sv_letter_choose_view_bg)),
                        keywordIndex, keywordIndex + highlightKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.nameView.setText(title);
        }
        holder.detailView.setText(item.author_name + " " + item.duration);
        holder.choiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.tryAcquire1000ms()) return;
            }
        });
        holder.recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.tryAcquire1000ms()) return;
            }
        });

        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationController.openAudioMorePage(activity, item, 1, 3);
            }
        });
        // fixView is checked for null before use. Display type 2 always hides it; otherwise it
        // shows only for items whose flag is 2.
        if (holder.fixView != null) {
            if (displayType == 2) {
                holder.fixView.setVisibility(View.GONE);
            } else {
                holder.fixView.setVisibility(item.getFlag() == 2 ? View.VISIBLE : View.GONE);
            }
        }

        updatePlayingState(holder, item);
    }

    /**
     * Restarts the audio saved by pausePlay, if any, then rebinds every row so the icons match the
     * player again.
     */
    public void resumePlay() {
        if (playingAudio != null) {
            AudioAuditionPlayer.getInstance().play(playingAudio, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Stops all downloads, then saves the current audio only if it was actually playing before
     * pausing and releasing the player. That way resumePlay restarts only what was audible.
     */
    public void pausePlay() {
        AudioDownloadHelper.getInstance().stopAll();
        if (AudioAuditionPlayer.getInstance().getCurrentAudio() != null && AudioAuditionPlayer.getInstance().isPlaying()) {
            playingAudio = AudioAuditionPlayer.getInstance().getCurrentAudio();
            AudioAuditionPlayer.getInstance().pause();
        } else {
            playingAudio = null;
        }
        AudioAuditionPlayer.getInstance().release();
    }

    @Override
    public void clearData() {
        // Dropping the saved audio first means a later resumePlay cannot restart an entry from the
        // cleared list.
        playingAudio = null;
        super.clearData();
    }

    /**
     * Holds the child views of one row. It is stored both as the convertView tag and under the
     * root layout id on rootView, where refreshPlayingIcons finds it.
     */
    public static class AudioItemHolder {
        View rootView;
        public ImageView coverView;
        public ImageView playIcon;
        public CircleProgress progressView;
        public TextView nameView;
        public TextView detailView;
        public TextView choiceView;
        public ImageView moreView;
        public View infoView;
        public View recordView;
        public View fixView;
        public View swipeView;
        /**
         * Set to -1 each time updatePlayingState hides the progress view.
         */
        public int progressPercent;

        public AudioItemHolder(View rootView) {
            // rootView here is the child found by the root layout id inside the inflated row. This
            // view receives the hash tag and the click listener.
            this.rootView = rootView.findViewById(R.id.fx_sv_audio_item_root_layout);
            this.coverView = (ImageView) rootView.findViewById(R.id.fx_sv_audio_cover);
            this.playIcon = (ImageView) rootView.findViewById(R.id.fx_sv_audio_player_img);
            this.progressView = (CircleProgress) rootView.findViewById(R.id.fx_sv_audio_player_progress);
            this.nameView = (TextView) rootView.findViewById(R.id.fx_sv_restrict_item);
            this.detailView = (TextView) rootView.findViewById(R.id.fx_sv_audio_detail);
            this.choiceView = (TextView) rootView.findViewById(R.id.fx_sv_audio_choice_tv);
            this.moreView = (ImageView) rootView.findViewById(R.id.fx_sv_audio_more);
            this.infoView = rootView.findViewById(R.id.fx_sv_audio_info);
            this.fixView = rootView.findViewById(R.id.fx_sv_fix_item);
            this.recordView = rootView.findViewById(R.id.fx_sv_audio_record_tv);
            this.swipeView = rootView.findViewById(R.id.fx_id_list_swipe_item);
        }
    }
}
