/*
 * Video-ad load task. showVideo checks that a load has finished, makes the given VideoAdObject the
 * current ad, logs the show and leaves playback to the subclass's doShow. Subclasses call
 * onVideoComplete when playback ends. That reports completion for the ad's platform, kind and
 * location and lets the ad log it.
 */
package unnamed;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

public abstract class AbstractVideoAd extends AdLoadTask {

    public AbstractVideoAd(PlatformManager manager, String id) {
        super(manager, AdKind.video, id);
    }

    public AbstractVideoAd(AdObject thisAd) {
        this(thisAd.getManager(), thisAd.getId());
        addAd(thisAd);
    }

    protected synchronized void onVideoComplete(VideoAdObject ad) {
        try {
            AdEventDispatcher.dispatchVideoAdComplete(ad.getPlatform(), ad.getAdKind(), ad.getLocation());
            ad.onPlaybackComplete();
            log("video_complete");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false without logging when nothing is loaded. currentAd is replaced before doShow so
     * that callbacks during playback refer to thisAd.
     */
    public boolean showVideo(VideoAdObject thisAd) {
        boolean success = false;
        if (!isLoaded()) {
            return false;
        }
        currentAd = thisAd;
        thisAd.onLogAdShow();
        log("start_show");

        if (doShow(thisAd)) {
            success = true;
        } else {
            log("show_fail");
        }
        return success;
    }


    /**
     * Returns true when the platform started playback and false otherwise, which is logged as
     * show_fail.
     */
    protected abstract boolean doShow(VideoAdObject thisAd);

}
