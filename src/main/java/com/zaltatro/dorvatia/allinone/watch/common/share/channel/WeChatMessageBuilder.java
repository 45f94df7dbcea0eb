/*
 * Static builders turn the share Bundle into a WeChat SDK WXMediaMessage for subclasses of this
 * abstract handler. buildMessage picks a media object by the type value, sets the title and
 * description, and attaches a JPEG thumbnail made with the base class bitmap helpers. Image shares
 * use either a content URI for a local file, granted read access for the WeChat package, or raw
 * JPEG bytes of the Bundle bitmap.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zaltatro.common.permission.FileProviderHelper;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

public abstract class WeChatMessageBuilder extends BaseShareHandler {
    public WeChatMessageBuilder(Activity activity) {
        super(activity);
    }

    /**
     * Maps type 1 to text, 2 to image, 3 and 6 to music, 4 to video and 10 to mini program. Any
     * other value, including 0 for a missing type, becomes a webpage.
     */
    public static WXMediaMessage buildMessage(Bundle params) {
        WXMediaMessage msg;
        int type = getType(params);
        if (type == 1) {
            msg = new WXMediaMessage(buildTextObject(params));
        } else if (type == 2) {
            msg = new WXMediaMessage(buildImageObject(params));
        } else if (type == 3) {
            msg = new WXMediaMessage(buildMusicObject(params));
        } else if (type == 4) {
            msg = new WXMediaMessage(buildVideoObject(params));
        } else if (type == 6) {
            msg = new WXMediaMessage(buildMusicObject(params));
        } else if (type == 10) {
            msg = new WXMediaMessage(buildMiniProgramObject(params));
        } else {
            msg = new WXMediaMessage(buildWebpageObject(params));
        }
        msg.description = getDesc(params);
        msg.title = getTitle(params);

        // Mini program messages get a thumbnail up to 400 px high, shrunk until its JPEG is at
        // most 129024 bytes; all others get a 100x100 center-cropped square. Either thumbnail is
        // compressed at quality 100 and recycled afterwards.
        if (type == 10) {
            int microMsgThumbMax = 129024;
            msg.thumbData = bitmapToBytes(getFittedBitmap(params, 400, microMsgThumbMax), true);
        } else {
            msg.thumbData = bitmapToBytes(getSquareBitmap(params, 100), true);
        }

        return msg;
    }

    public static WXMiniProgramObject buildMiniProgramObject(Bundle params) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = getUrl(params);
        miniProgramObject.userName = "YOUR_MINI_PROGRAM_USERNAME";
        miniProgramObject.path = params.getString("wxpath");
        return miniProgramObject;
    }


    public static WXWebpageObject buildWebpageObject(Bundle params) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getUrl(params);
        return webpage;
    }

    public static WXTextObject buildTextObject(Bundle params) {
        WXTextObject textObj = new WXTextObject();
        // Text messages carry the description, not the title.
        textObj.text = getDesc(params);
        return textObj;
    }

    /**
     * imgPath takes precedence and sets imagePath, which is null when the file is missing or the
     * URI fails. Without imgPath or imgUrl, the Bundle bitmap is sent as quality-85 JPEG bytes and
     * is not recycled. With imgUrl but no imgPath, neither field is set.
     */
    public static WXImageObject buildImageObject(Bundle params) {
        WXImageObject image = new WXImageObject();

        if (params.containsKey("imgPath")) {
            image.imagePath = getShareFileUri(AppFacade.getApplication(), params.getString("imgPath"));
        } else if (!params.containsKey("imgUrl")) {
            image.imageData = bitmapToBytes(getImage(params), 85, false);
        }
        return image;
    }

    /**
     * Returns a content URI for the file that WeChat is allowed to read, or null.
     */
    public static String getShareFileUri(Context context, String filePath) {
        Uri fileUri = null;
        File file = FileUtils.getFileByPath(filePath);
        if (file != null && file.exists()) {
            try {
                fileUri = FileProviderHelper.getUri(context, file);
                // The file is read by another app, so read permission on this URI is granted to
                // the WeChat package.
                context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                ErrorLogger.logException(e);
                fileUri = null;
            }
        }//end if has file
        return fileUri != null ? fileUri.toString() : null;
    }//end getShareFileUri

    public static WXMusicObject buildMusicObject(Bundle params) {
        WXMusicObject obj = new WXMusicObject();
        obj.musicUrl = getUrl(params);
        // Optional fields are set only when their keys are present; otherwise they keep the SDK
        // defaults.
        if (params.containsKey("musicLowBandUrl")) {
            obj.musicLowBandUrl = params.getString("musicLowBandUrl");
        }
        if (params.containsKey("AUDIO_URL")) {
            obj.musicDataUrl = params.getString("AUDIO_URL");
        }

        return obj;
    }

    public static WXVideoObject buildVideoObject(Bundle params) {
        WXVideoObject obj = new WXVideoObject();
        obj.videoUrl = getUrl(params);
        if (params.containsKey("videoLowBandUrl")) {
            obj.videoLowBandUrl = params.getString("videoLowBandUrl");
        }

        return obj;
    }
}
