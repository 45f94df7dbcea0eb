/*
 * Holds a url that starts as an empty string and an int hasEntrance.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class KuqunSonaEntity implements BaseEntity {

    public String url = "";
    public int hasEntrance;

}
