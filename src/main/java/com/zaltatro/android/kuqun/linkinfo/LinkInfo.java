/*
 * Plain mutable holder of link data; tag starts as an empty string rather than null.
 */
package com.zaltatro.android.kuqun.linkinfo;

public class LinkInfo {
    public String name;
    public boolean enabled;
    public int[] values;
    public int index;
    public int count;
    public String tag = "";

    public LinkInfo() {
    }
}
