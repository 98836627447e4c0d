/*
 * Empty public class with only a no-argument constructor and no state.
 */
package com.renvozo.media.encoder.common;

public class EncoderStub {
	public EncoderStub(){

	}
}
