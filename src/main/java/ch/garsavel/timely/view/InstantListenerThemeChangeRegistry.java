/*
 * Singleton registry of ItemCheckListeners that is itself an ItemCheckListener. Each onItemChecked
 * is passed, with the same item id and checked flag, to every listener that WeakRegistry.forEach
 * visits.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.WeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InstantListenerThemeChangeRegistry extends WeakRegistry<ItemCheckListener> implements ItemCheckListener {
    @Inject
    public InstantListenerThemeChangeRegistry() {
    }

    @Override
    public void onItemChecked(final int itemId, final boolean checked) {
        forEach(new Visitor() {
            @Override
            public void visit(ItemCheckListener t) {
                t.onItemChecked(itemId, checked);
            }
        });
    }
}
