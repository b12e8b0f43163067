/*
 * Checks that a wake lock handle can be parked under a `WakelockParkinglot.Ticket` that travels in
 * an intent extra. A parcel round trip stands for the hop between components. The ticket can be
 * claimed once for the same handle, and the lock stays held until the claimer releases it.
 */
package ch.garsavel.timely.wakelock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class WakelockParkinglotTest {
    private static final String EXTRA_WAKELOCK_TICKET = "ch.garsavel.timely.extras.wakeLockTicket";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built on the Robolectric `PowerManager`, so `ShadowPowerManager` records each wake lock it
     * creates.
     */
    private final WakelockManager wakelockManager =
            new WakelockManager(context, (PowerManager) context.getSystemService(Context.POWER_SERVICE));
    private final WakelockParkinglot parkinglot = new WakelockParkinglot(wakelockManager);

    @Test
    public void aParkedWakeLockIsClaimedOnceThroughTheIntentAndStaysHeldUntilReleased() {
        // Sender (AlarmManager.startAlarmService): acquire, park, put the ticket into the intent.
        WakelockManager.WakelockHandle handle = wakelockManager.newHandle();
        // Acquired before parking, so the lock is held through the whole handoff.
        handle.acquire();
        Intent sent = new Intent("ch.garsavel.timely.services.action.trigger");
        sent.putExtra(EXTRA_WAKELOCK_TICKET, parkinglot.park(handle));

        // The received ticket is a new object from the parcel. The claim below still returns the
        // original handle.
        Intent received = throughParcel(sent);

        // Receiver (AlarmService.acquireWakelock): claim with the ticket that came with the intent.
        WakelockParkinglot.Ticket ticket = received.getParcelableExtra(EXTRA_WAKELOCK_TICKET);
        WakelockManager.WakelockHandle claimed = parkinglot.claim(ticket);
        assertSame(handle, claimed);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A ticket works only once, and a second claim gets null.
        assertNull(parkinglot.claim(ticket));

        claimed.release();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void anIssuedTicketHoldsTheWakeLockUntilTheActivityUnparksAndReleasesIt() {
        // TimerManager.launchAlarmUi issues the ticket, AlarmController unparks it.
        Intent sent = new Intent();
        // `issueTicket` acquires a wake lock itself, with no handle from the caller.
        sent.putExtra(EXTRA_WAKELOCK_TICKET, parkinglot.issueTicket());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        Intent received = throughParcel(sent);
        WakelockManager.WakelockHandle handle =
                parkinglot.claim(received.<WakelockParkinglot.Ticket>getParcelableExtra(EXTRA_WAKELOCK_TICKET));
        // Claiming moves the handle to the receiver and leaves the lock held.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        handle.release();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // An intent without a ticket gets nothing.
        assertNull(parkinglot.claim(null));
    }

    /**
     * What the system does to an intent on its way to another component.
     */
    private Intent throughParcel(Intent intent) {
        // Taken from the pool and returned by `recycle()` in the `finally` block, even if a read
        // or write throws.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds to the start so the intent is read from the beginning of what was written.
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // Gives the copy's extras this class loader, so the `Ticket` can be unparcelled when
            // the extra is read.
            copy.setExtrasClassLoader(WakelockParkinglot.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }
}
