package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A dynamics topic as the topic page shows it: its id, title (content), tag, picture, the detail
 * text with an optional link (url, shown as urlTitle), whether the user follows it, and the
 * dynamic types the topic does not take (unsupportTypes).
 */
public class TopicDetailEntity implements BaseEntity {
    public String id;
    public String content;
    public String tag;
    public String img;
    public String detail;
    public String url;
    public String urlTitle;
    public boolean isFollowTopic;
    public String unsupportTypes;
}
