/*
 * Forwards each call made on the native-interface proxy to the delegate object, choosing the
 * thread from the method's RunOnThread annotation. Annotated calls are queued to the GL view's
 * render thread, posted to the activity's UI thread, or run at once on the calling thread, and
 * unannotated calls run at once.
 */
package se.lanledor.utils;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RunOnThreadInvokationHandler implements InvocationHandler 
{
	private Object mDelegateRef;
	private GLSurfaceView mGLView;
	private Activity mActivity;

	RunOnThreadInvokationHandler(Object obj, GLSurfaceView view, Activity activity)
	{
		mDelegateRef = obj;
		mGLView = view;
		mActivity = activity;
	}
	
	@Override
	public Object invoke(Object proxy, final Method callTarget, final Object[] parameters) throws Throwable 
	{
		// Queued and posted calls run later, so their exceptions are only printed and never reach
		// the caller.
		if(callTarget.isAnnotationPresent(RunOnThread.class))
		{
			RunOnThread annotation = callTarget.getAnnotation(RunOnThread.class);
			// GL thread
			if(annotation.threadID() == ThreadIdentifier.NATIVE_RENDER_THREAD)
				mGLView.queueEvent(new Runnable() { public void run() { try { callTarget.invoke(mDelegateRef, parameters); } catch(Exception e) { e.printStackTrace(); } } } );
			else if(annotation.threadID() == ThreadIdentifier.UI_THREAD)
				mActivity.runOnUiThread(new Runnable() { public void run() { try { callTarget.invoke(mDelegateRef, parameters); } catch(Exception e) { e.printStackTrace(); } } } );
			else if(annotation.threadID() == ThreadIdentifier.CURRENT_THREAD)
				callTarget.invoke(mDelegateRef, parameters);
		}
		else
		{
			callTarget.invoke(mDelegateRef, parameters);
		}
		// The delegate's return value is dropped, and every call returns true.
		return true;
	}  
}
