package com.zaltatro.dorvatia.allinone.common.player;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 播放param
 */
public class PlayerParam implements BaseEntity {

    /**
     * Kept at 100, apart from the consecutive types below, so adding sequential types does not
     * collide with it.
     */
    public static final int PlayType_other = 100;

    public static final int Dorvatia_Live = 0;//边拉流，边解码

    public static final int Dorvatia_Mv = Dorvatia_Live + 1;//先下载，在解码

    public static final int Dorvatia_BeautyPK = Dorvatia_Mv + 1;// 颜玩

    public static final int Dorvatia_LongVideo = Dorvatia_BeautyPK + 1;// 长视频

    /**
     * Types count up from Dorvatia_Live: Live 0, Mv 1, BeautyPK 2, LongVideo 3, Stream 4. Inserting
     * one in the middle shifts every later value.
     */
    public static final int Dorvatia_Stream = Dorvatia_LongVideo + 1;

    /**
     * 播放地址
     */
    public String path = null;

    public String key;

    /**
     * 点歌hash
     */
    public String songHash = null;
    /**
     * 歌曲名称
     */
    public String songName = null;
    /**
     * 播放预加载文件的开始位置
     */
    public long startMs = 0;

    /**
     * Http proxy cache地址
     */
    public String proxyPath;
    public String proxyHash;
    /**
     * 播放预加载文件的结束位置
     */
    public long endMs = 0;
    /**
     * 播放器模式:
     * 除了上面的Fanxing_Live、Dorvatia_Mv要，其他的都是PlayType_other
     */
    public int playType = Dorvatia_Live;

    /**
     * 是否开启检测卡顿拿https地址重试开关：true/false
     */
    public boolean stuckDataSwitch = false;
    /**
     * 是否使用卡顿缓存机制：true/ false
     */
    public boolean useStuckCache = false;
    /**
     * 是否启用硬解
     */
    public boolean useHardwareDecode = true;

    // 是否强制使用硬解
    public boolean compulsionHardwareDecode = false;
    /**
     * 是否需要截屏功能
     */
    public boolean useCutPic = false;

    public int cutType = 0;
    /**
     * 是否需要底层播放渐入效果
     */
    public boolean isFadeIn = false;
    /**
     * 用户id
     */
    public long userID = 0;
    /**
     * 直播间id
     */
    public int roomID = 0;
    /**
     * 流id
     */
    public String streamID = null;
    /**
     * 预加载信息
     */
    public PreloadInfo[] preloadInfo = null;

    /**
     * 当前是否是Wifi环境
     */
    public boolean isWifi = false;

    /**
     * 拉流配置信息
     */
    public PullStreamConfig pullStreamConfig = null;

    /**
     * sessionId
     **/
    public long sessionId = 0;

    /**
     * 设置是否使用OpenGl
     **/
    public boolean useOpengl = false;

    public int drawMode = 0;

    /**
     * Default 2 unless the caller sets it.
     */
    public int timeout = 2;

    // 超低延迟
    public boolean lowLatancy = false;

    /**
     * 音频、视频的卡顿时间
     */
    public int aStuckTm = 150;
    /**
     * The video threshold defaults to double the audio one: 300 against 150.
     */
    public int vStuckTm = 300;

    // 音频模式切换
    public boolean audioModeSwitch = false;
    // 音频模式切换需要的时间
    public int audioModeNeedTime = 60 * 1000;

    // 记录当前播放的智能播放器handler
    public long streamPtr = -1;

    // 预加载数据源匹配方式
    public int preSourceMatchMode = 1;

    // 是否是AI唱歌
    public boolean isAISong = false;

    public boolean useFxRtc = false;

    //增加代理标志
    public boolean useProxy = false;

    //强制关闭代理
    public boolean forceCloseProxy = true;

    //HttpProxyParam
    public HttpProxyParam httpProxyParam;

    //增加联通代理标志
    public boolean useUnicomProxy = false;

    // 动态获取dns的切换ip服务器地址
    public String dnsAddr;
}
