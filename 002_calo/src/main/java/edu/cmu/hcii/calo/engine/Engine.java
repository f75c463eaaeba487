package edu.cmu.hcii.calo.engine;

/**
 * An interface for the Engine between the Managers and the Update components.
 */
public interface Engine {
}
