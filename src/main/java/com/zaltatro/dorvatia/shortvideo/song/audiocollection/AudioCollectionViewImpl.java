/*
 * View layer of the audio collection header: initView finds the widgets, clicks go to the
 * presenter, and the presenter pushes data to display. showAudioInfo loads the cover once per URL
 * into the album view and hands the bitmap to a background blur task whose result fills the header
 * background. showGoldenInfo fills singer and note counts and a best-singer card that links to a
 * live room or a profile. setPlayState switches between the play button and a download progress
 * ring. initView must run before setPlayState, setVisibility, showAudioInfo or showGoldenInfo,
 * which use widget fields without null checks.
 */
package com.zaltatro.dorvatia.shortvideo.song.audiocollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.widget.CircleProgress;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.shortvideo.song.base.PresenterHost;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.dorvatia.shortvideo.song.entity.GoldenAudioCollectionsListEntity;
import com.zaltatro.dorvatia.shortvideo.song.helper.StatusBarStubHelper;

public class AudioCollectionViewImpl implements View.OnClickListener, AudioCollectionContract.AudioCollectionView {
    private TextView singerCountView;
    private TextView notesCountView;
    private ImageView blurBg;
    private ImageView albumView;
    private MarqueeTextView audioNameView;
    private View backView;
    private View topView;
    private ImageView playCtrlView;
    private CircleProgress playProgress;
    private View shareView;
    private Context context;
    private AudioCollectionContract.AudioCollectionPresenter presenter;
    /**
     * True while a cover request is in flight; a showAudioInfo call during loading skips the
     * request instead of queueing it.
     */
    private boolean coverLoading;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Supplies the activity, the destroyed check and event dispatch to the page.
     */
    private PresenterHost pageHost;
    private ImageView musicNoteView;
    private RelativeLayout bestSingerLayout;
    private TextView bestSingerName;
    private TextView bestSingerNotes;
    private TextView liveStatusView;
    private LinearLayout liveStatusLayout;
    private ImageView bestSingerLogo;


    public AudioCollectionViewImpl(Context context, PresenterHost pageHost) {
        this.context = context;
        this.pageHost = pageHost;
    }

    @Override
    public void setPlayState(int status, int progress) {
        // State 1 follows playback start and shows the stop icon, 2 shows the play icon, 3 hides
        // the button and shows the ring with the given 0 to 100 progress; other values change
        // nothing.
        if (status == 1) {
            playCtrlView.setImageResource(R.drawable.fx_video_pub_input_icon_stop_72x72);
            playCtrlView.setVisibility(View.VISIBLE);
            playProgress.setVisibility(View.INVISIBLE);
        } else if (status == 2) {
            playCtrlView.setImageResource(R.drawable.fx_video_pub_input_icon_play_72x72);
            playCtrlView.setVisibility(View.VISIBLE);
            playProgress.setVisibility(View.INVISIBLE);
        } else if (status == 3) {
            playCtrlView.setVisibility(View.INVISIBLE);
            playProgress.setVisibility(View.VISIBLE);
            playProgress.updateProgress(progress);
        }
    }

    @Override
    public void setPresenter(AudioCollectionContract.AudioCollectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only the header container is affected, not the pager.
        topView.setVisibility(visibility);
    }

    @Override
    public void showAudioInfo(AudioEntity entity) {
        if (entity == null) {
            return;
        }
        if (!TextUtils.isEmpty(entity.cover)) {
            final String cover = entity.cover;
            // The album view's tag remembers the last cover URL applied, so the same cover is not
            // reloaded.
            if (!cover.equals((String) albumView.getTag(R.id.fx_sv_image_item)) && !coverLoading) {
                coverLoading = true;
                // Requests the 400x400 variant and decodes it to a 200dp square.
                String url = ImageUrlHelper.getSizedUrl(cover, "400x400");
                int w = DisplayUtils.dip2px(context, 200f);
                ImageLoader.with2(context).buildRequest(url)
                        .resize(w, w)
                        .addListener(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object result) {
                                applyBitmap((Bitmap) result);
                            }

                            void applyBitmap(Bitmap bmp) {
                                // The bitmap is dropped if the host page is already destroyed.
                                if (pageHost != null && !pageHost.isDestroyed()) {
                                    albumView.setImageBitmap(bmp);
                                    // The tag is set only after a successful load, so a failed
                                    // cover is requested again on the next call.
                                    albumView.setTag(R.id.fx_sv_image_item, cover);

                                    // Blurring runs off the main thread; the album image appears
                                    // first and the blurred background follows.
                                    new BlurBitmapTask().execute(bmp);

                                    coverLoading = false;
                                }
                            }

                            @Override
                            public void onError(boolean isPreLoad) {
                                super.onError(isPreLoad);
                                // On failure the background falls back to the default mask and
                                // loading is cleared so a later call can retry.
                                blurBg.setImageResource(R.drawable.fx_pub_label_img_mask_750x382);
                                coverLoading = false;
                            }

                        }).submitDirect();
            }
        } else {
            blurBg.setImageResource(R.drawable.fx_pub_label_img_mask_750x382);
        }
        // Shown as audio name, a dash, then author name.
        audioNameView.setText(entity.audio_name + " - " +
                entity.author_name);
        // The play button shows only when the key needed to download exists: hash for type 1,
        // filename otherwise, as in the presenter's download calls.
        if (entity.audio_type == 1) {
            playCtrlView.setVisibility(TextUtils.isEmpty(entity.hash) ? View.GONE : View.VISIBLE);
        } else {
            playCtrlView.setVisibility(TextUtils.isEmpty(entity.filename) ? View.GONE : View.VISIBLE);
        }
        // The tabs are bound to the pager each time info is shown.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void showEmptyHeader() {
        // Null checks let this run even before initView.
        if (tabLayout != null && viewPager != null) {
            tabLayout.setViewPager(viewPager);
        }

        if (blurBg != null) {
            blurBg.setImageDrawable(context.getResources().getDrawable(R.drawable.fa_audio_collection_empty_head_bg));
        }
        if (albumView != null) {
            albumView.setImageDrawable(context.getResources().getDrawable(R.drawable.fa_audio_collection_empty_head_album_bg));
        }
    }

    @Override
    public void showGoldenInfo(GoldenAudioCollectionsListEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.songInfo != null) {
            // Counts go through NumberFormatUtils.formatCount, and the note icon is revealed with
            // them.
            singerCountView.setText(NumberFormatUtils.formatCount(entity.songInfo.singNum) + "人唱过");
            notesCountView.setText(NumberFormatUtils.formatCount(entity.songInfo.total));
            musicNoteView.setVisibility(View.VISIBLE);
            // Final so the click listeners below can capture it.
            final GoldenAudioCollectionsListEntity.BestSinger bestSinger = entity.songInfo.bestSinger;
            if (bestSinger != null) {
                ImageLoader.with2(context).buildRequest(bestSinger.userLogo)
                        .placeholder(R.drawable.fa_default_user_circle).into(bestSingerLogo);
                bestSingerName.setText(bestSinger.nickName);
                bestSingerNotes.setText(NumberFormatUtils.formatCount((long) bestSinger.num));
                // liveStatus 1 labels the link as the live room and opens it by roomId; any other
                // value labels it as the home page and opens the user page by userId. The listener
                // is replaced on each call.
                if (bestSinger.liveStatus == 1) {
                    liveStatusView.setText("直播间");
                    liveStatusLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory2.create(0L, bestSinger.roomId, "", bestSinger.nickName)).enter(context);
                        }
                    });
                } else {
                    liveStatusView.setText("主页");
                    liveStatusLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApplicationController.showUserInfoWithSticky(context, bestSinger.userId, 2, false, false);
                        }
                    });
                }
                // Shown only when a best singer is present; this method never hides it.
                bestSingerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initView(View rootView) {

        topView = rootView.findViewById(R.id.sv_golden_audio_header);
        StatusBarStubHelper.setup(pageHost.getActivity(), topView.findViewById(R.id.sv_stubs_view));
        backView = topView.findViewById(R.id.fx_topic_collection_back);
        shareView = topView.findViewById(R.id.fx_topic_collection_share);
        blurBg = (ImageView) topView.findViewById(R.id.sv_audio_collection_blur_bg);
        albumView = (ImageView) topView.findViewById(R.id.sv_audio_head_album);
        audioNameView = (MarqueeTextView) topView.findViewById(R.id.sv_audio_collection_audio_name);
        audioNameView.setMarqueeEnabled(true);
        playProgress = (CircleProgress) topView.findViewById(R.id.sv_play_progress);
        playCtrlView = (ImageView) topView.findViewById(R.id.sv_play_ctrl_btn);
        singerCountView = (TextView) topView.findViewById(R.id.sv_audio_collection_singer_count);
        notesCountView = (TextView) topView.findViewById(R.id.sv_audio_collection_notes_count);
        musicNoteView = (ImageView) topView.findViewById(R.id.sv_musical_note);

        bestSingerLayout = (RelativeLayout) topView.findViewById(R.id.sv_best_singer_layout);
        bestSingerLogo = (ImageView) topView.findViewById(R.id.sv_best_singer_logo);
        bestSingerName = (TextView) topView.findViewById(R.id.sv_best_singer_name);
        bestSingerNotes = (TextView) topView.findViewById(R.id.sv_best_singer_notes_count);
        liveStatusView = (TextView) topView.findViewById(R.id.sv_best_singer_live_status);
        liveStatusLayout = (LinearLayout) topView.findViewById(R.id.sv_best_singer_live_status_ll);

        // The pager is looked up in rootView outside the header, while the tabs live inside it.
        viewPager = (ViewPager) rootView.findViewById(R.id.sv_view_pager);
        tabLayout = (SmartTabLayout) topView.findViewById(R.id.sv_tab);
        tabLayout.setTabViewSelectTextBold(true);
        albumView.setOnClickListener(this);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        playCtrlView.setOnClickListener(this);
        final View header = rootView.findViewById(R.id.sv_header);
        // Reports the measured header height to the host once it is laid out
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = header.getMeasuredHeight();
                // Layout passes with zero height keep the listener; the first positive height is
                // sent as event 1512 and the listener then removes itself.
                if (height > 0) {
                    Bundle b = new Bundle();
                    b.putInt("extra_key_int", height);
                    pageHost.dispatchEvent(1512, b);
                    header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; all four clickable views share this listener.
        int id = v.getId();

        if (id == R.id.fx_topic_collection_back) {
            presenter.onBackClick();
        } else if (id == R.id.fx_topic_collection_share) {
            presenter.onShareClick();
        } else if (id == R.id.sv_audio_head_album) {
            presenter.onAlbumClick();
        } else if (id == R.id.sv_play_ctrl_btn) {
            presenter.onPlayClick();
        }
    }

    /**
     * Inner class so it can reach blurBg; it holds the view object until the task finishes.
     */
    class BlurBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return blurBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBlurBitmap(result);
        }

        protected Bitmap blurBitmap(Bitmap... params) {
            Bitmap bitmap = null;
            try {
                // Blurs at the bitmap's own size with arguments 100 and 100; any exception yields
                // null.
                bitmap = BitmapBlurUtils.blur(params[0], params[0].getWidth(), params[0].getHeight(), 100, 100);
            } catch (Exception ignored) {
            }
            return bitmap;
        }

        protected void showBlurBitmap(Bitmap result) {
            // A null result from a failed blur leaves the current background unchanged.
            if (result != null) {
                blurBg.setImageBitmap(result);
            }
        }
    }
}
