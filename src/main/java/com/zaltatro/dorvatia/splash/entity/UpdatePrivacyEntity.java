package com.zaltatro.dorvatia.splash.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The newest privacy protocol as the server returns it: its version, dialog title and HTML text.
 */
public class UpdatePrivacyEntity implements BaseEntity {
    public int protocolVersion;
    public String title = "";
    public String content = "";
}
