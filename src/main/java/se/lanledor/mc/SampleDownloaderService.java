package se.lanledor.mc;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import unnamed.ExpansionKeys;

/**
 * Supplies the licensing key, the salt and the alarm receiver that DownloaderService needs.
 */
public class SampleDownloaderService extends DownloaderService {

    /**
     * Returns the base64-encoded public key used to validate licensing responses.
     */
    @Override
    public String getPublicKey() {
        return ExpansionKeys.getPublicKey();
    }
    
    /** 
     * Returns the salt used by the preference obfuscator.
     */
    @Override
    public byte[] getSALT() {
        return ExpansionKeys.SALT;
    }
    
    /**
     * Returns the class name of the alarm receiver.
     */

    @Override
    public String getAlarmReceiverClassName() {
        // Passed by name, so renaming SampleAlarmReceiver changes the value returned here.
        return SampleAlarmReceiver.class.getName();
    }

}
