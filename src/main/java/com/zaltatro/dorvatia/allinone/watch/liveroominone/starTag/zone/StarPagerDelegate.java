package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.zone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyFragmentPagerAdapters;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui.StarTagFragment;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui.StarTagListFragment;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui.StarTagRoomFragment;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarTagEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarPagerDelegate extends Delegate {

    private LazyLoadViewPager viewPager;//标签ViewPager
    private List<StarTagEntity> tagEntities;
    private FragmentManager fragmentManager;
    private ArrayList<String> tagList = new ArrayList();//Fragment唯一标识
    private HashMap<Long, String> tagMap;//tagId-fragmentTag
    private HashMap<Long, Fragment> fragmentMap;//保存FragmentList，(tabId-fragment)
    private ArrayList<Fragment> fragments = new ArrayList();//保存当前FragmentList，供初始化
    private StarTagPagerAdapter pagerAdapter;
    private StarTagCallback callback;

    public StarPagerDelegate(Activity activity) {
        super(activity);
    }

    public void loadTags(boolean isFirstLoad, int defaultIndex, List<StarTagEntity> list, FragmentManager fm, StarTagCallback callback) {
        if (viewPager == null || list == null || isActivityUnavailable() || !(getActivity() instanceof FragmentActivity) || fm == null) {
            return;
        }
        this.fragmentManager = fm;
        this.callback = callback;
        buildPages(isFirstLoad, list);
        pagerAdapter = new StarTagPagerAdapter(getActivity(), this.fragmentManager);
        pagerAdapter.setUsePlaceholders(FAConstant.isHomeVpLazyLoadEnabled());
        pagerAdapter.setItems(fragments, tagList, defaultIndex);
        viewPager.setAdapter(pagerAdapter);
    }

    private void buildPages(boolean isFirstLoad, List<StarTagEntity> list) {
        tagEntities = list;
        if (tagMap == null) {
            tagMap = new HashMap<>();
        }
        tagMap.clear();
        if (fragmentMap == null) {
            fragmentMap = new HashMap<>();
        }
        HashMap<Long, Fragment> tempMap = new HashMap<>();
        tagList.clear();
        fragments.clear();


        for (int i = 0; i < list.size(); i++) {
            StarTagEntity tagEntity = list.get(i);
            if (tagEntity == null) {
                continue;
            }
            String tag = createTag(i, tagEntity);
            tagMap.put(tagEntity.getTagId(), tag);
            tagList.add(tag);//存储tag
            try {
                // 依次复用：FragmentManager 中已有的、上次创建的，否则新建
                Fragment fragment = null;
                if (isFirstLoad) {
                    fragment =
                            fragmentManager.findFragmentByTag(tag);
                }
                if (fragment == null) {
                    fragment = fragmentMap.get(tagEntity.getTagId());
                }
                if (fragment == null) {
                    fragment = createFragment(i, tagEntity);
                }
                tempMap.put(tagEntity.getTagId(), fragment);
                fragments.add(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewPager.setOffscreenPageLimit(list.size(), true);
        fragmentMap = tempMap;
    }

    public String makeFragmentTag(int viewId, long position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    private String createTag(int position, StarTagEntity starTagEntity) {
        if (viewPager == null) {
            return null;
        }
        String tag;
        if (starTagEntity == null) {
            AppLog.debug("StarLivePagerDelegate", "error onCreateTag: " + position + " tab should not be null!");
            tag = makeFragmentTag(viewPager.getId(), position);
        } else {
            tag = makeFragmentTag(viewPager.getId(), starTagEntity.getTagId());
        }
        return tag;
    }

    private Fragment createFragment(int pos, StarTagEntity starTagEntity) {
        if (starTagEntity == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("STAR_TAG", starTagEntity);
        Fragment fragment;
        long tagId = starTagEntity.getTagId();
        if (31047L == tagId) {
            fragment = Fragment.instantiate(getActivity(), StarTagListFragment.class.getName(), bundle);
        } else if (starTagEntity.getSubType() == 3) {
            fragment = Fragment.instantiate(getActivity(), StarTagFragment.class.getName(), bundle);
        } else {
            fragment = Fragment.instantiate(getActivity(), StarTagRoomFragment.class.getName(), bundle);
        }
        return fragment;
    }

    public void selectPage(int selectedPage, boolean switchAnim) {
        if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.setCurrentPosition(selectedPage);
            viewPager.setCurrentItem(selectedPage, switchAnim);
        }
    }

    public void selectPage(int selectedPage) {
        if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.setCurrentPosition(selectedPage);
            viewPager.setCurrentItem(selectedPage);
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (!(view instanceof LazyLoadViewPager)) {
            return;
        }
        viewPager = (LazyLoadViewPager) view;
        viewPager.setOffscreenPageLimit(1, true);
        viewPager.setLazyLoad(true);
        viewPager.addOnPageChangeListener(new LazyLoadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0, boolean fromUser) {
                AppLog.debug("StarLivePagerDelegate", "onPageSelected : " + arg0);
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }


    public interface StarTagCallback {

    }

    public class StarTagPagerAdapter extends LazyFragmentPagerAdapters.ListFragmentPagerAdapter {
        private boolean initialized = true;

        public StarTagPagerAdapter(Context ctx, FragmentManager fm) {
            super(ctx, fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            StarTagEntity tagEntity = tagEntities.get(position);
            if (tagEntity != null) {
                return tagEntity.getTagName();
            }
            return "";
        }
    }
}
