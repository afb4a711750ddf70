/*
 * Abstract base for VideoAdListener implementations; it adds no members of its own.
 */
package unnamed;

import com.brinedor.adlib.common.VideoAdListener;

public abstract class BaseVideoAdListener implements VideoAdListener{
}
