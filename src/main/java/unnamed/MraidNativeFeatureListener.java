/*
 * Callbacks for MRAID native actions: opening a browser, placing a call, sending SMS.
 */
package unnamed;

public interface MraidNativeFeatureListener {

  public void mraidNativeFeatureOpenBrowser(final String url);

  public void mraidNativeFeatureCallTel(final String url);

  public void mraidNativeFeatureSendSms(final String url);
}
