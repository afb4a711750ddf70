/*
 * Callbacks for MraidView load, expand and close, each given the view.
 */
package unnamed;

public interface MraidViewListener {

  public void mraidViewLoaded(final MraidView view);

  public void mraidViewExpand(final MraidView view);

  public void mraidViewClose(final MraidView view);
}
