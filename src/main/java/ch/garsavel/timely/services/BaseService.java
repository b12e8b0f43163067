package ch.garsavel.timely.services;

import android.app.Service;

import ch.garsavel.timely.inject.TimelyApp;

/**
 * Base of the app's services: injects the service's fields from the application's object graph.
 */
public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        // As in BaseActivity: @Inject fields stay null until super.onCreate has returned.
        super.onCreate();
        ((TimelyApp) getApplication()).getObjectGraph().inject(this);
    }
}
