package unnamed;

/**
 * Brings the Heyzap events of one task's tag (its ad id) back to that task.
 */
class HeyzapTaskListener extends TaggedAdListener {
    private final AdLoadTask task;

    HeyzapTaskListener(AdLoadTask task) {
        super(task.getId());
        this.task = task;
    }

    @Override
    public void onShow(String tag) {
        task.notifyShown(task.currentAd);
    }

    @Override
    public void onClick(String tag) {
        task.notifyClicked(task.currentAd);
    }

    @Override
    public void onHide(String tag) {
        task.notifyClosed(task.currentAd);
        task.scheduleReload();
    }

    @Override
    public void onFailedToShow(String tag) {
        task.log("show_fail");
    }

    @Override
    public void onAvailable(String tag) {
        if (task.isLoading()) {
            task.onAdLoaded(task.currentAd);
        }
    }

    @Override
    public void onFailedToFetch(String tag) {
        task.onLoadError(1, "fetch failed: " + tag);
    }
}
