/*
 * Closeable that releases its resource once. The first close passes this holder to
 * resource.release and then drops the references it holds. Later calls to close do nothing.
 */
package unnamed;

import java.io.Closeable;

public class CloseableHolder implements Closeable {

    private ReleaseTarget resource;
    private boolean closed;
    /**
     * Private lock that guards the closed flag so that concurrent calls to close release the
     * resource only once.
     */
    private Object lock;
    private Runnable onClose;

    public CloseableHolder(ReleaseTarget resource, Runnable onClose) {
        this.resource = resource;
        this.onClose = onClose;
        this.lock = new Object();
    }

    @Override
    public void close() {
        synchronized(lock) {
            if(!this.closed) {
                this.closed = true;
                this.resource.release(this);

                this.resource = null;
                this.onClose = null;
            }
        }
    }

}
