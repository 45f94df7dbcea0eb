package com.zaltatro.allinone.watch.dynamic.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the topics ("#topic#") and the mentioned users ("@nickname") in the text of a dynamic or
 * video: coloured, and clickable to open the topic page or the user's page.
 */
public class TopicSpanHelper {

    /** How the marks look and where their clicks lead; a colour or size of 0 is left as it is. */
    public static class SpanConfig {
        /** Text size of the marks, in dp. */
        public int textSize;
        /** Colour of the plain text around the marks. */
        public int textColor;
        /** Colour of topics and mentions when they have no colour of their own. */
        public int highlightColor;
        public int topicColor;
        public int atColor;
        /** Source code handed to the topic page. */
        public int source;
        /** Page type handed to the user page. */
        public int pageType;
        /** Position of the item in its list, and the item, for the caller's own use. */
        public int position;
        public DynamicsDetailEntity.DynamicsItem item;
    }

    /** One topic found in a text: its name and where "#name#" stands. */
    public static class TopicSpan {
        public String text;
        public String id;
        public int start;
        public int end;
    }

    /** Opens the topic's page when tapped. */
    public static class TopicClickSpan extends ClickableSpan {
        private final String topic;
        private final int topicId;
        private final int source;

        public TopicClickSpan(String topic) {
            this(topic, 0, 0);
        }

        public TopicClickSpan(String topic, int topicId, int source) {
            this.topic = topic;
            this.topicId = topicId;
            this.source = source;
        }

        @Override
        public void onClick(View widget) {
            if (widget != null && !TextUtils.isEmpty(topic)) {
                DorvatiaRouter.startDynamicTopicDetailActivity(widget.getContext(), topic, topicId, source);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /** Opens the mentioned user's page when tapped. */
    private static class AtClickSpan extends ClickableSpan {
        private final long kugouId;
        private final int pageType;

        AtClickSpan(long kugouId, int pageType) {
            this.kugouId = kugouId;
            this.pageType = pageType;
        }

        @Override
        public void onClick(View widget) {
            if (widget != null && kugouId > 0) {
                DorvatiaRouter.openUserPage(widget.getContext(), kugouId, pageType);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Every "#topic#" of the given topics in content, in the order of the topics and, for each,
     * of its places in the text.
     */
    public static List<TopicSpan> parse(CharSequence content, List<DynamicsDetailEntity.DynamicsTopic> topics) {
        List<TopicSpan> spans = new ArrayList<>();
        if (TextUtils.isEmpty(content) || topics == null) {
            return spans;
        }
        String text = content.toString();
        for (DynamicsDetailEntity.DynamicsTopic topic : topics) {
            if (topic == null || TextUtils.isEmpty(topic.content)) {
                continue;
            }
            String mark = "#" + topic.content + "#";
            int from = 0;
            int index;
            while ((index = text.indexOf(mark, from)) >= 0) {
                TopicSpan span = new TopicSpan();
                span.text = topic.content;
                span.id = topic.id;
                span.start = index;
                span.end = index + mark.length();
                spans.add(span);
                from = span.end;
            }
        }
        return spans;
    }

    /** The text with its topics marked. */
    public static SpannableString applyTopics(Context context, SpannableString content, List<DynamicsDetailEntity.DynamicsTopic> topics, SpanConfig config) {
        if (content == null) {
            return null;
        }
        SpanConfig cfg = config != null ? config : new SpanConfig();
        if (cfg.textColor != 0) {
            content.setSpan(new ForegroundColorSpan(cfg.textColor), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int color = cfg.topicColor != 0 ? cfg.topicColor : cfg.highlightColor;
        for (TopicSpan span : parse(content, topics)) {
            content.setSpan(new TopicClickSpan(span.text, toInt(span.id), cfg.source), span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mark(content, span.start, span.end, color, cfg.textSize);
        }
        return content;
    }

    /** Like applyTopics, with the topic page's source code and the user page's type given. */
    public static SpannableString buildTopicText(Context context, SpannableString content, List<DynamicsDetailEntity.DynamicsTopic> topics, SpanConfig config, int source, int pageType) {
        SpanConfig cfg = config != null ? config : new SpanConfig();
        cfg.source = source;
        cfg.pageType = pageType;
        return applyTopics(context, content, topics, cfg);
    }

    /** The text with every "@nickname" of the mentioned users marked. */
    public static SpannableString applyAtInfo(Context context, SpannableString content, List<DynamicsDetailEntity.DynamicAtInfo> atInfo, SpanConfig config) {
        if (content == null || atInfo == null || atInfo.isEmpty()) {
            return content;
        }
        SpanConfig cfg = config != null ? config : new SpanConfig();
        int color = cfg.atColor != 0 ? cfg.atColor : cfg.highlightColor;
        String text = content.toString();
        for (DynamicsDetailEntity.DynamicAtInfo info : atInfo) {
            if (info == null || TextUtils.isEmpty(info.nickname)) {
                continue;
            }
            String mark = "@" + info.nickname;
            int from = 0;
            int index;
            while ((index = text.indexOf(mark, from)) >= 0) {
                int end = index + mark.length();
                content.setSpan(new AtClickSpan(info.kugouId, cfg.pageType), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mark(content, index, end, color, cfg.textSize);
                from = end;
            }
        }
        return content;
    }

    private static void mark(SpannableString content, int start, int end, int color, int textSize) {
        if (color != 0) {
            content.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textSize > 0) {
            content.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static int toInt(String id) {
        try {
            return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
