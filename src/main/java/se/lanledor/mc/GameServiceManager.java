/*
 * Connects the native game to Google Play Games. The constructor registers sign-in, leaderboard,
 * achievement, score and saved-game methods with NIFCallWrapper, so they can be called by name and
 * JNI signature, and most of them post their Games API work to the activity's UI thread. Saved
 * games use snapshots: ShowSavedGamesUI opens the selection screen, and OnActivityResult handles
 * its result by loading the chosen snapshot or saving a new one under a generated name. Loads and
 * saves block on await() inside an AsyncTask and report back in onPostExecute. Conflict resolution
 * calls OnActivityResult again with a synthetic intent, and mCurrentSaveName is shared by the
 * dispatch, load, save and resolve paths.
 */
package se.lanledor.mc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import se.lanledor.utils.NIFCallWrapper;

public class GameServiceManager {
	 /**
	  * Supplies the API client, the sign-in helper and the UI thread; every Games call in this
	  * class goes through its getApiClient().
	  */
	 private BaseGameActivity mBaseGameAcivity = null;
     /**
      * Only its GetScreenShot is used here, as the cover image of a saved snapshot.
      */
     private Renderer mRenderer = null;
     /**
      * Supplies the bytes to save, the description suffix and localized text for the loading
      * dialog.
      */
     private Delegate mJavaNative = null;
     private static final String TAG = "GameServiceManager";

		

		// Request codes for the UIs that we show with startActivityForResult:
	    private static final int RC_SIGN_IN = 9001;
	    
	    /**
	     * Only RC_LIST_SAVED_GAMES is passed to startActivityForResult here; the select, save and
	     * load codes reach OnActivityResult directly or as the request code carried through
	     * ResolveSnapshotConflict.
	     */
	    private static final int RC_LIST_SAVED_GAMES = 9002;
	    private static final int RC_SELECT_SNAPSHOT = 9003;
	    private static final int RC_SAVE_SNAPSHOT = 9004;
	    private static final int RC_LOAD_SNAPSHOT = 9005;

	    
		 /**
	     * Intent extra holding the id of a snapshot conflict
	     */
	    private static final String CONFLICT_ID = "conflictID";

	    /**
	     * Read by OnActivityResult, which falls back to MAX_SNAPSHOT_RESOLVE_RETRIES when the
	     * intent lacks it.
	     */
	    public static final String RETRY_COUNT = "retrycount";

	    
	    /**
	     * Extra key for frozen snapshot metadata; ResolveSnapshotConflict writes it and the
	     * select, load and save branches of OnActivityResult require it.
	     */
	    private static final String META_DATA = "SnapshotMetaData";
	    private static final String META_DATA_LIST = "SnapshotDataMetaList";

	 
	 /**
	  * Name used whenever a snapshot is opened by name; replaced when the player picks an existing
	  * snapshot or asks for a new one.
	  */
	 private String mCurrentSaveName = "TestSave";
	 
	 /**
	  * Activity.RESULT_OK, compared with the resultCode handed to
	  * OnActivityResult.
	  */
	 private static final int RESULT_OK = Activity.RESULT_OK;
	 
	 /**
	  * Created lazily by LoadFromSnapshot and reset to null once dismissed, so the next load
	  * builds a fresh dialog.
	  */
	 private ProgressDialog mLoadingDialog;
	 
	 
	 
	 static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
	 
	 /**
	  * Each registration gives the class name, method name and JNI type signature; for example
	  * "(Ljava/lang/String;I)V" takes a String and an int and returns nothing, which matches
	  * PostScore and IncrementAchievement.
	  */
	 public GameServiceManager(BaseGameActivity baseGameAcivity, Renderer renderer, Delegate javaNative)
	 {
		 mBaseGameAcivity = baseGameAcivity;
		 mRenderer = renderer;
		 mJavaNative = javaNative;
		 
		 NIFCallWrapper.GetIf().RegisterJavaMethod("GameServiceManager", "SignIn", "()V", this, 1, 0);
		 NIFCallWrapper.GetIf().RegisterJavaMethod("GameServiceManager", "IsSignedIn", "()Z", this, 1, 0);
		 NIFCallWrapper.GetIf().RegisterJavaMethod("GameServiceManager", "SignOut", "()V", this, 1, 0);
		 NIFCallWrapper.GetIf().RegisterJavaMethod("GameServiceManager", "ShowLeaderboard", "(Ljava/lang/String;)V", this, 1, 0);
		 NIFCallWrapper.GetIf().RegisterJavaMethod("GameServiceManager", "ShowAchievements", "()V", this, 1, 0);
		 NIFCallWrapper.GetIf().RegisterJavaMethod("GameServiceManager", "UnlockAchievement", "(Ljava/lang/String;)V", this, 1, 0);
		 NIFCallWrapper.GetIf().RegisterJavaMethod("GameServiceManager", "IncrementAchievement", "(Ljava/lang/String;I)V", this, 1, 0);
		 NIFCallWrapper.GetIf().RegisterJavaMethod("GameServiceManager", "PostScore", "(Ljava/lang/String;I)V", this, 1, 0);
		 NIFCallWrapper.GetIf().RegisterJavaMethod("GameServiceManager", "ShowSavedGamesUI", "()V", this, 1, 0);
		 
	 }
	 
		/**
		 * Dispatches on requestCode. The saved-games list branch does not check resultCode and
		 * acts only on which extra is present. The load and save branches need RESULT_OK, the
		 * META_DATA extra and a null CONFLICT_ID to load or save directly; otherwise they hand the
		 * conflict to ResolveSnapshotConflict.
		 */
		public void OnActivityResult(int requestCode, int resultCode, Intent data) 
		{
			if (requestCode == RC_LIST_SAVED_GAMES) 
			{
				if (data != null) {
					if (data
							.hasExtra(Snapshots.EXTRA_SNAPSHOT_METADATA)) {
						// load a snapshot
						SnapshotMetadata snapshotMetadata = data
								.getParcelableExtra(Snapshots.EXTRA_SNAPSHOT_METADATA);
						// Remembering the unique name keeps any later by-name open pointed at the
						// snapshot the player chose.
						mCurrentSaveName = snapshotMetadata.getUniqueName();

						// Load the game data from the Snapshot
						LoadFromSnapshot(snapshotMetadata);
					} else if (data
							.hasExtra(Snapshots.EXTRA_SNAPSHOT_NEW)) 
					{
						// create a new snapshot named with a unique string
						mCurrentSaveName = GetUniqueSaveName();
						
						// A null argument makes SaveSnapshot open by mCurrentSaveName with
						// creation allowed, so the freshly generated name yields a new snapshot.
						SaveSnapshot(null);

						
					}
				}
			} 
			else if (requestCode == RC_SELECT_SNAPSHOT) 
			{
				Log.d(TAG, "Selected a snapshot!");
				
				if(resultCode == RESULT_OK)
				{
					if (data != null && data.hasExtra(META_DATA)) {
						// load a snapshot
						SnapshotMetadata snapshotMetadata = data
								.getParcelableExtra(META_DATA);
						
						Log.d(TAG, "ok - loading "+snapshotMetadata.getUniqueName());
						
						
						LoadFromSnapshot(snapshotMetadata);

					} else
						Log.w(TAG,
								"Expected snapshot metadata but found none.");
				}
			}
			else if (requestCode == RC_LOAD_SNAPSHOT) 
			{
				Log.d(TAG, "Loading a snapshot iResultCode = "+resultCode);

				if (resultCode == RESULT_OK) 
				{
					if (data != null) 
					{
						if (data.hasExtra(META_DATA)) 
						{
							// The synthetic intent built by ResolveSnapshotConflict carries only
							// META_DATA, so on that second pass conflictId is null and the
							// resolved metadata is loaded directly.
							String conflictId = data
									.getStringExtra(CONFLICT_ID);
							int retryCount = data.getIntExtra(
									RETRY_COUNT, MAX_SNAPSHOT_RESOLVE_RETRIES);
							SnapshotMetadata snapshotMetadata = data
									.getParcelableExtra(META_DATA);

							if (conflictId == null) 
							{
									LoadFromSnapshot(snapshotMetadata);
							} else {
								Log.d(TAG, "resolving "
										+ snapshotMetadata);
								ResolveSnapshotConflict(requestCode,
										conflictId, retryCount,
										snapshotMetadata);
							}
						}
					}

				}
			}
			else if (requestCode == RC_SAVE_SNAPSHOT)
			{
				if (resultCode == RESULT_OK) 
				{
					if (data != null) 
					{
						if (data.hasExtra(META_DATA)) 
						{
							String conflictId = data
									.getStringExtra(CONFLICT_ID);
							int retryCount = data.getIntExtra(
									RETRY_COUNT, MAX_SNAPSHOT_RESOLVE_RETRIES);
							SnapshotMetadata snapshotMetadata = data
									.getParcelableExtra(META_DATA);

							if (conflictId == null) {
									// With non-null metadata, SaveSnapshot opens by that metadata
									// instead of by mCurrentSaveName.
									SaveSnapshot(snapshotMetadata);
							} else {
								Log.d(TAG, "resolving "
										+ snapshotMetadata);
								ResolveSnapshotConflict(requestCode,
										conflictId, retryCount,
										snapshotMetadata);
							}
							
						}

					}
				}
			}
		}
		
		public void SignIn()
		{
			// Returns at once when already signed in; otherwise the sign-in flow is started on the
			// UI thread.
			if(IsSignedIn())
			{
				return;
			}
			
			
			mBaseGameAcivity.runOnUiThread(
		    		new Runnable()
		    		{
		    				public void run()
		    				{	
		    					mBaseGameAcivity.beginUserInitiatedSignIn();
		    				}
		    		});
		}
		
		public boolean IsSignedIn()
		{
			// Reports the GameHelper's state, not the API client's connection; ShowLeaderboard
			// checks the client instead.
			return mBaseGameAcivity.getGameHelper().isSignedIn();
		}
		
		public void SignOut()
		{
			if(!IsSignedIn())
			{
				return;
			}
			
			mBaseGameAcivity.runOnUiThread(
		    		new Runnable()
		    		{
		    				public void run()
		    				{
		    					// Clears the stored WAS_SIGNED_IN flag before signing out;
		    					// commit() writes it synchronously. Native code is notified
		    					// afterwards through OnGooglePlusSignOut.
		    					SharedPreferences.Editor editor = mBaseGameAcivity.getSharedPreferences("GOOGLE_PLAY",
		    			    			Context.MODE_PRIVATE).edit();
		    					editor.putBoolean("WAS_SIGNED_IN", false);
		    			    	editor.commit();
		    			    	
		    					mBaseGameAcivity.signOut();		    					
		    					NIFCallWrapper.GetIf().OnGooglePlusSignOut();
		    				}
		    		});
			
			
		}
		
		public void ShowLeaderboard(final String strLeaderboardId)
		{
			mBaseGameAcivity.runOnUiThread(
		    		new Runnable()
		    		{
		    				public void run()
		    				{	
		    					// When the client is missing or disconnected, this starts sign-in
		    					// and shows nothing; the caller has to ask again once connected.
		    					if(mBaseGameAcivity.getApiClient() == null || !mBaseGameAcivity.getApiClient().isConnected())
		    					{
		    						 SignIn();
		    					}
		    					else
		    					{
				    				// Request code 456 matches none of the branches in
				    				// OnActivityResult, so that method ignores this screen's
				    				// result.
				    				mBaseGameAcivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mBaseGameAcivity.getApiClient(),
				                            strLeaderboardId), 456);
		    					}
		    				}
		    		});
		}
		
		public void ShowAchievements()
		{
			if (!IsSignedIn())
			{
				// SignIn itself posts to the UI thread, so this runs as two nested posts.
				mBaseGameAcivity.runOnUiThread(
			    		new Runnable()
			    		{
			    				public void run()
			    				{	
			    					SignIn();
			    				}
			    		});
				
				return;
				
			}
			
			mBaseGameAcivity.runOnUiThread(
		    		new Runnable()
		    		{
		    				public void run()
		    				{	
		    					mBaseGameAcivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mBaseGameAcivity.getApiClient()),456);
		    				}
		    		});
		}
		
		public void UnlockAchievement(final String strID)
		{
			// Without sign-in the unlock is dropped silently, and no retry is queued.
			if(!IsSignedIn())
			{
				return;
			}
			
			mBaseGameAcivity.runOnUiThread(
		    		new Runnable()
		    		{
		    				public void run()
		    				{	
		    					Games.Achievements.unlock(mBaseGameAcivity.getApiClient(), strID);
		    				}
		    		});
		}
		
		public void IncrementAchievement(final String strID, final int iNumSteps)
		{
			if(!IsSignedIn())
			{
				return;
			}
			
			
			mBaseGameAcivity.runOnUiThread(
		    		new Runnable()
		    		{
		    				public void run()
		    				{
		    					Log.d("DEBUG", "-IncrementAchievement with steps: " + Integer.toString(iNumSteps));
		    					// Non-positive step counts and a null client are skipped; only the
		    					// log line runs.
		    					if(iNumSteps > 0 && mBaseGameAcivity.getApiClient() != null)
		    					{
		    						Games.Achievements.increment(mBaseGameAcivity.getApiClient(), strID, iNumSteps);
		    					}
		    				}
		    		});
		}
		
		public void PostScore(final String strLeaderboardID, final int iScore)
		{
			// An empty leaderboard id is ignored, like a signed-out state.
			if(!IsSignedIn() || strLeaderboardID.equals(""))
			{
				return;
			}
			
			mBaseGameAcivity.runOnUiThread(
		    		new Runnable()
		    		{
		    				public void run()
		    				{
		    					Games.Leaderboards.submitScore(mBaseGameAcivity.getApiClient(), strLeaderboardID, iScore);
		    				}
		    		});
		}
		
		public void ShowSavedGamesUI()
		{
			
			if (!IsSignedIn())
			{
				// Starts sign-in and returns; the list is not shown afterwards unless it is
				// requested again.
				SignIn();
				return;
			}
			
			mBaseGameAcivity.runOnUiThread(
		    		new Runnable()
		    		{
		    				public void run()
		    				{	
		    					// show list of snapshots
		    			        Intent snapshotIntent = Games.Snapshots
		    			                .getSelectSnapshotIntent(mBaseGameAcivity.getApiClient(),
		    			                        "See My Saves", true, true,
		    			                        2);

		    			        // The screen is titled "See My Saves", offers the add and delete
		    			        // buttons and lists at most 2 snapshots; its result comes back as
		    			        // RC_LIST_SAVED_GAMES.
		    			        mBaseGameAcivity.startActivityForResult(snapshotIntent,
		    			                RC_LIST_SAVED_GAMES);
		    				}
		    		});
			
			
			
	        
		}
		
		private String GetUniqueSaveName()
		{
		    // Builds "<display name>_<date-time>" in the default locale format and then makes it
		    // safe as a name: whitespace becomes "_", commas are removed, colons become "_", and
		    // lowercase å, ä and ö become a, a and o. For example, a time part "3:07:09 PM"
		    // becomes "3_07_09_PM". Two saves by the same player that format to the same string
		    // get the same name.
		    String strDateTime = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
			
			String strSaveName = GetPlayerName() + "_" + strDateTime;
			strSaveName = strSaveName.replaceAll("\\s", "_").replaceAll(",", "").replaceAll(":", "_").replaceAll("\u00e5", "a").replaceAll("\u00e4", "a").replaceAll("\u00f6", "o");
			
			return strSaveName;
		}
		
		 private String GetPlayerName() 
		 {
			 
			 // Reads from the API client and is called only on save paths, from GetUniqueSaveName
			 // and writeSnapshot.
			 Player p = Games.Players.getCurrentPlayer(mBaseGameAcivity.getApiClient());
			 
		        return p.getDisplayName();
		 }
		 
		/**
		 * Opens the snapshot and writes the current game progress to it.
		 */
		
		void SaveSnapshot( SnapshotMetadata resolvedMetadata) 
		{
			 // The open blocks on await(), so it runs in doInBackground; onPostExecute runs on the
			 // UI thread and either writes the snapshot or shows the failure popup. The retry
			 // count passed along is always 0.
			 new AsyncTask<Void,Void, Snapshots.OpenSnapshotResult>() 
			 {
		            @Override
		            protected Snapshots.OpenSnapshotResult doInBackground(Void... voids) 
		            {
		            	Snapshots.OpenSnapshotResult res;

		                // Open the saved snapshot.
		            	if(resolvedMetadata == null)
		            	{
		            		Log.i(TAG,"Calling open with "+mCurrentSaveName);
		            		// The true argument lets the open create a snapshot when none has this
		            		// name.
		            		res = Games.Snapshots.open(mBaseGameAcivity.getApiClient(), mCurrentSaveName, true).await();
		            	}
		            	else
		            	{
		            		Log.i(TAG,"Calling open with "+resolvedMetadata);
		            		res = Games.Snapshots.open(mBaseGameAcivity.getApiClient(), resolvedMetadata).await();
		            	}
		                
		                return res;
		            }

		            @Override
		            protected void onPostExecute(Snapshots.OpenSnapshotResult result) 
		            {
		               	Snapshot snapshot = processSnapshotOpenResult(RC_SAVE_SNAPSHOT, result,0);
		                
		               	if (snapshot != null) 
		                {
		                    String out = writeSnapshot(snapshot);
		                    Log.i(TAG, out);
		                } 
		                else 
		                {
		                   // Popup strings use the same "@key|default text" form that
		                   // GetLocalizedTextFor receives.
		                   NIFCallWrapper.GetIf().ShowPopup("@save_failure|Failed to save game","@save_header|Save game","");
		                    Log.e(TAG, "Error opening snapshot: " + result.toString());
		                }                
		                
		            }
		        }.execute();
		        
		      
		}
		
		private String writeSnapshot(Snapshot snapshot) 
		{
	        
	        // The delegate's bytes replace the snapshot contents in full.
	        byte[] data = mJavaNative.GetCurrentGameProgress();
	        snapshot.getSnapshotContents().writeBytes(data);
	        
	        // The description reads "<player name> - <save string>". The cover is whatever bitmap
	        // the renderer last captured on a TakeScreenShot request, or null if it never captured
	        // one.
	        String strDescription = GetPlayerName() + " - "+mJavaNative.GetSaveString();
	        
	        
	        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                    .setCoverImage(mRenderer.GetScreenShot()).setDescription(strDescription).build();
	        
	        	        
	        // The commit is issued without waiting on its pending result, so the success popup
	        // follows the request rather than its outcome.
	        Games.Snapshots.commitAndClose(mBaseGameAcivity.getApiClient(), snapshot, metadataChange);

	        NIFCallWrapper.GetIf().ShowPopup("@save_success|Game successfully saved","@save_header|Save game","");
	        
	        return snapshot.toString();

	    }
		
		/**
		 * Returns the snapshot of an open result whose status is OK or contents unavailable.
		 *
		 * @param requestCode - the request code from the Activity
		 * @param result - The open snapshot result.
		 * @param retryCount - the number of retry attempts
		 * @return The opened Snapshot on success; otherwise, returns null.
		 */
		Snapshot processSnapshotOpenResult(int requestCode,
		                                           Snapshots.OpenSnapshotResult result, int retryCount) 
		{
			
			int status = result.getStatus().getStatusCode();
			
			Log.i(TAG,"Save Result status: "+status);
			
			// Snapshots come back only for OK and contents-unavailable; a conflict, like any other
			// status, ends in null.
			if (status == GamesStatusCodes.STATUS_OK) {
				return result.getSnapshot();
			} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
				return result.getSnapshot();
			} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
				Snapshot snapshot = result.getSnapshot();
				Snapshot conflictSnapshot = result.getConflictingSnapshot();

				ArrayList<Snapshot> mResolveOnOpen = new ArrayList(2);
				mResolveOnOpen.add(snapshot);
				mResolveOnOpen.add(conflictSnapshot);
			}

			// Fail, return null.
			return null;
		}
		
		/**
		 * Opens a snapshot and loads the saved game from its contents.
		 */
		void LoadFromSnapshot(final SnapshotMetadata resolvedMetadata) 
		{
			
		     // The dialog is built once and reused until onPostExecute dismisses it.
		     if (mLoadingDialog == null) {
		            mLoadingDialog = new ProgressDialog(mBaseGameAcivity);
		            String strLoadingGame = mJavaNative.GetLocalizedTextFor("@please_wait|Loading Game..");
		            mLoadingDialog.setMessage(strLoadingGame);
		        }
		        mLoadingDialog.show();
			
			new AsyncTask<Void, Void, Integer>() 
			{
		            @Override
		            protected Integer doInBackground(Void... voids)  
		            {
		            	    Snapshots.OpenSnapshotResult res;

		            	    // Metadata without a unique name is treated like no metadata, and the
		            	    // open falls back to mCurrentSaveName with creation allowed.
		            	    if (resolvedMetadata != null && resolvedMetadata.getUniqueName() != null)
		            	    {
		            	    	Log.i(TAG, "Opening snapshot by metadata: " + resolvedMetadata);
		            	    	res = Games.Snapshots.open(mBaseGameAcivity.getApiClient(), resolvedMetadata).await();
		            	    }                    
		            	    else
		            	    	{
		            	    	Log.i(TAG, "Opening snapshot by name: " + mCurrentSaveName);
		            	    	res = Games.Snapshots.open(mBaseGameAcivity.getApiClient(), mCurrentSaveName, true)
		            	    			.await();
		            	    	}

		            	    int status = res.getStatus().getStatusCode();

		            	    Snapshot snapshot = null;
		                   
		                    if (status == GamesStatusCodes.STATUS_OK) 
		                    {
		                        snapshot = res.getSnapshot();
		                    } 
		                    else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) 
		                    {
		                    	// Status is rewritten to OK only if processSnapshotOpenResult
		                    	// yields a snapshot; otherwise the conflict status is what
		                    	// onPostExecute sees.
		                    	snapshot = processSnapshotOpenResult(RC_LOAD_SNAPSHOT, res,0);

		                    	if (snapshot != null) 
		                    	{
		                    		status = GamesStatusCodes.STATUS_OK;
		                    	}
		                    	else
		                    	{
		                    		Log.w(TAG, "Conflict was not resolved automatically");
		                    	}
		                    }else
		                    {
		                    	Log.e(TAG, "Error while loading: " + status);
		                    }
		                   
		                    if (snapshot != null) 
		                    {
		                    	try
		                    	{
		                    		ReadSavedGame(snapshot);
		                    	}
		                    	catch(IOException e)
		                    	{
		                    		Log.e(TAG, "Error while reading snapshot contents: " + e.getMessage());
		                    		// A read failure is mapped to contents-unavailable so that
		                    		// onPostExecute shows its toast.
		                    		status = GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE;
		                    	}
		                    	finally
		                    	{
		                    		// Discarding closes the snapshot without committing, on both
		                    		// the success and the failure path, since loading changes
		                    		// nothing.
		                    		Games.Snapshots.discardAndClose(mBaseGameAcivity.getApiClient(), snapshot);
		                    	}
		                    }
		                    
		                    return status;
		                }

		                @Override
		                protected void onPostExecute(Integer status) 
		                {
		                	Log.i(TAG, "Snapshot loaded: " + status);
		                    // Only three statuses get a toast; other failures are only logged. The
		                    // dialog is dismissed on every path.
		                    if (status == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) 
		                    {
		                    	Log.i(TAG, "Error: Snapshot not found");
		                    	
		                    	Toast.makeText(mBaseGameAcivity, "Error: Snapshot not found", Toast.LENGTH_SHORT).show();
		                    } 
		                    else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) 
		                    {
		                    	Log.i(TAG, "Error: Snapshot contents unavailable");
		                        
		                        // make toast
		                        Toast.makeText(mBaseGameAcivity, "Error: Snapshot contents unavailable", Toast.LENGTH_SHORT).show();

		                    } 
		                    else if (status == GamesStatusCodes.STATUS_SNAPSHOT_FOLDER_UNAVAILABLE) 
		                    {
		                    	Log.i(TAG, "Error: Snapshot folder unavailable");
		                        
		                        // make toast
		                        Toast.makeText(mBaseGameAcivity, "Error: Snapshot folder unavailable.", Toast.LENGTH_SHORT).show();

		                    }
		                    
		                    
		                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
		                        mLoadingDialog.dismiss();
		                        // Nulling the field makes the next LoadFromSnapshot create a new
		                        // dialog.
		                        mLoadingDialog = null;
		                    }                 
		                }
		        }.execute();
		       
		    }
		
		/**
		 * Asynchronous task that opens the snapshot and resolves the given
		 * conflict with it.
		 */
		private void ResolveSnapshotConflict(int requestCode, String conflictId, int retryCount, 
                SnapshotMetadata snapshotMetadata) 
		{
			// Opens the snapshot by its metadata when it has a unique name, otherwise by
			// mCurrentSaveName, then resolves conflictId with it, blocking on both calls off the
			// UI thread. If processing yields a snapshot, its frozen metadata goes into a
			// synthetic RESULT_OK intent and OnActivityResult runs again with the same request
			// code.
			Log.i(TAG,"Resolving conflict retry count = " + retryCount+" conflictid = "+conflictId);
			// Open the saved game by metadata or by its name.
	        new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
	            @Override
	            protected Snapshots.OpenSnapshotResult doInBackground(Void... params) {
	            	Snapshots.OpenSnapshotResult res;

	            	if(snapshotMetadata.getUniqueName() != null)
	            	{
	            		Log.d(TAG,"Opening unique name "+snapshotMetadata.getUniqueName());
	            		res = Games.Snapshots.open(mBaseGameAcivity.getApiClient(), snapshotMetadata).await();
	            	}
	            	else
	            	{
	            		Log.d(TAG,"Opening current save name "+mCurrentSaveName);
	            		res = Games.Snapshots.open(mBaseGameAcivity.getApiClient(), mCurrentSaveName, true)
		                        .await();
	            	}
	            	
	            	Log.d(TAG,"opening from metadata - result is "+res.getStatus()+" snapshot is "+res.getSnapshot());

	            	return Games.Snapshots.resolveConflict(mBaseGameAcivity.getApiClient(),
	                        conflictId, res.getSnapshot()).await();
	            }

	            /**
	             * Handle the result of this open snapshot task.
	             */
	            @Override
	            protected void onPostExecute(Snapshots.OpenSnapshotResult result) {
	                // process snapshot
	                Snapshot snapshot = processSnapshotOpenResult(requestCode,result, retryCount);
	                Log.d(TAG,"resolved snapshot conflict - snapshot is "+snapshot);
	                
	                if (snapshot != null) {
	                    Intent intent = new Intent("");
	                    // freeze() gives a fixed copy of the metadata to put in the intent.
	                    intent.putExtra(META_DATA, snapshot.getMetadata().freeze());
	                    
	                    OnActivityResult(requestCode, GameServiceManager.RESULT_OK, intent);
	                }

	            }
	        }.execute();
	        
	        
	        
	        
		}
		
	/**
	 * Read the saved game snapshot contents and pass them to the game.
	 *
	 * @param snapshot - The snapshot to read.
	 */
	private void ReadSavedGame(Snapshot snapshot) throws IOException
	{
		// The last-modified time, in milliseconds since the epoch, is passed to native code
		// together with the full contents.
		long time = snapshot.getMetadata().getLastModifiedTimestamp();
		byte[] data = snapshot.getSnapshotContents().readFully();
		
		// Load the game with the data
		NIFCallWrapper.GetIf().LoadSavedGame(data, time);
	    
	}
	


	
}
