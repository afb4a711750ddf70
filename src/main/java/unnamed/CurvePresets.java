/*
 * Maps a curve id from -1 to 9 to the control points of the matching singleton curve; any other id
 * throws InvalidParameterException.
 */
package unnamed;

import java.security.InvalidParameterException;

public class CurvePresets {
    /**
     * Each call returns the singleton's own array, not a copy, so every caller asking for the same
     * id shares one array.
     */
    public static float[][] getPresetControlPoints(int curveId) {
        switch (curveId) {
            case -1:
                return RoundTopCurve.getInstance().getControlPoints();
            case 0:
                return StraightLineCurve.getInstance().getControlPoints();
            case 1:
                return SlowDownCurve.getInstance().getControlPoints();
            case 2:
                return TwistCurve.getInstance().getControlPoints();
            case 3:
                return RandomCurve.getInstance().getControlPoints();
            case 4:
                return BounceCurve.getInstance().getControlPoints();
            case 5:
                return SwirlCurve.getInstance().getControlPoints();
            case 6:
                return LoopCurve.getInstance().getControlPoints();
            case 7:
                return SlideCurve.getInstance().getControlPoints();
            case 8:
                return ArcCurve.getInstance().getControlPoints();
            case 9:
                return WobbleCurve.getInstance().getControlPoints();
        }

        // Reached only when no case matches, because every case returns.
        throw new InvalidParameterException("Unsupported number requested");
    }
}
