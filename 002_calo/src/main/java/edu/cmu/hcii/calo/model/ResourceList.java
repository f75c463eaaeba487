package edu.cmu.hcii.calo.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class ResourceList implements Serializable, Iterable<Resource> {
	private static final long serialVersionUID = 8112257147108845110L;
	/**
	 * Compare resources based first on their relevance; if
	 * two resources have the same relevance, compare them
	 * based on their hash code.
	 *
	 */
	private final class ResourceListComparator implements Comparator<Resource>, Serializable {
        private static final long serialVersionUID = -2996889433605558422L;

        public int compare(Resource o1, Resource o2) {
			// these are the same item, since they're the same object
			if (o1.equals(o2)) {
				return 0;
			} else if (o1.getRelevance() > o2.getRelevance()) {
				return 1;
			} else if (o2.getRelevance() > o1.getRelevance()) {
				return -1;
			} else {
				// resources have the same relevance;
				// compare them based on their hash codes
				return o1.hashCode() - o2.hashCode();
			}
		}
		
	}
	/**
	 * Because of this comparator, first() is the least relevant resource and last() the most
	 * relevant.
	 */
	private SortedSet<Resource> resources = new TreeSet<Resource>(new ResourceListComparator());
	
	public boolean add(Resource o) {
		assert resources != null: "this resource list's resources were set to null";
		return resources.add(o);
	}
	
	/**
	 * Retrieve the (index + 1)th element of this resource list.
	 * This is slow!
	 */
	public Resource at(int index) {
		int i = 0;
		Iterator<Resource> iter = resources.iterator();
		while (i < index) {
			i++;
			iter.next();
		}
		return iter.next();
	}
	
	public void clear() {
		assert resources != null: "this resource list's resources were set to null";
		resources.clear();
	}
	
	public boolean contains(Resource o) {
		assert resources != null: "this resource list's resources were set to null";
		return resources.contains(o);
	}
	
	/**
	 * Like last(), this throws NoSuchElementException when the list is empty.
	 */
	public Resource first() {
		assert resources != null: "this resource list's resources were set to null";
		return resources.first();
	}
	
	public Iterator<Resource> iterator() {
		assert resources != null: "this resource list's resources were set to null";
		return resources.iterator();
	}
	
	public Resource last() {
		assert resources != null: "this resource list's resources were set to null";
		return resources.last();
	}
	
	public boolean remove(Resource o) {
		assert resources != null: "this resource list's resources were set to null";
		return resources.remove(o);
	}
	
	public int size() {
		assert resources != null: "this resource list's resources were set to null";
		return resources.size();
	}
	
	@Override
	public String toString() {
		return resources.toString();
	}
	
}
