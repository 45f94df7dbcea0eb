package com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The guests of a fit live show that gifts may be sent to.
 */
public class FitKlGiftGuestListEntity implements BaseEntity {

    private List<GuestListBean> guestList;

    public List<GuestListBean> getGuestList() {
        return guestList;
    }

    public static class GuestListBean implements BaseEntity {

        private long userId;

        public long getUserId() {
            return userId;
        }
    }
}
