/*
 * Shows a mixed list of song rows and classification header rows, both built from
 * MobileLiveSongEntity items, using view type 0 for headers and 1 for songs. updateSongs either
 * replaces the list or appends a page with duplicates removed, and setKeyword stores the term that
 * binding uses to colour the matching part of each song name. Each song row stores its entity in
 * the add and chorus button tags, so click listeners created once per holder forward whichever
 * song is currently bound to SongActionListener.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter {
    /**
     * Backing list for every position; getSongs hands out this same instance, so changes made
     * through it show up here without any notify call.
     */
    private List<MobileLiveSongEntity> songs = new ArrayList<>();
    /**
     * An empty keyword turns highlighting off. setKeyword does not rebind rows, so a new keyword
     * only appears on rows bound after it is set, for example after updateSongs.
     */
    private String keyword = "";
    private SongActionListener actionListener;
    public SongListAdapter(SongActionListener actionListener) {
        this.actionListener = actionListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes from getItemViewType for entries where isSongClassification is true.
        if(viewType == 0) { // 分类标题
            return new ClassificationViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.song_search_classification_item, parent, false));
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song_search_song_item, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public  int getItemViewType(int index){
        return songs.get(index).isSongClassification() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read on every bind, so text and background colours follow the current mode whenever a
        // row is rebound.
        boolean isNightMode = NightModeManager.getInstance().isNightMode();
        if(holder instanceof SongViewHolder){
            SongViewHolder songHolder = (SongViewHolder) holder;
            if (position < songs.size()) {
                MobileLiveSongEntity song = songs.get(position);
                songHolder.songName.setText(song.getSongName());
                // Overwrites the plain text set on the previous line; with an empty keyword or no
                // match it writes the plain name again.
                highlightMatch(songHolder.songName, song.getSongName(), keyword);
                songHolder.singerName.setText(song.getSingerName());
                // Holders are recycled, so the tag has to be set on each bind for the
                // constructor's click listeners to act on the song now shown.
                songHolder.addButton.setTag(song);
                songHolder.chorusButton.setTag(song);
                // Reset first because a recycled holder may still show another song's chorus
                // state; this also overrides the visibility set in the constructor.
                songHolder.chorusButton.setSelected(false);
                songHolder.chorusButton.setVisibility(View.GONE);

                // 最高分为空时隐藏最高分的tips
                if (TextUtils.isEmpty(song.getTrueSingLevel())){
                    songHolder.levelText.setVisibility(View.GONE);
                }else{
                    // Shown as the label text followed by the value, with colours chosen by night
                    // mode.
                    songHolder.levelText.setText("最高分"+song.getTrueSingLevel());
                    songHolder.levelText.setVisibility(View.VISIBLE);
                    songHolder.levelText.setTextColor(ContextCompat.getColor(songHolder.itemView.getContext(), isNightMode ? R.color.level_text_night : R.color.level_text_day ));
                    songHolder.levelText.setBackground(new DrawableBuilder().setColor(ContextCompat.getColor(songHolder.itemView.getContext(),isNightMode ? R.color.level_background_night : R.color.level_background_day))
                            .setCornerRadius(DisplayUtils.dpToPx(songHolder.itemView.getContext(), 5.0F)).build());
                }

                // All three checks must pass. The selected state set here is what the chorus click
                // listener tests to choose between starting a chorus and showing the unsupported
                // toast.
                if (ChorusHelper.isChorusOrderEnabled(songHolder.itemView.getContext()) &&
                    ChorusHelper.isChorusRoom(LiveRoomInOneStaticCache.getLiveRoomMode()) && song.isCanChorus()) {
                    songHolder.chorusButton.setVisibility(View.VISIBLE);
                    songHolder.chorusButton.setSelected(true);
                }
            }
        }else if(holder instanceof ClassificationViewHolder){
            ClassificationViewHolder classificationViewHolder = (ClassificationViewHolder)holder;
            if (position < songs.size()) {
                MobileLiveSongEntity song = songs.get(position);
                classificationViewHolder.title.setText(song.getSongClassification());
                classificationViewHolder.title.setTextColor(ContextCompat.getColor(classificationViewHolder.itemView.getContext(), isNightMode ? R.color.classification_text_night : R.color.classification_text_day));
                classificationViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(classificationViewHolder.itemView.getContext(), isNightMode ? R.color.classification_background_night : R.color.classification_background_day));
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * With isRefresh the list is replaced and fully redrawn. Otherwise null entries and entries
     * already in the list (by equals) are skipped and the rest are appended. Example: list [A, B],
     * newSongs [B, null, C] gives [A, B, C] and notifyItemRangeInserted(2, 1). The check runs only
     * against the existing list, so two equal entries inside one newSongs are both appended.
     */
    public void updateSongs(List<MobileLiveSongEntity> newSongs, boolean isRefresh) {
        if (isRefresh) {
            songs.clear();
            if (newSongs != null) {
                songs.addAll(newSongs);
            }
            notifyDataSetChanged();
        } else {
            // 加载更多分页
            List<MobileLiveSongEntity> addSongs = new ArrayList<>();
            if (newSongs != null) {
                for(MobileLiveSongEntity song : newSongs) {
                    if(song == null) {
                        continue;
                    }
                    if(!songs.contains(song)) {
                        addSongs.add(song);
                    }
                }
            }
            int start = songs.size();
            songs.addAll(addSongs);
            // When nothing new is added this reports a zero-length range at the end of the list.
            notifyItemRangeInserted(start,addSongs.size());
        }
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Finds its child views once and attaches click handlers that read the song from each button's
     * tag at click time.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        private TextView songName;
        private TextView singerName;
        private View addButton;
        private View chorusButton;
        private TextView levelText;
        public SongViewHolder(View itemView) {
            super(itemView);
            songName = itemView.findViewById(R.id.song_name);
            singerName = itemView.findViewById(R.id.singer_name);
            addButton = itemView.findViewById(R.id.add_song_button);
            chorusButton = itemView.findViewById(R.id.chorus_button);
            levelText = itemView.findViewById(R.id.song_level);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The instanceof check also covers a null tag on a row that has not been bound
                    // yet.
                    if (actionListener != null && view.getTag() instanceof MobileLiveSongEntity) {
                        actionListener.onAddSong((MobileLiveSongEntity) view.getTag());
                    }
                }
            });

            // 合唱
            if (ChorusHelper.isChorusOrderEnabled(itemView.getContext()) &&
                ChorusHelper.isChorusRoom(LiveRoomInOneStaticCache.getLiveRoomMode())) {
                // Starting visibility comes only from room settings; onBindViewHolder sets it
                // again for each song.
                chorusButton.setVisibility(View.VISIBLE);
            } else {
                chorusButton.setVisibility(View.GONE);
            }
            chorusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selected means the bound song passed the chorus checks. The device check
                    // decides whether the chorus is reported and forwarded or refused with a
                    // toast.
                    if(view.isSelected()) {
                        if (actionListener != null && view.getTag() instanceof MobileLiveSongEntity) {
                            if(ChorusHelper.isDeviceSupported()){
                                ChorusStatistics.reportEvent(view.getContext(), "fx_Chorus_order_User_listSearch_Chorus_click");
                                actionListener.onChorusSong((MobileLiveSongEntity) view.getTag());
                            }else {
                                FxToast.showText(view.getContext(), "手机系统版本过低，暂不支持发起合唱", 1);
                            }
                        }
                    } else {
                        FxToast.showText(view.getContext(), "该歌曲未支持合唱，敬请期待", 1);
                    }

                }
            });
        }
    }

    /**
     * Header row that holds only the classification title.
     */
    public class ClassificationViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ClassificationViewHolder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.classification_title);
        }
    }

    /**
     * Looks for the lowercase form of the keyword and then the uppercase form inside songName,
     * both with case-sensitive contains. Example: songName "hello" and keyword "LL": "ll" is found
     * at index 2, so start is 2 and end is 4, lastString is "o", and "ll" is coloured between "he"
     * and "o".
     */
    private void highlightMatch(TextView songView, String songName, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            songView.setText(songName);
            return;
        }

        boolean contains = false;
        String target = keyword;
        if (songName.contains(keyword.toLowerCase())) {
            target = keyword.toLowerCase();
            contains = true;
        } else if (songName.contains(keyword.toUpperCase())) {
            target = keyword.toUpperCase();
            contains = true;
        }
        if (contains) {
            // The length of the prefix before the first occurrence, which equals that occurrence's
            // index.
            int start = songName.substring(0, songName.indexOf(target)).length();
            int end = start + target.length();
            String lastString = songName.substring(end);

            // The highlight colour depends on which app flags AppRuntime and FactoryProvider
            // report.
            String color = "FF3E7B"; // 默认色系
            if (FactoryProvider.isAlternateHostApp()) {
                color = "FF407C";
            } else if (AppRuntime.isPartnerApp()
                    || AppRuntime.isSisterApp()) {
                color = "CB83F7";
            }

            StringBuilder sb = new StringBuilder();
            // Each text part is HTML-encoded, so characters such as < or & in a name display
            // literally and only the font tag is parsed as markup.
            sb.append(TextUtils.htmlEncode(songName.substring(0, songName.indexOf(target))))
                    .append("<font color='#")
                    .append(color)
                    .append("'>")
                    .append(TextUtils.htmlEncode(target))
                    .append("</font>")
                    .append(TextUtils.htmlEncode(lastString));
            songView.setText(Html.fromHtml(sb.toString()));
        } else {
            songView.setText(songName);
        }
    }

    /**
     * Returns the live backing list itself, not a copy.
     */
    public List<MobileLiveSongEntity> getSongs() {
        return songs;
    }

    public interface SongActionListener {
        void onAddSong(MobileLiveSongEntity song);
        void onChorusSong(MobileLiveSongEntity song);
    }
}
