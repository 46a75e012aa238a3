package supply;

import functional.Supplier;

/**
 * Supplier whose get calls ValueFactory.createValue() on every call; INSTANCE is a shared
 * instance.
 */
class ValueSupplier implements Supplier {
    public static final ValueSupplier INSTANCE = new ValueSupplier();

    public ValueSupplier() {
    }

    @Override // functional.Supplier
    public Object get() {
        return ValueFactory.createValue();
    }
}
