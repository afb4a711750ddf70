/*
 * Holds preset control points as one shared instance: straight runs from (0.807, 0.110) to (0.398,
 * 0.431), then two curved segments out to x 0.801 and back to (0.249, 0.851), with a control point
 * reaching y 1.094.
 */
package unnamed;

public class SwirlCurve extends BezierCurve {

    private static final float [][] points = new float[][] {
            {0.80662984F, 0.110497236F},
            {0.50276244F, 0.110497236F},
            {0.50276244F, 0.110497236F},
            {0.50276244F, 0.110497236F},
            {0.39779004F, 0.43093923F},
            {0.39779004F, 0.43093923F},
            {0.39779004F, 0.43093923F},
            {0.5359116F, 0.3646409F},
            {0.80110496F, 0.46961325F},
            {0.80110496F, 0.71270716F},
            {0.77348065F, 1.0110497F},
            {0.3756906F, 1.0939226F},
            {0.24861878F, 0.8508287F}
    };


    /**
     * Created when the class loads and returned by every getInstance call.
     */
    private static SwirlCurve instance = new SwirlCurve();

    protected SwirlCurve() {
        super(points);
    }

    public static SwirlCurve getInstance() {
        return instance;
    }


}
