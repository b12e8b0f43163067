package ch.garsavel.timely.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.f;

import ch.garsavel.timely.inject.TimelyApp;
import ch.garsavel.timely.util.FragmentUtils;
import ch.garsavel.timely.util.SoloAnimationController;

import javax.inject.Inject;

/**
 * Tracks three flags, hidden, resumed and paused. It fires onActive and onInactive exactly once
 * per transition.
 */
public class BaseFragment extends f {

    boolean hidden = true;

    private boolean visible;
    private boolean wasVisible;

    @Inject SoloAnimationController soloAnimationController;
    /**
     * paused and hidden start true, so no onActive can fire until both resume() and show2() have
     * been called.
     */
    private boolean paused = true;
    private boolean resumed = true;

    @Override
    public void a(Bundle savedInstanceState) {
        // Injection runs after super.a. soloAnimationController is null before this point, so
        // onBackPressed must not run earlier.
        super.a(savedInstanceState);
        ((TimelyApp) k().getApplication()).getObjectGraph().inject(this);
    }

    public boolean onBackPressed() {
        // Consumes Back while an animation is running, so no fragment pop interrupts it.
        if (!soloAnimationController.isIdle()) {
            return true;
        }
        return n().d();
    }

    public <T extends BaseFragment> T findFragment(Class<T> clazz) {
        return FragmentUtils.findFragment(clazz, n());
    }

    @Override
    public void v() {
        super.v();
        resumed = true;
        updateVisibility();
    }

    @Override
    public void u() {
        super.u();
        resumed = false;
        updateVisibility();
    }

    public void resume() {
        paused = false;
        updateVisibility();
    }

    public void pause() {
        paused = true;
        updateVisibility();
    }

    public void hide() {
        hidden = true;
        updateVisibility();
    }

    public void show2() {
        hidden = false;
        updateVisibility();
    }

    private void updateVisibility() {
        // onActive fires only on the change into all three flags false. wasVisible stops repeat
        // calls.
        if (!wasVisible && !hidden && !resumed && !paused) {
            onActive();
            wasVisible = true;
        } else if (wasVisible && (hidden || resumed || paused)) {
            onInactive();
            wasVisible = false;
        }
    }

    protected void onReady() {
    }

    public final void notifyReady() {
        onReady();
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Overrides must call super. Otherwise isActive keeps its old value.
     */
    protected void onInactive() {
        visible = false;
    }

    protected void onActive() {
        visible = true;
    }

    public boolean isActive() {
        return visible;
    }
}
