/*
 * Shows the running mini programs of a live room in a floating box built on a two-page
 * ViewFlipper, so switching apps can animate from one page to the other. onEntityAdded,
 * setEntities and removeEntity post their work to handler, which updates runningEntities and
 * attaches one of three FloatingDelegate instances, picked by selectDelegate, to the container of
 * the page that will be visible. The box is hosted by floatWindowHelper or confirmDialog while
 * collapsed, and moved into joyMenuHelper while expanded. The get*Animators methods hand out
 * lazily built animators that change the corner radii of the shared background and the padding of
 * rootView. initWidgets must run before any view is touched, and an expand must happen before the
 * shrink or collapse animators are requested.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuStarPlayingEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStarPlayingManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendMovableWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim.CornerRadii;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim.CornerRadiiEvaluator;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim.PaddingEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim.PaddingEvaluator;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingHost;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingWidgetBase;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingWidgetListener;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.widget.MPMultiIconLayout;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPRunningEntityConverter;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.base.LifecycleCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 小程序挂件（浮框）
 */
public class MiniProgramFloatingWidget extends FloatingWidgetBase implements View.OnClickListener, FloatingWidgetListener, LifecycleCallback {
    /**
     * Slot key passed to confirmDialog when adding, detaching and removing rootView; every one of
     * those calls uses this same key.
     */
    private static final int SUSPEND_WIDGET_MINI_PROGRAM = 20;

    /**
     * Delegate attached to the container of the visible page; null until the first entity is
     * added, and null again after releaseAll.
     */
    private FloatingDelegate currentDelegate;
    /**
     * The three candidate delegates below are created once by initWidgets; selectDelegate returns
     * one of these shared instances, so swaps are detected by comparing references.
     */
    private MPSuspendWidgetDelegate defaultDelegate;
    private FloatingSlideWidget slideDelegate;
    private MPSuspendMultiGameGuessWidgetDelegate multiGameDelegate;
    private ViewGroup rootView;
    /**
     * Holds firstPage and secondPage, each with its own icon layout, mask and container; new
     * content goes into the hidden page before showNext so the flip animates into it.
     */
    private ViewFlipper viewFlipper;
    private ViewGroup firstPage;
    private ViewGroup secondPage;
    private ViewGroup firstContainer;
    private ViewGroup secondContainer;
    private MPMultiIconLayout firstIconLayout;
    private MPMultiIconLayout secondIconLayout;
    private ImageView toggleButton;
    private View firstMask;
    private View secondMask;

    /**
     * Shared rounded background of rootView; every corner animator writes its radii into this one
     * drawable, so the latest update wins if two overlap.
     */
    private GradientDrawable background;
    /**
     * True between showFloatingBox and hideFloatingBox; keeps rootView from being added to its
     * host twice.
     */
    private boolean shown;

    /**
     * Entry registered with JoyMenuStarPlayingManager; replaced by refreshDelegate, and removed by
     * hideFloatingBox through this same reference.
     */
    private JoyMenuStarPlayingEntity playingEntity;
    private SuspendMovableWidgetDelegate joyMenuHelper;
    private SuspendWidgetDelegate2 floatWindowHelper;

    /**
     * Set false by onMoveToLeft and true by onMoveToRight; decides which one-sided corner shape
     * the shrink and collapse corner animations start from.
     */
    private boolean leftSide = true;
    private List<FloatingDelegate> delegates;
    /**
     * Set from outside by setZoomed; when true, a toggle click sends message 20518 instead of
     * expanding the box.
     */
    private boolean zoomed = false;

    /**
     * Only stores collaborators; views and delegates are built later by initWidgets, so rootView
     * and the delegates stay null until the first posted entity update runs.
     */
    public MiniProgramFloatingWidget(Activity activity, LiveRoomHost media,
                                     FloatingHost host, SuspendWidgetDelegate confirmDialog,
                                     SuspendWidgetDelegate2 floatWindowHelper,
                                     SuspendMovableWidgetDelegate joyMenuHelper, boolean legacyMode) {
        super(activity, media, host, confirmDialog, legacyMode);
        playingEntity = new JoyMenuStarPlayingEntity();
        this.joyMenuHelper = joyMenuHelper;
        this.floatWindowHelper = floatWindowHelper;
    }

    /**
     * Reset by releaseAll so the next entity update creates new delegates and inflates a new
     * rootView.
     */
    private boolean initialized;
    /**
     * Called at the start of each posted entity update; every call after the first is a no-op
     * while initialized is true.
     */
    private void initWidgets() {
        if (initialized) return;

        Logger.debug("FAMP", "MPSuspendWidgetDelegate init");
        delegates = new ArrayList<>();

        initialized = true;
        defaultDelegate = new MPSuspendWidgetDelegate(getHostActivity(), media, host, this, confirmDialog, legacyMode);
        slideDelegate = new FloatingSlideWidget(getHostActivity(), media, host, this, confirmDialog, legacyMode);
        multiGameDelegate = new MPSuspendMultiGameGuessWidgetDelegate(getHostActivity(), media, host, this, confirmDialog, legacyMode);

        delegates.add(defaultDelegate);
        delegates.add(slideDelegate);
        delegates.add(multiGameDelegate);

        // Inflated with a null parent because the view is later handed to confirmDialog,
        // floatWindowHelper or joyMenuHelper to be attached.
        rootView = (ViewGroup) LayoutInflater.from(getHostContext()).inflate(R.layout.mp_suspend_widget, null);
        if (ViewerFeatureSwitch.isEnabled()) {
            rootView.setTag("miniProgram");
        }
        // The 10dp radius on all corners is the same resting shape that cornerRadiusLarge and the
        // show animators restore.
        background = (GradientDrawable) new DrawableBuilder().setColor(getHostContext().getResources().getColor(R.color.mp_suspend_widget_bg)).setCornerRadius(DisplayUtils.dip2px(getHostContext(), 10.0f)).build();
        ViewBackgroundHelper.setBackground(rootView, background);

        viewFlipper = rootView.findViewById(R.id.mp_suspend_flipper);
        // The incoming page moves from one full height of itself below (1.0) up to its place,
        // while the outgoing page moves from 0 to -1.0, so both scroll upward together over 300
        // ms.
        Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        inAnim.setDuration(300);
        Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        outAnim.setDuration(300);
        viewFlipper.setInAnimation(inAnim);
        viewFlipper.setOutAnimation(outAnim);
        // Pages change only through the explicit showNext calls in addFloatingEntity and
        // removeFloatingEntity.
        viewFlipper.setAutoStart(false);

        toggleButton = rootView.findViewById(R.id.mp_suspend_toggle);
        toggleButton.setOnClickListener(this);
        // onClick branches on the same conditions: zoom icon on the feature-switch path outside
        // legacy mode, otherwise zoom if the widget is movable and close if it is not.
        if (ViewerFeatureSwitch.isEnabled() && !legacyMode) {
            toggleButton.setImageResource(R.drawable.mp_suspend_zoom);
        } else {
            toggleButton.setImageResource(FAConstant.isMiniprogramSuspendWidgetMovable() ?
                    R.drawable.mp_suspend_zoom : R.drawable.mp_suspend_close);
        }

        // Both pages use the same child ids, so each lookup is scoped to its own page to get that
        // page's views.
        firstPage = viewFlipper.findViewById(R.id.mp_suspend_page_first);
        secondPage = viewFlipper.findViewById(R.id.mp_suspend_page_second);
        firstIconLayout = firstPage.findViewById(R.id.mp_suspend_icons);
        secondIconLayout = secondPage.findViewById(R.id.mp_suspend_icons);
        firstMask = firstPage.findViewById(R.id.mp_suspend_mask);
        secondMask = secondPage.findViewById(R.id.mp_suspend_mask);
        firstContainer = firstPage.findViewById(R.id.mp_suspend_container);
        secondContainer = secondPage.findViewById(R.id.mp_suspend_container);

        // Both icon layouts open the collection panel; rootView also routes to onClick but matches
        // neither branch there unless its id equals one of the checked ids.
        firstIconLayout.setOnClickListener(this);
        secondIconLayout.setOnClickListener(this);
        rootView.setOnClickListener(this);

        // Hide animators target firstContainer and both masks, so they are scheduled only after
        // those views are found.
        scheduleAnimatorInit();
    }

    /**
     * Hide animators exist only when the widget is movable. getExpandAnimators dereferences
     * fadeOutContainer and hideAnimators, so it relies on that flag having been on here.
     */
    private void scheduleAnimatorInit() {
        if (FAConstant.isMiniprogramSuspendWidgetMovable()) {
            // Posted rather than run inline, so the animators are built in a later handler message
            // than the inflation.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    createHideAnimators();
                }
            });
        }
    }
    /**
     * Played when expanding, after getExpandAnimators has put either the container fade or the
     * delegate's enter animators in front of them.
     */
    private List<Animator> hideAnimators;
    private ObjectAnimator fadeOutContainer;
    /**
     * Resting 10dp radius; assigned in createHideAnimators, so it is 0 until that has run, and
     * resetFloatingBoxPosition reads it.
     */
    private int cornerRadiusLarge;
    private int padding;

    private void createHideAnimators() {
        hideAnimators = new ArrayList<>();

        // 170 ms fade from 1 to 0; firstContainer is only the initial target.
        fadeOutContainer = ObjectAnimator.ofFloat(firstContainer,
                "alpha", 1.0f, 0.0f).setDuration(170);
        // Uses the animator's target, not firstContainer, because getExpandAnimators retargets this
        // animator at whichever page is visible.
        fadeOutContainer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animation instanceof ObjectAnimator) {
                    Object target = ((ObjectAnimator) animation).getTarget();
                    if (target instanceof View) {
                        ((View) target).setVisibility(View.GONE);
                    }
                }
            }
        });

        // Its end listener hides both masks, so whichever page is showing loses its mask even
        // though only firstMask's alpha is animated here.
        ObjectAnimator firstMaskAnimator = ObjectAnimator.ofFloat(firstMask,
                "alpha", 1.0f, 0.0f).setDuration(170);
        firstMaskAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                firstMask.setVisibility(View.GONE);
                secondMask.setVisibility(View.GONE);

            }
        });

        // Fades secondMask alongside firstMask; it needs no end listener because the first mask
        // animator already hides both.
        ObjectAnimator secondMaskAnimator = ObjectAnimator.ofFloat(secondMask,
                "alpha", 1.0f, 0.0f).setDuration(170);

        cornerRadiusLarge = DisplayUtils.dip2px(getHostContext(), 10.0f);
        cornerRadiusSmall = DisplayUtils.dip2px(getHostContext(), 8.0f);
        // Goes from four equal large corners to a shape whose second and fourth CornerRadii
        // arguments are 0.
        ValueAnimator cornerAnimator = ValueAnimator.ofObject(new CornerRadiiEvaluator(),
                new CornerRadii(cornerRadiusLarge, cornerRadiusLarge, cornerRadiusLarge, cornerRadiusLarge),
                new CornerRadii(cornerRadiusSmall, 0,
                        cornerRadiusSmall, 0))
                .setDuration(150);
        // 150 ms delay plus 150 ms duration makes the corner change end at 300 ms, after the 170
        // ms fades and padding change have finished.
        cornerAnimator.setStartDelay(150);
        cornerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CornerRadii params = (CornerRadii) animation.getAnimatedValue();
                // buildCornerRadii takes the values in topLeft, topRight, bottomRight, bottomLeft
                // order; the drawable is changed in place rather than replaced.
                background.setCornerRadii(MiniProgramUtils.buildCornerRadii(params.topLeft, params.topRight, params.bottomRight, params.bottomLeft));
            }
        });

        // leftPadding is the left inset of the resting box and the target of the slide; padding is
        // the uniform inset of the shrunk box.
        leftPadding = DisplayUtils.dip2px(getHostContext(), 7.5f);
        padding = DisplayUtils.dip2px(getHostContext(), 2.5f);
        // The start value is rootView's padding at the moment this animator is built, not at the
        // moment it plays.
        ValueAnimator paddingAnimator = ValueAnimator.ofObject(new PaddingEvaluator(),
                        new PaddingEntity(rootView),
                        new PaddingEntity(padding, padding, padding, padding))
                .setDuration(170);
        paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PaddingEntity entity = (PaddingEntity) animation.getAnimatedValue();
                rootView.setPadding(entity.left, entity.top, entity.right, entity.bottom);
            }
        });
        // The toggle disappears as soon as the shrink starts; showPadding's end listener or
        // resetFloatingBoxPosition shows it again.
        paddingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                toggleButton.setVisibility(View.GONE);
            }
        });

        // getExpandAnimators hands out these same instances every time, so they keep whatever
        // targets and values were set on them last.
        hideAnimators.add(firstMaskAnimator);
        hideAnimators.add(secondMaskAnimator);
        hideAnimators.add(cornerAnimator);
        hideAnimators.add(paddingAnimator);
    }

    /**
     * getCollapseAnimators dereferences showCorner, showPadding, fadeInContainer and fadeInMask,
     * so an expand must have built them first.
     */
    private List<Animator> showAnimators;
    private ValueAnimator showCorner;
    private ValueAnimator showPadding;
    private ValueAnimator fadeInContainer;
    private ValueAnimator fadeInMask;

    /**
     * Built once, on the first expand. getCollapseAnimators resets the start and end values before
     * each use, because leftSide and the current padding can change after a drag.
     */
    private void createShowAnimators() {
        showAnimators = new ArrayList<>();

        // leftSide picks which pair of CornerRadii values starts at 0, mirroring the one-sided
        // shape for the other screen edge.
        showCorner = ValueAnimator.ofObject(new CornerRadiiEvaluator(),
                leftSide ? new CornerRadii(cornerRadiusSmall, 0, cornerRadiusSmall, 0) :
                new CornerRadii(0, cornerRadiusSmall, 0, cornerRadiusSmall),
                new CornerRadii(cornerRadiusLarge, cornerRadiusLarge, cornerRadiusLarge, cornerRadiusLarge));
        showCorner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CornerRadii params = (CornerRadii) animation.getAnimatedValue();
                background.setCornerRadii(MiniProgramUtils.buildCornerRadii(params.topLeft, params.topRight, params.bottomRight, params.bottomLeft));
            }
        });

        // Its start listener makes the target visible before alpha rises, undoing the GONE set by
        // fadeOutContainer's end listener.
        fadeInContainer = ObjectAnimator.ofFloat(firstContainer,
                "alpha", 0.0f, 1.0f).setDuration(170);
        fadeInContainer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (animation instanceof ObjectAnimator) {
                    Object target = ((ObjectAnimator) animation).getTarget();
                    if (target instanceof View) {
                        ((View) target).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Makes both masks visible on start, undoing the hide set's end listener, while only its
        // current target's alpha is animated.
        fadeInMask = ObjectAnimator.ofFloat(firstMask, "alpha",
                0.0f, 1.0f).setDuration(170);
        fadeInMask.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                firstMask.setVisibility(View.VISIBLE);
                secondMask.setVisibility(View.VISIBLE);
            }
        });

        // Ends at leftPadding on the left and 0 on the other sides, the same values
        // resetFloatingBoxPosition sets directly.
        showPadding = ValueAnimator.ofObject(new PaddingEvaluator(),
                new PaddingEntity(rootView),
                new PaddingEntity(leftPadding, 0, 0, 0));
        showPadding.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PaddingEntity entity = (PaddingEntity) animation.getAnimatedValue();
                rootView.setPadding(entity.left, entity.top, entity.right, entity.bottom);
            }
        });
        showPadding.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs after the padding has grown back; applyState gets false for expanded and,
                // as its second argument, true when fewer than two apps are running.
                toggleButton.setVisibility(View.VISIBLE);
                if (currentDelegate != null) {
                    currentDelegate.applyState(false, runningEntities.size() < 2);
                }
            }
        });

        showAnimators.add(showCorner);
        showAnimators.add(showPadding);
    }

    private List<Animator> zoomOutAnimators;
    private ValueAnimator zoomOutCorner;
    private ValueAnimator zoomOutPadding;

    /**
     * Starts from the one-sided shape that matches leftSide and ends with all four corners at
     * cornerRadiusSmall. getShrinkAnimators refreshes both ends before each run.
     */
    private void createZoomOutAnimators() {
        zoomOutAnimators = new ArrayList<>();

        zoomOutCorner = ValueAnimator.ofObject(new CornerRadiiEvaluator(),
                leftSide ? new CornerRadii(cornerRadiusSmall, 0, cornerRadiusSmall, 0) :
                        new CornerRadii(0, cornerRadiusSmall, 0, cornerRadiusSmall),
                new CornerRadii(cornerRadiusSmall, cornerRadiusSmall, cornerRadiusSmall, cornerRadiusSmall));
        zoomOutCorner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CornerRadii params = (CornerRadii) animation.getAnimatedValue();
                background.setCornerRadii(MiniProgramUtils.buildCornerRadii(params.topLeft, params.topRight, params.bottomRight, params.bottomLeft));
            }
        });
        // getShrinkAnimators replaces this start value with rootView's padding at the time of each
        // run.
        zoomOutPadding = ValueAnimator.ofObject(new PaddingEvaluator(),
                new PaddingEntity(rootView),
                new PaddingEntity(padding, padding, padding, padding));
        zoomOutPadding.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PaddingEntity entity = (PaddingEntity) animation.getAnimatedValue();
                rootView.setPadding(entity.left, entity.top, entity.right, entity.bottom);
            }
        });

        zoomOutAnimators.add(zoomOutCorner);
        zoomOutAnimators.add(zoomOutPadding);
    }

    private List<Animator> slideAnimators;
    private ValueAnimator slideCorner;

    /**
     * Neither this set nor the slide-back set is refreshed before reuse, so both always start from
     * the uniform shrunk shape and padding.
     */
    private void createSlideAnimators() {
        slideAnimators = new ArrayList<>();

        // Ends with the first and third CornerRadii arguments at 0.
        slideCorner = ValueAnimator.ofObject(new CornerRadiiEvaluator(),
                new CornerRadii(cornerRadiusSmall, cornerRadiusSmall, cornerRadiusSmall, cornerRadiusSmall),
                new CornerRadii(0, cornerRadiusSmall, 0, cornerRadiusSmall));
        slideCorner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CornerRadii params = (CornerRadii) animation.getAnimatedValue();
                background.setCornerRadii(MiniProgramUtils.buildCornerRadii(params.topLeft, params.topRight, params.bottomRight, params.bottomLeft));
            }
        });

        // Example: with padding p and leftPadding L, the left inset goes from p to L while top,
        // right and bottom stay at p.
        ValueAnimator paddingAnimator = ValueAnimator.ofObject(new PaddingEvaluator(),
                new PaddingEntity(padding, padding, padding, padding),
                new PaddingEntity(leftPadding, padding, padding, padding));
        paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PaddingEntity entity = (PaddingEntity) animation.getAnimatedValue();
                rootView.setPadding(entity.left, entity.top, entity.right, entity.bottom);
            }
        });

        slideAnimators.add(slideCorner);
        slideAnimators.add(paddingAnimator);
    }

    private List<Animator> slideBackAnimators;
    private ValueAnimator slideBackCorner;

    /**
     * Mirrors createSlideAnimators: here the second and fourth corner arguments go to 0 and the
     * third PaddingEntity argument grows to leftPadding.
     */
    private void createSlideBackAnimators() {
        slideBackAnimators = new ArrayList<>();

        slideBackCorner = ValueAnimator.ofObject(new CornerRadiiEvaluator(),
                new CornerRadii(cornerRadiusSmall, cornerRadiusSmall, cornerRadiusSmall, cornerRadiusSmall),
                new CornerRadii(cornerRadiusSmall, 0, cornerRadiusSmall, 0));
        slideBackCorner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CornerRadii params = (CornerRadii) animation.getAnimatedValue();
                background.setCornerRadii(MiniProgramUtils.buildCornerRadii(params.topLeft, params.topRight, params.bottomRight, params.bottomLeft));
            }
        });

        ValueAnimator paddingAnimator = ValueAnimator.ofObject(new PaddingEvaluator(),
                new PaddingEntity(padding, padding, padding, padding),
                new PaddingEntity(padding, padding, leftPadding, padding));
        paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PaddingEntity entity = (PaddingEntity) animation.getAnimatedValue();
                rootView.setPadding(entity.left, entity.top, entity.right, entity.bottom);
            }
        });

        slideBackAnimators.add(slideBackCorner);
        slideBackAnimators.add(paddingAnimator);
    }

    /**
     * One item per running app in runningEntities' iteration order, keyed by miniAppId with the
     * logo from MiniProgramUtils.getLogo; an empty map gives an empty list.
     */
    private List<MPMultiIconLayout.IconItem> buildIconItems() {
        List<MPMultiIconLayout.IconItem> entities = new ArrayList<>(runningEntities.size());
        for (Map.Entry<String, MPRunningEntity> entry: runningEntities.entrySet()) {
            entities.add(new MPMultiIconLayout.IconItem(entry.getKey(),
                    MiniProgramUtils.getLogo(entry.getValue())));
        }
        return entities;
    }

    /**
     * Handles an update for an app already stored in runningEntities: the visible page's icon
     * layout shows the new logo, and only if that app is the attached one is its delegate swapped
     * on a type change and refreshed, all without flipping pages.
     */
    private void updateFloatingEntity(MPRunningEntity entity, boolean legacyIcon) {
        // With nothing attached there is no page to update; the caller has still stored the entity
        // in runningEntities.
        if (currentDelegate == null) return;
        MPMultiIconLayout iconLayout = viewFlipper.getCurrentView() == firstPage ?
                firstIconLayout : secondIconLayout;
        iconLayout.showLogo(entity.logo);
        MPRunningEntity delegateEntity = currentDelegate.getRunningEntity();
        // An update for a running app other than the attached one changes only the shown logo and
        // the closing applyState call.
        if (delegateEntity != null && delegateEntity.miniAppId.equals(entity.miniAppId)) {
            // Example: an app that became a slide widget gets slideDelegate here while the old one
            // was defaultDelegate, so the references differ and the delegate is swapped.
            if (selectDelegate(delegateEntity) != selectDelegate(entity)) {
                currentDelegate.detach();
                currentDelegate = selectDelegate(entity);
                // Attached to the container of the page already showing, because this path never
                // flips.
                currentDelegate.attachTo(viewFlipper.getCurrentView() == firstPage ? firstContainer : secondContainer);
                if (selectDelegate(entity) instanceof MPSuspendMultiGameGuessWidgetDelegate) {
                    if (runningEntities.size() > 1) {
                        setMultiGameGuessVisible(true);
                    } else {
                        setMultiGameGuessVisible(false);
                    }
                }
            }
            refreshDelegate(entity);
        }
        if (currentDelegate != null) {
            currentDelegate.applyState(expanded, runningEntities.size() < 2);
        }
    }


    /**
     * Puts the delegate for a newly added app on the page that will be visible afterwards: the
     * hidden page, followed by a flip, when a delegate was attached; otherwise the current page
     * with no flip.
     */
    private void addFloatingEntity(MPRunningEntity entity, boolean legacyIcon) {
        FloatingDelegate lastDelegate = currentDelegate;
        currentDelegate = selectDelegate(entity);
        MPMultiIconLayout iconLayout;
        View mask;
        ViewGroup container;
        // && binds tighter than ||, so this is (had a delegate and first page showing) or (no
        // delegate and second page showing); in the first case the second page is the hidden one
        // to flip to, in the second it is the page already showing.
        if (lastDelegate != null && viewFlipper.getCurrentView() == firstPage || lastDelegate == null && viewFlipper.getCurrentView() != firstPage) {
            iconLayout = secondIconLayout;
            mask = secondMask;
            container = secondContainer;
        } else {
            iconLayout = firstIconLayout;
            mask = firstMask;
            container = firstContainer;
        }

        if (lastDelegate != null) {
            // The old delegate is released before showNext, and the new delegate is attached to
            // the incoming page's container afterwards.
            lastDelegate.release();
            viewFlipper.showNext();
        }

        iconLayout.setItems(buildIconItems());
        currentDelegate.attachTo(container);
        // With two or more apps the icon strip shows and the mask is visible with alpha 1 only
        // while collapsed, so a later fade starts from the matching value; with one app both are
        // hidden.
        if (runningEntities.size() > 1) {
            iconLayout.setVisibility(View.VISIBLE);
            mask.setVisibility(expanded ? View.GONE : View.VISIBLE);
            mask.setAlpha(expanded ? 0.0f : 1.0f);
            currentDelegate.applyState(expanded, false);
            setMultiGameGuessVisible(true);
        } else {
            iconLayout.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            currentDelegate.applyState(expanded, true);
            setMultiGameGuessVisible(false);
        }
        refreshDelegate(entity);
    }

    /**
     * No-op before initWidgets and after releaseAll, when multiGameDelegate is null.
     */
    private void setMultiGameGuessVisible(boolean visible) {
        if (multiGameDelegate != null) {
            multiGameDelegate.setMultiple(visible);
        }
    }

    /**
     * Slide widgets are checked first; a floatFrame with contentType 1 selects multiGameDelegate
     * only when game guessing is enabled; anything else, including a null floatFrame, gets
     * defaultDelegate.
     */
    private FloatingDelegate selectDelegate(MPRunningEntity entity) {
        if (entity.isSlideWidget()) {
            return slideDelegate;
        }
        if (FAConstant.isGameGuessEnabled() && entity.floatFrame != null &&
                entity.floatFrame.contentType == 1) {
            return multiGameDelegate;
        }
        return defaultDelegate;
    }

    /**
     * currentEntity is read back from the delegate rather than taken from the argument; a new
     * star-playing entry is built and registered whenever the entity has a floatFrame.
     */
    private void refreshDelegate(MPRunningEntity entity) {
        currentDelegate.setRunningEntity(entity);
        currentDelegate.setEntityIds(runningEntities.keySet());
        currentEntity = currentDelegate.getRunningEntity();
        if (entity != null && entity.floatFrame != null) {
            playingEntity = new JoyMenuStarPlayingEntity(
                    "miniProgram",
                    entity.floatFrame.image,
                    entity.floatFrame.title,
                    entity.floatFrame.subTitle);
            JoyMenuStarPlayingManager.Companion.getInstance().addStarPlaying(playingEntity);
        }
    }

    /**
     * Removing the only app clears everything and hides the box; otherwise the removed app's
     * position decides whether the visible page is only updated or the previous app is attached on
     * the hidden page and flipped to.
     */
    private void removeFloatingEntity(MPRunningEntity entity) {
        if (!runningEntities.containsKey(entity.miniAppId)) {
            return;
        }
        if (runningEntities.size() == 1) {
            runningEntities.clear();
            clearEntities();
            return;
        }

        // Example: with entries A, B, C, removing B stops at index 1 with lastRemain A while
        // lastIndex is 2, so the visible page is updated in place; removing C gives index 2 equal
        // to lastIndex with lastRemain B, so B is attached on the hidden page and shown.
        int index = 0;
        MPRunningEntity lastRemain = null;
        for (Map.Entry<String, MPRunningEntity> entry: runningEntities.entrySet()) {
            if (entity.miniAppId.equals(entry.getKey())) {
                break;
            }
            index++;
            lastRemain = entry.getValue();
        }
        // Computed before the remove, so it equals index exactly when the removed app was the
        // final entry in iteration order.
        int lastIndex = runningEntities.size() - 1;
        runningEntities.remove(entity.miniAppId);

        MPMultiIconLayout iconLayout;
        View mask;
        ViewGroup container;
        // Same precedence as in addFloatingEntity: the visible page when an earlier entry is
        // removed, the hidden page when the final entry is removed.
        if (viewFlipper.getCurrentView() == firstPage && index != lastIndex ||
                viewFlipper.getCurrentView() != firstPage && index == lastIndex) {
            iconLayout =  firstIconLayout;
            mask =  firstMask;
            container = firstContainer;
        } else {
            iconLayout = secondIconLayout;
            mask = secondMask;
            container = secondContainer;
        }

        // At least one app remains here, because the single-app case returned earlier.
        if (runningEntities.size() == 1) {
            iconLayout.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            setMultiGameGuessVisible(false);
        } else {
            iconLayout.setVisibility(View.VISIBLE);
            mask.setVisibility(expanded ? View.GONE : View.VISIBLE);
            mask.setAlpha(expanded ? 0.0f : 1.0f);
            setMultiGameGuessVisible(true);
        }
        iconLayout.setItems(buildIconItems());

        if (index == lastIndex) {
            if (lastRemain == null) return;
            FloatingDelegate lastDelegate = currentDelegate;
            if (lastDelegate == null) return;
            currentDelegate = selectDelegate(lastRemain);
            iconLayout.setItems(buildIconItems());
            lastDelegate.release();
            currentDelegate.attachTo(container);
            refreshDelegate(lastRemain);
            // Flipped only after the new delegate is attached and refreshed, so the incoming page
            // already holds its content when it animates in.
            viewFlipper.showNext();
        }
        if (currentDelegate != null) {
            currentDelegate.applyState(expanded, runningEntities.size() < 2);
        }
    }

    /**
     * The rejecting checks run on the caller's thread and the state changes are posted to handler;
     * an app already in runningEntities is treated as an update, any other as an add, and the box
     * is shown either way.
     */
    @Override
    public void onEntityAdded(MPRunningEntity entity) {
        if (entity == null) return;
        if (confirmDialog == null) {
            return;
        }
        if (LiveRoomStateHelper.isUserLive()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isMiniProgramForbidden()) {
            return;
        }
        // In legacy mode with a non-empty anchor app id, only that app, compared ignoring case, is
        // accepted; an empty id turns the filter off.
        final String anchorAppId = FAConstant.getAnchorBrainMiniProgramDefaultAppId();
        if (!TextUtils.isEmpty(anchorAppId) && legacyMode &&
                !anchorAppId.equalsIgnoreCase(entity.miniAppId)) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the posted task runs after this method has returned.
                if (confirmDialog == null) {
                    return;
                }
                initWidgets();
                boolean newAdd = true;
                if (!runningEntities.isEmpty()) {
                    if (runningEntities.containsKey(entity.miniAppId)) {
                        newAdd = false;
                    }
                }
                // Stored before the add or update so buildIconItems and the size checks already
                // count this app.
                runningEntities.put(entity.miniAppId, entity);
                if (newAdd) {
                    addFloatingEntity(entity, false);
                } else {
                    updateFloatingEntity(entity, false);
                }
                showFloatingBox();
            }
        });
    }

    /**
     * Adds rootView to its host only once per shown period; expanded is reset because the view is
     * placed in the collapsed host, not in joyMenuHelper.
     */
    private void showFloatingBox() {
        if (confirmDialog != null && rootView != null && !shown) {
            shown = true;
            expanded = false;
            if (ViewerFeatureSwitch.isEnabled() && !legacyMode) {
                if (floatWindowHelper != null) {
                    floatWindowHelper.showView(rootView, "miniProgram", DisplayUtils.dip2px(getHostContext(), 50.0f), false);
                }
            } else {
                confirmDialog.addViewWithAnimation(SUSPEND_WIDGET_MINI_PROGRAM, rootView, R.anim.mp_suspend_in);
            }
            // currentEntity is set by refreshDelegate; onEntitiesShown gets every running id plus
            // the attached app's id.
            if (runningEntities != null && currentEntity != null) {
                onEntitiesShown(runningEntities.keySet(), currentEntity.miniAppId);
            }
        }
    }

    /**
     * Replaces the whole running set, with the list's last item becoming the attached app; the
     * legacy-mode filter removes entries from the caller's own list.
     */
    public void setEntities(List<MPRunningEntity> entities) {
        if (ListUtils.isEmpty(entities)) {
            return;
        }
        if (confirmDialog == null) {
            return;
        }
        if (LiveRoomStateHelper.isUserLive()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isMiniProgramForbidden()) {
            return;
        }
        final String anchorAppId = FAConstant.getAnchorBrainMiniProgramDefaultAppId();
        if (!TextUtils.isEmpty(anchorAppId) && legacyMode) {
            Iterator<MPRunningEntity> iterator = entities.iterator();
            while (iterator.hasNext()) {
                MPRunningEntity entity = iterator.next();
                if (!TextUtils.isEmpty(anchorAppId) &&
                        !anchorAppId.equalsIgnoreCase(entity.miniAppId)) {
                    iterator.remove();
                }
            }
            if (ListUtils.isEmpty(entities)) return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (confirmDialog == null) {
                    return;
                }
                initWidgets();
                // An add when the map was empty or any incoming id is new, otherwise an update of
                // the last item. Example: running {A, B} with list [A, B, C] adds C; with list [B,
                // A] it updates A.
                boolean newAdd = runningEntities.isEmpty();
                // 只要有新增的小程序就按新增处理
                for (MPRunningEntity entity: entities) {
                    if (!runningEntities.containsKey(entity.miniAppId)) {
                        newAdd = true;
                        break;
                    }
                }
                // Cleared and refilled, so apps missing from the list are dropped without going
                // through removeFloatingEntity.
                runningEntities.clear();
                for (MPRunningEntity entity: entities) {
                    runningEntities.put(entity.miniAppId, entity);
                }
                MPRunningEntity newEntity = entities.get(entities.size() - 1);

                if (newAdd) {
                    addFloatingEntity(newEntity, true);
                } else {
                    updateFloatingEntity(newEntity, true);
                }
                showFloatingBox();
            }
        });
    }

    /**
     * The lookup happens inside the post, so it uses whatever is stored when the task runs;
     * entries with devDebug set are never removed this way.
     */
    public void removeEntity(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                MPRunningEntity targetEntity = runningEntities.get(miniAppId);
                if (targetEntity != null && !targetEntity.devDebug) {
                    removeFloatingEntity(targetEntity);
                }
            }
        });
    }

    /**
     * Only empties the map and hides the box; delegates and icon items stay until releaseAll.
     */
    @Override
    public void clearEntities() {
        if (confirmDialog == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                runningEntities.clear();
                hideFloatingBox();
            }
        });
    }

    /**
     * While expanded the view sits in joyMenuHelper, so it is detached there and its resting look
     * restored; otherwise it is removed from the host that showed it, and the star-playing entry
     * is dropped only on the floatWindowHelper path.
     */
    private void hideFloatingBox() {
        if (confirmDialog != null && shown) {
            shown = false;
            if (expanded) {
                // If joyMenuHelper is null, expanded stays true and the view is left where it is.
                if (joyMenuHelper != null) {
                    expanded = false;
                    joyMenuHelper.detachView(rootView);
                    resetFloatingBoxPosition();
                }
            } else {
                if (ViewerFeatureSwitch.isEnabled() && !legacyMode) {
                    if (floatWindowHelper != null) {
                        floatWindowHelper.hideView(rootView, false);
                    }
                    JoyMenuStarPlayingManager.Companion.getInstance().removeStarPlaying(playingEntity);
                } else {
                    confirmDialog.removeViewWithAnimation(SUSPEND_WIDGET_MINI_PROGRAM, rootView, R.anim.mp_suspend_out);
                }
            }
        }
    }

    /**
     * Sets the resting shape directly, matching the end values of showCorner and showPadding,
     * because no collapse animation runs on this path.
     */
    private void resetFloatingBoxPosition() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                toggleButton.setVisibility(View.VISIBLE);
                background.setCornerRadii(MiniProgramUtils.buildCornerRadii(
                        cornerRadiusLarge, cornerRadiusLarge,
                        cornerRadiusLarge, cornerRadiusLarge));
                rootView.setPadding(leftPadding, 0, 0, 0);
            }
        });
    }

    @Override
    public void onRelease() {
        releaseAll();
    }

    /**
     * Releases the attached delegate and all three candidates, then resets initialized so the next
     * entity update inflates again; removing every handler callback also drops pending posted
     * updates and the reset posted by hideFloatingBox.
     */
    private void releaseAll() {
        runningEntities.clear();
        hideFloatingBox();
        if (secondIconLayout != null) {
            secondIconLayout.setItems(null);
        }
        if (firstIconLayout != null) {
            firstIconLayout.setItems(null);
        }

        if (currentDelegate != null) {
            currentDelegate.release();
        }
        if (delegates != null) {
            for (FloatingDelegate delegate: delegates) {
                if (delegate != null) {
                    delegate.release();
                }
            }
        }
        currentDelegate = null;
        defaultDelegate = null;
        slideDelegate = null;
        multiGameDelegate = null;
        initialized = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Panel is created on first use and kept; its callbacks route closes back into removeEntity
     * and clearEntities and opens to host.
     */
    private FloatingCollectionPanel collectWidget;
    private void openCollection() {
        if (collectWidget == null) {
            collectWidget = new FloatingCollectionPanel(getHostActivity(), media);
            collectWidget.setListener(new FloatingCollectionPanel.PanelListener() {
                @Override
                public void onItemClosed(MPRunningEntity entity) {
                    if (entity != null) {
                        removeEntity(entity.miniAppId);
                        if (host != null) {
                            host.onMiniProgramClosed(entity);
                        }
                        // Logged right after removeEntity only posted its work, so the id list
                        // here still includes the closed app.
                        StatisticsEvents.onEvent(getHostContext(), "fx_close_floatingbox_smallprogram_click",
                                MiniProgramUtils.joinIds(MiniProgramUtils.toIdList(runningEntities.keySet())), entity.miniAppId);
                    }
                }

                @Override
                public void onPanelClosed() {
                    clearEntities();
                }

                @Override
                public void onAllClosed(MPRunningEntity entity) {
                    clearEntities();
                }

                @Override
                public void onItemOpened(MPRunningEntity entity) {
                    if (host != null) {
                        host.openMiniProgram(entity);
                    }
                }
            });
        }
        if (!collectWidget.isPanelOpen()) {
            // Shown only if not already open, with all running apps; the second argument is true
            // while collapsed.
            collectWidget.show(MPRunningEntityConverter.toEntityList(runningEntities, true), !expanded);
        }
        StatisticsEvents.onEvent(getHostContext(), "fx_miniprogram_floatingbox_collection_click",
                MiniProgramUtils.joinIds(MiniProgramUtils.toIdList(runningEntities.keySet())),
                currentEntity != null ? currentEntity.miniAppId : "");
    }


    /**
     * Toggle clicks hide the view on the feature-switch path; otherwise a movable widget sends
     * 20518 when zoomed or expands and logs, and a fixed one closes and logs. Both icon layouts
     * share one id, so either matches the second branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toggleButton.getId()) {
            if (ViewerFeatureSwitch.isEnabled() && !legacyMode) {
                if (floatWindowHelper != null) {
                    floatWindowHelper.hideView(rootView, false);
                }
            } else {
                if (FAConstant.isMiniprogramSuspendWidgetMovable()) {
                    if (zoomed) {
                        sendMessage(createMessage(20518));
                    } else {
                        expandFloatingBox();
                        StatisticsEvents.onEvent(getHostContext(), "fx_miniprogram_floatingbox_zoom_click",
                                MiniProgramUtils.joinIds(MiniProgramUtils.toIdList(runningEntities.keySet())),
                                currentEntity != null ? currentEntity.miniAppId : "");
                    }
                } else {
                    close();
                    StatisticsEvents.onEvent(getHostContext(), "fx_close_floatingbox_smallprogram_click",
                            MiniProgramUtils.joinIds(MiniProgramUtils.toIdList(runningEntities.keySet())),
                            currentEntity != null ? currentEntity.miniAppId : "");
                }
            }
        } else if (id == firstIconLayout.getId() ||
                id == secondIconLayout.getId()) {
            openCollection();
            trackBallClick();
        }
    }

    /**
     * Reports the click to floatWindowHelper and asks host to open currentEntity, which is null
     * until an app has been attached.
     */
    public void notifyEntityChanged() {
        if (floatWindowHelper != null) {
            floatWindowHelper.onViewClick(rootView, "miniProgram");
        }
        if (host != null) {
            host.openMiniProgram(currentEntity);
        }
    }

    /**
     * Moves rootView from confirmDialog into joyMenuHelper, only while shown and collapsed; the
     * shrink, slide, slide-back and show animators are built in a further post after the attach,
     * and getShrinkAnimators and getCollapseAnimators dereference them.
     */
    private void expandFloatingBox() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (confirmDialog == null || joyMenuHelper == null || !shown || expanded) {
                    return;
                }
                joyMenuHelper.updateLayout();
                confirmDialog.detachView(SUSPEND_WIDGET_MINI_PROGRAM, rootView);
                joyMenuHelper.attachView(rootView, MiniProgramFloatingWidget.this);
                // From here on getFloatingView returns null.
                expanded = true;

                // Each expand builds all four sets again as new instances, so leftSide at this
                // moment fixes their initial one-sided shape.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        createZoomOutAnimators();
                        createSlideAnimators();
                        createSlideBackAnimators();
                        createShowAnimators();
                    }
                });
            }
        });
    }

    /**
     * Reverse of expandFloatingBox, only while shown and expanded: detaches from joyMenuHelper and
     * re-adds to the collapsed host, passing 0 instead of an enter animation to confirmDialog.
     */
    private void collapseFloatingBox() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (confirmDialog == null || joyMenuHelper == null || !shown || !expanded) {
                    return;
                }
                joyMenuHelper.detachView(rootView);
                if (ViewerFeatureSwitch.isEnabled() && !legacyMode) {
                    if (floatWindowHelper != null) {
                        floatWindowHelper.showView(rootView, "miniProgram", DisplayUtils.dip2px(getHostContext(), 50.0f), false);
                    }
                } else {
                    confirmDialog.addViewWithAnimation(SUSPEND_WIDGET_MINI_PROGRAM, rootView, 0);
                }
                expanded = false;
                StatisticsEvents.onEvent(getHostContext(), "fx_miniprogram_floatingbox_return_click",
                        MiniProgramUtils.joinIds(MiniProgramUtils.toIdList(runningEntities.keySet())));
            }
        });

    }

    /**
     * Null before initWidgets and while expanded, when the view is held by joyMenuHelper.
     */
    public View getFloatingView() {
        return rootView != null && !expanded ? rootView : null;
    }

    /**
     * Destroys each delegate and the collection panel, dismissing it first if open, before the
     * base class destroy; runningEntities and initialized are left as they are.
     */
    @Override
    public void destroy() {
        if (delegates != null) {
            for (FloatingDelegate delegate: delegates) {
                if (delegate != null) {
                    delegate.destroy();
                }
            }
        }
        if (collectWidget != null) {
            if (collectWidget.isPanelOpen()) {
                collectWidget.dismissPanel();
            }
            collectWidget.destroy();
        }
        super.destroy();
    }


    /**
     * Posted so the logged id list is read on handler's thread when the task runs.
     */
    @Override
    public void onDragStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                StatisticsEvents.onEvent(getHostContext(), "fx_miniprogram_floatingbox_floatingball_drag",
                        MiniProgramUtils.joinIds(MiniProgramUtils.toIdList(runningEntities.keySet())));
            }
        });
    }

    @Override
    public void onMoveToLeft() {
        leftSide = false;
    }

    @Override
    public void onMoveToRight() {
        leftSide = true;
    }

    /**
     * Called when the collapse ends; the re-hosting itself is posted by collapseFloatingBox.
     */
    @Override
    public void onCollapseEnd() {
        collapseFloatingBox();
    }

    public boolean isCollapsed() {
        return expanded;
    }

    /**
     * With several apps the visible page's container fades out, otherwise the delegate's own enter
     * animators are used; the shared hide set follows in both cases. Example: two apps on the
     * second page retarget fadeOutContainer to secondContainer, whose end listener then sets it
     * GONE.
     */
    @Override
    public List<Animator> getExpandAnimators() {
        List<Animator> animators = new ArrayList<>();
        if (runningEntities.size() > 1) {
            fadeOutContainer.setTarget(viewFlipper.getCurrentView() == firstPage ?
                    firstContainer : secondContainer);
            animators.add(fadeOutContainer);
        } else if (currentDelegate != null) {
            animators.addAll(currentDelegate.getEnterAnimators());
        }
        animators.addAll(hideAnimators);
        return animators;
    }

    /**
     * Both are assigned in createHideAnimators and are 0 until then.
     */
    private int cornerRadiusSmall;
    private int leftPadding;
    /**
     * Refreshes both ends so the corners start from the current side's one-sided shape and the
     * padding from rootView's current padding; returns the same list instance on every call.
     */
    @Override
    public List<Animator> getShrinkAnimators() {
        zoomOutCorner.setObjectValues(leftSide ?
                new CornerRadii(cornerRadiusSmall, 0, cornerRadiusSmall, 0) :
                new CornerRadii(0, cornerRadiusSmall, 0, cornerRadiusSmall),
                new CornerRadii(cornerRadiusSmall, cornerRadiusSmall, cornerRadiusSmall, cornerRadiusSmall));
        zoomOutPadding.setObjectValues(new PaddingEntity(rootView),
                new PaddingEntity(padding, padding, padding, padding));
        return zoomOutAnimators;
    }

    /**
     * Returned unchanged; both move sets keep the fixed values they were built with.
     */
    @Override
    public List<Animator> getMoveLeftAnimators() {
        return slideAnimators;
    }

    @Override
    public List<Animator> getMoveRightAnimators() {
        return slideBackAnimators;
    }

    /**
     * Resets both ends of showCorner and showPadding, then fades container and mask back in on the
     * visible page when several apps run, or uses the delegate's exit animators for a single app;
     * currentDelegate must be non-null in that single-app case.
     */
    @Override
    public List<Animator> getCollapseAnimators() {
        showCorner.setObjectValues(leftSide ?
                new CornerRadii(cornerRadiusSmall, 0, cornerRadiusSmall, 0) :
                new CornerRadii(0, cornerRadiusSmall, 0, cornerRadiusSmall),
                new CornerRadii(cornerRadiusLarge, cornerRadiusLarge, cornerRadiusLarge, cornerRadiusLarge));
        showPadding.setObjectValues(new PaddingEntity(rootView),
                new PaddingEntity(leftPadding, 0, 0, 0));

        List<Animator> list = new ArrayList<>();
        if (runningEntities.size() > 1) {
            fadeInContainer.setTarget(viewFlipper.getCurrentView() == firstPage ?
                    firstContainer : secondContainer);
            fadeInMask.setTarget(viewFlipper.getCurrentView() == firstPage ?
                    firstMask: secondMask);
            list.add(fadeInContainer);
            list.add(fadeInMask);
        } else {
            list.addAll(currentDelegate.getExitAnimators());
        }
        list.addAll(showAnimators);

        return list;
    }

    /**
     * Logs only while expanded, when the view is hosted by joyMenuHelper.
     */
    @Override
    public void trackBallClick() {
        if (expanded) {
            StatisticsEvents.onEvent(getHostContext(), "fx_miniprogram_floatingbox_floatingball_click",
                    MiniProgramUtils.joinIds(MiniProgramUtils.toIdList(runningEntities.keySet())));
        }
    }

    /**
     * Read by onClick to choose between sending 20518 and expanding the box.
     */
    public void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
    }
}
