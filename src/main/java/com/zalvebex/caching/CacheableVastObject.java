package com.zalvebex.caching;

import com.zalvebex.vast.model.VASTModel;

import java.net.URL;

/**
 * Represents an object that is cacheable on the disk and can also be retrieved
 * from the disk.
 *
 */
public class CacheableVastObject {

	// The URL of the video actually to be played.
	public final URL videoUrl;
	// The id of the provider of this ad
	public final int providerId;
	// The filename of the cached object
	public final String filename;
	// The size of the cached video
	public final int fileSize;
	// The VAST model object
	public final VASTModel model;
	// The serve id of this ad
	public final String serveId;
	// The campaign id of this ad
    public final Integer campaignId;
	// The http status code received in Head Requests
	public final int headRequestStatusCode;
	// The ttl for this ad
	public final Integer ttl;
	// If the postroll should be shown in the close
	public final boolean shouldShowPostroll;
	// The script of the end card
	public final String endcardScript;
	// The delay before the close button is shown
	public final int closeButtonDelay;
	// the call to action text
	public final String callToAction;
	// Time when the vast object expires
	public final long expiryTime;

	/**
	 * Fixes expiryTime once, at construction, by adding ttl straight to the millisecond clock, so
	 * ttl is read as milliseconds. A null, zero or negative ttl (including -1) means the object
	 * never expires.
	 */
	public CacheableVastObject(URL videoUrl, int providerId, String filename, int fileSize,
            VASTModel model, String serveId, Integer campaignId, int headRequestStatusCode,
            Integer ttl, boolean shouldShowPostroll, String endcardScript, String callToAction,
            int closeButtonDelay) {
		this.videoUrl = videoUrl;
		this.providerId = providerId;
		this.filename = filename;
		this.fileSize = fileSize;
		this.model = model;
		this.serveId = serveId;
		this.campaignId = campaignId;
		this.headRequestStatusCode = headRequestStatusCode;
		this.ttl = ttl;
		this.shouldShowPostroll = shouldShowPostroll;
		this.endcardScript = endcardScript;
		this.callToAction = callToAction;
		this.closeButtonDelay = closeButtonDelay;

		// Add ttl to the current time to determine the expiry time.
        if (ttl != null && ttl > 0) {
            // For example, ttl 10800000 expires three hours after this object is built.
            this.expiryTime = System.currentTimeMillis() + ttl;
        } else {
            // Long.MAX_VALUE keeps any comparison with the current time from ever reporting
            // expiry.
            this.expiryTime = Long.MAX_VALUE;
        }
	}

	/**
	 * filename, fileSize, model, headRequestStatusCode and expiryTime are left out, so objects
	 * built at different times from the same ad compare equal. videoUrl must be non-null on this
	 * object.
	 */
	@Override
	public boolean equals( Object o ) {
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;

		CacheableVastObject that = (CacheableVastObject) o;
		return providerId == that.providerId
            && ( ( campaignId != null ) ? campaignId.equals( that.campaignId ) : that.campaignId == null )
			&& shouldShowPostroll == that.shouldShowPostroll
			&& closeButtonDelay == that.closeButtonDelay
			&& videoUrl.equals( that.videoUrl )
			&& ( ( serveId != null ) ? serveId.equals( that.serveId ) : that.serveId == null )
            && ( ( ttl != null ) ? ttl.equals( that.ttl ) : that.ttl == null )
			&& ( ( endcardScript != null ) ? endcardScript.equals( that.endcardScript ) : that.endcardScript == null )
			&& ( ( callToAction != null ) ? callToAction.equals( that.callToAction ) : that.callToAction == null );
	}

	/**
	 * Covers the same fields as equals. Keep both in step, or equal objects could hash
	 * differently.
	 */
	@Override
	public int hashCode() {
		int result = videoUrl.hashCode();
		result = 31 * result + providerId;
		result = 31 * result + ( ( serveId != null ) ? serveId.hashCode() : 0 );
		result = 31 * result + ( ( campaignId != null ) ? campaignId.hashCode() : 0 );
		result = 31 * result + ( ( ttl != null ) ? ttl.hashCode() : 0 );
		result = 31 * result + ( shouldShowPostroll ? 1 : 0 );
		result = 31 * result + ( ( endcardScript != null ) ? endcardScript.hashCode() : 0 );
		result = 31 * result + ( ( callToAction != null ) ? callToAction.hashCode() : 0 );
		result = 31 * result + closeButtonDelay;
		return result;
	}

	@Override
	public String toString() {
        // model and the nullable fields go through StringBuilder.append, so a null prints as
        // "null".
        final StringBuilder sb = new StringBuilder( "CacheableVastObject{" );
        sb.append( "videoUrl=" ).append( videoUrl );
        sb.append( ", providerId=" ).append( providerId );
        sb.append( ", filename='" ).append( filename ).append( '\'' );
        sb.append( ", fileSize=" ).append( fileSize );
        sb.append( ", model=" ).append( model );
        sb.append( ", serveId='" ).append( serveId ).append( '\'' );
        sb.append( ", campaignId=" ).append( campaignId );
        sb.append( ", headRequestStatusCode=" ).append( headRequestStatusCode );
        sb.append( ", ttl=" ).append( ttl );
        sb.append( ", shouldShowPostroll=" ).append( shouldShowPostroll );
        sb.append( ", endcardScript='" ).append( endcardScript ).append( '\'' );
        sb.append( ", callToAction='" ).append( callToAction ).append( '\'' );
        sb.append( ", closeButtonDelay=" ).append( closeButtonDelay );
        sb.append( '}' );
        return sb.toString();
	}

    // Tells if two objects are related to the same file.
    public boolean isSameFile(CacheableVastObject other) {
        // Only filename and fileSize are compared, so objects for different ads can share one
        // file. filename must be non-null on this object, and a null other gives false.
        return ( other != null && filename.equals( other.filename ) &&
            fileSize == other.fileSize );
    }
}
