package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.garsavel.timely.R;

/**
 * Wires LoginFragment to its layout and lifecycle. Before super.onCreate it sets the inflater and
 * restores selectedId. It inflates login_fragment when the base returns no view. After the view is
 * created it binds fields, attaches the Continue click handler and calls updateVisibility. login
 * is handed to BackgroundExecutor, animateOut is delayed two animation frames, and selectedId is
 * saved under "selectedId".
 */
public final class LoginFragment_ extends LoginFragment {

  private View rootView;

  private void initFromBundle(Bundle savedInstanceState) {
    // The inflater comes from the activity's system service, and createAccountButton uses it
    // later.
    inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    restoreSelection(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    initFromBundle(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  private void bindViews() {
    // Each lookup returns null if rootView has not been set.
    infoText = ((TextView) findViewById(R.id.infoText));
    welcomeRoot = findViewById(R.id.welcome_root);
    headerText = ((TextView) findViewById(R.id.headerText));
    continueButton = ((Button) findViewById(R.id.continueButton));
    accountGroup = ((RadioGroup) findViewById(R.id.accountGroup));
    {
      // The click handler is attached only if the Continue view exists.
      View view = findViewById(R.id.continueButton);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onContinue();
          }
        });
      }
    }
    // updateVisibility runs last, because it uses every field bound above.
    updateVisibility();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.login_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews();
  }

  /**
   * A utility method to find a View in the inflated XML by id
   * @param id
   *     The resource id of the view to find
   * @return The view, if found or null otherwise
   */
  public View findViewById(int id) {
    if (rootView == null) {
      return null;
    }
    return (View) rootView.findViewById(id);
  }

  @Override
  public void login(final String accountName) {
    // The base login is not called directly but wrapped in a Runnable passed to BackgroundExecutor.execute.
    com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // The base login is passed to BackgroundExecutor.execute, so onContinue goes on to
        // onLoginFinished without waiting for it.
        LoginFragment_.super.login(accountName);
      }
    });
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // restoreSelection reads the same key back in onCreate.
    savedInstanceState.putInt("selectedId", selectedId);
  }

  private void restoreSelection(Bundle savedInstanceState) {
    // On a fresh start there is no Bundle, so selectedId keeps its default of 0.
    if (savedInstanceState == null) {
      return;
    }
    selectedId = (savedInstanceState).getInt("selectedId");
  }

  @Override
  public void animateOut(final Animator.AnimatorListener listener) {
    // The fade is posted on welcomeRoot, so it starts at least two frames after onCreateAnimator
    // has set the hardware layer.
    final View view = welcomeRoot;
    ViewCompat.postOnAnimation(view,new Runnable() {
      @Override
      public void run() {
        ViewCompat.postOnAnimation(view,new Runnable() {
          @Override
          public void run() {
            LoginFragment_.super.animateOut(listener);
          }
        });
      }
    });
  }

}
