package it.syravia.snailcamera;

import java.nio.ByteBuffer;

/**
 * Pixel helpers for preview frames, in plain Java. Frames are NV21 (YUV420sp): width*height Y
 * bytes, then one V,U pair per 2x2 block, row by row. Width and height must be even.
 */
final class ImageLab
{
	/**
	 * A direct buffer of the given capacity; the caller sets its byte order.
	 */
	static ByteBuffer NativeAlloc(int capacity) {
		return ByteBuffer.allocateDirect(capacity);
	}

	/**
	 * Releases a NativeAlloc buffer. In Java it is only cleared; the GC frees it once unreferenced.
	 */
	static void NativeFree(ByteBuffer buffer) {
		buffer.clear();
	}

	/**
	 * Converts an NV21 frame to RGBA_8888 bytes (R, G, B, A=255 per pixel), written from index 0
	 * without moving the buffer position. Luma becomes contrast*Y + brightness, chroma is scaled by
	 * saturation around 128, then BT.601 full range applies, each channel clamped to 0..255.
	 * 0, 1, 1 leaves the image unchanged: a grey Y=x frame gives R=G=B=x.
	 */
	static void convertYuvToRgb(byte[] yuv, ByteBuffer rgba, int width, int height, float brightness, float contrast, float saturation) {
		final int frameSize = width * height;
		int out = 0;
		for (int y = 0; y < height; y++) {
			// Start of the chroma row shared by this row and its pair.
			final int uvRow = frameSize + (y >> 1) * width;
			for (int x = 0; x < width; x++) {
				final int uvIndex = uvRow + (x & ~1);
				final float lum = contrast * (yuv[y * width + x] & 0xFF) + brightness;
				final float v = ((yuv[uvIndex] & 0xFF) - 128) * saturation;
				final float u = ((yuv[uvIndex + 1] & 0xFF) - 128) * saturation;
				rgba.put(out++, (byte) clamp(lum + 1.402F * v));
				rgba.put(out++, (byte) clamp(lum - 0.344F * u - 0.714F * v));
				rgba.put(out++, (byte) clamp(lum + 1.772F * u));
				rgba.put(out++, (byte) 255);
			}
		}
	}

	/**
	 * Mirrors an NV21 frame horizontally in place: every Y row is reversed, and every chroma row is
	 * reversed pair by pair so each V,U pair keeps its order.
	 */
	static void HMirrorYUV(byte[] yuv, int width, int height) {
		for (int y = 0; y < height; y++) {
			for (int l = y * width, r = l + width - 1; l < r; l++, r--) {
				byte t = yuv[l];
				yuv[l] = yuv[r];
				yuv[r] = t;
			}
		}
		final int frameSize = width * height;
		for (int y = 0; y < height / 2; y++) {
			for (int l = frameSize + y * width, r = l + width - 2; l < r; l += 2, r -= 2) {
				byte v = yuv[l], u = yuv[l + 1];
				yuv[l] = yuv[r];
				yuv[l + 1] = yuv[r + 1];
				yuv[r] = v;
				yuv[r + 1] = u;
			}
		}
	}

	// Rounds to the nearest int within 0..255.
	private static int clamp(float value) {
		if (value <= 0.0F) return 0;
		if (value >= 255.0F) return 255;
		return (int) (value + 0.5F);
	}
}
