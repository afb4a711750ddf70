/*
 * Thread that prepares a Looper, runs its task, then keeps processing messages posted to that
 * looper until the looper is quit.
 */
package unnamed;

import android.os.Looper;

/**
 * 有Looper的加载广告线程
 */
public class LooperThread extends Thread {
    public LooperThread(Runnable task) {
        super(task);
    }

    @Override
    public void run() {
        Looper.prepare();
        super.run();
        Looper.loop();
    }
}
