/*
 * Holds small animation helpers. Its nested AnimatorListener gives empty bodies for all four
 * callbacks, so a caller such as a settle listener overrides only the ones it needs.
 */
package base.helper;

import android.animation.Animator;

public class AnimationHelper {

    /**
     * Animator listener whose callbacks do nothing until overridden.
     */
    public static class AnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
