/*
 * Loads raw image resources into OpenGL textures and exposes one shared random source for the
 * render effects.
 */
package com.garlatro.lwp.circuit.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class mLoadTexture {
	/**
	 * Shared by every caller; nextInt(bound) returns 0 to bound-1.
	 */
	public static Random random = new Random();

	public static int[] setTexture(GL10 mGl, Context mContext,
			int[] resourceIdList) {
		int[] textures = new int[resourceIdList.length];
		// Index i of the returned names matches resourceIdList[i]; an empty list gives an empty
		// array.
		mGl.glGenTextures(resourceIdList.length, textures, 0);

		int count = 0;
		for (int id : resourceIdList) {
			// Bind the texture
			mGl.glBindTexture(GL10.GL_TEXTURE_2D, textures[count]);
			// An alignment of 1 stops GL from expecting pixel rows padded to four bytes.
			mGl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);

			// Decode the bitmap from the raw resource
			InputStream is = mContext.getResources().openRawResource(id);

			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);
			// Use Android GLUtils to specify a two-dimensional texture image
			// from our bitmap
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			count++;
			// Safe to free once texImage2D has copied the pixels into GL.
			bitmap.recycle();
		}
		return textures;
	}

	public static int nextInt(int bound) {
		return random.nextInt(bound);
	}
}
