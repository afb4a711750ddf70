/*
 * Creates a PlatformManager for an ad platform by instantiating the class that the platform names,
 * through its no-argument constructor. Any failure, including an Error, is printed and yields
 * null.
 */
package unnamed;

import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;

import java.util.ArrayList;
import java.util.List;

public class PlatformManagerFactory {

    private static List<Class<?>> registeredClasses = new ArrayList<>();

    public static void register(Class<?> cls) {
        // Adds the class to a static list; duplicates are kept.
        registeredClasses.add(cls);
    }


    public static PlatformManager createManager(AdPlatform platform) {
        PlatformManager manager = null;
        try {
            manager = platform.getManagerCls().newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return manager;
    }


}
