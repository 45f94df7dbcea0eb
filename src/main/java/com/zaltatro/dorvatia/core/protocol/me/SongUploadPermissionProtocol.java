package com.zaltatro.dorvatia.core.protocol.me;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONObject;

/**
 * Whether the signed-in star may add local songs: the answer's data has "isEnableUpload" and,
 * when not, a "hint" to show.
 */
public class SongUploadPermissionProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/song/upload/permission";

    public SongUploadPermissionProtocol(Context context) {
        super(context);
    }

    public void request(ResponseCallback<?> callback) {
        request(false, PATH, new JSONObject(), callback);
    }
}
