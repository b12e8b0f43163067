/*
 * Builds the share dialog. It asks the package manager for activities that accept a plain-text
 * ACTION_SEND and passes them, with the text mode, to the share view. When an app is chosen, it
 * starts that activity with the same share text and dismisses. Instances come from the
 * ShareDialogFragment_ builder, whose subclass binds shareView and then calls setUpViews.
 */
package ch.garsavel.timely.billing.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.ShareApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that take shared text and starts the chosen one with a text about this app.
 */
public class ShareDialogFragment extends DialogFragment implements View.OnClickListener, AppSelectionListener {

    /**
     * Whether the description is shown above the grid.
     */
    public enum TextMode {
        NoText, Description
    }

    /**
     * Bound by the subclass before setUpViews runs.
     */
    ShareDialogFragmentView shareView;
    /**
     * Used when no textMode argument is given; show passes Description instead.
     */
    TextMode textMode = TextMode.NoText;

    public static void showDialog(FragmentManager fm, TextMode textMode) {
        ShareDialogFragment_.builder().textMode(textMode).build().show(fm, null);
    }

    public static void show(FragmentManager fm) {
        showDialog(fm, TextMode.Description);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }

    /**
     * Needs shareView bound.
     */
    void setUpViews() {
        shareView.setAppSelectionListener(this);
        shareView.setShareApps(loadShareApps(), textMode);
    }

    private List<ShareApp> loadShareApps() {
        PackageManager packageManager = getActivity().getPackageManager();
        List<ShareApp> shareApps = new ArrayList<ShareApp>();
        // Flags 0 lists every matching activity; each becomes a ShareApp keyed by its flattened
        // component name, which onAppSelected later unflattens.
        for (ResolveInfo info : packageManager.queryIntentActivities(createShareIntent(), 0)) {
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            shareApps.add(new ShareApp(info.loadLabel(packageManager), info.loadIcon(packageManager), component.flattenToString()));
        }
        return shareApps;
    }

    private Intent createShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Formats share_text with the app name and package name; the same intent shape is used for
        // both the query and the launch.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getString(R.string.app_name), getActivity().getPackageName()));
        return intent;
    }

    @Override
    public void onAppSelected(String app) {
        Intent intent = createShareIntent();
        // Sends the intent straight to the chosen activity, with no system chooser in between.
        intent.setComponent(ComponentName.unflattenFromString(app));
        startActivity(intent);
        dismiss();
    }

    /**
     * The close button.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
