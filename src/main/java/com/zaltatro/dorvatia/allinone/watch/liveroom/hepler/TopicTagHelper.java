package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reports the topics a list shows: whenever the attached list comes to rest, the topics of its
 * visible rows are asked of the provider, and each tag key is reported once with the page type.
 */
public class TopicTagHelper {

    public static final String EVENT_TOPIC_TAG_SHOW = "topic_tag_show";

    /** One topic shown in a row: key tells one showing from another, name is the topic text. */
    public static class TopicTag {
        public String key;
        public String name;
    }

    /** Gives the topics of the row at a data position, and the page's own topic for a flag. */
    public interface TopicProvider {
        List<TopicTag> getTopics(int dataPos);

        TopicTag getTopic(int topicFlag);
    }

    private final int fromPageType;
    private final Set<String> reportedKeys = new HashSet<>();
    private TopicProvider provider;

    public TopicTagHelper(int fromPageType) {
        this.fromPageType = fromPageType;
    }

    public void attach(final RecyclerView listView, TopicProvider provider) {
        if (listView == null || provider == null) {
            return;
        }
        this.provider = provider;
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisible(recyclerView);
                }
            }
        });
        listView.post(new Runnable() {
            @Override
            public void run() {
                reportVisible(listView);
            }
        });
    }

    private void reportVisible(RecyclerView listView) {
        if (provider == null || !(listView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first < 0) {
            return;
        }
        for (int pos = first; pos <= last; pos++) {
            List<TopicTag> tags = provider.getTopics(pos);
            if (tags == null) {
                continue;
            }
            for (TopicTag tag : tags) {
                report(listView, tag);
            }
        }
        report(listView, provider.getTopic(fromPageType));
    }

    private void report(RecyclerView listView, TopicTag tag) {
        if (tag == null || tag.key == null || !reportedKeys.add(tag.key)) {
            return;
        }
        StatisticsEvents.onEvent(listView.getContext(), EVENT_TOPIC_TAG_SHOW, tag.name, String.valueOf(fromPageType));
    }
}
