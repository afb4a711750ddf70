/*
 * AdObject for video placements that plays through its AbstractVideoAd task. showWithDelay checks
 * that the slot can show and an ad is loaded. It then plays at once or posts the play to run after
 * getDelay, calling onAdShown on success. play discards a stale ad and schedules a reload instead
 * of showing it.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

public class VideoAdObject extends AdObject {

    public VideoAdObject(PlatformManager manager, JSONObject jsonObject, String location) {
        super(manager, jsonObject, location);
    }

    public boolean showWithDelay() {
        boolean success = false;
        if (!isCanShow()) {
            return false;
        }
        if (!isLoaded()) {
            return false;
        }
        if (getDelay() > 0) {
            AdEventDispatcher.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean ok = play();
                    if (ok) {
                        onAdShown();
                    } else {
                        log("展示失败");
                    }
                }
            }, getDelay());
            // With a delay, true means only that the play was scheduled. The real outcome is
            // logged later, so a failed play still leaves this result true.
            success = true;
        } else {
            success = play();
            if (success) {
                onAdShown();
            } else {
                log("展示失败");
            }
        }
        return success;
    }

    protected boolean play() {
        boolean success = false;
        try {
            // A task of another type makes the cast throw; the exception is printed and play
            // returns false.
            AbstractVideoAd task = (AbstractVideoAd) getTask();
            if (isStale()) {
                // A stale ad is not played; a reload is scheduled and false returned.
                task.scheduleReload();
                return false;
            }
            success = task.showVideo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Called by AbstractVideoAd.onVideoComplete when playback has finished.
     */
    public void onPlaybackComplete() {
        log("播放完成");
    }

}
