package ch.garsavel.timely.billing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.ShareApp;

import java.util.List;

/**
 * Content of the share dialog: an optional description and the grid of share targets in a
 * scroll view, with a button that expands the collapsed grid to every app.
 */
public class ShareDialogFragmentView extends LinearLayout implements AdapterView.OnItemClickListener {

    ShareScrollView scrollView;
    ShareGridView shareGrid;
    TextView descriptionText;
    View moreButton;

    private AppSelectionListener listener;

    public ShareDialogFragmentView(Context context) {
        super(context);
    }

    public ShareDialogFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareDialogFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs the views bound. The scroll view expands the grid through this view when the
     * collapsed content does not fit.
     */
    void initViews() {
        scrollView.setShareDialogFragmentView(this);
        shareGrid.setOnItemClickListener(this);
    }

    public void setAppSelectionListener(AppSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * A list no longer than the collapsed grid is shown expanded, since the collapsed grid reads
     * that many items.
     */
    public void setShareApps(List<ShareApp> shareApps, ShareDialogFragment.TextMode textMode) {
        boolean expanded = shareApps.size() <= shareGrid.getNumberOfItemsInCollapsedState();
        shareGrid.setBaseColor(getResources().getColor(R.color.share_inactive_background));
        shareGrid.setShareApps(shareApps, expanded);
        moreButton.setVisibility(expanded ? GONE : VISIBLE);
        descriptionText.setVisibility(textMode == ShareDialogFragment.TextMode.NoText ? GONE : VISIBLE);
    }

    /**
     * The grid only expands. The height change is animated by the scroll view unless it has
     * marked the change itself; without animate the more button goes at once.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        if (!expanded) {
            return;
        }
        shareGrid.expand();
        if (animate) {
            moreButton.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    moreButton.setVisibility(GONE);
                }
            });
        } else {
            moreButton.setVisibility(GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onAppSelected(((ShareApp) parent.getItemAtPosition(position)).getComponent());
    }
}
