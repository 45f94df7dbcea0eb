package com.zaltatro.dorvatia.modul.mainframe.helper;

/**
 * Category ids that the home page's classify tabs are told apart by. The family category's id
 * comes with the classify config; until it is known no classify id matches it.
 */
public class CategoryHelper {

    /** No category; category ids are positive. */
    private static final int NO_CATEGORY = -1;

    private static volatile int familyCategoryId = NO_CATEGORY;

    public static int getFamilyCategoryId() {
        return familyCategoryId;
    }
}
