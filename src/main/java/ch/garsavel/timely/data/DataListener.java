/*
 * Callback contract: each call delivers a set of changed ids together with one value from the
 * nested topic enum.
 */
package ch.garsavel.timely.data;

public interface DataListener {

    public enum DataTopic {
        SYNC,
        DATA,
        DATA_ALARM_UI,
        DATA_SETTINGS_UI,
        THEME_MANAGEMENT,
        DATA_EXPEDITE,
        SOUND_MANAGMENT
    }

    void onChanged(ChangeIds ops, DataTopic topic);

}
