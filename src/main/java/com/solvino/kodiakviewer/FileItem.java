/*
 * Describes one gallery entry by its name and share path, with public fields for its local copy,
 * its decoded picture and whether it is selected.
 */
package com.solvino.kodiakviewer;

import android.graphics.BitmapFactory;

/**
 * An entry of the camera's share, and, once copied, its local file and picture.
 */
public class FileItem {
	private String name;
	private String path;
	private boolean isFile;
	/** Path of the local copy. */
	public String fileCurrentPath;
	public ImageItem imageItem;
	public boolean isSelected;

	public FileItem() {
	}

	public FileItem(String name, String path, boolean isFile) {
		this.name = name;
		this.path = path;
		this.isFile = isFile;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	/** Decodes the picture at path into imageItem; a file that is no picture gives a null image. */
	public void loadImage(String path) {
		// Decodes the path argument, not the path field, at full size; that path also becomes the
		// ImageItem's title.
		imageItem = new ImageItem(BitmapFactory.decodeFile(path), path);
	}
}
