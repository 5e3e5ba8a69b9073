/*
 * Two-way mapping between Priority values and small ints, built once at class load; toValue and
 * fromValue each throw when a lookup misses.
 */
package app.priority;

import android.util.SparseArray;

import androidx.activity.StringConcat;

import java.util.HashMap;

import transport.Priority;

public abstract class PriorityMapping {
    public static final SparseArray priorityByValue = new SparseArray();
    public static final HashMap valueByPriority = new HashMap();

    static {
        valueByPriority.put(Priority.DEFAULT, Integer.valueOf(0));
        valueByPriority.put(Priority.VERY_LOW, Integer.valueOf(1));
        valueByPriority.put(Priority.HIGHEST, Integer.valueOf(2));

        // The reverse SparseArray is filled from the forward map, so both hold the same three
        // pairs.
        for(Object object : valueByPriority.keySet()) {
            Priority priority = (Priority)object;
            priorityByValue.append(((Integer)valueByPriority.get(priority)).intValue(), priority);
        }

    }

    public static int toValue(Priority priority) {
        Integer val = (Integer)valueByPriority.get(priority);
        // Thrown for any priority not among the three mapped keys.
        if (val == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        } else {
            return val.intValue();
        }
    }

    public static Priority fromValue(int value) {
        // For example fromValue(2) returns HIGHEST, while fromValue(3) finds nothing and throws.
        Priority priority = (Priority)priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException(StringConcat.concat("Unknown Priority for value ", value));
        } else {
            return priority;
        }
    }
}
