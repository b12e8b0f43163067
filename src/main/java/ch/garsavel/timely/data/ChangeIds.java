/*
 * Groups, by entity class, the ids that applied changes inserted, updated or deleted. Change.apply
 * implementations call the builder's add methods. build copies the builder's three maps into
 * unmodifiable maps of ImmutableLists, and the typed getters read each list back by its entity
 * class. Settings and tutorial state are tracked only by the presence of their class key among the
 * updates.
 */
package ch.garsavel.timely.data;

import ch.garsavel.timely.data.IdGenerator.Identifiable;
import ch.garsavel.timely.tutorial.TutorialManagerState;

import com.google.api.client.util.Lists;
import com.google.api.client.util.Maps;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChangeIds {

    /**
     * All three maps are empty, so isEmpty is true, both has methods are false and every typed
     * getter returns an empty list.
     */
    public static final ChangeIds EMPTY = new ChangeIds(Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap());

    /**
     * Keyed by entity class, not by id class. Each list keeps the order in which ids were added
     * and may repeat an id.
     */
    private final Map<Class<?>, ImmutableList<Identifiable<?>>> insertIds;
    private final Map<Class<?>, ImmutableList<Identifiable<?>>> updateIds;
    private final Map<Class<?>, ImmutableList<Identifiable<?>>> deleteIds;

    public ChangeIds(
            Map<Class<?>, List<Identifiable<?>>> insertIds,
            Map<Class<?>, List<Identifiable<?>>> updateIds,
            Map<Class<?>, List<Identifiable<?>>> deleteIds
    ) {
        this.insertIds = toImmutable(insertIds);
        this.updateIds = toImmutable(updateIds);
        this.deleteIds = toImmutable(deleteIds);
    }

    public ImmutableList<AlarmClock.Id> getAlarmInsertIds() {
        return findIds(AlarmClock.class, AlarmClock.Id.class, insertIds);
    }

    public ImmutableList<AlarmClock.Id> getAlarmUpdateIds() {
        return findIds(AlarmClock.class, AlarmClock.Id.class, updateIds);
    }

    public ImmutableList<AlarmClock.Id> getAlarmDeleteIds() {
        return findIds(AlarmClock.class, AlarmClock.Id.class, deleteIds);
    }

    public ImmutableList<Device.Id> getDeviceInsertIds() {
        return findIds(Device.class, Device.Id.class, insertIds);
    }

    public ImmutableList<Device.Id> getDeviceUpdateIds() {
        return findIds(Device.class, Device.Id.class, updateIds);
    }

    public ImmutableList<Device.Id> getDeviceDeleteIds() {
        return findIds(Device.class, Device.Id.class, deleteIds);
    }
    
    public ImmutableList<UserTheme.Id> getThemeInsertIds() {
        return findIds(UserTheme.class, UserTheme.Id.class, insertIds);
    }
    
    public ImmutableList<UserTheme.Id> getThemeUpdateIds() {
        return findIds(UserTheme.class, UserTheme.Id.class, updateIds);
    }
    
    public ImmutableList<UserTheme.Id> getThemeDeleteIds() {
        return findIds(UserTheme.class, UserTheme.Id.class, deleteIds);
    }
    
    public ImmutableList<UserSound.Id> getSoundInsertIds() {
        return findIds(UserSound.class, UserSound.Id.class, insertIds);
    }
    
    public ImmutableList<UserSound.Id> getSoundUpdateIds() {
        return findIds(UserSound.class, UserSound.Id.class, updateIds);
    }
    
    public ImmutableList<UserSound.Id> getSoundDeleteIds() {
        return findIds(UserSound.class, UserSound.Id.class, deleteIds);
    }

    /**
     * Only the presence of the Settings key in updateIds counts. Inserts and deletes are not
     * looked at.
     */
    public boolean hasSettings() {
        return updateIds.containsKey(Settings.class);
    }

    public boolean hasTutorialState() {
        return updateIds.containsKey(TutorialManagerState.class);
    }

    /**
     * A ChangeIds from the builder has a key only once an id was added, so this means no ids were
     * recorded. Through the public constructor, a key with an empty list still makes this false.
     */
    public boolean isEmpty() {
        return insertIds.isEmpty() && updateIds.isEmpty() && deleteIds.isEmpty();
    }

    /**
     * The cast is unchecked and relies on addInsert, addUpdate and addDelete pairing each entity
     * class with its own id type. A mismatch surfaces as ClassCastException when an element is
     * read. With no entry, ImmutableList.of() is returned rather than null.
     */
    private static <T, U extends Identifiable<T>> ImmutableList<U> findIds(Class<T> entityType, Class<U> idType, Map<Class<?>, ImmutableList<Identifiable<?>>> changedIds) {
        ImmutableList<U> ids = null;
        ImmutableList<Identifiable<?>> identifiables = changedIds.get(entityType);

        // The cast goes through Object because ImmutableList<Identifiable<?>> cannot be cast
        // directly to ImmutableList<U>.
        if (identifiables != null) ids = (ImmutableList<U>) (Object) identifiables;
        if (ids == null) ids = ImmutableList.of();

        return ids;
    }

    /**
     * Each list goes through ImmutableList.copyOf. The map is then wrapped, so put on it throws
     * UnsupportedOperationException.
     */
    private static Map<Class<?>, ImmutableList<Identifiable<?>>> toImmutable(
            Map<Class<?>, List<Identifiable<?>>> changeldIds) {
        Map<Class<?>, ImmutableList<Identifiable<?>>> idSets = Maps.newHashMap();

        for (Map.Entry<Class<?>, List<Identifiable<?>>> entry : changeldIds.entrySet()) {
            idSets.put(entry.getKey(), ImmutableList.copyOf(entry.getValue()));
        }

        return Collections.unmodifiableMap(idSets);
    }

    /**
     * Mutable accumulator. build copies the maps and lists, so ids added after a build do not
     * change the ChangeIds already returned.
     */
    public static class ChangeIdsBuilder {

        private Map<Class<?>, List<Identifiable<?>>> inserts = Maps.newHashMap();
        private Map<Class<?>, List<Identifiable<?>>> deletes = Maps.newHashMap();
        private Map<Class<?>, List<Identifiable<?>>> updates = Maps.newHashMap();

        public <T> void addInsert(Class<T> type, Identifiable<T> id) {
            put(inserts, type, id);
        }

        public <T> void addDelete(Class<T> type, Identifiable<T> id) {
            put(deletes, type, id);
        }

        public <T> void addUpdate(Class<T> type, Identifiable<T> id) {
            put(updates, type, id);
        }

        public ChangeIds build() {
            return new ChangeIds(inserts, updates, deletes);
        }

        private <T> void put(Map<Class<?>, List<Identifiable<?>>> idTypes, Class<T> type, Identifiable<T> id) {
            addToList(idTypes, type, id);
        }

        /**
         * The list for a type is created on its first id. Nothing is deduplicated, so an id added
         * twice is returned twice by the getter.
         */
        private void addToList(Map<Class<?>, List<Identifiable<?>>> idTypes, Class<?> type, Identifiable<?> id) {
            List<Identifiable<?>> ids = idTypes.get(type);

            if (ids == null) {
                ids = Lists.newArrayList();
                idTypes.put(type, ids);
            }

            ids.add(id);
        }
    }
}
