/*
 * Holds whether an orientation setting is enabled and its numeric code, and converts between the
 * codes 0 to 2 and the names portrait, landscape and none.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class OrientationSpec {
    public boolean enabled;
    public int orientation;

    public OrientationSpec() {
        // Defaults to enabled with code 2, meaning no orientation.
        this(true, 2);
    }

    public OrientationSpec(final boolean enabled, final int orientation) {
        this.enabled = enabled;
        this.orientation = orientation;
    }

    // 0 = portrait, 1 = landscape, 2 = none (also used for unknown values)
    public static int parseOrientation(final String orientation) {
        final List<String> names = Arrays.asList("portrait", "landscape", "none");
        final int index = names.indexOf(orientation);
        // indexOf returns -1 for null or an unlisted name, for example "Portrait" with a capital
        // letter, and that maps to 2.
        return index == -1 ? 2 : index;
    }

    public String orientationName() {
        String name;
        switch (orientation) {
            case 0:
                name = "portrait";
                break;
            case 1:
                name = "landscape";
                break;
            case 2:
                name = "none";
                break;
            default:
                // Codes outside 0 to 2 become "error", which parseOrientation would turn back into
                // 2.
                name = "error";
                break;
        }
        return name;
    }

}
