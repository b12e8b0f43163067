/*
 * Callback that receives a String naming an app when one is selected.
 */
package ch.garsavel.timely.billing.ui;

public interface AppSelectionListener {

    void onAppSelected(String app);

}
