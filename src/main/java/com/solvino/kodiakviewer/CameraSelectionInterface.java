/*
 * Callback that CameraAdapter invokes with the camera of the tapped row.
 */
package com.solvino.kodiakviewer;

public interface CameraSelectionInterface {
	void cameraSelected(CameraObject c);
}
