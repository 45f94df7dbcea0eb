/*
 * A fragment whose view is a single RecyclerView, filled in one of two ways depending on
 * SelectionSpec's kind mode. In media mode it builds an AlbumMediaAdapter in a four-column grid
 * and queries the album's media on a background thread, posting the result back to the main
 * thread. In kind mode it lists the kinds from MaterialKindCollector, and a tap passes the kind to
 * the page's callback. The callback, the click listener and the mime types all come from the
 * SelectionSpec singleton when needed, and clearSearch rebuilds the list the same way
 * onViewCreated does.
 */
package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialKind;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MimeType;
import com.zaltatro.shortvideoapp.module.videotemplate.select.kind.MaterialKindCollector;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.Album;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.SelectionSpec;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model.AlbumLoaderHelper;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model.SelectedCollection;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.ui.adapter.AlbumMediaAdapter;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The content of the material picker for one album: its media as a grid (loaded off the main
 * thread), or, in the kind mode, the kinds of the user's materials, a tap on one picking it.
 */
public class GuessResultAdapter extends Fragment {
    private static final String EXTRA_ALBUM = "extra_album";
    /**
     * One thread shared by every instance, so album queries run one after another in the order
     * they were asked for.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** What the picker page gives its content: the selection, and what a kind or search does. */
    public interface GuessResultViewHolder {
        SelectedCollection getSelectionCollection();

        void onKindSelected(MaterialKind materialKind);

        void onSearch(String keyword);
    }

    /**
     * Posts query results back to the main thread, where the adapter may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecyclerView list;
    private AlbumMediaAdapter mediaAdapter;
    private Album album;

    public static GuessResultAdapter newInstance(Bundle args, Album album) {
        GuessResultAdapter fragment = new GuessResultAdapter();
        // The caller's bundle is copied, so putting the album in does not change it.
        Bundle bundle = args != null ? new Bundle(args) : new Bundle();
        bundle.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // album is null when no arguments were set; it is passed on as is to the adapter and the
        // query.
        album = getArguments() != null ? (Album) getArguments().getParcelable(EXTRA_ALBUM) : null;
        if (SelectionSpec.getInstance().isKindMode()) {
            showKinds();
        } else {
            showMedia();
        }
    }

    /**
     * Read from the singleton on each use, so a callback set or cleared later is picked up.
     */
    private GuessResultViewHolder callback() {
        return SelectionSpec.getInstance().materialCallback;
    }

    private void showMedia() {
        GuessResultViewHolder callback = callback();
        // Without a callback the adapter gets no selection, so its check boxes change nothing.
        mediaAdapter = new AlbumMediaAdapter(album, callback != null ? callback.getSelectionCollection() : null,
                SelectionSpec.getInstance().onMediaClickListener);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(mediaAdapter);
        loadMedia();
    }

    private void loadMedia() {
        // The background query gets the application context instead of the fragment's own. A
        // fragment that is not attached has no context, and then nothing is loaded.
        final Context context = getContext() != null ? getContext().getApplicationContext() : null;
        final Set<MimeType> types = SelectionSpec.getInstance().mimeTypeSet;
        if (context == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread; album is read when the task runs, not when it was
                // queued.
                final List<MaterialItem> items = AlbumLoaderHelper.queryMedia(context, types, album);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after the fragment was removed, or while no adapter
                        // exists, are dropped.
                        if (isAdded() && mediaAdapter != null) {
                            mediaAdapter.setItems(items);
                        }
                    }
                });
            }
        });
    }

    private void showKinds() {
        // The list is taken once; later changes in the collector show only after showKinds runs
        // again.
        final List<MaterialKind> kinds = MaterialKindCollector.getInstance().getKinds();
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The row shows the kind's name and how many materials it holds.
                final MaterialKind kind = kinds.get(position);
                ((TextView) holder.itemView).setText(kind.name + " (" + kind.mMaterialItems.size() + ")");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback is looked up at tap time, not at bind time.
                        GuessResultViewHolder callback = callback();
                        if (callback != null) {
                            callback.onKindSelected(kind);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return kinds.size();
            }
        });
    }

    /** Leaves the search: the album's content shows again. */
    public void clearSearch() {
        // Before onCreateView there is no list to refill.
        if (list == null) {
            return;
        }
        if (SelectionSpec.getInstance().isKindMode()) {
            showKinds();
        } else {
            // In media mode a new, empty adapter replaces the old one and the album is queried
            // again, so the grid stays empty until the query returns.
            showMedia();
        }
    }
}
