package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinedor.adlib.nativead.NativeAdProxy;

/**
 * A loaded native ad as the ad views show it: its texts, its images, and the views that take
 * its clicks.
 */
public class AdContent {
    private final NativeAdProxy proxy;

    public AdContent(NativeAdProxy proxy) {
        this.proxy = proxy;
    }

    public String getTitle() {
        return proxy.getAdTitle();
    }

    public String getBody() {
        return proxy.getAdBody();
    }

    public String getButtonText() {
        return proxy.getAdAction();
    }

    public void bindClickView(View view) {
        proxy.registerViewForInteraction(view);
    }

    public void bindIcon(ImageView icon) {
        icon.setImageDrawable(proxy.getAdIconDrawable());
    }

    /**
     * Shows the ad's cover in the container, or its icon when it has no cover.
     */
    public void bindBigImage(ViewGroup container) {
        Drawable cover = proxy.getAdCoverDrawable();
        ImageView image = new ImageView(container.getContext());
        image.setImageDrawable(cover != null ? cover : proxy.getAdIconDrawable());
        container.removeAllViews();
        container.addView(image);
    }
}
