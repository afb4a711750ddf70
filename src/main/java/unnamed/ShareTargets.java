/*
 * Holds one shared content URI, an optional preview URI and the apps the content can be shared to.
 * Each ShareTarget names a package, a class name, an icon URI and an app name. A null target list
 * is stored as an empty immutable list, so the field is never null.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class ShareTargets {

    private Uri uri;
    private Uri previewUri;
    private List<ShareTarget> targets;

    public ShareTargets(Uri uri, List<ShareTarget> shareTargets, Uri previewUri) {
        this.uri = uri;
        // A non-null list is stored as passed.
        this.targets = shareTargets == null ? Collections.<ShareTarget>emptyList() : shareTargets;
        this.previewUri = previewUri;
    }

    public static class ShareTarget {

        private final String packageName;
        private final String className;
        private final Uri iconUri;
        private final String appName;

        public ShareTarget(String packageName, String className, Uri iconUri, String appName) {
            this.packageName = packageName;
            this.className = className;
            this.iconUri = iconUri;
            this.appName = appName;
        }
    }
}
