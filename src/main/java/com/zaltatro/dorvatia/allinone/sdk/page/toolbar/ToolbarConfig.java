package com.zaltatro.dorvatia.allinone.sdk.page.toolbar;

/**
 * The look of the toolbar above a page the SDK hosts. The IM bridge hands it out; no caller reads
 * a member of it yet.
 */
public class ToolbarConfig {
}
