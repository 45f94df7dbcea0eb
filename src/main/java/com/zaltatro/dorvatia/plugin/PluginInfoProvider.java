/*
 * Builds a fresh JSON string on each call, with versionName and versionCode from the package
 * manager when an app context exists, then is64Bit. Because is64Bit is added after the package
 * lookup, a failed lookup leaves it out as well.
 */
package com.zaltatro.dorvatia.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorvatia.faplugin.core.support.ArchUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.dynamic.protocol.StringSupplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the host for plugin verification: its version and whether it runs 64-bit.
 */
public class PluginInfoProvider implements StringSupplier {

    @Override
    public String get() {
        JSONObject json = new JSONObject();
        try {
            Context context = AppContextHolder.getContext();
            if (context != null) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                json.put("versionName", info.versionName);
                json.put("versionCode", info.versionCode);
            }
            json.put("is64Bit", ArchUtils.is64Bit());
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            // The fields put before the failure stay, and that partial JSON is still returned
            // (possibly "{}").
            e.printStackTrace();
        }
        return json.toString();
    }
}
