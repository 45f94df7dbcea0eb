/*
 * Shows a singer profile read from the intent: name, fan count, verification text and intro over a
 * one-screen avatar background. The avatar is fetched on a pool thread, which posts to a
 * main-looper handler to show the avatar, or a default placeholder when loading fails. The thread
 * then cuts a strip from the avatar's bottom for the header image. A scroll listener shows the
 * header image and mask once the scroll offset passes a switch point, and hides them below it. The
 * worker and the UI share avatarBitmap, blurBitmap, headerHeight and containerHeight.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.singer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.singer.widget.SingerScrollView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Desc 功能：主播信息
 */
@PageInfoAnnotation(id = 591286287)
public class SingerInfoActivity extends BaseUIActivity{

    /**主播信息**/
    public static String INFO_EXTRA_KEY = "INFO";
    private ImageView headerImage;
    private View bgMask;
    private int headerHeight;
    private ImageView bgImage;
    private View placeholderView;
    private View contentView;
    private TextView nameView;
    private TextView fansView;
    private TextView verifyView;
    private TextView introView;
    private int screenHeight;
    private SingerScrollView scrollView;
    private int containerHeight;
    private SingerInfoEntity singerInfo;

    private Bitmap avatarBitmap, blurBitmap;

    /**
     * Messages arrive from the pool thread. For one load, 3 is sent before 1, so the background
     * appears before the header strip is ready.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                showBlurAvatar();
            }else if (msg.what == 2){
                showPlaceholder();
            }else if (msg.what == 3){
                showAvatar();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintEnabled(false);
        super.onCreate(savedInstanceState);
        ContainerLayout container = new ContainerLayout(this);
        container.attachActivity(this);
        container.setFitsSystemWindows(true);
        // initViews must run before loadSingerInfo, which writes into the text views and starts
        // the crop. The crop reads headerHeight and containerHeight set by initViews; with
        // containerHeight still 0, the division would throw and only be logged.
        setContentView(R.layout.fa_activity_singer_info);
        //初始化相关view
        initViews();
        //加载数据
        loadSingerInfo();
    }

    @Override
    public void onDestroy() {
        // Dropping all pending messages keeps the show methods from touching views after destroy.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        // blurBitmap was decoded by this screen, so it is recycled here; the show methods check
        // isRecycled before using it.
        if (blurBitmap != null&&!blurBitmap.isRecycled()){
            blurBitmap.recycle();
            blurBitmap = null;
        }
        super.onDestroy();
    }

    private void loadSingerInfo() {
        singerInfo = (SingerInfoEntity) getIntent().getSerializableExtra(INFO_EXTRA_KEY);
        // Nothing is loaded when the entity is missing or its intro is empty; the screen then
        // keeps its layout defaults and no avatar request starts.
        if (singerInfo != null && !TextUtils.isEmpty(singerInfo.intro)) {
            String url = singerInfo.avatar;
            if (!TextUtils.isEmpty(url)) {
                // The avatar url carries a {size} placeholder, so avatar_{size}.jpg becomes
                // avatar_480.jpg. An empty url is passed on unchanged.
                url = url.replace("{size}", "480");
            }
            loadAvatarBitmap(url);
            introView.setText(singerInfo.intro);
            setTitle(singerInfo.singerName);
            nameView.setText(singerInfo.singerName);
            fansView.setText(asBaseActivity().getString(R.string.fa_singer_info_fans_count, NumberFormatUtils.formatCount(singerInfo.fansCount)));
            verifyView.setText(singerInfo.getVerifyMsg());
        }
    }

    private void initViews() {
        setTopBarVisible(true);

        RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) getTopBarLayout().getLayoutParams();
        // From Lollipop on, the top bar gets its own background colour and moves below the status
        // bar, because the status bar height is added to its top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            getTopBarLayout().setBackgroundColor(getResources().getColor(R.color.fa_singer_info_top_bar_bg));
            topBarParams.topMargin = topBarParams.topMargin + DisplayUtils.getStatusBarHeight(this);
        }
        getTopBarLayout().setLayoutParams(topBarParams);

        headerImage = (ImageView) findViewById(R.id.fa_singer_info_header_image);
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) headerImage.getLayoutParams();
        // The header spans the status bar plus the top bar. For example, a 48 px bar and a 24 px
        // status bar give headerHeight 72, and the mask copies that height.
        headerParams.height = topBarParams.height + DisplayUtils.getStatusBarHeight(this);
        headerHeight = headerParams.height;
        headerImage.setLayoutParams(headerParams);

        bgMask = findViewById(R.id.fa_singer_info_bg_mask);
        bgMask.getLayoutParams().height = headerHeight;

        // Both values are the full screen height, so the background image and the placeholder are
        // each one screen tall; the crop and the scroll switch point use containerHeight.
        containerHeight = screenHeight = DisplayUtils.getScreenHeight((Context) this);

        scrollView = (SingerScrollView) findViewById(R.id.fa_singer_info_scroll_view);

        bgImage = (ImageView) findViewById(R.id.fa_singer_info_bg_image);
        bgImage.getLayoutParams().height = containerHeight;

        placeholderView = findViewById(R.id.fa_singer_info_placeholder);
        placeholderView.getLayoutParams().height = containerHeight;

        contentView = findViewById(R.id.fa_singer_info_content);

        nameView = (TextView) findViewById(R.id.fa_singer_info_name);
        fansView = (TextView) findViewById(R.id.fa_singer_info_fans);
        verifyView = (TextView) findViewById(R.id.fa_singer_info_verify);
        introView = (TextView) findViewById(R.id.fa_singer_info_intro);
        scrollView.setScrollListener(new SingerScrollView.ScrollListener() {
            @Override
            public void onScroll(int l, int t, boolean isExpectScroll, boolean isTouchEvent) {
                // The switch point is containerHeight minus headerHeight. For example, 1920 - 72 =
                // 1848, so the header shows for t of 1848 or more.
                if (t >= containerHeight - headerHeight) {
                    // With a loaded avatar, the header image and the mask are toggled together;
                    // without one, only the mask changes. The visibility checks skip redundant
                    // calls on every scroll event.
                    if (avatarBitmap != null && !avatarBitmap.isRecycled()){
                        if (headerImage != null && headerImage.getVisibility() != View.VISIBLE){
                            headerImage.setVisibility(View.VISIBLE);
                            bgMask.setVisibility(View.VISIBLE);
                        }
                    }else{
                        //控制bgMask的显示
                        if (bgMask != null && bgMask.getVisibility() != View.VISIBLE){
                            bgMask.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    if (avatarBitmap != null && !avatarBitmap.isRecycled()){
                        if (headerImage != null && headerImage.getVisibility() != View.GONE){
                            headerImage.setVisibility(View.GONE);
                            bgMask.setVisibility(View.GONE);
                        }
                    }else{
                        if (bgMask != null && bgMask.getVisibility() != View.GONE){
                            bgMask.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onScrollFinished(int l, int t, int l1, int t1) {

            }
        });
    }

    /**
     * getSync runs on this pool thread, and its result reaches the UI only through handler
     * messages; a null result is treated as a failed load.
     */
    private void loadAvatarBitmap(final String avatarUrl) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = (Bitmap) ImageLoader.with2(SingerInfoActivity.this)
                        .load(avatarUrl).getSync();
                if (bitmap == null) {
                    if (handler != null){
                        handler.removeCallbacks(null);
                        handler.sendEmptyMessage(2);//加载异常，显示默认占位图
                    }
                    return;
                }
                // Set before message 3 so that showAvatar finds it when the message is handled.
                avatarBitmap = bitmap;
                if (handler != null){
                    handler.removeCallbacks(null);
                    handler.sendEmptyMessage(3);//加载成功,显示avatar
                }

                InputStream bais = null;
                ByteArrayOutputStream baos = null;
                try {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // BitmapRegionDecoder needs encoded data, so the bitmap is re-encoded as JPEG
                    // at quality 100 into memory and read back as a stream.
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    bais = new ByteArrayInputStream(baos.toByteArray());

                    // The region is the bottom strip whose share of the bitmap height equals the
                    // header's share of the screen. For example, a 480x480 bitmap, header 72 and
                    // screen 1920 give 72*480/1920 = 18, so rows 462 to 480. Multiplying before
                    // dividing keeps integer precision.
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bais, false);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which a JPEG
                    // source does not have.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    //截取与头部区域对应的图片底部区域
                    blurBitmap = decoder.decodeRegion(new Rect(0,
                            height - headerHeight * height / containerHeight,
                            width,
                            height),
                            options);
                    decoder.recycle();
                    if (handler != null){
                        // Any earlier pending strip message is removed, so only the newest one is
                        // handled.
                        handler.removeMessages(1);
                        handler.sendEmptyMessage(1);//显示头部区域的bitmap
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    try {
                        if (baos != null) {
                            baos.close();
                        }
                        if (bais != null) {
                            bais.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void showAvatar() {
        // Both guards stop view updates when a message is handled while the activity is not set up
        // or is closing.
        if (!isCreated()) return;
        if (isFinishing()) return;
        if (bgImage != null){
            if (avatarBitmap != null && !avatarBitmap.isRecycled()){
                bgImage.setImageBitmap(avatarBitmap);
                bgMask.setBackgroundColor(getResources().getColor(R.color.fa_singer_info_mask_bg));
                placeholderView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showPlaceholder() {
        if (!isCreated()) return;
        if (isFinishing()) return;
        if (headerImage != null){
            // Used when the avatar load fails: the default image fills the background and the
            // content is hidden, leaving only the placeholder.
            placeholderView.setVisibility(View.VISIBLE);
            bgImage.setImageResource(R.drawable.fa_singer_info_default_avatar);
            headerImage.setVisibility(View.GONE);
            bgMask.setBackgroundColor(getResources().getColor(R.color.fa_singer_info_placeholder_mask_bg));
            contentView.setVisibility(View.GONE);
        }
    }

    private void showBlurAvatar() {
        if (!isCreated()) return;
        if (isFinishing()) return;
        if (headerImage != null){
            if (blurBitmap != null && !blurBitmap.isRecycled()){
                headerImage.setImageBitmap(blurBitmap);
                // If the mask is still hidden, the scroll listener shows the header later, once
                // the switch point is passed.
                if (bgMask != null && bgMask.getVisibility() == View.VISIBLE){
                    //已经滚动到了头部,加载已经结束，就显示头图
                    headerImage.setVisibility(View.VISIBLE);
                    bgMask.setBackgroundColor(getResources().getColor(R.color.fa_singer_info_mask_bg));
                }
            }
        }
    }
}
