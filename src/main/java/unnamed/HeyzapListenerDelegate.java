/*
 * Fans out Heyzap status callbacks to subscribed TaggedAdListeners. Tagged events reach only
 * subscribers whose tag equals the event's tag, while the audio events reach every subscriber.
 * Both paths call the TaggedAdListener method of the same name by reflection, holding the
 * subscriber list's lock during the calls. An exception from one subscriber is printed and the
 * loop moves on to the next.
 */
package unnamed;

import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class HeyzapListenerDelegate implements HeyzapAds.OnStatusListener {

    protected final ArrayList<TaggedAdListener> subscribers = new ArrayList<>();


    public  void subscribe(TaggedAdListener listener){
        synchronized(subscribers){
            // Null listeners and listeners already present are ignored; the duplicate check uses
            // equals.
            if(listener != null &&!subscribers.contains(listener)) {
                subscribers.add(listener);
            }
        }
    }

    private void callSubs (String funName, String tag) {
        Log.i("AdLog","HeyzapAdListenerDelegate.callSubs: "+funName+"--"+tag);

        synchronized(subscribers) {
            for(TaggedAdListener listener: subscribers) {
                try {
                    // Exact, case-sensitive match. A null event tag matches no subscriber, and a
                    // subscriber whose tag is null throws here and is skipped.
                    if(listener.getTag().equals(tag)) {
                        Class<?> cls = TaggedAdListener.class;

                        // Looked up by name with one String parameter, so funName must be a public
                        // method of TaggedAdListener or of the interface it implements. A lookup
                        // that fails throws, and the exception is printed.
                        Method m = cls.getMethod(funName,String.class);
                        m.invoke(listener, tag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void dispatchAll(String funName){
        Log.i("AdLog","HeyzapAdListenerDelegate.callSubs: "+funName);
        synchronized(subscribers) {
            for(TaggedAdListener listener: subscribers) {
                try {
                    Class<?> cls = TaggedAdListener.class;

                    // No-argument lookup. The audio methods are empty in TaggedAdListener unless a
                    // subclass overrides them.
                    Method m = cls.getMethod(funName);
                    m.invoke(listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    @Override
    public void onShow(String tag) {
        callSubs("onShow",tag);
    }

    @Override
    public void onClick(String tag) {
        callSubs("onClick",tag);
    }

    @Override
    public void onHide(String tag) {
        callSubs("onHide",tag);
    }

    @Override
    public void onFailedToShow(String tag) {
        callSubs("onFailedToShow",tag);
    }

    @Override
    public void onAvailable(String tag) {
        callSubs("onAvailable",tag);
    }

    @Override
    public void onFailedToFetch(String tag) {
        callSubs("onFailedToFetch",tag);
    }

    @Override
    public void onAudioStarted() {
        dispatchAll("onAudioStarted");
    }

    @Override
    public void onAudioFinished() {
        dispatchAll("onAudioFinished");
    }
}
