package com.zaltatro.android.kuqun.kuqunchat.entities;

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

/**
 * Answer of the quick chat template query (chattemp/getinfo); status 1 is success.
 */
public class KuqunQuickChatInfo extends KuqunNetResult {
}
