/*
 * Sets up the shared HttpDnsService once per process, using an httpdnsnetprofile file under the
 * app's files directory and the config string from FAConstant.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Application;

import com.zaltatro.dorvatia.allinone.base.net.service.httpdns.profile.HttpDnsService;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

import java.io.File;

public class HttpDnsInitializer {
    public static boolean initialized;

    public static void initHttpDns(Application application) {
        if (initialized) {
            return;
        }
        // The flag is set before the null checks, so a first call without an application or files
        // directory blocks any later setup.
        synchronized (HttpDnsInitializer.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }

        if (application == null || application.getFilesDir() == null) {
            return;
        }

        String profilePath = application.getFilesDir().getAbsolutePath() + File.separator + "httpdnsnetprofile";
        String config = FAConstant.getNewHttpDnsConfig();
        HttpDnsService.getInstance().init(profilePath, config);
    }
}
