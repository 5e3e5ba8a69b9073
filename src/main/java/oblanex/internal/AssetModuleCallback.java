/*
 * Handles replies from the asset module service for one pending request, identified by taskSource.
 * Every handler first removes that task from a connector held by the ResultHolder, so the request
 * stops being tracked before anything else happens, then logs the call. Keep-alive replies remove
 * it from keepAliveConnector and all other replies from serviceConnector. Only onError completes
 * the task, failing it with an AssetPackException. The other handlers leave the result unset, so
 * subclasses such as ChunkCallback must override them, call super first, and then set the result.
 */
package oblanex.internal;

import android.os.Bundle;

import com.google.android.play.core.assetpacks.AssetPackException;

import java.util.ArrayList;

public abstract class AssetModuleCallback extends binding.CallbackStub {
    public final ResultHolder manager;
    public final tasks.ResultCallback taskSource;

    public AssetModuleCallback(ResultHolder manager, tasks.ResultCallback taskSource) {
        super("com.google.android.play.core.assetpacks.protocol.IAssetModuleServiceCallback", 2);
        this.manager = manager;
        this.taskSource = taskSource;
    }

    @Override
    public void onStartDownload(int sessionId, Bundle bundle) {
        this.manager.serviceConnector.removeTask(this.taskSource);
        ResultHolder.logger.info("onStartDownload(%d)", new Object[]{Integer.valueOf(sessionId)});
    }

    @Override
    public void onError(Bundle bundle) {
        this.manager.serviceConnector.removeTask(this.taskSource);
        // Bundle.getInt returns 0 when "error_code" is absent, so a reply without a code fails the
        // task with error code 0.
        int errorCode = bundle.getInt("error_code");
        ResultHolder.logger.error("onError(%d)", new Object[]{Integer.valueOf(errorCode)});
        this.taskSource.setError(new AssetPackException(errorCode));
    }

    @Override
    public void onRequestDownloadInfo(Bundle bundle, Bundle extras) {
        this.manager.serviceConnector.removeTask(this.taskSource);
        ResultHolder.logger.info("onRequestDownloadInfo()");
    }

    @Override
    public void onGetSessionStates(ArrayList states) {
        this.manager.serviceConnector.removeTask(this.taskSource);
        ResultHolder.logger.info("onGetSessionStates");
    }

    @Override
    public void onGetChunkFileDescriptor(Bundle bundle, Bundle extras) {
        this.manager.serviceConnector.removeTask(this.taskSource);
        ResultHolder.logger.info("onGetChunkFileDescriptor");
    }

    @Override
    public void onKeepAlive(Bundle bundle, Bundle extras) {
        // Keep-alive requests are tracked by their own connector, so removing the task from
        // serviceConnector here would leave it pending there.
        this.manager.keepAliveConnector.removeTask(this.taskSource);
        ResultHolder.logger.info("onKeepAlive(%b)", new Object[]{Boolean.valueOf(bundle.getBoolean("keep_alive"))});
    }
}
