// Stand-in for android-gif-drawable (pl.droidsonroids.gif), written for this app: a Drawable
// read from a GIF resource. It plays the frames through android.graphics.Movie where the
// platform decodes them, and otherwise shows the first frame decoded by BitmapFactory.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the whole resource and checks the GIF signature. It keeps a Movie when that has a size,
 * and otherwise a first-frame bitmap; draw picks whichever exists.
 */
public class GifDrawable extends Drawable implements Animatable {

    private static final long FRAME_DELAY_MS = 40;

    private final Movie movie;
    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Starts false, so the frames stay still until start() is called, whereas the library's
     * GifDrawable begins playing once it is built.
     */
    private boolean running;
    private long startTime;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    /** Throws IOException when the resource is not a GIF that can be decoded. */
    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        byte[] bytes = readAll(res.openRawResource(id));
        if (bytes.length < 6 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
            throw new IOException("not a GIF resource: " + id);
        }
        Movie decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
        movie = decoded != null && decoded.width() > 0 && decoded.height() > 0 ? decoded : null;
        firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (movie == null && firstFrame == null) {
            throw new IOException("cannot decode GIF resource: " + id);
        }
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (movie != null) {
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            int time = running ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0;
            movie.setTime(time);
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
            movie.draw(canvas, 0, 0, paint);
            canvas.restore();
            if (running) {
                // Redraws at a fixed 40 ms and loops without end, where the library uses each
                // frame's own delay and the GIF's loop count.
                scheduleSelf(nextFrame, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
            }
        } else {
            canvas.drawBitmap(firstFrame, null, bounds, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : firstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
