/*
 * Unchecked engine exception built only from a message string.
 */
package edu.cmu.hcii.calo.engine;

public class WizardOfOzEngineException extends RuntimeException {

	private static final long serialVersionUID = 87761351967318726L;

	public WizardOfOzEngineException(String message) {
		super(message);
	}
}
