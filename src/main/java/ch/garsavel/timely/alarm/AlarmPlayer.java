/*
 * Plays one ringtone on a looping MediaPlayer and sets its volume from the lowest of three
 * independent ramps. Each ramp holds a value from 0 to 1 and steps toward its target through
 * callbacks posted on the main looper. Every ramp step calls updateVolume, which maps that lowest
 * value onto a logarithmic curve, scales it against the system stream volume and switches the
 * vibration pattern. Callers prepare with play or playWithStream and then call start. The fade
 * methods and dismiss move the ramps afterwards, and release ends the player, cancels pending
 * steps and stops later volume updates.
 */
package ch.garsavel.timely.alarm;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import ch.garsavel.timely.data.ThreadEnforcer;

import java.io.IOException;

/**
 * Plays an alarm ringtone, ramping its volume and driving the vibration pattern.
 */
public class AlarmPlayer {
    /**
     * Bound to the main looper, so every ramp step runs on the main thread, whatever thread
     * started it.
     */
    private Handler handler;

    /**
     * The effective level is the minimum of these three, so each can hold the volume down on its
     * own. Rates are per millisecond, and the last constructor argument is the step size that sets
     * the repost delay.
     */
    private final VolumeRamp primaryRamp, silenceRamp, secondaryRamp;

    private final MediaPlayer player;
    private final RingtoneRegistry.Ringtone source;
    /**
     * playing is set only by start. vibrating records that a pattern is running on the Vibrator,
     * while vibrate only records that one is wanted.
     */
    private boolean playing, vibrating;
    private boolean silenced;
    private boolean vibrate;
    private int streamType = AudioManager.STREAM_ALARM;
    private final Context context;
    private final Vibrator vibrator;
    private final AudioManager audioManager;

    /**
     * released makes updateVolume return at once after release. hasNoTone is true when the
     * ringtone has no URI, so no data source was loaded.
     */
    private boolean released, hasNoTone;

    /**
     * Android patterns alternate off and on durations in milliseconds, starting with off. With
     * repeat index 0 they loop: 500 off and 500 on, or 1400 off and 100 on.
     */
    private static final long[] SHORT_VIBRATE_PATTERN = new long[] { 500, 500 };
    private static final long[] LONG_VIBRATE_PATTERN = new long[] { 1400, 100 };

    /**
     * True while the 1400/100 pattern is running, so updateVolume reissues a pattern only when the
     * choice changes.
     */
    private boolean lastHapticState;

    /**
     * Threads without a looper are accepted; only a looper other than the main one is rejected.
     * The ramp values stay at their default 0 until startPlayback resets them to 1.
     */
    public AlarmPlayer(Context context, RingtoneRegistry.Ringtone source) {
        Looper myLooper = Looper.myLooper();
        if (myLooper != null && myLooper != Looper.getMainLooper())
            throw new IllegalStateException("May not call this from a looper thread other than the main thread.");

        this.source = source;
        this.player = new MediaPlayer();
        this.context = context;

        this.playing = false;
        this.handler = new Handler(Looper.getMainLooper());
        // Rising at 0.0002 per ms takes 5000 ms to go from 0 to 1, and falling at 0.005 takes 200
        // ms. A step of 0.01 puts roughly 50 ms between rising steps.
        this.primaryRamp = new VolumeRamp(this, 0.00020000001f, 0.005f, 0.01f);
        // At 1 per ms the step delay truncates to 0, so steps are posted back to back.
        // fadeInOverDuration and dismiss replace these rates.
        this.silenceRamp = new VolumeRamp(this, 1f, 1f, 0.01f);
        this.secondaryRamp = new VolumeRamp(this, 0.00020000001f, 0.1f, 0.01f);

        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void play(RingtoneRegistry.Ringtone source) {
        playWithStream(source, AudioManager.STREAM_ALARM);
    }

    public void playWithStream(RingtoneRegistry.Ringtone defaultSource, int stream) {
        startPlayback(defaultSource, stream, false);
    }

    /**
     * Resets the player and all ramps, then loads the URI synchronously. If loading fails, it
     * retries once with the ringtone given to the constructor, and a failure on that retry is
     * rethrown wrapped in a RuntimeException. hasNoTone reflects whichever ringtone was tried
     * last.
     */
    private void startPlayback(RingtoneRegistry.Ringtone defaultSource, int stream, final boolean tryFallback) {
        // reset returns the MediaPlayer to its idle state, which setDataSource needs, and drops
        // any earlier source.
        player.reset();
        playing = false;
        primaryRamp.reset();
        silenceRamp.reset();
        secondaryRamp.reset();
        player.setAudioStreamType(stream);
        streamType = stream;
        player.setLooping(true);
        // Because both flags are cleared here, vibration must be enabled again after each play
        // call.
        vibrate = false;
        vibrating = false;

        // All ramps are now 1, so this applies full volume, scaled to the stream, until a fade
        // call lowers it.
        updateVolume();

        Uri ringtoneUrl = defaultSource.getUri();
        hasNoTone = ringtoneUrl == null;
        if (!hasNoTone) {
            try {
                player.setDataSource(context, ringtoneUrl);
                player.prepare(); // Blocks until ready to go.
            } catch (IOException | SecurityException | IllegalArgumentException e) {
                if (tryFallback) {
                    throw new RuntimeException(e);
                } else {
                    // Uses the field set in the constructor, not defaultSource. Passing true stops
                    // further recursion.
                    startPlayback(source, stream, true);
                }
            }
        }
    }

    /**
     * Vibration begins here only if setVibrationEnabled(true) was called after play;
     * startVibration checks that flag.
     */
    public void start() {
        player.start();
        playing = true;
        startVibration();
    }

    public boolean isVibrating() {
        return vibrate;
    }

    public void setVibrationEnabled(boolean shouldVibrate) {
        if (shouldVibrate == vibrate) return;
        // A dismissed alarm ignores requests to turn vibration on, but turning it off still works.
        if (silenced && shouldVibrate) return; // Don't vibrate for a silenced alarm.

        vibrate = shouldVibrate;

        // Before start, only the flag is stored, and start acts on it later.
        if (playing) {
            if (vibrate) {
                startVibration();
            } else {
                stopVibration();
            }
        }
    }

    private void startVibration() {
        ThreadEnforcer.ANY.enforce();

        if (vibrate && !vibrating) {
            // Repeat index 0 loops the pattern until cancel. Setting lastHapticState to false
            // records the 500/500 pattern, so the updateVolume call below switches to 1400/100 at
            // once if the level is under 0.8.
            vibrator.vibrate(SHORT_VIBRATE_PATTERN, 0);
            vibrating = true;
            lastHapticState = false;
            updateVolume();
        }
    }

    private void stopVibration() {
        ThreadEnforcer.ANY.enforce();

        if (vibrating) {
            vibrator.cancel();
            vibrating = false;
        }
    }

    private void updateVolume() {
        if (released) {
            return;
        }

        // Each ramp lies between 0 and 1, so the lowest one wins. For example, primary 0.6,
        // silence 1 and secondary 0.3 give 0.3.
        float newTarget = Math.min(Math.min(primaryRamp.getCurrent(), silenceRamp.getCurrent()), secondaryRamp.getCurrent());
        float computed = newTarget;

        // A logarithmic curve: 0.5 maps to (10^0.5 - 1) / 9, about 0.240, while 0 maps to 0 and 1
        // maps to 1.
        float volumeLevel = ((float) Math.pow(10, computed) - 1) / 9f;
        if (computed <= 0 || volumeLevel <= 0) {
            volumeLevel = 0;
        } else if (computed >= 1 || volumeLevel >= 1) {
            volumeLevel = 1;
        }

        AudioManager audio = audioManager;
        int type = streamType;

        int streamVolume = audio.getStreamVolume(type);
        int maxVolume = audio.getStreamMaxVolume(type);
        float ratio = streamVolume / (float) maxVolume;

        // Divides by the same curve applied to the stream's own level, which compensates for a
        // lower system volume. Stream 7 of 15 gives about 0.214, and 0.240 / 0.214 is then capped
        // to 1. A muted or full stream leaves the level unchanged.
        if (ratio > 0 && ratio < 1) {
            float value = ((float) Math.pow(10f, ratio) - 1) / 9f;
            volumeLevel = Math.min(1f, volumeLevel / value);
        }

        player.setVolume(volumeLevel, volumeLevel);

        // Compares the linear ramp value, not the curved level. The pattern is reissued only while
        // vibrating, and only when the value crosses 0.8 in either direction.
        boolean longPattern = computed < 0.8;
        if (vibrating && longPattern != lastHapticState) {
            lastHapticState = longPattern;
            vibrator.vibrate(longPattern ? LONG_VIBRATE_PATTERN : SHORT_VIBRATE_PATTERN, 0);
        }
    }

    /**
     * Resetting the ramps removes their pending steps before the player is released. The released
     * flag, set first, makes any later updateVolume return at once.
     */
    public void release() {
        ThreadEnforcer.ANY.enforce();

        released = true;
        primaryRamp.reset();
        silenceRamp.reset();
        secondaryRamp.reset();
        player.release();
        playing = false;
        stopVibration();
    }

    /**
     * Targets are linear ramp values. Through updateVolume's curve, 0.133539 becomes about 0.040
     * before stream scaling.
     */
    public void fadeInRingtone(boolean fast, boolean immediate) {
        rampTo(primaryRamp, fast ? 0.133539f : 1f, immediate);
    }

    public void fadeInSecondary(boolean fast, boolean immediate) {
        rampTo(secondaryRamp, fast ? 0.1f : 1f, immediate);
    }

    /**
     * For example, 30 s gives about 3.33e-5 per ms, so each 0.01 step is posted roughly 300 ms
     * apart.
     */
    public void fadeInOverDuration(org.joda.time.Duration duration) {
        // Going from 0 to 1 at this rate takes 1000 × duration.getStandardSeconds() milliseconds.
        float rate = 0.001f / duration.getStandardSeconds();
        // Starts from silence, and the same rate is used in both directions.
        silenceRamp.setCurrent(0f);
        silenceRamp.configure(rate, rate);
        rampTo(silenceRamp, 1f, true);
    }

    /**
     * The silence ramp restarts at 0 and climbs to 0.25 at about 3.33e-6 per ms. That takes about
     * 75 s, with steps about 3 s apart. Through the curve, 0.25 caps the level near 0.086 before
     * stream scaling.
     */
    public void dismiss() {
        silenced = true;
        silenceRamp.setCurrent(0f);
        silenceRamp.configure(3.3333333e-06f, 3.3333333e-06f);
        rampTo(silenceRamp, 0.25f, true);
        
        // Stops any running pattern. The silenced flag set above keeps vibration from being turned
        // on again.
        setVibrationEnabled(false);
    }

    public boolean isDismissed() {
        return silenced;
    }

    /**
     * When immediate is false, the ramp jumps straight to target; when it is true, the ramp
     * animates from its current value. Either way, updateVolume applies the result at once.
     */
    private void rampTo(VolumeRamp ramp, float target, boolean immediate) {
        ThreadEnforcer.ANY.enforce();
        ramp.setTarget(target);
        if (!immediate) {
            ramp.setCurrent(target);
        } else {
            ramp.start();
        }
        updateVolume();
    }

    /**
     * Moves current toward target by the elapsed milliseconds times a per-direction rate. It
     * reposts itself on the owner's handler until it reaches target, and each step makes the owner
     * recompute the volume.
     */
    private static class VolumeRamp implements Runnable {
        private final AlarmPlayer owner;
        private long lastTime;
        private float rampUpRate, rampDownRate;
        private long upDelay, downDelay;
        private float current, target;
        private final float stepSize;

        public VolumeRamp(AlarmPlayer owner, float rampUpRate, float rampDownRate, float stepSize) {
            this.owner = owner;
            this.stepSize = stepSize;
            setRates(rampUpRate, rampDownRate);
        }

        public void run() {
            float volume = getCurrent();
            float target = getTarget();
            long now = System.currentTimeMillis();
            long deltaT = now - lastTime;
            lastTime = now;

            // When target equals volume, signum is 0, so the value stays put and no step is
            // reposted.
            final boolean goingUp = target > volume;
            final float rate = goingUp ? rampUpRate : rampDownRate;
            final long postDelay = goingUp ? upDelay : downDelay;

            // For example, current 0.5, target 1, rate 0.0002 and 50 ms since the last step give
            // 0.51.
            float newVolume = volume + deltaT * rate * Math.signum(target - volume);

            // If we've passed the target, use it.
            final boolean atTarget = (goingUp && target < newVolume) || (!goingUp && target > newVolume);
            if (atTarget) {
                newVolume = target;
            }

            setCurrent(newVolume);
            notifyOwner();

            // Exact equality is reached because an overshoot snaps to target.
            if (target != newVolume) {
                owner.handler.postDelayed(this, postDelay);
            }
        }

        public float getCurrent() {
            return current;
        }

        public float getTarget() {
            return target;
        }

        private void setTarget(float target) {
            this.target = target;
        }

        public void setCurrent(float volume) {
            this.current = volume;
        }

        /**
         * Rates are not restored, so rates set by configure survive reset and later plays.
         */
        public void reset() {
            target = current = 1;
            owner.handler.removeCallbacks(this);
        }

        private void notifyOwner() {
            owner.updateVolume();
        }

        public void setRates(float rampUpRate, float rampDownRate) {
            // Non-positive rates throw IllegalArgumentException, which also keeps the divisions
            // below away from 0.
            com.google.api.client.repackaged.com.google.common.base.Preconditions.checkArgument(rampUpRate > 0);
            com.google.api.client.repackaged.com.google.common.base.Preconditions.checkArgument(rampDownRate > 0);

            this.rampUpRate = rampUpRate;
            this.rampDownRate = rampDownRate;

            // Delays are truncated to whole milliseconds. 0.01 / 0.005 gives 2 ms, and rates above
            // 0.01 per ms give 0.
            this.upDelay = (long) (stepSize / rampUpRate);
            this.downDelay = (long) (stepSize / rampDownRate);
        }

        private void configure(float rampUp, float rampDown) {
            ThreadEnforcer.ANY.enforce();
            setRates(rampUp, rampDown);
        }

        public void start() {
            ThreadEnforcer.ANY.enforce();
            owner.handler.removeCallbacks(this); // Cancel any existing handlers.
            // Restarting the clock makes the first step's elapsed time near 0, rather than the
            // time since the previous run.
            lastTime = System.currentTimeMillis();
            owner.handler.post(this);
        }
    }

    /**
     * Returns true only in the two cases below. For example, two players that both have a tone and
     * are both undismissed give false.
     */
    public boolean shouldOverride(AlarmPlayer other) {
        // Continuous play overruns any silent clip.
        if (other.hasNoTone && !hasNoTone) return true;

        // Currently dismissed sounds shouldn't override the newest alarm if it's not also dismissed.
        if (other.silenced && !silenced) return true;

        return false;
    }
}
