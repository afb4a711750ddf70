/*
 * Holds preset control points as one shared instance. The first four points coincide, so the
 * opening segment stays at (0.608, 0.110); the path then swings through a loop whose control
 * points reach y 1.130.
 */
package unnamed;

public class LoopCurve extends BezierCurve {

    private static final float [][] points = new float[][] {
            {0.6077348F, 0.110497236F},
            {0.6077348F, 0.110497236F},
            {0.6077348F, 0.110497236F},
            {0.6077348F, 0.110497236F},
            {0.3922652F, 0.4364641F},
            {0.26519337F, 0.5082873F},
            {0.25414366F, 0.6961326F},
            {0.2872928F, 1.1301713F},
            {0.8729282F, 1.0607735F},
            {0.8453039F, 0.6961326F},
            {0.80662984F, 0.3646409F},
            {0.4198895F, 0.35359117F},
            {0.29558012F, 0.5524862F}
    };


    /**
     * Created when the class loads and returned by every getInstance call.
     */
    private static LoopCurve instance = new LoopCurve();

    protected LoopCurve() {
        super(points);
    }

    public static LoopCurve getInstance() {
        return instance;
    }

}
