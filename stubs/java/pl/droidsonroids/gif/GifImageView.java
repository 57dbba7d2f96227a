// Stand-in for android-gif-drawable (pl.droidsonroids.gif), written for this app: an ImageView
// whose setImageResource shows a GIF resource as a GifDrawable and any other image as usual.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        GifDrawable gif;
        try {
            gif = new GifDrawable(getResources(), resId);
        } catch (IOException e) {
            super.setImageResource(resId);
            return;
        }
        setImageDrawable(gif);
    }
}
