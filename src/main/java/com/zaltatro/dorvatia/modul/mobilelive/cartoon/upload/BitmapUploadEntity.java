/*
 * Plain data holder: a string map named data, plus integer status and error_code fields.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.HashMap;

public class BitmapUploadEntity implements BaseEntity {
    public HashMap<String, String> data = new HashMap<>();
    public int status;
    public int error_code;
}
