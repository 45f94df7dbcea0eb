/*
 * Works out the album owner from the route extras, then walks that owner's album list through
 * AlbumListProtocol, PAGE_SIZE albums per request. With no album id the first page is drawn as a
 * column of album views and the walk ends there. With an id, each page is searched, and the next
 * page is requested only while the last one came back full and fewer albums than the reported
 * total have been seen. Every answer is dropped once the page is finishing, and a failure ends the
 * walk with a toast.
 */
package com.zaltatro.dorvatia.modul.album.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.information.entity.AlbumItemEntity;
import com.zaltatro.dorvatia.modul.information.songsheet.AlbumListProtocol;
import com.zaltatro.dorvatia.modul.information.widget.AlbumItemView;

import java.util.List;

/**
 * 数字专辑：shows the album the route names. The album is looked up in its owner's album list,
 * page by page, until it is found or the list ends. Without an album id the owner's first page of
 * albums is shown.
 */
public class MyDigitalAlbumActivity extends BaseUIActivity {
    /**
     * Both the request size and the mark of a full page in the paging check.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Zero or less means list mode: show the first page instead of searching.
     */
    private long albumId;
    private long ownerKugouId;
    private LinearLayout container;

    /**
     * The extra keys are the ones MainFrameActivity reads for "KEY_OPEN_MY_ALBUM".
     */
    public static void start(Context ctx, int tab, long albumId, String starKugouId, String starUserId,
                             String nickName, long userKugouId, int isStarAlbum) {
        // Without a context nothing can be started.
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, MyDigitalAlbumActivity.class);
        intent.putExtra("KEY_TAB", tab);
        intent.putExtra("KEY_ALBUM_ID", albumId);
        intent.putExtra("KEY_STAR_KUGOU_ID", starKugouId);
        intent.putExtra("KEY_STAR_USER_ID", starUserId);
        intent.putExtra("KEY_NICK_NAME", nickName);
        intent.putExtra("KEY_USER_KUGOU_ID", userKugouId);
        intent.putExtra("KEY_IS_STAR_ALBUM", isStarAlbum);
        // A context that is not an activity has no task to start into, so the page gets a new
        // task.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        albumId = intent.getLongExtra("KEY_ALBUM_ID", 0L);
        // A star's album belongs to the star; otherwise it is the user's own album. Opened without
        // extras (my digital albums), the page lists the signed-in user's albums.
        ownerKugouId = parseId(intent.getStringExtra("KEY_STAR_KUGOU_ID"));
        // A missing or non-numeric star id parses to 0 and falls through to the user id extra,
        // which defaults to the signed-in user.
        if (ownerKugouId <= 0) {
            ownerKugouId = intent.getLongExtra("KEY_USER_KUGOU_ID", GlobalUser.getKugouId());
        }
        if (ownerKugouId <= 0) {
            // Without a positive owner id there is no list to request, so the page closes before
            // any layout is set.
            finish();
            return;
        }
        String nickName = intent.getStringExtra("KEY_NICK_NAME");
        if (!TextUtils.isEmpty(nickName)) {
            // With no nickname, showAlbum later uses the album's name as title.
            setTitle(nickName);
        }
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(container);
        setContentView(scrollView);
        requestPage(1);
    }

    private static long parseId(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0L;
        }
        try {
            // Surrounding spaces are trimmed; any other text that is not a long gives 0.
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private void requestPage(final int page) {
        new AlbumListProtocol(this).request(ownerKugouId, page, PAGE_SIZE,
                new NetworkCallbacks.CountListCallback<AlbumItemEntity>("total", "list") {
                    @Override
                    public void onCountedPageLoaded(int total, List<AlbumItemEntity> items) {
                        // The answer can arrive after the page has started closing.
                        if (isFinishing()) {
                            return;
                        }
                        // List mode shows page 1 only, even when the total says there are more.
                        if (albumId <= 0) {
                            if (items == null || items.isEmpty()) {
                                FxToast.showToast(MyDigitalAlbumActivity.this, "暂无专辑", 0);
                            }
                            showAlbums(items);
                            return;
                        }
                        if (items != null) {
                            for (AlbumItemEntity item : items) {
                                if (item != null && item.getAlbumId() == albumId) {
                                    showAlbum(item);
                                    return;
                                }
                            }
                        }
                        // Example: page 3 with 20 items gives 60 loaded; a total of 75 requests
                        // page 4, a total of 60 ends with the not-found toast. A short page also
                        // ends the walk, whatever the total.
                        int loaded = (page - 1) * PAGE_SIZE + (items == null ? 0 : items.size());
                        if (items != null && items.size() >= PAGE_SIZE && loaded < total) {
                            requestPage(page + 1);
                        } else {
                            FxToast.showToast(MyDigitalAlbumActivity.this, "专辑不存在", 0);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        // A failure without a message ends silently.
                        if (!TextUtils.isEmpty(msg)) {
                            FxToast.showToast(MyDigitalAlbumActivity.this, msg, 0);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isFinishing()) {
                            return;
                        }
                        FxToast.showToast(MyDigitalAlbumActivity.this, "网络错误，请重试", 0);
                    }
                });
    }

    private void showAlbums(List<AlbumItemEntity> albums) {
        if (albums == null) {
            return;
        }
        for (AlbumItemEntity album : albums) {
            if (album != null) {
                addAlbumView(album);
            }
        }
    }

    private void addAlbumView(AlbumItemEntity album) {
        AlbumItemView albumView = new AlbumItemView(this);
        container.addView(albumView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Bound after it is added to the column.
        albumView.bind(album);
    }

    private void showAlbum(AlbumItemEntity album) {
        addAlbumView(album);
        // The album name becomes the title only when no nickname was passed in.
        if (TextUtils.isEmpty(getIntent().getStringExtra("KEY_NICK_NAME")) && !TextUtils.isEmpty(album.getAlbumName())) {
            setTitle(album.getAlbumName());
        }
    }
}
