package com.zaltatro.dorvatia.allinone.provider.notice;

import com.zaltatro.dorvatia.allinone.adapter.notice.NoticeAdapter;

/**
 * The app's own NoticeAdapter, as FAAppProvider hands it out.
 */
public class NoticeProvider implements NoticeAdapter {
}
