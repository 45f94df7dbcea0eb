package com.zaltatro.dorvatia.modul.dynamics.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.liveapi.publish.DynamicEditDelegate;
import com.zaltatro.dorvatia.modul.dynamics.ui.TopicInputHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the dynamic editor's publish delegates (the video one: DynamicEditVideoDelegate). It keeps
 * the text and the images the editor hands over, answers the editor's DynamicEditDelegate calls from
 * them and from what the subclass holds, and refuses a second kind of content: a dynamic carries
 * either images or the subclass's kind (getTypeName), never both.
 */
public abstract class PublishDelegate extends Delegate implements DynamicEditDelegate {

    /**
     * The editor's entry that adds this delegate's kind of content; the subclass finds and wires it.
     */
    protected View entryView;

    protected TopicInputHandler topicInputHandler;

    private String text = "";

    private final List<String> imagePaths = new ArrayList<>();

    public PublishDelegate(Activity activity, TopicInputHandler topicInputHandler) {
        super(activity);
        this.topicInputHandler = topicInputHandler;
    }

    public abstract void loadRecordSession();

    public abstract void showVideoPreview();

    public abstract void hideVideoPreview();

    public abstract boolean hasVideo();

    public abstract boolean isVideoSelected();

    /**
     * The kind of content this delegate adds, as the user reads it.
     */
    abstract String getTypeName();

    public abstract void publish(String content);

    /**
     * Drops the content this delegate holds.
     */
    public abstract void clear();

    /**
     * Whether this delegate's content may be added now: not while the dynamic already has images.
     */
    protected boolean checkSelectable() {
        if (!imagePaths.isEmpty()) {
            FxToast.show(activity, "已添加图片，不能再添加" + getTypeName());
            return false;
        }
        return true;
    }

    @Override
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public void addImages(List<String> pathList) {
        if (pathList != null) {
            imagePaths.addAll(pathList);
        }
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(text) && imagePaths.isEmpty() && !hasVideo();
    }

    @Override
    public boolean canPublish() {
        return isVideoSelected();
    }

    @Override
    public void onClose() {
        clearContent();
    }

    @Override
    public void clearContent() {
        text = "";
        imagePaths.clear();
        clear();
    }

    @Override
    public void onPause() {
        markStopped();
    }

    @Override
    public void onResume() {
        markStarted();
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    /**
     * A video was picked for the dynamic: its session is loaded again and shown.
     */
    @Override
    public void onResult(int requestCode, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        loadRecordSession();
        if (hasVideo()) {
            showVideoPreview();
        }
    }
}
