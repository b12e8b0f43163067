/*
 * Base for a data change that applies itself through the DAOs, recording affected ids; each
 * instance keeps the stack where it was built.
 */
package ch.garsavel.timely.data;

import ch.garsavel.timely.db.DaoHolder;

public abstract class Change {

    private Throwable creationTrace;

    protected Change() {
        creationTrace = new Throwable("Change created here.");
    }

    public Throwable getCreationTrace() {
        return creationTrace;
    }

    public abstract void apply(DaoHolder daos, ChangeIds.ChangeIdsBuilder idsBuilder, Clock serverClock);
}
