/*
 * Plain data holder with a show flag and three description strings that default to empty rather
 * than null.
 */
package com.zaltatro.dorvatia.modul.dynamics.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class AIPhotoConfigEntity implements BaseEntity {

    public boolean show;
    public String tagDesc = "";
    public String privateDesc = "";
    public String rejectDesc = "";
}
