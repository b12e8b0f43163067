/*
 * Wires TrialInfoDialog to its resources and views. onCreate loads the exit animation, the premium
 * icon and the exit duration before the base onCreate runs. onViewCreated binds alertText and
 * dialogView from the root view, then runs setupContent and bindSampler in that order.
 * animateDismiss is posted to the next animation frame, and the runnable reaches the superclass
 * implementation through the static accessor. Instances are created through newBuilder with an
 * empty arguments bundle.
 */
package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;

public final class TrialInfoDialog_
    extends TrialInfoDialog {

  private View rootView;

  public static TrialInfoDialogBuilder newBuilder() {
    return new TrialInfoDialogBuilder();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root view is kept for findViewById, which returns null until this method has run.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void animateDismiss(Dialog dialog) {
    DialogView content = dialogView;
    // The superclass animation is not run directly; it is posted to the dialog view's next
    // animation frame.
    android.support.v4.view.ViewCompat.postOnAnimation(content, new TrialInfoShowRunnable(this, content, dialog));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The icon and the animation have to be loaded before onViewCreated, because setupContent uses
    // premiumIcon.
    loadResources(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The views exist only once the base onViewCreated has returned, so binding happens
    // afterwards.
    bindViews();
  }

  public View findViewById(int id) {
    return (rootView == null) ? null : rootView.findViewById(id);
  }

  private void bindViews() {
    alertText = (AlertTextView) findViewById(R.id.alert_text_view);
    dialogView = (DialogView) findViewById(R.id.parentPanel);
    // setupContent uses both alertText and dialogView, so it runs only after both are bound.
    setupContent();
    bindSampler();
  }

  private void loadResources(Bundle savedInstanceState) {
    exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
    Resources resources = getActivity().getResources();
    // The icon is loaded once per fragment; setupContent later mutates it and sets its alpha and
    // bounds.
    premiumIcon = resources.getDrawable(R.drawable.premium_icon);
    exitDuration = resources.getInteger(R.integer.config_activityShortDur);
  }

  // Accessor used by the posted runnable to reach the superclass implementation.
  static void callSuperOnShowDialog(TrialInfoDialog_ dialog_, Dialog dialog) {
    dialog_.superOnShowDialog(dialog);
  }

  private void superOnShowDialog(Dialog dialog) {
    super.animateDismiss(dialog);
  }

  public static class TrialInfoDialogBuilder {

    private Bundle args = new Bundle();

    private TrialInfoDialogBuilder() {
    }

    /**
     * The builder hands back a fresh instance each time, with the same arguments bundle attached.
     */
    public TrialInfoDialog_ build() {
      TrialInfoDialog_ fragment_ = new TrialInfoDialog_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
