package com.brinedor.chargeprotection.charing;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AdAnimatorUtil {
    /**
     * A pulse of the ad's action button: it grows by 10% and back, without end.
     */
    public static ScaleAnimation getActionBtnAnimator() {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
