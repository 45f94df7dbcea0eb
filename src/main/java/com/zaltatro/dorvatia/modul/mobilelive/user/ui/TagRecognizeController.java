package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.base.detection.DetectionManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarOptionalTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.OptionalTagProtocol;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Live tag recognition of the star's studio: the tag the star picks (from the optional tags bound
 * here, or a tag code such as the avatar's) is saved (OptionalTagProtocol.submitTag) and, while
 * recognition runs, the captured frames go to the detectors (DetectionManager) that the tag
 * controller enabled for it. Once a tag is saved, the parent (MobileLiveTagController) shows its
 * notice.
 */
public class TagRecognizeController extends BaseLyricDelegate {

    private List<StarOptionalTagEntity> tags;
    private String tagCode;
    private boolean recognizing;
    private boolean paused;

    public TagRecognizeController(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    /** The optional tags to pick from; kept unless there are none yet or forceRefresh. */
    public void bindTags(boolean forceRefresh, List<StarOptionalTagEntity> tags) {
        if (forceRefresh || this.tags == null) {
            this.tags = tags;
        }
    }

    /** The star picked the tag at tagIndex of the bound tags: it becomes the selected one and is recognized. */
    public void onTagIndexChanged(int tagIndex) {
        if (tags == null || tagIndex < 0 || tagIndex >= tags.size()) {
            return;
        }
        StarOptionalTagEntity tag = tags.get(tagIndex);
        if (tag == null) {
            return;
        }
        MobileLiveTagController.resetSelectedTypes(tags);
        tag.type = 1;
        MobileLiveStaticCache.setSelectedTag(tag);
        startRecognize(String.valueOf(tag.tagId));
    }

    /** Saves the tag code as the star's tag and recognizes it from the frames captured from now on. */
    public void startRecognize(final String code) {
        tagCode = code;
        recognizing = true;
        paused = false;
        OptionalTagProtocol.submitTag(code, new OptionalTagProtocol.TagCallback() {
            @Override
            public void onSuccess() {
                if (isActivityUnavailable() || !code.equals(tagCode)) {
                    return;
                }
                if (parentDelegate instanceof MobileLiveTagController) {
                    ((MobileLiveTagController) parentDelegate).updateOptionalTag(false);
                }
            }

            @Override
            public void onFail(String msg) {
                if (code.equals(tagCode)) {
                    recognizing = false;
                }
            }
        });
    }

    /** A frame of the star's picture: handed to the detectors while recognition runs. */
    public void onBitmapCaptured(Bitmap bitmap) {
        if (!recognizing || paused || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        DetectionManager.getInstance().feedFrame(buffer.array(), bitmap.getWidth(), bitmap.getHeight());
    }

    /** The studio was opened again: the tag picked meanwhile (the selected one) is recognized. */
    public void onNewIntent(Intent intent) {
        recognizeSelectedTag();
    }

    /** A page the studio opened (such as the tag choice) came back with a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            recognizeSelectedTag();
        }
    }

    private void recognizeSelectedTag() {
        StarOptionalTagEntity tag = MobileLiveTagController.getSelectedTag();
        if (tag != null && !String.valueOf(tag.tagId).equals(tagCode)) {
            startRecognize(String.valueOf(tag.tagId));
        }
    }

    /** Frames are no longer handed on until recognition starts again. */
    public void pause() {
        paused = true;
    }

    public boolean isRecognizing() {
        return recognizing;
    }

    /** Ends the recognition: the detectors are switched off. */
    public void stop() {
        recognizing = false;
        paused = false;
        DetectionManager.getInstance().disableAllModules();
    }
}
