/*
 * Declares no fields or methods, so instances carry no settings data.
 */
package com.zaltatro.android.kuqun.main.mykuqun.setting.data;

public class MyKuqunSettings {
}
