/*
 * Arranges the video tiles of two or more mic users inside one FrameLayout and keeps one reusable
 * tile per user id. updateLayout takes the star list from a socket entity and picks a tile
 * geometry from the list size and layout type. It then calls layoutSlot for each position, which
 * reuses or inflates a MicSlot, applies its pixel bounds and reports the users whose tile changed.
 * Users laid out last time but absent now have their views removed. A size change reposts
 * updateLayout with the last entity. MicSlot also yields a normalized crop rect per position and
 * switches between video and avatar display.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.BlurParam;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiMicPlayView extends FrameLayout {
    /**
     * Star list from the last accepted update; its size is passed to each slot as the layout
     * count.
     */
    private List<MicStar> micStars;
    private MultiMicSocketEntity socketEntity;
    /**
     * After each update this holds the ids of the first six listed stars. The next update removes
     * each id it lays out again, and the ids left over are the users whose tiles get removed.
     * Example: previous [A,B,C], new [A,C] leaves [B], so B's view is dropped.
     */
    private List<Long> staleUserIds = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only in onSizeChanged; until then both sizes are 0 and every tile gets zero bounds.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Gates avatar clicks and changes which position is treated as main in isMainSlot.
     */
    private boolean clickEnabled;
    /**
     * Keyed by user id so a user keeps the same tile, and its surface, across updates even when
     * their position moves.
     */
    private HashMap<Long, MicSlot> slots = new HashMap<>();
    /**
     * Assigned only when a new slot is inflated as main; an existing slot later judged main does
     * not replace it.
     */
    private MicSlot mainSlot;
    private MicStar currentStar;
    private OnClickListener clickListener;

    /**
     * Views of one tile plus the position, layout and stream flags last bound, which layoutSlot
     * compares to detect a change.
     */
    public class MicSlot {
        private int layoutCount;
        private boolean pkMode;
        /**
         * Stays -1 until bind receives a non-null star; getCropRect returns null while it is -1.
         */
        private int position = -1;
        private boolean altLayout;
        private boolean verticalStream = false;

        private MicStar star;
        private RelativeLayout root;
        private FrameLayout container;
        private SurfaceView surfaceView;
        private View overlay;
        private ImageView avatarView;
        private ImageView blurView;
        /**
         * Pending delayed task that builds the blurred backdrop; null when none is scheduled.
         */
        private Runnable blurTask;
        /**
         * Fixed at construction; it decides which layout was inflated and whether show() may use
         * avatar mode.
         */
        private boolean isMain;
        /**
         * The four bounds start at 0, so the first isBoundsChanged call is true unless all
         * requested values are also 0.
         */
        private int slotWidth;
        private int slotHeight;
        private int slotLeftMargin;
        private int slotTopMargin;
        private long userId;

        /**
         * Looks up the tile's children by id. surfaceView is dereferenced below without a null
         * check, so both tile layouts must contain it, while the avatar view is optional.
         */
        public MicSlot(View view, boolean isMain) {
            this.root = (RelativeLayout) view;
            this.isMain = isMain;
            this.surfaceView = (SurfaceView) view.findViewById(ResourceIds.id.multi_mic_surface);
            this.overlay = view.findViewById(ResourceIds.id.multi_mic_overlay);
            this.container = (FrameLayout) view.findViewById(ResourceIds.id.multi_mic_container);
            this.avatarView = (ImageView) view.findViewById(ResourceIds.id.multi_mic_avatar);
            if (this.avatarView != null) {
                this.avatarView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is forwarded only when clicks are enabled and the tile belongs
                        // to the signed-in user.
                        if (MultiMicPlayView.this.clickEnabled && MicSlot.this.userId == GlobalUser.getUserId()) {
                            if (MultiMicPlayView.this.clickListener != null) {
                                MultiMicPlayView.this.clickListener.onClick(view);
                            }
                        }
                    }
                });
            }
            // Marks the surface as a media overlay so it is layered above other non-overlay
            // surfaces in the window.
            this.surfaceView.setZOrderMediaOverlay(true);
        }

        /**
         * The cast throws ClassCastException if the inflated surface view is not a GLSurfaceView.
         */
        public GLSurfaceView getGLSurfaceView() {
            return (GLSurfaceView) this.surfaceView;
        }

        public View getOverlayView() {
            return this.overlay;
        }

        /**
         * A null star leaves everything but pkMode unchanged, so the tile keeps its previous user,
         * position and layout flags.
         */
        public void bind(int position, MicStar micStar, boolean pkMode, boolean altLayout, int layoutCount) {
            this.pkMode = pkMode;
            if (micStar != null) {
                this.userId = micStar.userId;
                this.star = micStar;
                if (this.avatarView != null) {
                    // The view tag caches the last loaded logo url, so rebinding the same user
                    // does not reload the avatar image.
                    if (!(this.avatarView.getTag() instanceof String) || !((String) this.avatarView.getTag()).equals(micStar.userLogo)) {
                        ImageLoader.with2(this.avatarView.getContext()).placeholder(ResourceIds.drawable.default_avatar).load(ImageUrlHelper.getSizedUrl(micStar.userLogo, "400x400")).circleCrop().into(this.avatarView);
                    }
                    this.avatarView.setTag(micStar.userLogo);
                }
                this.layoutCount = layoutCount;
                this.position = position;
                this.verticalStream = micStar.isVerticalStream();
                this.altLayout = altLayout;
            }
        }

        /**
         * Does nothing for an empty url or a null view; the blur is sized from 200dp converted to
         * pixels for the device density.
         */
        private void loadBlurredAvatar(ImageView imageView, Context context, String url) {
            if (!TextUtils.isEmpty(url) && imageView != null) {
                int size = DisplayUtils.dp2px(context, 200.0f);
                ImageLoader.with2(context).override(Integer.MIN_VALUE, Integer.MIN_VALUE).blur(new BlurParam(size, size, 20.0f, 51, 0, 0, 0, 1)).load(ImageUrlHelper.getSizedUrl(url, "400x400")).into(imageView);
            }
        }

        public void setBounds(int width, int height, int leftMargin, int topMargin) {
            this.slotWidth = width;
            this.slotHeight = height;
            this.slotLeftMargin = leftMargin;
            this.slotTopMargin = topMargin;
        }

        /**
         * True when any of the four values differs from those last stored by setBounds.
         */
        public boolean isBoundsChanged(int width, int height, int leftMargin, int topMargin) {
            return !(this.slotWidth == width && this.slotHeight == height && this.slotLeftMargin == leftMargin && this.slotTopMargin == topMargin);
        }

        public SurfaceView getSurfaceView() {
            return this.surfaceView;
        }

        /**
         * Hides the video and shows the overlay; the next show() call hides the overlay again.
         */
        public void showOverlay() {
            getSurfaceView().setVisibility(View.GONE);
            this.overlay.setVisibility(View.VISIBLE);
        }

        public void show() {
            this.root.setVisibility(View.VISIBLE);
            // The main slot shows the avatar over a blurred background instead of the video in room mode 0
            if (this.isMain && this.star != null && LiveRoomInOneStaticCache.getRoomMode() == 0 && this.avatarView != null) {
                getSurfaceView().setVisibility(View.GONE);
                this.avatarView.setVisibility(View.VISIBLE);
                // blurView is assigned only when the delayed task runs. Until then blurTask holds
                // the pending task, so a repeated show() does not schedule another one.
                if (this.blurView == null && this.blurTask == null) {
                    this.blurTask = new Runnable() {
                        @Override
                        public void run() {
                            MicSlot.this.blurTask = null;
                            MicSlot.this.blurView = new ImageView(MicSlot.this.root.getContext());
                            MicSlot.this.blurView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // The logo is read when the task runs, so it uses the star bound at
                            // that moment rather than when it was scheduled.
                            MicSlot.this.loadBlurredAvatar(MicSlot.this.blurView, MicSlot.this.avatarView.getContext(), MicSlot.this.star.userLogo);
                            MicSlot.this.container.addView(MicSlot.this.blurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    };
                    // The task runs on the container's message queue after 500 ms unless show() or
                    // cancelPendingTasks removes it first.
                    this.container.postDelayed(this.blurTask, 500);
                }
            } else {
                if (this.avatarView != null) {
                    this.avatarView.setVisibility(View.GONE);
                    // Drops this slot's blur task if still pending before removing the views, so a
                    // late task does not re-add the backdrop.
                    if (this.blurTask != null) {
                        this.container.removeCallbacks(this.blurTask);
                        this.blurTask = null;
                    }
                    if (this.blurView != null) {
                        // This clears every child of the container, not just the blurred backdrop.
                        this.container.removeAllViews();
                        this.blurView = null;
                    }
                }
                // In every case other than main avatar mode the video surface is shown.
                getSurfaceView().setVisibility(View.VISIBLE);
            }
            this.overlay.setVisibility(View.GONE);
        }

        /**
         * Only drops a task not yet run; a backdrop already added stays in the container.
         */
        public void cancelPendingTasks() {
            if (this.container != null && this.blurTask != null) {
                this.container.removeCallbacks(this.blurTask);
                this.blurTask = null;
            }
        }

        // Normalized region (left, top, right, bottom) of this slot for its position and layout
        public float[] getCropRect() {
            // Positions outside the table for the current layout count also fall through to the
            // null at the end. Example: layoutCount 3, position 1 gives the right column's top
            // half, x from 0.668 to 1 and y from 0 to about 0.498.
            if (this.position == -1) {
                return null;
            }
            if (this.layoutCount == 2) {
                if (this.position == 0) {
                    return new float[]{0.0f, 0.0f, 0.49861112f, 1.0f};
                } else if (this.position == 1) {
                    return new float[]{0.5013889f, 0.0f, 1.0f, 1.0f};
                }
            } else if (this.layoutCount == 3) {
                if (this.position == 0) {
                    return new float[]{0.0f, 0.0f, 0.6652778f, 1.0f};
                } else if (this.position == 1) {
                    return new float[]{0.6680556f, 0.0f, 1.0f, 0.49836603f};
                } else if (this.position == 2) {
                    return new float[]{0.6680556f, 0.501634f, 1.0f, 1.0f};
                }
            } else if (this.layoutCount == 4) {
                // altLayout selects a two-by-two grid; otherwise position 0 is a wide left tile
                // and positions 1 to 3 are stacked in the right column.
                if (this.altLayout) {
                    if (this.position == 0) {
                        return new float[]{0.0f, 0.0f, 0.49861112f, 0.49836603f};
                    } else if (this.position == 1) {
                        return new float[]{0.5013889f, 0.0f, 1.0f, 0.49836603f};
                    } else if (this.position == 2) {
                        return new float[]{0.0f, 0.501634f, 0.49861112f, 1.0f};
                    } else if (this.position == 3) {
                        return new float[]{0.5013889f, 0.501634f, 1.0f, 1.0f};
                    }
                } else if (this.position == 0) {
                    return new float[]{0.0f, 0.0f, 0.7486111f, 1.0f};
                } else if (this.position == 1) {
                    return new float[]{0.7513889f, 0.0f, 1.0f, 0.33169937f};
                } else if (this.position == 2) {
                    return new float[]{0.7513889f, 0.33496732f, 1.0f, 0.6650327f};
                } else if (this.position == 3) {
                    return new float[]{0.7513889f, 0.6683007f, 1.0f, 1.0f};
                }
            } else if (this.layoutCount == 5) {
                if (this.position == 0) {
                    return new float[]{0.0f, 0.0f, 0.49861112f, 1.0f};
                } else if (this.position == 1) {
                    return new float[]{0.5013889f, 0.0f, 0.7486111f, 0.49836603f};
                } else if (this.position == 2) {
                    return new float[]{0.7513889f, 0.0f, 1.0f, 0.49836603f};
                } else if (this.position == 3) {
                    return new float[]{0.5013889f, 0.501634f, 0.7486111f, 1.0f};
                } else if (this.position == 4) {
                    return new float[]{0.7513889f, 0.501634f, 1.0f, 1.0f};
                }
            } else if (this.layoutCount >= 6) {
                // altLayout selects a three-by-two grid; otherwise position 0 covers the top-left
                // two thirds with the other five tiles along the right and bottom.
                if (this.altLayout) {
                    if (this.position == 0) {
                        return new float[]{0.0f, 0.0f, 0.33194447f, 0.49836603f};
                    } else if (this.position == 1) {
                        return new float[]{0.33472222f, 0.0f, 0.6652778f, 0.49836603f};
                    } else if (this.position == 2) {
                        return new float[]{0.6680556f, 0.0f, 1.0f, 0.49836603f};
                    } else if (this.position == 3) {
                        return new float[]{0.0f, 0.501634f, 0.33194447f, 1.0f};
                    } else if (this.position == 4) {
                        return new float[]{0.33472222f, 0.501634f, 0.6652778f, 1.0f};
                    } else if (this.position == 5) {
                        return new float[]{0.6680556f, 0.501634f, 1.0f, 1.0f};
                    }
                } else if (this.position == 0) {
                    return new float[]{0.0f, 0.0f, 0.6652778f, 0.6650327f};
                } else if (this.position == 1) {
                    return new float[]{0.6680556f, 0.0f, 1.0f, 0.33169937f};
                } else if (this.position == 2) {
                    return new float[]{0.6680556f, 0.33496732f, 1.0f, 0.6650327f};
                } else if (this.position == 3) {
                    return new float[]{0.0f, 0.6683007f, 0.33194447f, 1.0f};
                } else if (this.position == 4) {
                    return new float[]{0.33472222f, 0.6683007f, 0.6652778f, 1.0f};
                } else if (this.position == 5) {
                    return new float[]{0.6680556f, 0.6683007f, 1.0f, 1.0f};
                }
            }
            return null;
        }
    }

    public MultiMicPlayView(Context context) {
        super(context);
    }

    public MultiMicPlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MultiMicPlayView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Only a real size change stores the new size and reposts a layout with the last entity and
     * star. Before any entity has arrived, updateLayout returns at once.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!(w == oldw && h == oldh)) {
            this.viewWidth = w;
            this.viewHeight = h;
            // Posted to the main looper so the relayout runs after this size callback returns
            // instead of changing layout params inside it.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MultiMicPlayView.this.updateLayout(MultiMicPlayView.this.socketEntity, MultiMicPlayView.this.currentStar);
                }
            });
        }
    }

    /**
     * Returns the ids of users whose tile moved, resized or changed layout or stream flags. A null
     * entity, a null list or a list under two stars leaves all state unchanged and returns an
     * empty list.
     */
    public List<Long> updateLayout(MultiMicSocketEntity multiMicSocketEntity, MicStar micStar) {
        if (multiMicSocketEntity == null) {
            return new ArrayList<>();
        }
        List<MicStar> micStarList = multiMicSocketEntity.getMicStarList();
        List<Long> changedUserIds = new ArrayList<>();
        if (micStarList != null && micStarList.size() >= 2) {
            this.currentStar = micStar;
            this.socketEntity = multiMicSocketEntity;
            this.micStars = micStarList;
            // Integer division leaves the remainder to the last column or row, so tiles always
            // span the whole view. Example: width 1081 with two stars gives widths 540 and 541,
            // the second starting at 540.
            if (micStarList.size() == 2) {
                layoutSlot(0, false, changedUserIds, isMainSlot(0, micStarList.indexOf(this.currentStar)), micStarList.get(0), this.viewWidth / 2, this.viewHeight, 0, 0);
                layoutSlot(1, false, changedUserIds, isMainSlot(1, micStarList.indexOf(this.currentStar)), micStarList.get(1), this.viewWidth - (this.viewWidth / 2), this.viewHeight, this.viewWidth / 2, 0);
            } else if (micStarList.size() == 3) {
                // Example with width 1080: position 0 is 720 wide, and positions 1 and 2 are 360
                // wide at left 720, splitting the height between them.
                layoutSlot(0, false, changedUserIds, isMainSlot(0, micStarList.indexOf(this.currentStar)), micStarList.get(0), (this.viewWidth * 2) / 3, this.viewHeight, 0, 0);
                layoutSlot(1, false, changedUserIds, isMainSlot(1, micStarList.indexOf(this.currentStar)), micStarList.get(1), this.viewWidth - ((this.viewWidth * 2) / 3), this.viewHeight / 2, (this.viewWidth * 2) / 3, 0);
                layoutSlot(2, false, changedUserIds, isMainSlot(2, micStarList.indexOf(this.currentStar)), micStarList.get(2), this.viewWidth - ((this.viewWidth * 2) / 3), this.viewHeight - (this.viewHeight / 2), (this.viewWidth * 2) / 3, this.viewHeight / 2);
            } else if (micStarList.size() == 4) {
                // Layout type 41 chooses the two-by-two grid and binds with altLayout true; any
                // other type uses the wide-left form.
                if (multiMicSocketEntity.getLayoutType() == 41) {
                    layoutSlot(0, true, changedUserIds, isMainSlot(0, micStarList.indexOf(this.currentStar)), micStarList.get(0), this.viewWidth / 2, this.viewHeight / 2, 0, 0);
                    layoutSlot(1, true, changedUserIds, isMainSlot(1, micStarList.indexOf(this.currentStar)), micStarList.get(1), this.viewWidth - (this.viewWidth / 2), this.viewHeight / 2, this.viewWidth / 2, 0);
                    layoutSlot(2, true, changedUserIds, isMainSlot(2, micStarList.indexOf(this.currentStar)), micStarList.get(2), this.viewWidth / 2, this.viewHeight - (this.viewHeight / 2), 0, this.viewHeight / 2);
                    layoutSlot(3, true, changedUserIds, isMainSlot(3, micStarList.indexOf(this.currentStar)), micStarList.get(3), this.viewWidth - (this.viewWidth / 2), this.viewHeight - (this.viewHeight / 2), this.viewWidth / 2, this.viewHeight / 2);
                } else {
                    layoutSlot(0, false, changedUserIds, isMainSlot(0, micStarList.indexOf(this.currentStar)), micStarList.get(0), (this.viewWidth * 3) / 4, this.viewHeight, 0, 0);
                    layoutSlot(1, false, changedUserIds, isMainSlot(1, micStarList.indexOf(this.currentStar)), micStarList.get(1), this.viewWidth - ((this.viewWidth * 3) / 4), this.viewHeight / 3, (this.viewWidth * 3) / 4, 0);
                    // Example with height 1000: the three right tiles get heights 333, 333 and 334
                    // at tops 0, 333 and 666.
                    layoutSlot(2, false, changedUserIds, isMainSlot(2, micStarList.indexOf(this.currentStar)), micStarList.get(2), this.viewWidth - ((this.viewWidth * 3) / 4), this.viewHeight / 3, (this.viewWidth * 3) / 4, this.viewHeight / 3);
                    layoutSlot(3, false, changedUserIds, isMainSlot(3, micStarList.indexOf(this.currentStar)), micStarList.get(3), this.viewWidth - ((this.viewWidth * 3) / 4), this.viewHeight - ((this.viewHeight * 2) / 3), (this.viewWidth * 3) / 4, (this.viewHeight * 2) / 3);
                }
            } else if (micStarList.size() == 5) {
                // A left half tile plus four quarter tiles on the right. Example with width 1081:
                // position 0 is 540 wide, position 1 is 270 at left 540, and position 2 is 271 at
                // left 810.
                layoutSlot(0, false, changedUserIds, isMainSlot(0, micStarList.indexOf(this.currentStar)), micStarList.get(0), this.viewWidth / 2, this.viewHeight, 0, 0);
                layoutSlot(1, false, changedUserIds, isMainSlot(1, micStarList.indexOf(this.currentStar)), micStarList.get(1), this.viewWidth / 4, this.viewHeight / 2, this.viewWidth / 2, 0);
                layoutSlot(2, false, changedUserIds, isMainSlot(2, micStarList.indexOf(this.currentStar)), micStarList.get(2), this.viewWidth - ((this.viewWidth * 3) / 4), this.viewHeight / 2, (this.viewWidth * 3) / 4, 0);
                layoutSlot(3, false, changedUserIds, isMainSlot(3, micStarList.indexOf(this.currentStar)), micStarList.get(3), this.viewWidth / 4, this.viewHeight / 2, this.viewWidth / 2, this.viewHeight / 2);
                layoutSlot(4, false, changedUserIds, isMainSlot(4, micStarList.indexOf(this.currentStar)), micStarList.get(4), this.viewWidth - ((this.viewWidth * 3) / 4), this.viewHeight / 2, (this.viewWidth * 3) / 4, this.viewHeight / 2);
            } else if (micStarList.size() >= 6) {
                // Layout type 61 chooses the three-by-two grid. In either form only positions 0 to
                // 5 are laid out, so stars beyond the sixth get no tile.
                if (multiMicSocketEntity.getLayoutType() == 61) {
                    layoutSlot(0, true, changedUserIds, isMainSlot(0, micStarList.indexOf(this.currentStar)), micStarList.get(0), this.viewWidth / 3, this.viewHeight / 2, 0, 0);
                    layoutSlot(1, true, changedUserIds, isMainSlot(1, micStarList.indexOf(this.currentStar)), micStarList.get(1), this.viewWidth / 3, this.viewHeight / 2, this.viewWidth / 3, 0);
                    layoutSlot(2, true, changedUserIds, isMainSlot(2, micStarList.indexOf(this.currentStar)), micStarList.get(2), this.viewWidth - ((this.viewWidth * 2) / 3), this.viewHeight / 2, (this.viewWidth * 2) / 3, 0);
                    layoutSlot(3, true, changedUserIds, isMainSlot(3, micStarList.indexOf(this.currentStar)), micStarList.get(3), this.viewWidth / 3, this.viewHeight - (this.viewHeight / 2), 0, this.viewHeight / 2);
                    layoutSlot(4, true, changedUserIds, isMainSlot(4, micStarList.indexOf(this.currentStar)), micStarList.get(4), this.viewWidth / 3, this.viewHeight - (this.viewHeight / 2), this.viewWidth / 3, this.viewHeight / 2);
                    layoutSlot(5, true, changedUserIds, isMainSlot(5, micStarList.indexOf(this.currentStar)), micStarList.get(5), this.viewWidth - ((this.viewWidth * 2) / 3), this.viewHeight - (this.viewHeight / 2), (this.viewWidth * 2) / 3, this.viewHeight / 2);
                } else {
                    layoutSlot(0, false, changedUserIds, isMainSlot(0, micStarList.indexOf(this.currentStar)), micStarList.get(0), (this.viewWidth * 2) / 3, (this.viewHeight * 2) / 3, 0, 0);
                    layoutSlot(1, false, changedUserIds, isMainSlot(1, micStarList.indexOf(this.currentStar)), micStarList.get(1), this.viewWidth - ((this.viewWidth * 2) / 3), this.viewHeight / 3, (this.viewWidth * 2) / 3, 0);
                    layoutSlot(2, false, changedUserIds, isMainSlot(2, micStarList.indexOf(this.currentStar)), micStarList.get(2), this.viewWidth - ((this.viewWidth * 2) / 3), this.viewHeight / 3, (this.viewWidth * 2) / 3, this.viewHeight / 3);
                    layoutSlot(3, false, changedUserIds, isMainSlot(3, micStarList.indexOf(this.currentStar)), micStarList.get(3), this.viewWidth / 3, this.viewHeight - ((this.viewHeight * 2) / 3), 0, (this.viewHeight * 2) / 3);
                    layoutSlot(4, false, changedUserIds, isMainSlot(4, micStarList.indexOf(this.currentStar)), micStarList.get(4), this.viewWidth / 3, this.viewHeight - ((this.viewHeight * 2) / 3), this.viewWidth / 3, (this.viewHeight * 2) / 3);
                    layoutSlot(5, false, changedUserIds, isMainSlot(5, micStarList.indexOf(this.currentStar)), micStarList.get(5), this.viewWidth - ((this.viewWidth * 2) / 3), this.viewHeight - ((this.viewHeight * 2) / 3), (this.viewWidth * 2) / 3, (this.viewHeight * 2) / 3);
                }
            }
            // Remove the views of users who are no longer on the mic
            if (this.staleUserIds.size() > 0) {
                for (int index = 0; index < this.staleUserIds.size(); index++) {
                    MicSlot staleSlot = this.slots.get(this.staleUserIds.get(index));
                    if (staleSlot != null) {
                        this.slots.remove(this.staleUserIds.get(index));
                        removeView(staleSlot.root);
                    }
                }
            }
            // Rebuilds the list for the next call from the first six non-null listed stars,
            // matching the positions that get tiles.
            this.staleUserIds.clear();
            for (int index = 0; index < micStarList.size(); index++) {
                MicStar listedStar = micStarList.get(index);
                if (listedStar != null && index < 6) {
                    this.staleUserIds.add(Long.valueOf(listedStar.userId));
                }
            }
        }
        return changedUserIds;
    }

    /**
     * With clicks disabled position 0 is main; any position holding the current star is main too.
     * Example: clicks enabled and the current star at index 2 makes only position 2 main. This
     * matters only when a slot is created, since existing slots keep their isMain.
     */
    private boolean isMainSlot(int position, int currentIndex) {
        return (position == 0 && !this.clickEnabled) || currentIndex == position;
    }

    /**
     * Reuses the user's slot or inflates the main or regular tile layout. The tile is added with
     * wrap-content params that the bounds step then overwrites with exact pixels and margins.
     */
    private void layoutSlot(int position, boolean altLayout, List<Long> changedUserIds, boolean isMain, MicStar micStar, int width, int height, int leftMargin, int topMargin) {
        if (micStar != null) {
            MicSlot slot = this.slots.get(micStar.userId);
            if (slot == null) {
                slot = new MicSlot(isMain ? LayoutInflater.from(getContext()).inflate(ResourceIds.layout.multi_mic_main_item, this, false) : LayoutInflater.from(getContext()).inflate(ResourceIds.layout.multi_mic_item, this, false), isMain);
                this.slots.put(micStar.userId, slot);
                addView(slot.root, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (isMain) {
                    this.mainSlot = slot;
                }
            }
            // Removing the id marks this user as still present, so the stale sweep keeps their
            // view.
            this.staleUserIds.remove(Long.valueOf(micStar.userId));
            // Computed before bind, because bind overwrites the position, layout and stream flags
            // being compared.
            boolean changed = slot.altLayout != altLayout || slot.position != position || slot.verticalStream != micStar.isVerticalStream();
            // socketEntity and micStars are assigned by updateLayout before it calls this method.
            slot.bind(position, micStar, this.socketEntity.isPkMode(), altLayout, this.micStars.size());
            if (slot.isBoundsChanged(width, height, leftMargin, topMargin)) {
                changed = true;
                // The cast holds because the root was added with FrameLayout params; a new slot
                // always takes this branch since its stored bounds start at zero.
                android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) slot.root.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;
                slot.root.setLayoutParams(layoutParams);
                slot.setBounds(width, height, leftMargin, topMargin);
            }
            if (changed) {
                changedUserIds.add(Long.valueOf(micStar.userId));
            }
        }
    }

    public void setClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * Returns null for a user who currently has no tile.
     */
    public MicSlot getSlot(long userId) {
        return this.slots.get(userId);
    }

    public MicSlot getMainSlot() {
        return this.mainSlot;
    }

    /**
     * Applies to avatar clicks at once, but affects main-slot choice only for slots created by
     * later layouts.
     */
    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }
}
