package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer of GuardActionRequest: showPromotion tells whether the guard promotion popup is
 * shown; popupInfo is what it shows. popupType 2 opens the guard page, other types open jumpUrl.
 */
public class GuardActionEntity implements BaseEntity {
    public boolean showPromotion;
    public PopupInfo popupInfo;

    public static class PopupInfo implements BaseEntity {
        public int popupType;
        public String jumpUrl = "";
        public String title = "";
        public String content = "";
        public String buttonText = "";
    }
}
