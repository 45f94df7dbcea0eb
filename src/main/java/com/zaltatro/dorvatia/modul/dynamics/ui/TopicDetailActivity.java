/*
 * Builds the topic page in code: a header whose child views carry the ids TopicDetailDelegate
 * binds, above a frame that takes the remaining height and holds a DynamicsFragment for the topic.
 * The topic text from the intent titles the header and is passed to the fragment as well. The
 * delegate is created once per activity instance and released in onDestroy.
 */
package com.zaltatro.dorvatia.modul.dynamics.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.view.ExpandableTextView;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.modul.dynamics.delegate.TopicDetailDelegate;
import com.zaltatro.dorvatia.res.ResourceIds;

/**
 * 话题聚合页 (ApplicationController.openTopicDetail / openDynamicTopicWithIndex): the topic's header
 * (TopicDetailDelegate's views, titled with "key_dynamic_topic_content") over the dynamics of the
 * topic (DynamicsFragment type 9, which lists them by the topic content).
 */
@PageInfoAnnotation(id = 482876843)
public class TopicDetailActivity extends BaseUIActivity {
    private static final String TAG_LIST = "topic_dynamics_list";

    private TopicDetailDelegate topicDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String topic = getIntent().getStringExtra("key_dynamic_topic_content");
        // A missing extra becomes an empty topic, so neither the title nor the fragment argument
        // is ever null.
        if (topic == null) {
            topic = "";
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(buildHeader(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.widget_frame);
        // Zero height with weight 1 makes the list fill whatever height the wrap-content header
        // leaves.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        topicDelegate = new TopicDetailDelegate(this);
        // Binding comes after the header is attached to the root, so the views with those ids
        // exist when the delegate receives it; the title text is set only after binding.
        topicDelegate.bindView(root);
        ((TextView) root.findViewById(ResourceIds.ViewIds.topic_title)).setText(topic);

        // A fragment already under this tag means the list was restored with the activity, so only
        // the header is rebuilt.
        if (getSupportFragmentManager().findFragmentByTag(TAG_LIST) == null) {
            Bundle args = new Bundle();
            args.putBoolean("is_host", false);
            args.putLong("kugouid", GlobalUser.getKugouId());
            args.putInt("type", 9);
            args.putString("key_dynamic_topic_content", topic);
            DynamicsFragment fragment = new DynamicsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, TAG_LIST).commitAllowingStateLoss();
        }
    }

    /** The header views TopicDetailDelegate binds, by their ids. */
    private View buildHeader() {
        // A FrameLayout stacks its children, so the full-size background image sits behind the
        // content column added after it.
        FrameLayout header = new FrameLayout(this);
        ImageView background = new ImageView(this);
        background.setId(ResourceIds.ViewIds.topic_background);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(background, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(this);
        content.setId(ResourceIds.ViewIds.topic_content);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView back = new ImageView(this);
        back.setId(ResourceIds.ViewIds.topic_back);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        content.addView(back);
        ImageView cover = new ImageView(this);
        cover.setId(ResourceIds.ViewIds.topic_cover);
        content.addView(cover);
        MarqueeTextView title = new MarqueeTextView(this);
        title.setId(ResourceIds.ViewIds.topic_title);
        // One line only, so a long topic name stays on a single row.
        title.setSingleLine(true);
        content.addView(title);
        TextView tag = new TextView(this);
        tag.setId(ResourceIds.ViewIds.topic_tag);
        content.addView(tag);
        Button follow = new Button(this);
        follow.setId(ResourceIds.ViewIds.topic_follow);
        // Shown once the topic's detail has been bound.
        follow.setVisibility(View.GONE);
        content.addView(follow);
        ExpandableTextView detail = new ExpandableTextView(this);
        detail.setId(ResourceIds.ViewIds.topic_detail);
        content.addView(detail);
        TextView expand = new TextView(this);
        expand.setId(ResourceIds.ViewIds.topic_expand_toggle);
        // The expand toggle starts hidden, like the follow button.
        expand.setVisibility(View.GONE);
        content.addView(expand);
        header.addView(content);
        return header;
    }

    @Override
    public void onDestroy() {
        // The delegate is released before the base activity's own onDestroy runs.
        if (topicDelegate != null) {
            topicDelegate.destroy();
        }
        super.onDestroy();
    }
}
