/*
 * Holds preset control points as one shared instance: straight segments from (0.260, 0.116)
 * through (0.873, 0.116), (0.700, 0.422) and (0.477, 0.733) to (0.254, 1.0). Repeated points make
 * each segment straight.
 */
package unnamed;

public class SlideCurve extends BezierCurve {

    private static final float [][] points = new float[][] {
            {0.2596685F, 0.1160221F},
            {0.2596685F, 0.1160221F},
            {0.8729282F, 0.1160221F},
            {0.8729282F, 0.1160221F},
            {0.8729282F, 0.1160221F},
            {0.7F, 0.42209944F},
            {0.7F, 0.42209944F},
            {0.7F, 0.42209944F},
            {0.47734806F, 0.7331492F},
            {0.47734806F, 0.7331492F},
            {0.47734806F, 0.7331492F},
            {0.25414366F, 1.0F},
            {0.25414366F, 1.0F}
    };

    /**
     * Created when the class loads and returned by every getInstance call.
     */
    private static SlideCurve instance = new SlideCurve();

    protected SlideCurve() {
        super(points);
    }

    public static SlideCurve getInstance() {
        return instance;
    }

}
