/*
 * Helpers around the Zego streaming SDK and Android audio streams: event-code labels, a log
 * timestamp format, volume scaling between the music and voice-call streams, and sorting play URLs
 * into FLV and RTMP lists. The volume helpers each fetch AudioManager from the application context
 * and do nothing, or return -1, when it is unavailable or a stream maximum is 0.
 * adjustCallVolumeMax works with ZegoDataCache: a saved positive link volume is applied as it is,
 * and otherwise a volume is derived from the music volume and saved for later calls.
 */
package com.zaltatro.android.zego;

import android.content.Context;
import android.media.AudioManager;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ZegoInfoUtil
{
    /**
     * Codes 1 to 10 map to labels for pull and push stream retries, temporary interruptions, and
     * video or audio stalls, and any other code yields an undefined label followed by the code.
     */
    public static String getZegoLiveEventName(int eventCode)
    {
        String str;
        switch (eventCode)
        {
            case 1:
                str = "拉流重试";
                break;
            case 2:
                str = "拉流重试成功";
                break;
            case 3:
                str = "推流重试";
                break;
            case 4:
                str = "推流重试成功";
                break;
            case 5:
                str = "拉流临时中断";
                break;
            case 6:
                str = "推流临时中断";
                break;
            case 7:
                str = "拉流视频卡顿";
                break;
            case 8:
                str = "拉视频卡顿结束";
                break;
            case 9:
                str = "拉音频卡顿";
                break;
            case 10:
                str = "拉音频卡顿结束";
                break;
            default:
                str = "未定义：" + eventCode;
                break;
        }
        return str;
    }

    public static String getPrettyTime(long ms)
    {
        // The HH:mm:ss part comes from the given time. ms % 1000 is appended, zero padded to three
        // digits: ms=1234567 appends ".567", ms=5005 appends ".005".
        String hhmmss = new SimpleDateFormat("HH:mm:ss").format(ms);
        return hhmmss + "." + String.format("%03d", ms % 1000);
    }

    /**
     * 优先使用保存的连麦音量，否则按媒体音量比例设置通话音量并保存
     */
    public static void adjustCallVolumeMax()
    {
        AudioManager mAudioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null)
        {
            int linkVolume = ZegoDataCache.getInstance().getKuqunLinkVolume();
            // A saved 0, or the -1 returned when nothing is saved, falls through to recomputing,
            // and a saved value is applied without checking it against the stream maximum.
            if (linkVolume > 0)
            {
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, linkVolume, 0);
            }
            else
            {
                // Reads both streams' maximum and current volume, but the call stream's current
                // value is only logged.
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                int current = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

                int current_m = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int max_m = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // With either maximum at 0 nothing is set or saved, which also avoids dividing by
                // max_m.
                if (max != 0 && max_m != 0)
                {
                    if (KgLog.isLogEnabled())
                    {
                        KgLog.logInfoDual("torahlog ZegoKuqunUtil", "ensureCallVolumeMax --- " +
                                "\nmax:" + max + "\ncurrent:" + current +
                                "\ncurrent_m:" + current_m + " -- max_m:" + max_m);
                    }

                    // The music position is taken as a fraction and mapped onto the voice-call
                    // range, minus one. Example: current_m=12, max_m=15, max=5 gives (int)(5*0.8)-1
                    // = 3. A result of 0 or less becomes 1.
                    int result = (int) (max * (current_m * 1.0F / max_m)) - 1;
                    //为0的做处理下
                    result = result <= 0 ? 1 : result;
                    //保存连麦音量
                    mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, result, 0);
                    // Because the value is saved here, the next call takes the first branch and
                    // reuses it even if the music volume has changed since.
                    ZegoDataCache.getInstance().putKuqunLinkVolume(result);
                }
            }

            // Logs the value read from the cache, not the one just computed.
            if (KgLog.isLogEnabled())
                KgLog.logInfoDual("xinshen_volume", "adjustCallVolumeMax : linkVolume = " + linkVolume);
        }
    }

    public static int getZegoLineVolume()
    {
        int need_Voice = -1;
        AudioManager mAudioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null)
        {
            int max_m = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current_m = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (max_m == 0) return need_Voice;

            // Integer percentage of the music stream's maximum, from 0 to 100: current_m=7 and
            // max_m=15 give 700/15 = 46.
            need_Voice = current_m * 100 / max_m;

            if (KgLog.isLogEnabled())
            {
                KgLog.logDebugWithTag("torahlog ZegoKuqunUtil", "getZegoLineVolume :" +
                        "\n要设置zego音量（最大100）:" + need_Voice +
                        "\n当前媒体音量:" + current_m +
                        "\n最大媒体音量:" + max_m);
            }
        }
        else
        {
            if (KgLog.isLogEnabled())
                KgLog.logWarn("torahlog ZegoKuqunPlayer", "startTogetherLive --- mAudioManager为空:");
        }
        return need_Voice;
    }

    /**
     * 按比例设置通话音量
     *
     * @param need_Voice   现在音量
     * @param need_Voice_0 音量的最大值
     */
    public static void setCallVolume(int need_Voice, int need_Voice_0)
    {
        AudioManager mAudioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null)
        {
            //通话音量
            int max_call = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

            // Returning here avoids dividing by need_Voice_0 and leaves the call volume unchanged.
            if (need_Voice_0 == 0 || max_call == 0) return;

            // Scales need_Voice out of need_Voice_0 onto the call range with integer division:
            // need_Voice=30, need_Voice_0=100 and max_call=7 give 210/100 = 2, and need_Voice=10
            // gives 0, which the next line raises to 1.
            int result = max_call * need_Voice / need_Voice_0;
            //VOICE改为0 有声音
            result = result == 0 && need_Voice != 0 ? 1 : result;//取1，绝对有声音
            // Clamps the result to the stream maximum when need_Voice exceeds need_Voice_0.
            result = result > max_call ? max_call : result;

            if (KgLog.isLogEnabled())
            {
                KgLog.logInfoDual("torahlog ZegoKuqunUtil", "setCallVolume --- " +
                        "need_Voice:" + result +
                        "\nmax_call:" + max_call);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, result, 0);
        }
    }

    /**
     * 设置音乐音量
     *
     * @param need_Voice   现在音量
     * @param need_Voice_0 音量的最大值
     */
    public static void setMusicVolume(int need_Voice, int need_Voice_0)
    {
        AudioManager mAudioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null)
        {
            //音乐音量
            int max_music = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (KgLog.isLogEnabled())
            {
                KgLog.logInfoDual("torahlog ZegoKuqunUtil", "setMusicVolume 音乐音量:" +
                        "\nmax_music:" + max_music);
            }
            if (need_Voice_0 == 0 || max_music == 0) return;

            // Uses the same scaling as setCallVolume on the music range: need_Voice=50,
            // need_Voice_0=100 and max_music=15 give 750/100 = 7, a nonzero input never rounds
            // down to silence, and the result never exceeds max_music.
            int result = max_music * need_Voice / need_Voice_0;
            //VOICE改为0 有声音
            result = result == 0 && need_Voice != 0 ? 1 : result;//取1，绝对有声音
            result = result > max_music ? max_music : result;

            if (KgLog.isLogEnabled())
            {
                KgLog.logDebugWithTag("torahlog ZegoKuqunUtil", "setMusicVolume --- " +
                        "need_Voice:" + result);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, result, 0);
        }
    }


    /**
     * 设置flv和rtmp地址
     *
     * @param stream
     * @param urls
     */
    public static void updateRtmpAndFlvUrl(final ZegoStreamExtraPlayInfo stream, List<String> urls)
    {
        // A null or empty list leaves stream untouched.
        if (urls != null && urls.size() > 0)
        {
            List<String> newFlvUrls = null;
            List<String> newRtmpUrls = null;
            for (String url : urls)
            {
                // Only URLs that start with http and contain flv count as FLV, and every other
                // entry, null included, goes to the RTMP list.
                if (url != null && url.startsWith("http") && url.contains("flv"))
                {
                    if (newFlvUrls == null)
                    {
                        newFlvUrls = new ArrayList<>();
                    }

                    newFlvUrls.add(url);
                }
                else
                {
                    if (newRtmpUrls == null)
                    {
                        newRtmpUrls = new ArrayList<>();
                    }

                    newRtmpUrls.add(url);
                }
            }
            // Each array is replaced only when that kind of URL was found, so a list with no FLV
            // entries keeps the stream's existing flvUrls.
            if (newFlvUrls != null && newFlvUrls.size() > 0)
            {
                stream.flvUrls = newFlvUrls.toArray(new String[newFlvUrls.size()]);
            }
            if (newRtmpUrls != null && newRtmpUrls.size() > 0)
            {
                stream.rtmpUrls = newRtmpUrls.toArray(new String[newRtmpUrls.size()]);
            }

        }
    }
}
