/*
 * Holds preset control points as one shared instance: an arch from (0.309, 0.331) to (0.798,
 * 0.337), a descent to (0.315, 0.978) and a straight run to (0.812, 0.978).
 */
package unnamed;

public class TwistCurve extends BezierCurve {

    private static final float [][] points = new float[][] {
        {0.30939227F, 0.3314917F},
        {0.32596686F, 0.011049724F},
        {0.7900553F, 0.022099448F},
        {0.7983425F, 0.33701658F},
        {0.7983425F, 0.43093923F},
        {0.71823204F, 0.5414365F},
        {0.5966851F, 0.67403316F},
        {0.519337F, 0.76243097F},
        {0.4088398F, 0.8563536F},
        {0.31491712F, 0.97790056F},
        {0.31491712F, 0.97790056F},
        {0.8121547F, 0.97790056F},
        {0.8121547F, 0.97790056F},
    };

    /**
     * Created when the class loads and returned by every getInstance call.
     */
    private static TwistCurve instance = new TwistCurve();

    protected TwistCurve() {
        super(points);
    }

    public static TwistCurve getInstance() {
        return instance;
    }

}
