package edu.cmu.hcii.calo.model;

import java.io.Serializable;

/**
 * A project that tasks, schedule items and people can belong to.
 */
public class Project implements Serializable {
	private static final long serialVersionUID = 6083215587124311562L;
}
