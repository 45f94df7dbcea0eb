/*
 * Builds a sectioned RecyclerView list of song sheets. A fixed play row sits at position 0 and an
 * optional AI sheet row at position 1, followed by a self section and a favourite section. Each
 * section is a title row plus its sheets, shown only while that section is expanded.
 * getItemViewType maps a position to a row type and, as a side effect, recomputes the section
 * offsets that onBindViewHolder then uses to index into selfSheets or favSheets. Title rows flip
 * the expand flags and redraw the whole list, and all row taps go to one SongSheetListener. The
 * play row's card states, countdown and mode button are coordinated through the
 * StarSingAndPlaySongHelper singleton.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim.FrameAnimDrawable;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarSongSheetEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2.StarSingAndPlaySongHelper;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.VoiceCallDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SongSheetAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids chosen by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder to pick a layout and holder.
     */
    private static final int TYPE_PLAY = 1;
    private static final int TYPE_SELF_TITLE = 2;
    private static final int TYPE_FAV_TITLE = 3;
    private static final int TYPE_SHEET = 4;
    private static final int TYPE_AI = 5;

    /**
     * Loaded sheets per section. They only grow through the update methods until a refresh clears
     * them, and an empty list hides the section's title row entirely.
     */
    private List<StarSongSheetEntity> selfSheets = new ArrayList<>();
    private List<StarSongSheetEntity> favSheets = new ArrayList<>();
    /**
     * When non-null this occupies position 1 and pushes every section down by one row.
     */
    private StarSongSheetEntity aiSheet;
    private int playCount;
    private SongSheetListener listener;

    /**
     * The self section starts collapsed and the favourite section expanded; resetExpanded restores
     * exactly these defaults.
     */
    private boolean selfExpanded = false;
    private boolean favExpanded = true;

    /**
     * Title row positions of the two sections. getItemViewType writes them on every call, and
     * onBindViewHolder reads them.
     */
    private int selfSheetOffset;
    /**
     * Numbers shown in the section titles. The caller sets them independently of how many sheets
     * are loaded into the lists.
     */
    private int selfSheetCount;
    private int favSheetOffset;
    private int favSheetCount;

    public boolean isSelfExpanded() {
        return selfExpanded;
    }

    public boolean isFavExpanded() {
        return favExpanded;
    }

    public void setSelfSheetCount(int count) {
        this.selfSheetCount = count;
    }

    public void setFavSheetCount(int count) {
        this.favSheetCount = count;
    }

    public void resetExpanded() {
        this.selfExpanded = false;
        this.favExpanded = true;
        notifyDataSetChanged();
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
        notifyDataSetChanged();
    }

    /**
     * With refresh the list is cleared first; otherwise the new page is appended after what is
     * already loaded. A null or empty list adds nothing, but the adapter is still notified, so a
     * refresh with no data empties the section and removes its title row.
     */
    public void updateSelfSheets(boolean refresh, List<StarSongSheetEntity> sheetList) {
        if (refresh) {
            selfSheets.clear();
        }

        if (sheetList != null && !sheetList.isEmpty()) {
            selfSheets.addAll(sheetList);
        }

        notifyDataSetChanged();
    }

    /**
     * Same refresh-then-append rule as updateSelfSheets, applied to the favourite section.
     */
    public void updateFavSheets(boolean refresh, List<StarSongSheetEntity> sheetList) {
        if (refresh) {
            favSheets.clear();
        }

        if (sheetList != null && !sheetList.isEmpty()) {
            favSheets.addAll(sheetList);
        }

        notifyDataSetChanged();
    }

    /**
     * The AI row always sits at position 1. Going from no sheet to a sheet inserts that row and
     * marks every later row changed, because all of them move down by one. When a sheet was
     * already set, only row 1 is rebound.
     */
    public void setAiSheet(StarSongSheetEntity aiSheet) {
        boolean needInsertNotify = this.aiSheet == null;
        this.aiSheet = aiSheet;
        if (needInsertNotify) {
            notifyItemInserted(1);
            notifyItemRangeChanged(1, getItemCount() - 1);
        } else {
            notifyItemChanged(1);
        }
    }

    /**
     * Counts the play row, the AI row if present, and for each non-empty section one title row
     * plus its sheets when expanded. Example: AI sheet set, 3 self sheets collapsed, 2 favourite
     * sheets expanded gives 1 + 1 + 1 + 1 + 2 = 6.
     */
    private int getRealCount() {
        int count = 1;
        if (aiSheet != null) {
            count++;
        }
        if (selfSheets.size() > 0) {
            count++;
            if (selfExpanded) {
                count += selfSheets.size();
            }
        }
        if (favSheets.size() > 0) {
            count++;
            if (favExpanded) {
                count += favSheets.size();
            }
        }
        return count;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PLAY) {
            return new AutoPlayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_star_song_sheet_list_item_play, parent, false));
        }
        // Both title types share one holder; TitleViewHolder.bind decides which section it shows
        // and toggles.
        if (viewType == TYPE_SELF_TITLE || viewType == TYPE_FAV_TITLE) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_star_song_sheet_list_item_title, parent, false));
        }
        if (viewType == TYPE_SHEET) {
            return new SongSheetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_star_song_sheet_list_item, parent, false));
        }
        if (viewType == TYPE_AI) {
            return new AiSheetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_star_song_sheet_list_item_ai, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemViewType must run before the sheet lookup below, because it also refreshes
        // selfSheetOffset and favSheetOffset, which the index arithmetic depends on.
        final int type = getItemViewType(position);
        if (type == TYPE_PLAY) {
            ((AutoPlayViewHolder) holder).bindCount(playCount);
        } else if (type == TYPE_SELF_TITLE || type == TYPE_FAV_TITLE) {
            TitleViewHolder titleHolder = ((TitleViewHolder) holder);
            if (type == TYPE_SELF_TITLE) {
                titleHolder.bind(selfSheetCount, true);
            } else {
                titleHolder.bind(favSheetCount, false);
            }
        } else if (type == TYPE_SHEET) {
            // A sheet row is looked up in the self section first. If that section is collapsed or
            // empty, or the position lies outside it, the row is flagged as a favourite. The
            // favourite range starts after the self title and its visible sheets, so the two
            // ranges never overlap. The holder then receives 1 for favourite and 0 for self as its
            // position value. Example: offsets 2 and 3 with self collapsed, position 4 gives
            // favourite index 4 - 3 - 1 = 0.
            StarSongSheetEntity sheet = null;
            boolean isFav = false;
            if (selfExpanded && selfSheets.size() > 0) {
                int sheetIndex = position - selfSheetOffset - 1;
                if (sheetIndex >= 0 && sheetIndex < selfSheets.size()) {
                    sheet = selfSheets.get(sheetIndex);
                } else {
                    isFav = true;
                }
            } else {
                isFav = true;
            }
            if (favExpanded && favSheets.size() > 0) {
                int sheetIndex = position - favSheetOffset - 1;
                if (sheetIndex >= 0 && sheetIndex < favSheets.size()) {
                    sheet = favSheets.get(sheetIndex);
                }
            }
            ((SongSheetViewHolder) holder).bind(sheet, isFav ? 1 : 0);
        } else if (type == TYPE_AI) {
            ((AiSheetViewHolder) holder).bind(aiSheet);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from the base class's type, which is kept for any position that none of the rules
        // below matches.
        int type = super.getItemViewType(position);
        if (position == 0) {
            type = TYPE_PLAY;
        } else if (1 == position && aiSheet != null) {
            type = TYPE_AI;
        } else {
            // selfSheetOffset is the self title position. favSheetOffset adds the self title and
            // its visible sheets when the self list is non-empty. Example: AI sheet set and 3 self
            // sheets expanded gives self title 2, self sheets 3 to 5 and favourite title 2 + 1 + 3
            // = 6.
            selfSheetOffset = 1 + (aiSheet != null ? 1 : 0);
            favSheetOffset = selfSheetOffset + (selfSheets.size() > 0 ? 1 + (selfExpanded ? selfSheets.size() : 0) : 0);
            if (selfSheets.size() > 0) {
                if (position == selfSheetOffset) {
                    type = TYPE_SELF_TITLE;
                } else if (selfExpanded && position > selfSheetOffset && position <= selfSheetOffset + selfSheets.size()) {
                    type = TYPE_SHEET;
                }
            }

            if (favSheets.size() > 0) {
                if (position == favSheetOffset) {
                    type = TYPE_FAV_TITLE;
                } else if (favExpanded && position > favSheetOffset && position <= favSheetOffset + favSheets.size()) {
                    type = TYPE_SHEET;
                }
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return getRealCount();
    }

    /**
     * Holder for position 0. It has a tappable play-list entry with a song count, plus an
     * auto-play card that switches between an open layout (openRoot) and a collapsed one
     * (closeRoot).
     */
    public class AutoPlayViewHolder extends RecyclerView.ViewHolder {

        private View autoPlayRoot;
        private View openRoot;
        private View closeRoot;
        private TextView openTimeView;

        private DynamicResImageView musicView;
        private DynamicResImageView peopleView;
        private DynamicResImageView fireView;

        private View closeOperationRoot;
        private ImageView closeAnimal;
        private TextView closeOperationText;
        private View openOperationRoot;
        private ImageView openAnimal;
        private TextView openOperationText;
        private View closeQuestion;

        private LinearLayout playItemLayout;
        private TextView playCountView;

        public AutoPlayViewHolder(View itemView) {
            super(itemView);
            autoPlayRoot = itemView.findViewById(R.id.fx_star_auto_play_root);
            openRoot = itemView.findViewById(R.id.fx_star_open_root);
            closeRoot = itemView.findViewById(R.id.fx_star_close_root);
            openTimeView = itemView.findViewById(R.id.fx_star_open_time);

            musicView = itemView.findViewById(R.id.fx_star_auto_play_song_music);
            peopleView = itemView.findViewById(R.id.fx_star_auto_play_song_people);
            fireView = itemView.findViewById(R.id.fx_star_auto_play_song_fire);
            // Default label, shown until a countdown tick replaces it with the remaining seconds.
            openTimeView.setText("收起");

            closeOperationRoot = itemView.findViewById(R.id.fx_star_close_operation_root);
            closeAnimal = itemView.findViewById(R.id.fx_star_close_animal);
            closeOperationText = itemView.findViewById(R.id.fx_star_close_operation);
            openOperationRoot = itemView.findViewById(R.id.fx_star_open_operation_root);
            openAnimal = itemView.findViewById(R.id.fx_star_open_animal);
            openOperationText = itemView.findViewById(R.id.fx_star_open_operation);
            closeQuestion = itemView.findViewById(R.id.fx_star_close_question);

            playItemLayout = (LinearLayout) itemView.findViewById(R.id.fa_song_sheet_play_item_l);
            playCountView = (TextView) itemView.findViewById(R.id.fa_song_sheet_play_count);
            playItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is dropped unless ClickThrottle.tryAcquire500ms grants it.
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onPlayListClick();
                    }
                }
            });
        }

        /**
         * A count of zero or below leaves the count text empty. The card appears only when the
         * helper allows it. Before it has been marked shown it opens with a countdown; after that
         * it starts collapsed.
         */
        public void bindCount(int count) {
            playCountView.setText(count > 0 ? String.valueOf(count) + "首" : "");

            if (StarSingAndPlaySongHelper.INSTANCE.canShowSongCard()) {
                autoPlayRoot.setVisibility(View.VISIBLE);
                if (!StarSingAndPlaySongHelper.INSTANCE.hasShownAutoSongCard(itemView.getContext())) {
                    bindPlaying(false);
                } else {
                    collapse();
                }
            } else {
                autoPlayRoot.setVisibility(View.GONE);
            }
        }

        /**
         * Styles the buttons of both layouts from the helper's current mode. Enabled mode gives
         * outlined buttons, no left text padding and a frame animation on the active layout (open
         * when bindOpen is true). Disabled mode gives filled theme-colour buttons with 11dp left
         * padding and no animation. The open text copies the close text's top, right and bottom
         * padding. Both animations are stopped before one restarts, so at most one runs.
         */
        private void bindMode(boolean bindOpen) {
            if (StarSingAndPlaySongHelper.INSTANCE.isModeEnabled()) {
                closeAnimal.setVisibility(View.VISIBLE);
                openAnimal.setVisibility(View.VISIBLE);

                DrawableBuilder builder = new DrawableBuilder()
                        .setSolidColor(itemView.getResources().getColor(R.color.transparent))
                        .setStroke(DisplayUtils.dip2px(itemView.getContext(), 1.0f), itemView.getResources().getColor(R.color.fx_c_C3DFE1))
                        .setCornerRadius(DisplayUtils.dip2px(itemView.getContext(), 14.5f));
                closeOperationRoot.setBackground(builder.build());
                openOperationRoot.setBackground(builder.build());
                closeOperationText.setTextColor(itemView.getResources().getColor(R.color.fa_c_101010));
                closeOperationText.setText("结束模式");
                openOperationText.setTextColor(itemView.getResources().getColor(R.color.fa_c_101010));
                openOperationText.setText("结束模式");
                closeOperationText.setPadding(0, closeOperationText.getPaddingTop(), closeOperationText.getPaddingRight(), closeOperationText.getPaddingBottom());
                openOperationText.setPadding(0, closeOperationText.getPaddingTop(), closeOperationText.getPaddingRight(), closeOperationText.getPaddingBottom());

                stopFrameAnimation(closeAnimal);
                stopFrameAnimation(openAnimal);
                startFrameAnimation(bindOpen ? openAnimal : closeAnimal);
            } else {
                closeAnimal.setVisibility(View.GONE);
                openAnimal.setVisibility(View.GONE);

                DrawableBuilder builder = new DrawableBuilder()
                        .setSolidColor(itemView.getResources().getColor(R.color.fa_theme_color_2))
                        .setCornerRadius(DisplayUtils.dip2px(itemView.getContext(), 14.5f));
                closeOperationRoot.setBackground(builder.build());
                openOperationRoot.setBackground(builder.build());
                closeOperationText.setTextColor(itemView.getResources().getColor(R.color.white));
                closeOperationText.setText("开启模式");
                openOperationText.setTextColor(itemView.getResources().getColor(R.color.white));
                openOperationText.setText("开启模式");
                closeOperationText.setPadding(DisplayUtils.dip2px(itemView.getContext(), 11.0f), closeOperationText.getPaddingTop(), closeOperationText.getPaddingRight(), closeOperationText.getPaddingBottom());
                openOperationText.setPadding(DisplayUtils.dip2px(itemView.getContext(), 11.0f), closeOperationText.getPaddingTop(), closeOperationText.getPaddingRight(), closeOperationText.getPaddingBottom());

                stopFrameAnimation(closeAnimal);
                stopFrameAnimation(openAnimal);
            }

            // Registered on every call. When the helper reports the mode stopped, the same layout
            // is restyled, and helper messages are toasted on the top activity.
            StarSingAndPlaySongHelper.INSTANCE.setStateListener(new StarSingAndPlaySongHelper.StateListener() {
                @Override
                public void onModeStopped() {
                    bindMode(bindOpen);
                }

                @Override
                public void onMessage(String msg) {
                    FxToast.show((Context) AppFacade.getTopActivity(), (CharSequence) msg);
                }
            });
            // One listener serves both buttons. It logs the close or open event according to the
            // mode before the tap, then calls openStarSingMode on the top activity.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsEvents.onEvent(AppFacade.getApplication(), StarSingAndPlaySongHelper.INSTANCE.isModeEnabled() ? FAStatisticsKey.fx_zbwnbg_model_close.getKey() : FAStatisticsKey.fx_zbwnbg_model_open.getKey(), "1");
                    StarSingAndPlaySongHelper.INSTANCE.openStarSingMode(AppFacade.getTopActivity(), true);
                }
            };
            closeOperationRoot.setOnClickListener(listener);
            openOperationRoot.setOnClickListener(listener);
        }

        /**
         * Shows the open layout and requests each of the three dynamic images only if it is not
         * already loaded, so rebinding does not reload them. With showDelay false a countdown
         * runs; at zero the card is marked shown, so later bindCount calls start collapsed, and
         * then it collapses. With showDelay true, as when reopened from the collapsed layout, no
         * countdown starts and the time view itself collapses the card.
         */
        private void bindPlaying(boolean showDelay) {
            bindMode(true);
            openRoot.setVisibility(View.VISIBLE);
            closeRoot.setVisibility(View.GONE);

            if (!musicView.isDynamicResLoaded()) {
                ImageLoader.from(itemView.getContext())
                        .buildRequest(FAConstant.liveRoomPlayNoCopyrightSongUrl()).into(musicView);
            }

            if (!peopleView.isDynamicResLoaded()) {
                ImageLoader.from(itemView.getContext())
                        .buildRequest(FAConstant.liveRoomPlayNoCopyrightSongPeople()).into(peopleView);
            }

            if (!fireView.isDynamicResLoaded()) {
                ImageLoader.from(itemView.getContext())
                        .buildRequest(FAConstant.liveRoomPlayNoCopyrightSongFire()).into(fireView);
            }

            if (!showDelay) {
                StarSingAndPlaySongHelper.INSTANCE.setTimerListener(new StarSingAndPlaySongHelper.CountdownListener() {
                    @Override
                    public void onTick2(long leftSecond) {
                        openTimeView.setText(leftSecond + "s");
                        if (leftSecond <= 0) {
                            StarSingAndPlaySongHelper.INSTANCE.markAutoSongCardShown(itemView.getContext());
                            collapse();
                        }
                    }
                });
                StarSingAndPlaySongHelper.INSTANCE.startCountdown();
            } else {
                openTimeView.setText("收起");
                openTimeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapses only while the view still shows the label set just above.
                        if (!TextUtils.equals(openTimeView.getText(), "收起")) {
                            return;
                        }
                        collapse();
                    }
                });
            }
        }

        /**
         * Switches to the collapsed layout, restyles the buttons with the animation on the
         * collapsed side, and lets the question view log a click and reopen the card without a
         * countdown.
         */
        private void collapse() {
            bindMode(false);
            openRoot.setVisibility(View.GONE);
            closeRoot.setVisibility(View.VISIBLE);
            closeQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsEvents.onEvent(AppFacade.getApplication(), FAStatisticsKey.fx_zbwnbg_model_brief_click.getKey(), "1");
                    bindPlaying(true);
                }
            });
        }

        /**
         * An existing FrameAnimDrawable is reused, so repeated binds only restart it.
         * Otherwise frame 0 is the view's current drawable and frames 1..19 come from resources
         * named by index, e.g. i = 3 gives "fx_star_auto_play_song_fm_03".
         */
        private void startFrameAnimation(ImageView animalView) {
            FrameAnimDrawable animationDrawable;
            Drawable animalDrawable = animalView.getDrawable();
            if (animalDrawable instanceof FrameAnimDrawable) {
                animationDrawable = (FrameAnimDrawable) animalDrawable;
            } else {
                animationDrawable = new FrameAnimDrawable();
                int maxFrame = 20;
                FrameAnimDrawable.Frame[] frames = new FrameAnimDrawable.Frame[maxFrame];
                frames[0] = new VoiceCallDelegate.AnimFrame(animalDrawable);
                for (int i = 1; i < maxFrame; i++) {
                    frames[i] = new VoiceCallDelegate.AnimFrame(animalDrawable, String.format(Locale.US, "fx_star_auto_play_song_fm_%02d", i), -1);
                }
                animationDrawable.setFrameDuration(maxFrame + 45);
                animationDrawable.setFrames(frames);
                // Not one-shot, so it loops until stopFrameAnimation stops it.
                animationDrawable.setOneShot(false);
                animalView.setImageDrawable(animationDrawable);
            }
            animationDrawable.start();
        }

        /**
         * Does nothing if the view's drawable was never replaced by a FrameAnimDrawable.
         */
        private void stopFrameAnimation(ImageView animalView) {
            Drawable animalDrawable = animalView.getDrawable();
            if (animalDrawable instanceof FrameAnimDrawable) {
                FrameAnimDrawable animationDrawable = (FrameAnimDrawable) animalDrawable;
                animationDrawable.stop();
            }
        }
    }

    /**
     * Holder shared by both section titles; tapping the title, arrow or count toggles the section
     * it was last bound to.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by bind to the self flag rather than to an expand state: true means this holder
         * controls the self section.
         */
        private boolean expanded;
        private TextView titleView;
        private ImageView arrowView;
        private TextView numView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.fa_song_sheet_play_item_title);
            arrowView = itemView.findViewById(R.id.fa_song_sheet_play_item_img);
            numView = itemView.findViewById(R.id.fa_song_sheet_play_item_title_num);
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
            numView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }

        /**
         * Flips the bound section's flag and redraws the whole list, since the item count and
         * every later position change. The tap is dropped unless ClickThrottle.tryAcquire500ms
         * grants it.
         */
        private void toggle() {
            if (!ClickThrottle.tryAcquire500ms()) {
                return;
            }
            if (expanded) {
                selfExpanded = !selfExpanded;
            } else {
                favExpanded = !favExpanded;
            }

            notifyDataSetChanged();
        }

        /**
         * count comes from setSelfSheetCount or setFavSheetCount, not from the list size. The
         * arrow sits at 0 degrees when the section is expanded and at -90 when it is collapsed.
         */
        public void bind(int count, boolean self) {
            expanded = self;

            Typeface typeface = FontManager.getInstance(itemView.getContext()).getAkrobatTypeface();
            numView.setTypeface(typeface);
            numView.setText(String.valueOf(count));

            if (self) {
                arrowView.setRotation(selfExpanded ? 0 : -90);
                titleView.setText("自建歌单");
            } else {
                arrowView.setRotation(favExpanded ? 0 : -90);
                titleView.setText("收藏歌单");
            }
        }
    }

    /**
     * position here holds the 0/1 self-or-favourite value passed by onBindViewHolder, and
     * onSongSheetClick receives that value.
     */
    public class SongSheetViewHolder extends RecyclerView.ViewHolder {

        private StarSongSheetEntity currentSheet;
        private TextView nameView;
        private TextView countView;
        private ImageView picView;
        private ImageView typeView;
        private TextView duoqiView;
        private ImageView typeBgView;
        private int position;

        public SongSheetViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.fa_song_sheet_name);
            countView = itemView.findViewById(R.id.fa_song_sheet_count);
            picView = itemView.findViewById(R.id.fa_song_sheet_pic);
            typeView = itemView.findViewById(R.id.fa_song_sheet_type);
            duoqiView = itemView.findViewById(R.id.fa_song_sheet_duoqi);
            typeBgView = itemView.findViewById(R.id.fa_song_sheet_type_bg);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored unless the 1000 ms throttle grants it, or before any sheet has been
                    // bound.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }

                    if (currentSheet == null) {
                        return;
                    }

                    if (listener != null) {
                        listener.onSongSheetClick(currentSheet, position);
                    }
                }
            });
        }

        public void bind(StarSongSheetEntity entity, int position) {
            // A null entity leaves the holder's views, position and click target as they were.
            if (entity == null) {
                return;
            }
            this.position = position;
            this.currentSheet = entity;
            nameView.setText(entity.name);
            countView.setText(entity.count + "首");

            String pic = entity.pic;

            // def values 1 and 2 show the type badge and its background with different icons; any
            // other value hides both.
            if (entity.def == 1) {
                typeView.setVisibility(View.VISIBLE);
                typeBgView.setVisibility(View.VISIBLE);
                typeView.setImageResource(R.drawable.fx_lr_icon_mrsc_42x50);
            } else if (entity.def == 2) {
                typeView.setVisibility(View.VISIBLE);
                typeBgView.setVisibility(View.VISIBLE);
                typeView.setImageResource(R.drawable.fx_lr_icon_sc);
            } else {
                typeView.setVisibility(View.GONE);
                typeBgView.setVisibility(View.GONE);
            }
            // Only source 5 shows this label, and its background is tinted by multiplying with the
            // fa_black_30 colour.
            duoqiView.setVisibility(entity.source == 5 ? View.VISIBLE : View.GONE);
            if (entity.source == 5) {
                duoqiView.getBackground().setColorFilter(itemView.getContext().getResources().getColor(R.color.fa_black_30), PorterDuff.Mode.MULTIPLY);
            }
            // The cover URL passes through ImageUrlHelper.formatImageUrl, and the placeholder
            // shows until the image loads.
            final String finalUrl = ImageUrlHelper.formatImageUrl(pic);
            ImageLoader.from(itemView.getContext())
                    .buildRequest(finalUrl)
                    .placeholder(R.drawable.fx_liveroom_add_song_default_cover)
                    .into(picView); // 加载图片
        }
    }

    /**
     * Holder for the AI row at position 1. Taps report the adapter's current aiSheet with position
     * 100, outside the 0/1 values sent by sheet rows.
     */
    public class AiSheetViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverView;
        private final TextView countView;

        public AiSheetViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.fx_ai_song_play_list_cover);
            countView = itemView.findViewById(R.id.fx_ai_song_play_list_count);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && aiSheet != null) {
                        listener.onSongSheetClick(aiSheet, 100);
                    }
                }
            });
        }

        /**
         * entity is the adapter's aiSheet, which is non-null whenever getItemViewType yields this
         * row type.
         */
        public void bind(StarSongSheetEntity entity) {
            ImageLoader.from(itemView.getContext())
                    .buildRequest(entity.pic)
                    .placeholder(R.drawable.fx_liveroom_add_song_default_cover)
                    .into(coverView); // 加载图片
            countView.setText(entity.count + "首");
        }
    }

    public void setListener(SongSheetListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the play row tap and for sheet taps. The position is 0 for self sheets, 1 for
     * favourites and 100 for the AI sheet.
     */
    public interface SongSheetListener {
        void onPlayListClick();

        void onSongSheetClick(StarSongSheetEntity sheet, int position);
    }
}
