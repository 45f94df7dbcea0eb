/*
 * Describes one image: its path, byte size, longest side, selection number, pixel size, uploaded
 * file id and model id, and passes between components as a Parcelable. The parcel carries uri,
 * size, max side, selection number, file id and model id in that order, so writeToParcel and the
 * parcel constructor must keep the same sequence. Width and height are not parcelled and come back
 * as 0. Equality and hashing use only uri, size and max side.
 */
package com.zaltatro.dorvatia.modul.dynamics.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PhotoEntity implements Parcelable, BaseEntity {

    /**
     * Creator that Android uses to rebuild single instances and arrays when reading from a parcel.
     */
    public static final Creator<PhotoEntity> CREATOR = new Creator<PhotoEntity>() {
        @Override
        public PhotoEntity createFromParcel(Parcel in) {
            return new PhotoEntity(in);
        }

        @Override
        public PhotoEntity[] newArray(int size) {
            return new PhotoEntity[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side needs the
     * same change to the other.
     */
    protected PhotoEntity(Parcel parcel) {
        mUri = parcel.readString();
        mSize = parcel.readLong();
        mMaxSide = parcel.readInt();
        mSelectNum = parcel.readInt();
        mFaceFileId = parcel.readLong();
        mModelId = parcel.readString();
    }

    /**
     * 图片路径
     */
    private String mUri;

    /**
     * 图片大小
     */
    private long mSize;

    /**
     * 最大边
     */
    private int mMaxSide;

    /**
     * 选择序号
     */
    private int mSelectNum;

    /**
     * 图片宽度
     */
    private int mWidth;

    /**
     * 图片高度
     */
    private int mHeight;

    /**
     * 图片上传后的fileid
     */
    private long mFaceFileId;

    /**
     * 模板id
     */
    private String mModelId;

    /**
     * The selection number starts at -1 rather than the int default of 0, so it is distinct from
     * any number 0 or above.
     */
    public PhotoEntity(String uri){
        mUri = uri;
        mSelectNum = -1;
    }

    /**
     * Width and height stay 0 until bindBitmapSize or the setters fill them.
     */
    public PhotoEntity(String uri,long size,int maxSide){
        mUri = uri;
        mSize = size;
        mMaxSide = maxSide;
        mSelectNum = -1;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public int getMaxSide() {
        return mMaxSide;
    }

    public void setMaxSide(int maxSide) {
        this.mMaxSide = maxSide;
    }

    public int getSelectNum() {
        return mSelectNum;
    }

    public void setSelectNum(int selectNum) {
        this.mSelectNum = selectNum;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * A null bitmap leaves width and height unchanged.
     */
    public void bindBitmapSize(Bitmap bitmap){
        if (bitmap != null){
            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
        }
    }

    public long getFaceFileId() {
        return mFaceFileId;
    }

    public void setFaceFileId(long faceFileId) {
        this.mFaceFileId = faceFileId;
    }

    public String getModelId() {
        return mModelId;
    }

    public void setModelId(String modelId) {
        this.mModelId = modelId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj == null || getClass() != obj.getClass()){
            return false;
        }
        PhotoEntity other = (PhotoEntity) obj;
        // Two photos are equal when size, max side and uri match; the selection number,
        // dimensions, file id and model id are ignored.
        if (this.mSize != other.mSize || this.mMaxSide != other.mMaxSide
                || !this.mUri.equals(other.mUri)){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal photos get equal hashes; the
        // long size is folded to an int by XOR of its two halves.
        int result = mUri != null ? mUri.hashCode() : 0;
        result = 31 * result + (int) (mSize ^ (mSize >>> 32));
        result = 31 * result + mMaxSide;
        return result;
    }

    @Override
    public String toString() {
        // Leaves out the selection number, width and height.
        return "PhotoEntity{" +
                "mUri=" + mUri +
                ", mSize=" + mSize +
                ", mMaxSide=" + mMaxSide +
                ", mFaceFileId=" + mFaceFileId +
                ", mModelId=" + mModelId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Width and height are not written, so a parcelled copy reports 0 for both until
        // bindBitmapSize or the setters run.
        parcel.writeString(mUri);
        parcel.writeLong(mSize);
        parcel.writeInt(mMaxSide);
        parcel.writeInt(mSelectNum);
        parcel.writeLong(mFaceFileId);
        parcel.writeString(mModelId);
    }
}
