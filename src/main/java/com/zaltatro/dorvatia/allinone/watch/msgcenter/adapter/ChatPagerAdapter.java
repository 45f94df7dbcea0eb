/*
 * Supplies a ViewPager with one fragment per ChatItem. Each fragment is created by class name and
 * receives the item's type, a flag hiding its title, and any extra arguments from the item. Pages
 * other than the first are handled by FragmentPagerAdapter's default destroy, while page 0 is
 * removed from the FragmentManager, so it is rebuilt through getItem when shown again.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatTabFragment;

public class ChatPagerAdapter extends FragmentPagerAdapter {
    private final ChatTabFragment.ChatItem[] items;
    private FragmentManager fragmentManager;
    private Context context;

    public ChatPagerAdapter(Context context, FragmentManager fm, ChatTabFragment.ChatItem[] items) {
        super(fm);
        fragmentManager = fm;
        this.items = items;
        this.context = context;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    protected Fragment createFragment(ChatTabFragment.ChatItem item) {
        // Fragment.instantiate builds the fragment reflectively from the class name through its
        // no-argument constructor.
        Fragment fragment = Fragment.instantiate(context, item.fragmentClsName);
        Bundle bundle = new Bundle();
        if (fragment != null) {
            bundle.putInt("key_im_index", item.mType);
            bundle.putBoolean("need_show_title", false);
            if (item.bundle != null) {
                // putAll runs after the adapter's own keys, so an item bundle that contains
                // key_im_index or need_show_title overrides those values.
                bundle.putAll(item.bundle);
            }
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        if (items == null) {
            // getCount reports 0 when items is null, so the pager normally never asks for a page
            // in that state.
            return new Fragment();
        } else {
            return createFragment(items[position]);
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Page 0 is removed rather than detached. executePendingTransactions applies the removal
        // synchronously, so the fragment is gone before the pager continues, and
        // commitAllowingStateLoss lets this run even after state has been saved.
        if (position == 0) { // 第一页直接移除 fragment
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove((Fragment) object);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } else {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes items directly; the pager asks only for positions below getCount.
        return items[position].mTitle;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

}
