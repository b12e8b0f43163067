/*
 * A singleton registry that is itself an ItemCheckListener. onItemChecked passes the position on
 * to each listener that WeakRegistry's forEach visits.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.WeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BackgroundThemeChangeRegistry extends WeakRegistry<ItemCheckListener>
        implements ItemCheckListener {

    @Inject
    public BackgroundThemeChangeRegistry() {
    }

    @Override
    public void onItemChecked(final int position, boolean fromUser) {
        forEach(new Visitor() {
            @Override
            public void visit(ItemCheckListener listener) {
                // The incoming fromUser is dropped, and false is always passed on.
                listener.onItemChecked(position, false);
            }
        });
    }
}
