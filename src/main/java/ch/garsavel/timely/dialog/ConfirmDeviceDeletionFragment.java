/*
 * Asks the user to confirm deleting a device, taking the title, message and yes and no labels from
 * string resources.
 */
package ch.garsavel.timely.dialog;

import ch.garsavel.timely.R;

public class ConfirmDeviceDeletionFragment extends BaseAlertDialogFragment
{
	@Override
	protected CharSequence getMessage()
	{
		// getMessageText is a separate protected method, so a subclass can swap the string without
		// overriding getMessage.
		return getMessageText();
	}

	protected String getMessageText()
	{
		return getResources().getString(R.string.confirm_delete_device_message);
	}

	@Override
	protected int getTitleRes()
	{
		return R.string.confirm_delete_device;
	}

	@Override
	protected int getPositiveButtonRes()
	{
		return R.string.yes;
	}

	@Override
	protected int getNegativeButtonRes()
	{
		return R.string.no;
	}
}
