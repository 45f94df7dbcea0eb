package com.zaltatro.android.kuqun.main.background.bean;

import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * Answer of the room background fetch: status 1 on success, otherwise errorcode and error. data
 * holds the background props of the pack and the custom backgrounds the room uploaded.
 */
public class KuqunBgFetchEntity implements BaseEntity {
    public int status;
    public int errorcode;
    public String error;
    public DataBean data;

    public static class DataBean implements BaseEntity {
        public long timeStamp;
        /** Background props of the pack. */
        public List<PackagePropItem> background;
        /** 1 when the room may use custom backgrounds. */
        public int allow;
        /** The custom backgrounds uploaded for the room. */
        public List<KuqunCustomBgItem> list;

        public static class KuqunCustomBgItem implements BaseEntity {
            public String url;
            public String skid;
            /** 1 while in use. */
            public int used;
            /** Review state: 0 passed, 1 in use, 2 rejected, 3 in review. */
            public int state;
            public long uptime;
            /** When the review ended. */
            public long vtime;
        }
    }
}
