/*
 * Backs up and restores the game's save file through the Android backup framework, and provides
 * static helpers that save and load game data files. A save runs later on the activity's UI thread
 * and reports a status code through the activity's save listener. A load reads the whole file on
 * the calling thread. One static lock is shared by backup, restore, save and load, so none of them
 * runs while another is inside the file. After a successful save, the backup manager set by
 * initBackupManager, if any, is told that the data changed.
 */
package se.lanledor.mc;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameSpecificData extends BackupAgentHelper {
	
	// Guards the save file against concurrent saves, loads, backups and restores.
	static final Object lock = new Object();
	
	@Override
	public void onCreate() {
		// The helper backs up only this one file, stored under the key passed to addHelper. Saves
		// made to other file names are left out of the backup.
		FileBackupHelper helper = new FileBackupHelper(this, "userdefaults.gsd");
	    addHelper("userdefaults.gsd.key", helper);
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
		// Holding the lock means a backup reads the file only between whole saves, never in the
		// middle of one.
		synchronized(lock) {
			super.onBackup(oldState, data, newState);
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState)	throws IOException {
		// In the same way, a restore overwrites the file only when no save or load holds the lock.
		synchronized(lock) {
			super.onRestore(data, appVersionCode, newState);
		}
	}
	
	
	private static GameSpecificData instance = null;
	
	static BackupManager backupManager = null;
	/**
	 * Save ids start here and step by one. The caller gets the value from before the increment.
	 */
	private static int saveCounter = 0x1000000;
	
 	public static synchronized GameSpecificData getInstance() {
 		if (instance == null) {
 			instance = new GameSpecificData();
 		}
        return instance;
    }
 	
 	public GameSpecificData() {
 		Log.d("DEBUG","Creating GameSpecificData!!!");
 		instance = null;
 	}
 	
 	public void initBackupManager(Context context) {
 		backupManager = new BackupManager(context);
 	}
 	
 	/**
 	 * Writes the data asynchronously on the UI thread. Returns the id of the save,
 	 * or a negative value if the save could not be started. The outcome is reported
 	 * through the save listener with that id (0 on success, 1 to 6 on failure).
 	 */
 	public static int internalSave(final String fileName, final byte[] data) {
 		
 		Log.d("DEBUG","internalSave executed : "+fileName);
 		
 		int result = 0;
 		
 		result = saveCounter;
 		if (ModernCommandActivity.getInstance() == null) {
 			result = -1;
 		}
 		else if (ModernCommandActivity.getInstance().getSaveListener() == null) {
 			result = -2;
 		}
 		else if (data == null) {
 			result = -3;
 		}
 		else {
 			saveCounter += 1;
 			// Keep the save id within the lower 24 bits above 0x1000000.
 			if ((saveCounter & 0xFFFFFF) > 0xFFFFFE) {
 				// Worked example: once the counter steps from 0x1FFFFFE to 0x1FFFFFF, its low 24
 				// bits are 0xFFFFFF, which is above 0xFFFFFE, so it wraps back. Issued ids
 				// therefore run from 0x1000000 to 0x1FFFFFE.
 				saveCounter = 0x1000000;
 			} 
 			
 			Log.d("DEBUG","Save Start for : "+result);

 			// The id and the activity are copied into finals because the runnable runs later. The
 			// listener receives the same id that this method returns.
 			final int resultCode = result;
 			final ModernCommandActivity activity = ModernCommandActivity.getInstance();
 			ModernCommandActivity.getInstance().runOnUiThread(new Runnable() {
	 			@Override
	 			public void run() {
	 				Log.d("DEBUG","Save started");
	 				synchronized(lock) {
		 				FileOutputStream fos = null;
		 				try {
		 					if (ModernCommandActivity.getInstance() == null) { 
		 						// If the static activity has gone by the time this runs, the
		 						// activity captured when the save was scheduled supplies the
		 						// listener for status 1.
		 						activity.getSaveListener().onSaveResult(resultCode,1);
		 						return;
		 					}
		 					Context context = ModernCommandActivity.getInstance().getApplicationContext();
		 					if (context != null) {
		 						fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		 					} else {
		 						ModernCommandActivity.getInstance().getSaveListener().onSaveResult(resultCode,2);
		 						return;
		 					}
		 				} catch (FileNotFoundException e) {
		 					e.printStackTrace();
		 					ModernCommandActivity.getInstance().getSaveListener().onSaveResult(resultCode,3);
			 				return;
		 				}
		 				if (fos != null) {
		 					// The write is tried at most three times, with a 50 ms sleep after
		 					// each failure. Two failures followed by a success give status 0;
		 					// three failures give status 4. The finally block closes the stream on
		 					// the early returns too.
		 					boolean ioError = true;
		 					int numRetries = 0;
		 					try {
			 					while (ioError) {
			 						numRetries += 1;
			 						try {
				 						fos.write(data, 0, data.length);
				 						ioError = false;
				 					} catch (IOException e) {
				 						ioError = true;
			 							e.printStackTrace();
				 					}
			 						if (ioError) {
			 							if (numRetries < 3) {
			 								SystemClock.sleep(50);
			 							} else {
			 								ModernCommandActivity.getInstance().getSaveListener().onSaveResult(resultCode,4);
			 								return;
			 							}
			 						}
			 					}
		 					} catch (Exception e) {
		 						ModernCommandActivity.getInstance().getSaveListener().onSaveResult(resultCode,6);
		 						e.printStackTrace();
		 						return;
		 					}
		 					finally {
		 						try {
		 							Log.d("DEBUG", "Closing FileOutputStream");
		 							fos.close();
		 						} catch (IOException e) {
		 							Log.d("DEBUG", "Failed to close FileOutputStream!");
		 							e.printStackTrace();
		 						}
		 					}
		 					
		 					// The backup manager is notified only after the stream has been closed
		 					// by the finally block.
		 					if (getInstance() != null) {
		 						if (getInstance().backupManager != null) { 											
		 							getInstance().backupManager.dataChanged();
		 						}
		 					}
		 					
		 					Log.d("DEBUG","Save OK : "+resultCode);
		 					ModernCommandActivity.getInstance().getSaveListener().onSaveResult(resultCode,0);
		 	 	        } else {
		 	 	        	ModernCommandActivity.getInstance().getSaveListener().onSaveResult(resultCode,5);
		 				}
 					}
 	 	       }
 			});
 		}
 		// A negative code means nothing was scheduled, so the listener is never called for it.
 		return result;
 	}
 	
 	
 	/**
 	 * Returns the file's bytes, or null when there is no activity, the file is missing or empty, or
 	 * the read fails.
 	 */
 	public static byte[] internalLoad(String fileName) {
 		byte [] data = null;
 		if (ModernCommandActivity.getInstance() != null) { 						
			synchronized(lock) {
				FileInputStream fis = null;
				try {
					fis = ModernCommandActivity.getInstance().openFileInput(fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return data;
				}
					
				try {
					int numBytes = 0;
					if (fis != null) numBytes = fis.available();
					// If available() reports zero bytes, data stays null, so an empty file loads
					// the same as a missing one.
					if (numBytes > 0) {
						data = new byte[numBytes]; 
						fis.read(data);
					}
				} catch (IOException e) {
					e.printStackTrace();
					data = null;
				} finally {
					try {
						if (fis != null) fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
 		return data;
 	}
 	
 	
}
