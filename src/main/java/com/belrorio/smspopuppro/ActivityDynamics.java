package com.belrorio.smspopuppro;

/**
 * What an activity offers to free its resources when it is destroyed.
 */
public interface ActivityDynamics {

	void releaseResources();
}
