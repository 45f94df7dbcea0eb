/*
 * Runs a topic detail screen: bindView finds the header, follow button, expandable description and
 * toggle views and wires their clicks; loadTopic then fetches the topic, and bindTopic fills those
 * views. The bound entity is kept in topic, which followTopic and unfollowTopic read for its id
 * and content. The follow button's tag holds the current followed state: bindTopic and successful
 * follow or unfollow replies write it, and the click handler reads it to pick the request.
 * bindView has to run before loadTopic, or the safe calls skip every view update. An optional
 * listener hears true once a topic is bound and false when loading fails.
 */
package com.zaltatro.dorvatia.modul.dynamics.delegate

import android.app.Activity
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zaltatro.allinone.watch.dynamic.entity.TopicDetailEntity
import com.zaltatro.allinone.watch.dynamic.entity.TopicFocusOnEntity
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.view.ExpandableTextView
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.dynamics.protocol.FollowTopicProtocol
import com.zaltatro.dorvatia.modul.dynamics.utils.TopicStats

class TopicDetailDelegate(activity: Activity) : Delegate(activity) {

    /**
     * View references stay null until bindViews finds them, so most uses go through safe calls.
     */
    private var backgroundView: ImageView? = null
    private var coverView: ImageView? = null
    private var titleView: MarqueeTextView? = null
    private var tagView: TextView? = null
    private var followButton: Button? = null
    private var detailView: ExpandableTextView? = null
    private var expandToggle: TextView? = null
    private var scrollView: ScrollView? = null
    private var contentView: View? = null

    /**
     * Set only by bindTopic; follow and unfollow do nothing until a topic has been bound.
     */
    private var topic: TopicDetailEntity? = null
    private var visibilityListener: ((Boolean) -> Unit)? = null

    // Set from the loaded topic's unsupportTypes.
    private var topicId: String? = null

    /**
     * Null until a fetch succeeds while the activity is still available; it is not the id passed
     * to loadTopic.
     */
    fun getTopicId(): String? = topicId

    override fun needsEventBus(): Boolean = false

    /**
     * Base binding runs first, then this screen's views are looked up.
     */
    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        bindViews(rootView)
    }

    private fun bindViews(rootView: View?) {
        // A null root leaves every view reference null.
        rootView ?: return

        backgroundView = rootView.findViewById(ResourceIds.ViewIds.topic_background)
        coverView = rootView.findViewById(ResourceIds.ViewIds.topic_cover)
        titleView = rootView.findViewById<MarqueeTextView>(ResourceIds.ViewIds.topic_title)?.apply {
            setMarqueeEnabled(true)
        }
        tagView = rootView.findViewById(ResourceIds.ViewIds.topic_tag)
        followButton = rootView.findViewById(ResourceIds.ViewIds.topic_follow)
        detailView = rootView.findViewById(ResourceIds.ViewIds.topic_detail)
        expandToggle = rootView.findViewById(ResourceIds.ViewIds.topic_expand_toggle)
        scrollView = rootView.findViewById(ResourceIds.ViewIds.topic_scroll)
        contentView = rootView.findViewById(ResourceIds.ViewIds.topic_content)

        // Unlike the other lookups this result is used without a null check, so the layout must
        // contain the back view.
        rootView.findViewById<ImageView>(ResourceIds.ViewIds.topic_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A tap counts only when the throttle grants it, and the activity is finished only
                // if still attached.
                if (!ClickThrottle.tryAcquire300ms()) return
                val host = activity ?: return
                host.finish()
            }
        })

        followButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ClickThrottle.tryAcquire1000ms()) return
                // Logged-out users go to login and no request is sent.
                if (!SessionState.isLoggedIn()) {
                    DorvatiaRouter.startLogin(context)
                    return
                }
                // With no title view this yields the string "null", which is what gets reported.
                val topicName = titleView?.text.toString()
                // A missing or non-Boolean tag counts as not followed; before bindTopic that leads
                // to followTopic, which returns at once because topic is null.
                val isFollowed = view.tag as? Boolean ?: false
                if (isFollowed) {
                    // Reports false for an unfollow and true for a follow, together with the title
                    // text.
                    TopicStats.report(false, topicName)
                    unfollowTopic()
                } else {
                    TopicStats.report(true, topicName)
                    followTopic()
                }
            }
        })

        // The toggle reads "收起" (collapse) while expanded and "展开" (expand) while collapsed, and
        // shows only while the text can expand.
        detailView?.setOnExpandStateChangeListener(object : ExpandableTextView.OnExpandStateChangeListener {
            override fun onExpand(view: ExpandableTextView) {
                expandToggle?.text = "收起"
            }

            override fun onCollapse(view: ExpandableTextView) {
                expandToggle?.text = "展开"
            }

            override fun onExpandableChanged(expandable: Boolean) {
                expandToggle?.visibility = if (expandable) View.VISIBLE else View.GONE
            }
        })

        expandToggle?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ClickThrottle.tryAcquire500ms()) return
                detailView?.toggle()
            }
        })
    }

    /**
     * Needs a bound topic with a non-empty id and sends its id and content; a null reply is
     * ignored, and a reply whose isResult is false falls back to onFail, so the user sees the same
     * failure toast.
     */
    private fun followTopic() {
        val t = topic ?: return
        val topicId = t.id ?: return
        if (topicId.isEmpty()) return

        FollowTopicProtocol(context).follow(t.id, t.content, object : NetworkCallbacks.ObjectCallback<TopicFocusOnEntity>() {
            override fun onSuccess(result: TopicFocusOnEntity?) {
                handleFollowResult(result)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                // UI work is skipped once the activity is no longer available.
                if (isActivityUnavailable) return
                showToast("关注失败")
            }

            override fun onNetworkError() {
                if (isActivityUnavailable) return
                showToast("网络似乎不太好哦", Toast.LENGTH_SHORT)
            }

            private fun handleFollowResult(result: TopicFocusOnEntity?) {
                if (isActivityUnavailable) return
                result ?: return
                if (result.isResult) {
                    followButton?.text = "已关注"
                    // The tag is updated so the next tap sends an unfollow.
                    followButton?.tag = true
                    showToast("关注成功")
                } else {
                    onFail(-2, "")
                }
            }
        })
    }

    /**
     * Mirrors followTopic: same guards, and on success the button returns to the unfollowed text
     * and a false tag.
     */
    private fun unfollowTopic() {
        val t = topic ?: return
        val topicId = t.id ?: return
        if (topicId.isEmpty()) return

        FollowTopicProtocol(context).unfollow(t.id, t.content, object : NetworkCallbacks.ObjectCallback<TopicFocusOnEntity>() {
            override fun onSuccess(result: TopicFocusOnEntity?) {
                handleUnfollowResult(result)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityUnavailable) return
                showToast("取消关注失败")
            }

            override fun onNetworkError() {
                if (isActivityUnavailable) return
                showToast("网络似乎不太好哦", Toast.LENGTH_SHORT)
            }

            private fun handleUnfollowResult(result: TopicFocusOnEntity?) {
                if (isActivityUnavailable) return
                result ?: return
                if (result.isResult) {
                    followButton?.text = "关注话题"
                    followButton?.tag = false
                    showToast("已取消关注")
                } else {
                    onFail(-2, "")
                }
            }
        })
    }

    /**
     * Passes Toast.LENGTH_SHORT as the third argument and the caller's duration, LENGTH_LONG
     * unless given, as the fourth.
     */
    private fun showToast(text: String, duration: Int = Toast.LENGTH_LONG) {
        FxToast.show(context, text, Toast.LENGTH_SHORT, duration)
    }

    /**
     * A null or empty id does nothing, and the visibility listener is not told.
     */
    fun loadTopic(topicId: String?) {
        topicId ?: return
        if (topicId.isEmpty()) return

        FollowTopicProtocol(context).fetchTopic(topicId, object : NetworkCallbacks.ObjectCallback<TopicDetailEntity>() {
            override fun onSuccess(result: TopicDetailEntity?) {
                handleTopicDetail(result)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityUnavailable) return
                // Any server failure is shown as the topic being offline.
                showError("该话题已下线")
            }

            override fun onNetworkError() {
                // An empty message resets the background and tells the listener false without
                // showing a toast.
                showError("")
            }

            private fun handleTopicDetail(result: TopicDetailEntity?) {
                if (isActivityUnavailable) return
                bindTopic(result)
                // Assigned after binding; a null result sets it to null.
                this@TopicDetailDelegate.topicId = result?.unsupportTypes
            }
        })
    }

    private fun showError(message: String) {
        backgroundView?.setBackgroundColor(ContextCompat.getColor(context!!, ResourceIds.ResourceConfig.topic_background_default))
        visibilityListener?.invoke(false)
        // Only non-empty messages produce a toast.
        if (message.length > 0) {
            FxToast.show(context, message, Toast.LENGTH_LONG, Toast.LENGTH_LONG)
        }
    }

    /**
     * A null entity is ignored, leaving the views and the listener untouched.
     */
    private fun bindTopic(entity: TopicDetailEntity?) {
        entity ?: return
        this.topic = entity

        titleView?.text = entity.content
        tagView?.text = entity.tag

        // The tag mirrors isFollowTopic so the follow button's first tap sends the right request.
        if (entity.isFollowTopic) {
            followButton?.text = "已关注"
            followButton?.tag = true
        } else {
            followButton?.text = "关注话题"
            followButton?.tag = false
        }
        followButton?.visibility = View.VISIBLE

        ImageLoader.with2(context!!)
            .placeholder(ResourceIds.TabIconRes.topic_cover_placeholder)
            .load(entity.img)
            .into(coverView)

        // Posting defers the blur until the view has been laid out; the non-null assertion is
        // reached only when the safe call found the view.
        backgroundView?.post(BlurCoverTask(backgroundView!!, this, entity))

        val detailText = buildDetailText(entity.detail, entity.url, entity.urlTitle)
        // Empty only when both the link title and the detail are empty.
        if (detailText.isEmpty()) {
            detailView?.visibility = View.GONE
        } else {
            detailView?.visibility = View.VISIBLE
            detailView?.text = detailText
            // ClickableSpan receives taps only with a link movement method.
            detailView?.movementMethod = LinkMovementMethod.getInstance()
        }

        visibilityListener?.invoke(true)
    }

    /**
     * The link title comes first, then the detail: urlTitle "Guide" and detail "Hello" give
     * "GuideHello" with the first five characters colored and clickable.
     */
    private fun buildDetailText(detail: String?, url: String?, urlTitle: String?): SpannableStringBuilder {
        val sb = SpannableStringBuilder()

        if (!urlTitle.isNullOrEmpty()) {
            val linkColor = ContextCompat.getColor(context!!, ResourceIds.ResourceConfig.topic_link)
            val linkSpan = SpannableString(urlTitle)
            linkSpan.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Without a url the link is colored but a tap does nothing.
                    if (!url.isNullOrEmpty() && ClickThrottle.tryAcquire800ms()) {
                        DorvatiaRouter.showBrowserPage(context, url)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Removes the underline; the color comes from the ForegroundColorSpan added
                    // next.
                    ds.isUnderlineText = false
                }
            }, 0, urlTitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            linkSpan.setSpan(ForegroundColorSpan(linkColor), 0, urlTitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            sb.append(linkSpan)
        }

        if (!detail.isNullOrEmpty()) {
            sb.append(detail)
        }

        return sb
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    fun setVisibilityListener(listener: ((Boolean) -> Unit)?) {
        this.visibilityListener = listener
    }
}
