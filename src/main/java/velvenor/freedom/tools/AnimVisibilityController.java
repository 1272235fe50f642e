package velvenor.freedom.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Shows and hides a view with an in and an out animation; repeated calls in the same direction
 * do nothing.
 */
public class AnimVisibilityController {

    private final View view;
    private final Animation inAnim;
    private final Animation outAnim;

    public AnimVisibilityController(View view, int inAnimRes, int outAnimRes) {
        this.view = view;
        this.inAnim = AnimationUtils.loadAnimation(view.getContext(), inAnimRes);
        this.outAnim = AnimationUtils.loadAnimation(view.getContext(), outAnimRes);
    }

    public void show() {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(inAnim);
        }
    }

    public void hide() {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(outAnim);
            view.setVisibility(View.GONE);
        }
    }
}
