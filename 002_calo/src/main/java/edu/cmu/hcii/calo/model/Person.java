/*
 * Describes a person by name and optional email, plus a set of associated projects and a
 * string-to-string attribute map. The methods pass straight through to those collections and
 * return their results. addProject and removeProject report whether the set changed. putAttribute
 * and removeAttribute return the previous value or null.
 */
package edu.cmu.hcii.calo.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Person implements Serializable {
	private static final long serialVersionUID = 2297518203901454182L;
	private String name;
	private String emailAddress;
	/**
	 * Membership, duplicates and removal all depend on Project's own equals and hashCode.
	 */
	private Set<Project> projects = new HashSet<>();
	private Map<String, String> attributes = new HashMap<>();

	public Person() {
		// The no-argument form names the person "Unknown"; the email address stays null until
		// setEmailAddress is called.
		this.name = "Unknown";
	}
	
	public Person(String name) {
		this.name = name;
	}
	
	public boolean addProject(Project p) {
		return this.projects.add(p);
	}

	public void clearAttributes() {
		this.attributes.clear();
	}

	public boolean containsAttribute(String key) {
		return this.attributes.containsKey(key);
	}

	public int countAttributes() {
		return this.attributes.size();
	}
	
	public int countProjects() {
		return this.projects.size();
	}

	public String getAttribute(String key) {
		return this.attributes.get(key);
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getName() {
		return this.name;
	}

	public boolean isAssociatedWithProject(Project p) {
		return this.projects.contains(p);
	}

	public Iterator<Project> projectIterator() {
		return this.projects.iterator();
	}
	
	public String putAttribute(String key, String value) {
		return this.attributes.put(key, value);
	}
	
	public void removeAllProjects() {
		this.projects.clear();
	}
	
	public String removeAttribute(String key) {
		return this.attributes.remove(key);
	}
	
	public boolean removeProject(Project p) {
		return this.projects.remove(p);
	}
	
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setName(String name) {
		this.name = name;
	}
}
