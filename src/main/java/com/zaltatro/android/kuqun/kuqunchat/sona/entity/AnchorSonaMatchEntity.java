/*
 * Holds one match result in public fields; its string fields start as empty strings, so readers
 * get empty text rather than null.
 */
package com.zaltatro.android.kuqun.kuqunchat.sona.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class AnchorSonaMatchEntity implements BaseEntity {
    public long kugouId;
    public String userLogo = "";
    public String nickname = "";
    public int age;
    public String city = "";
    public double distance;
    public int gender;
    public String url = "";

}
