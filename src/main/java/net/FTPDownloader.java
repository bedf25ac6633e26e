package net;

import java.io.IOException;
import java.net.SocketException;
import java.util.logging.Level;

import model.contents.Content;

import org.apache.commons.net.ftp.FTPClient;

import util.LoggingUtils;

/**
 * Provides other downloading option for mediafile from ftp server.
 */
public class FTPDownloader implements Downloader {

    /** The instance. */
    private static FTPDownloader _instance;

    /** The override. */
    private boolean override;

    /**
     * Connects and logs in to the ftp server, then disconnects; no file is transferred.
     *
     * @param remotePath the remote path
     * @param localPath the local path
     * @return always false
     */
    public boolean download(String remotePath, String localPath) {
     FTPClient client = new FTPClient();
     String ftpHost = "ftp.host.example";
     String username ="ftpuser@host.example";
     String password = "PASSWORD_PLACEHOLDER" ;
     String classMethod ="FTPDownloader " +
            ".download(String remotePath, String localPath)";
        try {

            // Only connects, logs in and disconnects; no file is fetched and localPath is unused.
            client.connect(ftpHost);
            System.out.println(client.getReplyString());
            client.login(username, password);
            System.out.println(client.getReplyString());
            client.disconnect();
        } catch (SocketException e) {
            LoggingUtils.log(Level.SEVERE, "Error in " +
                    classMethod, e);
        } catch (IOException e) {
           LoggingUtils.log(Level.SEVERE, "Error in " +
                    classMethod, e);
        }
        catch ( NullPointerException e ) {
           LoggingUtils.log(Level.SEVERE, "Error in " +
                    classMethod , e);
        }
        // Reached on every path, success or failure.
        return false;
    }

    /* (non-Javadoc)
     * @see net.Downloader#setOverride(boolean)
     */
    public void setOverride(boolean overrideExistingFiles) {
        override = overrideExistingFiles;
    }

    /* (non-Javadoc)
     * @see net.Downloader#isOverride()
     */
    public boolean isOverride() {
        return override;
    }

     /**
 	 * Gets the single instance of FTPDownloader.
 	 *
 	 * @return single instance of FTPDownloader
 	 */
 	public static FTPDownloader getInstance() {
        // Lazy creation without locking, so concurrent first calls may build more than one
        // instance.
        if (_instance == null) {
        	_instance = new FTPDownloader();
        }
        return _instance;
    }

     /**
	 * Instantiates a new FTP downloader.
	 */
	private FTPDownloader() {
    }

	/*
	 * (non-Javadoc)
	 * @see net.Downloader#addDownload(model.contents.Content)
	 */
	public void addDownload(Content c) {
	}
}
