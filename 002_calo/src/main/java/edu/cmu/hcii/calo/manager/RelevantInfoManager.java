/*
 * Holds the current relevant resources and relevant actions as a lazily created, process-wide
 * singleton, and notifies observers when either is replaced. Both start empty; each setter stores
 * the new object and sends ACTIONS_CHANGED or RESOURCES_CHANGED carrying it. The getters return
 * the stored objects themselves, so changes made through them send no message.
 */
package edu.cmu.hcii.calo.manager;

import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.RelevantActionMessage;
import edu.cmu.hcii.calo.messagePassing.RelevantResourceMessage;
import edu.cmu.hcii.calo.model.RelevantAction;
import edu.cmu.hcii.calo.model.ResourceList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RelevantInfoManager extends AbstractManager {
	private static final long serialVersionUID = 9096459218853621393L;
	private static RelevantInfoManager uniqueInstance = null;

	public static RelevantInfoManager getManager() {
		if (uniqueInstance == null)
			uniqueInstance = new RelevantInfoManager();
		return uniqueInstance;
	}

	/**
	 * Starts as an empty ResourceList and is replaced only through setResources.
	 */
	private ResourceList resources;
	private List<RelevantAction> actions;

	public List<RelevantAction> getActions() {
		return actions;
	}

	public ResourceList getResources() {
		return resources;
	}

	private RelevantInfoManager() {
		resources = new ResourceList();
		actions = new ArrayList<RelevantAction>();
	}

	public void reset() {
		uniqueInstance = null;
	}

	public void setActions(List<RelevantAction> actions) {
		// This is an identity check: passing the same list again does nothing even if its contents
		// changed, while an equal but distinct list still sends a message.
		if (this.actions == actions) {
			return;
		}
		// The list is stored as given, not copied, so later changes by the caller show through
		// getActions.
		this.actions = actions;
		Message message = new RelevantActionMessage(this,
				RelevantActionMessage.RelevantActionMessageType.ACTIONS_CHANGED, actions);
		this.setChanged();
		this.notifyObservers(message);
	}

	public void setResources(ResourceList resources) {
		// The same identity rule as setActions applies to the resource list.
		if (this.resources == resources) {
			return;
		}
		this.resources = resources;
		Message message = new RelevantResourceMessage(this,
				RelevantResourceMessage.RelevantResourceMessageType.RESOURCES_CHANGED, resources);
		this.setChanged();
		this.notifyObservers(message);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Neither field is restored here; readResolve returns the local manager instead.
		if (in.readLong() != serialVersionUID)
			throw new ClassNotFoundException();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeLong(serialVersionUID);
	}

	/**
	 * A manager read back, such as the sender of a message from the other end
	 * of the Wizard-of-Oz connection, is this program's own manager.
	 */
	private Object readResolve() {
		return getManager();
	}

}
