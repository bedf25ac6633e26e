package net;

import model.contents.Content;

/**
 * Provides an interface for downloading content through various protocols like HTTP and FTP
 */
public interface Downloader {


    /**
     * Used for downloading Digital Content
     * @param _remotePath against which the content is sought to be fetched
     * @param _localPath where in local directory to save the fetched content
     * @return boolean (success or failure)
     */
    public boolean download(String _remotePath, String _localPath);

    /**
     * Flag for overriding existing downloads, if any.
     * Turning this flag on, effectively forces modules to re-download the file.
     * @param _flag (true/false)
     */
    public void setOverride(boolean _flag);

    /**
     * Fetches the flag which instructs modules to re-fetch and override existing, if any downloads.
     * @return boolean (true/false)
     */
    public boolean isOverride();

	/**
	 * Queues a content item for download.
	 */
	void addDownload(Content c);    
}
