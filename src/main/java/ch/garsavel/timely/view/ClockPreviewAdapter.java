/*
 * Feeds a grid of clock previews, one ClockContainer per registry clock id, and drives the switch
 * between one expanded clock and the collapsed grid. Containers are built once by
 * setDetachedContainer, which needs the context, ClockManager and grid view set first and blocks
 * on ClockManager for the stored id; populateContainers then sizes them once the grid has a width.
 * selectedId, expanded and animating are shared by the animation paths, where animateIn, animate
 * and applySelection move between states and onIndexSelected reacts to ClockManager's index
 * changes. Selection changes go to an ItemSelectListener, with -1 meaning none is expanded.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.registry.ClockRegistry;

import com.google.common.collect.ImmutableSet;

import javax.inject.Inject;

public class ClockPreviewAdapter extends BaseAdapter implements IndexSelectListener {

    /**
     * Filled by member injection after the constructor runs, so it is null inside the constructor.
     */
    @Inject
    ClockRegistry clockRegistry;
    LayoutInflater inflater;
    private Context context;
    private boolean expanded;
    private int selectedId;
    private ClockManager clockManager;
    private SparseArray<ClockContainer> containers;
    private int count;
    private boolean restoredFromBundle;
    /**
     * True from animateIn or restoreState until animate runs; onIndexSelected is ignored
     * meanwhile.
     */
    private boolean animating;
    private ItemSelectListener selectionListener;
    private ClockPreviewGridView gridView;
    private ColorLookup colorSampler;
    private ClockContainerDetatched detachContainer;
    /**
     * Clock ids in the registry set's iteration order; a grid position maps to an id through this
     * array.
     */
    private final Integer[] clockIds;
    /**
     * Set at the end of setDetachedContainer; onIndexSelected does nothing before then.
     */
    private boolean ready;
    /**
     * Makes populateContainers set the grid columns only once.
     */
    private boolean initialized;

    @Inject
    public ClockPreviewAdapter(ClockRegistry clockRegistry) {
        // Starts expanded; restoreState may overwrite this before setDetachedContainer reads it.
        expanded = true;
        initialized = false;
        restoredFromBundle = false;
        animating = false;
        ready = false;
        ImmutableSet<Integer> clockIdSet = clockRegistry.getClockIds();
        count = clockIdSet.size();
        clockIds = new Integer[count];
        // Fills the pre-sized array; count and this array fix the adapter's size for its lifetime.
        clockIdSet.toArray(clockIds);
        containers = new SparseArray<ClockContainer>(count);
    }

    public void setClockManager(ClockManager clockManager) {
        this.clockManager = clockManager;
    }

    public void setContext(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public ClockPreviewGridView getSelectedView() {
        return gridView;
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return clockIds[position];
    }

    @Override
    public long getItemId(int position) {
        // The clock id doubles as the stable item id, and getView uses it to look up the
        // container.
        return clockIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        long id = getItemId(position);
        // convertView is ignored and the prebuilt container is returned. It is null until
        // setDetachedContainer has run.
        ClockContainer clockContainer = containers.get((int) id);

        return clockContainer;
    }


    public void populateContainers() {
        if (!initialized) {
            int numColumns = 2;
            // Two columns in portrait, three in any other orientation.
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                numColumns = 3;
            }
            gridView.setNumColumns(numColumns);

            layoutColumns(numColumns);

            initialized = true;
        }
    }

    private void layoutColumns(int numColumns) {
        float gridWidth = gridView.getWidth();
        // 90% of the grid width is split among the columns and the rest among the gaps, e.g. width
        // 1000 with 2 columns gives columns of 450 and spacing 100 / 3 = 33; a grid not yet laid
        // out has width 0, so every size becomes 0.
        int columnWidth = (int) (gridWidth * .9f / numColumns);
        gridView.setColumnWidth(columnWidth);
        gridView.setVerticalSpacing((int) (gridWidth * .1f / (numColumns + 1)));

        for (int i = 0; i < containers.size(); i++) {
            ClockContainer c = containers.valueAt(i);
            c.getLayoutParams().width = columnWidth;
            c.getLayoutParams().height = columnWidth;
            // Each container is made square; passing the changed params back through
            // setLayoutParams requests a new layout.
            c.setLayoutParams(c.getLayoutParams());
        }
    }


    public void setDetachedContainer(ClockContainerDetatched detach) {
        detachContainer = detach;
        // Blocks until ClockManager's stored id has loaded.
        int clockId = clockManager.getClockId();
        // A fresh start selects the stored clock; after a restore the bundle's id is kept and the
        // next-alarm view is hidden.
        if (!restoredFromBundle) {
            selectedId = clockId;
        } else {
            detach.hideNextAlarm();
        }

        boolean expandedAtStart = expanded;
        gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        for (int i = 0; i < count; i++) {
            int longId = (int) getItemId(i);
            boolean selectedContainer = longId == selectedId;

            // attachToRoot is false because the grid gets containers from getView rather than as
            // children added here.
            ClockContainer clockContainer = (ClockContainer) inflater.inflate(R.layout.clock_container, gridView, false);
            clockContainer.setDetachContainer(detach);
            clockContainer.setClockPreviewAdapter(this);
            containers.put(longId, clockContainer);

            ClockView clockView = null;
            // On a fresh start only the selected, expanded container gets a clock view; after a
            // restore every container gets one.
            if (selectedContainer && expandedAtStart) {
                clockView = attachClockView(longId, clockContainer);
                // 1 marks the expanded selection, 0 every other container.
                clockContainer.setCollapsedAnimationVariable(1);
                notifySelection(longId);
            } else {
                if (restoredFromBundle) {
                    clockView = attachClockView(longId, clockContainer);
                }
                clockContainer.setCollapsedAnimationVariable(0);
            }

            // Restored and collapsed shows every container; restored and expanded shows only the
            // selected one, with its clock attached and touch handling on; a fresh start hides all
            // of them.
            if (restoredFromBundle) {
                if (!expandedAtStart) {
                    clockContainer.setVisibility(View.VISIBLE);
                    clockContainer.setContainerAlpha(1);
                } else if (selectedContainer) {
                    clockContainer.setVisibility(View.VISIBLE);
                    clockContainer.setContainerAlpha(1);
                    clockContainer.attachClock();
                    // clockView is non-null here because the selected, expanded branch attached it
                    // above.
                    clockView.setOnTouchListener(clockContainer);
                    clockContainer.setDetachAfterLayout(true);
                } else {
                    clockContainer.setVisibility(View.INVISIBLE);
                }
            } else {
                clockContainer.setVisibility(View.INVISIBLE);
            }
            clockContainer.setGrid(gridView);
        }

        ready = true;
    }

    private ClockView attachClockView(int id, ClockContainer clockContainer) {
        // Inflated against the grid view as parent but added to the container.
        ClockView clockView = clockManager.createClockView(id, gridView, inflater);
        clockContainer.setClockView(clockView);
        clockContainer.addView(clockView);
        return clockView;
    }

    public void setColorSampler(ColorLookup colorSampler) {
        this.colorSampler = colorSampler;

        clockManager.setColorSampler(colorSampler);
    }

    public ClockView getSelectedClockView() {
        // Looks up by ClockManager's id rather than selectedId, so it may block and can return a
        // different clock while the two differ; null if no container has that id.
        ClockContainer clockContainer = containers.get(clockManager.getClockId());
        if (clockContainer != null) {
            return clockContainer.getClockView();
        }
        return null;
    }

    public void onClockReady() {
        ClockView clockView = getSelectedClockView();
        if (clockView != null) {
            clockView.refresh();
            clockView.reset();
            clockView.invalidate();
        }
    }

    public void onSelectionReady() {
        // Unlike onClockReady, every container's clock view is refreshed and redrawn, and none is
        // reset.
        for (int i = 0; i < containers.size(); i++) {
            ClockContainer container = containers.valueAt(i);
            ClockView clockView = container.getClockView();
            if (clockView != null) {
                clockView.refresh();
                clockView.invalidate();
            }
        }
    }

    public void activateClock() {
        ClockView clockView = getSelectedClockView();
        if (clockView != null) {
            clockView.onAttach();
        }
    }

    public void deactivate() {
        for (int i = 0; i < containers.size(); i++) {
            ClockContainer container = containers.valueAt(i);
            ClockView clockView = container.getClockView();
            if (clockView != null) {
                clockView.onDetach();
            }
        }
    }

    public void animateIn(Animator.AnimatorListener animatorListener) {
        //Attach clock views to the unselected items
        collapseOthers();

        // Requires a container for selectedId; setting animating afterwards keeps onIndexSelected
        // quiet until animate.
        containers.get(selectedId).restoreClock(animatorListener);
        detachContainer.clearAnimationListener();
        animating = true;
    }

    private void collapseOthers() {
        for (int i = 0; i < containers.size(); i++) {
            int id = containers.keyAt(i);
            ClockContainer clockContainer = containers.valueAt(i);
            if (id != selectedId) {
                attachClockView(id, clockContainer);
            }
        }
    }

    private ClockView createClockView(int id) {
        return attachClockView(id, containers.get(id));
    }

    public boolean isExpanded() {
        return expanded;
    }

    //User selecting from expanded clock to grid view;
    public void collapse() {
        ClockContainer selectedContainer = containers.get(selectedId);
        if (selectedContainer != null) {
            selectedContainer.detachAndRestore();
            expanded = false;
            // -1 tells the selection listener that no clock is expanded.
            notifySelection(-1);
        }
    }

    public void setSelectionListener(ItemSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void animate(final Animator.AnimatorListener listener, boolean updateClockManager) {
        applySelection(listener, updateClockManager);
        detachContainer.animateNextAlarm();
        // Cleared right after applySelection starts the transition, not when its animation ends.
        animating = false;
    }

    private void applySelection(final Animator.AnimatorListener listener, boolean updateClockManager) {
        int oldId = selectedId;
        boolean selectionChanged = false;
        // true adopts ClockManager's id, blocking if a load is pending, and compares it with the
        // old one; false pushes the adapter's id to ClockManager without notifying its listener.
        if (updateClockManager) {
            int newId = clockManager.getClockId();
            if (newId != oldId) {
                selectionChanged = true;
            }
            selectedId = newId;
        } else {
            clockManager.setClockId(selectedId, false);
        }

        if (!expanded) {
            //Collapsed to expanded
            for (int i = 0; i < containers.size(); i++) {
                int id = containers.keyAt(i);
                final ClockContainer clockContainer = containers.valueAt(i);
                if (id == selectedId) {
                    // When the expand animation ends, the caller's listener runs, the other
                    // containers release their clocks, and the selected clock stops taking
                    // touches.
                    clockContainer.expandClock(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationEnd(animation);
                            }
                            resetOthers();
                            clockContainer.getClockView().setOnTouchListener(null);
                        }
                    });
                    // Set only if some container matches selectedId; otherwise expanded stays
                    // false.
                    this.expanded = true;
                } else {
                    clockContainer.hide();
                }
            }
        } else {
            //Expanded to expanded
            AnimatorListenerAdapter finalListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                    resetOthers();
                }
            };
            // A changed id collapses the old container to the grid and expands the new one; an
            // unchanged id only fades the current one out; both paths end with resetOthers.
            if (selectionChanged) {
                containers.get(oldId).collapseToGrid(animating);
                containers.get(selectedId).showExpanded(finalListener);
            } else {
                ClockContainer clockContainer = containers.get(selectedId);
                clockContainer.animateAlphaOut(finalListener);
                clockContainer.getClockView().setOnTouchListener(null);
            }
        }
    }

    private void resetOthers() {
        for (int i = 0; i < containers.size(); i++) {
            int id = containers.keyAt(i);
            ClockContainer clockContainer = containers.valueAt(i);
            if (id != selectedId) {
                clockContainer.releaseClock();
            }
        }
    }

    /**
     * Reverses the hiding done in setActiveClock: every non-selected container takes touches again
     * and is shown.
     */
    public void expandOthers() {
        for (int i = 0; i < containers.size(); i++) {
            int id = containers.keyAt(i);
            ClockContainer clockContainer = containers.valueAt(i);
            if (id != selectedId) {
                clockContainer.setTakesTouches(true);
                clockContainer.show();
            }
        }
    }

    public void setActiveClock(ClockView selectedClock) {
        for (int i = 0; i < containers.size(); i++) {
            int id = containers.keyAt(i);
            ClockContainer container = containers.valueAt(i);
            // Compares by reference, so only the container holding that exact ClockView becomes
            // selected; all others stop taking touches and hide.
            if (container.getClockView() != selectedClock) {
                container.setTakesTouches(false);
                container.hide();
            } else {
                setSelectedId(id);
                notifySelection(id);
            }
        }
    }

    private void notifySelection(int id) {
        if (selectionListener != null) {
            selectionListener.onItemSelected(id);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (!expanded) {
            notifySelection(-1);
        }
    }

    public void saveState(Bundle bundle) {
        bundle.putBoolean("CURRENTLY_EXPANDED", expanded);
        bundle.putInt("CURRENTLY_SELECTED_ID", selectedId);
    }

    public void restoreState(Bundle savedInstanceState) {
        // Missing keys restore as collapsed with id 1.
        expanded = savedInstanceState.getBoolean("CURRENTLY_EXPANDED", false);
        selectedId = savedInstanceState.getInt("CURRENTLY_SELECTED_ID", 1);
        restoredFromBundle = true;
        // Set to true so onIndexSelected is ignored until animate clears it.
        animating = true;
    }

    public void activateSelection() {
        // Expects every container to hold a clock view, as after animateIn, since clockView is
        // used without a null check.
        for (int i = 0; i < containers.size(); i++) {
            ClockContainer container = containers.valueAt(i);
            ClockView clockView = container.getClockView();
            clockView.onAttach();
        }
    }

    public void setGridView(ClockPreviewGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onIndexSelected(final int newId) {
        // Ignored if the id is unchanged, while an animation runs, or before setDetachedContainer has
        // finished.
        if (newId != selectedId && !animating && ready) {
            // Unknown ids are dropped. ClockManager sets its own id before notifying, so
            // applySelection with true reads newId back, sees a change, and animates from the old
            // container to the new one.
            if (clockRegistry.hasClock(newId)) {
                // The grid is shown for the transition and hidden again when its animation ends.
                gridView.setVisibility(View.VISIBLE);
                ClockView clockView = createClockView(newId);
                // The new clock starts at the current clock's pager position, so the old container
                // must still hold a clock view.
                clockView.setViewPagerPosition(containers.get(selectedId).getClockView().getViewPagerPositionAbsolute());
                applySelection(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        gridView.setVisibility(View.INVISIBLE);
                    }
                }, true);
            }
        }
    }
}
