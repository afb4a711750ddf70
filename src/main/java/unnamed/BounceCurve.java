/*
 * Holds preset control points as one shared instance: a run to the left at y 0.807, a diagonal
 * move to y 0.138, a return to y 0.807 and an end at y 0.989. Repeated points make each segment
 * straight.
 */
package unnamed;

public class BounceCurve extends BezierCurve {

    private static final float [][] points = new float[][] {
            {0.8563536F, 0.80662984F},
            {0.8563536F, 0.80662984F},
            {0.23756906F, 0.80662984F},
            {0.23756906F, 0.80662984F},
            {0.23756906F, 0.80662984F},
            {0.71270716F, 0.13812155F},
            {0.71270716F, 0.13812155F},
            {0.71270716F, 0.13812155F},
            {0.71270716F, 0.80662984F},
            {0.71270716F, 0.80662984F},
            {0.71270716F, 0.80662984F},
            {0.71270716F, 0.98895025F},
            {0.71270716F, 0.98895025F}
    };

    /**
     * Created when the class loads and returned by every getInstance call.
     */
    private static BounceCurve instance = new BounceCurve();

    protected BounceCurve() {
        super(points);
    }

    public static BounceCurve getInstance() {
        return instance;
    }

}
