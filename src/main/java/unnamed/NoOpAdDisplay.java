/*
 * AdDisplayer that reports it can never display and ignores every display it is given.
 */
package unnamed;

import com.heyzap.common.lifecycle.AdDisplay;

public class NoOpAdDisplay implements AdDisplayer {

    @Override
    public boolean canDisplay() {
        return false;
    }

    @Override
    public void addDisplay(AdDisplay display) {
        // Do nothing
    }
}
