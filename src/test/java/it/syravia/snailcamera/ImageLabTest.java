/*
 * Mirrors a 4x2 frame of 12 distinct bytes, so the expected array shows where each byte moved.
 */
package it.syravia.snailcamera;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** ImageLab's mirror, on a small known frame. */
public class ImageLabTest {

	@Test
	public void mirrorSwapsColumnsAndKeepsChromaPairs() {
		byte[] yuv = new byte[4 * 2 * 3 / 2];
		for (int x = 0; x < 4; x++) { yuv[x] = (byte) x; yuv[4 + x] = (byte) (10 + x); }
		yuv[8] = 1; yuv[9] = 2; yuv[10] = 3; yuv[11] = 4;
		ImageLab.HMirrorYUV(yuv, 4, 2);
		// Each luma row reverses on its own, while the chroma row 1,2,3,4 becomes 3,4,1,2: byte
		// pairs move, not single bytes.
		assertEquals("[3, 2, 1, 0, 13, 12, 11, 10, 3, 4, 1, 2]", java.util.Arrays.toString(yuv));
	}
}
