/*
 * Downloads a URL to a local file over HTTP through one shared instance. download follows
 * redirects by hand and insists on status 200 and a positive Content-Length. It skips the transfer
 * when a same-sized local file is at least as new as the remote one, and otherwise reads the whole
 * body into memory and passes it to writeDataToFile, which checks the written length. Registered
 * views receive "show" with the local path, progress as offset and total Integers, and "hide" when
 * reading ends. download is synchronized so one transfer runs at a time, and every method touching
 * the views list locks on it.
 */
package net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import model.contents.Content;

import util.IModel;
import util.IView;
import util.LoggingUtils;
import util.SysLogger;

/**
 * Provides function to download content over HTTP.
 */
public class HTTPDownloader implements Downloader, IModel {

    /** The instance. */
    private static volatile HTTPDownloader _instance;

    /** The override. */
    private boolean override;

    /** The views. */
    private List<IView> views;

    /** The Timeout cnn. */
    private static final int TIMEOUT_CNN = 10000;

    /** The Timeout read. */
    private static final int TIMEOUT_READ = 1200000;

    /**
     * Downloads file.
     *
     * @param remotePath the remote path
     * @param localPath the local path
     * @return true, if successful
     */
    public synchronized boolean download(String remotePath, String localPath) {
        // saved stays false until writeDataToFile has run, so every early return before that
        // reports failure.
        URL url = null;
        boolean saved = false;
        HttpURLConnection conn = null;
        SysLogger.info("Downloading: " + remotePath + " -> " + localPath);
        // The loop stops once this reaches 5, so at most five requests are made and a fifth
        // redirect ends with false.
        int redirectCount = 0;
        boolean redirect = false;

        do {
            redirect = false;
            try {
                // Each pass opens a fresh connection for the current remotePath, which a redirect
                // has just replaced.
                url = new URL(remotePath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(TIMEOUT_CNN);
                conn.setReadTimeout(TIMEOUT_READ);
                conn.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.0.0 Safari/537.36");
                
                // if response is redirect,
                int status = conn.getResponseCode();
                // Redirect statuses surface here because the constructor turned off automatic
                // following; one without a Location header falls through to the status check and
                // fails.
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER
                    || status == 307 || status == 308) {
                    // get redirect url from "location" header field
                    String newUrl = conn.getHeaderField("Location");
                    
                    if (newUrl != null) {
                        SysLogger.info("GET: " + status + " Redirected to " + newUrl);                        
                        // Resolves a relative Location against the current URL, e.g. /files/a.mp4
                        // keeps the previous scheme and host.
                        URL redirectUrl = new URL(url, newUrl);
                        remotePath = redirectUrl.toString();
                        
                        if (conn.getErrorStream() != null) {
                            conn.getErrorStream().close();
                        }
                        
                        redirect = true;
                        redirectCount++;
                        // In a do-while, continue jumps to the loop condition, and the finally
                        // block disconnects this connection first.
                        continue;
                    }
                }

                // fail on any code other than 200
                if (status != HttpURLConnection.HTTP_OK) {
                    SysLogger.warn(conn.getResponseCode() + " :" + conn.getResponseMessage());
                    return false;
                }

                int contentLength = conn.getContentLength();
                // Servers that send no length give -1, so such responses are never downloaded.
                if (contentLength <= 0) {
                    SysLogger.warn("Downloading getContentLength: " + contentLength);
                    return false;
                }

                File localFile = new File(localPath);
                
                // getLastModified gives 0 when the header is absent, in which case any existing
                // file of the same size counts as already downloaded.
                if (localFile.exists() && localFile.length() == contentLength && localFile.lastModified() >= conn.getLastModified()) {
                    SysLogger.info("File already downlowded, size: " + contentLength + " lastModifed local/remote: " + localFile.lastModified()
                            + " / " + conn.getLastModified());
                    return true;
                }

                // The whole body is held in memory before anything is written, so an incomplete
                // transfer never reaches the file.
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                BufferedInputStream bis = null;
                int offset = 0;
                

                try {
                    int bytesRead = 0;
                    int acc = 0;
                    int cntReadZeroByte = 0;

                    // Views are shown before the response stream is opened.
                    synchronized (views) {
                        for (IView view : views) {
                            view.updateView("show", localPath);
                        }
                    }

                    bis = new BufferedInputStream(conn.getInputStream());
                    while (offset < contentLength) {
                        // Never asks for more than remains, so offset cannot pass contentLength;
                        // -1 ends the loop early and the length check below rejects the result.
                        bytesRead = bis.read(buffer, 0, Math.min(buffer.length, contentLength - offset));
                        if (bytesRead == -1)
                            break;

                        // Each zero-byte read waits one second; the counter is never reset by
                        // later data, so after 61 such waits over the whole transfer the read
                        // stops.
                        if (bytesRead == 0) {                            
                            if (cntReadZeroByte == 0) {
                                SysLogger.warn("Downloading speed might be very slow... " + offset + " bytes of " + contentLength);
                            } else if (cntReadZeroByte > 60) {
                                SysLogger.warn("Downloading speed is very slow. " + offset + " bytes of " + contentLength);
                                break;
                            }

                            try {
                                Thread.sleep(1000);
                                ++cntReadZeroByte;
                            } catch (Exception e) {
                                SysLogger.err("Sleep in HTTPDownloader: ", e);
                            }
                            continue;
                        }
                        received.write(buffer, 0, bytesRead);
                        offset += bytesRead;
                        acc += bytesRead;

                        // Progress goes out after at least 10240 new bytes, e.g. two full
                        // 8192-byte reads reach 16384 and report offset 16384.
                        if (acc >= 1024 * 10) {
                            synchronized (views) {
                                for (IView view : views) {
                                    view.updateView(new Integer(offset), new Integer(contentLength));
                                }
                                acc = 0;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Read errors are only logged; the offset check after the finally decides the
                    // result.
                    SysLogger.warn("", e);
                } finally {
                    // Views get "hide" even after a failed read; an IOException from close goes to
                    // the outer catch.
                    synchronized (views) {
                        for (IView view : views) {
                            view.updateView("hide", null);
                        }
                    }

                    if (bis != null)
                        bis.close();
                }

                // One check covers early end of stream, stalls and read errors alike.
                if (offset != contentLength) {
                    SysLogger.err("Fails to download file: " + offset + " bytes of " + contentLength);
                    return false;
                }

                byte[] data = received.toByteArray();
                saved = writeDataToFile(data, localPath);
                SysLogger.info("Downloaded and Saved a file: " + localPath + ", len: " + contentLength);
                
            } catch (UnknownHostException e) {
                SysLogger.warn("UnknownHostException: " + remotePath, e);
                return saved;
            } catch (ConnectException e) {
                SysLogger.warn("ConnectException: " + remotePath, e);
                return saved;
            } catch (SocketTimeoutException e) {
                SysLogger.warn("SocketTimeoutException: " + remotePath, e);
                return saved;
            } catch (MalformedURLException e) {
                SysLogger.warn("MalformedURLException: " + remotePath, e);
                return saved;
            } catch (IOException e) {
                SysLogger.warn("IOException: " + remotePath, e);
                return saved;
            } catch (Exception e) {
                SysLogger.warn("Exception: " + remotePath, e);
                return saved;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } while (redirect && redirectCount < 5);

        // Reached after a save attempt or when the redirect limit ends the loop.
        return saved;
    }

    /**
     * Write data to file.
     *
     * @param data the data
     * @param fileName the file name
     * @return true, if successful
     */
    private boolean writeDataToFile(byte[] data, String fileName) {
        // Parent directories are created only when the file does not exist yet; an existing file
        // is overwritten.
        BufferedOutputStream bos = null;
        File outputFile = new File(fileName);

        if (!outputFile.exists()) {
            File parentDir = outputFile.getParentFile();

            if (parentDir != null) {
                outputFile.getParentFile().mkdirs();
                if (!outputFile.getParentFile().exists() || !outputFile.getParentFile().isDirectory()) {
                    SysLogger.err("Fails to create directory for file: " + fileName);
                    return false;
                }
            }
        }

        boolean saved = false;

        // create file and write body stream to file
        try {
            bos = new BufferedOutputStream(new FileOutputStream(outputFile));
            try {
                // saved is set only after write returns, and close runs in the finally whether or
                // not it did.
                bos.write(data);
                saved = true;
            } finally {
                bos.close();
            }
        } catch (FileNotFoundException e) {
            LoggingUtils.log(Level.SEVERE, e.getMessage(), e);
        } catch (IOException e) {
            LoggingUtils.log(Level.SEVERE, e.getMessage(), e);
        } catch (Exception e) {
            LoggingUtils.log(Level.SEVERE, e.getMessage(), e);
        }

        File downloadedFile = new File(fileName);

        // Rechecks the size on disk, so a partial file left by a failed write is deleted and
        // reported as not saved.
        if (downloadedFile.exists() && downloadedFile.length() != data.length) {
            System.out.println("Data did not get saved propertly, deleting the file created: " + fileName);
            SysLogger.warn("Fails to save file: " + data.length + ", " + downloadedFile.length());
            saved = false;
            downloadedFile.delete();
        }

        return saved;
    }

    /**
     * Gets the single instance of HTTPDownloader.
     *
     * @return single instance of HTTPDownloader
     */
    public static HTTPDownloader getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads.
        if (_instance == null) {
            synchronized (HTTPDownloader.class) {
                if (_instance == null) {
                    _instance = new HTTPDownloader();
                }
            }
        }
        return _instance;
    }

    /**
     * Instantiates a new HTTP downloader.
     */
    private HTTPDownloader() {
        // setFollowRedirects is static and applies to every HttpURLConnection created afterwards
        // in the JVM, which lets download see redirect statuses.
        HttpURLConnection.setFollowRedirects(false);
        views = new ArrayList<IView>();
    }

    /** (non-Javadoc)
     * @see net.Downloader#setOverride(boolean)
     */
    public void setOverride(boolean overrideExistingFiles) {
        override = overrideExistingFiles;
    }

    /** (non-Javadoc)
     * @see net.Downloader#isOverride()
     */
    public boolean isOverride() {
        return override;
    }

    /** (non-Javadoc)
     * @see util.IModel#addView(util.IView)
     */
    @Override
    public void addView(IView view) {
        synchronized (views) {
            // Duplicates are ignored, so a view gets each event once.
            if (!views.contains(view))
                views.add(view);
        }

    }

    /** (non-Javadoc)
     * @see util.IModel#removeView(util.IView)
     */
    @Override
    public void removeView(IView view) {
        synchronized (views) {
            if (views.contains(view))
                views.remove(view);
        }
    }

    /* (non-Javadoc)
     * @see util.IModel#removeAllViews()
     */
    @Override
    public void removeAllViews() {
        synchronized (views) {
            if (views == null)
                views = new ArrayList<IView>();
            try {
                views.clear();
            } catch (Exception e) {
                System.out.println("Exception in clearing views from HTTPDownloader.java removeallviews()");
                LoggingUtils.log(Level.SEVERE, e.getMessage(), e);
            }
        }

    }

    /** (non-Javadoc)
     * @see util.IModel#notifyViews()
     */
    @Override
    public void notifyViews() {
        // Sends this downloader as the first argument and null as the second, unlike the events
        // sent during download.
        synchronized (views) {
            for (IView view : views) {
                view.updateView(this, null);
            }
        }
    }

	/* (non-Javadoc)
	 * @see net.Downloader#addDownload(model.contents.Content)
	 */
	public void addDownload(Content c) {
	}
}
