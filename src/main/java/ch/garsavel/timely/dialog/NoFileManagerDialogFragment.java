/*
 * Alert dialog saying that no file manager is available. When an app on the device can handle a
 * store search intent, it offers to open that app. The button labels and the click action both
 * depend on canHandleIntent, which asks the PackageManager whether any activity resolves the
 * intent from createMarketIntent. The fragment registers itself as its own button listener and
 * records an analytics view on first creation.
 */
package ch.garsavel.timely.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.analytics.Analytics;

import javax.inject.Inject;

public class NoFileManagerDialogFragment extends BaseAlertDialogFragment implements BaseAlertDialogFragment.ButtonListener
{
    @Inject protected Analytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Saved state is non-null when the fragment is recreated, for example after rotation, so
        // each showing is tracked once.
        if (savedInstanceState == null)
        {
            analytics.trackManageDeviceView();
        }
        setListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected CharSequence getMessage()
    {
        return getString(R.string.no_file_manager_message);
    }

    @Override
    protected int getTitleRes()
    {
        return R.string.no_file_manager_title;
    }

    @Override
    protected int getPositiveButtonRes()
    {
        // Example: if queryIntentActivities returns an empty list, this gives close, and the
        // negative label falls back to the base class.
        return canHandleIntent() ? R.string.install_text : R.string.close;
    }

    @Override
    protected int getNegativeButtonRes()
    {
        return canHandleIntent() ? R.string.cancel : super.getNegativeButtonRes();
    }

    @Override
    public void onPositiveClick()
    {
        if (canHandleIntent())
        {
            // Checked again at click time; when nothing resolves, this method does nothing.
            startActivity(createMarketIntent());
        }
    }

    @Override
    public void onNegativeClick()
    {
    }

    private boolean canHandleIntent()
    {
        Intent marketIntent = createMarketIntent();
        int flags = 0;
        PackageManager packageManager = getActivity().getPackageManager();
        return !packageManager.queryIntentActivities(marketIntent, flags).isEmpty();
    }

    private Intent createMarketIntent()
    {
        String url = "market://search?q=File%20Manager";
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK together with CLEAR_TASK starts the store activity in a fresh task of its own.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return marketIntent;
    }
}
