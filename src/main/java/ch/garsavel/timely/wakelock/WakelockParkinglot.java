package ch.garsavel.timely.wakelock;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands an acquired wake lock over an Intent. The sender parks its handle and puts the ticket into
 * the extra "ch.garsavel.timely.extras.wakeLockTicket"; the receiving service or activity claims the
 * handle with it, still acquired, and releases it when done. A ticket gives its handle only once.
 */
@Singleton
public class WakelockParkinglot {
    private final WakelockManager wakelockManager;
    private final Map<Ticket, WakelockManager.WakelockHandle> parked = new HashMap<Ticket, WakelockManager.WakelockHandle>();
    private long lastTicketId = 0;

    @Inject
    public WakelockParkinglot(WakelockManager wakelockManager) {
        this.wakelockManager = wakelockManager;
    }

    public synchronized Ticket park(WakelockManager.WakelockHandle handle) {
        Ticket ticket = new Ticket(++lastTicketId);
        parked.put(ticket, handle);
        return ticket;
    }

    /**
     * Parks a newly acquired handle.
     */
    public Ticket issueTicket() {
        WakelockManager.WakelockHandle handle = wakelockManager.newHandle();
        handle.acquire();
        return park(handle);
    }

    /**
     * Returns the parked handle and forgets it, or null for a ticket already claimed or unknown.
     */
    public synchronized WakelockManager.WakelockHandle claim(Ticket ticket) {
        return parked.remove(ticket);
    }

    public static final class Ticket implements Parcelable {
        private final long id;

        private Ticket(long id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Ticket && ((Ticket) o).id == id;
        }

        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
        }

        public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
            @Override
            public Ticket createFromParcel(Parcel source) {
                return new Ticket(source.readLong());
            }

            @Override
            public Ticket[] newArray(int size) {
                return new Ticket[size];
            }
        };
    }
}
