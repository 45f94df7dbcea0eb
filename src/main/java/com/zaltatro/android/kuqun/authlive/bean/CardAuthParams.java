package com.zaltatro.android.kuqun.authlive.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CardAuthParams implements Parcelable {
    //图片url
    private String urlFore;
    //图片状态
    private int urlForeState;
    //图片url
    private String urlBack;
    //图片状态
    private int urlBackState;
    //图片url
    private String urlHandle;
    //图片状态
    private int urlHandleState;
    //名称
    private String name;
    //身份证号码
    private String cardNum;
    //名称身份证号码状态
    private int nameNumState;

    public CardAuthParams() {
    }

    public String getUrlFore() {
        return urlFore;
    }

    public void setUrlFore(String urlFore) {
        this.urlFore = urlFore;
    }

    public int getUrlForeState() {
        return urlForeState;
    }

    public void setUrlForeState(int urlForeState) {
        this.urlForeState = urlForeState;
    }

    public String getUrlBack() {
        return urlBack;
    }

    public void setUrlBack(String urlBack) {
        this.urlBack = urlBack;
    }

    public int getUrlBackState() {
        return urlBackState;
    }

    public void setUrlBackState(int urlBackState) {
        this.urlBackState = urlBackState;
    }

    public String getUrlHandle() {
        return urlHandle;
    }

    public void setUrlHandle(String urlHandle) {
        this.urlHandle = urlHandle;
    }

    public int getUrlHandleState() {
        return urlHandleState;
    }

    public void setUrlHandleState(int urlHandleState) {
        this.urlHandleState = urlHandleState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public int getNameNumState() {
        return nameNumState;
    }

    public void setNameNumState(int nameNumState) {
        this.nameNumState = nameNumState;
    }


    @Override
    public String toString() {
        return "CardAuthParams{" +
                "urlFore='" + urlFore + '\'' +
                ", urlForeState=" + urlForeState +
                ", urlBack='" + urlBack + '\'' +
                ", urlBackState=" + urlBackState +
                ", urlHandle='" + urlHandle + '\'' +
                ", urlHandleState=" + urlHandleState +
                ", name='" + name + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", nameNumState=" + nameNumState +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.urlFore);
        dest.writeInt(this.urlForeState);
        dest.writeString(this.urlBack);
        dest.writeInt(this.urlBackState);
        dest.writeString(this.urlHandle);
        dest.writeInt(this.urlHandleState);
        dest.writeString(this.name);
        dest.writeString(this.cardNum);
        dest.writeInt(this.nameNumState);
    }


    public static final Creator<CardAuthParams> CREATOR = new Creator<CardAuthParams>() {
        @Override
        public CardAuthParams createFromParcel(Parcel source) {
            return new CardAuthParams(source);
        }

        @Override
        public CardAuthParams[] newArray(int size) {
            return new CardAuthParams[size];
        }
    };


    protected CardAuthParams(Parcel in) {
        this.urlFore = in.readString();
        this.urlForeState = in.readInt();
        this.urlBack = in.readString();
        this.urlBackState = in.readInt();
        this.urlHandle = in.readString();
        this.urlHandleState = in.readInt();
        this.name = in.readString();
        this.cardNum = in.readString();
        this.nameNumState = in.readInt();
    }
}
