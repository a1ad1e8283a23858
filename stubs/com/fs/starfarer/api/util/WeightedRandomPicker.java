// Stand-in for the game's API: picks items at random in proportion to their weights.
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class WeightedRandomPicker<T> {
    private final List<T> items = new ArrayList<T>();
    private final List<Float> weights = new ArrayList<Float>();
    private float total;
    private Random random;

    public WeightedRandomPicker() {
        this(null);
    }

    public WeightedRandomPicker(Random random) {
        this.random = random;
    }

    public void add(T item) {
        add(item, 1f);
    }

    public void add(T item, float weight) {
        if (weight < 0f) weight = 0f;
        items.add(item);
        weights.add(weight);
        total += weight;
    }

    public void addAll(Collection<? extends T> all) {
        for (T item : all) {
            add(item, 1f);
        }
    }

    private T removeAt(int index) {
        total -= weights.remove(index);
        if (items.size() == 1) total = 0f;
        return items.remove(index);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public T pick() {
        return pick(random);
    }

    public T pick(Random random) {
        int index = pickIndex(random);
        return index < 0 ? null : items.get(index);
    }

    public T pickAndRemove() {
        int index = pickIndex(random);
        return index < 0 ? null : removeAt(index);
    }

    /** Index of a weighted pick, or -1 when empty. With all weights 0 every item is equally likely. */
    private int pickIndex(Random r) {
        if (items.isEmpty()) return -1;
        float roll = r != null ? r.nextFloat() : (float) Math.random();
        if (total <= 0f) return Math.min(items.size() - 1, (int) (roll * items.size()));
        float target = roll * total;
        float sum = 0f;
        for (int i = 0; i < items.size(); i++) {
            float w = weights.get(i);
            sum += w;
            if (w > 0f && target < sum) return i;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (weights.get(i) > 0f) return i;
        }
        return items.size() - 1;
    }
}
