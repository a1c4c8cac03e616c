/*
 * Pairs a bitmap with the path of its file as title; the bitmap is null when FileItem.loadImage
 * could not decode the file.
 */
package com.solvino.kodiakviewer;

import android.graphics.Bitmap;

/**
 * A decoded picture and the path of the file it came from.
 */
public class ImageItem {
	private Bitmap image;
	private String title;

	public ImageItem(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}

	public Bitmap getImage() {
		return image;
	}
}
