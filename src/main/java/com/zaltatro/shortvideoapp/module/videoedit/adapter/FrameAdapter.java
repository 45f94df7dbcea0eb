/*
 * The controller reports each loaded frame through a listener. The adapter merges those reports
 * into one posted refresh on the main thread, which rebinds the rows. Binding shows the
 * controller's stored frame for each row, and asks it to load that frame only when none is there,
 * loading is not paused and the adapter is not released. resumeLoading rebinds so frames skipped
 * while paused get requested. After release() no refresh or load request starts, but the listener
 * stays set on the controller.
 */
package com.zaltatro.shortvideoapp.module.videoedit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.shortvideo.controller.FrameController;

/**
 * The frames of the clip timeline: frameCount cells, the last one lastWidth wide, showing frames
 * startFrame, startFrame + 1, ... of the controller. While loading is paused (the list is
 * scrolling) no new frames are asked for.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
    private final Context context;
    private final FrameController controller;
    /**
     * A main-looper handler makes the refresh run on the UI thread, whatever thread the controller
     * reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int frameCount;
    private int startFrame;
    private int itemWidth;
    private int itemHeight;
    private int lastWidth;
    private boolean paused;
    private boolean released;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Needed even after release() removed pending refreshes: a frame loaded after release
            // still posts a new one.
            if (!released) {
                notifyDataSetChanged();
            }
        }
    };

    public FrameAdapter(Context context, FrameController controller) {
        this.context = context;
        this.controller = controller;
        controller.setOnFrameLoadedListener(new FrameController.OnFrameLoadedListener() {
            @Override
            public void onFrameLoaded() {
                // Removing before posting merges bursts: five frames loaded before the main thread
                // runs give one refresh, not five.
                handler.removeCallbacks(refresh);
                handler.post(refresh);
            }
        });
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setItemSize(int width, int height, int lastWidth) {
        this.itemWidth = width;
        this.itemHeight = height;
        this.lastWidth = lastWidth;
    }

    public void pauseLoading() {
        paused = true;
    }

    public void resumeLoading() {
        // Only a real pause triggers a rebind, so repeated resume calls cost nothing.
        if (paused) {
            paused = false;
            notifyDataSetChanged();
        }
    }

    public void release() {
        released = true;
        handler.removeCallbacks(refresh);
    }

    @NonNull
    @Override
    public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new FrameHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull FrameHolder holder, int position) {
        // Example: frameCount 10, itemWidth 60, lastWidth 25 makes rows 0 to 8 60 wide and row 9
        // 25 wide. A lastWidth of 0 or less keeps 60.
        int width = position == frameCount - 1 && lastWidth > 0 ? lastWidth : itemWidth;
        // A height of 0 or less makes the cell fill the parent's height.
        holder.image.setLayoutParams(new RecyclerView.LayoutParams(width, itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.MATCH_PARENT));
        // Row numbers are offset into the clip: startFrame 30 and position 2 show frame 32.
        int frame = startFrame + position;
        Bitmap bitmap = controller.getFrame(frame);
        // A null bitmap clears the frame a recycled holder still shows, so no wrong image stays
        // while loading.
        holder.image.setImageBitmap(bitmap);
        if (bitmap == null && !paused && !released) {
            controller.loadFrame(frame);
        }
    }

    @Override
    public int getItemCount() {
        return frameCount;
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        FrameHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
