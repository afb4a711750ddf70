/*
 * Heyzap status listener bound to one tag, which HeyzapListenerDelegate compares to route tagged
 * events; the audio callbacks do nothing unless overridden.
 */
package unnamed;

import com.heyzap.sdk.ads.HeyzapAds;

public abstract  class TaggedAdListener implements HeyzapAds.OnStatusListener{

    private String tag = "";

    public TaggedAdListener(String tag){
        this.tag = tag;
    }

    public String getTag(){
        return tag;
    }

    @Override
    public void onAudioStarted() {

    }

    @Override
    public void onAudioFinished() {

    }
}
