/*
 * An SVGAImageView that turns a source name into a playing animation: loadPath, playAsset and
 * loadAndPlay hand the source to an SVGALoader, the loaded model comes back to playModel, and
 * setItem then has SvgaMovieParser parse the preprocessed movie file and installs the resulting
 * movie. Each installed movie is tracked in currentMovie so it can be released when a newer movie
 * replaces it, when an error is reported, when the animation is stopped with clearing, or when the
 * view leaves its window. The detached flag, kept by the window attach and detach callbacks, lets
 * late load and parse callbacks drop their result instead of using a detached view. Errors from
 * every stage go to the SvgaAnimationListener given to setCallback.
 */
package com.zaltatro.dorvatia.allinone.common.widget.svga;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SVGAImageView;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaAnimationListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaMovieCallback;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaMovieEntity;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaMovieParser;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaParseOptions;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.SVGAException;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGABaseItem;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;

/**
 * 核心类
 * <p>
 * 提供 svga 文件本地加载能力
 *
 * @see SVGALoader
 * @see SVGAPreprocessor
 */
public class FASVGAImageView extends SVGAImageView {
    private static final String TAG = FASVGAImageView.class.getSimpleName();
    /**
     * Owned by this view; onDetachedFromWindow cancels the callbacks it has queued but not yet
     * run.
     */
    private final SVGALoader configLoader;
    /**
     * The movie most recently installed by setItem, kept so it can be released later; releaseMovie
     * sets it back to null when it releases this same movie.
     */
    private SvgaMovieEntity currentMovie;
    /**
     * True from onDetachedFromWindow until the next onAttachedToWindow; read by the load and parse
     * callbacks before they touch the view.
     */
    private boolean detached = false;
    private PlayListener playListener;
    private SvgaMovieParser svgaParser;
    private Context context;
    /**
     * Kept next to the superclass copy so notifyError can report failures to the same listener.
     */
    private SvgaAnimationListener callback;

    public FASVGAImageView(Context context) {
        this(context, null);
    }

    public FASVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FASVGAImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        configLoader = new SVGALoader();
        applyAttributes(attrs);
    }

    @Override
    public void setCallback(SvgaAnimationListener callback) {
        super.setCallback(callback);
        this.callback = callback;
    }

    /**
     * apply custom attributes
     */
    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Reads the source attribute declared for this view; without attributes nothing is
            // loaded automatically.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.FASVGAImageView, 0, 0);
            String source = typedArray.getString(ResourceIds.Styleable.FASVGAImageView_source);

            // auto load default asset
            if (!TextUtils.isEmpty(source)) {
                // Loads through the asset path with the string exactly as written, without the
                // suffix handling of loadPath.
                loadPaused(source);
            }
            typedArray.recycle();
        }

        // setItem parses with this parser, so it has to exist before any load result reaches
        // playModel.
        svgaParser = new SvgaMovieParser(context);
    }

    /**
     * 预加载本地路径下的svgaFile
     *
     * @param source 文件名称(可不含后缀)
     */
    public void loadPath(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        // Appends the suffix only when ".svga" appears nowhere in the name, so "rocket" becomes
        // "rocket.svga" and "rocket.svga" stays unchanged.
        if (!source.contains(".svga")) {
            source += ".svga";
        }

        loadPaused(source);
    }

    /**
     * 加载并播放本地路径下的svgaFile
     *
     * @param source 文件名称(可不含后缀)
     */
    public void playAsset(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        if (!source.contains(".svga")) {
            source += ".svga";
        }
        // Asset loads go through the asset copy path; playModel autoplays the result.
        loadPaused(source);
    }

    /**
     * 加载并播放svgaFile
     *
     * @param source svga 地址
     */
    public void loadAndPlay(String source) {
        // Goes through the cache-or-download path of SVGALoader rather than the asset path.
        loadInternal(source, true);
    }

    private void loadPaused(String source) {
        loadInternal(source, false);
    }

    /**
     * load logic
     *
     * @param source svga 来源
     * @param start  自动播放
     */
    private void loadInternal(String source, boolean start) {
        // Both checks report through notifyError, so the listener learns about a disabled feature
        // or an empty source instead of the call silently doing nothing.
        if (!FAConstant.isSvgaFrameAnimationEnabled()) {
            notifyError(new IllegalStateException("enableSVGAFrameAnimation return false"));
            return;
        }

        if (TextUtils.isEmpty(source)) {
            notifyError(new IllegalArgumentException("source is null"));
            return;
        }

        SVGALoader.LoadListener loadListener = new SVGALoader.LoadListener() {
            @Override
            public void onResult(SVGAConfigModel model, int source) {
                Log.d(TAG, "onResult: ");

                // Drops the model if the view left its window before the loader answered; the int
                // parameter (1 for asset or cache, 2 for download) is not used here.
                if (isDetached()) {
                    return;
                }

                // A successful load from either path ends here, and playModel starts the animation
                // once parsing completes.
                playModel(model);
            }

            @Override
            public void onFail(Throwable throwable) {
                Log.d(TAG, "onFail: ");
                notifyError(throwable);
            }
        };

        // start selects the loader path: true reads the config cache and downloads on a miss
        // (using LogManager.log, since pending is false), false reads the cache and otherwise
        // copies the source from the app's svga asset folder.
        if (start) {
            configLoader.loadWithCache(source, loadListener, false);
        } else {
            configLoader.loadAsync(source, loadListener);
        }
    }

    /**
     * 播放model
     */
    public void playModel(SVGAConfigModel model) {
        try {
            // Always asks setItem to start playback; setModel is the variant where the caller
            // decides.
            setItem(model.data, true);
        } catch (SVGAException e) {
            e.printStackTrace();
            notifyError(e);
        }
    }

    /**
     * 设置model
     *
     * @param autoStart 是否自动播放
     */
    public void setModel(SVGAConfigModel model, boolean autoStart) {
        try {
            setItem(model.data, autoStart);
        } catch (SVGAException e) {
            e.printStackTrace();
            notifyError(e);
        }
    }

    /**
     * setItem
     *
     * @param start 自动播放
     * @throws SVGAException
     */
    private void setItem(final SVGABaseItem item, final boolean start) throws SVGAException {
        // The movie entity path is filled in only after SVGAPreprocessor decoded the file
        // successfully, so an empty path means the model cannot be played.
        if (TextUtils.isEmpty(item.svgaMovieEntityFilePath)) {
            throw new SVGAException(1, new Exception("SVGA svgaMovieEntityFilePath is null"));
        }

        try {
            final long startTime = System.currentTimeMillis();

            SvgaParseOptions ops = new SvgaParseOptions();
            // Passes the drop-frame interval chosen during preprocessing on to the parser.
            ops.dropFrameInterval = item.dropFrameInterval;

            // The outcome arrives through the callback; an exception thrown by the call itself is
            // wrapped into SVGAException code 1 below.
            svgaParser.parse(item.svgaMovieEntityFilePath, item.svgaExtraDatasFilePath, ops, new SvgaMovieParser.ParseCallback() {
                @Override
                public void onComplete(SvgaMovieEntity movie) {
                    // A movie that finishes parsing after detach is released at once, because no
                    // view will display it.
                    if (isDetached()) {
                        releaseMovie(movie);
                    } else {
                        // The new movie is installed before the previous one is released, and the
                        // previous one is released only when it is a different object, so the
                        // movie being shown is never freed here.
                        SvgaMovieEntity oldMovie = currentMovie;
                        setMovieEntity(movie);
                        currentMovie = movie;
                        if (oldMovie != null && oldMovie != movie) {
                            releaseMovie(oldMovie);
                        }

                        if (start) {
                            play();

                            // The play listener fires only for movies started here, not for models
                            // set with autoStart false.
                            if (playListener != null) {
                                playListener.onPlay();
                            }
                        }
                    }
                    Log.d(TAG, "onComplete: " + (System.currentTimeMillis() - startTime));
                }

                @Override
                public void onError(Throwable error) {
                    Log.e(TAG, "onError: ", error);
                    // Parse failures are wrapped as SVGAException code 1 and, through notifyError,
                    // also release the current movie.
                    notifyError(new SVGAException(1, error));
                }
            });
        } catch (Exception e) {
            throw new SVGAException(1, e);
        }
    }

    private void notifyError(Throwable throwable) {
        // Releases the current movie before telling the listener, so after any reported error the
        // view holds no movie.
        releaseMovie(currentMovie);

        SvgaAnimationListener listener = callback;
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    @Override
    public void stopAnimation(boolean clear) {
        super.stopAnimation(clear);

        // release the movie as well
        if (clear) {
            // Only a clearing stop frees the movie; stopAnimation(false) keeps it loaded.
            releaseMovie(currentMovie);
        }
    }

    private void releaseMovie(SvgaMovieEntity movie) {
        if (movie != null) {
            // Clears the movie's callback before releasing it, so the released movie no longer
            // holds a callback into the view.
            movie.setCallback((SvgaMovieCallback) null);
            movie.release();
            // currentMovie is cleared only when it is the movie being released, so releasing an
            // older movie leaves the current one tracked.
            if (movie == currentMovie) {
                currentMovie = null;
            }
        }
    }

    private boolean isDetached() {
        return detached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        detached = false;
        Log.d(TAG, "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        detached = true;
        Log.d(TAG, "onDetachedFromWindow: ");

        // Removes loader callbacks that are queued but not yet run, then frees the movie; a load
        // still running can post later, and the detached check in the listener then ignores it.
        configLoader.cancel();
        releaseMovie(currentMovie);
    }

    public void setPlayListener(PlayListener listener) {
        playListener = listener;
    }

    /**
     * Forgets the current movie without releasing it, so stopAnimation(true), errors and detach
     * will no longer release that movie.
     */
    public void clearMovie() {
        currentMovie = null;
    }

    /**
     * Notified right after play() when setItem starts a movie.
     */
    public interface PlayListener {
        void onPlay();
    }
}
