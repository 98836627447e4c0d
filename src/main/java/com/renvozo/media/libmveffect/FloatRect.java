/*
 * Mutable float rectangle: an offset plus a width and height, built by the fit calculations.
 */
package com.renvozo.media.libmveffect;

public class FloatRect {
	
	public float offsetX;

	public float offsetY;

	public float width;

	public float height;

	public FloatRect(float ox, float oy, float w, float h) {
        offsetX = ox;
		offsetY = oy;
		width = w;
		height = h;
	}
}
