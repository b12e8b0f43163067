/*
 * Lets the user pick or preview an alarm challenge and passes the choice to the AlarmEditFragment
 * on the main activity's first page. Three ids take part: initialChallengeId preselects on first
 * display, selectedChallengeId follows the user's choice, and pendingChallengeId remembers a
 * previewed challenge until onChallengeResult reports RESULT_OK. bindListeners fills the list from
 * the registry, wires the buttons, scroll and preview listeners, and registers the content with
 * the tutorial manager, which onDestroy clears again. The host must be a MainActivity that is also
 * an ExtendedBackgroundActivity.
 */
package ch.garsavel.timely.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.ExtendedBackgroundActivity;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.fragment.AlarmEditFragment;
import ch.garsavel.timely.tutorial.TutorialViewManager;
import ch.garsavel.timely.util.FragmentUtils;
import ch.garsavel.timely.view.ChallengeItem;
import ch.garsavel.timely.view.ObservableScrollView;
import ch.garsavel.timely.view.ViewBoundsListener;

import javax.inject.Inject;

public class ChallengeDialogFragment extends BaseDialogFragment
        implements View.OnClickListener, ChallengeItem.PreviewListener, ChallengeItem.SelectionListener, ViewBoundsListener {

    ChallengeListView challengeList;
    ObservableScrollView scrollView;

    @Inject ChallengeRegistry challengeRegistry;
    @Inject protected Analytics analytics;

    /**
     * Set in bindListeners, which must run before onDestroy dereferences it.
     */
    private TutorialViewManager tutorialController;

    /**
     * Preselected on first display only.
     */
    long initialChallengeId;
    /**
     * Id of the selected challenge, 0 when the selected item has none; reselected after a
     * recreate.
     */
    long selectedChallengeId;
    /**
     * Previewed challenge, selected only when the preview reports success.
     */
    long pendingChallengeId;

    @Override
    public void onDestroy() {
        super.onDestroy();
        tutorialController.clearChallengePreviewRoot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView view = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
        view.setContent(R.string.challenge, inflater.inflate(R.layout.challenge_list, view, false), android.R.string.ok, android.R.string.cancel);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        challengeList.setSampler(sampler);
        // First display: preselect the initial id and track the dialog once; a recreate reselects
        // the last selection and tracks nothing.
        if (savedInstanceState == null) {
            selectedChallengeId = initialChallengeId;
            challengeList.selectChallenge(initialChallengeId);
            analytics.trackChallengeDialogShown();
        } else {
            challengeList.selectChallenge(selectedChallengeId);
        }
    }

    void bindListeners() {
        tutorialController = ((ExtendedBackgroundActivity) getActivity()).getTutorialManager();
        challengeList.setOuterListener(this);
        challengeList.setPreviewListener(this);
        // The list is populated from the registry before the scroll view and tutorial roots are
        // attached.
        challengeList.populate(challengeRegistry);
        dialogView.getPositiveButton().setOnClickListener(this);
        dialogView.getNegativeButton().setOnClickListener(this);
        scrollView.setOnScrollListener(this);
        challengeList.setScrollView(scrollView);
        tutorialController.setChallengePreviewRoot(dialogView.content,
                challengeList, scrollView);
    }

    @Override
    public void onClick(View view) {
        if (view == dialogView.getPositiveButton()) {
            ChallengeRegistry.ChallengeInfo challenge = challengeList.getCheckedChallenge();
            // With no checked challenge, 0 is passed as the id.
            if (challenge != null) {
                launchAlarmEdit(challenge.getId());
            } else {
                launchAlarmEdit(0);
            }

            dismiss();
        } else if (view == dialogView.getNegativeButton()) {
            dismiss();
        }
    }

    private void launchAlarmEdit(long challengeId) {
        // Looks up the edit fragment among the child fragments of page 0 and calls it directly.
        AlarmEditFragment fragment = FragmentUtils.findFragment(AlarmEditFragment.class, ((MainActivity) getActivity())
                .getPageFragment(0).getChildFragmentManager());
        fragment.onChallengeSelected(challengeId);
    }

    @Override
    public void onPreview(ChallengeRegistry.ChallengeInfo challenge) {
        tutorialController.dismissChallengePreviewTutorial();
        // Kept so onChallengeResult can select this challenge if the preview succeeds.
        pendingChallengeId = challenge.getId();

        ((MainActivity) getActivity()).showChallengePreview(challenge);
    }

    @Override
    public void onSelected(ChallengeItem item) {
        // An item without a challenge gives id 0, the same value OK sends when nothing is checked.
        selectedChallengeId = item.getChallenge() != null ? item.getChallenge().getId() : 0;
        updatePositiveButton(item.getChallenge());
        challengeList.refreshItems();
    }

    private void updatePositiveButton(ChallengeRegistry.ChallengeInfo challenge) {
        // The challenge argument is not read; the button is always reset to the plain OK text with
        // no drawables.
        dialogView.getPositiveButtonInner().setText(android.R.string.ok);
        dialogView.getPositiveButtonInner().setCompoundDrawables(null, null, null, null);
    }

    public void onChallengeResult(int resultCode) {
        // Any result other than RESULT_OK leaves the current selection as it was.
        if (resultCode == Activity.RESULT_OK) {
            challengeList.selectChallenge(pendingChallengeId);
        }
    }

    @Override
    public void onViewBoundsChanged(View view, int left, int top, int right, int bottom) {
        // Scrolling moves items over a different background, so their colours are recomputed on
        // every bounds change.
        challengeList.applyColors();
    }
}
