/*
 * Declares the Java side of a JNI bridge: every method is native, with its body in a native
 * library, so each call passes straight into native game code. The calls cover startup and
 * rendering, app lifecycle, back and menu buttons, touch and gyro input, purchases, save data,
 * ads, social-login results, localized text and toast or popup requests. The class keeps no fields
 * and its constructor does nothing, so any instance serves once the library is loaded; calling a
 * native method before that throws UnsatisfiedLinkError. It implements leNativeIf.
 */
package se.lanledor.mc;

import se.lanledor.utils.leNativeIf;

public class Delegate implements leNativeIf {
	public Delegate() {
	}

	/**
	 * Screen width and height are handed over at init; SetScreenWidthAndHeight passes them again
	 * later.
	 */
	public native void				InitGame( int width, int height );
	public native void				UpdateAndRender();
	
	// Facebook
	public native void				FacebookScoreDownloaded(int score, String userId);
	public native void				FacebookUserDetailsDownloaded(String userId, String firstName, String lastName, boolean isFacebookFriend);
	public native void				FacebookReceivedRequest(String userId, String firstName, String lastName, String folder, String object, String message );
	public native void				FacebookPicDownloaded( byte[] bytes, int length, int id, String userId );
	public native void				FBSessionStateChanged(boolean facebookClaimsLoggedIn);
	public native void				SetFacebookStatus(boolean facebookEnabled);
	
	// Back button
	public native void				BackButtonPressed();
	
	// Init and ads
	public native void				InitJava( );
	public native void				AdDidShow();
	public native void				AdWillClose();

	// Android life cycle
	public native void				OnApplicationDidBecomeActive();
	public native void				OnApplicationWillResignActive();
	
	// In app purchases
	public native void				SetProductInfo(String productId, String localizedTitle, String localizedDescription, String price, String currency);
	public native void				ProcessPurchase(String productId, int quantity, boolean verification);
	
	// Save game and other stuff
	public native byte []			GetCurrentGameProgress();
	/**
	 * Takes the saved bytes plus a time value as a double, unlike GetSaveString, which returns
	 * progress as a String.
	 */
	public native void				LoadSavedGame( byte[] saveString, double currentTimeForImmediateResume );
	public native String			GetSaveString();
    public native void 				SetScreenWidthAndHeight( int width, int height );
    public native void 				CloseGame();

	// Input
    public native void 				ReportGyro(float pitchRad, float rollRad, float yawRad );
	/**
	 * Touches arrive as a count plus two separate coordinate arrays and a phase code, so the JNI
	 * call carries only primitive arrays.
	 */
	public native void 				ReportTouches( int touchcount, int [] touchX, int [] touchY, int phase, double timeStamp );
	
	// Utils
	public native String 			GetLocalizedTextFor( String textToFind );
	
	public native void 				MenuButtonPressed();
	public native void				AdWasDisplayed( boolean wasDisplayed );
	/**
	 * Hands native code a Java handler object together with a method name and a signature string,
	 * plus two int ids.
	 */
	public native void				RegisterJavaMethod( String nativeMethodName, String signature, String methodName, Object handler, int nativeObjectId, int sceneId );
	/**
	 * Toast length and gravity are passed as strings, not as the platform's int constants.
	 */
	public native void				ShowToast( String text, String length, String gravity );
	public native void				ShowPopup( String title, String message, String button );
	public native void				OnFacebookInvitesSent( String [] userIds );
	public native void				OnGooglePlusSignIn();
	public native void				OnGooglePlusSignOut();
	public native void				OnRewardedVideoComplete( String unitId, int reward );
	/**
	 * Ad availability is reported per ad unit id, matching the unit id passed with
	 * OnRewardedVideoComplete.
	 */
	public native void				SetAdAvailble( String unitId, boolean isAvailable );
	public native void				AdFailedToDisplay();

}
