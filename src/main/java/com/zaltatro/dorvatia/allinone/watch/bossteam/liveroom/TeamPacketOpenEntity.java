/*
 * Holds the result of opening a red packet: tip lines, group name, postscript and gift details.
 * The tips, fansGroupName and postscript fields start non-null.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class TeamPacketOpenEntity implements BaseEntity {
    public String[] tips = new String[0];
    public String fansGroupName = "";
    public String postscript = "";
    public String giftName;
    public String giftImage;
    public int giftNum;
    public long giftId;
    public String[] acknowledgement;
}
