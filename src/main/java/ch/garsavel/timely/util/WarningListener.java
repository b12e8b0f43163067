package ch.garsavel.timely.util;

/**
 * Listener that is notified through the warning registry.
 */
public interface WarningListener {
    /**
     * Called by LocallyOffWarningRegistry.notifyAllWarnings for each registered listener.
     */
    public void dismiss();
}
