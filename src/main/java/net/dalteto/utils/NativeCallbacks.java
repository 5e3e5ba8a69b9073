/*
 * Declares the calls the Java side makes into the game: frame updates, lifecycle and back-button
 * events, touches, screen size, purchases and product info, saved-game data, popups, conversion
 * data, and registration of Java methods that native code may call back.
 */
package net.dalteto.utils;

public interface NativeCallbacks
{
    void UpdateAndRender();
    void CloseGame();
    void ProcessPurchase(String productId, int amount, boolean flag0, boolean flag1);
    void GoogleGamesConnected(boolean connected);
    /**
     * signature is the method's JNI type signature, e.g. "(Ljava/lang/String;)V" for one String
     * argument and no result.
     */
    void RegisterJavaMethod(String className, String methodName, String signature, Object object, int constructor);
    void LoadSavedGame(byte[] data, double time);
    void BackButtonPressed();
    void OnResume();
    void OnPause();
    void ShowPopup(String title, String text1, String text2);
    void SetConversionData(String key, String value);
    /**
     * TouchSurfaceView passes current and previous positions as x,y pairs per pointer index in two
     * separate arrays, and always passes arrayLength as 16.
     */
    void ReportTouches(int count, int[] currentTouches, int[] previousTouches, int arrayLength, double eventTime);
    void SetScreenWidthAndHeight(int width, int height);
    void SetProductInfo(String productId, String title, String description, String price, String currency, float realPrice);
    void InitGame(int width, int height);
}
