/*
 * Extends ThemeCreationFragment with its lifecycle wiring. Dimension resources are read into
 * inherited height fields before the parent's onCreate runs, and the layout is inflated if the
 * parent supplies no view. Once the view exists, the picker views are looked up by id and given
 * click handlers, and then the action bar and the theme from the arguments are set up. The lookup
 * helper depends on rootView, so it yields null until onCreateView has run. Action bar updates go
 * through a Handler post, and the picker animations go through two chained animation-frame posts,
 * so each caller returns before the parent's work executes.
 */
package ch.garsavel.timely.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.CollapsedColorPickerView;

public final class ThemeCreationFragment_
    extends ThemeCreationFragment
{

    /**
     * Set by onCreateView; updatePickerPosition returns null while this is still null.
     */
    private View rootView;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * updateActionBar posts to it.
     */
    private Handler handler = new Handler();

    /**
     * Converts three dimension resources to whole pixel sizes and stores them in inherited fields.
     */
    private void loadDimensions(Bundle savedInstanceState) {
        Resources resources = getActivity().getResources();
        messageHeight = resources.getDimensionPixelSize(R.dimen.action_bar_height);
        collapsedHeight = resources.getDimensionPixelSize(R.dimen.theme_creation_colapsed_size);
        totalHeight = resources.getDimensionPixelSize(R.dimen.color_picker_size);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the parent's onCreate, so the height fields are already set when it
        // executes.
        loadDimensions(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the inherited view fields by id, attaches click listeners, and then calls
     * setupActionBar and loadThemeFromArguments. It needs rootView to be set; otherwise every
     * lookup yields null and no listener is attached.
     */
    private void isActionBarHidden() {
        bottomPicker = (CollapsedColorPickerView) updatePickerPosition(R.id.bottomColorPicker);
        pickerContainer = (LinearLayout) updatePickerPosition(R.id.color_pickers_collapsed);
        middlePicker = (CollapsedColorPickerView) updatePickerPosition(R.id.middleColorPicker);
        rootLayout = (FrameLayout) updatePickerPosition(R.id.fragment_container_child);
        topPicker = (CollapsedColorPickerView) updatePickerPosition(R.id.topColorPicker);
        // Each listener is attached only when its view is found, so a missing id is skipped
        // without error.
        View view = updatePickerPosition(R.id.bottomColorPicker);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBottomPickerClick(view);
                }

            });
        }
        view = updatePickerPosition(R.id.middleColorPicker);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onMiddlePickerClick(view);
                }

            });
        }
        // Tapping the collapsed picker container dismisses the color picker instead of selecting a
        // picker.
        view = updatePickerPosition(R.id.color_pickers_collapsed);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismissColorPicker();
                }

            });
        }
        view = updatePickerPosition(R.id.topColorPicker);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onTopPickerClick(view);
                }

            });
        }
        setupActionBar();
        loadThemeFromArguments();
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // A view from the parent takes precedence. The fallback inflation passes false so the
        // container is used only for layout parameters and the view is not attached to it here.
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (rootView == null) {
            rootView = layoutinflater.inflate(R.layout.theme_creation_fragment, viewgroup, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // By this point onCreateView has stored rootView, so the id lookups can succeed.
        isActionBarHidden();
    }

    /**
     * Returns null before rootView exists; otherwise it returns whatever findViewById finds, which
     * can also be null.
     */
    public View updatePickerPosition(int id) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(id);
        }
    }

    @Override
    public void updateActionBar(final boolean animate) {
        // The parent's update runs on a later pass of the handler's message queue, after this call
        // has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ThemeCreationFragment_.super.updateActionBar(animate);
            }
        });
    }

    // The animation methods below run their super implementation two animation frames later.
    @Override
    public void animatePickersOut(final boolean toColorPicker, final android.animation.Animator.AnimatorListener onEndListener, final int withDelay) {
        // The outer post waits for the next frame and the inner post waits one more. The arguments
        // are final so the runnables can capture them.
        final View view = getView();
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        ThemeCreationFragment_.super.animatePickersOut(toColorPicker, onEndListener, withDelay);
                    }

                });
            }

        });
    }

    @Override
    public void fadeOutPickers(final android.animation.Animator.AnimatorListener onEndListener) {
        // Uses the same two-frame deferral as animatePickersOut and passes the listener through
        // unchanged.
        final View view = getView();
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        ThemeCreationFragment_.super.fadeOutPickers(onEndListener);
                    }

                });
            }

        });
    }

    @Override
    public void animatePickersIn(final android.animation.Animator.AnimatorListener onEndListener) {
        // The end listener fires from the parent's animation, which starts two frames after this
        // call.
        final View view = getView();
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        ThemeCreationFragment_.super.animatePickersIn(onEndListener);
                    }

                });
            }

        });
    }

    @Override
    public void restorePickers() {
        // The parent's restore runs two frames later on the fragment's view.
        final View view = getView();
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        ThemeCreationFragment_.super.restorePickers();
                    }

                });
            }

        });
    }
}
