package edu.cmu.hcii.calo.messagePassing;

/**
 * Each message kind's enum implements this so that Message can hold any of them.
 */
public interface MessageType
{
    //This is a marker interface.
}
