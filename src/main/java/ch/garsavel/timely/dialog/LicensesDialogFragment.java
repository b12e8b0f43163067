/*
 * A dialog that shows the licenses view with a single close button. The static show method builds
 * it through the generated subclass. onCreateView puts the licenses layout into the dialog frame,
 * and setUpListeners, called after the subclass binds the views, wires the button to dismiss.
 * onActivityCreated passes the inherited sampler on to the licenses view.
 */
package ch.garsavel.timely.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.LicensesView;

public class LicensesDialogFragment extends BaseDialogFragment
    implements View.OnClickListener {
  public static void show(FragmentManager fragmentManager) {
    // Shown without a tag.
    LicensesDialogFragment_.builder().build().show(fragmentManager, null);
  }

  LicensesView licensesView;

  /**
   * Precondition: dialogView must already be bound, as the subclass's bindViews does before
   * calling this method.
   */
  void setUpListeners() {
    dialogView.getPositiveButton().setOnClickListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    DialogView view = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
    view.setContentWithTitle(R.string.licenses,
            inflater.inflate(R.layout.licenses_content, view, false),
            R.string.close);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after super.onActivityCreated, so the inherited sampler is passed to the licenses view.
    licensesView.setSampler(sampler);
  }

  @Override
  public void onClick(View v) {
    // Dismisses on any click; the positive button is the only view with this listener.
    dismiss();
  }
}
