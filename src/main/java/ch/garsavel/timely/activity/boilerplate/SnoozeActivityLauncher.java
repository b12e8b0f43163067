/*
 * Trampoline activity: it starts SnoozeActivity_ in a new task through the application context and
 * then finishes itself at once, so it leaves no screen of its own.
 */
package ch.garsavel.timely.activity.boilerplate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ch.garsavel.timely.activity.SnoozeActivity_;

public class SnoozeActivityLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent snoozeIntent = new Intent(getApplicationContext(), SnoozeActivity_.class);
        snoozeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(snoozeIntent);
        finish();
    }
}
