/*
 * Mutable record of two strings, a loaded flag and a retry counter. The fields start as null,
 * null, false and 0, and the class never checks or links the values.
 */
package app.weather;

public class CacheEntryInfo {

    /**
     * These fields are public, so direct writes and the setters change the same values that the
     * getters return.
     */
    public String lastModified;

    public String eTag;

    private boolean loaded;

    public int retryCount = 0;

    public String getLastModified() {
        return lastModified;
    }

    public String getETag() {
        return eTag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
