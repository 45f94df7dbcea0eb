package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean;

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The contribution ranking of a PK game; the ranks are under "data".
 */
public class PKContributeResult extends KuqunNetResult {

    public List<Rank> data;

    public boolean hasData() {
        return data != null && !data.isEmpty();
    }

    public List<Rank> getRankData() {
        return data;
    }

    /**
     * One contributor: member id, name, avatar and contribution value.
     */
    public static class Rank implements BaseEntity {
        public long memberid;
        public String name;
        public long contris;
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
