package com.brinedor.adlib.platforms;

import com.brinedor.adlib.platforms.fgmob.FGMobPlatformManager;
import com.brinedor.adlib.platforms.fotoad.FotoadPlatformManager;
import com.brinedor.adlib.platforms.heyzap.HeyzapPlatformManager;
import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;

/**
 * The ad platforms the library knows. The short name is the "platform" of a config entry; the
 * name keys the platform's init data. Platforms without a manager class serve no ads.
 */
public enum AdPlatform {
    mobvista(1, "mv", null),
    fotoad(2, "foto", FotoadPlatformManager.class),
    fgmob(3, "fg", FGMobPlatformManager.class),
    heyzap(4, "hz", HeyzapPlatformManager.class),
    iron_source(5, "is", IronSrcPlatformManager.class),
    admob(6, "am", null),
    amazon(7, "amz", null),
    chart_boost(8, "cb", null),
    baidu(9, "bd", null),
    fb(10, "fb", null),
    mopub(11, "mp", null);

    private final int value;
    private final String shortName;
    private final Class<? extends PlatformManager> managerCls;

    AdPlatform(int value, String shortName, Class<? extends PlatformManager> managerCls) {
        this.value = value;
        this.shortName = shortName;
        this.managerCls = managerCls;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name();
    }

    public String getShortName() {
        return shortName;
    }

    public Class<? extends PlatformManager> getManagerCls() {
        return managerCls;
    }

    /**
     * Case-insensitive; null for an unknown name.
     */
    public static AdPlatform fromShortName(String shortName) {
        for (AdPlatform platform : values()) {
            if (platform.shortName.equalsIgnoreCase(shortName)) {
                return platform;
            }
        }
        return null;
    }
}
