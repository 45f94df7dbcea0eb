package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;

/**
 * A clickable user name in a chat row. It keeps the user's id and nick name, draws the name in its
 * colour (with the chat shade while selected, that is over the dark theme) and hands a click to
 * its listener.
 */
public class ViewerHelper extends ClickableSpan {

    public interface ChatActionListener {
        void onViewerAction(ViewerHelper helper);
    }

    private long userId;
    private String nickName;
    private final ChatActionListener listener;
    private int nameColor;
    private boolean hasNameColor;
    private boolean selected;
    private boolean adminVisible;
    private boolean recycled;
    private boolean bold;
    private int shadeColor = TextStyleHelper.SHADE_COLOR;
    /** The user's guard level; 0 or less when the user is no guard. */
    public int guardLevel;

    public ViewerHelper(long userId, String nickName, ChatActionListener listener) {
        this.userId = userId;
        this.nickName = nickName;
        this.listener = listener;
    }

    public void setUser(long userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    /**
     * Sets the user by an id given as text; an id that is not a number leaves the id unchanged.
     */
    public void setUserInfo(String userId, String nickName) {
        if (!TextUtils.isEmpty(userId)) {
            try {
                this.userId = Long.parseLong(userId.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        this.nickName = nickName;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setColor(int color) {
        this.nameColor = color;
        this.hasNameColor = true;
    }

    public void setNameColor(int color) {
        setColor(color);
    }

    /**
     * Draws the name in bold.
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * The colour of the shade drawn under the name while selected.
     */
    public void setShadeColor(int shadeColor) {
        this.shadeColor = shadeColor;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAdminVisible(boolean adminVisible) {
        this.adminVisible = adminVisible;
    }

    public boolean isAdminVisible() {
        return adminVisible;
    }

    /**
     * A recycled helper belongs to a row that shows another message now, so it ignores clicks.
     */
    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    public boolean isGuardLevel() {
        return guardLevel > 0;
    }

    /**
     * The nick name carrying this span, ready to append to a row's text.
     */
    public SpannableString getNameText() {
        String name = nickName == null ? "" : nickName;
        SpannableString text = new SpannableString(name);
        if (name.length() > 0) {
            text.setSpan(this, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public SpannableString getSpannable() {
        return getNameText();
    }

    public SpannableString build() {
        return getNameText();
    }

    @Override
    public void onClick(View widget) {
        if (recycled || listener == null) {
            return;
        }
        listener.onViewerAction(this);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (hasNameColor) {
            ds.setColor(nameColor);
        }
        ds.setUnderlineText(false);
        ds.setFakeBoldText(bold);
        TextStyleHelper.applyPaintShade(selected, ds, shadeColor);
    }
}
