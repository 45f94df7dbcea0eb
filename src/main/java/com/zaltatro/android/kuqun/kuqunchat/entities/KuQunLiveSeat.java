/*
 * Public-field record for one seat: occupant id, gender, status, seat number, glamour, image and
 * several decoration URLs.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

public class KuQunLiveSeat {
    public long memberId;
    public int extra;
    public long joinTime;
    public int gender;
    public int status;
    /**
     * Starts as an empty string, while the other string fields start null.
     */
    public String nickname = "";
    public String img ;
    public int glamour;
    public int seatNum;
    public String headwear;
    public String hatUrl;
    public String staticHatUrl;
    public String frame;//头像框

    /**
     * Prints id, image, gender, status, seat number, headwear, glamour and both hat URLs, but not
     * nickname, frame, joinTime or extra.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("KuQunLiveSeat{");
        sb.append("member_id=").append(memberId);
        sb.append(", img='").append(img).append('\'');
        sb.append(", gender=").append(gender);
        sb.append(", status=").append(status);
        sb.append(", seatnum=").append(seatNum);
        sb.append(", headwear='").append(headwear).append('\'');
        sb.append(", glamour=").append(glamour);
        sb.append(", hatUrl='").append(hatUrl).append('\'');
        sb.append(", staticHatUrl='").append(staticHatUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
