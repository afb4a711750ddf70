/*
 * Lets a property animator blend two sets of control points, moving each x and y linearly by the
 * fraction; for example, 0.2 to 0.6 at fraction 0.5 gives 0.4.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class ControlPointsEvaluator implements  TypeEvaluator<float[][] > {

    // reused between calls; reallocated when the point count changes
    private float[][] buffer = null;
    
    @Override
    public float[][] evaluate(float fraction, float[][] startValue, float[][] endValue) {
        return interpolate(fraction, startValue, endValue);
    }

    public float [][] interpolate(float fraction, float[][] startValue, float[][] endValue) {

        // The point count comes from startValue, so endValue needs at least as many points.
        int nPointCount = startValue.length;
        ensureBufferSize(nPointCount);

        for (int n = 0; n < nPointCount; n ++) {
            buffer[n][0] = startValue[n][0] + (endValue[n][0] - startValue[n][0]) * fraction;
            buffer[n][1] = startValue[n][1] + (endValue[n][1] - startValue[n][1]) * fraction;
        }

        return buffer;
    }

    private void ensureBufferSize(int nThisSize) {
        if ((buffer == null) || (buffer.length != nThisSize)) {
            buffer = new float [nThisSize][2];
        }
    }
}
