/*
 * Groups the int codes of the shared photo gallery in two annotation types kept only in source:
 * gallery entry points use 0x10 to 0x12 and user actions use 0x20 to 0x22, so the two sets never
 * overlap.
 */
package com.zaltatro.dorvatia.allinone.photo.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 共用的照片浏览
 */
public class PhotoGalleryEvent implements BaseMarker {

    /**【照片浏览入口宏定义】**/
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhotoSourceId {
        int FromDynamicView = 0x10; // 动态浏览入口
        int FromUserAlbum = 0x11; // 个人主页封面大图浏览入口
        int FromUserInfoGallery = 0x12; // 个人主页顶部相册浏览入口
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UserCMD {
        int Click_Save = 0x20; // 保存
        int Click_Del = 0x21; // 删除
        int Swipe_Photo = 0x22; // 滑动照片
    }

}
