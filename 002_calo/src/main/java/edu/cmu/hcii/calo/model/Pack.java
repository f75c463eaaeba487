/*
 * Wraps a resource list for a managed object. setResources refuses null and, once the pack is
 * managed, reports the old and new lists to PackManager.getManager(). The list stays null until it
 * is first set.
 */
package edu.cmu.hcii.calo.model;

import edu.cmu.hcii.calo.manager.PackManager;

public class Pack extends ManagedObject {
	private static final long serialVersionUID = 865619078372009742L;
	private ResourceList resources;
	
	public ResourceList getResources() {
		return resources;
	}

	public void setResources(ResourceList resources) {
		if (resources == null) {
			throw new IllegalArgumentException("Packs cannot have null resource lists.");
		}
		ResourceList oldResources = this.resources;
		this.resources = resources;
		if (this.isManaged()) {
			PackManager.getManager().notePackChanged(this, oldResources, resources);
		}
	}
}
