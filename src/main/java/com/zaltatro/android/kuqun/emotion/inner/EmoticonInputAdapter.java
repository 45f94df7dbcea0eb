/*
 * Pages the built-in emoticon resources into grids of 27 icons plus a trailing delete key, and
 * edits a bound EditText when a cell is tapped. Each grid's EmotionGridAdapter reports clicks back
 * to this object, which either deletes text before the cursor or inserts a bracketed name carrying
 * an image span. bindEditText must be called before any click, and the insert path casts the field
 * to EmoticonsEditText.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zaltatro.android.app.msgchat.adapter.EmoticonAdapter;
import com.zaltatro.android.app.msgchat.entity.EmoticonItem;
import com.zaltatro.android.app.msgchat.widget.EmoticonSpan;
import com.zaltatro.android.app.msgchat.widget.EmoticonsEditText;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.msgcenter.emoticon.EmoticonRes;
import com.zaltatro.common.utils.SystemUtils;

import java.util.ArrayList;

public class EmoticonInputAdapter extends BaseEmotionPagerAdapter implements EmoticonAdapter.OnEmoticonClickListener {
	private EditText editText;
	private final int pageSize = 27;

	/**
	 * Each page, including a last partial one, gets the delete item appended after its emoticons,
	 * so a full page holds 28 cells.
	 */
	public EmoticonInputAdapter(Context context) {
		super(context);
		for (int i = 0; i < getCount(); i++) {
			View gridView = LayoutInflater.from(this.context).inflate(R.layout.ltf_kuqun_emoticon_page, null);
			GridView view = (GridView) gridView.findViewById(R.id.ltf_kuqun_emoticon_grid);
			((LinearLayout.LayoutParams)view.getLayoutParams()).topMargin = SystemUtils.dpToPx(context, 8.0F);
			ArrayList<EmoticonItem> array = new ArrayList<EmoticonItem>();
			for (int j=0 ;j<pageSize;j++) {
				int index = i * pageSize + j;
				if (index >= 0 && index < EmoticonRes.resIds.length) {
					array.add(new EmoticonItem(EmoticonRes.resIds[index], EmoticonRes.names[index]));
				} else {
					break;
				}
			}
			array.add(new EmoticonItem(R.drawable.ltf_kuqun_emoticon_delete, "删除"));
			EmotionGridAdapter adapter = new EmotionGridAdapter(context, array, this);
			view.setAdapter(adapter);
			views.add(gridView);
			adapters.add(adapter);
		}
	}


	@Override
    public void bindEditText(EditText editText) {
		this.editText = editText;		
	}

	/**
	 * Same round-up as the custom pager. For example, 60 resources give 60/27 = 2 plus one for the
	 * remainder of 6, so 3 pages.
	 */
	@Override
	public int getCount() {
		int count = EmoticonRes.resIds.length / pageSize;
	    return EmoticonRes.resIds.length % pageSize == 0 ? count : count + 1;
	}

	@Override
	public void onEmoticonClick(EmoticonItem data) {
		int resId = data.resId;
		int position = editText.getSelectionStart();
		// Delete removes a whole bracketed token when the character just before the cursor is ']'
		// and a '[' occurs earlier; otherwise it removes one character. With text "ab[/smile]" and
		// the cursor at 10, index1 is 2 and index2 is 9, so characters 2 through 9 go and the
		// cursor lands on 2.
		if (resId == R.drawable.ltf_kuqun_emoticon_delete) {
			if (position == 0) {
				return;
			}
			String text = editText.getEditableText().toString().substring(0, position);
			int index1 = text.lastIndexOf("[");
			int index2 = text.lastIndexOf("]");
			boolean isEmotionText = index1 > -1 && index2 > -1 && index2 == position -1;
			if(isEmotionText) {
				if(index1 != index2){
					editText.getEditableText().delete(index1, index2 + 1);
					int length = editText.length();
					int selection = index1 > length ? length: index1;
					editText.setSelection(selection);
				}
			} else {
				editText.getEditableText().delete(position-1, position);
				int length = editText.length();
				int selection = position-1 > length ? length: position-1;
				editText.setSelection(selection);
			}

		} else {
			// The "[/name]" text is wrapped in an EmoticonSpan sized from the field's font
			// metrics, so it displays as an image but stays bracketed text that the delete branch
			// removes as one unit. Afterwards the cursor goes to the end of the whole text.
			Paint.FontMetricsInt fmi = ((EmoticonsEditText) editText).getEmoticonFontMetrics();
			EmoticonSpan span = EmoticonSpan.create(context, resId, fmi);
			String text = "[/" + data.name + "]";
			SpannableString spannableString = new SpannableString(text);
			spannableString.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.getEditableText().insert(position, spannableString);
			editText.setSelection(editText.getText().length());
		}	
	}
}
