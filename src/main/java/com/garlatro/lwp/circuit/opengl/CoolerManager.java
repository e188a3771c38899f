/*
 * Draws the cooler fan over its frame each frame: one large fan for preference 0 or any unknown
 * value, two small fans for 1. While switchon is true the blades spin up from static counters, and
 * while it is false they spin down. A full stop sets CircuitRenderer.status to SYSTEMOFF, and both
 * phases clear the renderer's event flag when they finish. Blade and frame textures come from
 * CircuitRenderer.textures, so the renderer must load them before the first draw.
 */
package com.garlatro.lwp.circuit.opengl;

import javax.microedition.khronos.opengles.GL10;

public class CoolerManager {

	private Square cooler;

	private float brightness;

	/**
	 * Rotation in degrees: time drives spin-up and time1 drives spin-down; both are static, so
	 * every instance shares them.
	 */
	public static int time;
	public static int time1;

	public static int status = 0;
	public static final int ON = 1;
	public static final int OFF = 2;

	public static int preference = 0;

	/**
	 * Counts down by one per draw until it reaches 0.
	 */
	public int tappingTime;

	public CoolerManager() {
		cooler = new Square();
		time = 0;
		// time1 starts at 10000 so a spin-down begins from full speed.
		time1 = 10000;
		status = ON;
	}

	public boolean switchon = true;
	/**
	 * Spin-up frame counter; the constructor does not reset it.
	 */
	public static int angle = 0;

	public void draw(GL10 gl) {
		int heightOfScreen = CircuitRenderer.screenHeight;

		// Same tint formula as the board; status 0 leaves the colour that was already set.
		switch (status) {

		case ON:
			gl.glColor4f(0.5f + brightness, 0.5f + brightness,
					0.5f + brightness, 1f);
			break;
		case OFF:
			gl.glColor4f(0.25f + brightness / 3, 0.25f + brightness / 3,
					0.25f + brightness / 3, 1f);
		}

		// Isolates this layer's transforms so later layers start from the renderer's centred
		// origin.
		gl.glPushMatrix();


		
		switch (preference) {
		case 0:
			startRuningFrame1(gl, heightOfScreen);
			break;

		case 1:
			startRuningFrame2(gl, heightOfScreen);
			break;

		default:
			startRuningFrame1(gl, heightOfScreen);
			break;
		}
		
		
		gl.glPopMatrix();

		if (tappingTime > 0) {
			tappingTime--;
		}
	}

	public void setBrightness(float _brightness) {
		brightness = _brightness;
	}

	private void startRuningFrame1(GL10 gl, int heightOfScreen) {

		// E.g. h 1920: right 64, down about 349, and a quad 384 px on a side.
		gl.glTranslatef(heightOfScreen / 30, -heightOfScreen / 5.5f, 0);
		gl.glScalef(heightOfScreen / 10, heightOfScreen / 10, 0);
		gl.glPushMatrix();

		if (switchon) {

			gl.glRotatef(time, 0, 0, 1);

			// Blade texture by speed: 2 below 100, 3 below 500, otherwise 4.
			if (time < 100) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[2]);
			} else if (time < 500) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[3]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[4]);
			}
			cooler.draw(gl);

			// time = angle²/7 passes 1000 at angle 84 (7056/7=1008), which ends the event, and
			// passes 10000 at angle 265, after which it grows by 60 per frame.
			if (time < 10000) {
				time = (angle * angle) / 7;
				if (time > 1000) {
					CircuitRenderer.setEventRunning(false);
				}
			} else {
				time += 60;
			}
			angle += 1;

		} else {

			gl.glRotatef(time1, 0, 0, 1);

			if (time1 > 1000) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[4]);
			} else if (time1 > 200) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[3]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[2]);
			}

			// Divides by 1.1 with truncation each frame, 10000 → 9090 → 8263; at 10 or below it
			// drops by one per frame, so it reaches exactly 0.
			if (time1 > 10000) {
				time1 = 10000;
			} else {
				time1 = (int) (time1 / 1.1f);
			}

			cooler.draw(gl);

			// Stopping switches the whole system off; the renderer then dims the board and turns
			// the lines off.
			if (time1 == 0) {
				CircuitRenderer.status = CircuitRenderer.SYSTEMOFF;
				CircuitRenderer.setEventRunning(false);
			}
		}
		gl.glPopMatrix();

		// The frame texture is drawn unrotated at the same scale, over the blades.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[1]);
		cooler.draw(gl);

	}

	/**
	 * Two fans sit ±1.2 units from the centre at scale h/22 (integer), e.g. h 1920 gives 87, so
	 * about 104 px either side; the frame uses texture 13 at h/8.9.
	 */
	private void startRuningFrame2(GL10 gl, int heightOfScreen) {
		gl.glTranslatef(heightOfScreen / 30, -heightOfScreen / 5.2f, 0);

		gl.glPushMatrix();

		
		
				gl.glScalef(heightOfScreen / 22, heightOfScreen / 22, 0);
				
				
				
				// Same speed rules as the single fan, but one texture is bound for both blades.
				if (switchon) {

					if (time < 100) {
						gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[2]);
					} else if (time < 500) {
						gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[3]);
					} else {
						gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[4]);
					}
				
				gl.glPushMatrix();
				gl.glTranslatef(-1.2f, 0.2f, 0);

				gl.glRotatef(time, 0, 0, 1);


				cooler.draw(gl);
				gl.glPopMatrix();

				/** FRAME2 강제 3D 팬 처리 **/
				
				gl.glPushMatrix();
				gl.glTranslatef(1.2f, 0.2f, 0);
				gl.glRotatef(time, 0, 0, 1);
				cooler.draw(gl);
				gl.glPopMatrix();
				
				

				if (time < 10000) {
					time = (angle * angle) / 7;
					if (time > 1000) {
						CircuitRenderer.setEventRunning(false);
					}
				} else {
					time += 60;
				}
				angle += 1;

			} else {

				if (time1 > 1000) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[4]);
				} else if (time1 > 200) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[3]);
				} else {
					gl.glBindTexture(GL10.GL_TEXTURE_2D,CircuitRenderer.textures[2]);
				}
				

				if (time1 > 10000) {
					time1 = 10000;
				} else {
					// Unlike the single fan, the updated value is used for this frame's rotation.
					time1 = (int) (time1 / 1.1f);
				}
				
				gl.glPushMatrix();
				gl.glTranslatef(-1.2f, 0.2f, 0);

				gl.glRotatef(time1, 0, 0, 1);

				cooler.draw(gl);
				gl.glPopMatrix();

				/** FRAME2 강제 3D 팬 처리 **/
				
				gl.glPushMatrix();
				gl.glTranslatef(1.2f, 0.2f, 0);
				gl.glRotatef(time1, 0, 0, 1);
				
				cooler.draw(gl);
				gl.glPopMatrix();
				

				if (time1 == 0) {
					CircuitRenderer.status = CircuitRenderer.SYSTEMOFF;
					CircuitRenderer.setEventRunning(false);
				}
			}
			// Drops the fan scale so the frame is scaled from the shared translated origin.
			gl.glPopMatrix();

			gl.glScalef(heightOfScreen / 8.9f, heightOfScreen / 8.9f, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[13]);
			cooler.draw(gl);

		}

}
