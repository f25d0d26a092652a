/*
 * Generic contract for a keyed item store, where remove is optional and throws
 * UnsupportedOperationException unless an implementation overrides it.
 */
package com.pribetra.core.dm.repo;

import java.util.List;

public interface DataRepository<K, T> {
    void add(T item);
    void addAll(Iterable<T> item);
    T get(K key);
    List<T> getAll();
    default boolean remove(K key) {
        throw new UnsupportedOperationException();
    }
}
