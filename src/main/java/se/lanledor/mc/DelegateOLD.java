/*
 * Declares a second, separate set of JNI entry points; the class does not implement leNativeIf and
 * has no fields, only the implicit constructor. Every method is native, so each call runs native
 * game code directly and throws UnsatisfiedLinkError if no loaded library supplies it. The groups
 * cover init, resize, render and close; sound loading; ads and rewarded video; social and
 * game-services scores, pictures and invites; local network play; purchases; save data; and remote
 * game configuration and downloads. Some names also appear in Delegate with different parameters,
 * such as LoadSavedGame and ShowPopup.
 */
package se.lanledor.mc;

public class DelegateOLD {

    /**
     * Returns a boolean from native init, which gets the music, internal and external resource
     * paths plus one more string.
     */
    public native boolean	nativeInit(String musicPath, String internalResourcePath, String externalResourcePath, String person);
    public native void		nativeResize(int w, int h);
    public native void 		nativeRender();
    public native void		nativeClose();
    /**
     * Returns a boolean from native code, so the Java caller can branch on the loading-screen
     * result.
     */
    public native boolean	renderLoadingScreen();
    public native void		setScreenSize( float width, float height );
    public native void 		loadSound( String fullPath, String fileName, boolean forceLoad );
    public native void 		unloadSound( String fileName );
    public native void 		resetGL();
    public native void 		willResignActive();
    public native void 		saveProgress();
    public native void 		menuButtonPressed();
    /**
     * The only ad query that returns a value; the other ad calls just report events inward.
     */
    public native boolean 	adAllowed();
    public native void		adLoaded( boolean loaded, int width, int height );
    public native void 		setFacebookScore( int score, String userID );
    public native void		moveMenuButtons( boolean buttonsEnabled );
    public native void		onFacebookStausChanged( int status );
    public native void		receivedRequest( String requestId, String userId, String firstName, String lastName, String path, String type );
    /**
     * Same parameter list as loadGameServicesPicFromData: the image bytes, a separate length, an
     * int id and the user id.
     */
    public native void		loadFacebookPicFromData( byte [] dlData, int length, int id, String userId );
    public native void		SetSoundLoaded( String soundFile, int id, boolean queued );
    public native void		setVersionName( String versionName );
    public native void		setIsFreeVersion( boolean isFreeVersion );
    public native void		OnRewardedVideoComplete( int reward );
    public native void		onSupersonicAdFinished( int reward );
    public native void		onSupersonicAdsChanged( int total, int available, int availableNow );
    public native String	GetSaveString();
    public native String 	GetLocalizedTextFor( String textToFind );
    public native void 		backButtonPressed();
    /**
     * Raw received bytes are passed together with a sender string.
     */
    public native void		receivedData( byte[] data, String sender );
    public native void		reportTouches( int touchcount, int [] touchX, int [] touchY, int phase, double timeStamp );
    
    public native void		onPause( boolean pause );
    
    public native void		setSdCardResourcePath( String resourcePath );
    public native void		setLocale( String locale );
    public native void		setDeviceInfo( String info );

    public native void		runNotificationCommand( String command );
    
    
    /**
     * Network-play calls: initGameNetwork takes an int state, and most of the others carry a
     * player's display name.
     */
    public native void		initGameNetwork( int state );
    public native void		connectedToHost( String displayName );
    public native void		acceptedNewClient( String displayName );
    /**
     * Pairs the raw server-info bytes with the sender's host address as a string.
     */
    public native void		didReceiveServerInfo( byte[] data, String hostAddress );
    public native void		connectionLost( String displayName );
    public native void		didDownloadNews( String news );
    public native void		continueCreateGame();
    public native void		sendServerInfo( String displayName );
    public native void		sessionStartReceived();
    
    public native void 		purchaseStateChanged(boolean isPurchased, String sku);
    public native void 		setAudioPaths(String aMusicPath, String aSoundPath);
    /**
     * The boolean selects between GL 2 and the other GL version.
     */
    public native void 		setGLVersion(boolean shouldUseGl2);
    
    public native void		loadGameServicesPicFromData( byte [] dlData, int length, int id, String userId );
    public native void		setGameServicesScore( int score, String userID );
    public native void		onGameServicesStausChanged( int status, String userId );
    /**
     * Same parameter list as facebookUserDetailsDownloaded further down.
     */
    public native void		gameServicesDetailsDownloaded( String userId, String firstName, String lastName, boolean isFacebookFriend );
    public native void		gameServicesInvitesSent( String [] userIds );
    
    public native void		onPurchasesRestored(boolean allPurchasesHasBeenRestored);
    
    /**
     * Progress is passed as an int percent, with a separate flag for whether the criteria are met.
     */
    public native void       updateAchievement( String achievementId, int percent, boolean isCriteriaMet );
    
    public native void		onResetTextures();
    public native void  	handleAdsRemoved();
    
    
	// Save game and other stuff
	public native byte []			GetCurrentGameProgress();
	/**
	 * Takes only the saved bytes, while Delegate.LoadSavedGame also takes a resume time.
	 */
	public native void				LoadSavedGame( byte[] saveString );
	
	/**
	 * Adds a quitGame flag next to the title, message and button text that Delegate.ShowPopup
	 * takes.
	 */
	public native void				ShowPopup( String title, String message, String button, boolean quitGame );
	public native void 				SetProductInfo(String productId, String localizedTitle, String localizedDescription, String price, String currency);
	/**
	 * Passes the verification flag with a description string instead of a product id and quantity.
	 */
	public native void				processPurchase( boolean verification, String description );
	public native void				facebookInvitesSent( String [] userIds );
		
	public native void gameConfigurationReceived();
	public native void facebookUserDetailsDownloaded(String userId,
							String firstName, String lastName,
							boolean isFacebookFriend);
	
	
	/**
	 * Remote game configuration is passed in one string key and value at a time;
	 * gameConfigurationReceived carries no data.
	 */
	public native void AddValueToGameConfig(String key, String value);
	/**
	 * App ids and keys arrive as strings, while the config and data versions are ints.
	 */
	public native void FuseLoadedGameDataCallback(String intAppId, String externalAppId, String externalAppKey, int gameConfigVersion, int internalDataVersion);
	public native void FuseGameDataSetAcknowledged(int versionNo);
	public native void FuseGameDataErrorCallback(int errorCode);
	
	public native void OnResume();
	
	public native void OnFuseAdsAvailabilityCheckComplete(boolean success, String cancelHis);
	
	/**
	 * Reports two version numbers, the stored one and the current one.
	 */
	public native void OnInternalSaveComplete(int storedVersion, int currentVersion);
	
	/**
	 * The result code is passed as a byte array, with the result data as a string.
	 */
	public native void OnDownloaderComplete(byte[] resultCode, String resultData);
	public native void OnGameConfigurationUpdateComplete();
}
