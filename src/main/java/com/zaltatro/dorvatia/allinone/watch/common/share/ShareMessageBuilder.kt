/*
 * Turns one FAShareDataEntity into the payload each share channel needs: a WeChat WXMediaMessage,
 * string-keyed Bundles for QQ and Qzone, or a Weibo WeiboMultiMessage. The entity's contentTyle
 * picks the payload shape. Shared bitmap helpers crop, scale and JPEG-encode imgBitmap into
 * thumbnails. When there is no usable bitmap, they fall back to the app icon from
 * ModuleApiProvider. Besides the Weibo image byte limit the object holds no state, so the builders
 * can be called in any order.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import com.zaltatro.common.permission.FileProviderHelper
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.BaseShareHandler
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.UUID

/**
 * desc: 分享信息
 */
object ShareMessageBuilder {

    /**
     * Ceiling for Weibo images in bitmap bytes, 2 × 1024 × 1024; larger images are shrunk by
     * shrinkToByteSize.
     */
    private var maxImageBytes = 2097152

    /**
     * Builds the WeChat message: contentTyle chooses the media object, title and content are
     * copied, and a JPEG thumbnail is attached. Any other type, including 0, falls through to a
     * webpage object carrying entity.url.
     */
    fun createMediaMessage(datas: FAShareDataEntity): WXMediaMessage {
        // 内容类型：1 文本，2 图片，10 小程序，6 音乐，其余按网页处理
        val shareHandler = when (datas.contentTyle) {
            1 -> createTextObject(datas)
            2 -> createImageObject(datas)
            10 -> createMiniProgramObject(datas)
            6 -> createMusicObject(datas)
            else ->
                createWebpageObject(datas)
        }
        val msg = WXMediaMessage(shareHandler).apply {
            description = datas.content
            title = datas.title
        }

        // Mini programs get a larger thumbnail, at most 400 px square and within 126 × 1024 =
        // 129024 bytes; every other type gets a 100 px square. compressToJpeg recycles the scaled
        // bitmap after encoding.
        when (datas.contentTyle) {
            10 -> {
                msg.thumbData = compressToJpeg(scaleToByteLimit(
                    datas.imgBitmap, 400, 126*1024), 100, true)
            }
            else -> {
                msg.thumbData = compressToJpeg(cropAndScaleSquare(datas.imgBitmap, 100), 100, true)
            }
        }

        return msg
    }

    /**
     * webpageUrl comes from entity.url and path from wxMiniPath.
     */
    private fun createMiniProgramObject(entity: FAShareDataEntity): WXMiniProgramObject {
        return WXMiniProgramObject().apply {
            webpageUrl = entity.url
            userName = "YOUR_MINI_PROGRAM_USERNAME"
            path = entity.wxMiniPath
        }
    }

    private fun createWebpageObject(entity: FAShareDataEntity): WXWebpageObject {
        return WXWebpageObject().apply {
            webpageUrl = entity.url
        }
    }

    private fun createTextObject(entity: FAShareDataEntity): WXTextObject {
        return WXTextObject().apply { text = entity.content }
    }

    /**
     * WeChat gets a content Uri string here rather than the raw path; it is null when the file is
     * missing or no Uri could be made.
     */
    private fun createImageObject(entity: FAShareDataEntity): WXImageObject {
        return WXImageObject().apply {
            imagePath = getShareImageUri(AppFacade.getApplication(), entity.imgPath)
        }
    }

    /**
     * Encodes into memory and returns null for a null or recycled bitmap. With recycle set, the
     * bitmap is freed after encoding, so callers must not draw or reuse it afterwards.
     */
    private fun compressToJpeg(bitmap: Bitmap?, quality: Int, recycle: Boolean): ByteArray? {
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
        if (recycle) {
            bitmap.recycle()
        }
        // The bytes are copied out before close; closing a ByteArrayOutputStream does not affect
        // its buffer.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Resolves path to a file and makes a FileProvider Uri, then grants the WeChat package read
     * access to it. A missing file yields null. Any failure is logged and also yields null.
     */
    private fun getShareImageUri(context: Context, path: String?): String? {
        var uriString: String? = null
        val shareFile = FileUtils.getFile(path)
        if (shareFile != null && shareFile.exists()) {
            try {
                val shareFileUri = FileProviderHelper.getUriForFile(context, shareFile)
                // 授予微信读取该文件 Uri 的权限
                context.grantUriPermission("com.tencent.mm", shareFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                uriString = shareFileUri.toString()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
        return uriString
    }

    /**
     * musicUrl is the page link; the low-band and data URLs are set only when present, otherwise
     * the object's own values stay.
     */
    private fun createMusicObject(entity: FAShareDataEntity): WXMusicObject {
        return WXMusicObject().apply {
            musicUrl = entity.url
            entity.musicLowBandUrl?.let {
                musicLowBandUrl = it
            }
            entity.audioUrl?.let {
                musicDataUrl = it
            }
        }
    }

    /**
     * Image shares (type 2) carry only req_type 5 and the local image path. Music (type 6) uses
     * req_type 2 plus audio_url, and every other type uses req_type 1. Non-image shares also add
     * title, summary and targetUrl, and imageUrl only when imgUrl is non-empty.
     */
    fun buildQqParams(shareDataEntity: FAShareDataEntity): Bundle {
        return Bundle().apply {
            if (shareDataEntity.contentTyle == 2) {
                putInt("req_type", 5)
                putString("imageLocalUrl", shareDataEntity.imgPath)
            } else {
                if (shareDataEntity.contentTyle == 6) {
                    putInt("req_type", 2)
                    putString("audio_url", shareDataEntity.audioUrl)
                } else {
                    putInt("req_type", 1)
                }
                putString("title", shareDataEntity.title)
                putString("summary", shareDataEntity.content)
                putString("targetUrl", shareDataEntity.url)
                shareDataEntity.imgUrl.apply {
                    if (!TextUtils.isEmpty(this)) {
                        putString("imageUrl", this)
                    }
                }
            }
        }
    }

    /**
     * Qzone extras always use req_type 1 and an imageUrl list of exactly one entry: imgUrl when it
     * is non-empty, otherwise a fixed fallback image URL.
     */
    fun buildQzoneParams(shareDataEntity: FAShareDataEntity): Bundle {
        ArrayList<String>().apply {
            val imgUrl = shareDataEntity.imgUrl
            if (imgUrl != null && imgUrl.length > 0) {
                add(imgUrl)
            }
            if (isEmpty()) {
                add("https://p18.qhimg.com/dm/180_300_/t01a41d19e1e85517fe.png")
            }
        }.let {
            return Bundle().apply {
                putInt("req_type", 1) //QZone分享默认分享为图文消息
                putString("title", shareDataEntity.title)
                putString("summary", shareDataEntity.content)
                putString("targetUrl", shareDataEntity.url)
                putStringArrayList("imageUrl", it)
            }
        }
    }

    /**
     * 创建微博分享多媒体消息
     */
    fun createWeiboMessage(shareDataEntity: FAShareDataEntity): WeiboMultiMessage {
        // The message holds a text object, an optional image object and a webpage object; the text
        // and the webpage description both come from entity.content.
        val weiboMultiMessage = WeiboMultiMessage()
        val shareContent = shareDataEntity.content
        var image = shareDataEntity.imgBitmap

        val textObject = TextObject().apply {
            text = shareDataEntity.content
        }

        // 图片分享
        if (image != null) {
            // If shrinking runs out of memory, a toast is shown and the unshrunk bitmap is still
            // attached. Other exceptions also keep the original.
            try {
                // 图片超过 2M 时按比例缩小
                if (image.byteCount > maxImageBytes) {
                    // At 4 bytes per pixel, a 2000×1500 image goes 1600×1200, 1280×960, 1024×768,
                    // then 819×614, and stops there at about 2.0 MB.
                    image = shrinkToByteSize(image, maxImageBytes.toLong(), 0.8f)
                }
            } catch (e: OutOfMemoryError) {
                FxToast.show(AppFacade.getApplication(), "内存不足")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val imageObject = ImageObject().apply {
                setImageData(image)
            }
            weiboMultiMessage.imageObject = imageObject
        }

        // Webpage card with a random UUID as identify and an empty title. Its thumbnail is a 100
        // px square JPEG at quality 85, or the app icon when imgBitmap is unusable.
        val webpageObject = WebpageObject().apply {
            identify = UUID.randomUUID().toString()
            title = ""
            description = shareContent
            var thumbBitmap = cropAndScaleSquare(shareDataEntity.imgBitmap, 100)
            var stream = ByteArrayOutputStream()
            try {

                // A null thumbnail leaves the stream empty, so thumbData becomes an empty array
                // rather than null.
                thumbBitmap?.compress(Bitmap.CompressFormat.JPEG, 85, stream)

                apply{
                    // 设置缩略图
                    thumbData = stream.toByteArray()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            actionUrl = shareDataEntity.url
            defaultText = shareContent
        }

        // 用 WebpageObject 对象初始化一个 WeiboMessage 对象
        // 初始化微博的分享消息
        weiboMultiMessage.textObject = textObject
        weiboMultiMessage.mediaObject = webpageObject

        return weiboMultiMessage

    }

     /**
     * 剪切并缩放正方形图片，失败时返回应用图标
     *
     * @param src 原始图片
     * @param edgeLength 目标边长
     */
    private fun cropAndScaleSquare(src: Bitmap?, edgeLength: Int): Bitmap? {
        var bitmap: Bitmap? = null
        if (src == null || src.isRecycled) {
            bitmap = null
        } else {
            var image = src
            val width = src.width
            val height = src.height
            // Crops the centred square of the shorter side, then scales it to edgeLength. Example:
            // 300×200 gives a 200×200 crop at (50, 0), scaled to 100×100. Square inputs skip the
            // crop.
            if (height != width) {
                val size = Math.min(width, height)
                image = Bitmap.createBitmap(src, (width - size) / 2, (height - size) / 2, size, size)
            }
            bitmap = Bitmap.createScaledBitmap(image!!, edgeLength, edgeLength, true)
        }
        // A null or recycled input falls back to the app icon, which is returned without cropping
        // or scaling.
        return bitmap ?: ModuleApiProvider.getBusinessApi().getAppIcon()
    }

    /**
     * 剪切为正方形后缩放，边长每次减 20，直到 JPEG 字节数不超过 byteLimit；失败时返回应用图标
     */
    private fun scaleToByteLimit(src: Bitmap?, widthLimit: Int, byteLimit: Int): Bitmap? {
        var bitmap: Bitmap? = null
        if (src == null || src.isRecycled) {
            bitmap = null
        } else {
            var image = src
            val width = src.width
            val height = src.height
            if (height != width) {
                val size = Math.min(width, height)
                image = Bitmap.createBitmap(src, (width - size) / 2, (height - size) / 2, size, size)
            }
            // Starts at widthLimit and lowers the edge by 20 until the size from
            // BaseShareHandler.bitmapToBytes fits byteLimit. With widthLimit 400, it tries 400,
            // 380, 360 and so on. Each try rescales from the cropped square, not from the previous
            // result.
            var maxEdgeLength = widthLimit
            try {
                bitmap = Bitmap.createScaledBitmap(image!!, (maxEdgeLength * 1f).toInt(), maxEdgeLength, true)
                while (BaseShareHandler.bitmapToBytes(bitmap, false).size > byteLimit) {
                    maxEdgeLength -= 20
                    bitmap = Bitmap.createScaledBitmap(image, (maxEdgeLength * 1f).toInt(), maxEdgeLength, true)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return bitmap ?: ModuleApiProvider.getBusinessApi().getAppIcon()
    }

    /**
     * 图片缩放到byteSize以内
     *
     * @param src      原始图片
     * @param byteSize 期望bitmap大小
     * @param factor   每次缩放的比例
     * @return 缩放后的图片
     */
    private fun shrinkToByteSize(src: Bitmap?, byteSize: Long, factor: Float): Bitmap? {
        // Each pass multiplies both sides by factor until byteCount is within byteSize. Every
        // intermediate bitmap is recycled, but src never is, so the caller still owns it. src must
        // be non-null.
        var scaled = src
        var width = scaled!!.width
        var height = scaled.height
        while (scaled!!.byteCount > byteSize) {
            width = (width * factor).toInt()
            height = (height * factor).toInt()
            val tmp = scaled
            scaled = Bitmap.createScaledBitmap(tmp, width, height, true)
            if (tmp != src) {
                tmp.recycle()
            }
        }
        return scaled
    }
}
