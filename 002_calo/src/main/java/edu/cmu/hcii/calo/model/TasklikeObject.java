package edu.cmu.hcii.calo.model;

// Common supertype of tasks and task groups
@SuppressWarnings("serial")
public abstract class TasklikeObject extends PrioritizedObject
{
	
}
