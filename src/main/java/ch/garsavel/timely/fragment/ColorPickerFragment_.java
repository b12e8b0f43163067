package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.ColorPickerFragmentView;
import ch.garsavel.timely.view.ColorPickerView;

/**
 * Fills in what ColorPickerFragment needs, in order. Pixel sizes and arguments are loaded before
 * super.onCreate. The picker_fragment layout is inflated when the base returns no view. Views are
 * bound and setupPicker runs after the view is created. Both entrance and exit animations are
 * delayed by two animation frames.
 */
public final class ColorPickerFragment_ extends ColorPickerFragment {

  private View rootView;

  private void loadDimensions(Bundle savedInstanceState) {
    Resources resources_ = getActivity().getResources();
    // Both dimensions are read in pixels, so collapseScale is a ratio of pixel sizes.
    expandedSize = resources_.getDimensionPixelSize(R.dimen.color_picker_size);
    collapsedSize = resources_.getDimensionPixelSize(R.dimen.theme_creation_colapsed_size);
    // readArguments calls getArguments, so the fragment must be given the createArguments Bundle
    // before onCreate.
    readArguments();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    loadDimensions(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  private void bindViews() {
    colorPickerView = ((ColorPickerView) findViewById(R.id.color_picker));
    pickerFragmentView = ((ColorPickerFragmentView) findViewById(R.id.picker_fragment));
    // setupPicker runs last, because it needs both views and the sizes loaded in onCreate.
    setupPicker();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated only if the base class supplies no view.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.picker_fragment, container, false);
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
    // Before onCreateView has set rootView, every lookup returns null.
    if (rootView == null) {
      return null;
    }
    return (View) rootView.findViewById(id);
  }

  @Override
  public void exitAnimation(final Point exitPoint,
      final Animator.AnimatorListener exitListener) {
    // The base animation is nested inside two postOnAnimation posts on the same view, so it never starts
    // within this call.
    final View view = getView();
    // getView() must already be non-null here. Because the base call is deferred, onCreateAnimator
    // returns true before the exit animation is attached.
    ViewCompat.postOnAnimation(view,new Runnable() {
      @Override
      public void run() {
        ViewCompat.postOnAnimation(view,new Runnable() {
          @Override
          public void run() {
            ColorPickerFragment_.super.exitAnimation(exitPoint,exitListener);
          }
        });
      }
    });
  }

  @Override
  public void animateIn(final Animator.AnimatorListener enterListener) {
    final View view = getView();
    // The entrance is deferred the same way, so the call to parentPicker.finishExit and the reads
    // of view position in animateIn also happen two frames later.
    ViewCompat.postOnAnimation(view,new Runnable() {
      @Override
      public void run() {
        ViewCompat.postOnAnimation(view,new Runnable() {
          @Override
          public void run() {
            ColorPickerFragment_.super.animateIn(enterListener);
          }
        });
      }
    });
  }

}
