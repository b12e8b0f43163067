/*
 * Shows a challenge's title, with two text views tinted for contrast against the background colour
 * where they sit. showChallenge sets the title text. applyTheme runs after every layout that
 * changes bounds and samples the background at the preview view's top edge. The sampler must be
 * set and both text views bound before the first such layout, because applyTheme uses them with no
 * null checks.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;

public class ChallengePreviewView extends RelativeLayout {

    TextView previewText;
    TextView preview;

    private ColorLookup sampler;
    private ColorStyle textTinter = new ColorStyle();

    public ChallengePreviewView(Context context) {
        super(context);
    }

    public ChallengePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChallengePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only size or position changes trigger this, because the sampled colour depends on where
        // the preview sits.
        if (changed) {
            applyTheme();
        }
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    public void showChallenge(ChallengeRegistry.ChallengeInfo challenge) {
        // A null challenge leaves the previous title showing.
        if(challenge != null){
            previewText.setText(challenge.getTitleRes());
        }
    }

    void applyTheme() {
        // The preview's top edge is turned into a sample index, and both text views are tinted
        // from that one index.
        int challengeY = sampler.getIndexAtY(preview.getTop());

        // The same textTinter is reused for both presets, so each style must be applied before the
        // next computeBackgroundColorInto overwrites it.
        ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), challengeY, ContrastColors.ColorPreset.TEXT_BRIGHT, textTinter);
        textTinter.applyToText(preview);

        ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), challengeY, ContrastColors.ColorPreset.HEADER, textTinter);
        textTinter.applyToText(previewText);
    }

}
