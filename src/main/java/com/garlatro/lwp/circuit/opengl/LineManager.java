/*
 * Draws the animated circuit traces and the indicator LEDs. Timing comes from counters that step
 * once per draw call, not from elapsed time. draw picks a routine from status: ON fades a
 * full-board texture up and down while cycling through three textures, EVENT plays a conductor
 * animation and then a tinted pulse before setting status back to ON, and OFF only resets color.
 * Separately, the LED routine flashes six lights by chance and steps three more in turn. The ON
 * and EVENT paths share the color field, and every size and position scales with half of
 * CircuitRenderer.screenHeight.
 */
package com.garlatro.lwp.circuit.opengl;

import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

/**
 * This is manager for all line on circuit board.
 * It have several simulation method.
 */
public class LineManager {
	//pattern : ON
	public final static int ON = 1;
	//pattern : OFF
	public final static int OFF = 2;
	//pattern : Event1
	public final static int EVENT = 3;
	
	
	//sequance - index for select texture.
	private int sequance;
	
	
	//Line information
	private Square circuitLine = new Square();
	private boolean mIsLEDBlinking;
	/**
	 * Gates the whole status switch, so while it is false an EVENT status never returns to ON.
	 */
	private boolean mIsLineColorChange;
	/**
	 * Frame counter for EVENT: frames 0..66 show the conductor and 67..166 the pulse, 167 frames
	 * in all.
	 */
	private int eventTime;
	/**
	 * LED step counter, 0..100, so one cycle is 101 frames.
	 */
	private int timeForled;
	
	//information for pattern : EVENT
	private int elecEventTime;
	/**
	 * Step added to elecEventTime each frame, one of -1, 0 or 1.
	 */
	private int elecTriger;
	
	//information for pattern : ON
	private int color;
	/**
	 * Ramp direction for color in the ON pattern, +1 or -1.
	 */
	private int time;
	
	
	//state before
	private int oldStatus;


	
	//current state.
	public int status = ON;


	/**
	 * This is draw the circuit line.
	 * It is simulate the some pattern.
	 */
	public void draw(GL10 gl) {
		// Half the screen height, as an int, used as the unit for every translate and scale.
		int center = CircuitRenderer.screenHeight/2;
		

		if(status!=oldStatus){
		Log.d("LineManager", "Status change = "+oldStatus+"->"+status);
		}
		
		//logic for automatic color change.
		if(mIsLineColorChange){
		switch(status) {
		case ON :
			drawNormalLine(gl, center);
			break;
		case OFF :
			// Draws nothing; the next ON fade resumes from 10 in its current direction.
			color= 10;
			break;
		case EVENT :
			Log.d("LineManager", "Event!!!!!!!");
			drawEvent1Line(gl, center);			
			
			break;
		default :
			break;
		}
		}
		
		//LED
		if(mIsLEDBlinking){
			drawEvent2Line(gl, center);
		}
		
		
		// Resets the tint so later drawing is not coloured by the last LED or line.
		gl.glColor4f(1f, 1f, 1f, 1.0f);
		// oldStatus starts at 0, so the first frame logs 0->1.
		oldStatus=status;
		
		
	}


	private void drawEvent2Line(GL10 gl, int center) {
		//Draw the test LED
		gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[12]);
				gl.glPushMatrix();
				gl.glColor4f(0.3f, 0.3f, 1f, 1.0f);
				gl.glTranslatef(-0.81f*center, center/3.6f, 0f);
				// Integer division: with center 640 this scales by 27 and 12.
				gl.glScalef(center/23, center/50, 0);
				// Each of these six LEDs is drawn only when nextInt(n) is below 3, so they flicker
				// at roughly 3 frames in n.
				if(mLoadTexture.nextInt(20)<3){
				circuitLine.draw(gl);
				}
				gl.glPopMatrix();
				
				
				gl.glPushMatrix();
				gl.glColor4f(0f, 1f, 0f, 1.0f);
				gl.glTranslatef(-0.74f*center, center/3.6f, 0f);
				gl.glScalef(center/23, center/50, 0);
				if(mLoadTexture.nextInt(40)<3){
				circuitLine.draw(gl);
				}
				gl.glPopMatrix();

				gl.glPushMatrix();
				gl.glColor4f(1f, 0f, 0f, 1.0f);
				gl.glTranslatef(-0.6f*center, center/3.6f, 0f);
				gl.glScalef(center/23, center/50, 0);
				if(mLoadTexture.nextInt(30)<3){
				circuitLine.draw(gl);
				}
				gl.glPopMatrix();
				
				
				gl.glPushMatrix();
				gl.glColor4f(1f, 0f, 0f, 1.0f);
				gl.glTranslatef(center/2.45f, center/4.2f, 0f);
				gl.glRotatef(90, 0, 0, 1f);
				gl.glScalef(center/23, center/50, 0);
				if(mLoadTexture.nextInt(30)<3){
				circuitLine.draw(gl);
				}
				gl.glPopMatrix();
				
				
				gl.glPushMatrix();
				gl.glColor4f(1f, 1f, 0.0f, 1.0f);
				
				gl.glTranslatef(center/1.99f, center/4.2f, 0f);
				gl.glRotatef(90, 0, 0, 1f);
				gl.glScalef(center/23, center/50, 0);
				if(mLoadTexture.nextInt(30)<3){
				circuitLine.draw(gl);
				}
				gl.glPopMatrix();
				
				gl.glPushMatrix();
				
				gl.glColor4f(0f, 1f, 0.0f, 1.0f);
				gl.glTranslatef(center/1.66f, center/4.2f, 0f);
				gl.glRotatef(90, 0, 0, 1f);
				gl.glScalef(center/23, center/50, 0);
				if(mLoadTexture.nextInt(30)<3){
				circuitLine.draw(gl);
				}
				gl.glPopMatrix();
				
				gl.glPushMatrix();
				gl.glColor4f(0.3f, 0.3f, 1f, 1.0f);
				gl.glTranslatef(-0.39f*center, -0.11f*center, 0f);
				gl.glScalef(center/23, center/50, 0);
				// The last three LEDs light one after another: 0..32, 34..66, then 67..99. At 33
				// and 100 none is lit.
				if(timeForled<33){
				circuitLine.draw(gl);
				}
				gl.glPopMatrix();
				
				gl.glPushMatrix();
				gl.glColor4f(0.9f, 0.5f, 0.9f, 1.0f);
				gl.glTranslatef(-0.32f*center, -0.115f*center, 0f);
				gl.glScalef(center/23, center/50, 0);
				if(timeForled<67&&timeForled>=34){
				circuitLine.draw(gl);
				}
				gl.glPopMatrix();
				
				gl.glPushMatrix();
				gl.glColor4f(0.9f, 0.5f, 0.1f, 1.0f);
				gl.glTranslatef(-0.25f*center, -0.115f*center, 0f);
				gl.glScalef(center/23, center/50, 0);
				if(timeForled<100&&timeForled>=67){
				circuitLine.draw(gl);
				}
				gl.glPopMatrix();
				
				timeForled++;
				if(timeForled >100){timeForled = 0;}
				
	}
	
	
	/**
	 * After the conductor phase, the board texture is pulsed, switching among three textures and
	 * tints every frame by color mod 3. Brightness is color/800, so about 0.1 to 0.35.
	 */
	private void drawEvent1Line(GL10 gl, int center) {
		if(eventTime<67){
			drawElecConductor(gl, center);
		}else{
			
			gl.glPushMatrix();
			
			if(color%3==0){
				gl.glColor4f(color/800f, 0f, 0.0f, 1.0f);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[8]);
				gl.glScalef(center, center, 0);
				circuitLine.draw(gl);
			}else if(color%3==1){
				gl.glColor4f(0f, 0f, color/800f,  0.5f);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[9]);
				gl.glScalef(center, center, 0);
				circuitLine.draw(gl);
			}else if(color%3==2){
				
				gl.glColor4f( 0f,color/800f,0.0f, 1.0f);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[10]);
				gl.glScalef(center, center, 0);
				circuitLine.draw(gl);
			}

			
			gl.glPopMatrix();
		}
		eventTime++;
		color++;
		// Ends the event by itself, resetting color so the ON fade restarts near dark.
		if(eventTime> 166){eventTime=0; status = ON; color= 10;}
	}

	private void drawElecConductor(GL10 gl, int center) {
		
		
		// Green and blue each take a value from 100 to 254 out of 255, chosen afresh every frame.
		gl.glColor4f(0f, (100+mLoadTexture.nextInt(155))/255f, (100+mLoadTexture.nextInt(155))/255f, 0.25f);
		gl.glPushMatrix();
		// elecEventTime runs 0..30, so the texture index runs 0..10.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures1[elecEventTime/3]);
		gl.glTranslatef(-center/2.05f, -center/2.8f, 0f);
		gl.glScalef(center/8.7f, center/8.7f, 0);
		circuitLine.draw(gl);
		gl.glPopMatrix();
		
		
		//bounce the animation frame between 0 and 30
		if(elecEventTime==30){
			// The step drops to 0 at 30 and to -1 on the next frame, so each end is held for two
			// frames before the direction turns.
			elecTriger--;
			
		}else if(elecEventTime==0){
			elecTriger++;
			
		}
		
		elecEventTime += elecTriger ;
	}


	/**
	 * Fades color from 0 up to 100 and back at one step per frame. Each return to 0 moves to the
	 * next texture, in the order 8, 9, 10, then 8 again.
	 */
	private void drawNormalLine(GL10 gl, int center){
		switch(sequance) {
		case 0 :
			gl.glPushMatrix();
			gl.glColor4f(color/100f, color/300f, color/300f, 1.0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[8]);
			gl.glScalef(center, center, 0);
			circuitLine.draw(gl);
			gl.glColor4f(1f, 1f, 1f, 1.0f);
			gl.glPopMatrix();
			break;
		case 1 :
			gl.glPushMatrix();
			gl.glColor4f(0, 0.f, color/100f, 0.5f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[9]);
			gl.glScalef(center, center, 0);
			circuitLine.draw(gl);
			gl.glColor4f(1f, 1f, 1f, 1.0f);
			gl.glPopMatrix();
			break;
		case 2 :
			gl.glPushMatrix();
			gl.glColor4f(color/100f,0f, color/100f, 0.8f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[10]);
			gl.glScalef(center, center, 0);
			circuitLine.draw(gl);
			gl.glColor4f(1f, 1f, 1f, 1.0f);
			gl.glPopMatrix();
			break;
		default : 
			break;
		}
		
		// time starts at 0, so the ramp only begins once color is 0. An EVENT can leave color
		// above 100; it then keeps rising, because the downturn tests only for exactly 100.
		if(color == 100){time =-1;}
		else if(color==0){time=1; sequance++; if(sequance==3){sequance=0;}}
		
		color+=time;
	}
	
	public void setIsLineColorChange(boolean val){
		mIsLineColorChange = val;
	}
	
	public void setIsLEDBlinking(boolean val){
		mIsLEDBlinking = val;
	}
}
