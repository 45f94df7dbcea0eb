package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The PK votes configuration: the app download guide shown under a PK.
 */
public class PKAdditionConfigEntity implements BaseEntity {
    public String downloadUrl;
    public String announceText;
    public boolean isApkDownloaded;
    public boolean isFromRealSing;
}
