package com.zaltatro.android.kuqun.kuqunchat.inform;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.widget.BaseListAdapter;

public class CategoryAdapter extends BaseListAdapter<CategoryItem> {

	private LayoutInflater inflater;
	public CategoryAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
	}

	public class ViewHolder {
	    public TextView label;
	    public ImageView checkIcon;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup group) {
		CategoryAdapter.ViewHolder vh;
		View view = null;
		if (convertView == null) {
		    vh = new ViewHolder();
			view = inflater.inflate(KuqunResources.LayoutRes.item_inform_category, null);
			vh.label = (TextView) view.findViewById(KuqunResources.IdRes.category_name);
			vh.checkIcon = (ImageView) view.findViewById(KuqunResources.IdRes.check_icon);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (CategoryAdapter.ViewHolder) view.getTag();
		}
		CategoryItem item = getItem(i);
		if(null != item){
			if(!TextUtils.isEmpty(item.name))
				vh.label.setText(item.name);
			if (item.selected) {
				vh.checkIcon.setVisibility(View.VISIBLE);
				vh.label.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
			} else {
				vh.checkIcon.setVisibility(View.GONE);
				vh.label.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
			}
		}
		return view;
	}
}
