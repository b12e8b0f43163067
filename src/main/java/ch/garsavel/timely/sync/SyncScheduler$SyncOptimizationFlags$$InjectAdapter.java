/*
 * Supplies SyncOptimizationFlags to Dagger by returning a new instance from its no-argument
 * constructor, with no dependencies to attach and no members to inject.
 */
package ch.garsavel.timely.sync;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A Dagger adapter for SyncScheduler.SyncOptimizationFlags.
 */
public final class SyncScheduler$SyncOptimizationFlags$$InjectAdapter extends Binding<SyncScheduler.SyncOptimizationFlags> implements Provider<SyncScheduler.SyncOptimizationFlags> {

    public SyncScheduler$SyncOptimizationFlags$$InjectAdapter() {
        super("ch.garsavel.timely.sync.SyncScheduler$SyncOptimizationFlags", "members/ch.garsavel.timely.sync.SyncScheduler$SyncOptimizationFlags", true, SyncScheduler.SyncOptimizationFlags.class);
    }

    @Override
    public SyncScheduler.SyncOptimizationFlags get() {
        return new SyncScheduler.SyncOptimizationFlags();
    }

}
