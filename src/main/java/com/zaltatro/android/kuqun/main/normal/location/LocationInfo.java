/*
 * Plain holder for one location reading: latitude and longitude, precision, area code and a valid
 * flag.
 */
package com.zaltatro.android.kuqun.main.normal.location;

/**
 * 地址相关的内容
 */
public class LocationInfo {

    public double latitude;
    public double longitude;
    public int precision; //精度
    public int adcode; //地区编码
    public boolean valid;
}
