package com.zaltatro.dorvatia.modul.doublestream.entity;

/**
 * A colour filter for the camera renderer: its style, the path of its model file and its
 * strength, 0 to 1. switchCase asks the renderer to switch to the filter with its transition.
 */
public class FilterItem {
    public int filterStyle;
    public String model;
    public float filterStrength;
    public boolean switchCase;
}
