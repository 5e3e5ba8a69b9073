/*
 * Hosts a native game engine inside a GL surface and connects it to billing, ads, analytics,
 * sound, social login and Play Games achievements. onCreate shows the loading indicator, picks one
 * ad helper and either asks for runtime permissions or schedules Init. Init creates the Delegate
 * and the downloader, and starts InitGame only when the downloader reports it is ready; otherwise
 * StartGameAfterDownload or StartUp starts it later. InitGame builds the renderer and surface,
 * initialises NIFCallWrapper and registers Java methods that native code calls back by name and
 * JNI signature (GameInitComplete, QuitGame, OpenURL and others). Lifecycle callbacks then forward
 * pause, resume, back presses and activity results to these helpers and to the native interface.
 */
package se.lanledor.mc;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.ironsource.mediationsdk.IronSource;

import java.util.Locale;
import java.util.Vector;

import se.lanledor.utils.NIFCallWrapper;
import se.lanledor.utils.leBilling;
import se.lanledor.utils.leDownloader;
import se.lanledor.utils.leFacebook;
import se.lanledor.utils.leGLSurfaceView;
import se.lanledor.utils.leGameAnalytics;
import se.lanledor.utils.leGameSpecificData;
import se.lanledor.utils.leIronSrc;
import se.lanledor.utils.leSoundManager;
import se.lanledor.utils.leStartUpTriggableIf;

public class ModernCommandActivity extends BaseGameActivity implements leStartUpTriggableIf
{
    /**
     * Loads the shared C++ runtime before the game library so the game library's dependency on it
     * can be resolved when it loads; both are in place before any instance exists.
     */
    static
    {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("mc");
    }
    /**
     * Static, so it is shared across activity instances. It stays empty until Init copies the
     * downloader's path into it, and native code reads it through the registered GetAssetsPath.
     */
    static String mStrAssetPath = "";
        
    /**
     * Created in Init before InitGame hands it to NIFCallWrapper.Init and GameServiceManager.
     * onBackPressed treats null here as "native side not started yet".
     */
    public Delegate mJNI = null;
    
    private BroadcastReceiver	mmAudioreceiver         = null;
    private Renderer            mRenderer               = null;
    private leGLSurfaceView		mGLSurface              = null;
    private leBilling           mBilling                = null;
    private leGameSpecificData  mGameSpecficData        = null;
    private leFacebook          mFacebook               = null; 
    private leDownloader        mDownloader             = null;
    private Animation.AnimationListener mAnimationListener = null; 
    /**
     * Holds the "Command" extra from the launching or new intent. It can become null when the
     * extras lack that key, because Bundle.getString returns null. HandleNotificationCommand
     * resets it to "".
     */
    private String              mstrNotificationCommand = "";
    /**
     * Only one of mTapSell and mIronSource is created in onCreate, chosen by IsMagnetVersion. The
     * other stays null, and the null checks in InitGame and onPause rely on that.
     */
    private leTapsell           mTapSell                = null;
    private leIronSrc           mIronSource             = null;
    private leGameAnalytics     mGameAnalytics          = null;
    private leSoundManager      mSoundManager           = null;
      
    /**
     * Filled by the SynchAchievements callback with the ids of incremental achievements. Nothing
     * here clears it, so each sync appends the same ids again.
     */
    private Vector<String>      m_vIncrementalAchievements = new Vector<String>();
    /**
     * Assigned at the end of InitGame. Until then onActivityResult skips the Play Games branch
     * entirely.
     */
    GameServiceManager mGameServiceManager                 = null;
          
    public Renderer GetRenderer() { return mRenderer; }
    public leTapsell GetTapSell() { return mTapSell;}
    Animation.AnimationListener GetAnimationListener()
    { 
        return mAnimationListener;
    }
    ////////////////////////////////////////////////////////////////////////////////////
    //                                      LIFE CYCLE                                //
    ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(com.bz.simplesdk.realname.R.string.search_menu_title);
        // Posts to the UI thread, so the spinner appears once the content view set above is laid
        // out.
        ShowLoadingIndicator();
        
        if ( IsMagnetVersion())
        {   
            mTapSell = new leTapsell(this,"YOUR_TAPSELL_APP_KEY");
        }
        else
        {
            mIronSource = new leIronSrc("YOUR_IRONSOURCE_APP_KEY", this);
        }

        // Runtime permissions exist only from API 23. On older devices they are granted at
        // install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
        {
            // Requests all three permissions when either checked one is missing.
            // READ_EXTERNAL_STORAGE is requested but not checked.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 
                                Manifest.permission.READ_EXTERNAL_STORAGE, 
                                Manifest.permission.READ_PHONE_STATE
                        }, 
                        2909);
              // Returning here means the delayed Init below is not scheduled.
              // onRequestPermissionsResult becomes the only path to Init, which prevents it from
              // running twice.
              return;
            }
        }
        
        // Init runs 500 ms later on the main thread, after onCreate has returned, not inside it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run()
            {
                Init();
            }
        }, 500);


    }
    
    /**
     * Callback through leStartUpTriggableIf: it restores the layout and spinner, then calls
     * InitGame after 500 ms. It does not create mJNI or mDownloader, which InitGame needs, so Init
     * must already have run.
     */
    public void StartUp() 
    {
        setContentView(com.bz.simplesdk.realname.R.string.search_menu_title);
        ShowLoadingIndicator();
        
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run()
            {
                InitGame();
            }
        }, 500);
    }
    
    /**
     * The flavor constant is "google", so this returns false. IronSource is therefore the ad
     * helper, and RateApp takes the web-URL branch.
     */
    private boolean IsMagnetVersion()
    {
        final String magnet      = "magnet";
        final String flavor_name = "google"; 
        
        return flavor_name.equals(magnet) ;
    }
    
    /**
     * Gives the same "google" result through the same comparison. InitGame passes it both as the
     * key name for Defines.Get64Key and as the store name for leBilling.
     */
    private String GetVersion()
    {
        final String google      = "google";
        final String magnet      = "magnet";
        final String flavor_name = "google"; 
        
        if ( flavor_name.equals(magnet))
        {
            return magnet;
        }
        else
        {
            return google;
        }
    }
    
    /**
     * Each entry maps a method on this object to its JNI signature. For example,
     * "(Ljava/lang/String;Ljava/lang/String;D)V" takes two strings and a double and returns void,
     * matching AddLocalPush. The call uses NIFCallWrapper.GetIf, so it must come after
     * NIFCallWrapper.Init in InitGame.
     */
    private void RegisterJavaMethods()
    {
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","QuitGame","()V", this, 1, 0); 
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","OnQuitGameComplete","()V", this, 1, 0); 
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","OpenURL","(Ljava/lang/String;)V", this, 1, 0); 
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","GetDeviceLocale","()Ljava/lang/String;", this, 1, 0); 
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","GameInitComplete","()V", this, 1, 0);
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","ShowLoadingIndicator","()V", this, 1, 0);
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","HideLoadingIndicator","()V", this, 1, 0);
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","ResetAchievements","()V", this, 1, 0);
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","RateApp","()V", this, 1, 0);
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","AddLocalPush","(Ljava/lang/String;Ljava/lang/String;D)V", this, 1, 0); 
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","LoadingOfSavedGameComplete","()V", this, 1, 0);
        NIFCallWrapper.GetIf().RegisterJavaMethod("ModernCommandActivity","GetAssetsPath","()Ljava/lang/String;", this, 1, 0); 

    }
    
    public String GetAssetsPath()
    {
        return mStrAssetPath;
    }
    
    /**
     * Order matters here. The Delegate is initialised before anything else, and the downloader
     * path is stored before InitGame passes it to the sound manager.
     */
    void Init()   
    {
        mJNI = new Delegate();
        mJNI.InitJava();
        
        mDownloader    = new leDownloader(this,this,1);
        mStrAssetPath = mDownloader.GetPath();   
        mFacebook      = new leFacebook(this);
        
        
        // Picks up a command that arrived with the launching intent, such as one from a tapped
        // notification.
        Bundle extras  = getIntent().getExtras();
        if(extras !=null)
        {
         mstrNotificationCommand = extras.getString("Command");
        }
        
        EnableImmersiveMode();
       
        boolean bIsActivity = true;
        // True means the downloader is ready and the game starts at once. On false, InitGame is
        // not called here and game start is left to StartGameAfterDownload or StartUp.
        if ( mDownloader.Init(bIsActivity,Defines.Get64Key("Google")) )    
        {
            InitGame();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the request code passed to requestPermissions. Only the first result,
        // WRITE_EXTERNAL_STORAGE, is checked. On denial Init never runs and the loading indicator
        // stays up.
        if (requestCode == 2909) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Init();
            }
        } 
    }
    
    /**
     * Resets the content view, then after 2000 ms hides the splash view if it exists and calls
     * InitGame. Unlike StartUp, it does not show the loading indicator.
     */
    public void StartGameAfterDownload()
    {
        setContentView(com.bz.simplesdk.realname.R.string.search_menu_title);
        
        Runnable startGame = new Runnable(){

            @Override
            public void run()
            {
                View dialog = findViewById(com.velteno.moderncommand.android.rowgplay.R.id.l8_splash);
                if ( dialog != null )
                {
                    dialog.setVisibility(View.GONE);   
                }
                
                InitGame();
            }};
        
            new Handler().postDelayed(startGame, 2000);
  
    }
    
    public void InitGame() 
    {         
        mRenderer = new Renderer();
      
        mGLSurface = new leGLSurfaceView(this);
        // The client version must be set before setRenderer is called below, as GLSurfaceView
        // requires. Here it requests an OpenGL ES 2.0 context.
        mGLSurface.setEGLContextClientVersion(2);
        // Asks the surface to keep its EGL context across onPause, so GL resources can survive the
        // mGLSurface.onPause call in onPause.
        mGLSurface.setPreserveEGLContextOnPause(true);
    
        // Must precede every RegisterJavaMethods call below, because they all go through
        // NIFCallWrapper.GetIf.
        NIFCallWrapper.Init(mJNI, mGLSurface, this);

        mGameAnalytics = new leGameAnalytics("android "+mDownloader.GetVersionName(),this,
                "YOUR_GAMEANALYTICS_GAME_KEY",
                "YOUR_GAMEANALYTICS_SECRET_KEY"
         );      
        mBilling = new leBilling(this, Defines.Get64Key(GetVersion()), GetVersion());
        mBilling.RegisterJavaMethods();
       
       if ( mTapSell != null)
       {
           mTapSell.RegisterJavaMethods();
       }
       if ( mIronSource != null)
       {
           mIronSource.RegisterJavaMethods();
       }
       
      
       RegisterJavaMethods();
       
       mRenderer.RegisterJavaMethods();
              
       if ( mFacebook != null )
       {
           mFacebook.RegisterJavaMethods();
       }
       
       mGameSpecficData = new leGameSpecificData(this);
       // GLSurfaceView accepts setRenderer only once, and only after the client version is set.
       // This starts the render thread.
       mGLSurface.setRenderer(mRenderer);
       
    
       mSoundManager = new leSoundManager(this, mDownloader.GetPath());
   
           mGameServiceManager = new GameServiceManager(this,mRenderer,mJNI);
        
       RelativeLayout root = (RelativeLayout) findViewById(com.velteno.moderncommand.android.rowgplay.R.id.root);
       // Index 0 puts the surface behind the splash and loading views already in the root layout,
       // so they cover it until they are hidden.
       root.addView(mGLSurface,0);       
   }
    ////////////////////////////////////////////////////////////////////////////////////
    //                                      ANDROID STUFF                             //
    ////////////////////////////////////////////////////////////////////////////////////
    
    void EnableImmersiveMode()
    {
        // From KitKat onward, sticky immersive mode hides both bars, and a swipe only shows them
        // for a short time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
        {
            View decorView = getWindow().getDecorView();
            
            // Hide the status bar and the navigation bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                            View.SYSTEM_UI_FLAG_FULLSCREEN|
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            
            decorView.setSystemUiVisibility(uiOptions);
            
            decorView.setOnSystemUiVisibilityChangeListener
            (new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) 
                {   
                    // A cleared FULLSCREEN bit means the bars became visible, so the full flag set
                    // is applied again.
                    if ( (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 )
                    {
                        Log.d("DEBUG", "setSystemUiVisibility");
                        View rootView = ModernCommandActivity.this.getWindow().getDecorView();
                        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                                            View.SYSTEM_UI_FLAG_FULLSCREEN|
                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                    
                }
            });
        }
        else
        {
            // Before KitKat: API 14 and later only dims the bars with LOW_PROFILE, API 11 to 13
            // uses STATUS_BAR_HIDDEN, and older versions change nothing.
            View decorView = findViewById(com.velteno.moderncommand.android.rowgplay.R.id.root);
            int uiOptions  = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
            {
                decorView.setSystemUiVisibility(uiOptions);
            } 
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
            {
                decorView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
            }
        }
    }

    /**
     * Native code calls this through the registered method, possibly off the UI thread, so the
     * view work is posted with runOnUiThread. If the container or spinner is missing, it stops
     * early.
     */
    public void ShowLoadingIndicator()
    {
        Runnable  show = new Runnable(){
            @Override
            public void run()
            {
                Log.d("DEBUG", "ShowLoadingIndicator");
                RelativeLayout dialog = (RelativeLayout)findViewById(com.bz.simplesdk.realname.R.integer.abc_config_activityShortDur);
                if ( dialog == null)
                {
                    return;
                }
                dialog.setVisibility(View.VISIBLE);

            
                 ImageView loadingSpinner = (ImageView) findViewById(com.velteno.moderncommand.android.rowgplay.R.id.loadingSpinner);
                 if ( loadingSpinner == null)
                 {
                     return;
                 }
                 
                 // One full turn takes 1100 ms and repeats forever, pivoting on the image's
                 // centre, while the fade-in runs once over 800 ms. AnimationSet(false) lets each
                 // child keep its own interpolator.
                 Animation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
                 rotation.setInterpolator(new LinearInterpolator());
                 rotation.setDuration(1100);
                 rotation.setRepeatCount(Animation.INFINITE);
                 
                 Animation fadein = new AlphaAnimation(0.0f, 1.0f);

                 fadein.setDuration(800);
                 
                 AnimationSet animations = new AnimationSet(false);
                 animations.addAnimation(rotation);
                 animations.addAnimation(fadein);                 
                 loadingSpinner. startAnimation(animations);

                
            }
        };

        runOnUiThread(show);
    }
    
    public void HideLoadingIndicator()
    {
        Runnable  hide = new Runnable(){
            @Override
            public void run()
            {
                Log.d("DEBUG", "HideLoadingIndicator");
                ImageView loadingSpinner = (ImageView) findViewById(com.velteno.moderncommand.android.rowgplay.R.id.loadingSpinner);
                // The spinner's infinite animation is cancelled before its container is hidden, so
                // it does not keep running.
                if ( loadingSpinner != null && loadingSpinner.getAnimation() != null)
                {
                    loadingSpinner.getAnimation().cancel();
                }
                RelativeLayout dialog = (RelativeLayout)findViewById(com.bz.simplesdk.realname.R.integer.abc_config_activityShortDur);
                if ( dialog == null)
                {
                    return;
                }
                dialog.setVisibility(View.GONE);
            }
        };

        runOnUiThread(hide);
    }
    
    /**
     * Native code calls this once its own init has finished. It needs mBilling, so InitGame must
     * have run. The work runs on the UI thread, in order: query the inventory, fetch user details
     * if signed in, hide the spinner, then fade the splash.
     */
    public void GameInitComplete()
    {
       runOnUiThread(new Runnable() 
       {

            @Override
            public void run()
            {                
                mBilling.QueryInventory();  
                
                if (mFacebook != null && mFacebook.IsSignedIn())
                {
                    mFacebook.DownloadUserDetails();
                }
                 
                HideLoadingIndicator();
                
                final View splash = ModernCommandActivity.this.findViewById(com.velteno.moderncommand.android.rowgplay.R.id.l8_splash);
                if ( splash != null)
                {   
                    AlphaAnimation fadeout = new AlphaAnimation(1.0f, 0f);
                    fadeout.setDuration(500);
                    fadeout.setAnimationListener( new Animation.AnimationListener(){

                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            // GONE is set only when the 500 ms fade ends. Setting it earlier would
                            // cut the fade off.
                            splash.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}});

                    splash.startAnimation(fadeout);
                }
            }
            
        });


    }

    /**
     * Hides the splash at once with no fade, for the case where a saved game has finished loading.
     */
    public void LoadingOfSavedGameComplete()
    {
    	   runOnUiThread(new Runnable() 
           {
               @Override
               public void run()
               {     
                   View splash = findViewById(com.velteno.moderncommand.android.rowgplay.R.id.l8_splash);
                   if ( splash != null)
                   {   
                       splash.setVisibility(View.GONE);
                   }
               }
           });

    }
    
    /**
     * Consumes any pending notification command, then fades the splash over 1000 ms.
     */
    void removeLoadingScreen()
    {
           runOnUiThread(new Runnable() 
           {
               public void run()
               {
                   HandleNotificationCommand();
                   
                   View v = findViewById(com.velteno.moderncommand.android.rowgplay.R.id.l8_splash);                   
                   if ( v!= null)
                   {
                       AlphaAnimation fadeout = new AlphaAnimation(1.0f,0.0f);               
                       
                       fadeout.setDuration(1000);
                       v.startAnimation(fadeout);
                   }
               
                   // Runs after the same 1000 ms as the fade. Without fillAfter the view returns
                   // to full opacity when the fade ends, so GONE must be set then. It also forces
                   // a fresh achievement sync.
                   Runnable  task = new Runnable(){
                       public void run()
                       {
                           View v = findViewById(com.velteno.moderncommand.android.rowgplay.R.id.l8_splash);
                           if (v != null)
                           {
                               v.setVisibility(View.GONE);
                              
                               SynchAchievements(true);
                           }
                       }
                   };
               
                   Handler h = new Handler();
                   h.postDelayed(task, 1000);
               }
            });
    }
    
    
    /**
     * Re-applies the same flags as EnableImmersiveMode each time the window regains focus, so the
     * bars stay hidden after focus leaves and returns.
     */
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) 
        {         
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
            {
                if ( this.getWindow()!=null && this.getWindow().getDecorView()!= null)
                {
                    this.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                            View.SYSTEM_UI_FLAG_FULLSCREEN|
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
            else
            {
                
                    View rootView  = findViewById(com.velteno.moderncommand.android.rowgplay.R.id.root);
                    if ( rootView!= null)
                    {
                        
                        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
                        {
                            rootView.setSystemUiVisibility(uiOptions);
                        } 
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
                        {
                            rootView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
                        }
                }
            }
        }
    }
    
    /**
     * Every result goes first to mFacebook and then to the Play Games branch, whatever billing
     * does with it afterwards.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ( mFacebook != null)
        {
            mFacebook.OnActivityResult(requestCode, resultCode, data);
        }
        
        
        if (mGameServiceManager != null)
        {
            // A reconnect-required result on request code 456 drops the Games connection. It tells
            // native code about the sign-out only if the stored flag says the user was signed in,
            // then clears that flag.
            if ( requestCode == 456 && resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
            {
                getGameHelper().disconnect();
                if (isSignedIntoGooglePlus())
                {
                    NIFCallWrapper.GetIf().OnGooglePlusSignOut();
                }
                
                SharedPreferences pref = getSharedPreferences("GOOGLE_PLAY", Context.MODE_PRIVATE);       
                SharedPreferences.Editor prefEditor = pref.edit();
                prefEditor.putBoolean("WAS_SIGNED_IN", false);
                // commit writes the flag synchronously, so isSignedIntoGooglePlus reads the new
                // value straight away.
                prefEditor.commit();
            }
            else
            {
                mGameServiceManager.OnActivityResult(requestCode, resultCode, data);
            }
        }
        
        // Let Billing have a go
        boolean bHandled = false;
        
        if ( mBilling != null)
        {
            bHandled = mBilling.HandleActivityResult(requestCode, resultCode, data);
        }
        // The superclass only sees results that billing did not claim, including its own sign-in
        // results.
        if (!bHandled) 
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onStart() 
    {
        super.onStart();  
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Each helper is null-checked, because the activity can pause before InitGame has created
     * them. HasIf guards the native call for the same reason.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        
        if (mGLSurface != null) 
        {
            mGLSurface.onPause();
        }
        
        if ( mIronSource != null)
        {
            IronSource.onPause(this);
        }
        
        if ( mSoundManager != null)
        {
            mSoundManager.pause();
        }

        if ( NIFCallWrapper.HasIf())
        {
            NIFCallWrapper.GetIf().OnApplicationWillResignActive();
        }
    }
    
    /**
     * Any pending notification command is consumed before the GL surface and sound resume. Every
     * resume also cancels all scheduled local notifications.
     */
    @Override
    public void onResume()
    {
        super.onResume();
       
        HandleNotificationCommand();
        
        if (mGLSurface != null) 
        {
            mGLSurface.onResume();
        }

        
        if ( mSoundManager != null )
        {
            mSoundManager.resume();
        }
        
        if ( NIFCallWrapper.HasIf())
        {
            NIFCallWrapper.GetIf().OnApplicationDidBecomeActive();
        }
        
        if ( mDownloader != null)
        {
            mDownloader.OnResume();
        }
        
        RemoveAllLocalNotifications();
     }
    
    /**
     * NIFCallWrapper.Dispose runs last, after billing, sound and the receiver are released.
     */
    public void onDestroy() 
    {
        super.onDestroy();

        if (mBilling != null) 
        {
            mBilling.Dispose();
        }
            
        if ( mSoundManager != null)
        {
            mSoundManager.cleanup();
        }
               
        if ( mmAudioreceiver != null)
        {
            this.unregisterReceiver(mmAudioreceiver);
        }
        
        NIFCallWrapper.Dispose();   
    }
    ////////////////////////////////////////////////////////////////////////////////////
    //                                      ANDOIRD EVENTS                            //
    ////////////////////////////////////////////////////////////////////////////////////
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Before API 5 the framework does not call onBackPressed, so the back key is routed to it
        // by hand. The key still also goes to the superclass.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
        {
            onBackPressed();
            
        }
        return super.onKeyDown(keyCode, event);
    }
  
    /**
     * Once mJNI and the native interface exist, back presses go only to native code and the
     * activity is not finished here. Native code can end the game through QuitGame.
     */
    public void onBackPressed() 
    {
        if ( mJNI != null && NIFCallWrapper.HasIf())
        {
            NIFCallWrapper.GetIf().BackButtonPressed();
            return;
        }
  
        finish();
    }
    //////////////////////////////////////////////////////////////////////////////////
    //                                   GENERAL                                   //
    //////////////////////////////////////////////////////////////////////////////////
    public String getDeviceName() 
    {
        // Avoids repeating the maker's name. For example, manufacturer "Acme" with model "Acme X1"
        // gives "Acme X1", and model "X1" also gives "Acme X1". The startsWith check is
        // case-sensitive.
        String manufacturer = Build.MANUFACTURER;
        String model        = Build.MODEL;
        if (model.startsWith(manufacturer)) 
        {
            return model;
        } 
        return manufacturer + " " + model;
    }
    
    public String getDeviceInfo()
    {
        // For example, model "X1" with product "x1prod" gives "X1 (x1prod)".
        return Build.MODEL + " (" + Build.PRODUCT + ")";
    }
    
    
    /**
     * Consumes the stored command by resetting it to "". Only Init and onNewIntent set it again.
     */
    void HandleNotificationCommand()
    {
        if ( mstrNotificationCommand != null)
        {
            mstrNotificationCommand.equals("");
        }
        mstrNotificationCommand = "";
    }
    
    void OnAddLocalPush(String strTitle, String strMessage, double duration)
    {
         
    }
    
    @Override
    public void onNewIntent(Intent intent) 
    {
        // Reads the extra from the new intent without calling setIntent, so getIntent still
        // returns the launching intent. onResume, which follows, then consumes the command.
        Bundle extras = intent.getExtras();
        if(extras != null)
        {
         mstrNotificationCommand = extras.getString("Command");
        }
  
    }
    
    void RemoveAllLocalNotifications()
    {
        // Cancel all old local pushes
        SharedPreferences pref       = getPreferences(Context.MODE_PRIVATE); 
        int noLocalPushes            = pref.getInt("mc_notification_id", 0); 
        SharedPreferences.Editor ed = getPreferences(Context.MODE_PRIVATE).edit();
        AlarmManager localAlarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        
        for ( int i = 0; i < noLocalPushes; ++i)
        {
            String strMessage   =  pref.getString("Body_" + Integer.toString(i), "");
            String strCommand   = pref.getString("Command_" + Integer.toString(i),"");
            
            Intent toBeKilled = new Intent(getApplicationContext(), Receiver.class);
            toBeKilled.putExtra("Body", strMessage); 
            toBeKilled.putExtra("Command", strCommand); 
            
            toBeKilled.putExtra("mc_notification_id", noLocalPushes);
            toBeKilled.setData(Uri.parse("custom://mc_notification_id" +Integer.toString(i))); 
            
            toBeKilled.setAction(String.valueOf(i));
            toBeKilled.setType("mc_notification");
            
            // With flags 0, getBroadcast returns the existing matching PendingIntent or creates a
            // new one. Both the alarm and the PendingIntent are then cancelled.
            PendingIntent toBeKilled_p = PendingIntent.getBroadcast(getApplicationContext(), Defines.NOTIFICATION_BROADCAST_REQ_CODE, toBeKilled, 0);
            
            localAlarm.cancel(toBeKilled_p);     
            toBeKilled_p.cancel(); 
        }
        
        ed.putInt("mc_notification_id", 0);
        ed.commit();
    }
    
    /**
     * Registered for native code with a (String, String, double) signature, and forwards its
     * arguments unchanged to OnAddLocalPush.
     */
    public void AddLocalPush(String strTitle, String strMessage, double duration)
    {
        OnAddLocalPush(strTitle,strMessage,duration);
    }
    
    /**
     * Stops the renderer's game flag, then asks native code to close. Native code is expected to
     * answer through OnQuitGameComplete, which finishes the activity on the UI thread. It assumes
     * InitGame has run, since the renderer and native interface are not null-checked.
     */
    public void QuitGame()
    {
        Log.d("DEBUG", "QuitGame()");
        this.GetRenderer().SetGameRunning(false);
        NIFCallWrapper.GetIf().CloseGame();
    }
    
    public void OnQuitGameComplete()
    {
           runOnUiThread(new Runnable() 
           {
               @Override
               public void run()
               {
                   Log.d("DEBUG", "OnQuitGameComplete()");
                   finish();
               }
           });
    }
    
    /**
     * Maps the device locale to the tag the game uses. pt_BR gives "pt-BR", zh_TW
     * (TRADITIONAL_CHINESE) gives "zh-Hant", zh_CN or bare zh gives "zh-Hans", and any fa_ locale
     * gives "pes". Anything else gives the bare language, so de_DE gives "de" and zh_HK gives
     * "zh". The "en" default is always overwritten.
     */
    public String GetDeviceLocale()
    {
        String locale_name        = "en";
        final Configuration configuration = getResources().getConfiguration();
                                        
        if (configuration.locale.toString().equalsIgnoreCase("pt_BR"))
        {
            locale_name = "pt-BR";
        }
        else if (configuration.locale.equals(Locale.TRADITIONAL_CHINESE))
        {
            locale_name = "zh-Hant";
        }
        else if (configuration.locale.equals(Locale.SIMPLIFIED_CHINESE)
                || configuration.locale.equals(Locale.CHINESE))
        {
            locale_name = "zh-Hans";
        }
        else if (getResources().getConfiguration().locale.toString().startsWith("fa_"))
        {
            locale_name = "pes";
        }
        else
        {
            locale_name = configuration.locale.getLanguage();
        }
        
        Log.d("DEBUG", "DEVICE LOCALE: " +locale_name);
            
        return locale_name;
    }
    
    /**
     * The first branch opens a store-specific ACTION_EDIT intent for this package; the second
     * opens the Play Store web page for it. Both start the activity on the UI thread, because
     * native code may call this from another thread.
     */
    public void RateApp()
    {
        if ( IsMagnetVersion() )
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id="+getPackageName()));
                    intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            });
        }        
    }
    
    /**
     * Reads the flag that onSignInSucceeded sets and that the reconnect-required path clears. It
     * defaults to false.
     */
    public boolean isSignedIntoGooglePlus()
    {
        SharedPreferences pref = getSharedPreferences("GOOGLE_PLAY", Context.MODE_PRIVATE);
        return pref.getBoolean("WAS_SIGNED_IN", false);
    }
    
    /**
     * Called by the base game activity when sign-in fails. It tells native code about a sign-out
     * only if the user had been signed in, and does not clear the flag.
     */
    public void onSignInFailed()
    {
        if (NIFCallWrapper.HasIf() && isSignedIntoGooglePlus())
        {
            NIFCallWrapper.GetIf().OnGooglePlusSignOut();
        }
    }
    
    /**
     * Syncs achievements, tells native code about the sign-in if the interface exists, then
     * persists the flag that isSignedIntoGooglePlus reads.
     */
    public void onSignInSucceeded() 
    {
        SynchAchievements(true);
        
        if ( NIFCallWrapper.HasIf())
        {
            NIFCallWrapper.GetIf().OnGooglePlusSignIn();
        }
        
        SharedPreferences pref = getSharedPreferences("GOOGLE_PLAY", Context.MODE_PRIVATE);       
        SharedPreferences.Editor ed=pref.edit();
        ed.putBoolean("WAS_SIGNED_IN", true);
        ed.commit();
    }
    
    /**
     * Does nothing unless signed in. The load call is made on the UI thread, and the callback adds
     * the id of each incremental achievement to m_vIncrementalAchievements. A true bForceReload
     * asks for fresh data instead of cached results.
     */
    public void SynchAchievements(final boolean bForceReload)
    {
        if ( !isSignedIn())
        {
            return;
        }
        
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Games.Achievements.load(getApiClient(), bForceReload)
                .setResultCallback(
                new ResultCallback<Achievements.LoadAchievementsResult>() {
                @Override
                public void onResult(final Achievements.LoadAchievementsResult achievementResult) {
                    for (Achievement curAch : achievementResult.getAchievements()) {
                        String strName  = curAch.getAchievementId();
                        int state       = curAch.getState();
                        
                        if ( curAch.getType() == Achievement.TYPE_INCREMENTAL)
                        {
                            int steps = curAch.getCurrentSteps();
                            if ( m_vIncrementalAchievements != null)
                            {
                                m_vIncrementalAchievements.add(strName);
                            }
                            else 
                            {
                                Log.d("ERROR", "Not initialized!");
                            }
                        }
                    }
                }
            });
            }
        });
    }
    
    /**
     * Registered for native code; it moves the work to the UI thread before calling
     * OnResetAchievements.
     */
    public void ResetAchievements()
    {
       runOnUiThread(new Runnable()
       {
        @Override
        public void run()
        {
            OnResetAchievements();
        }});
    }
    
    public void OnResetAchievements()
    {
        isSignedIn();
    }
    /**
     * Walks the ids collected by SynchAchievements and calls increment with 0 steps for each. The
     * list is empty until the first sync completes.
     */
    public void ResetIncrementalAchievements()
    {
        int size = m_vIncrementalAchievements.size();
        for (int i = 0; i < size; ++i)
        {        
            String name = m_vIncrementalAchievements.get(i);
            Games.Achievements.increment(getApiClient(),name, 0 );
        }
    }
    
    /**
     * Fetches an auth token for the given account and scope. GoogleAuthUtil.getToken blocks, so it
     * runs in doInBackground off the main thread. Any failure is only logged.
     */
    private class ResetterTask extends AsyncTask<Void, Void, Void> 
    {
        public ResetterTask(Context context,  String mAccountName, String mScope)
        {
            mContext       = context;
            this.mAccountName    = mAccountName;
            this.mScope          = mScope;
        }
        
        @Override
        protected Void doInBackground(Void... param) 
        {
            try
            {
              String token = GoogleAuthUtil.getToken(mContext, mAccountName, mScope);
              Log.d("DEBUG", "Reset achievements done.");
            }
            catch (Exception e)
            {
                Log.d("DEBUG", "Failed to reset: " + e.getMessage(), e);
            }
            
            return null;
        }
        @Override
        protected void onPostExecute(Void v)
        {
        }
        public String mAccountName;
        public String mScope;
        public Context mContext;
   }
    
    /**
     * The keywords "EULA", "PrivacyPolicy" and "TermsOfService" are swapped for their URLs, and
     * any other string is opened as given through ACTION_VIEW. A null argument throws at the first
     * equals.
     */
    public void OpenURL(String strURL)
    {
        if ( strURL.equals("EULA"))
        {   
            strURL = urlForEULA();
        }
        else if(strURL.equals("PrivacyPolicy"))
        {
            strURL = urlForPrivacyPolicy();
        }
        else if ( strURL.equals("TermsOfService"))
        {
            strURL = urlForTOS();
        }
        
        Intent intent = new Intent(Intent.ACTION_VIEW); 
        intent.setData(Uri.parse(strURL)); 
        startActivity(intent);
    }

    void SendFacebookRequest(String strTitle, String strMessage, String[] recs)
    {
            
    }
    
    public String urlForEULA()
    {
        return "";
    }
    
    public String urlForTOS()
    {
        return "";
    }
    
    public String urlForPrivacyPolicy()
    {
        return "";
    }
    
    void CheckForAppRequests(String strID)
    {

        
    }
    
       
    void UnlockFacebookAchievement(String achievement)
    {

    }

    void DownloadFacebookUserScore(final String user)
    {

    }
   
    void PostScoreToFacebook(int score)
    {

    }
    
    void SignInToFacebook()
    {

    }
    
    void SignOutFromFacebook() 
    {

        
    }
    
    boolean IsSignedIntoFacebook()
    {
        return false;  
    }
    
    void DownloadLocalUserDetails()
    {

        
    }
}
