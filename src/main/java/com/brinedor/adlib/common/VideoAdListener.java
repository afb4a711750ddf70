package com.brinedor.adlib.common;

import com.brinedor.adlib.platforms.AdPlatform;

public interface VideoAdListener extends AdListener {
    void onVideoAdComplete(AdPlatform platform, AdKind adKind, String location);
}
