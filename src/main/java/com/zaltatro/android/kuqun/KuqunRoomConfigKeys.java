/*
 * Holds two shared constant config keys for room endpoints: an FxConfigKey built from two key
 * strings and a plain ConfigKey.
 */
package com.zaltatro.android.kuqun;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

public interface KuqunRoomConfigKeys {

    FxConfigKey roomReportKey = new FxConfigKey("api.kugou.roomcen.rpt_mo_hb_v1", "show.room.url.report_hb");
    ConfigKey socketInfoKey = new ConfigKey("show.room.url.get_socket_info");
}
