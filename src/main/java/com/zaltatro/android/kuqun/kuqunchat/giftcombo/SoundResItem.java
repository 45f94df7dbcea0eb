/*
 * A DownloadResItem that also carries the image and sound file paths of a sound item, filled by
 * FuncResourceManager.createSoundResItem.
 */
package com.zaltatro.android.kuqun.kuqunchat.giftcombo;

import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;

public class SoundResItem extends DownloadResItem {
    /**
     * Built from the first entry of files; soundPath is built from the first entry of configFiles.
     */
    public String imagePath;
    public String soundPath;

    public SoundResItem(int resId) {
        super(resId);
    }

    @Override
    public String toString() {
        // resVersion is not included.
        return "SoundResItem{" +
                "resType=" + resType +
                ", resId=" + resId +
                ", imagePath='" + imagePath + '\'' +
                ", soundPath='" + soundPath + '\'' +
                ", resName='" + resName + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", animDirPath='" + animDirPath + '\'' +
                '}';
    }
}
