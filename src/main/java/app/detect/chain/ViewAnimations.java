/*
 * Small view helpers for alpha fades and for starting or stopping frame animations on ImageViews.
 */
package app.detect.chain;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ViewAnimations {

    public static void fadeAnimate(View v, float fromAlpha, float toAlpha, int duration, Animation.AnimationListener listener) {
        AlphaAnimation alphaAnim = new AlphaAnimation(fromAlpha, toAlpha);
        // Fill before and after keep the start alpha shown before the animation runs and hold the
        // end alpha once it finishes.
        alphaAnim.setFillBefore(true);
        alphaAnim.setFillAfter(true);
        alphaAnim.setDuration((long) duration);
        alphaAnim.setAnimationListener(listener);
        v.startAnimation(alphaAnim);
    }

    public static void fadeIn(final View view, int duration) {
        if (view != null) {
            try {
                // The fade starts only on API 11 and above. On every version the view is then made
                // visible at once, and 0 is View.VISIBLE.
                if (Build.VERSION.SDK_INT >= 11) {
                    fadeAnimate(view, 0.0f, 1.0f, duration, new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= 11) {
                                // At the end the alpha is set to 1 and the animation is cleared,
                                // so the view stays opaque once the held fill state is removed.
                                view.setAlpha(1.0f);
                            }
                            view.clearAnimation();
                        }
                    });
                }
                view.setVisibility(0);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void startFrameAnimation(ImageView view) {
        // Only AnimationDrawable images are started; a null view, a missing drawable or another
        // drawable type is ignored.
        if (view != null && view.getDrawable() != null && (view.getDrawable() instanceof AnimationDrawable)) {
            ((AnimationDrawable) view.getDrawable()).start();
        }
    }

    public static void stopFrameAnimation(ImageView digitView) {
        // Mirrors startFrameAnimation and stops only an AnimationDrawable, ignoring any other
        // case.
        if (digitView != null
                && digitView.getDrawable() != null
                && (digitView.getDrawable() instanceof AnimationDrawable)) {
            ((AnimationDrawable) digitView.getDrawable()).stop();
        }
    }
}
