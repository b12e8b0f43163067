package ch.garsavel.timely.view;

/**
 * Told by ReferralCodeEditText about the code being typed; submitIfValid answers whether the code
 * was submitted.
 */
public interface ReferralCodeListener {
    void enableSubmit();

    void disableSubmit();

    boolean submitIfValid();
}
