/*
 * Root activity that injects its fields from the application's object graph right after the
 * platform onCreate, and offers helpers for popping the fragment back stack and finding fragments
 * by class.
 */
package ch.garsavel.timely.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ch.garsavel.timely.inject.TimelyApp;
import ch.garsavel.timely.util.FragmentUtils;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TimelyApp) getApplication()).getObjectGraph().inject(this);
    }

    /**
     * Returns true only when a back-stack entry was popped, so callers can fall back to default
     * back handling otherwise.
     */
    public boolean handleBackPress() {
        return getSupportFragmentManager().popBackStackImmediate();
    }

    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        return FragmentUtils.findFragment(fragmentClass, getSupportFragmentManager());
    }
}
