/*
 * Fans a performance-level change out to every listener held by the inherited WeakRegistry, using
 * its forEach visitor.
 */
package ch.garsavel.timely.performance;

import ch.garsavel.timely.util.WeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PerformanceLevelChangedRegistry extends WeakRegistry<PerformanceLevelListener> {

    @Inject
    public PerformanceLevelChangedRegistry() {
    }

    public void notifyLevelChanged( final int newLevel ) {
        forEach(new Visitor() {
            @Override
            public void visit(PerformanceLevelListener element) {
                // Each visited listener receives the same newLevel value, captured as final by the
                // visitor.
                element.onPerformanceLevelChanged( newLevel );
            }
        });
    }

}
