package com.zaltatro.android.kuqun.kuqunchat.entities

import android.view.View

class ImgPlaylistItem {

  var type = 0
  private var imageId = 0
  var imageUrl: String? = null
  var jumpLink: String? = null//跳转地址
  var text: String? = null
  var jumpType = 0
  var sign: String? = null
  var id: Long = 0
  var clickListener: View.OnClickListener? = null//点击事件

  constructor(imageId: Int, type: Int, imageUrl: String?, jumpLink: String?, text: String?, jumpType: Int, sign: String?, onClickListener: View.OnClickListener?) {
    this.imageId = imageId
    this.type = type
    this.imageUrl = imageUrl
    this.jumpLink = jumpLink
    this.text = text
    this.jumpType = jumpType
    this.sign = sign
    this.clickListener = onClickListener
  }

  constructor() {}

  /**
   * Shallow copy: clickListener is shared, and id is not passed, so the copy has id 0.
   */
  fun copy(): ImgPlaylistItem {
    return ImgPlaylistItem(imageId, type, imageUrl, jumpLink, text, jumpType, sign, clickListener)
  }

  override fun toString(): String {
    // Only imageId, type, imageUrl and jumpLink are printed.
    return "ImgPlaylist{" + "imageId=" + imageId + ", type=" + type + ", imageUrl='" + imageUrl + '\''.toString() + ", jumpLink='" + jumpLink + '\''.toString() + '}'.toString()
  }

  companion object {
    val itemWidth = 270

    val minWidth = 0

    /**
     * Values for type: image, text and button.
     */
    val typeImage = 1

    val typeText = 2

    val typeButton = 3

    /**
     * Banner page types: the online reward page, the interactive-play (free pendant) page, the
     * newcomer data page, and the other reward pages (otherType() + their index). A repeated page
     * carries its type + offset(), so offset() lies above every other page type.
     */
    private const val REWARD_TYPE = 10
    private const val NEWBIE_TYPE = 11
    private const val SCENE_TYPE = 12
    private const val OTHER_TYPE = 100
    private const val OFFSET = 10000

    @JvmStatic
    fun rewardType(): Int = REWARD_TYPE

    @JvmStatic
    fun newbieType(): Int = NEWBIE_TYPE

    @JvmStatic
    fun sceneType(): Int = SCENE_TYPE

    @JvmStatic
    fun otherType(): Int = OTHER_TYPE

    @JvmStatic
    fun offset(): Int = OFFSET
  }
}
