/*
 * Drives a RecyclerView song list in which plain rows can expand into a player row with a seek
 * bar, time labels and a rotating cover. getItemType picks each row's kind: playing, empty and
 * recommend entities get their own types, the row matching playingPosition gets type 1 (player),
 * and the rest get type 0. Clickable child views carry their row position and entity as tags (see
 * bindClickView). SongViewHolder.onClick throttles each click and forwards it to the adapter's
 * onClick, which dispatches by view id to SongActionListener. setPlayingPosition, setList and
 * beginEditMode can clear the playing state, which releases the player holder's controller and
 * reports onPlayFinished. PlayerViewHolder reports playback callbacks back to the adapter's
 * listeners through a weak reference.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.SeatChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.SongPlayController;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PlayingSongViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SimpleViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.DelegateTouchView;
import com.zaltatro.dorvatia.allinone.watch.music.entity.SongEmptyListEntity;
import com.zaltatro.dorvatia.allinone.watch.music.entity.SongPlayingEntity;
import com.zaltatro.dorvatia.allinone.watch.music.entity.SongRecommendEntity;
import com.zaltatro.dorvatia.utils.HandlerUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Besides the three type constants, getItemType returns 1 for the player row and 0 for plain song
 * rows. Both of these are resolved in onCreateItemViewHolder.
 */
public class SongListAdapter extends BaseSongAdapter<SongEntity> implements View.OnClickListener {


    static final int TYPE_PLAYING  = 2;
    static final int TYPE_NULL = 3;
    static final int TYPE_RECOMMEND = 4;

    /**
     * Sentinel -1 means no row is expanded. notifyPlayingChanged writes this on the UI thread, and
     * getItemType reads it.
     */
    private int playingPosition = -1;
    /**
     * Hash of the song last bound into a player row. checkPlayingSong compares it against a new
     * list to decide whether playback survives setList; resetPlayingState sets it to null.
     */
    private String playingHash = "";
    private boolean isChorusList;
    /**
     * Most recently bound PlayerViewHolder. resetPlayingState releases it, and updateSongSource
     * reloads its controller instead of rebinding the row.
     */
    private PlayerViewHolder currentHolder;
    /**
     * Held only while attached, so scrollToTopIfVisible and updatePlayingEntity skip their view
     * work when it is null.
     */
    private RecyclerView recyclerView;
    /**
     * Only affects rows that fall through to the default branch of onCreateItemViewHolder, and
     * only when the list is not a chorus list.
     */
    private boolean showRecommend;
    /**
     * When true, bind swaps each row's play button for its mark view. beginEditMode and
     * endEditMode toggle it and rebind everything.
     */
    private boolean editMode;
    private SongActionListener actionListener;
    private SongItemClickListener itemClickListener;
    private SongPlayListener playStateListener;
    private Context context;

    /**
     * The chorus flag is fixed for the adapter's lifetime. It selects the play button text, the
     * empty-view layout and the title text of the empty view.
     */
    public SongListAdapter(Context context , boolean chorus) {
        this.isChorusList = chorus;
        this.context = context;
    }

    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Playing-entity holders get explicit attach and detach hooks so they can start and stop their
     * own work while on screen.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof PlayingSongViewHolder) {
            ((PlayingSongViewHolder) holder).onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof PlayingSongViewHolder) {
            ((PlayingSongViewHolder) holder).onDetached();
        }
    }

    /**
     * Type 1 gets the adapter itself so the player holder can reach its listeners and chorus flag.
     * Any type not matched here, normally 0, falls through to the tag or plain holder.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new PlayerViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    AppResources.ResourceIds.LayoutRes.uO, parent, false),this);
        }
        if(viewType == TYPE_PLAYING) {
            return new PlayingSongViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    AppResources.ResourceIds.LayoutRes.uJ, parent, false));
        }
        if(viewType == TYPE_NULL) {
            return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    AppResources.ResourceIds.LayoutRes.uK,parent,false));
        }
        if(viewType == TYPE_RECOMMEND) {
            return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    AppResources.ResourceIds.LayoutRes.uS,parent,false));
        }

        // Tag rows reuse the recommend layout; plain rows use their own layout.
        if(showRecommend && !isChorusList) {
            return  new TagSongViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    AppResources.ResourceIds.LayoutRes.uS,parent,false),false);
        }

        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                AppResources.ResourceIds.LayoutRes.uR, parent, false), isChorusList);
    }

    /**
     * Song rows with a null entity are left untouched. A player row is recorded as currentHolder
     * together with its hash only after it has been bound.
     */
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SongEntity entity = getItem(position);
        if (holder instanceof SongViewHolder) {
            if(entity == null){
                return;
            }

            ((SongViewHolder) holder).bind(position, entity, this,editMode);
            if (holder instanceof PlayerViewHolder) {
                currentHolder = (PlayerViewHolder) holder;
                this.playingHash = entity.hashValue;

            }
        } else if (holder instanceof ItemSpaceDecoration) {
            ((ItemSpaceDecoration) holder).titleView.setText(isChorusList ? AppResources.ResourceIds.StringIds.lB : AppResources.ResourceIds.StringIds.mm);
        }
        // Playing entities take the dedicated TYPE_PLAYING holder, so they are bound with their
        // own entity type here.
        if (entity instanceof SongPlayingEntity && holder instanceof PlayingSongViewHolder) {
            ((PlayingSongViewHolder) holder).bind((SongPlayingEntity) entity);
        }
    }

    /**
     * Entity subclasses are checked first, so a playing, empty or recommend entity never becomes
     * the player row even if its position matches playingPosition.
     */
    @Override
    protected int getItemType(int position) {
        if (getItem(position) instanceof SongPlayingEntity) {
            return TYPE_PLAYING;
        }else if(getItem(position) instanceof SongEmptyListEntity) {
            return TYPE_NULL;
        }else if(getItem(position) instanceof SongRecommendEntity){
            return TYPE_RECOMMEND;
        }

        return getDataPosition(playingPosition) == position ? 1 : 0;
    }

    /**
     * Playback is torn down only when a row was expanded, the position changes, and the new
     * position is negative or beyond getDataCount. For example, old 2 and new -1 resets playback
     * and fires onPlayFinished. Old 2 and new 5 in a ten-song list only rebinds rows 2 and 5.
     */
    public void setPlayingPosition(int position) {
        int oldPosition = playingPosition;
        if (oldPosition >= 0 && oldPosition != position && (position < 0 || position > getDataCount())) {
            resetPlayingState();
            if (this.playStateListener != null) {
                this.playStateListener.onPlayFinished();
            }
        }
        notifyPlayingChanged(position, oldPosition);
    }

    /**
     * playingPosition is assigned inside the posted runnable, so getItemType sees the new value
     * only once it runs. Both positions are range-checked against the item count at that moment
     * before their rows are rebound.
     */
    private void notifyPlayingChanged(final int newPosition, final int oldPosition) {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int itemCount = getItemCount();
                playingPosition = newPosition;
                if (oldPosition >= 0 && oldPosition < itemCount) {
                    notifyItemChanged(oldPosition);
                }
                if (newPosition >= 0 && newPosition < itemCount) {
                    notifyItemChanged(newPosition);
                }
            }
        });
    }

    public void setActionListener(SongActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setItemClickListener(SongItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPlayStateListener(SongPlayListener listener) {
        this.playStateListener = listener;
    }

    /**
     * A key of 0 reads the view's untagged tag. The cast is unchecked, so a tag of another type
     * fails at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private <T> T getViewTag(View v, int key) {
        if (v == null) {
            return null;
        }
        Object res = key == 0 ? v.getTag() : v.getTag(key);
        return res != null ? (T) res : null;
    }

    /**
     * Relies on the two tags written by bindClickView. Without the entity tag, a toast asks the
     * user to refresh the list. The position tag is unboxed directly, so it must be present
     * whenever the entity tag is. actionListener must be set before rows are clickable.
     */
    @Override
    public void onClick(View v) {
        final SongEntity song = getViewTag(v, AppResources.ResourceIds.IdRes.Zr);
        if (song == null || TextUtils.isEmpty(song.hashValue)) {
            FxToast.show(v.getContext(), "数据有误，请刷新列表后重新播放");
            return;
        }
        int id = v.getId();
        final int position = (int) v.getTag(AppResources.ResourceIds.IdRes.Zi);
        // The more view clears playing state here. In the player row, PlayerViewHolder.onClick
        // then calls showMore on its controller after this returns.
        if (id == AppResources.ResourceIds.IdRes.bvy) {
            resetPlayingState();
        } else if (id == AppResources.ResourceIds.IdRes.bvE) {
            actionListener.onPlayClick(position, song);
        } else if (id == AppResources.ResourceIds.IdRes.bvB) {
            actionListener.onMoreClick(position, song);
        } else if (id == AppResources.ResourceIds.IdRes.bvK) {
            actionListener.onDownloadClick(position, song);
        } else if (id == AppResources.ResourceIds.IdRes.bvx) {
            // The chorus button's selected flag is set in SongViewHolder.bind only when the song
            // allows chorus. An unselected button therefore just shows a not-supported toast, and
            // a selected one still needs ChorusHelper.isDeviceSupported.
            ChorusStatistics.reportEvent(v.getContext(), "fx_Chorus_order_User_list_Chorus_click");
            final boolean state = v.isSelected();
            if (state) {
                if (ChorusHelper.isDeviceSupported()) {
                    actionListener.onChorusClick(position, song);
                } else {
                    FxToast.showWithDuration(v.getContext(), "手机系统版本过低，暂不支持发起合唱", 1);
                }
            } else {
                FxToast.showWithDuration(v.getContext(), "该歌曲未支持合唱，敬请期待", 1);
            }
        }
    }

    /**
     * Changes the entity only when the hash at that position still matches, so a stale callback
     * after the list changed is dropped. With a current player holder, the controller is reloaded
     * in place rather than rebinding the row, which keeps the row's views as they are.
     */
    public void updateSongSource(int position, String songHash, String songDataSource, int length) {
        if (getItemCount() == 0) {
            return;
        }
        if (position >= 0 && position <= getItemCount()) {
            SongEntity song = getItem(position);
            if (song != null && song.hashValue != null && song.hashValue.equals(songHash)) {
                song.dataSource = songDataSource;
                song.mediaLength = length;
                if (this.currentHolder != null) {
                    this.currentHolder.updateDataSource(song);
                } else {
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * The check runs before the base class replaces the data, so it compares the new list against
     * the old playing state.
     */
    @Override
    public void setList(List<SongEntity> list) {
        checkPlayingSong(list);
        super.setList(list);
    }

    /**
     * Playback survives only when playingPosition is above 0, a hash is recorded, and the new list
     * holds an entity with the same hash at that data position. In every other case, including
     * when nothing was playing, state is reset and onPlayFinished fires.
     */
    private void checkPlayingSong(List<SongEntity> list) {
        if (playingPosition > 0 && !TextUtils.isEmpty(playingHash) && list != null &&
                playingPosition < list.size() && list.get(getDataPosition(playingPosition)) != null &&
                playingHash.equals(list.get(getDataPosition(playingPosition)).hashValue)) {
            return;
        }
        resetPlayingState();
        if (this.playStateListener != null) {
            this.playStateListener.onPlayFinished();
        }
    }


    /**
     * Clears the state without notifying any row, so callers that need a redraw must notify
     * themselves, as beginEditMode does.
     */
    private void resetPlayingState() {
        playingHash = null;
        playingPosition = -1;
        if (currentHolder != null) {
            currentHolder.release();
            currentHolder = null;
        }
    }

    /**
     * Keeps at most one SongPlayingEntity at index 0. A null entity removes it, switching to the
     * empty state when nothing is left. A non-null entity replaces it in place, or is inserted at
     * index 0 if none exists.
     */
    public void updatePlayingEntity(SongPlayingEntity entity) {
        if (entity == null && isDataEmpty()) {
            return;
        }
        if (entity == null && !isDataEmpty()) {
            List<SongEntity> data = getDataList();
            if (data.get(0) instanceof SongPlayingEntity) {
                data.remove(0);
                // Removal can empty the list, so the empty-view callback is used instead of an
                // item removal notification.
                if (isDataEmpty()) {
                    onDataEmpty();
                } else {
                    notifyItemRemoved(0);
                }
            }
        } else if (entity != null) {
            if (isDataEmpty()) {
                getDataList().add(entity);
                onDataNotEmpty();
            } else {
                List<SongEntity> data = getDataList();
                if (data.get(0) instanceof SongPlayingEntity) {
                    // notifyItemChanged only takes effect on the next layout pass, so the visible
                    // holder is also rebound directly for an immediate refresh.
                    data.set(0, entity);
                    notifyItemChanged(0);
                    if (recyclerView != null) {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                        if (holder instanceof PlayingSongViewHolder) {
                            ((PlayingSongViewHolder) holder).bind(entity);
                        }
                    }
                } else {
                    data.add(0, entity);
                    notifyItemInserted(0);
                    // Inserting at 0 shifts every following row, so the full range is rebound to
                    // refresh the position tags set by bindClickView.
                    notifyItemRangeChanged(0, getItemCount());
                    scrollToTopIfVisible();
                }
            }
        }
    }

    /**
     * Scrolls only when the first visible row is 0 or 1, that is, when the user was already at the
     * top. The newly inserted row 0 then comes into view, while a list scrolled further down keeps
     * its place.
     */
    private void scrollToTopIfVisible() {
        if (recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                int firstVisible = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                if (firstVisible >= 0 && firstVisible <= 1)
                    recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Returns the backing list itself. Edits made through it, as in updatePlayingEntity, need
     * their own notify calls.
     */
    public List<SongEntity> getDataList() {
        return dataList;
    }


    /**
     * onSongSelected fires from the player row's onLoadStart. onPlayFinished fires on pause or
     * stop and whenever the adapter resets playing state.
     */
    public interface SongPlayListener {
        void onSongSelected(SongEntity song);

        void onPlayFinished();
    }

    /**
     * Each callback is chosen in the adapter's onClick by the id of the clicked child view.
     */
    public interface SongActionListener {
        void onPlayClick(int position, SongEntity song);

        void onMoreClick(int position, SongEntity song);

        void onDownloadClick(int position, SongEntity song);

        void onChorusClick(int position, SongEntity song);
    }

    /**
     * Invoked from PlayerViewHolder.onPlayPosition with the player row's current adapter position.
     */
    public interface SongItemClickListener {
        void onItemClick(int position, SongEntity song);
    }

    /**
     * Playback is stopped before entering edit mode, and every row is rebound so the mark views
     * replace the play buttons.
     */
    public void beginEditMode(){
        editMode = true;
        resetPlayingState();
        if(playStateListener != null){
            playStateListener.onPlayFinished();
        }
        notifyDataSetChanged();
    }

    public void endEditMode(){
        editMode = false;
        notifyDataSetChanged();
    }

    /**
     * Chorus lists use the default empty layout; other lists supply their own layout.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        if(!isChorusList){
            return new ItemSpaceDecoration(parent, AppResources.ResourceIds.LayoutRes.yc);
        }else {
            return new ItemSpaceDecoration(parent);
        }
    }



    /**
     * Owns a SongPlayController wired to the seek bar and time labels and registers itself for its
     * position and state callbacks. The adapter is held weakly, so the holder does not keep the
     * adapter alive.
     */
    static class PlayerViewHolder extends SongViewHolder implements SongPlayController.PositionListener,
            SongPlayController.StateListener {
        TextView playCountView;
        TextView singCountView;
        TextView priceView;
        ImageView coverView;
        TextView currentTimeView;
        TextView totalTimeView;
        SeekBar seekBar;
        ImageView playStateIcon;
        DelegateTouchView touchView;
        ProgressBar loadingView;
        ImageView downloadView;

        private ValueAnimator rotateAnimator;
        /**
         * Animated value seen on the previous frame, used to turn the absolute animator value into
         * a per-frame delta.
         */
        private float rotationOffset;
        private SongPlayController playerController;
        private WeakReference<SongListAdapter> adapterRef;
        /**
         * Identify the song currently loaded into the controller. They let bind skip reloading
         * when the same song is rebound at the same position; release clears them.
         */
        private String boundHash;
        private int boundPosition;

        public PlayerViewHolder(View itemView, SongListAdapter adapter) {
            super(itemView, adapter.isChorusList);
            adapterRef = new WeakReference<>(adapter);
            coverView = (ImageView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvq);
            playCountView = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvF);
            singCountView = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bwi);
            priceView = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvP);
            currentTimeView = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvz);
            totalTimeView = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvO);
            seekBar = (SeekBar) itemView.findViewById(AppResources.ResourceIds.IdRes.bvG);
            playStateIcon = (ImageView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvu);
            loadingView = (ProgressBar) itemView.findViewById(AppResources.ResourceIds.IdRes.bvs);
            touchView = (DelegateTouchView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvH);
            downloadView = (ImageView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvK);
            // Touches on the overlay are handed to the seek bar, enlarging its touch area.
            touchView.setDelegateView(seekBar);
            rotateAnimator = ValueAnimator.ofFloat(0, 360F);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float current = ((Float) animation.getAnimatedValue()).floatValue();
                    // Rotation is applied as a delta on top of the current angle, so stopping and
                    // restarting continues from the current angle instead of jumping.
                    float delta = current - rotationOffset;
                    if (delta > 0) {
                        coverImage.setRotation(coverImage.getRotation() + delta);
                        coverView.setRotation(coverView.getRotation() + delta);
                    }
                    rotationOffset = current;
                }
            });
            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    // The value restarts at 0 on each repeat. For example, a last frame at 359.5
                    // leaves the offset at 0.5. A following frame at 1.2 adds 0.7, and a frame
                    // with no positive delta adds nothing.
                    rotationOffset = 360 - rotationOffset;
                }
            });
            // Linear and repeating forever, so the cover turns once every 20000 ms while running.
            rotateAnimator.setDuration(20000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            playerController = new SongPlayController(seekBar, currentTimeView, totalTimeView);
            playerController.addPositionListener(this);
            playerController.addStateListener(this);
        }

        @Override
        public void bind(int position, SongEntity song, View.OnClickListener listener, boolean editMode) {
            // Rebinding the same song at the same position with a loaded data source keeps
            // playback, seek position and rotation. Only the controller's source is copied back
            // into the entity. The first bind never takes this path because boundHash starts
            // empty.
            if (position == boundPosition && !TextUtils.isEmpty(boundHash) && boundHash.equals(song.hashValue)) {
                if (!TextUtils.isEmpty(playerController.getDataSource())) {
                    song.dataSource = playerController.getDataSource();
                    return;
                }
            }
            super.bind(position, song, listener,editMode);
            bindClickView(coverView, position, song);
            bindClickView(downloadView, position, song);
            playStateIcon.setTag(null);
            // A price of zero or less shows the free-request text; otherwise the price is followed
            // by the currency unit.
            priceView.setText(song.songPrice <= 0 ? "免费点歌" : (song.songPrice + "星币"));
            // A negative sing count switches the row to showing the play count instead.
            if (song.singCount < 0) {
                singCountView.setVisibility(View.GONE);
                playCountView.setVisibility(View.VISIBLE);
                playCountView.setText(String.format(Locale.getDefault(), "%d次播放", song.playAmount));
            } else {
                singCountView.setVisibility(View.VISIBLE);
                playCountView.setVisibility(View.GONE);
                singCountView.setText(String.format(Locale.getDefault(), "已唱%d次", song.singCount));
            }
            // A full bind starts from a clean visual state before loading, so a recycled holder
            // shows no angle or progress from an earlier song.
            coverImage.setRotation(0);
            coverView.setRotation(0);
            rotationOffset = 0;
            currentTimeView.setText(TimeUtils.formatSeconds(0));
            totalTimeView.setText(TimeUtils.formatSeconds(song.songLen / 1000));
            seekBar.setProgress(0);
            boundHash = song.hashValue;
            boundPosition = position;
            // Load and then prepare the controller; updateDataSource only reloads.
            playerController.load(song.dataSource, song.hashValue, song.source);
            playerController.prepare();
        }

        /**
         * The base class returns false, so among the holders here only the player row can show the
         * download and pay-type icons.
         */
        @Override
        protected boolean isDownloadEnabled() {
            return FactoryProvider.isHostMode() ?
                    FAConstant.isMusicSpaceDownloadShow() :
                    FAConstant.isSongDownloadEnabled();
        }

        /**
         * The guard keeps a second call from restarting the running animation.
         */
        private void startRotate() {
            if (!rotateAnimator.isRunning()) {
                rotateAnimator.start();
            }
        }

        /**
         * Resets the offset so the first frame after the next start measures its delta from 0; the
         * cover's current angle is kept.
         */
        private void stopRotate() {
            if (rotateAnimator.isRunning()) {
                rotationOffset = 0;
                rotateAnimator.cancel();
            }
        }

        private void notifySongSelected() {
            SongListAdapter adapter = adapterRef.get();
            if (adapter != null && adapter.playStateListener != null) {
                adapter.playStateListener.onSongSelected(adapter.getItem(getAdapterPosition()));
            }
        }

        private void notifyPlayFinished() {
            SongListAdapter adapter = adapterRef.get();
            if (adapter != null && adapter.playStateListener != null) {
                adapter.playStateListener.onPlayFinished();
            }
        }

        /**
         * Clearing the bound ids forces the next bind to fully reload. The controller is stopped
         * and then paused.
         */
        void release() {
            stopRotate();
            boundPosition = -1;
            boundHash = null;
            if (playerController != null) {
                playerController.stop();
                playerController.pause();
            }
        }

        @Override
        public void onClick(View v) {
            // The throttle inside super only gates forwarding to the adapter. The two controller
            // actions below run for every click. For the more view, the adapter has already reset
            // playing state before showMore is called.
            super.onClick(v);
            int id = v.getId();
            if (id == AppResources.ResourceIds.IdRes.bvy) {
                playerController.showMore();
            } else if (id == AppResources.ResourceIds.IdRes.bvq) {
                playerController.play();
            }
        }

        /**
         * Reports this row's current adapter position and entity to the adapter's item click
         * listener.
         */
        @Override
        public void onPlayPosition(String hash, int position) {
            SongListAdapter adapter = adapterRef.get();
            if (adapter != null && adapter.itemClickListener != null) {
                int pos = getAdapterPosition();
                adapter.itemClickListener.onItemClick(pos, adapter.getItem(pos));
            }
        }

        /**
         * Shows the state icon, hides the spinner, starts the cover rotation and tells the play
         * listener which song was selected.
         */
        @Override
        public void onLoadStart() {
            playStateIcon.setImageResource(AppResources.ResourceIds.DrawableRes.Gb);
            playStateIcon.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            startRotate();
            notifySongSelected();
        }

        /**
         * Returns early if the spinner is already showing; otherwise swaps the icon for the
         * spinner and stops rotation.
         */
        @Override
        public void onPlayStart() {
            if (loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            playStateIcon.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            stopRotate();
        }

        /**
         * Restores the paused icon, stops rotation and reports that playback finished. onPlayStop
         * routes here too.
         */
        @Override
        public void onPlayPause() {
            playStateIcon.setImageResource(AppResources.ResourceIds.DrawableRes.Ga);
            playStateIcon.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            stopRotate();
            notifyPlayFinished();
        }

        @Override
        public void onPlayStop() {
            onPlayPause();
        }

        @Override
        public void onPlayRemove() {
            stopRotate();
            // Posts a seat change for this row's adapter position through the app event bus.
            EventBus2.getInstance().post(new SeatChangeEvent(getAdapterPosition(), true));
        }

        /**
         * Reloads the controller with the entity's new source without preparing it or touching the
         * row's views.
         */
        public void updateDataSource(SongEntity song) {
            if (playerController != null) {
                playerController.load(song.dataSource, song.hashValue, song.source);
            }
        }
    }

    /**
     * Base row for plain songs and the parent of the other holders here. The click listener is
     * held weakly, and every clickable child routes through this holder's onClick.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView coverImage;
        TextView nameView;
        TextView singerView;
        View moreView;
        TextView playButton,chorusButton;
        ImageView playIconView;
        ImageView vipIcon;
        LinearLayout badgeLayout;
        TextView countView;
        TextView priceTextView;
        ImageView markView;
        boolean chorusMode;
        WeakReference<View.OnClickListener> listenerRef;

        public SongViewHolder(View itemView, boolean chorus) {
            super(itemView);
            chorusMode = chorus;
            coverImage = (RoundedImageView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvr);
            coverImage.setOval(true);
            nameView = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvt);
            singerView = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvv);
            playIconView = (ImageView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvB);
            playButton = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvE);
            chorusButton = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvx);
            moreView = itemView.findViewById(AppResources.ResourceIds.IdRes.bvy);
            vipIcon = (ImageView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvC);
            badgeLayout = (LinearLayout) itemView.findViewById(AppResources.ResourceIds.IdRes.bvM);
            countView = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bwi);
            priceTextView = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvP);
            markView = (ImageView)itemView.findViewById(AppResources.ResourceIds.IdRes.bvL);
            // The chorus button starts hidden; bind shows it only when the room allows chorus.
            chorusButton.setVisibility(View.GONE);
        }

        /**
         * A null song returns early, leaving the views from the previous binding.
         */
        public void bind(int position, SongEntity song, View.OnClickListener listener,boolean editMode) {
            if (song == null) {
                return;
            }
            this.listenerRef = new WeakReference<>(listener);
            ImageLoader.with(itemView.getContext()).load(ImageUrlHelper.getImageUrl(song.albumCoverUrl)).placeholder(AppResources.ResourceIds.DrawableRes.Gu).into(coverImage);
            nameView.setText(song.songName == null ? "未知歌曲" : song.songName.trim());
            singerView.setText(song.singerName == null ? "未知歌手" : song.singerName.trim());
            if (chorusMode) {
                playButton.setText("演唱");
            } else {
                playButton.setText("点歌");
            }
            chorusButton.setSelected(false);
            chorusButton.setVisibility(View.GONE);
            // Shown only when the chorus menu may appear and the current room has chorus enabled.
            // A song whose canChorus is "1" (case-insensitive) is selected at full opacity, and
            // others are faded to 0.3. The adapter's onClick reads that selected flag.
            if (ChorusHelper.canShowChorusMenuStrict(chorusButton.getContext()) &&
                    ChorusHelper.getChorusState(LiveRoomInOneStaticCache.getRoomId3())){
                chorusButton.setVisibility(View.VISIBLE);
                if("1".equalsIgnoreCase(song.canChorus)){
                    chorusButton.setSelected(true);
                    chorusButton.setAlpha(1);
                }else{
                    chorusButton.setAlpha(0.3f);
                }
            }
            priceTextView.setText(song.songPrice <= 0 ? "免费点歌" : (song.songPrice + "星币"));
            // A negative sing count leaves the count text empty.
            countView.setText(song.singCount < 0 ? "" :(String.format(countView.getResources().getString(AppResources.ResourceIds.StringIds.fW),song.singCount)));
            bindClickView(playButton, position, song);
            bindClickView(playIconView, position, song);
            bindClickView(moreView, position, song);
            bindClickView(chorusButton,position,song);
            boolean isDownloadEnable = FactoryProvider.isHostMode() ?
                    FAConstant.isMusicSpaceDownloadShow() : FAConstant.isSongDownloadEnabled();
            // Needs both the song's flag and the holder's isDownloadEnabled. Pay types 2 and 3
            // pick their icons, and any other value hides the icon.
            if (song.isEnableDown && isDownloadEnabled()) {
                playIconView.setVisibility(View.VISIBLE);
                switch (song.newPayType) {
                    case 2:
                        vipIcon.setVisibility(View.VISIBLE);
                        vipIcon.setImageResource(AppResources.ResourceIds.DrawableRes.zN);
                        break;
                    case 3:
                        vipIcon.setVisibility(View.VISIBLE);
                        vipIcon.setImageResource(AppResources.ResourceIds.DrawableRes.zO);
                        break;
                    default:
                        vipIcon.setVisibility(View.GONE);
                        break;
                }
            } else {
                playIconView.setVisibility(View.INVISIBLE);
                vipIcon.setVisibility(View.GONE);
            }
            bindBadges(song);
            // Not every layout has a mark view. Edit mode shows the mark view and hides the play
            // button, without changing layout space.
            if(markView != null){
                if(editMode){
                    playButton.setVisibility(View.INVISIBLE);
                    markView.setVisibility(View.VISIBLE);
                }else{
                    playButton.setVisibility(View.VISIBLE);
                    markView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Recycled rows keep badges created earlier. Existing views with ids 1 and 2 are found and
         * reused, so rebinding never adds a duplicate badge.
         */
        private void bindBadges(SongEntity song) {
            View childView = null;
            View lastChildView = null;
            if (badgeLayout.getChildCount() > 0) {
                for (int i = badgeLayout.getChildCount() - 1; i >= 0; i--) {
                    View v = badgeLayout.getChildAt(i);
                    if (v == null) {
                        continue;
                    }
                    switch (v.getId()) {
                        case 1:
                            childView = v;
                            break;
                        case 2:
                            lastChildView = v;
                            break;
                    }
                }
            }
            addBadge(badgeLayout, AppResources.ResourceIds.DrawableRes.zK, 1, childView, song.isOriginal, 0);
            addBadge(badgeLayout, AppResources.ResourceIds.DrawableRes.zJ, 2, lastChildView, song.isNew, 1);
        }

        /**
         * An existing badge only has its visibility toggled. A missing badge is created only when
         * shown, with a 3 dp right margin, at the requested index clamped to the child count. For
         * example, a new badge requested at 1 in an empty group goes to index 0.
         */
        private void addBadge(LinearLayout group, int resId, int id, View childView, boolean show, int position) {
            if (childView != null) {
                childView.setVisibility(show ? View.VISIBLE : View.GONE);
            } else if (show) {
                ImageView img = new ImageView(group.getContext());
                img.setImageResource(resId);
                img.setId(id);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.rightMargin = DisplayUtils.dip2px(group.getContext(), 3);
                group.addView(img, position > group.getChildCount() ? group.getChildCount() : position, params);
            }
        }

        /**
         * Writes the position and entity tags that the adapter's onClick reads back through
         * getViewTag. The tags are refreshed on every bind, so they follow recycled rows.
         */
        void bindClickView(View view, int position, Object data) {
            if (view == null) {
                return;
            }
            view.setOnClickListener(this);
            view.setTag(AppResources.ResourceIds.IdRes.Zi, position);
            view.setTag(AppResources.ResourceIds.IdRes.Zr, data);
        }

        @Override
        public void onClick(View v) {
            // Clicks rejected by ClickThrottle are dropped. The listener is skipped if it was
            // never bound or has been collected.
            if (!ClickThrottle.tryAcquire500ms()) {
                return;
            }
            View.OnClickListener listener = null;
            WeakReference<View.OnClickListener> wf = this.listenerRef;
            if (wf != null) {
                listener = wf.get();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        }

        /**
         * May return null for layouts without a mark view.
         */
        public ImageView getMarkView() {
            return markView;
        }

        protected boolean isDownloadEnabled() {
            return false;
        }
    }

    /**
     * Variant used for tag rows and as the base of recommend rows. It shows a square cover, hides
     * price and chorus, and adds favorite, top500 and score labels.
     */
    public static class TagSongViewHolder extends SongViewHolder {
        private final TextView favoriteTag;
        private final TextView top500Tag;
        private final TextView levelView;
        private final View levelDivider;

        public TagSongViewHolder(View itemView, boolean chorus) {
            super(itemView, chorus);
            coverImage.setOval(false);
            levelView = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bwl);
            favoriteTag = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvJ);
            top500Tag = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.bvN);
            levelDivider = itemView.findViewById(AppResources.ResourceIds.IdRes.bvA);
        }

        @Override
        public void bind(int position, SongEntity song, View.OnClickListener listener,boolean editMode) {
            super.bind(position, song, listener,editMode);
            priceTextView.setVisibility(View.GONE);
            chorusButton.setVisibility(View.GONE);
            boolean isNight = NightModeManager.getInstance().isNightMode();
            // The singer line is hidden when the name is empty or only whitespace.
            if(TextUtils.isEmpty(song.singerName) || TextUtils.isEmpty(song.singerName.trim())){
                singerView.setVisibility(View.GONE);
            }else{
                singerView.setVisibility(View.VISIBLE);
            }
            boolean reserveAvailable = false;
            // The favorite tag takes precedence. top500 shows only when the song is not a
            // favorite, so at most one of the two tags is visible.
            if(song.isFav){
                reserveAvailable = true;
                favoriteTag.setVisibility(View.VISIBLE);
                favoriteTag.setText("你的收藏");
                // Colors follow night mode at bind time, so a mode change shows only after the row
                // is rebound.
                favoriteTag.setTextColor(ContextCompat.getColor(itemView.getContext(),isNight ?  AppResources.ResourceIds.ColorIds.iw : AppResources.ResourceIds.ColorIds.bj));
                Drawable Dr = new DrawableBuilder()
                        .setSolidColor(ContextCompat.getColor(itemView.getContext(), isNight ? AppResources.ResourceIds.ColorIds.iK : AppResources.ResourceIds.ColorIds.bz))
                        .setCornerRadius(DisplayUtils.dip2px(itemView.getContext(), 5)).build();

                favoriteTag.setBackground(Dr);
            }else{
                favoriteTag.setVisibility(View.GONE);
            }
            if(!reserveAvailable && song.isTop500){
                top500Tag.setVisibility(View.VISIBLE);
                top500Tag.setText("top500");
                top500Tag.setTextColor(ContextCompat.getColor(itemView.getContext(),isNight ?  AppResources.ResourceIds.ColorIds.iw : AppResources.ResourceIds.ColorIds.bj));
                Drawable Dr = new DrawableBuilder()
                        .setSolidColor(ContextCompat.getColor(itemView.getContext(), isNight ? AppResources.ResourceIds.ColorIds.iK : AppResources.ResourceIds.ColorIds.bz))
                        .setCornerRadius(DisplayUtils.dip2px(itemView.getContext(), 5)).build();

                top500Tag.setBackground(Dr);
            }else{
                top500Tag.setVisibility(View.GONE);
            }
            // The level view and its divider are shown or hidden together.
            if(TextUtils.isEmpty(song.trueSongLevel)){
                levelView.setVisibility(View.GONE);
                levelDivider.setVisibility(View.GONE);
            }else{
                levelView.setVisibility(View.VISIBLE);
                levelDivider.setVisibility(View.VISIBLE);
                levelView.setText("最高分"+ song.trueSongLevel);
            }

        }
    }

    /**
     * A non-chorus tag row that also hides the sing count.
     */
    public static class RecommendViewHolder extends TagSongViewHolder{

        public RecommendViewHolder(View itemView) {
            super(itemView, false);
        }

        @Override
        public void bind(int position, SongEntity song, View.OnClickListener listener, boolean editMode) {
            super.bind(position, song, listener, editMode);
            countView.setVisibility(View.GONE);
        }
    }
}
