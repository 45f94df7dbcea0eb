/*
 * Runs the star's studio screen from prepare to live. onCreate builds the stream, record and
 * prepare delegates, binds them to views and registers them, then dresses the avatar from the
 * editor's saved state. The prepare delegate calls back into this activity, as
 * UploadVideoCoverTask, for the cover, the location, the panel's visibility and startLive. A
 * successful start-live answer is cached in MobileLiveStaticCache, ends the preparing state and
 * goes to recordDelegate. The recorder follows the screen's resume and pause, and the avatar is
 * destroyed with the activity.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.widget.ResizeLayout;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.allinone.watch.liveroom.delegate.RoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.delegate.ViewerDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseMobileLiveRoomActivity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.BeginLiveProtocol;

import java.util.List;

/**
 * The star's mobile live studio (router page 491153471): the prepare panel (cover "cover_path",
 * title, tags) until the star goes live; going live sends the start-live request, keeps its answer
 * in MobileLiveStaticCache and pushes to it through the star's push delegate (RecordVideoDelegate). The avatar the star dressed in the avatar editor (the
 * materials, colours and face params that AbsStarAvatarHelper keeps) is put on as there.
 */
@PageInfoAnnotation(id = 491153471)
public class MobileLiveStudioActivity extends BaseMobileLiveRoomActivity implements UploadVideoCoverTask {

    /** Told once an action of the studio (a stream ready, a stop) has completed. */
    public interface ActionCallback {
        /**
         * Carries no result or error, only the fact that the action is done.
         */
        void onComplete();
    }

    /** Told once a studio panel's job has completed. */
    public interface Callback2 {
        /**
         * Like ActionCallback, it reports completion only.
         */
        void onComplete();
    }

    /**
     * Created first in onCreate, because recordDelegate takes it in its constructor and applyLook
     * dresses the avatar through it.
     */
    private DoubleStreamDelegate streamDelegate;
    private VideoLivePrepareDelegate prepareDelegate;
    private RecordVideoDelegate recordDelegate;
    private ResizeLayout rootLayout;
    private View prepareRoot;
    /**
     * Starts as the intent's cover_path extra, which is null when the extra is absent, and changes
     * through setCoverUrl. startLive sends whatever it holds at that moment.
     */
    private String coverUrl;
    /**
     * Null until the first location callback of requestLocation arrives.
     */
    private LocationTask.LocationInfo locationInfo;
    /**
     * True from creation until a start-live request succeeds; no code here sets it back to true.
     */
    private boolean preparing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_mobile_live_studio_activity);
        coverUrl = getIntent().getStringExtra("cover_path");
        rootLayout = (ResizeLayout) findViewById(R.id.fa_root_layout);
        prepareRoot = findViewById(R.id.fx_video_prepare_live_root);

        DelegateManager delegates = getDelegates();
        // Order matters: streamDelegate must exist before recordDelegate, which receives it, and
        // before applyLook, which calls into it.
        streamDelegate = new DoubleStreamDelegate(this, this, 0);
        recordDelegate = new RecordVideoDelegate(this, streamDelegate, this, 0);
        prepareDelegate = new VideoLivePrepareDelegate(this, this, this);
        streamDelegate.bindView(findViewById(R.id.fa_player_view_2));
        recordDelegate.bindView(rootLayout);
        prepareDelegate.bindView(rootLayout);
        delegates.addDelegate(streamDelegate);
        delegates.addDelegate(recordDelegate);
        delegates.addDelegate(prepareDelegate);
        // Runs last, once streamDelegate is bound and registered.
        applyLook();
    }

    /** Dresses the avatar as the editor left it. */
    private void applyLook() {
        // Only AbsStarMaterialEntity elements are applied; a null list and other element types are
        // skipped.
        List<?> materials = AbsStarAvatarHelper.getSelectedMaterials();
        if (materials != null) {
            for (Object m : materials) {
                if (m instanceof AbsStarMaterialEntity) {
                    streamDelegate.applyMaterial((AbsStarMaterialEntity) m);
                }
            }
        }
        SparseArray<String> colors = AbsStarAvatarHelper.getColorMap();
        if (colors != null) {
            for (int i = 0; i < colors.size(); i++) {
                // Each colour's int key is turned into a MaterialType before it is applied with
                // its string value.
                streamDelegate.applyMaterialString(AbsStarResourceHelper.toMaterialType(colors.keyAt(i)), colors.valueAt(i));
            }
        }
        SparseArray<List<AbsStarFaceCustomEntity>> faceParams = AbsStarAvatarHelper.getFaceParamMap();
        if (faceParams != null) {
            for (int i = 0; i < faceParams.size(); i++) {
                List<AbsStarFaceCustomEntity> list = faceParams.valueAt(i);
                if (list == null) {
                    continue;
                }
                for (AbsStarFaceCustomEntity face : list) {
                    if (face != null) {
                        // paramValue is parsed and divided by 100, so a stored "50" becomes 0.5f.
                        // Null lists and null entries are skipped.
                        streamDelegate.setFaceParam(face.secondFaceId, NumberFormatUtils.parseNumber(face.paramValue) / 100f);
                    }
                }
            }
        }
    }

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        // The recorder runs only while the screen is resumed; onPauseCompat2 switches it off
        // again.
        recordDelegate.activateRecorder();
    }

    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        recordDelegate.deactivateRecorder();
    }

    @Override
    public boolean isPreparing() {
        return preparing;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public LocationTask.LocationInfo getLocationInfo() {
        return locationInfo;
    }

    @Override
    public void requestLocation() {
        final LiveHallLocation location = LiveHallLocation.getInstance(this);
        // The listener removes itself on its first callback, so each call gets one location. Each
        // call adds a listener of its own.
        location.addListener(new LocationTask.LocationListener() {
            @Override
            public void onLocated(LocationTask.LocationInfo info, int reason) {
                location.removeListener(this);
                locationInfo = info;
                // A null info clears the location text with an empty string, and locationInfo
                // becomes null.
                prepareDelegate.setLocationText(info != null ? info.city : "");
            }
        });
        location.startLocation();
    }

    @Override
    public boolean isFrontCamera() {
        // The studio always reports the front camera, whatever camera the stream delegate uses.
        return true;
    }

    @Override
    public void setPrepareLayoutVisible(boolean visible) {
        prepareRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Sends the start-live request; its answer is the stream the studio pushes to. */
    @Override
    public void startLive() {
        // The title comes from the prepare panel, and the cover from coverUrl, as they stand when
        // this is called.
        new BeginLiveProtocol(this).request(prepareDelegate.getTitleText(), coverUrl, new NetworkCallbacks.ObjectCallback<BeginLiveEntity>() {
            @Override
            public void onSuccess(BeginLiveEntity beginLive) {
                // The answer is cached before recordDelegate gets it, so readers of
                // MobileLiveStaticCache already see it when pushing starts.
                MobileLiveStaticCache.setBeginLive(beginLive);
                preparing = false;
                setPrepareLayoutVisible(false);
                prepareDelegate.markStarted();
                prepareDelegate.submitPrepareData();
                recordDelegate.beginLive(beginLive);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // On failure preparing stays true and the panel stays shown, so startLive can be
                // called again from the same state.
                FxToast.show(MobileLiveStudioActivity.this, errorMessage);
            }

            @Override
            public void onNetworkError() {
                FxToast.show(MobileLiveStudioActivity.this, R.string.fa_common_loading_net_error);
            }
        });
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public long getRoomId() {
        // Read from MobileLiveStaticCache, which a successful startLive fills.
        return MobileLiveStaticCache.getRoomId5();
    }

    @Override
    public LiveStream getLiveStream() {
        // The studio supplies no live stream, room delegate, viewer delegate or video surface;
        // these four getters all return null.
        return null;
    }

    @Override
    public RoomDelegate.RoomDelegateListener getRoomDelegate() {
        return null;
    }

    @Override
    public ViewerDelegate getViewerDelegate() {
        return null;
    }

    @Override
    public VideoSurfaceProvider getVideoSurface() {
        return null;
    }

    @Override
    public boolean supportsSliding() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The avatar of AvatarFacade's shared instance is destroyed after the base activity's own
        // onDestroy has run.
        AvatarFacade.getInstance().destroyAvatar();
    }
}
