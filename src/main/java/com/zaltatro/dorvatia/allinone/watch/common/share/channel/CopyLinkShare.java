/*
 * Copy-link channel: it copies the Bundle's url to the clipboard, shows a success toast and
 * reports share type 10 with result "1". In a Kucy room it also tells KucyModeHelper that the
 * share completed.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.utils.ClipboardUtil;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;

public class CopyLinkShare extends BaseShareHandler {
    public CopyLinkShare(Activity activity) {
        super(activity);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_share_copy_link;
    }

    @Override
    public String getLabel() {
        return activity.getString(R.string.share_copy_link);
    }

    @Override
    public void share(Bundle bundle) {
        // A null bundle is ignored, with no toast or report.
        if (bundle == null) {
            return;
        }
        String url = getUrl(bundle);
        ClipboardUtil.copyToClipboard(activity, url);
        FxToast.show(activity, activity.getString(R.string.share_copy_link_success));
        // Reported as a success right after copying; this channel has no failure path.
        reportShare2(10, "1");

        //小酷意键盘复制直播间链接操作代码单独处理
        if (LiveRoomInOneStaticCache.isKucyRoom()) {
            KucyModeHelper.handleShareCompleted();
        }
    }

    @Override
    public int getShareType() {
        // Same value that share passes to reportShare2.
        return 10;
    }
}
