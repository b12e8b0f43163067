/*
 * Credits dialog with a single close button. onCreateView puts the credits layout into the base
 * DialogView with a title and a close label. onActivityCreated hands the inherited sampler to the
 * credits view, and any click on the close button dismisses.
 */
package ch.garsavel.timely.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.CreditsView;

public class CreditsDialogFragment extends BaseDialogFragment implements View.OnClickListener
{
	CreditsView creditsView;

	public static void show(FragmentManager fm)
	{
		// Shows a CreditsDialogFragment_, whose onViewCreated assigns creditsView and dialogView;
		// the close listener and sampler depend on them.
		CreditsDialogFragment_.builder().build().show(fm, null);
	}

	void bindCloseButton()
	{
		dialogView.getPositiveButton().setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DialogView view = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.credits_content, view, false);
		view.setContentWithTitle(R.string.credits, contentView, R.string.close);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// creditsView is bound in onViewCreated, which runs before onActivityCreated, so it is set
		// by this point.
		creditsView.setSampler(sampler);
	}

	@Override
	public void onClick(View v)
	{
		dismiss();
	}
}
