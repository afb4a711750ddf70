/*
 * An AdObject shown as a banner view, which its BannerTask builds only when the ad can show, is
 * loaded and has no view already handed out. Once a view is out, an optional timer driven by the
 * replace_check extension periodically looks for another banner at the same location and swaps it
 * into the same parent and layout slot. hide cancels that timer, drops the view and tells the
 * task, which reports the close and schedules a reload.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BannerAd extends AdObject {

    /**
     * Replaced by the context passed to showBanner, so later views are built with the caller's
     * context.
     */
    private Context context = null;
    private View bannerView = null;
    private Timer refreshTimer = null;

    public BannerAd(PlatformManager platformManager, JSONObject jsonObject, String location) {
        super(platformManager, jsonObject, location);
        this.context = platformManager.getContext();
    }

    protected Context getContext() {
        return this.context;
    }

    @Override
    public boolean isCanShow() {
        if (isDisplaying()) {
            return false;
        }

        return super.isCanShow();
    }

    @Override
    protected boolean isAvailable() {
        if (isDisplaying()) {
            return false;
        }

        return super.isAvailable();
    }

    public View showBanner(Context context) {
        this.context = context;

        View view = null;

        // bannerView allows one view at a time: a second call before hide returns null.
        if (isCanShow() && isLoaded() && bannerView == null) {

            bannerView = getBannerView();
            if (bannerView != null) {
                bannerView.setTag(this);
                // The replace check starts only when a view was actually produced.
                scheduleReplaceCheck();
            }

            view = bannerView;
        }

        return view;
    }

    public void hide() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (bannerView != null) {
            // Cleared before the task is told, and only a banner that had a view notifies the task
            // at all.
            bannerView = null;

            try {
                BannerTask task = (BannerTask) getTask();
                task.onBannerHidden(this);
            } catch (Exception e) {
            }
        }
    }

    protected View getBannerView() {
        View banner = null;
        try {
            BannerTask bannerTask = (BannerTask) getTask();
            // When the ad needs a reload no view is built; the task's reload is scheduled and null
            // is returned.
            if (needsReload()) {
                bannerTask.scheduleReload();
            } else {
                Context context = this.getContext();
                banner = bannerTask.getView(context, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return banner;
    }


    /**
     * 开始广告检测
     */
    private void scheduleReplaceCheck() {
        long period = 0;
        int replaceIndex = -1;
        if (getExtensionJson() != null) {
            try {
                JSONObject replaceCheck = getExtensionJson().getJSONObject("replace_check");
                // getLong and getInt throw when a key is missing, so an incomplete replace_check
                // starts no timer.
                period = replaceCheck.getLong("period");
                replaceIndex = replaceCheck.getInt("replace_index");
                log("banner广告启动替换检查");
                refreshTimer = new Timer();
                // The first check runs after period ms, then again every period ms.
                refreshTimer.schedule(new BannerReplaceTask(this, replaceIndex), period, period);
            } catch (Exception ignore) {
            }
        }
    }

    //inner class:定时器任务类，通过定时检查更换banner广告

    class BannerReplaceTask extends TimerTask {

        BannerAd owner;
        int replaceIndex = -1;

        public BannerReplaceTask(BannerAd owner, int replaceIndex) {
            this.owner = owner;
            this.replaceIndex = replaceIndex;
        }

        @Override
        public void run() {
            // The timer thread hands the check to the UI thread, where Android requires view
            // changes to happen.
            AdEventDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        log("banner广告执行检查");
                        List<BannerAd> banners = AdPool.getBannerAds(getLocation());

                        BannerAd bestBanner = null;
                        int index = 0;
                        Iterator<BannerAd> iterator = banners.iterator();
                        while (iterator.hasNext()) {
                            BannerAd banner = iterator.next();
                            // With replaceIndex inside the list only that entry is considered: for
                            // banners [A, B, C] and index 2, A and B are skipped and C is checked.
                            if (replaceIndex >= 0 && replaceIndex < banners.size() && replaceIndex != index) {
                                index++;
                                continue;
                            }
                            // On reaching the banner now shown, 999 skips it and keeps searching,
                            // while any other value stops; with [A, B, C], owner B and index -1,
                            // only A is tried.
                            if (banner.getAdKey().equals(owner.getAdKey())) {
                                if (replaceIndex == 999) {
                                    continue;
                                } else
                                    break;
                            }
                            if (banner.isValid() && banner.isCanShow()) {
                                bestBanner = banner;
                                break;
                            }
                            index++;
                        }
                        if (bestBanner != null) {
                            ViewGroup parent = (ViewGroup) owner.bannerView.getParent();
                            ViewGroup.LayoutParams lp = owner.bannerView.getLayoutParams();
                            // The new view is requested before the old one is removed, so if none
                            // is produced the current banner stays in place.
                            View dst = bestBanner.showBanner(owner.bannerView.getContext());
                            if (dst != null) {
                                parent.removeView(owner.bannerView);
                                // hide cancels this timer and tells the task the old banner
                                // closed.
                                owner.hide();
                                parent.addView(dst, lp);
                                log("banner广告被替换");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
