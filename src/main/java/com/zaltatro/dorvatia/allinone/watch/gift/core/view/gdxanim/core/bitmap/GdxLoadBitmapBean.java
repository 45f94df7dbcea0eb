/*
 * Carries the one image address that a LoadBitmapCallback turns into a bitmap.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.bitmap;

/**
 * 动画播放时需要加载的一张图片（如头像）：网络地址或本地文件路径
 */
public class GdxLoadBitmapBean {
    public String imageUrl;
}
