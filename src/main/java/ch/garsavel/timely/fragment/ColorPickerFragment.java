package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import ch.garsavel.timely.view.CellChangeListener;
import ch.garsavel.timely.view.ColorPickerFragmentView;
import ch.garsavel.timely.view.ColorPickerView;

/**
 * A color picker hosted by a ThemeCreationFragment parent, which every parent call here casts to.
 * On Enter it grows from a collapsed point to full size, and on PopExit it shrinks back to a
 * point. createArguments packs the four ints that readArguments and setupPicker read. The sizes
 * and both views must be set before setupPicker runs. Pickers can chain. A picker marked as
 * exiting holds its PopExit listener until a child picker with it as parentPicker calculates a
 * target point and calls finishExit on it.
 */
public class ColorPickerFragment extends BaseFragment {
	/**
	 * originalCenter comes from the arguments and is the default exit target. currentCenter is
	 * where the entrance starts, and setOriginalCenter can override it.
	 */
	private Point originalCenter = new Point();
	private Point currentCenter = new Point();
	private boolean centerOverridden = false;
	protected int expandedSize;
	protected int collapsedSize;
    private float collapseScale;
	private int colorIndex;
	/**
	 * This is set only when PopExit happens after markExiting, and it is used by finishExit.
	 */
	private Animator.AnimatorListener pendingExitListener;
	private boolean exiting = false;
	private ColorPickerFragment parentPicker;
    private boolean hasArguments = false;
	private boolean hasPendingExitPoint = false;
	private Point pendingExitPoint;
	private CellChangeListener colorSelectedListener;
	ColorPickerView colorPickerView;
	ColorPickerFragmentView pickerFragmentView;

	public int getColorIndex() {
        return colorIndex;
    }

    /**
     * A point set here makes PopExit shrink toward it and skip the parent's restorePickers call.
     */
    public void setExitPoint(Point exitPoint) {
		this.hasPendingExitPoint = true;
        this.pendingExitPoint = exitPoint;
    }

    void readArguments() {
        originalCenter.x = getArguments().getInt("ch.garsavel.timely.arguments.originalPickerCenterX");
        originalCenter.y = getArguments().getInt("ch.garsavel.timely.arguments.originalPickerCenterY");
        // A center from setOriginalCenter wins even if it was set before the arguments were read.
        if(!centerOverridden) {
            currentCenter.x = originalCenter.x;
            currentCenter.y = originalCenter.y;
        }
        colorIndex = getArguments().getInt("ch.garsavel.timely.arguments.pickerColorIndex");
    }

    void setupPicker() {
		// The float cast avoids integer division. For example, collapsed 48 and expanded 240 give
		// 0.2, where integer division would give 0.
		collapseScale = (float)collapsedSize / expandedSize;
        pickerFragmentView.setCallerIndex(colorIndex);
        colorPickerView.setColor(getArguments().getInt("ch.garsavel.timely.arguments.initialColor"));
        colorPickerView.setColorIndex(colorIndex);
        // Applies the listener stored by setColorSelectedListener before the view existed. It may
        // still be null.
        colorPickerView.setOnColorSelectedListener(colorSelectedListener);
	}

	public static Bundle createArguments(int originalCenterX, int originalCenterY, int initialColor, int pickerColorIndex) {
        Bundle args = new Bundle();
        args.putInt("ch.garsavel.timely.arguments.originalPickerCenterX", originalCenterX);
        args.putInt("ch.garsavel.timely.arguments.originalPickerCenterY", originalCenterY);
        args.putInt("ch.garsavel.timely.arguments.initialColor", initialColor);
        args.putInt("ch.garsavel.timely.arguments.pickerColorIndex", pickerColorIndex);
        return args;
    }

    public void setColorSelectedListener(CellChangeListener listener) {
        // Once the view exists, the listener goes straight to it and the field is not updated.
        if (colorPickerView != null) {
            colorPickerView.setOnColorSelectedListener(listener);
        } else {
            colorSelectedListener = listener;
        }
    }

    public Rect getPickerRect() {
		return pickerFragmentView.getPickerRect();
    }

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

        // Runs only after recreation. The listener is rebuilt from the parent, the picker is made
        // visible, and hasArguments is set so PopExit asks the parent for a fresh center.
        if (savedInstanceState != null) {
            setColorSelectedListener(((ThemeCreationFragment)getParentFragment()).createColorChangeListener());
            colorPickerView.setVisibility(View.VISIBLE);
            hasArguments = true;
        }
	}

	@Override
	protected boolean onCreateAnimator(Transit transit, final Animator.AnimatorListener listener) {
		if (transit == Transit.Enter) {
			animateIn(soloAnimationController.wrapListener(listener));
            ((ThemeCreationFragment)getParentFragment()).animateExit(colorIndex);
			return true;
		} else if (transit == Transit.PopExit) {
			soloAnimationController.startAnimation();

			// While exiting, the exit animation waits for finishExit() to supply the target point.
			if (exiting) {
				// The listener is passed on only when finishExit runs, so the pop finishes only
				// after that call.
				pendingExitListener = soloAnimationController.wrapListener(listener);
			} else {
                Point exitPoint;
				if(!hasPendingExitPoint) {
					// Only after a restore, the parent writes the picker's current center into
					// originalCenter.
					if (hasArguments) {
						((ThemeCreationFragment)getParentFragment()).getPickerCenter(colorIndex, originalCenter);
					}
					((ThemeCreationFragment)getParentFragment()).restorePickers();
                    exitPoint = originalCenter;
                } else {
                    exitPoint = pendingExitPoint;
                }
				exitAnimation(exitPoint, soloAnimationController.wrapListener(listener));
			}

			return true;
		}

		return false;
	}

    protected void exitAnimation(Point exitPoint, Animator.AnimatorListener exitListener) {
		animateOutTo(exitPoint, exitListener);
	}

	void animateIn(Animator.AnimatorListener enterListener) {
        // If we have a parent, then we do the exit animation on it
		if (parentPicker != null) {
			// The parent's exit target comes from both color indices and this picker's rect, and
			// then the parent's held exit animation is released.
			Point exitPoint = new Point();
			ThemeCreationFragment caller = (ThemeCreationFragment)getParentFragment();
			caller.computePickerPoint(parentPicker.getColorIndex(), colorIndex, getPickerRect(), exitPoint);
			parentPicker.finishExit(exitPoint);
		}

		// Starting state: transparent, collapsed, and shifted so the view's center sits at
		// currentCenter. For example, left 100, width 200 and center x 50 give translationX
		// 50-100-100=-150.
		colorPickerView.setVisibility(View.VISIBLE);
		colorPickerView.setAlpha(0);
		colorPickerView.setScaleX(collapseScale);
		colorPickerView.setScaleY(collapseScale);
		colorPickerView.setTranslationX(currentCenter.x - colorPickerView.getLeft() - colorPickerView.getWidth() / 2);
		colorPickerView.setTranslationY(currentCenter.y - colorPickerView.getTop() - colorPickerView.getHeight() / 2);
		colorPickerView.animate()
				.setDuration(400L)
				.alpha(1)
				.translationX(0)
				.translationY(0)
				.scaleX(1)
				.scaleY(1)
				.setListener(enterListener);
	}

	protected void animateOutTo(Point exitPoint, Animator.AnimatorListener exitListener) {
		// This mirrors animateIn. It fades and shrinks over the same 400 ms, with the translation
		// computed the same way for exitPoint.
		colorPickerView.animate()
				.setDuration(400L)
				.alpha(0)
				.scaleX(collapseScale)
				.scaleY(collapseScale)
				.translationX(exitPoint.x - colorPickerView.getLeft() - colorPickerView.getWidth() / 2)
				.translationY(exitPoint.y - colorPickerView.getTop() - colorPickerView.getHeight() / 2)
				.setListener(exitListener);
	}

	public void finishExit(Point exitPoint) {
		// Does nothing unless PopExit happened while this picker was exiting.
		if (pendingExitListener != null) {
			animateOutTo(exitPoint, pendingExitListener);
		}
	}

	public void setOriginalCenter(Point originalCenter) {
		// The flag stops a later readArguments from overwriting this center.
		centerOverridden = true;
		currentCenter.x = originalCenter.x;
		currentCenter.y = originalCenter.y;
	}

	public void markExiting() {
		this.exiting = true;
	}

	public void setParentPicker(ColorPickerFragment parentPicker) {
		this.parentPicker = parentPicker;
	}
}
