/*
 * Plain holder of one saved camera's fields; DataBase looks cameras up by id.
 */
package com.solvino.kodiakviewer;

/**
 * One saved camera: its id, the name shown in the list and its Bluetooth address.
 */
public class CameraObject {
	public String id;
	public String name;
	public String address;
}
