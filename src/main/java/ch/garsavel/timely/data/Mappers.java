/*
 * Static helpers that apply a Mapper to a whole list, to one entry that may be missing or deleted,
 * or to a list expected to hold at most one entry.
 */
package ch.garsavel.timely.data;

import ch.garsavel.timely.sync.model.DeletableEntry;
import ch.garsavel.timely.sync.converter.RemoteEntry;

import com.google.api.client.util.Lists;

import java.util.List;

public class Mappers {

    public static <T, U> List<U> mapAll(List<T> entities, Mapper<T, U> mapper) {
        List<U> list = Lists.newArrayList();

        for (T entity : entities)
            list.add(mapper.apply(entity));

        return list;
    }

    public static <T extends DeletableEntry, U> U mapIfNotDeleted(T entity, Mapper<T, U> mapper) {
        if (entity == null || entity.isDeleted()) return null;

        return mapper.apply(entity);
    }

    public static <T extends RemoteEntry, U> U mapOnly(List<T> entities, Mapper<T, U> mapper) {
        // A null result can mean either an empty list or a mapper that returned null for the
        // single entry.
        if (entities.size() == 0) return null;
        if (entities.size() > 1) throw new IllegalStateException("Expected only one object in list.");

        return mapper.apply(entities.get(0));
    }

    public static <T extends RemoteEntry, U> U mapOnlyOr(List<T> entities, Mapper<T, U> mapper, U fallback) {
        U mappedEntity = mapOnly(entities, mapper);

        // The fallback is used in both null cases: an empty list, or a mapper that returned null.
        return mappedEntity != null ? mappedEntity : fallback;
    }

    public interface Mapper<T, U> {
        U apply(T input);
    }
}
