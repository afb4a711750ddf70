package com.brinedor.solitaire.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brinedor.solitaire.android.views.SharePopupWindow;

import unnamed.ScreenUtils;

/**
 * The app's screens' parent: sharing a text to a chosen app or through the system chooser.
 */
public class BaseActivity extends Activity {
    protected SharePopupWindow sharePopupWindow;

    private static Intent shareIntent(String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        return intent;
    }

    /**
     * Shares through the app pkgName; the system chooser stands in when it is not installed.
     */
    protected void openThirdShareApp(String pkgName, String title, String content) {
        if (!ScreenUtils.isPackageInstalled(this, pkgName)) {
            openDefaultShareActivity(title, content);
            return;
        }
        Intent intent = shareIntent(title, content);
        intent.setPackage(pkgName);
        startActivity(intent);
    }

    protected void openDefaultShareActivity(String title, String content) {
        startActivity(Intent.createChooser(shareIntent(title, content), title));
    }

    /**
     * The installed app's label, or the package name itself.
     */
    protected String getAppName(String pkgName) {
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkgName;
        }
    }
}
