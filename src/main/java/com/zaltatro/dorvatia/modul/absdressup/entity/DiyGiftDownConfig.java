package com.zaltatro.dorvatia.modul.absdressup.entity;

/**
 * The "data" of the custom rocket config response: where its resource zip is served, first the
 * master url and then the backups in order.
 */
public class DiyGiftDownConfig {
    public String urlMaster;
    public String[] urlBackups;
}
