package edu.cmu.hcii.calo.manager;

import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.PackMessage;
import edu.cmu.hcii.calo.model.Pack;
import edu.cmu.hcii.calo.model.ResourceList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Manager that contains all the pack references that are currently being used in
 * the model. If a pack needs to be managed by the model, it MUST be added to
 * the manager. Likewise, if it is no longer in use in the model, it MUST be
 * removed from the manager.
 */
public class PackManager extends AbstractManager {
	private static final long serialVersionUID = 7775469491476373563L;

	/**
	 * The sole pack manager.
	 */
	private static PackManager uniqueInstance = null;

	/**
	 * Returns the sole pack manager.
	 * 
	 * @return The sole pack manager.
	 */
	public static PackManager getManager() {
		if (uniqueInstance == null)
			uniqueInstance = new PackManager();
		return uniqueInstance;
	}

	/**
	 * The set of packs currently being managed.
	 */
	private Set<Pack> packs;

	/**
	 * Private constructor that dismisses the ability to have multiple
	 * instances. This maintains our requirement of having one and only one
	 * active model.
	 */
	private PackManager() {
		packs = new HashSet<Pack>();
	}

	/**
	 * Add a new pack to the manager.
	 * 
	 * @param pack
	 *            The new pack to manage.
	 */
	public void addPack(Pack pack) {
		// Asserts run only with -ea. Without them a second add renumbers the pack and sends
		// another PACK_ADDED.
		assert !packs.contains(pack) : "tried to add a pack that is already "
				+ "being managed.";

		pack.setManaged(true);
		pack.setId(getNextId());
		packs.add(pack);

		// Observers are notified only after the pack is in the set, so hasPack is already true
		// when they react.
		Message msg = new PackMessage(this, PackMessage.PackMessageType.PACK_ADDED, pack);
		this.setChanged();
		this.notifyObservers(msg);

	}

	/**
	 * Count the number of packs currently being managed.
	 * 
	 * @return The number of packs currently being managed.
	 */
	public int countPacks() {
		return packs.size();
	}

	/**
	 * See whether or not a pack is currently being managed.
	 * 
	 * @param pack
	 *            The pack to check.
	 * @return True if the pack is being managed, false otherwise.
	 */
	public boolean hasPack(Pack pack) {
		return packs.contains(pack);
	}

	/**
	 * Call when the pack changes. It informs all observers with the changes.
	 * The two parameters are the old and new resources that represent the
	 * resources before the pack started changing, and before the pack finished
	 * changing, respectively. This particular call handles the actual message
	 * construction and message dispatch using the given parameters.
	 * 
	 * @param pack
	 *            The pack that is changing.
	 * @param oldResources
	 *            The saved state of the resources before the pack started
	 *            changing.
	 * @param newResources
	 *            The saved state of the resources after the pack finished
	 *            changing.
	 */
	public void notePackChanged(Pack pack, ResourceList oldResources,
			ResourceList newResources) {
		assert packs.contains(pack) : "tried to change a Pack that "
				+ "is not currently being managed.";
		Message msg = new PackMessage(this,
				PackMessage.PackMessageType.PACK_RESOURCES_CHANGED, pack);
		// Observers read the before and after states from the user-info map under the keys
		// "OldResources" and "NewResources".
		msg.getUserInfo().put("OldResources", oldResources);
		msg.getUserInfo().put("NewResources", newResources);
		this.setChanged();
		this.notifyObservers(msg);
	}

	/**
	 * Remove a pack from the manager.
	 * 
	 * @param pack
	 *            The pack to remove.
	 */
	public void removePack(Pack pack) {
		assert packs.contains(pack) : "tried to remove a pack that is "
				+ "not currently being managed.";

		// The pack is marked unmanaged before removal, the reverse of the order in
		// NotificationManager.
		pack.setManaged(false);
		packs.remove(pack);

		// By the time PACK_REMOVED is sent, hasPack already returns false.
		Message msg = new PackMessage(this, PackMessage.PackMessageType.PACK_REMOVED, pack);
		this.setChanged();
		this.notifyObservers(msg);

	}

	/**
	 * Reset the manager to its initial state.
	 */
	public void reset() {
		// Only drops the static reference. Existing holders keep this instance, and the next
		// getManager call builds an empty manager.
		uniqueInstance = null;
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Only the version number is written and checked. The pack set is not stored, since
		// readResolve returns the local manager.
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
