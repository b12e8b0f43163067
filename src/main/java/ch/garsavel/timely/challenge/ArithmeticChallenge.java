/*
 * Builds a random two-operand arithmetic question, stores its answer and offers wrong answers for
 * a multiple-choice display. generate() fills left, right, operator and answer. getQuestion,
 * getAnswer, nextDistractor and generateChoices only read those fields, so they describe the
 * latest generate() call.
 */
package ch.garsavel.timely.challenge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Contains the logic for the arithmetic challenge
 *
 */
public class ArithmeticChallenge {
    private Random random = new Random();

    /**
     * The possible arithmetic operators in our challenge
     */
    public enum Operator {
        PLUS, MINUS, MUL;
        /**
         * randomOperator draws an index from 0 to count - 1. Adding a constant also needs new
         * cases in randomOperator, symbol and generate.
         */
        private static final int count = Operator.values().length;
    }

    private int left, right;
    private int answer;
    private Operator operator;

    /**
     * Instantiates a new {@link ArithmeticChallenge} with the current system
     * time as seed.
     */
    public ArithmeticChallenge() {
        // Seeding from the clock and then generating leaves a question ready as soon as the
        // constructor returns.
        random.setSeed(System.currentTimeMillis());
        generate();
    }

    /**
     * Generates the arithmetic challenge.
     */
    public void generate() {
        operator = randomOperator();
        int max = maxOperand(operator);
        // Operands fall in 2..max+1, which is 2..10 for MUL and 2..100 otherwise.
        left = (Math.abs(random.nextInt()) % max) + 2; // avoid 1*1 and such
        right = (Math.abs(random.nextInt()) % max) + 2;

        // avoid extremely big numbers that users will not be able calculate
        // quickly
        if (left > max / 2 && right > max / 2) {
            // Example for MUL: max is 9 and max / 2 is 4. Left 7 and right 9 both exceed it, so
            // right drops to 5, giving 7 · 5 = 35.
            right -= (max / 2);
        }

        switch (operator) {
            case PLUS:
                answer = left + right;
                break;
            case MINUS:
                // avoid negative numbers
                if (right > left) {
                    // Swapping makes left the larger operand, so the answer is zero or more.
                    int t = left;
                    left = right;
                    right = t;
                }
                answer = left - right;
                break;
            case MUL:
                answer = left * right;
                break;
        }
    }

    private static String symbol(Operator op) {
        switch (op) {
            case PLUS:
                return "+";
            case MINUS:
                return "-";
            case MUL:
                return "\u00b7"; /* middle-height dot */
        }
        throw new IllegalArgumentException("Invalid operator state.");
    }

    private static int maxOperand(Operator op) {
        if (op == Operator.MUL) {
            return 9;
        } else {
            return 99;
        }
    }

    /**
     * Gets the question in the format:
     * <p/>
     * NUMBER OPERATOR NUMBER = ?
     *
     * @return The question
     */
    public String getQuestion() {
        return Integer.toString(left) + " " + symbol(operator) + " "
                + Integer.toString(right) + " = ?";
    }

    /**
     * Returns the correct answer to the question.
     *
     * @return The answer
     */
    public String getAnswer() {
        return Integer.toString(answer);
    }

    /**
     * Loops until a candidate differs from answer, using one of three ways. It keeps the answer's
     * ones digit with a random tens digit from 1 to 9 (answer 35 gives 15..95), reorders the
     * answer's digits, or picks any value from 1 to 99.
     */
    public int nextDistractor() {
        again:
        while (true) {
            int distractor;
            int ops = (Math.abs(random.nextInt()) % 3);
            if (ops == 0) {
                int ones = answer % 10;
                int tens = (Math.abs(random.nextInt()) % 9) + 1;
                distractor = ones + 10 * tens;
            } else if (ops == 1) {
                // For a single-digit answer shuffleDigits returns the answer itself, so this
                // branch is rejected and the loop draws again.
                distractor = shuffleDigits(answer);
            } else {
                // choose random, unrelated distractor
                distractor = (Math.abs(random.nextInt()) % 99) + 1;
            }

            if (distractor == answer) {
                continue again;
            }
            return distractor;
        }
    }

    /**
     * Generates {@code choices} distractors
     *
     * @param choices number of distractors to generate;
     * @return an Array of {@code choices} distractors to show as choices to the user
     */
    public String[] generateChoices(int choices) {
        // Slots start null, which contains() skips, so each new value is compared only with those
        // already chosen.
        Integer[] output = new Integer[choices];
        for (int i = 0; i < choices; i++) {
            int answer;
            // Redraws until the value is absent from the array, so the returned choices are
            // distinct and none equals the answer.
            do {
                answer = nextDistractor();
            } while (contains(output, answer));
            output[i] = answer;
        }

        String[] out = new String[choices];
        for (int i = 0; i < choices; i++) {
            out[i] = output[i].toString();
        }
        return out;
    }

    private boolean contains(Integer[] output, int probe) {
        for (Integer i : output) {
            if (i != null && i.equals(probe)) {
                return true;
            }
        }
        return false;
    }

    private Operator randomOperator() {
        int index = (Math.abs(random.nextInt()) % Operator.count);
        switch (index) {
            case 0:
                return Operator.PLUS;
            case 1:
                return Operator.MINUS;
            case 2:
                return Operator.MUL;
        }
        throw new IllegalArgumentException("Invalid operator state: " + Integer.toString(index));
    }

    /**
     * The do-while counts at least one digit, so 0 gives 1 and 45 gives 2.
     */
    private static int digitCount(int n) {
        int count = 0;
        do {
            n /= 10;
            ++count;
        } while (n > 0);

        return count;
    }

    private static int digitAt(int digit, int at) {
        int div = 1;
        for (int i = 0; i < at; i++) {
            div *= 10;
        }

        // div is 10 to the power at. For 345 and at 1, div is 10 and (345 % 100) / 10 gives 4.
        return (digit % (div * 10)) / div;
    }

    private static int shuffleDigits(int value) {
        int digits = digitCount(value);
        if (digits == 1) {
            return value;
        }

        List<Integer> array = new ArrayList<Integer>();
        int multiplicity = 1;
        int out = 0;

        // Digits are collected least significant first and rebuilt with the first list entry as
        // the ones digit. A zero that lands last drops out, so 10 can become 1.
        for (int i = 0; i < digits; i++) {
            array.add(digitAt(value, i));
        }

        Collections.shuffle(array);

        for (Integer i : array) {
            out += multiplicity * i;
            multiplicity *= 10;
        }

        return out;
    }
}
