package ch.garsavel.timely.challenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garsavel.timely.alarm.FragmentCallback;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;

import java.util.Random;

/**
 * Shows an arithmetic question above a row of choices, one of them the answer. The right choice
 * completes the challenge; a wrong one brings a new question.
 */
public class MathChallengeView extends LinearLayout implements View.OnClickListener {

  TextView questionText;
  Button[] choiceButtons;

  private final ArithmeticChallenge challenge = new ArithmeticChallenge();
  private final Random random = new Random();
  private FragmentCallback listener;
  private ColorLookup sampler;
  private ColorStyle colorStyle = new ColorStyle();
  private int[] rootLocation = new int[2];
  private int[] viewLocation = new int[2];

  public MathChallengeView(Context context) {
    super(context);
  }

  public MathChallengeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MathChallengeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Needs questionText and choiceButtons bound.
   */
  void initViews() {
    for (Button button : choiceButtons) {
      button.setOnClickListener(this);
    }
    showQuestion();
  }

  public void setSampler(ColorLookup sampler) {
    this.sampler = sampler;
  }

  public void setListener(FragmentCallback listener) {
    this.listener = listener;
  }

  public void newQuestion() {
    challenge.generate();
    showQuestion();
  }

  private void showQuestion() {
    questionText.setText(challenge.getQuestion());
    // The answer takes a random button; the distractors fill the others in order.
    String[] distractors = challenge.generateChoices(choiceButtons.length - 1);
    int answerIndex = random.nextInt(choiceButtons.length);
    for (int i = 0, d = 0; i < choiceButtons.length; i++) {
      choiceButtons[i].setText(i == answerIndex ? challenge.getAnswer() : distractors[d++]);
    }
  }

  @Override
  public void onClick(View view) {
    if (((Button) view).getText().toString().equals(challenge.getAnswer())) {
      listener.onChallengeCompleted(null);
    } else {
      performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
      newQuestion();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (changed && sampler != null) {
      updateColors();
    }
  }

  /**
   * Text colours contrast with the background at this view's centre, in root view coordinates.
   */
  private void updateColors() {
    getRootView().getLocationOnScreen(rootLocation);
    getLocationOnScreen(viewLocation);
    int x = viewLocation[0] - rootLocation[0] + getWidth() / 2;
    int y = viewLocation[1] - rootLocation[1] + getHeight() / 2;
    int index = sampler.getIndexAtDirect(x, y);
    ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), index, ContrastColors.ColorPreset.TEXT_NORMAL, colorStyle);
    colorStyle.applyToText(questionText);
    for (Button button : choiceButtons) {
      colorStyle.applyToText(button);
    }
  }
}
