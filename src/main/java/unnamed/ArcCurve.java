/*
 * Supplies the control points of one preset path through a single instance, created eagerly.
 */
package unnamed;

// two loops, one above and one below the start point, each returning to it
public class ArcCurve extends BezierCurve {

    /**
     * Thirteen x/y pairs; the 1st, 7th and last points are all (0.558, 0.530), so the path starts,
     * crosses and ends at that point.
     */
    private static final float [][] points = new float[][] {
            {0.55801105F,0.53038675F},
            {0.24309392F,  0.5248619F},
            {0.24309392F, 0.10497238F},
            {0.55801105F, 0.10497238F},
            {0.8508287F, 0.10497238F},
            {0.8508287F, 0.53038675F},
            {0.55801105F, 0.53038675F},
            {0.24309392F, 0.53038675F},
            {0.19889502F, 0.98895025F},
            {0.55801105F, 0.98895025F},
            {0.8508287F, 0.98895025F},
            {0.8508287F, 0.53038675F},
            {0.55801105F, 0.53038675F}
    };

    /**
     * Created when the class loads; getControlPoints returns this shared array itself, so callers
     * must not change it.
     */
    private static ArcCurve instance = new ArcCurve();

    protected ArcCurve() {
        super(points);
    }

    public static ArcCurve getInstance() {
        return instance;
    }

}
