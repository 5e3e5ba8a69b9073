/*
 * Replaces corrupted data by returning whatever produceNewData builds from the corruption
 * exception; the handler keeps no state of its own.
 */
package datastore.corruption

import androidx.datastore.core.CorruptionException
import datastore.CorruptionHandler

public class ReplaceFileCorruptionHandler(
    public val produceNewData: (CorruptionException) -> Any?,
) : CorruptionHandler<Any?> {
    override fun handleCorruption(corruptionException: CorruptionException): Any? {
        return produceNewData.invoke(corruptionException)
    }
}
