/*
 * Holds values for Option keys, where two options match when their key strings are equal. Each
 * stored pair is fed into cache key digests through the option's own updater. Reading an option
 * that was never set yields its default.
 */
package app.image;

import androidx.collection.SimpleArrayMap;
import androidx.collection.ArrayMap;

import java.security.MessageDigest;

/**
 * A class for storing and passing optional parameters applied to {link Key} objects.
 *
 * @see Option
 */
public final class Options implements Key {
    private final SimpleArrayMap<Option<?>, Object> values = new ArrayMap<>();

    @SuppressWarnings("unchecked")
    private static <T> void updateEntry(Option<T> option, Object value, MessageDigest digest) {
        // The cast restores the option's type parameter, which the map's wildcard key loses.
        option.update((T) value, digest);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            updateEntry(values.keyAt(i), values.valueAt(i), messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // containsKey is checked first, so a value explicitly set to null comes back as null
        // instead of the default.
        return values.containsKey(option)
                ? (T) values.get(option) : option.getValue();
    }

    public void putAll(Options o) {
        // Entries from o replace any entries here with equal keys.
        this.values.putAll(o.values);
    }

    public Options remove(Option<?> option) {
        values.remove(option);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /**
     * Returns this for convenience.
     *
     * @return this.
     */
    @SuppressWarnings("unchecked")
    public <T> Options set(Option<T> option, T value) {
        values.put(option, value);
        return this;
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }


}
