package com.zaltatro.android.kuqun.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can also play a GIF given as a Movie: while a movie is set it is drawn,
 * scaled to fit and centred, looping over its duration; without one the view draws its image.
 */
public class MovieImageView extends ImageView {

    // Frame time used for a movie that reports no duration
    private static final int DEFAULT_DURATION = 1000;

    private Movie movie;
    private long movieStart;

    public MovieImageView(Context context) {
        super(context);
    }

    public MovieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the movie from its start; null stops playing and the image is drawn again. */
    public void setMovie(Movie movie) {
        this.movie = movie;
        this.movieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie current = movie;
        if (current == null || current.width() <= 0 || current.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = current.duration() > 0 ? current.duration() : DEFAULT_DURATION;
        current.setTime((int) ((now - movieStart) % duration));
        float scale = Math.min(getWidth() / (float) current.width(), getHeight() / (float) current.height());
        canvas.save();
        canvas.translate((getWidth() - current.width() * scale) / 2f, (getHeight() - current.height() * scale) / 2f);
        canvas.scale(scale, scale);
        current.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
