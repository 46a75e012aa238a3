/*
 * Abstract generic base that stores a label fixed at construction.
 */
package app.base;

public abstract class LabeledBase<T> {

    final String label;

    public LabeledBase(String label) {
        this.label = label;
    }
}
