package se.lanledor.utils;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;

/**
* This class is a wrapper class around the native interface. It utilizes:
* 
* -- RunOnThreadInvokationHandler
* -- leNativeIf
* -- RunOnThread annotation.
*/
public class NIFCallWrapper
{
	// Assign the actual class to this reference
	private static leNativeIf mProxy;
	
	/**
	 * Creates the proxy around the native interface once; later calls keep
	 * the existing proxy.
	 */
	public static void Init(leNativeIf NIFReference, final GLSurfaceView glView, final Activity activity) throws IllegalArgumentException, NullPointerException  
	{ 			
		// The handler stores all three and uses them on calls, so none may be null.
		if(NIFReference == null || glView == null || activity == null)
			throw new IllegalArgumentException("Parameter is not allowed to be null.");
		
		// Later calls with other arguments are ignored; call Dispose first to bind a new delegate,
		// view or activity.
		if(mProxy == null)
		{
			mProxy = (leNativeIf) Proxy.newProxyInstance(
					leNativeIf.class.getClassLoader(),
					new Class<?>[] {leNativeIf.class},
					new RunOnThreadInvokationHandler(NIFReference, glView, activity) );
			
			if(mProxy == null)
				throw new NullPointerException("Initialization of proxy failed.");
		}
	}
	
	public static void Dispose()
	{
		// After this, GetIf throws until Init runs again.
		mProxy = null;
	}
	
	public static boolean HasIf()
	{
		return (mProxy != null);
	}
	
	public static leNativeIf GetIf() throws NullPointerException
	{
		if(mProxy != null)
			return mProxy;
		else
			throw new NullPointerException("Not initialized");
	}
}
