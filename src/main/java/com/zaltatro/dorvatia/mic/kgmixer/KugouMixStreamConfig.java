package com.zaltatro.dorvatia.mic.kgmixer;

import com.zaltatro.dorvatia.mic.param.MixSeiData;

/**
 * The mix request the connection sends to the mixer server: the action (1 start, 2 update, -1
 * stop), the channel and stream, the SEI layout, the publish urls, the background, the video and
 * audio encoding, the users to mix and the stream provider.
 */
public class KugouMixStreamConfig {
    public int action;
    public String channelId;
    public String streamId;
    public MixSeiData.LayoutData layoutData;
    public String[] publishStreamUrl;
    public int publishUrlNumber;

    public String backgroundImage_url;
    public int backgroundImage_x;
    public int backgroundImage_y;
    public int backgroundImage_width;
    public int backgroundImage_height;

    public int video_bitrate;
    public int video_fps;
    public int video_width;
    public int video_height;
    public int video_gop;
    public int video_codec;

    public int audio_bitrate;
    public int audio_sampleRate;
    public int audio_channels;
    public int audio_codec;

    public TranscodingUserConfig[] transcodingUsers;
    public int transcodingUserNumber;
    public Provider provider;
}
