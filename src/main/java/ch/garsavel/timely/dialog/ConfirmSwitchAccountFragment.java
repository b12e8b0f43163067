/*
 * Switch-account confirmation whose message and button labels depend on syncUnlocked. When set, it
 * shows the pro message parsed as HTML with yes/no; otherwise it shows the plain message with
 * continue/cancel.
 */
package ch.garsavel.timely.dialog;

import android.text.Html;

import ch.garsavel.timely.R;

public class ConfirmSwitchAccountFragment extends BaseAlertDialogFragment
{
	/**
	 * Package-private so ConfirmSwitchAccountFragment_ can fill it from the arguments; it is false
	 * until then.
	 */
	boolean syncUnlocked;

	@Override
	protected CharSequence getMessage()
	{
		return syncUnlocked ? Html.fromHtml(getResources().getString(R.string.confirm_switch_account_message_pro)) : Html.fromHtml(getResources().getString(R.string.confirm_switch_account_message));
	}

	@Override
	protected int getPositiveButtonRes()
	{
		return syncUnlocked ? R.string.yes : R.string.continue_str;
	}

	@Override
	protected int getNegativeButtonRes()
	{
		return syncUnlocked ? R.string.no : R.string.cancel;
	}

	@Override
	protected int getTitleRes()
	{
		return R.string.confirm_switch_account;
	}
}
