package it.syravia.snailcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

/** ImageLab's NV21 to RGBA conversion and mirror, on small known frames. */
public class ImageLabTest {

	private static byte[] frame(int w, int h, int y, int v, int u) {
		byte[] yuv = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(yuv, 0, w * h, (byte) y);
		for (int i = w * h; i < yuv.length; i += 2) {
			yuv[i] = (byte) v;
			yuv[i + 1] = (byte) u;
		}
		return yuv;
	}

	private static int[] firstPixel(byte[] yuv, float b, float c, float s) {
		ByteBuffer rgba = ImageLab.NativeAlloc(4 * 4 * 4);
		ImageLab.convertYuvToRgb(yuv, rgba, 4, 4, b, c, s);
		return new int[] {rgba.get(0) & 0xFF, rgba.get(1) & 0xFF, rgba.get(2) & 0xFF, rgba.get(3) & 0xFF};
	}

	@Test
	public void neutralKeepsGreyAndAdjustmentsMoveItTheRightWay() {
		assertEquals("[100, 100, 100, 255]", java.util.Arrays.toString(firstPixel(frame(4, 4, 100, 128, 128), 0F, 1F, 1F)));
		// Brightness shift adds to every channel; contrast 2 with its -127 shift darkens below 127.
		assertEquals(130, firstPixel(frame(4, 4, 100, 128, 128), 30F, 1F, 1F)[0]);
		assertEquals(73, firstPixel(frame(4, 4, 100, 128, 128), -127F, 2F, 1F)[0]);
		// A red-leaning pixel loses its colour at saturation 0.
		int[] coloured = firstPixel(frame(4, 4, 120, 200, 60), 0F, 1F, 1F);
		int[] grey = firstPixel(frame(4, 4, 120, 200, 60), 0F, 1F, 0F);
		assertTrue(coloured[0] > coloured[2]);
		assertEquals(grey[0], grey[2]);
		assertEquals(120, grey[1]);
	}

	@Test
	public void mirrorSwapsColumnsAndKeepsChromaPairs() {
		byte[] yuv = frame(4, 2, 0, 128, 128);
		for (int x = 0; x < 4; x++) { yuv[x] = (byte) x; yuv[4 + x] = (byte) (10 + x); }
		yuv[8] = 1; yuv[9] = 2; yuv[10] = 3; yuv[11] = 4;
		ImageLab.HMirrorYUV(yuv, 4, 2);
		assertEquals("[3, 2, 1, 0, 13, 12, 11, 10, 3, 4, 1, 2]", java.util.Arrays.toString(yuv));
	}
}
