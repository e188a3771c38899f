/*
 * Draws the currently bound four-vertex arrays as one textured triangle-strip quad.
 */
package com.garlatro.lwp.circuit.opengl;

import javax.microedition.khronos.opengles.GL10;

public class Square {
	public void draw(GL10 gl){
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
