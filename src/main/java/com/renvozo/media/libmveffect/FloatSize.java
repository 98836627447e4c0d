/*
 * Mutable pair of float width and height, used as fit inputs.
 */
package com.renvozo.media.libmveffect;

public class FloatSize {
	public float width;

	public float height;

	public FloatSize(float w, float h) {
		width = w;
		height = h;
	}
}
