package edu.cmu.hcii.calo.model.sorting;

/**
 * This is a functor class for generating sort scores.  Since we need slightly
 * more abstraction than a simple Comparator class (as we need numeric keys to
 * sort objects by, rather than pure comparison functions) this class generates
 * a numeric score for objects of type E.  This way, the ordering function for
 * a sorted collection can be supplied parametrically.
 *
 */
public abstract class KeyFunctor<E> {
    /**
     * Higher keys sort first in MutableSortedSet. The key is read when an item is added, so a
     * changed priority needs resort.
     */
    public abstract double getKey(E obj);
}
