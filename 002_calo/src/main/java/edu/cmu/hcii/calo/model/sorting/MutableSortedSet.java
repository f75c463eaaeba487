package edu.cmu.hcii.calo.model.sorting;


import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This is a special-purpose, mostly read-only class which can function roughly
 * as a SortedSet.  It was created since dynamic updates to an item's priority
 * can completely alter the value used for ordering that item in the set.
 * 
 * Internally, the class creates wrapper SetNode instances to hold object and key
 * data.  Access to this internal representation goes through the defined
 * interface of this class, which mimics the functions given in the SortedSet
 * interface.  Internally, the class uses a TreeSet instance to keep everything
 * sorted; however, this is not given away by any public interface in the class.
 * 
 */
public class MutableSortedSet<E> implements SortedSet<E> {
    /**
     * nodes and mappings must always hold the same items, so every method that changes one also
     * changes the other.
     */
    TreeSet<SetNode<E>> nodes;
    KeyFunctor<E> functor;
    private HashMap<E, SetNode<E>> mappings;
    
    //
    // Data structure.
    //
    
    public MutableSortedSet(KeyFunctor<E> func) {
        super();
        nodes = new TreeSet<SetNode<E>>(internalComparator());
        mappings = new HashMap<E, SetNode<E>>();
        functor = func;
    }
    
    //
    // Actual sorted set stuff
    //
    
    public synchronized boolean add(E o) {
        // Duplicates are found by equals and hashCode through the map, not by the comparator.
        if (mappings.containsKey(o)) return false;
        
        // The key is computed once, here. Later priority changes are not seen until resort is
        // called.
        SetNode<E> newNode = new SetNode<E>(functor.getKey(o), o);
        mappings.put(o, newNode);
        return nodes.add(newNode);
    }
    
    /**
     * Returns true only if every element was new. One duplicate makes it false, but the other
     * elements are still added.
     */
    public synchronized boolean addAll(Collection<? extends E> c) {
        boolean success = true;
        for (E object : c)
            success &= this.add(object);
        return success;
    }
    
    public synchronized void clear() {
        nodes.clear();
        mappings.clear();
    }
    
    /**
     * Keys are recomputed from the functor on each call, so this can disagree with the stored
     * order for an item whose priority changed but was not resorted.
     */
    public Comparator<E> comparator() {
        return new Comparator<E>() {
            public int compare(E o1, E o2) {
                return internalComparator().compare(new SetNode<E>(functor.getKey(o1), o1), new SetNode<E>(functor.getKey(o2), o2));
            }
        };
    }
    
    public boolean contains(Object o) {
        return mappings.containsKey(o);
    }

    public boolean containsAll(Collection<?> c) {
        for (Object object : c)
            if (!this.contains(object))
                return false;
        return true;
    }

    /**
     * The highest key comes first. TreeSet throws NoSuchElementException when the set is empty.
     */
    public E first() {
        return nodes.first().getData();
    }

    /**
     * Returns the stored instance equal to item. Throws NullPointerException if item is not in the
     * set.
     */
    public E get(E item)
    { return mappings.get(item).getData(); }
    
    public SortedSet<E> headSet(E toElement) {
        throw new UnsupportedOperationException();
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }

    /**
     * Not synchronized. Walks the live TreeSet, so changing the set during iteration makes the
     * underlying iterator throw ConcurrentModificationException.
     */
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            private Iterator<SetNode<E>> privIter = nodes.iterator();
            
            public boolean hasNext() {
                return privIter.hasNext();
            }

            public E next() {
                SetNode<E> nextNode = privIter.next();
                return nextNode.getData();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public E last() {
        return nodes.last().getData();
    }

    /**
     * The stored node carries the key used at insertion, so the tree can still find it after the
     * item's priority has changed.
     */
    public synchronized boolean remove(Object o) {
        SetNode<E> setNode = mappings.get(o);
        if (setNode == null) return false; // no mapping for this object
        mappings.remove(o);
        return nodes.remove(setNode);
    }

    public synchronized boolean removeAll(Collection<?> c) {
        boolean success = true;
        for (Object object : c)
            success &= this.remove(object);
        return success;
    }

    /**
     * Call after an item's priority changes. The old node is removed under its stored key, and add
     * then computes the new key. The item must already be present.
     */
    public synchronized void resort(E item) {
        SetNode<E> node = mappings.get(item);
        assert node != null;
        mappings.remove(item);
        boolean success = nodes.remove(node);
        assert success;
        success = this.add(item);
        assert success;
    }
    
    /**
     * Removes through the iterator so the tree walk is not invalidated. Always returns true.
     */
    public synchronized boolean retainAll(Collection<?> c) {
        boolean success = true;
        Iterator<SetNode<E>> nodeIter = nodes.iterator();
        while (nodeIter.hasNext()) {
            SetNode<E> node = nodeIter.next();
            if (!c.contains(node.getData())) {
                nodeIter.remove();
                mappings.remove(node.getData());
            }
        }
        return success;
    }

    public int size() {
        return nodes.size();
    }

    public SortedSet<E> subSet(E fromElement, E toElement) {
        throw new UnsupportedOperationException();
    }

    public SortedSet<E> tailSet(E fromElement) {
        throw new UnsupportedOperationException();
    }

    public synchronized Object[] toArray() {
        Object[] array = new Object[nodes.size()];
        int i = 0;
        for (SetNode<E> element : nodes) {
            array[i] = element.getData();
            i++;
        }
        return array;
    }

    public Object[] toArray(Object[] a) {
        throw new UnsupportedOperationException();
    }
 
    //
    // Internal comparisons.
    //
    
    /**
     * This is actually the function that does the comparison.  User calls
     * to MutableSortedSet's methods can ignore internal nodes and bin hashing
     * altogether.  This function defines the comparison operation to use on
     * nodes in this set.  SetNode objects store priority and data information,
     * so we can compare data objects, keys, or both.
     * 
     * @return A comparator for nodes of this set.
     */
    Comparator<SetNode<E> > internalComparator() {
        // Equal data compares as 0. Otherwise higher keys sort first, e.g. key 5.0 before key 2.0.
        // Equal keys are ordered by hashCode.
        return new Comparator<SetNode<E>>() {
            public int compare(SetNode<E> o1, SetNode<E> o2) {
                E e1 = o1.getData();
                double k1 = o1.getKey();
                E e2 = o2.getData();
                double k2 = o2.getKey();
                if (e1.equals(e2)) return 0;
                else if (k1 > k2) return -1;
                else if (k1 == k2) return Integer.compare(e1.hashCode(), e2.hashCode());
                else return 1;
            }
        };
    }
    
    //
    // Node definition that handles holding actual information.
    //
    
    /**
     * Internal representation of nodes for a MutableSortedSet instance.
     */
    private class SetNode<T> {
        private double nodeKey;
        private T nodeData;
        
        /**
         * Preferred constructor.  Must supply a key and the data for this node.
         * 
         * @param key Priority key for this node.
         * @param data Data for this node.
         */
        public SetNode(double key, T data) {
            this.nodeKey = key;
            this.nodeData = data;
        }
        
        /**
         * @return The data for this node.
         */
        public T getData() {
            return this.nodeData;
        }
        
        /**
         * @return The priority key for this node.
         */
        public double getKey() {
            return this.nodeKey;
        }
        
        /**
         * Updates the priority key for this node.
         * 
         * @param newKey New priority key for this node.
         */
        public void setKey(double newKey) {
            // Changing the key of a node already in nodes would misplace it in the tree. Resort
            // replaces the node instead.
            this.nodeKey = newKey;
        }
        
        /**
         * @return Node text description, for use in debugging and printing.
         */
        @Override
        public String toString() {
            return new StringBuilder("Node: ")
            .append(this.getKey())
            .append(" = ")
            .append(this.getData())
            .toString();
        }
    }
}
