/*
 * Wraps a file and caches its name at construction. It also carries a mutable relevance score that
 * starts at 0.0 and drives compareTo.
 */
package edu.cmu.hcii.calo.model;

import java.io.File;
import java.io.Serializable;

public class Resource implements Comparable<Object>, Serializable {
	private static final long serialVersionUID = 903129020567497504L;
	private File associatedFile;
	private String fileName;
	private double relevance;
	
	public Resource(File associatedFile) {
		if (associatedFile == null) {
			throw new IllegalArgumentException("Cannot construct a resource with no associated file.");
		}
		this.associatedFile = associatedFile;
		this.fileName = associatedFile.getName();
	}
	
	/**
	 * Compare this resource to another resource based on their relevance.
	 */
	public int compareTo(Object otherObj) {
		// Orders by descending relevance: a resource at 0.9 compared with one at 0.4 returns -1,
		// so it sorts first. Anything that is not a Resource compares as equal. ResourceList sorts
		// with its own ascending comparator, not this one.
		if (otherObj instanceof Resource) {
			Resource otherResource = (Resource) otherObj;
			
			if (this.relevance > otherResource.relevance) {
				return -1;
			} else if (this.relevance == otherResource.relevance) {
				return 0;
			} else {
				return 1;
			}
		}
		return 0;
	}
	
	public File getAssociatedFile() {
		assert associatedFile != null : "this resource's associated file was null";
		return associatedFile;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public double getRelevance() {
		return relevance;
	}

	public void setRelevance(double relevance) {
		this.relevance = relevance;
	}
	
	@Override
	public String toString() {
		return fileName;
	}
}
