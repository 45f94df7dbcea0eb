/*
 * Shows each String item as a one-line row, reusing a row only when its tag is a
 * SearchRecViewHolder. A null item is logged when debug logging is on and shown as an empty
 * string, so a recycled row never keeps the previous text.
 */
package com.zaltatro.android.kuqun.create.a;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.BaseItemAdapter;

/**
 * search rec item adapter
 *
 */
public class SearchRecAdapter extends BaseItemAdapter<String> {

	private Context context;
	private LayoutInflater inflater;
	
	public SearchRecAdapter(Context context) {
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		SearchRecViewHolder viewHolder = null;

		// Any other tag means the view came from a different layout, so a new row is inflated
		// instead.
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag instanceof SearchRecViewHolder) {
				viewHolder = (SearchRecViewHolder)tag;
			}
		} 
		
		if (viewHolder == null) {
			convertView = inflater.inflate(KuqunResources.LayoutRes.search_rec_item, null);
			viewHolder = new SearchRecViewHolder(convertView);
		}
		
		String rec = getItem(position);
		if (rec == null) {
			if (LogUtil.isDebug) {
				LogUtil.debug("BLUE", "SearchRecAdapter got null rec title");
			}
			
			rec = "";
		}
		
		viewHolder.titleView.setText(rec);
		
		return convertView;
	}
	
	/**
	 * Finds the title view once and sets itself as the row's tag for the reuse check in getView.
	 */
	private class SearchRecViewHolder {
		public TextView titleView;
		
		public SearchRecViewHolder(View entryView) {

			titleView = (TextView) entryView
					.findViewById(KuqunResources.IdRes.search_rec_title);

			entryView.setTag(this);
		}
	}
}
