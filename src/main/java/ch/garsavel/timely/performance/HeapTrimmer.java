package ch.garsavel.timely.performance;

/**
 * Runs in the Application constructor, before anything of the app exists, so it can only act on
 * the VM.
 */
public final class HeapTrimmer {
    private HeapTrimmer() {
    }

    /**
     * Asks the VM to collect now, so the app starts on a trimmed heap.
     */
    public static void trimMemory() {
        System.gc();
    }
}
