/*
 * Publishing entry reached through LiveApi.getDynamicApi. One getter gives the PhotoPublisher, and
 * another builds a DynamicEditDelegate bound to a BaseActivity, an edit listener, a video
 * selection callback and a topic input handler. isUploading answers a yes or no upload state.
 */
package com.zaltatro.dorvatia.liveapi.publish;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.modul.dynamics.ui.TopicInputHandler;
import com.zaltatro.dorvatia.modul.dynamics.ui.VideoSelectCallback;

public interface DynamicApi {

    PhotoPublisher getDynamicPhotoPublish();

    DynamicEditDelegate getDynamicEditVideoDelegate( BaseActivity activity ,
                                                     DynamicEditListener editListener,
                                                    VideoSelectCallback callback ,
                                                    TopicInputHandler inputHandler);

    boolean isUploading();

}
