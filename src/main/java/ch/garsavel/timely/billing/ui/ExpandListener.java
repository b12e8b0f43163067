/*
 * Callback that receives the new expanded state whenever it changes.
 */
package ch.garsavel.timely.billing.ui;

public interface ExpandListener {

    void onExpandChanged(boolean expanded);

}
