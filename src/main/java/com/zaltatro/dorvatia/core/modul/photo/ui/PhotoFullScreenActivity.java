package com.zaltatro.dorvatia.core.modul.photo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.core.modul.photo.event.PhotoDeleteEvent;
import com.zaltatro.dorvatia.core.modul.photo.event.PhotoDeleteResultEvent;

import java.util.ArrayList;

/**
 * The photos of an album one by one, full screen, opened at the given one. source is the page that
 * opened the gallery: with supportDelete the shown photo can be deleted, which the gallery asks of
 * that page (PhotoDeleteEvent) and shows once it answers (PhotoDeleteResultEvent). shareAnim opens
 * the gallery growing out of the photo's place on the page before (the photo's left, top, width and
 * height); photoDraggable lets a downward swipe close it.
 */
public class PhotoFullScreenActivity extends BaseUIActivity {

    private static final String KEY_PHOTOS = "photo_data";
    private static final String KEY_INDEX = "current_index";
    private static final String KEY_SOURCE = "key_photo_source_id";
    private static final String KEY_DELETE = "is_support_delete";
    private static final String KEY_SHARE_ANIM = "is_support_share_animation";
    private static final String KEY_DRAGGABLE = "is_support_drag";

    private ArrayList<PhotoInfo> photos;
    private int source;
    private ViewPager pager;
    private TextView indexView;
    private PhotoPagerAdapter adapter;
    private PhotoDeleteEvent pendingDelete;
    private GestureDetector dragDetector;

    public static void start(Context context, ArrayList<PhotoInfo> photos, int currentIndex, int source,
                             boolean supportDelete, boolean shareAnim) {
        start(context, photos, currentIndex, source, supportDelete, shareAnim, false);
    }

    public static void start(Context context, ArrayList<PhotoInfo> photos, int currentIndex, int source,
                             boolean supportDelete, boolean shareAnim, boolean photoDraggable) {
        if (context == null || photos == null || photos.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, PhotoFullScreenActivity.class);
        intent.putParcelableArrayListExtra(KEY_PHOTOS, photos);
        intent.putExtra(KEY_INDEX, currentIndex);
        intent.putExtra(KEY_SOURCE, source);
        intent.putExtra(KEY_DELETE, supportDelete);
        intent.putExtra(KEY_SHARE_ANIM, shareAnim);
        intent.putExtra(KEY_DRAGGABLE, photoDraggable);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        photos = intent.getParcelableArrayListExtra(KEY_PHOTOS);
        if (photos == null || photos.isEmpty()) {
            finish();
            return;
        }
        source = intent.getIntExtra(KEY_SOURCE, 0);
        int currentIndex = Math.max(0, Math.min(intent.getIntExtra(KEY_INDEX, 0), photos.size() - 1));
        boolean supportDelete = intent.getBooleanExtra(KEY_DELETE, false);
        boolean shareAnim = intent.getBooleanExtra(KEY_SHARE_ANIM, false);
        boolean photoDraggable = intent.getBooleanExtra(KEY_DRAGGABLE, false);

        setContentView(R.layout.fx_photo_full_screen_activity);
        hideTopBar();
        pager = findViewById(R.id.fx_photo_full_screen_pager);
        indexView = findViewById(R.id.fx_photo_full_screen_index);
        View deleteView = findViewById(R.id.fx_photo_full_screen_delete);

        adapter = new PhotoPagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentIndex, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        updateIndex();

        if (supportDelete) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete();
                }
            });
        }
        if (photoDraggable) {
            dragDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (e1 != null && e2 != null && e2.getY() - e1.getY() > Math.abs(e2.getX() - e1.getX())
                            && velocityY > 0) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        if (shareAnim && savedInstanceState == null) {
            growFrom(photos.get(currentIndex));
        }
        // The base activity registers the page with the event bus (and unregisters it on destroy).
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragDetector != null && dragDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The pager grows from the photo's place on the page before to the full screen. */
    private void growFrom(final PhotoInfo photo) {
        if (photo.width <= 0 || photo.height <= 0) {
            return;
        }
        pager.post(new Runnable() {
            @Override
            public void run() {
                int width = pager.getWidth();
                int height = pager.getHeight();
                if (width <= 0 || height <= 0) {
                    return;
                }
                pager.setPivotX(0);
                pager.setPivotY(0);
                pager.setScaleX((float) photo.width / width);
                pager.setScaleY((float) photo.height / height);
                pager.setTranslationX(photo.left);
                pager.setTranslationY(photo.top);
                pager.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(250).start();
            }
        });
    }

    private void updateIndex() {
        indexView.setText((pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    private void confirmDelete() {
        if (pendingDelete != null) {
            return;
        }
        final PhotoInfo photo = photos.get(pager.getCurrentItem());
        DialogUtils.showDialog(this, null, "确定删除这张照片？", "删除", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                pendingDelete = new PhotoDeleteEvent(source, photo);
                EventBus2.getDefault().post(pendingDelete);
            }
        });
    }

    /** The opening page answered the delete asked for: the photo leaves the gallery, or the reason shows. */
    public void onEventMainThread(PhotoDeleteResultEvent event) {
        if (event == null || event.request == null || event.request != pendingDelete) {
            return;
        }
        pendingDelete = null;
        if (!event.success) {
            if (event.message != null && !event.message.isEmpty()) {
                FxToast.show(this, event.message);
            }
            return;
        }
        photos.remove(event.request.photo);
        if (photos.isEmpty()) {
            finish();
            return;
        }
        adapter.notifyDataSetChanged();
        updateIndex();
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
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
            ImageLoader.with(container.getContext()).load(photos.get(position).url).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /** After a delete every page is built again, so no page shows the removed photo. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
