package net.dalteto.utils;

public interface NativeCallbacks
{
    void UpdateAndRender();
    void CloseGame();
    void ProcessPurchase(String str, int i, boolean z, boolean z2);
    void GoogleGamesConnected(boolean z);
    /**
     * param is the method's JNI type signature, e.g. "(Ljava/lang/String;)V" for one String
     * argument and no result.
     */
    void RegisterJavaMethod(String className, String methodName, String param, Object object, int i);
    void LoadSavedGame(byte[] bArr, double d);
    void BackButtonPressed();
    void OnResume();
    void OnPause();
    void ShowPopup(String str, String str2, String str3);
    void SetConversionData(String str, String str2);
    void ReportTouches(int count, int[] curr, int[] prev, int count2, double time);
    void SetScreenWidthAndHeight(int width, int height);
    void SetProductInfo(String productId, String price, String priceCurrency, String priceText, String priceCountry, float priceZthousandth);
    void InitGame(int w, int h);
}
