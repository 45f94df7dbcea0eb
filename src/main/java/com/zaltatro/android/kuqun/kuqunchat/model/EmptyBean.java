/*
 * A class with no fields or methods; its instances carry no data.
 */
package com.zaltatro.android.kuqun.kuqunchat.model;

public class EmptyBean {
}
