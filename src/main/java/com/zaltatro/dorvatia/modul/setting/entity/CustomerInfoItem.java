package com.zaltatro.dorvatia.modul.setting.entity;

/**
 * One line of the user data handed to customer service, as a label and its value; serialized to
 * JSON with the other lines.
 */
public class CustomerInfoItem {

    public String key;

    public String value;

    public CustomerInfoItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
