/*
 * Keeps units of measure in an in-memory list that is seeded at construction with fixed ids, and
 * resolves an id to its unit by a linear scan. A miss returns the shared id-0 unknown entry rather
 * than null, and bulk adds are rejected.
 */
package com.pribetra.core.dm.repo;

import com.pribetra.core.dm.model.Measure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeasureRepository implements DataRepository<Integer, Measure> {

    private List<Measure> measureStore;
    private Measure unknownMeasure;

    public MeasureRepository() {
        initStore();
    }

    @Override
    public Measure get(Integer key) {
        if (measureStore.size() <= 0) {
            return unknownMeasure;
        }
        for (Measure measure : measureStore) {
            if (measure.getMeasureId() == key) {
                return measure;
            }
        }
        // Falling through returns the id-0 entry, so a lookup of 42 yields the same object as
        // get(0) and this method never returns null.
        return unknownMeasure;
    }

    @Override
    public void add(Measure item) {
        measureStore.add(item);
    }

    private void initStore(){
        measureStore = new ArrayList<>();
        // Kept in a field as well as in the list, because get returns this exact object on any
        // miss.
        unknownMeasure = new Measure(0, "не известно");
        measureStore.add(unknownMeasure);
        measureStore.add(new Measure(1, "шт."));
        measureStore.add(new Measure(2, "м2"));
        measureStore.add(new Measure(3, "кг."));
        measureStore.add(new Measure(4, "м."));
        measureStore.add(new Measure(5, "Т."));
        measureStore.add(new Measure(6, "л."));
        measureStore.add(new Measure(7, "пог. м."));
        measureStore.add(new Measure(8, "комплект"));
        measureStore.add(new Measure(-1, "упаковка"));
    }

    @Override
    public List<Measure> getAll() {
        if (measureStore.size() == 0) {
            return Collections.emptyList();
        }
        // Returns the backing list itself, so items a caller adds to it land in the store.
        return measureStore;
    }

    @Override
    public void addAll(Iterable<Measure> item) {
        throw new UnsupportedOperationException();

    }
}
