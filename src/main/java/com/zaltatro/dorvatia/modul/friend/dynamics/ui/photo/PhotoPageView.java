/*
 * Builds the page that previews one photo inside a host view and reports load progress to a
 * SeekHost as message 5. loadImage takes a local path as it is, or downloads the URL first, and
 * hands the file to showFile. showFile picks a view type from the image's pixel size. Images that
 * need subsampling and are not GIFs go to a SubsamplingScaleImageView; all others go to a
 * PhotoView filled by ImageLoader. addPhotoView adds whichever view is current to the bound
 * container and routes taps on it to the PreviewListener. All success and failure paths shown send
 * message 5, and the failure paths also swap in the failure drawable.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.photo;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.base.faimage.DrawableLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.facade.ChatSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.main.album.ImageHandler;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils.ImageSizeUtils;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.PreviewListener;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.BaseDelegate;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.MessageCallback;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.SeekHost;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget.photoview.PhotoTapListener;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget.photoview.PhotoView;
import com.zaltatro.dorvatia.modul.friend.im.bigphotoview.BigPhotoUtils;
import com.zaltatro.dorvatia.modul.friend.im.bigphotoview.ImageViewState;
import com.zaltatro.dorvatia.modul.friend.im.bigphotoview.SubsamplingScaleImageView;

import java.io.File;

public class PhotoPageView extends BaseDelegate {
    /**
     * Receives content taps; may stay null, so every use is null-checked.
     */
    private PreviewListener listener;
    private ViewGroup container;
    private MessageCallback hostActivity;
    /**
     * The view most recently created by showFile or the download error path. addPhotoView and
     * setDimmed act on it.
     */
    private View currentView;
    private ImageHandler imageHandler;
    /**
     * Receives message 5 whenever a load finishes, whether it worked or failed.
     */
    private SeekHost messageHandler;

    public PhotoPageView(Activity activity, SeekHost handler) {
        super(activity);
        if (activity instanceof MessageCallback) {
            hostActivity = (MessageCallback) activity;
        }
        messageHandler = handler;
        // The bounds passed in are a third and two thirds of the screen size, for example 360,
        // 640, 720 and 1280 on a 1080x1920 screen. Only the PhotoView branch of showFile uses this
        // handler, to pick its resize target.
        imageHandler = ChatSdkFacade.getInstance().createImageHandler(DisplayUtils.getScreenWidth(activity) / 3, DisplayUtils.getScreenHeight(activity) / 3, DisplayUtils.getScreenWidth(activity) * 2 / 3, DisplayUtils.getScreenHeight(activity) * 2 / 3);
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    /**
     * Adds the view to the bound root as a full-size child, but only when that root is a
     * ViewGroup. The tap listener is attached through currentView, not the argument, so both
     * callers assign currentView before they call this.
     */
    private void addPhotoView(View mView) {
        // Nothing is added once the host activity is no longer usable.
        if (isActivityUnavailable()) {
            return;
        }
        if (this.view instanceof ViewGroup) {
            container = (ViewGroup) this.view;
            container.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mView.setVisibility(View.VISIBLE);
            if (mView instanceof PhotoView) {
                ((PhotoView) currentView).a(new PhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        if (listener != null) {
                            listener.onContentClick();
                        }
                    }
                });
            } else if (mView instanceof SubsamplingScaleImageView) {
                currentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onContentClick();
                        }
                    }
                });
            }
        }
    }

    public void loadImage(final Fragment fragment, String url) {
        // An existing file path skips the download and is shown at once.
        if (FileUtils.isFileExist(url)) {
            showFile(fragment, new File(url));
        } else {
            ImageLoader.withContext(getDelegateContext()).downloadAsync(url, new ImageLoadCallback() {

                @Override
                public void onResult(Object result) {
                    // The download result is cast straight to File. A null result reaches
                    // onFileLoaded and is ignored there.
                    onFileLoaded((File)result);
                }

                public void onFileLoaded(File file) {
                    // The callback can arrive after the page has been detached or the activity has
                    // gone, so the result is dropped in that case.
                    if (isActivityUnavailable() || isDetached()) {
                        return;
                    }
                    if (file != null) {
                        showFile(fragment, file);
                    }
                }

                @Override
                public void onError(boolean nullResult) {
                    super.onError(nullResult);
                    if (isActivityUnavailable() || isDetached()) {
                        return;
                    }
                    // Message 5 is sent before the fallback view is built, so the host hears about
                    // the failure even if no view can be added.
                    messageHandler.handleMessage(Delegate.obtainMessage(5));
                    // A download failure always shows a PhotoView with the failure drawable,
                    // whatever the size of the image would have been.
                    currentView = new PhotoView(getDelegateContext());
                    addPhotoView(currentView);
                    if (currentView != null) {
                        ((PhotoView) currentView).setImageResource(ResourceIds.DrawableRes.image_load_failed);
                    }
                }
            });
        }
    }

    private void showFile(Fragment fragment, File file) {
        // The image's pixel size is read from the file and decides which kind of view is created.
        Point size = ImageSizeUtils.getImageSize(file.getAbsolutePath(), getHostActivity());
        // Large images are shown with tiled subsampling, the rest go into a PhotoView
        boolean useSubsampling = BigPhotoUtils.needsSubsampling(size.x, size.y)
                && !BigPhotoUtils.isGif(file.getAbsolutePath());
        if (useSubsampling) {
            try {
                SubsamplingScaleImageView bigView = new SubsamplingScaleImageView(getDelegateContext());
                currentView = bigView;
                addPhotoView(bigView);
                // Tall images start at a computed minimum scale anchored at the top-left corner,
                // instead of the view's default fit.
                if (BigPhotoUtils.isTall(size.y)) {
                    float scale = BigPhotoUtils.computeMinScale(getHostActivity(), file.getAbsolutePath());
                    // The same scale is set on the view and in the starting state, so the first
                    // frame already uses it.
                    bigView.b(scale);
                    ImageViewState state = new ImageViewState(scale, new PointF(0, 0), -1);
                    bigView.a(BigPhotoUtils.getImageSource(file.getAbsolutePath()), state);
                } else {
                    bigView.a(BigPhotoUtils.getImageSource(file.getAbsolutePath()));
                }
                // Load callbacks for the subsampling view: success only reports message 5, and
                // failure also replaces the source with the failure drawable.
                bigView.a(new SubsamplingScaleImageView.d() {
                    @Override
                    public void a() {
                        super.a();
                        // This guard also checks isDetached; the error callback below checks only
                        // the activity.
                        if (isActivityUnavailable() || isDetached()) {
                            return;
                        }
                        if (messageHandler != null) {
                            messageHandler.handleMessage(Delegate.obtainMessage(5));
                        }
                    }

                    @Override
                    public void a(Exception e) {
                        super.a(e);
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (messageHandler != null) {
                            messageHandler.handleMessage(Delegate.obtainMessage(5));
                        }
                        if (currentView != null && currentView instanceof SubsamplingScaleImageView) {
                            ((SubsamplingScaleImageView) currentView).a(BigPhotoUtils.resourceImageSource(ResourceIds.DrawableRes.image_load_failed));
                        }
                    }
                });
            } catch (Exception e) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (messageHandler != null) {
                    messageHandler.handleMessage(obtainMessage(5));
                }
                if (currentView != null && currentView instanceof SubsamplingScaleImageView) {
                    ((SubsamplingScaleImageView) currentView).a(BigPhotoUtils.resourceImageSource(ResourceIds.DrawableRes.image_load_failed));
                }
            }
        } else {
            currentView = new PhotoView(getDelegateContext());
            addPhotoView(currentView);
            // The first two values returned become the width and height that ImageLoader resizes
            // to.
            int[] mSize = imageHandler.calculateSize(size.x, size.y);
            // The error drawable is given to ImageLoader itself, so this branch shows the failure
            // image without changing views by hand. The listener only reports message 5.
            ImageLoader.with(fragment).load(file).error(ResourceIds.DrawableRes.image_load_failed)
                    .resize(mSize[0], mSize[1])
                    .listener(new DrawableLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            onDrawableLoaded((Drawable)result);
                        }

                        public void onDrawableLoaded(Drawable resource) {
                            if (isActivityUnavailable() || isDetached()) {
                                return;
                            }
                            if (messageHandler != null) {
                                messageHandler.handleMessage(Delegate.obtainMessage(5));
                            }
                        }

                        @Override
                        public void onError(boolean nullResult) {
                            super.onError(nullResult);
                            if (isActivityUnavailable() || isDetached()) {
                                return;
                            }
                            if (messageHandler != null) {
                                messageHandler.handleMessage(Delegate.obtainMessage(5));
                            }
                        }
                    }).into((PhotoView) currentView);
        }
    }

    /**
     * Acts only when shouldDim is false and the current view is a PhotoView; in that case it
     * passes 1.0 to the view. A true argument does nothing.
     */
    public void setDimmed(boolean shouldDim) {
        if (currentView!=null && currentView instanceof PhotoView && !shouldDim) {
            float d = 1.0F;
            PhotoView view = (PhotoView) currentView;
            view.a(d);
        }
    }
}
