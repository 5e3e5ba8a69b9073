/*
 * Builds one JSON array text of asset deletion records: each put call appends one object, and
 * toString closes the array without changing the builder, so more puts can follow.
 */
package com.zalvebex.caching;

import com.zalvebex.util.StringUtil;

/**
 * Builds a JSON report of cache asset deletions.
 *
 */
public class DebugDeletionReport {
    private StringBuilder sb = new StringBuilder( "[" );
    /**
     * Suppresses the comma before the first object, so an empty report prints "[]".
     */
    private boolean firstVal = true;

    public void put( Asset asset, int priorityStatus, boolean wasDeleted, long deletionTimestamp ) {
        if ( firstVal ) {
            firstVal = false;
        } else {
            sb.append( "," );
        }
        // Serve ids are joined into one comma-separated string, and deletion_Status is written
        // unquoted as 1 or 0.
        sb.append( "{\"file_name\":\"" ).append( asset.file ).append( "\"," )
            .append( "\"serve_id\":\"" ).append( StringUtil.join( asset.serveIds, "," ) ).append( "\"," )
            .append( "\"priority_status\":\"" ).append( priorityStatus ).append( "\"," )
            .append( "\"deletion_Status\":" ).append( ( wasDeleted ) ? 1 : 0 ).append( "," )
            .append( "\"deletion_timestamp\":" ).append( deletionTimestamp )
            .append( "}" );
    }

    @Override
    public String toString() {
        return sb.toString() + "]";
    }
}
