/*
 * Value type for a user colour theme with three colours, a creation time and an id. FROM_DB builds
 * it from a GoalEntry row, mapping top, middle and bottom colours to primary, accent and
 * background. The nested Id holds a long, is parcelable, and splits ids into presets and user ids
 * by whether the upper 32 bits are zero. FACTORY adds upper bits to raw ids that lack them.
 */
package ch.garsavel.timely.data;

import android.os.Parcel;
import android.os.Parcelable;

import ch.garsavel.timely.db.GoalEntry;

import com.google.api.client.util.Preconditions;

import java.util.Comparator;

import org.joda.time.DateTime;

public class UserTheme {

    /**
     * Negates the createdAt comparison, so themes sort in the reverse order of DateTime.compareTo.
     */
    public static final Comparator<UserTheme> BY_NEWEST_FIRST = new Comparator<UserTheme>() {
        @Override
        public int compare(UserTheme lhs, UserTheme rhs) {
            return -lhs.createdAt.compareTo(rhs.createdAt);
        }
    };

    public static final Mappers.Mapper<GoalEntry, UserTheme> FROM_DB = new Mappers.Mapper<GoalEntry, UserTheme>() {
        @Override
        public UserTheme apply(GoalEntry input) {
            // Positional mapping: top becomes primary, middle becomes accent and bottom becomes
            // background.
            return new UserTheme(
                    new Id(input.getId()),
                    input.getTopColor(),
                    input.getMiddleColor(),
                    input.getBottomColor(),
                    new DateTime(input.getCreatedAt())
            );
        }
    };

    private final DateTime createdAt;
    private final Id id;
    private final int primaryColor;
    private final int accentColor;
    private final int backgroundColor;

    /**
     * The colours are stored unchecked. Only id and createdAt go through Preconditions.checkNotNull.
     */
    public UserTheme(Id id, int primaryColor, int accentColor, int backgroundColor, DateTime createdAt) {
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(createdAt);

        this.id = id;
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
        this.backgroundColor = backgroundColor;
        this.createdAt = createdAt;
    }

    public Id getId() {
        return id;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public static class Id implements Parcelable, IdGenerator.Identifiable<UserTheme> {

        private final long value;

        public Id(long value) {
            this.value = value;
        }

        @Override
        public long getId() {
            return value;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes exactly one long, which createFromParcel reads back in the same order.
            dest.writeLong(value);
        }

        public static final Creator<Id> CREATOR = new Creator<Id>() {
            @Override
            public Id createFromParcel(Parcel source) {
                return new Id(source.readLong());
            }

            @Override
            public Id[] newArray(int size) {
                return new Id[size];
            }
        };

        @Override
        public boolean equals(Object o) {
            if (o instanceof Id) {
                Id other = (Id) o;
                return getId() == other.getId();
            }

            return false;
        }

        @Override
        public int hashCode() {
            return com.google.common.primitives.Longs.hashCode(getId());
        }

        public static final IdGenerator.IdFactory<Id> FACTORY = new IdGenerator.IdFactory<Id>() {
            @Override
            public Id create(long id) {
                // Ids without upper bits get (id + 1) placed in the upper 32 bits
                if ((id & 0xFFFFFFFF00000000L) == 0)
                    id = id | (id + 1L) << 32;

                return new Id(id);
            }
        };

        @Override
        public String toString() {
            return "UserTheme.Id(" + value + ")";
        }

        public boolean isPreset() {
            // True for values 0 to 0xFFFFFFFF, for example 5. A negative value has its upper bits
            // set, so it gives false.
            return (value & 0xFFFFFFFF00000000L) == 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
