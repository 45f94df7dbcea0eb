/*
 * Holds the reply to the host-list query: the host limit, the open flag, the current host id and
 * the host entries. A reply counts as successful only when the base result succeeds and data is
 * present. HostPerson equality uses userid alone, so list removals can match by id.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol;

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;
import java.util.Objects;

/**
 * 主持人列表查询结果
 */
public class HostListResult extends KuqunNetResult {
    public Data data;

    @Override
    public boolean isNetSucceed() {
        return super.isNetSucceed() && this.data != null;
    }

    public static class Data implements BaseEntity {
        public int is_open;
        public int max;
        public List<HostPerson> list;
        public long hosting_id;
    }

    public static class HostPerson implements BaseEntity {
        public long userid;
        public String img;
        public String name;

        public HostPerson(long userid) {
            this.userid = userid;
        }

        /**
         * Name and image are ignored, so any HostPerson with the same userid is equal. hashCode
         * below hashes the same field to stay consistent with this.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            HostPerson person = (HostPerson) obj;
            return this.userid == person.userid;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.userid);
        }
    }
}
