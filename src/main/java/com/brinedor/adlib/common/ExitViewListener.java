package com.brinedor.adlib.common;

import com.brinedor.adlib.ui.views.BaseExitView;

public interface ExitViewListener {
    /**
     * The app's own exit view, or null for the library's default one.
     */
    BaseExitView getExitView();
}
