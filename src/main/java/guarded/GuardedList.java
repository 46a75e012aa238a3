/*
 * An ArrayList that calls the subclass's checkMutable hook before each overridden mutation and
 * only then delegates to ArrayList. A subclass can block changes by throwing from checkMutable:
 * the super call is skipped, so the list keeps its contents. Reads are not overridden and never
 * run the check.
 */
package guarded;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 每次修改前都会先调用 {@link #checkMutable()} 的列表。
 *
 * @param <E> 元素类型
 */
public abstract class GuardedList<E> extends ArrayList<E> {

    public GuardedList(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public boolean add(E e) {
        // Checking before the super call means a rejected add leaves size and elements untouched.
        // The same order holds in every override below.
        checkMutable();

        return super.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        checkMutable();

        return super.addAll(c);
    }

    @Override
    public void clear() {
        checkMutable();

        super.clear();
    }

    @Override
    public E remove(int index) {
        checkMutable();

        return super.remove(index);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        checkMutable();

        return super.removeAll(c);
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        // The range removal is protected but is guarded as well, so a removal reaching it through
        // a subclass also passes the check.
        checkMutable();

        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        checkMutable();

        return super.retainAll(c);
    }

    @Override
    public E set(int index, E element) {
        checkMutable();

        return super.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        checkMutable();

        super.add(index, element);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        checkMutable();

        return super.addAll(index, c);
    }

    @Override
    public boolean remove(Object o) {
        checkMutable();

        return super.remove(o);
    }

    /**
     * 在列表每次被修改之前调用。
     */
    public abstract void checkMutable();

}
