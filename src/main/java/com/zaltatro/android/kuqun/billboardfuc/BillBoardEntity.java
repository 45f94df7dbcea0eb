/*
 * Holds a group billboard's title, content and top text, plus room and system board strings and a
 * status. It moves between components as a Parcel, and is stored as JSON through toJsonStr, which
 * jsonToBillBoardEntity reads back into a KuqunBillboardMsgContent rather than into this class.
 * Only title, content and top survive the JSON trip, and only those three plus status survive
 * parceling.
 */
package com.zaltatro.android.kuqun.billboardfuc;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBillboardMsgContent;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONObject;

public class BillBoardEntity implements Parcelable {


    /**
     * These key names are shared by toJsonStr and jsonToBillBoardEntity, so renaming one stops
     * saved billboards from being read back.
     */
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String BILLBOARDTOP = "billboardTop";
    private String billboardContent;

    private String billboardTitle;

    private String billboardTop;

    private String roomContent;

    private String fellowCity;

    private String systemBoardTitle;

    private String systemBoardContent;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBillboardContent() {
        return billboardContent;
    }

    public void setBillboardContent(String billboardContent) {
        this.billboardContent = billboardContent;
    }

    public void setBillboardTop(String billboardTop) {
        this.billboardTop = billboardTop;
    }

    public String getBillboardTop() {
        return billboardTop;
    }

    public String getBillboardTitle() {
        return billboardTitle;
    }

    public void setBillboardTitle(String billboardTitle) {
        this.billboardTitle = billboardTitle;
    }

    public String getRoomContent() {
        return roomContent;
    }

    public void setRoomContent(String roomContent) {
        this.roomContent = roomContent;
    }

    public String getFellowCity() {
        return fellowCity;
    }

    public void setFellowCity(String fellowCity) {
        this.fellowCity = fellowCity;
    }

    public String getSystemBoardTitle() {
        return systemBoardTitle;
    }

    public void setSystemBoardTitle(String systemBoardTitle) {
        this.systemBoardTitle = systemBoardTitle;
    }

    public String getSystemBoardContent() {
        return systemBoardContent;
    }

    public void setSystemBoardContent(String systemBoardContent) {
        this.systemBoardContent = systemBoardContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only four fields are written, so roomContent, fellowCity and both system board fields
        // come back null after unparceling; createFromParcel must read in this same order.
        dest.writeString(billboardContent);
        dest.writeString(billboardTitle);
        dest.writeString(billboardTop);
        dest.writeInt(status);
    }

    public static final Creator<BillBoardEntity> CREATOR = new Creator<BillBoardEntity>() {
        @Override
        public BillBoardEntity createFromParcel(Parcel in) {
            BillBoardEntity billBoardEntity = new BillBoardEntity();
            billBoardEntity.setBillboardContent(in.readString());
            billBoardEntity.setBillboardTitle(in.readString());
            billBoardEntity.setBillboardTop(in.readString());
            billBoardEntity.setStatus(in.readInt());
            return billBoardEntity;
        }

        @Override
        public BillBoardEntity[] newArray(int size) {
            return new BillBoardEntity[size];
        }
    };

    /**
     * A null field is left out of the JSON because JSONObject.put with a null value removes the
     * key; a null entity throws inside the try, is swallowed, and gives an empty object.
     */
    public static String toJsonStr(BillBoardEntity entity) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(TITLE,entity.getBillboardTitle());
            obj.put(CONTENT,entity.getBillboardContent());
            obj.put(BILLBOARDTOP,entity.getBillboardTop());
        } catch (Exception e) {
			KgLog.ignoreThrowable(e);
        }
        return obj.toString();
    }

    /**
     * Missing keys become empty strings through optString; if the text cannot be parsed, the
     * content object is returned with none of the setters applied.
     */
    public static KuqunBillboardMsgContent jsonToBillBoardEntity(String jsonStr) {
        KuqunBillboardMsgContent entity = new KuqunBillboardMsgContent("");

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            entity.setTitle(jsonObject.optString(TITLE));
            entity.setContent(jsonObject.optString(CONTENT));
            entity.setBillboardTop(jsonObject.optString(BILLBOARDTOP));
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }

        return entity;
    }
}
