/*
 * Maps int keys to objects using two parallel arrays, with keys kept in ascending order so that
 * lookups can binary search. Deleting only marks a slot with the DELETED sentinel and sets
 * gcNeeded. compact later drops those slots in one pass. The index-based methods size, keyAt,
 * valueAt and indexOfValue compact first, so indexes run densely from 0 to size() - 1. get, by
 * contrast, skips marked slots.
 */
package app.collection;

@SuppressWarnings("unchecked")
public class SparseObjectArray<E> implements Cloneable {
    private static final Object DELETED = new Object();
    private boolean gcNeeded = false;
    private int[] keys;
    private Object[] values;
    private int count;

    public SparseObjectArray() {
        this(10);
    }

    /**
     * Keeps live entries in their relative order, so the keys stay sorted. Each moved value's old
     * slot is set to null so the array no longer holds that object.
     */
    private void compact() {
        int n = count;
        int[] keyArray = keys;
        Object[] valueArray = values;
        int liveCount = 0;
        for (int i = 0; i < n; i++) {
            Object value = valueArray[i];
            if (value != DELETED) {
                if (i != liveCount) {
                    keyArray[liveCount] = keyArray[i];
                    valueArray[liveCount] = value;
                    valueArray[i] = null;
                }
                liveCount++;
            }
        }
        gcNeeded = false;
        count = liveCount;
    }

    public void put(int key, E value) {
        int n = count;
        // Fast path for appending: a key greater than the last one goes at the end with no search
        // or shift. When n == 0, keys[n - 1] is never evaluated. Any other key, including one
        // already present, goes through insert.
        if (n == 0 || key > keys[n - 1]) {
            // Compaction is tried before growing, since dropping marked slots may free enough
            // room.
            if (gcNeeded && n >= keys.length) {
                compact();
                n = count;
            }
            if (n >= keys.length) {
                int newsize = ArrayUtils.idealArraySize(n + 1);
                int[] newkeys = new int[newsize];
                Object[] newvals = new Object[newsize];
                System.arraycopy(keys, 0, newkeys, 0, keys.length);
                System.arraycopy(values, 0, newvals, 0, values.length);
                keys = newkeys;
                values = newvals;
            }
            keys[n] = key;
            values[n] = value;
            count = n + 1;
            return;
        }
        insert(key, value);
    }

    public void clear() {
        int n = count;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        count = 0;
        gcNeeded = false;
    }

    @Override
    public SparseObjectArray<E> clone() {
        SparseObjectArray<E> clone = null;
        try {
            clone = (SparseObjectArray<E>) super.clone();
            // super.clone copies fields only, so both arrays are copied to let the clone grow and
            // shift on its own. The stored values themselves stay shared.
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        return clone;
    }

    public E get(int key) {
        return get(key, null);
    }

    public E get(int key, E valueIfKeyNotFound) {
        // A marked slot still holds its key, so a hit on it counts as absent.
        int i = ArrayUtils.binarySearch(keys, count, key);
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    public int indexOfValue(E value) {
        if (gcNeeded) {
            compact();
        }
        for (int i = 0; i < count; i++) {
            // Matches by identity, not equals. The index returned holds only until the next insert
            // or compaction.
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public int keyAt(int index) {
        if (gcNeeded) {
            compact();
        }
        return keys[index];
    }

    public void insert(int key, E value) {
        int i = ArrayUtils.binarySearch(keys, count, key);
        if (i >= 0) {
            values[i] = value;
        } else {
            // A negative search result is the complement of the insertion point. If that slot is
            // marked deleted, reusing it keeps the keys in order. For keys 2, 5, 9 with 5 deleted,
            // inserting 4 gives i = 1, and the keys become 2, 4, 9 with nothing shifted.
            i = ~i;
            if (i < count && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }
            if (gcNeeded && count >= keys.length) {
                compact();
                // Search again because indices may have changed.
                i = ~ArrayUtils.binarySearch(keys, count, key);
            }
            if (count >= keys.length) {
                int n = ArrayUtils.idealArraySize(count + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);
                keys = nkeys;
                values = nvalues;
            }
            // Shifts the entries from i one place right to open the slot. When i equals count, the
            // new key goes at the end and nothing moves.
            if (count - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, count - i);
                System.arraycopy(values, i, values, i + 1, count - i);
            }
            keys[i] = key;
            values[i] = value;
            count++;
        }
    }

    public void delete(int key) {
        int i = ArrayUtils.binarySearch(keys, count, key);
        if (i >= 0) {
            if (values[i] != DELETED) {
                // Deleting an absent key, or one already marked, changes nothing.
                values[i] = DELETED;
                gcNeeded = true;
            }
        }
    }

    public int size() {
        if (gcNeeded) {
            compact();
        }
        return count;
    }

    public E valueAt(int index) {
        if (gcNeeded) {
            compact();
        }
        return (E) values[index];
    }

    @Override
    public String toString() {
        // size() compacts first, so the loop over count below sees only live entries.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(count * 28);
        buffer.append('{');
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            E value = valueAt(i);
            // A map that holds itself prints a placeholder instead of recursing without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    public SparseObjectArray(int capacity) {
        // Zero capacity takes the shared empty arrays from ArrayUtils. The first put then
        // allocates real arrays.
        if (capacity == 0) {
            keys = ArrayUtils.EMPTY_INTS;
            values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            capacity = ArrayUtils.idealArraySize(capacity);
            keys = new int[capacity];
            values = new Object[capacity];
        }
    }

}
