package com.zaltatro.android.kuqun.kuqunchat.inform;

/**
 * One report category of the inform page: its label, the type sent with the report and whether
 * the user ticked it.
 */
public class CategoryItem {
    public String name;
    public int type;
    public boolean selected;
}
