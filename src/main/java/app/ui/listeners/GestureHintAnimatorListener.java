/*
 * Sets the environment fragment's gesture hint image to GONE when its animation ends, so the hint
 * no longer takes layout space. A cancelled animation also reaches onAnimationEnd and hides it.
 */
package app.ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import at.rallevex.android.a1wlanbox.features.services.environment.WifiEnvironmentFragment;

public class GestureHintAnimatorListener extends AnimatorListenerAdapter {

    public final WifiEnvironmentFragment fragment;

    public GestureHintAnimatorListener(final WifiEnvironmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        fragment.ivGestureHint.setVisibility(View.GONE);
    }
}
