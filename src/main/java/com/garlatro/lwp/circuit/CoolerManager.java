/*
 * Draws the fan over the board, either one large fan or two small ones, and animates its speed.
 * While switched on, the rotation grows as angle²/7 and then by 60 degrees a frame, moving through
 * blade textures 2, 3 and 4 as it speeds up. Once switched off, time1 shrinks by a factor of 1.1
 * each frame, and reaching 0 sets CircuitRenderer.status to SYSTEMOFF. The counters are static and
 * shared by every instance. CircuitRenderer pushes status each frame, and CircuitView's tap
 * handler flips switchon and resets the counters.
 */
package com.garlatro.lwp.circuit;

import com.garlatro.lwp.circuit.opengl.Square;

import javax.microedition.khronos.opengles.GL10;

public class CoolerManager {
	
	private Square cooler;	
	public static int angle;
	/**
	 * Spin-up rotation in degrees, derived from angle: angle 26 gives 96 (texture 2) and angle 60
	 * gives 514 (texture 4). From angle 265 it passes 10000 and then grows by 60 a frame.
	 */
	public static int time;
	/**
	 * Spin-down rotation in degrees: 10000, 9090, 8263, ..., truncated each frame, so it reaches 0
	 * within about a hundred frames.
	 */
	public static int time1;
	public static int status;
	public static int preference; 
	/**
	 * Frames left in the double-tap window; CircuitView sets it to 10 and draw counts it down.
	 */
	public int tappingTime;
	private float brightness;
	public boolean switchon;
	
	public final static int ON = 1;
	public final static int OFF = 2;
	/**
	 * Resets the shared counters, which restarts the spin state for all instances; angle is left
	 * as it was.
	 */
	public CoolerManager(){
		this.cooler = new Square();
		this.switchon = true;
		CoolerManager.time = 0;
		CoolerManager.time1 = 10000;
		CoolerManager.status = CoolerManager.ON;
	}
    
    /**
     * The tint uses the same formulas as the board in CircuitRenderer so the cooler matches it.
     */
    public void draw(GL10 gl){

    	
    	int heightOfScreen = CircuitRenderer.screenHeight;
      //----cooler----
        
        switch(CoolerManager.status){
		case ON:
			float bright_sys_on = 0.5f + brightness;
       	 
       	 	gl.glColor4f(bright_sys_on, bright_sys_on, bright_sys_on, 1.0f);
       	 
       	 	break;
		case OFF:
			float bright_sys_off = 0.25f + brightness/3.0f;
       	 	gl.glColor4f(bright_sys_off, bright_sys_off, bright_sys_off, 1.0f);
       	 	
       	 	break;
       	}
        
      gl.glPushMatrix();
      
      switch(CoolerManager.preference){
      case 0:
      	this.startRuningFrame1(gl, heightOfScreen);
      	break;
      case 1:
      	this.startRuningFrame2(gl, heightOfScreen);
      	break;
      default:
      	this.startRuningFrame1(gl, heightOfScreen);
      }
  
      
      gl.glPopMatrix();
      
      if (this.tappingTime >0){
    	  this.tappingTime--;
      }
    }
    
    public void setBrightness(float _brightness){
    	this.brightness = _brightness;
    }
    private void startRuningFrame1(GL10 gl, int heightOfScreen){
    	
        //position and size of the cooler
        gl.glTranslatef(heightOfScreen/30, -heightOfScreen/5.5f, 0);
        // At a 1280 long side the fan sits 42 px right of and 232.7 px below the centre, and spans
        // 256 px.
        gl.glScalef(heightOfScreen/10, heightOfScreen/10, 0);
        
        // Only the blades rotate; the frame drawn after the pop stays upright.
        gl.glPushMatrix();
        if (this.switchon == true){
             
            gl.glRotatef(CoolerManager.time, 0.0f, 0, 1.0f);
            if (CoolerManager.time<100){
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[2]);
            }else if(CoolerManager.time<500){
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[3]);
            }else{
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[4]);
            }
            this.cooler.draw(gl);
            
            if(CoolerManager.time<10000){
            	CoolerManager.time = angle*angle/7;
            }else{
            	CoolerManager.time +=60;
            }
            
            angle ++;
            
            
        }else{
            gl.glRotatef(CoolerManager.time1, 0.0f, 0, 1.0f);
            if (CoolerManager.time1>1000){
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[4]);
            }else if(CoolerManager.time1>200){
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[3]);
            }else{
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[2]);
            }
        	if(CoolerManager.time1>10000){
        		CoolerManager.time1 = 10000;
        	}else{
        		CoolerManager.time1 = (int)(CoolerManager.time1/1.1f);
        	}    
        	
        	this.cooler.draw(gl);
        	
        	// Integer truncation lets time1 reach exactly 0, and the renderer then dims everything
        	// on the next frame.
        	if (CoolerManager.time1 == 0){
        		CircuitRenderer.status = CircuitRenderer.SYSTEMOFF;
        	}
        }
        
        //undo the rotation
        gl.glPopMatrix();

        //cooler background
        gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[1]);
        this.cooler.draw(gl);

    }
    private void startRuningFrame2(GL10 gl, int heightOfScreen){
    	//position of the coolers
        gl.glTranslatef(heightOfScreen/30, -heightOfScreen/5.2f, 0);
        gl.glPushMatrix();
        // Each small fan is scaled by heightOfScreen/22 (58 at 1280), so the ±1.2 and 0.2 unit
        // shifts below are about 70 px sideways and 12 px up.
        gl.glScalef(heightOfScreen/22, heightOfScreen/22, 0);

        if (this.switchon == true){

        	if (CoolerManager.time<100){
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[2]);
            }else if(CoolerManager.time<500){
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[3]);
            }else{
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[4]);
            }
            
            gl.glPushMatrix();
            	gl.glTranslatef(-1.2f, 0.2f, 0);
            	gl.glRotatef(CoolerManager.time, 0.0f, 0, 1.0f);
            	this.cooler.draw(gl);   
            gl.glPopMatrix();
            gl.glPushMatrix();
            	gl.glTranslatef(1.2f, 0.2f, 0);
            	gl.glRotatef(CoolerManager.time, 0.0f, 0, 1.0f);
            	this.cooler.draw(gl);
            gl.glPopMatrix();
            	
            if(CoolerManager.time<10000){
            	CoolerManager.time = angle*angle/7;
            }else{
            	CoolerManager.time +=60;
            }
            
            angle ++;
            
            
        }else{
        	
        	if (CoolerManager.time1>1000){
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[4]);
            }else if(CoolerManager.time1>200){
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[3]);
            }else{
            	gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[2]);
            }
        	
        	if(CoolerManager.time1>10000){
        		CoolerManager.time1 = 10000;
        	}else{
        		CoolerManager.time1 = (int)(CoolerManager.time1/1.1f);
        	}
        	gl.glPushMatrix();
        		gl.glTranslatef(-1.2f, 0.2f, 0);
        		gl.glRotatef(CoolerManager.time1, 0.0f, 0, 1.0f);
        		this.cooler.draw(gl);
        	gl.glPopMatrix();
        	gl.glPushMatrix();
				gl.glTranslatef(1.2f, 0.2f, 0);
				gl.glRotatef(CoolerManager.time1, 0.0f, 0, 1.0f);
				this.cooler.draw(gl);
			gl.glPopMatrix();
        	
        	if (CoolerManager.time1 == 0){
        		CircuitRenderer.status = CircuitRenderer.SYSTEMOFF;
        	}
        }

        //undo the scaling
        gl.glPopMatrix();
   
        // With the fans' scale popped, frame texture 13 gets its own scale, 1280/8.9 ≈ 144 px per
        // unit.
        gl.glScalef(heightOfScreen/8.9f, heightOfScreen/8.9f, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[13]);
        this.cooler.draw(gl);
    }
}
