package com.zaltatro.dorvatia.allinone.base.fastream.service.collect;

import com.zaltatro.dorvatia.allinone.base.fastream.service.LifecycleService;

/**
 * 统计管理service
 */
public interface CollectController extends LifecycleService {
}
