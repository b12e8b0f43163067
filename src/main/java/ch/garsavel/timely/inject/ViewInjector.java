package ch.garsavel.timely.inject;

import android.view.View;

import dagger.ObjectGraph;

/**
 * Helper class to inject the object graph into views from their Context.
 */
public class ViewInjector {
    /**
     * Both methods cast the view's application context to TimelyApp, so any other Application type
     * throws ClassCastException.
     */
    public static void injectView(View view) {
        ((TimelyApp) view.getContext().getApplicationContext()).getObjectGraph().inject(view);
    }

    public static ObjectGraph getObjectGraph(View view) {
        return ((TimelyApp) view.getContext().getApplicationContext()).getObjectGraph();
    }
}
