/*
 * Draws the circuit wallpaper with the OpenGL ES 1.x fixed pipeline in a pixel-based 2D
 * projection. Each frame it draws a board quad, then the line, cooler and LED managers, the touch
 * effects and an optional glass or dust overlay. Every piece is the same four-vertex quad, scaled
 * and textured differently. Its static fields (textures, screen size, pan offset, power status)
 * are shared with CircuitView and CoolerManager. onSurfaceCreated flags a reload; onSurfaceChanged
 * then loads textures, builds the touch manager and binds the quad arrays, and onDrawFrame depends
 * on all of that.
 */
package com.garlatro.lwp.circuit;

import android.content.Context;
import android.opengl.GLU;

import com.garlatro.lwp.circuit.opengl.LedManager;
import com.garlatro.lwp.circuit.opengl.LineManager;
import com.garlatro.lwp.circuit.opengl.Square;
import com.garlatro.lwp.circuit.opengl.mLoadTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CircuitRenderer implements GLWallpaperService.Renderer {
	 /**
	  * Overlay modes chosen in onDrawFrame; CircuitView parses the number from a string-array
	  * resource and passes it to setScreenMode.
	  */
	 final public static int NORMAL_SCREEN = 0;
	 final public static int GLASS_SCREEN = 1;
	 final public static int DUST_SCREEN = 2;
	 final public static int GLASS_DUST_SCREEN = 3;
	 private int ScreenMode;
	 
	 /**
	  * Shared power state. It is set to SYSTEMON here and by CircuitView's toggle tap, and to
	  * SYSTEMOFF by CoolerManager once the fan has spun down.
	  */
	 final public static int SYSTEMON = 1;
	 final public static int SYSTEMOFF = 2;
	 public static int status;
	 
	 private Context mContext;
	 /**
	  * Texture ids returned by mLoadTexture.setTexture for the drawables listed in
	  * onSurfaceChanged. This class binds entries 0, 6 and 7; CoolerManager binds 1 to 4 and 13.
	  */
	 public static int[] textures;
	 public static int[] textures1;
	 private Square paper;
	 public static int screenWidth;
	 public static int screenHeight;
	 /**
	  * Launcher scroll recentred by CircuitView to xOffset - 0.5, so offsets 0 to 1 become -0.5 to
	  * 0.5, and 0 means no pan.
	  */
	 public static float offset = 0;
	 /**
	  * Portrait pan per unit of offset. For 720x1280 it is -560, so offset -0.5 shifts the
	  * 1280-wide board right by 280 px to show its left edge, and 0.5 shifts it left by 280 px.
	  */
	 public static float valOfOffset;//move the screen
	 private boolean IsLandscape;
	 public TouchEventManager touchManager;
	 public LineManager lineManager;
	 public CoolerManager coolerManager;
	 public LedManager ledManager;

	 private boolean setLineManager;
	 private boolean isLEDon;
	 private float brightness;
	 

	 private FloatBuffer vertexBuffer;
     private FloatBuffer texBuffer;
     /**
      * Each new renderer and each new GL context sets this, so textures and the touch manager are
      * built again on this renderer's next surface change.
      */
     private boolean isNew = false;
     private int angle,angle2,angle3;
     private int time;
	 
   
      /**
       * Corners of a 2x2 quad centred on the origin, in triangle-strip order.
       */
      private static final float vertices[] = {
    		  
      		1.0f,-1.0f,0.0f,		
      		1.0f,1.0f,0.0f,
      		-1.0f,-1.0f,0.0f,		
      		-1.0f,1.0f,0.0f,
      		
      };
      
      /**
       * One (s, t) pair per vertex above, with t = 1 at the bottom corners and 0 at the top ones.
       */
      private static final float texCoord[] = {  
      		1.0f,1.0f,    
      		1.0f,0.0f,   
      		0.0f,1.0f,  
      		0.0f,0.0f, 		   		
      }; 
      
	 /**
	  * The quad arrays are direct, native-order buffers because GL reads them outside the Java
	  * heap. position(0) rewinds them after put so GL starts at the first value.
	  */
	 CircuitRenderer(Context context){
		 this.mContext = context;
		 this.paper = new Square();
		 this.lineManager = new LineManager();
		 this.coolerManager = new CoolerManager();
		 this.ledManager = new LedManager(this.mContext);
		 status = SYSTEMON;
		 
		 this.isNew = true;
		 
		 ByteBuffer vbb;
    	 vbb = ByteBuffer.allocateDirect(vertices.length*4);
    	 vbb.order(ByteOrder.nativeOrder());
    	 vertexBuffer = vbb.asFloatBuffer();
    	 vertexBuffer.put(vertices);
    	 vertexBuffer.position(0);
    	 
    	 ByteBuffer tbb = ByteBuffer.allocateDirect(texCoord.length*4);
    	 tbb.order(ByteOrder.nativeOrder());
    	 texBuffer = tbb.asFloatBuffer();
    	 texBuffer.put(texCoord);
    	 texBuffer.position(0);
    	 
	 }
	 /**
	  * Draw order matters: the board comes first and the overlays last so they cover everything.
	  * Lines and LEDs use additive blending (GL_ONE) to brighten what lies below them; the coolers
	  * use ordinary alpha blending.
	  */
	 public void onDrawFrame(GL10 gl) {
		 
		 // Discard the current display.
		 gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);   
		 
		 //reset the state of identity matrix
		 gl.glLoadIdentity();
		 // gluOrtho2D puts the origin at the bottom-left in pixels. In landscape screenWidth is
		 // the short side, so for a 1280x720 surface the steps give (360, 640), then (360, 320),
		 // then (640, 320).
		 gl.glTranslatef(screenWidth/2, screenHeight/2, 0);
		 
		 /*
		  * Moving the body
		  */
		 if (this.IsLandscape) {
			 gl.glTranslatef(0f, -screenHeight/4, 0);
			 gl.glTranslatef(-0.5f*valOfOffset, 0, 0);
		 } else {
		            	
			 gl.glTranslatef(offset*valOfOffset, 0, 0);
		 }
		 /*
		  *  Main Board
		 */
		 gl.glPushMatrix();
		 // Sets the board tint and pushes the power state to the cooler and LEDs every frame.
		 // Brightness setting 5 gives 0.78 when on and 0.34 when off, and a setting of 10 gives
		 // 1.06, which GL clamps to 1. The ON branch leaves the line status alone; CircuitView's
		 // tap handler switches it on.
		 switch(status){
		 case SYSTEMON:
			 float bright_sys_on = 0.5f + brightness;
        	 gl.glColor4f(bright_sys_on, bright_sys_on, bright_sys_on, 1.0f);
        	 coolerManager.status = CoolerManager.ON;
        	 ledManager.status = LedManager.LedON;
        	 break;
		 case SYSTEMOFF:
			 //dimmed while the system is off
			 float bright_sys_off = 0.25f + brightness/3.0f;
        	 gl.glColor4f(bright_sys_off, bright_sys_off, bright_sys_off, 1.0f);
        	 coolerManager.status = CoolerManager.OFF;
        	 lineManager.status = LineManager.OFF;
        	 ledManager.status = LedManager.LedOFF;
        	 break;
		 }
		 gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
       	 gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);	
       	 gl.glScalef(screenHeight/2, screenHeight/2, 0);
       	 paper.draw(gl);
       	 gl.glPopMatrix();
       	
       	 gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		 lineManager.draw(gl);
		 gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		 coolerManager.draw(gl);
		 gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		 
		 ledManager.draw(gl);
		 
		//draw it out after main part drawing. Otherwise, it will be draw on the back.
		touchManager.draw(gl);
		
       	 // Glass inherits the additive blend left by the LED pass, while dust switches back to
       	 // alpha blending first. In GLASS_DUST_SCREEN the dust lies over the glass.
       	 switch(ScreenMode){
       	 case NORMAL_SCREEN:
       		 break;
       	 case GLASS_SCREEN:
       		 onGlass(gl);
       		 break;
       	 case DUST_SCREEN:
       		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
       		 onDust(gl);
       		 break;
       	 case GLASS_DUST_SCREEN:
       		 onGlass(gl);
       		 gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
       		 onDust(gl);
       		 break;
       	 }

       	gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		 
		 angle ++;
		 angle2 ++;
		 angle3++;
		 time = angle*angle2/7;
	 }
	 /**
	  * Stores the longer side as screenHeight, so 720x1280 and 1280x720 surfaces both give 1280
	  * and 720 and differ only in IsLandscape.
	  */
	 public void onSurfaceChanged(GL10 gl, int width, int height) {
         gl.glViewport(0, 0, width, height);
        
         gl.glMatrixMode(GL10.GL_PROJECTION);
         //reset projection model
         gl.glLoadIdentity();
         
         //two-dimension plane
         GLU.gluOrtho2D(gl, 0, width, 0, height);
         //record the screen size, the longer side as height
         if (height > width) {
             screenHeight = height;
             screenWidth = width;
             this.IsLandscape = false;
         }
         else{
        	 screenHeight = width;
             screenWidth = height;
             this.IsLandscape = true;
         }
         gl.glMatrixMode(GL10.GL_MODELVIEW);
         //reset model matrix to original position
         gl.glLoadIdentity();
        
         if (this.isNew) {

			int[] imgTexture = new int[] { R.drawable.board,
					R.drawable.frame, R.drawable.wings, R.drawable.wings2,
					R.drawable.wings3, R.drawable.led, R.drawable.screenglass,
					R.drawable.dustglass ,R.drawable.board1,R.drawable.board2,
					R.drawable.board3 ,R.drawable.light,R.drawable.socket, R.drawable.frame2};
			 CircuitRenderer.textures = mLoadTexture.setTexture(gl, this.mContext, imgTexture);
			 int[] imgTexture1 = new int[] {R.drawable.caust0};
			 CircuitRenderer.textures1 = mLoadTexture.setTexture(gl, this.mContext, imgTexture1);

			// Computed only when the textures load, so later size or orientation changes on the
			// same context keep this value.
			CircuitRenderer.valOfOffset = -(screenHeight - screenWidth);
			this.touchManager = new TouchEventManager(screenHeight, gl);
			this.isNew = false;
		}
         // One pair of quad arrays serves every board, overlay and cooler draw, so they are bound
         // once per surface change.
         gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
         gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
         
       //enable blending
         gl.glEnable(GL10.GL_BLEND);
    }
	 /**
	  * A new context has no textures yet, so isNew forces the reload. The client arrays and 2D
	  * texturing enabled here stay on for every later draw.
	  */
	 public void onSurfaceCreated(GL10 gl,EGLConfig config) {
		 this.isNew = true;
         //set background to pure black
         gl.glClearColor(0,0,0,0);
         gl.glShadeModel(GL10.GL_SMOOTH);
         gl.glClearDepthf(1f);
         //enable Depth Test
         gl.glEnable(GL10.GL_DEPTH_TEST);
         //for the compare function in Depth test 
         gl.glDepthFunc(GL10.GL_LEQUAL);
         gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
         //disable Depth Test
         
         gl.glDisable(GL10.GL_DEPTH_TEST);
         //Counter-clockwise
         gl.glFrontFace(GL10.GL_CCW);
         
         gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
         gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
         gl.glEnable(GL10.GL_TEXTURE_2D);
         
    }
	 /**
	  * Draws the glass texture as a board-sized quad with a white tint so its colours are
	  * unchanged. The push and pop keep the scale from reaching later draws.
	  */
	 private void onGlass(GL10 gl){
		 	gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
       		gl.glPushMatrix();
       		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[6]);
       		gl.glScalef(screenHeight/2, screenHeight/2, 0);
       		paper.draw(gl);
       		gl.glPopMatrix();
	 }
	 private void onDust(GL10 gl){
		 	gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
       		gl.glPushMatrix();
       		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[7]);
       		gl.glScalef(screenHeight/2, screenHeight/2, 0);
       		paper.draw(gl);
       		gl.glPopMatrix();
	 }
	 public void setScreenMode(int screen){
		 this.ScreenMode = screen;
	 }
	 public void setLine(boolean enabled){
		 this.lineManager.setIsLineColorChange(enabled);
	 }
	 public void setLED(boolean setLED){
		 this.lineManager.setIsLEDBlinking(setLED);
	 }
	 /**
	  * Turns the stored setting into the amount added to the 0.5 tint, e.g. 5 becomes 0.278. The
	  * cooler gets the same value so it matches the board.
	  */
	 public void setBrightness(int _brightness){
		 this.brightness = _brightness/18.0f;
		 this.coolerManager.setBrightness(brightness);
	 }
	 public boolean getIsLandScapeMode(){
		 return this.IsLandscape;
	 }
	 /**
	  * Both targets are static, so the choice applies to every CoolerManager and
	  * TouchEventManager.
	  */
	 public void setCooler(int coolerNo){
		 CoolerManager.preference = coolerNo;
		 TouchEventManager.preferenceFor3 = coolerNo;
	 }
}
