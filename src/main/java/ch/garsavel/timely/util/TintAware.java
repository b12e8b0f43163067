package ch.garsavel.timely.util;

/**
 * A view that tints itself after the background behind it; TintUpdater calls refreshTint.
 */
public interface TintAware {
    void refreshTint();
}
