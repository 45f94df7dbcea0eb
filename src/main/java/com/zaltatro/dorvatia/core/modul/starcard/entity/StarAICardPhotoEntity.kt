package com.zaltatro.dorvatia.core.modul.starcard.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class StarAICardPhotoEntity : BaseEntity {

    var picPath: String? = ""
    var status: String? = ""
    var isSelected: Boolean? = false
    var isCamera: Boolean? = false
    var originPic: String? = "" //原图,本地路径
    var beautyAIPic: String? = "" //美颜到处的照片，本地路径
    var originPicUpload: Boolean? = false  //原图,是否已经获取url
    var beautyAIPicUpload: Boolean? = false
    var originPicUploadPath: String? = ""
    var beautyAIPicUploadPath: String? = ""
}
