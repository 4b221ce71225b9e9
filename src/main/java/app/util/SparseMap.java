package app.util;

/**
 * SparseMap maps integers to Objects.  Unlike a normal array of Objects,
 * there can be gaps in the indices.
 *
 * <p>Mappings are kept in an array data structure, sorted by key, and a
 * binary search is used to find keys.  Adds and removes insert and delete
 * entries in the array.</p>
 *
 * <p>When a key is removed, its entry is not compacted immediately but marked
 * as deleted.  The entry can then be re-used for the same key, or compacted later in
 * a single garbage collection step of all removed entries.  This garbage collection
 * is performed when the array needs to be grown or the map size or
 * entry keys and values are retrieved.</p>
 *
 * <p>It is possible to iterate over the items in this container using
 * {@link #valueAt(int)} and {@link #keyAt(int)}.  Iterating over the keys using
 * <code>keyAt(int)</code> with ascending values of the index will return the
 * keys in ascending order, or the values corresponding to the keys in ascending
 * order in the case of <code>valueAt(int)</code>.</p>
 */
public class SparseMap<E> implements Cloneable {
    /**
     * Sentinel stored in mValues to mark a removed entry. It is compared by identity, so no stored
     * value can be mistaken for it.
     */
    public static final Object DELETED = new Object();
    /**
     * True while some slot below mSize holds DELETED. size(), keyAt() and valueAt() run gc()
     * first, so callers never see those slots or their index gaps.
     */
    public boolean mGarbage = false;

    /**
     * Creates a new SparseMap containing no mappings.
     */
    public SparseMap() {
        this(10);
    }

    /**
     * Creates a new SparseMap containing no mappings with room for the
     * specified number of mappings.  If you supply an initial capacity of 0, the
     * map is initialized with shared empty arrays instead of allocating new ones.
     */
    public SparseMap(int initialCapacity) {
        // A capacity of 0 shares the empty arrays; the first put() sees mSize >= length and
        // allocates real arrays, so the shared ones are never written.
        if (initialCapacity == 0) {
            mKeys = ContainerHelpers.EMPTY_INTS;
            mValues = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ContainerHelpers.idealIntArraySize(initialCapacity);
            mKeys = new int[initialCapacity];
            mValues = new Object[initialCapacity];
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public SparseMap<E> clone() {
        try {
            SparseMap<E> clone = (SparseMap<E>) super.clone();
            // super.clone() copies only field references, so both arrays are cloned to keep the
            // maps from sharing storage; the value objects themselves are still shared.
            clone.mKeys = mKeys.clone();
            clone.mValues = mValues.clone();
            return clone;
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(int key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E get(int key, E valueIfNone) {
        int i = ContainerHelpers.binarySearch(mKeys, mSize, key);
        // A deleted slot keeps its key, so a search hit counts only if the value is not DELETED.
        if (i < 0 || mValues[i] == DELETED) {
            return valueIfNone;
        } else {
            return (E) mValues[i];
        }
    }

    /**
     * Returns the number of key-value mappings that this map
     * currently stores.
     */
    public int size() {
        if (mGarbage) {
            gc();
        }

        return mSize;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * container maps from.
     */
    public E valueAt(int index) {
        if (mGarbage) {
            gc();
        }

        return (E) mValues[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * container maps from.
     */
    public int keyAt(int index) {
        if (mGarbage) {
            gc();
        }

        return mKeys[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, E value) {
        int i = ContainerHelpers.binarySearch(mKeys, mSize, key);

        if (i >= 0) {
            mValues[i] = value;
        } else {
            // A negative search result encodes the insertion point as its complement, e.g. ~(-3) =
            // 2.
            i = ~i;

            // The slot at the insertion point lies between the neighbouring keys, so reusing a
            // deleted one there keeps mKeys sorted without shifting.
            if (i < mSize && mValues[i] == DELETED) {
                mKeys[i] = key;
                mValues[i] = value;
                return;
            }

            // Compact only when full, so reclaimed deleted slots can avoid growing the arrays;
            // gc() moves entries, which is why the index is recomputed.
            if (mGarbage && mSize >= mKeys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ContainerHelpers.binarySearch(mKeys, mSize, key);
            }

            if (mSize >= mKeys.length) {
                int n = ContainerHelpers.idealIntArraySize(mSize + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
                System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

                mKeys = nkeys;
                mValues = nvalues;
            }

            // Shift the tail right by one to open slot i; System.arraycopy handles the overlapping
            // ranges.
            if (mSize - i != 0) {
                System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
                System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
            }

            mKeys[i] = key;
            mValues[i] = value;
            mSize++;
        }
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where
     * the key is greater than all existing keys in the array.
     */
    public void insert(int key, E value) {
        // An empty map or a key above the current last key can simply be appended; any other key
        // needs the sorted insert in put().
        if (mSize != 0 && key <= mKeys[mSize - 1]) {
            put(key, value);
            return;
        }

        // After gc() the end position is still mSize, so appending keeps the keys sorted.
        if (mGarbage && mSize >= mKeys.length) {
            gc();
        }

        int pos = mSize;
        if (pos >= mKeys.length) {
            int n = ContainerHelpers.idealIntArraySize(pos + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
            System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

            mKeys = nkeys;
            mValues = nvalues;
        }

        mKeys[pos] = key;
        mValues[pos] = value;
        mSize = pos + 1;
    }

    /**
     * Compacts the arrays by dropping all entries marked as deleted.
     */
    public final void gc() {
        // Two-index compaction: i reads, o writes. Vacated slots are nulled so their values are
        // not kept reachable. Example: [a, DELETED, b] with mSize 3 becomes [a, b, null] with
        // mSize 2.
        int n = mSize;
        int o = 0;
        int[] keys = mKeys;
        Object[] values = mValues;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        mGarbage = false;
        mSize = o;
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void delete(int key) {
        int i = ContainerHelpers.binarySearch(mKeys, mSize, key);

        if (i >= 0) {
            if (mValues[i] != DELETED) {
                mValues[i] = DELETED;
                mGarbage = true;
            }
        }
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public String toString() {
        // size() runs gc() first, so the loop below sees only live entries through mSize.
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(mSize * 28);
        buffer.append('{');
        for (int i=0; i<mSize; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // Printing the map itself as a value would recurse without end, so it is shown by name
            // instead.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    // 键，按升序排列
    public int[] mKeys;
    // 值，与mKeys[]一一对应
    public Object[] mValues;
    // 键值对数量（含已标记删除的条目）
    public int mSize;
}
