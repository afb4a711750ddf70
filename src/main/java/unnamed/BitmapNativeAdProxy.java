/*
 * Native ad proxy that receives icon and cover bitmaps at construction. It wraps each bitmap in a
 * BitmapDrawable on first request and caches the result. The four image fields are read and
 * written under the proxy's own monitor. onDestroy clears them, so later getters return null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brinedor.adlib.model.AdObject;

public abstract class BitmapNativeAdProxy extends AbstractNativeAdProxy {

    private Bitmap iconBitmap;
    private Bitmap coverBitmap;


    private Drawable iconDrawable = null;
    private Drawable coverDrawable = null;

    public BitmapNativeAdProxy(AdObject adObject, Bitmap icon, Bitmap cover) {
        super(adObject);
        this.iconBitmap = icon;
        this.coverBitmap = cover;
    }

    @Override
    public Drawable getAdIconDrawable() {
        synchronized (this) {
            if (iconDrawable != null) {
                return iconDrawable;
            }
            if (iconBitmap != null) {
                // Built once on first request. A null bitmap leaves the drawable null, so every
                // call then returns null.
                iconDrawable = new BitmapDrawable(iconBitmap);
            }
            return iconDrawable;
        }
    }

    @Override
    public Drawable getAdCoverDrawable() {
        synchronized (this) {
            if (coverDrawable != null) {
                return coverDrawable;
            }
            if (coverBitmap != null) {
                coverDrawable = new BitmapDrawable(coverBitmap);
            }
            return coverDrawable;
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (this) {
            iconBitmap = null;
            iconDrawable = null;
            coverBitmap = null;
            coverDrawable = null;
        }
    }
}
