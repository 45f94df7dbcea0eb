/*
 * Clickable span with an abstract onLinkClicked, which SpanMovementMethod calls with a null view.
 */
package com.zaltatro.android.kuqun.widget;

import android.text.style.ClickableSpan;
import android.view.View;

/** 自定义的Link Span，按住超过500ms时会回调onLinkClicked
 *
 */
public abstract class LinkSpan extends ClickableSpan {

	public abstract void onLinkClicked(View view);

}
