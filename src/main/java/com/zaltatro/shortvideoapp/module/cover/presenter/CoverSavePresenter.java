/*
 * Saves the chosen cover: the view hands over an overlay layer and the cover frame, and a
 * background task writes the overlay combined onto the cover as a compressed image plus the
 * overlay alone as a PNG, both to temporary paths from the RecordSession. On success the session
 * gets the paths, sticker text and id and cover start time, event 6 is sent and the activity
 * finishes; on failure event 7 is sent and the view shows the failure. The model's saving flag
 * blocks a second save until the first completes.
 */
package com.zaltatro.shortvideoapp.module.cover.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dorvatia.shortvideo.async.BackgroundTask;
import com.zaltatro.dorvatia.shortvideo.async.BackgroundWork;
import com.zaltatro.dorvatia.shortvideo.async.LifecycleChecker;
import com.zaltatro.dorvatia.shortvideo.async.TaskCallback;
import com.zaltatro.dorvatia.shortvideo.upload.BitmapUtils;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideoapp.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.common.mvp.PresenterMediator;
import com.zaltatro.shortvideoapp.module.cover.entity.StickEntity;
import com.zaltatro.shortvideoapp.module.cover.model.CoverModel;
import com.zaltatro.shortvideoapp.module.cover.ui.CoverContract;
import com.zaltatro.shortvideoapp.module.cover.ui.CoverSaveDelegate;
import com.zaltatro.shortvideoapp.module.cover.widget.Sticker;
import com.zaltatro.shortvideoapp.module.cover.widget.TextSticker;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CoverSavePresenter extends BasePresenter implements CoverContract.SavePresenter {

    private CoverContract.SaveView panel;
    private CoverModel model;

    public CoverSavePresenter(PresenterMediator mediator) {
        super(mediator);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        panel = new CoverSaveDelegate(mediator.getActivity(), this);
        model = mediator.getModel(CoverModel.class);
    }

    @Override
    public void onSaveCover(final Bitmap layer, final Bitmap cover) {
        if (layer == null) {
            return;
        }

        if (model.isSaving()) {
            return;
        }

        this.saveCover(layer, cover);
    }

    private void saveCover(final Bitmap layer, final Bitmap cover) {
        // Set on the calling thread before the task starts, so a second request arriving before
        // the background work begins is already rejected.
        model.setSaving(true);
        BackgroundTask.execute(new LifecycleChecker() {
            @Override
            public boolean isAlive() {
                // The task's liveness check reports false once this presenter is destroyed.
                return !CoverSavePresenter.this.isDestroyed();
            }
        }, new BackgroundWork() {
            @Override
            public Object doInBackground() {
                return save();
            }

            public Boolean save() {
                if (writeCoverFile(model.getCoverStartTime(), layer, cover)) {
                    return true;
                }

                return false;
            }
        }, new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean writeResult) {
                model.setSaving(false);
                panel.hideLoading();
                if(writeResult) {
                    // A present sticker is cast to TextSticker for its text; its id is copied only
                    // when its data is a StickEntity, otherwise mStackerId keeps its previous
                    // value. Without a sticker the text is cleared and the id set to -1.
                    Sticker sticker = panel.getSticker();
                    if(sticker != null) {
                        model.getRecordSession().setCoverText(((TextSticker) sticker).getText());
                        Object object = sticker.getData();
                        if(object instanceof StickEntity) {
                            StickEntity stickEntity = (StickEntity) object;
                            model.getRecordSession().mStackerId = stickEntity.stickerId;
                        }
                    } else {
                        model.getRecordSession().setCoverText(null);
                        model.getRecordSession().mStackerId = -1;
                    }
                    model.getRecordSession().mCoverStartTime = model.getCoverStartTime();
                    CoverSavePresenter.this.mediator.sendEvent(6, null);
                    CoverSavePresenter.this.mediator.getActivity().finish();
                } else {
                    CoverSavePresenter.this.mediator.sendEvent(7, null);
                    panel.hideLoading();
                    panel.onSaveFailed();
                    model.setSaving(false);
                }
            }

            @Override
            public void onFail() {
                CoverSavePresenter.this.mediator.sendEvent(7, null);
                panel.hideLoading();
                panel.onSaveFailed();
                model.setSaving(false);
            }
        });
    }

    private boolean writeCoverFile(long startTime, Bitmap layer, Bitmap cover) {
        try {
            long time = System.currentTimeMillis();
            RecordSession session = model.getRecordSession();
            session.setFilterBlackCover(false);
            FileOutputStream fos = null;
            // The layer is scaled to the cover's width before combining, so on a 720-wide cover an
            // overlay of any width is first resized to 720 wide.
            Bitmap tempBitmap = BitmapUtils.combine(cover, BitmapUtils.scaleToWidth(layer, cover.getWidth()));
            String path = session.generateTempCoverPath();
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                fos = new FileOutputStream(path);
                // The combined image is compressed through BitmapUtils.compress with 153600 and
                // quality 90.
                byteArrayOutputStream = BitmapUtils.compress(tempBitmap, 153600, 90);
                byteArrayOutputStream.writeTo(fos);
                byteArrayOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if(fos != null) {
                        fos.close();
                    }

                    if(byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                } catch(Exception e) {}
            }

            // The cover path is stored in the session only after the layer file is also written,
            // so a failed layer write leaves the previous cover path in place.
            if (writeLayerFile(layer)) {
                model.getRecordSession().setVideoCover(path);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes the layer unchanged as PNG, which is lossless, so the quality argument 100 has no
     * effect; mCoverLayerPath is set only when both writing and closing succeed.
     */
    private Boolean writeLayerFile(Bitmap layer) {
        RecordSession session = model.getRecordSession();
        String path = session.generateTempCoverPath();

        //写文件
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            layer.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                // A failure while closing also reports false, overriding the success path.
                return false;
            }
        }

        session.mCoverLayerPath = path;
        return true;
    }

    @Override
    public void attachView(View parent) {
        super.attachView(parent);
        panel.initView(parent);
    }

    @Override
    public void onEvent(int mark, Bundle bundle) {
        super.onEvent(mark, bundle);
        switch (mark){
            case 4:
                if(bundle != null){
                    int[] intArray = bundle.getIntArray("extra_key_int_array");
                    // Only a two-element array is used, as the first and second arguments to
                    // setCoverSize; anything else is ignored.
                    if(intArray != null && intArray.length == 2){
                        panel.setCoverSize(intArray[0], intArray[1]);
                    }
                }
                break;

            case 5:
                Bitmap bitmap = null;
                if(bundle != null){
                    bitmap = bundle.getParcelable("extra_key_object");
                }
                // A missing bundle passes null to setCoverBitmap.
                panel.setCoverBitmap(bitmap);
                break;
        }
    }
}
