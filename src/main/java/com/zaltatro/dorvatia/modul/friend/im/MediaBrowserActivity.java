/*
 * Opens a full-screen pager of pictures on black. start() packs a copy of the list and the tapped
 * index into the intent, and onCreate() rebuilds mediaList from that extra, keeping only
 * MediaEntity items. The adapter builds one fitted ImageView per page, loads the entry's url into
 * it through ImageLoader, and finishes the activity on a tap.
 */
package com.zaltatro.dorvatia.modul.friend.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.sdk.main.album.entity.MediaEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the pictures of a chat (MainSdkImpl.startImMediaBrowseActivity), starting at the
 * one the user tapped; a tap on a picture closes the browser.
 */
public class MediaBrowserActivity extends BaseActivity {
    private static final String KEY_MEDIA_LIST = "key_media_list";
    private static final String KEY_SELECT_POSITION = "key_select_position";

    private final List<MediaEntity> mediaList = new ArrayList<>();

    public static void start(Context context, List<MediaEntity> list, int selectPosition) {
        // With nothing to show, no activity is started at all.
        if (context == null || list == null || list.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, MediaBrowserActivity.class);
        // The copied ArrayList goes in as a Serializable extra, detached from the caller's list.
        intent.putExtra(KEY_MEDIA_LIST, new ArrayList<>(list));
        intent.putExtra(KEY_SELECT_POSITION, selectPosition);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra(KEY_MEDIA_LIST);
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (item instanceof MediaEntity) {
                    mediaList.add((MediaEntity) item);
                }
            }
        }
        // A missing or foreign extra leaves the list empty, and the page closes instead of showing
        // an empty pager.
        if (mediaList.isEmpty()) {
            finish();
            return;
        }
        ViewPager viewPager = new ViewPager(this);
        // A view without an id keeps no saved state, so the pager needs one to keep its page
        // across recreation.
        viewPager.setId(View.generateViewId());
        viewPager.setBackgroundColor(0xFF000000);
        setContentView(viewPager);
        viewPager.setAdapter(new MediaPagerAdapter());
        int position = getIntent().getIntExtra(KEY_SELECT_POSITION, 0);
        // An out-of-range index, e.g. 5 for a 3-item list, falls back to the first page; false
        // skips the scroll animation.
        if (position < 0 || position >= mediaList.size()) {
            position = 0;
        }
        viewPager.setCurrentItem(position, false);
    }

    private class MediaPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returned for it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.with(MediaBrowserActivity.this).load(mediaList.get(position).url).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager drops are removed and built again if visited later.
            container.removeView((View) object);
        }
    }
}
