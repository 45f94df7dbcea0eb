package com.zaltatro.android.common.entity;

/**
 * Marks a class filled from json by field name, whose names must therefore stay as written.
 */
public interface INotObfuscateEntity {
}
