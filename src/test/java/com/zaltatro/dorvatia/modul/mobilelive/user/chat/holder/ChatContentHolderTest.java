/*
 * Builds a bare row holding one TextView with the chat content id and binds it through
 * ChatContentHolder with and without the forced flag. It then checks the text, size, colour and
 * the row's top margin. Sizes are compared in pixels as the sp value times density, which holds
 * while the font scale is 1.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatContentHolderTest {

    @Test
    public void aChatLineShowsItsTextLouderWhenForcedWithTheAdaptersColourAndATopGap() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout row = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setId(R.id.fa_id_mobile_live_chat_item_content);
        row.addView(text);
        // RecyclerView.LayoutParams extend MarginLayoutParams, so the top margin the holder sets
        // can be read back through the cast below.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MobileChatAdapter adapter = new MobileChatAdapter(context, new ArrayList<>());
        ChatContentHolder holder = new ChatContentHolder(row);
        float density = context.getResources().getDisplayMetrics().density;

        holder.bindContent(adapter, "hello", true);
        assertEquals("hello", text.getText().toString());
        assertEquals(18 * density, text.getTextSize(), 0.01f);
        // The expected colour is whatever adapter.getFontSizeLarge() returns, compared with the
        // text's current colour.
        assertEquals(adapter.getFontSizeLarge(), text.getCurrentTextColor());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) row.getLayoutParams();
        assertEquals(DisplayUtils.dpToPx(context, 4.0F), params.topMargin);

        holder.bindContent(adapter, "quiet", false);
        assertEquals(14 * density, text.getTextSize(), 0.01f);
    }
}
