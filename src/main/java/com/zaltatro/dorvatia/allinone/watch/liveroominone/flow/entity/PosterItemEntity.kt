/*
 * Holds one poster element parsed from JSON, with snake_case keys mapped through SerializedName. A
 * renderer uses the type checks to choose how to draw the element and calls doSizeScale to shrink
 * its geometry. It also reads bitmap, which is never filled by parsing and must be assigned before
 * drawing.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import java.util.Locale

/**
 * @Description 海报item
 */
class PosterItemEntity : BaseEntity {

    /**
     * 元素类型
     */
    var type: String? = ""
    /**
     * 元素url  type为image/image_bg等图片类型时
     */
    var url: String? = ""
    /**
     * Transient, so Gson skips it; it stays null until code outside this class assigns a loaded
     * image.
     */
    @Transient
    var bitmap: Bitmap? = null

    /**
     * 文字  type为text开头的类型或code_qr时
     */
    var text: String? = ""

    /**
     * 元素x坐标
     */
    var x = 0

    /**
     * 元素y坐标
     */
    var y = 0

    /**
     * 元素宽度
     */
    var width = 0

    /**
     * 元素高度
     */
    var height = 0

    /**
     * 元素圆角
     */
    var corner = 0f

    /**
     * 描边宽度
     */
    @SerializedName("border_width")
    var borderWidth = 0f

    /**
     * 描边颜色
     */
    @SerializedName("border_color")
    var borderColor: String? = ""

    /**
     * 字体颜色，type为text时，此字段有效
     */
    @SerializedName("text_color")
    var textColor: String? = ""

    /**
     * 字体大小
     */
    @SerializedName("font_size")
    var fontSize = 0f

    /**
     * 字体名字
     */
    @SerializedName("font_name")
    var fontName: String? = ""

    /**
     * 按比例缩放坐标、宽高、描边宽度和字体大小
     */
    fun doSizeScale(scale: Float) {
        // A zero scale would collapse every size to zero, so it is ignored and the element keeps
        // its values.
        if (scale == 0f) {
            return
        }
        // Integer fields are truncated rather than rounded: x=15 at scale 0.5 becomes 7, while
        // borderWidth and fontSize keep their fractions.
        x = (x * scale).toInt()
        y = (y * scale).toInt()
        width = (width * scale).toInt()
        height = (height * scale).toInt()
        borderWidth *= scale
        fontSize *= scale
    }

    fun isImageBgType(): Boolean {
        // This type also starts with "image", so a background with a URL is matched by
        // isSimpleImageType and counts as an image too.
        return type == "image_bg" && url.isNullOrEmpty().not()
    }

    fun isBitmapEmpty(): Boolean {
        // A recycled bitmap also counts as empty, since it can no longer be drawn.
        return bitmap == null || bitmap!!.isRecycled
    }

    fun isImageType(): Boolean {
        // Only the plain image check needs a URL; user logo, star logo and room cover types count
        // as images even with an empty url.
        return isSimpleImageType() || isUserLogoType() || isStarLogoType()
                || isRoomCoverType()
    }

    fun isCircleType(): Boolean {
        return isUserLogoType() || isStarLogoType()
    }

    fun isTextType(): Boolean {
        // An element with null or empty text is not a text element, so the renderer adds no view
        // for it.
        return type?.startsWith("text") == true && text.isNullOrEmpty().not()
    }

    fun isStarNameType(): Boolean {
        // Unlike isTextType, this check does not look at whether text is empty.
        return type?.startsWith("text_star_name") == true
    }

    fun isQrCodeType(): Boolean {
        return type?.startsWith("code_qr") == true && text.isNullOrEmpty().not()
    }

    fun isSimpleImageType(): Boolean {
        return type?.startsWith("image") == true && url.isNullOrEmpty().not()
    }

    fun isRoomCoverType(): Boolean {
        return type?.startsWith("image_room_cover") == true
    }

    fun isStarLogoType(): Boolean {
        return type?.startsWith("image_star_logo") == true
    }

    fun isUserLogoType(): Boolean {
        return type?.startsWith("image_user_logo") == true
    }

    fun isSemiBoldFont(): Boolean {
        return fontName?.lowercase(Locale.CHINA)?.contains("semibold") ?: false

    }

    fun isCommonBoldFont(): Boolean {
        return fontName?.lowercase(Locale.CHINA)?.contains("bold") ?: false
    }

    override fun toString(): String {
        return "PosterItemEntity(type=$type, url=$url, text=$text, x=$x, y=$y, " +
                "width=$width, height=$height, corner=$corner, borderWidth=$borderWidth, " +
                "borderColor=$borderColor, textColor=$textColor, fontSize=$fontSize, fontName=$fontName)"
    }


}
