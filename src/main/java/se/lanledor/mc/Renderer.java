/*
 * Renders the GL surface: it drives the native game loop and captures screenshots on request.
 * onDrawFrame waits a fixed number of frames before calling InitGame with the size recorded by
 * onSurfaceChanged, then calls UpdateAndRender each frame while the game runs. TakeScreenShot,
 * registered for native calls, only sets a flag; the next frame reads the framebuffer into the
 * bitmap that GetScreenShot returns.
 */
package se.lanledor.mc;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import se.lanledor.utils.NIFCallWrapper;

public class Renderer implements GLSurfaceView.Renderer 
{

	boolean mbGameIntialized = false;
	boolean mbRunGame = true;
	private Bitmap mScreenShot = null;
	/**
	 * Static, so one request flag is shared by every Renderer instance; set by TakeScreenShot and
	 * cleared after a capture or on surface creation.
	 */
	private static boolean mbTakeScreenShot;
	
	public void RegisterJavaMethods()
	{
		NIFCallWrapper.GetIf().RegisterJavaMethod("Renderer", "TakeScreenShot", "()V", this, 1, 0);
	}
	
	public void TakeScreenShot()
	{
		mbTakeScreenShot = true;
	}
	
	public Bitmap GetScreenShot() 
	{
		return mScreenShot; 
	}
	
	public boolean IsGameRunning() { return mbRunGame;}
	public void SetGameRunning(boolean mbRunGame) { this.mbRunGame = mbRunGame;}
	
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		
		// iCount rises once per frame until it exceeds 10, so InitGame runs on the 12th frame (11
		// > 10); after that the counter stops changing.
		if(!mbGameIntialized && iCount > 10)
		{
			NIFCallWrapper.GetIf().InitGame(miWidth, miHeight);
			mbGameIntialized = true;
		}
		else
		{
			iCount++;
		}
		
		// Update and render the game
		if(mbRunGame && mbGameIntialized)
		{
			NIFCallWrapper.GetIf().UpdateAndRender();
		}
		
       
        if(mbTakeScreenShot)
        {
        	if(mScreenShot != null)
        	{
        		mScreenShot.recycle();
        	}
        	
        	// Four bytes per pixel for RGBA; for example 1280×720 gives 921,600 pixels and a
        	// 3,686,400-byte buffer.
        	int iNumPixels = miWidth * miHeight;
            ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(iNumPixels * 4);
            pixelBuffer.order(ByteOrder.nativeOrder());
            
            gl.glReadPixels(0, 0, miWidth, miHeight, GL10.GL_RGBA,
                    GL10.GL_UNSIGNED_BYTE, pixelBuffer);
            
            int bitmapSource[] = new int[iNumPixels];
            pixelBuffer.asIntBuffer().get(bitmapSource);

            // The RGBA bytes, read as native-order ints, are handed to setPixels as colors, so the
            // result then needs the red/blue swap below.
            mScreenShot = Bitmap.createBitmap(miWidth, miHeight, Bitmap.Config.RGB_565);
            // GL rows start at the bottom, so copy them in reverse order
            mScreenShot.setPixels(bitmapSource, iNumPixels - miWidth, -miWidth, 0, 0, miWidth, miHeight);
            
            // Swap the red and blue channels of the RGB 565 pixels
            short[] pix = new short[iNumPixels];
            ShortBuffer pixBuffer = ShortBuffer.wrap(pix);
            mScreenShot.copyPixelsToBuffer(pixBuffer);
            // Bits 11–15 move to 0–4, bits 0–4 move to 11–15 and green (bits 5–10) stays; for
            // example 0xF800 becomes 0x001F.
            for(int i = 0; i < pix.length; i++)
                pix[i] = (short) ((pix[i]&0xF800) >> 11 | (pix[i]&0x1F) << 11 | (pix[i]&0x07E0));
            pixBuffer.rewind();
            mScreenShot.copyPixelsFromBuffer(pixBuffer);
            
            mbTakeScreenShot = false;
        }
		
	}
	
	int miWidth = 0;
	int miHeight = 0;
	int iCount = 0;
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		// The size is stored for InitGame and the capture, and forwarded to native code only after
		// initialization.
		miWidth = width;
		miHeight = height;
		if(mbGameIntialized)
		{
			NIFCallWrapper.GetIf().SetScreenWidthAndHeight(width, height);
		}
		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		Log.d("DEBUG", "onSurfaceCreated");
		 
		// A surface that is created or recreated drops any pending capture request.
		mbTakeScreenShot = false;
		
		
		Log.d("DEBUG", gl.glGetString(GL10.GL_EXTENSIONS));
		
		
	}

	
}
