package unnamed;

/**
 * The resource a CloseableHolder hands itself back to when it is closed.
 */
public interface ReleaseTarget {

    void release(CloseableHolder holder);
}
