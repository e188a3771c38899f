/*
 * Draws three timed overlay effects on the circuit scene while the public flags Event1 to Event3
 * are set, one frame per draw call. Each effect steps its own slot in eventTime and clears its
 * flag after 167 calls. Event1 and Event2 first show a flickering conductor quad through
 * drawElecConductor for 67 frames. After that, Event1 cycles three tinted textures and Event2
 * slides a yellow and a red marker. Event3 draws a random-coloured quad whose style comes from the
 * static preferenceFor3. All effects reuse one Square and need CircuitRenderer's texture arrays
 * filled before draw runs on the GL thread.
 */
package com.garlatro.lwp.circuit;

import com.garlatro.lwp.circuit.opengl.CircuitRenderer;
import com.garlatro.lwp.circuit.opengl.Square;
import com.garlatro.lwp.circuit.opengl.mLoadTexture;

import javax.microedition.khronos.opengles.GL10;

public class TouchEventManager {
	private Square circuitLine;
	private int color;
	/**
	 * Frame counters, where index 0 belongs to Event1, 1 to Event2 and 2 to Event3.
	 */
	private int[] eventTime;
	
	/**
	 * Each holds x offset, y offset, x scale and y scale for drawElecConductor.
	 */
	private float[] coordiEvent1, coordiEvent2;
	
	private int screenHeight; //이 부분에 화면해상도를 고려해주며 될 것
	
	public boolean Event1 = false;
	public boolean Event2 = false;
	public boolean Event3 = false;
	public boolean Event4 = false;
	
	/**
	 * Per-event ramp values stepped by the shared elecTriger in drawElecConductor.
	 */
	private int[] elecEventTime;
	private int elecTriger;
	
	/**
	 * color2 divides frames by three; color2_sub1 and color2_sub2 are the yellow and red marker
	 * step indexes.
	 */
	private int color2;
	private int color2_sub1;
	private int color2_sub2;
	
	/**
	 * Event3 style: 0 draws one quad, 1 alternates two positions, 2 draws nothing but still runs
	 * the timer.
	 */
	public static int preferenceFor3;
	
	public TouchEventManager(int screenHeight, GL10 gl) {
		this.screenHeight = screenHeight;
		this.eventTime = new int[4];
		this.elecEventTime = new int[4];
		this.coordiEvent1 = new float[4];
		// Offsets and scales are fractions of screenHeight so the layout follows resolution,
		// e.g. 540 gives x -131.7, y -96.4, scale 31.0.
		this.coordiEvent1[0] = -this.screenHeight / 4.1f; //condx
		this.coordiEvent1[1] = -this.screenHeight / 5.6f; //condy
		this.coordiEvent1[2] = this.screenHeight / 17.4f; //xScale
		this.coordiEvent1[3] = this.screenHeight / 17.4f; //yScale
		// At screenHeight 540 this gives x 138.5, y 10.0, xScale 31.8, yScale 22.5.
		this.coordiEvent2 = new float[4];
		this.coordiEvent2[0] = this.screenHeight / 3.9f;
		this.coordiEvent2[1] = this.screenHeight / 54.0f;
		this.coordiEvent2[2] = this.screenHeight / 17.0f;
		this.coordiEvent2[3] = this.screenHeight / 24.0f;
		this.circuitLine = new Square();
		// Red starts at step 7 and yellow at 0, so the two markers start at opposite ends.
		this.color2_sub2 = 7;
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		
		if (Event1)
			drawEvent1Line(gl);
		if (Event2)
			drawEvent2Line(gl);
		if (Event3)
			drawEvent3ShinyCooler(gl);
		
		
		gl.glPopMatrix();
	}
	
	// event 1
	private void drawEvent1Line(GL10 gl){				
		// Calls 0–66 show the conductor; calls 67–166 show the coloured overlay.
		if (eventTime[0] < 67) { 
			drawElecConductor(gl, this.screenHeight, this.coordiEvent1,0);
		} else {		
			gl.glPushMatrix();				
			// color mod 3 picks texture 8, 9 or 10 each frame, and the tint grows with color; for
			// example color 99 gives texture 8 with red 0.124.
			if (color % 3 == 0) {
				gl.glColor4f(color / 800f, 0, 0, 1f);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[8]);
				// Integer division here, so 540 gives a scale of 270.
				gl.glScalef(this.screenHeight / 2, this.screenHeight / 2,	0.0f);
				this.circuitLine.draw(gl);
			} else if (color % 3 == 1) {
				gl.glColor4f(0, 0, color / 800f, 0.5f);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[9]);
				gl.glScalef(this.screenHeight / 2, this.screenHeight / 2,0.0f);
				this.circuitLine.draw(gl);
			} else if (color % 3 == 2) {
				gl.glColor4f(0, color / 800f, 0f, 1f);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[10]);
				gl.glScalef(this.screenHeight / 2, this.screenHeight / 2,	0.0f);
				this.circuitLine.draw(gl);
			}
			gl.glPopMatrix();
		}
			
		eventTime[0]++;
		color++;
		if (eventTime[0] > 166) {
			eventTime[0] = 0;
			Event1 = false;
			// After the first run, color restarts at 10 rather than 0.
			color = 10;
		}
	}
	
	
	// eventline2
	private void drawEvent2Line(GL10 gl) {
		if (eventTime[1] < 67) {
			drawElecConductor(gl, this.screenHeight, this.coordiEvent2,1);			
		} else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[12]);
			gl.glPushMatrix();
			gl.glColor4f(1f, 1f, 0, 1f);
			// At 540 the x is 226.9 and y is -15 plus 23.27 per step.
			gl.glTranslatef(this.screenHeight / 2.38f,
					-this.screenHeight / 36.0f + color2_sub1
							* (this.screenHeight * 0.0431f), 0f);
			gl.glRotatef(90f, 0f, 0f, 1f);
			// Integer divisions, so at 540 the scale is 11 by 5.
			gl.glScalef(this.screenHeight / 46, this.screenHeight / 100, 0f);
			this.circuitLine.draw(gl);
			gl.glPopMatrix();

			gl.glPushMatrix();
			gl.glColor4f(1f, 0f, 0, 1f);
			gl.glTranslatef(this.screenHeight / 2.38f,
					-this.screenHeight / 36.0f + color2_sub2
							* (this.screenHeight * 0.0431f), 0f);
			gl.glRotatef(90f, 0f, 0f, 1f);
			gl.glScalef(this.screenHeight / 46, this.screenHeight / 100, 0f);
			this.circuitLine.draw(gl);
			gl.glPopMatrix();
			// color2 counts 0, 1, 2, so the yellow marker moves up one step and the red one down
			// every third frame; one step is screenHeight * 0.0431.
			if (color2++ == 2) {
				color2_sub1++;
				color2_sub2--;
				color2 = 0;
			}
			// Yellow walks steps 0–6 and red 7–1, because their sum stays 7 until both reset
			// together.
			if (color2_sub1 == 7) {
				color2_sub1 = 0;
				color2_sub2 = 7;
			}

		}
		eventTime[1]++;
		if (eventTime[1] > 166) {
			eventTime[1] = 0;
			Event2 = false;
			color2=0;
		}

	}
	
	
	
	private void drawEvent3ShinyCooler(GL10 gl) {
		// Texture 11 is bound for every style.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[11]);
		
		switch(preferenceFor3){
		
		case 0:
			gl.glPushMatrix();			
			// nextInt(255) yields 0–254, so each channel tops out just below 1.0.
			gl.glColor4f(
					mLoadTexture.nextInt(255)/255f, 
					mLoadTexture.nextInt(255)/255f, 
					mLoadTexture.nextInt(255)/255f, 
					0.8f);
			gl.glTranslatef(this.screenHeight*0.035f, -this.screenHeight*0.185f, 0);
			gl.glScalef(this.screenHeight/20, this.screenHeight/20, 0);
			
			this.circuitLine.draw(gl);
			gl.glPopMatrix();			
			break;
		case 1:
			gl.glPushMatrix();
			gl.glColor4f(
					mLoadTexture.nextInt(255)/255f, 
					mLoadTexture.nextInt(255)/255f, 
					mLoadTexture.nextInt(255)/255f, 
					0.8f);			
			
			// Even frames draw at x 0.086·h and odd frames at -0.020·h, which at 540 is 46.4 and
			// -10.8.
			if(eventTime[2]%2==0){
				gl.glPushMatrix();
				gl.glTranslatef(this.screenHeight*0.086f, -this.screenHeight*0.185f, 0);
				gl.glScalef(this.screenHeight/30, this.screenHeight/30, 0);				
				this.circuitLine.draw(gl);
				gl.glPopMatrix();
			}else{
				gl.glPushMatrix();
				gl.glTranslatef(-this.screenHeight*0.020f, -this.screenHeight*0.185f, 0);
				gl.glScalef(this.screenHeight/30, this.screenHeight/30, 0);				
				this.circuitLine.draw(gl);
				gl.glPopMatrix();
			}
				
			gl.glPopMatrix();			
			break;
		case 2: break;
		}
		eventTime[2]++;
		if (eventTime[2] > 166) {
			eventTime[2] = 0;
			Event3 = false;
		}
	}
	

	// EventLine1&2 Draw flow
	private void drawElecConductor(GL10 gl, int i, float[] coordi,int event) {
		
		// Green and blue are each random in 100–254, so the faint cyan quad flickers every frame.
		gl.glColor4f(0, (mLoadTexture.nextInt(155)+100)/255f, (mLoadTexture.nextInt(155)+100)/255f, 0.25f);
		gl.glPushMatrix();		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures1[0]);
		gl.glTranslatef(coordi[0], coordi[1], 0);
		gl.glScalef(coordi[2], coordi[3], 0);		
		this.circuitLine.draw(gl);	
		gl.glPopMatrix();
		
		// The ramp climbs from 0 to 30, holds one frame, falls back to 0 and holds again; for
		// example, 0 sets elecTriger to 1, then 30 sets it to 0 and then -1.
		if(elecEventTime[event]==30)
			elecTriger--;
		else if (elecEventTime[event]==0)
			elecTriger++;
		elecEventTime[event]+=elecTriger;
		
	}
}
