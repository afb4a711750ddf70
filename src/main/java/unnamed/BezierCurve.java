package unnamed;

/**
 * represents a Bezier Curve used for interpolation
 * (this is intended to be a singleton so it's enforced protected constructor)
 */
public abstract class BezierCurve {

    /**
     * Stays -1 only until the constructor runs.
     */
    protected int segmentCount = -1;
    protected float[][] controlPoints = null;

    protected BezierCurve(float[][] controlPoints) {
        this.controlPoints = controlPoints;
        // Uses integer division. Example: 13 points give (13 + 2) / 3 = 5.
        segmentCount = (controlPoints.length + 2) / 3;
    }

    /**
     * Returns the stored array itself, so a change affects every user of the curve.
     */
    public float[][] getControlPoints() {
        return controlPoints;
    }

}
