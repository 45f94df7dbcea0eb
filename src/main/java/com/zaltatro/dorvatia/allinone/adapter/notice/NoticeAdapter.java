package com.zaltatro.dorvatia.allinone.adapter.notice;

/**
 * The host's notice side, as FactoryAdapter.getNoticeAdapter hands it out.
 */
public interface NoticeAdapter {
}
