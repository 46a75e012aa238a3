package app.image;

import java.security.MessageDigest;

import s8.Preconditions;

/**
 * An optional parameter identified by a string key, with a default value and a
 * {@link CacheKeyUpdater} that adds it to {@link Key} digests.
 *
 * @param <T> The type of the optional parameter.
 */
public final class Option<T> {

    /**
     * A callback that updates the given {@link MessageDigest} from the option's key bytes and
     * the given value.
     */
    public interface CacheKeyUpdater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }

    private final T value;
    private final String key;
    private final CacheKeyUpdater<T> encoder;
    /**
     * Lazily cached. Racing threads may both compute it, but they produce equal bytes and either
     * result serves.
     */
    private volatile byte[] keyBytes;

    /**
     * A single instance is shared for every T. It ignores its arguments, so the unchecked cast
     * never fails.
     */
    @SuppressWarnings("unchecked")
    private static final CacheKeyUpdater<Object> NO_OP_UPDATER =
            new CacheKeyUpdater<Object>() {
                @Override
                public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
                    // Do nothing.
                }
            };

    private Option(String key, T value, CacheKeyUpdater<T> encoder) {
        // The key must be non-empty and the updater must be non-null.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.encoder = Preconditions.checkNotNull(encoder);
    }

    /**
     * Returns a new {@link Option} with the given id, default value, and {@link CacheKeyUpdater}.
     *
     * @param id A non-null {@link String} uniquely identifying this {@link Option}.
     * @param defaultValue A {@link Object} to be used as the default value for this option (or null).
     * @param cacheKeyUpdater A non-null {@link CacheKeyUpdater}.
     *
     */
    public static <T> Option<T> of(
            String id, T defaultValue, CacheKeyUpdater<T> cacheKeyUpdater) {
        return new Option<>(id, defaultValue, cacheKeyUpdater);
    }

    private static <T> CacheKeyUpdater<T> noOpUpdater() {
        return (CacheKeyUpdater<T>) NO_OP_UPDATER;
    }

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    /**
     * Returns a non-null {@link Option} constructed with the given id and a null default value.
     *
     */
    public static <T> Option<T> keyOf(String key) {
        // With the no-op updater, this option never affects a cache key.
        return new Option<>(key, null, Option.<T>noOpUpdater());
    }

    /**
     * Returns a non-null {@link Option} constructed with the given id and the given default
     * value.
     *
     * <p> Despite being non-null, the {@link Option} may contain a null value.
     *
     */
    public static <T> Option<T> keyWithDefault(String key, T value) {
        return new Option<>(key, value, Option.<T>noOpUpdater());
    }

    /** Returns the default value for this option. If the default is null, this may be null. */
    @SuppressWarnings("WeakerAccess")
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use the key only; the default value and updater are ignored. Two
        // options with the same key therefore occupy one entry in Options.
        if (o instanceof Option) {
            Option other = (Option) o;
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * Digests the value passed in, not the default.
     */
    public void update(T newValue, MessageDigest messageDigest) {
        encoder.update(getKeyBytes(), newValue, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }


}
