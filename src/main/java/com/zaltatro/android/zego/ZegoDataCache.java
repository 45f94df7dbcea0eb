/*
 * Stores the link-mic volume as a string through PreferenceHelper and reads it back as an int, and
 * getInstance builds one shared instance lazily.
 */
package com.zaltatro.android.zego;

import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.PreferenceHelper;

public class ZegoDataCache
{
    /**
     * 连麦音量
     */
    public static final String LINK_VOLUME = "kuqun_link_volume";
    private static volatile ZegoDataCache sZegoDataCache;

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock keep
     * two threads from each creating an instance.
     */
    public static ZegoDataCache getInstance()
    {
        if (sZegoDataCache == null)
        {
            synchronized (ZegoDataCache.class)
            {
                if (sZegoDataCache == null)
                {
                    sZegoDataCache = new ZegoDataCache();
                }
            }
        }
        return sZegoDataCache;
    }

    /**
     * The int is saved as its decimal text, which is why the getter has to parse it.
     */
    public void putKuqunLinkVolume(int linkVolume)
    {
        PreferenceHelper.getInstance(AppContext.getContext())
                .putString(LINK_VOLUME, String.valueOf(linkVolume));
    }

    /**
     * @return 保存的连麦音量，未保存或无效时为 -1
     */
    public int getKuqunLinkVolume()
    {
        String linkVolume = PreferenceHelper.getInstance(AppContext.getContext())
                .getString(LINK_VOLUME);
        if (linkVolume != null && !TextUtils.isEmpty(linkVolume))
        {
            try
            {
                // Any stored integer is returned as parsed, so a saved 0 or negative value comes
                // back unchanged.
                return Integer.parseInt(linkVolume);
            } catch (NumberFormatException e)
            {
                KgLog.logThrowable("torahlog", e);
                return -1;
            }
        }
        return -1;
    }
}
