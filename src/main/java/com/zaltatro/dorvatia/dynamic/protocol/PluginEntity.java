/*
 * Plain data holder for one downloadable plugin: its name, version, download URL, size, master and
 * backup domain lists, and an MD5 value. Both domain lists start as null, not empty.
 */
package com.zaltatro.dorvatia.dynamic.protocol;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

public class PluginEntity implements BaseEntity {

    public String pluginName;
    public String pluginVersion;
    public String downloadUrl;
    public long size;
    public ArrayList<String> masterDomains = null;
    public ArrayList<String> backupDomains = null;
    public String md5;
}
