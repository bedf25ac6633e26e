/*
 * Embeds a native web browser that shows a content item's local HTML file and navigates to it
 * again on a timer. The constructor blocks while initialization runs on the Swing event thread.
 * Initialization picks the engine from the preference and platform, strips a meta refresh tag from
 * the file (keeping a .bak copy), looks for a live-stream marker, navigates to the file and
 * schedules timed reloads. A live-stream page gets an eight-hour period, and reload,
 * disableReloading and showDefault404Page leave it alone. After release, webBrowser is null, so
 * timed or manual navigation returns without loading anything.
 */
package view.content;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import model.Preference;
import model.Settings;
import model.contents.Content;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import platform.Platform;

import util.PlayerUtilities;
import util.SysLogger;

public class DJBrowserBox extends BrowserBox
{
    private Content content;
    private static final long serialVersionUID = 1L;
    /**
     * Base reload period handed to setTimer, which adds a per-instance stagger of zero to five
     * minutes.
     */
    private static final long RELOAD_INTERVAL = 1 * 60 * 60 * 1000; // 1 hour
    private static final long RELOAD_INTERVAL_LIVETV = 8 * 60 * 60 * 1000;  // 8 hours
    private BufferedImage image;
    private JWebBrowser webBrowser = null;
    private Timer timer = null;
    /**
     * Static, so this stagger counter is shared by every instance in the process; each setTimer
     * call takes the current value and advances it through 0 to 5 before wrapping to 0.
     */
    private static int delayCounter = 0;
    /**
     * Set once by checkLiveTV during initialization; setTimer and the public reload, disable and
     * 404 methods read it.
     */
    private boolean isLiveTV = false;

    public DJBrowserBox(Content content, int width, int height)
    {
        super(content, width, height);
        this.content = content;
        try
        {
            // invokeAndWait blocks the caller until initialization finishes, and it refuses to run
            // when the caller is already on the event dispatch thread, so the constructor must be
            // invoked from another thread.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    initialization();
                }
            });
        }
        catch (Exception e)
        {
            SysLogger.err("BrowserBox: ", e);
        }
    }

    private void initialization()
    {
        // The WebKit runtime is used only when the preference asks for it; otherwise the default
        // engine is used, with constrainVisibility on every platform except Linux.
        if (Preference.getInstance().getWebBrowserType() == Preference.WEBBROWSER_WEBKIT)
        {
            webBrowser = new JWebBrowser(JWebBrowser.useWebkitRuntime(), JWebBrowser.constrainVisibility());
        }
        else
        {
            if (Platform.getPlatform() == Platform.LINUX)
            {
                webBrowser = new JWebBrowser();
            }
            else
            {
                webBrowser = new JWebBrowser(JWebBrowser.constrainVisibility());
            }
        }
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(width, height));

        webBrowser.setMenuBarVisible(false);
        webBrowser.setBarsVisible(false);
        webBrowser.setAutoscrolls(false);
        webBrowser.setStatusBarVisible(false);
        webBrowser.setOpaque(false);

        setBounds(0, 0, width, height);
        add(webBrowser, BorderLayout.CENTER);
        PlayerUtilities.DISPATCHEVENT = true;

        // Order matters: the refresh tag is stripped before the first navigation so the loaded
        // page cannot refresh itself, and checkLiveTV runs before setTimer because setTimer reads
        // isLiveTV to choose the eight-hour period.
        removeRefreshTag();
        checkLiveTV();
        reloadPage();
        setTimer(RELOAD_INTERVAL);
        SysLogger.trace("new JWebBrowser for CID " + content.getId() + ", " + content.getLocalPath());
    }

    /**
     * Reads the whole file as text and matches the literal attribute; a read failure is logged and
     * leaves isLiveTV false, so the page is treated as ordinary.
     */
    private void checkLiveTV()
    {
        try
        {
            File f = new File(content.getLocalPath());
            String s = FileUtils.readFileToString(f);
            if (s.contains("id=\"unoapplive\""))
            {
                isLiveTV = true;
                SysLogger.info("Find a live stream");
            }
        }
        catch (IOException e)
        {
            SysLogger.warn("", e);
        }
    }

    /**
     * Returns null when the file is missing, and also when reading it throws an exception or
     * error, since bi is still null then.
     */
    private BufferedImage getDefaultImage()
    {
        BufferedImage bi = null;
        File imageFile = new File(Settings.IMAGE_DIRECTORY + "browser_default.jpg");
        if (!imageFile.exists())
        {
            return null;
        }
        try
        {
            bi = ImageIO.read(imageFile);
        }
        catch (Exception e)
        {
            SysLogger.err("", e);
        }
        catch (Error e)
        {
            SysLogger.err("", e);
        }
        return bi;
    }

    /**
     * Runs on the Timer's own thread, so it hands the navigation to the event dispatch thread and
     * waits for it; a failure is logged and the timer keeps running.
     */
    class refreshTask extends TimerTask
    {
        public void run()
        {
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String path = reloadPage();
                        SysLogger.debug("refreshTask: " + path);
                    }
                });
            }
            catch (Exception e)
            {
                SysLogger.warn("BrowserBox refreshTask: ", e);
            }
        }
    }

    /**
     * Replaces any running timer. For example, an ordinary page scheduled while delayCounter is 2
     * gets 3,600,000 + 2 × 60,000 = 3,720,000 ms, while a live-stream page ignores the argument
     * and starts from 28,800,000 ms. The first run is always 5 seconds after scheduling.
     */
    private void setTimer(long interval)
    {
        cancelTimer();
        
        //set a time interval to avoid all navigateHTML tasks to be triggered at the same time
        timer = new Timer();
        if (isLiveTV)
        {
            interval = RELOAD_INTERVAL_LIVETV;
        }
        
        interval += delayCounter * 1000 * 60; //trigger all navigateHTML tasks in 5 minutes
        delayCounter ++;
        if (delayCounter > 5)
        {
            delayCounter = 0;
        }
        
        SysLogger.debug("setTimer: " + interval + ", isLiveTV: " + isLiveTV);
        timer.scheduleAtFixedRate(new refreshTask(),
                            5 * 1000,
                            interval);
    }

    /**
     * Timer.cancel ends the timer thread; nulling the field lets cancelTimer and setTimer be
     * called any number of times.
     */
    private void cancelTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Paints only the image, unscaled at the origin, and only while there is no network
     * connection; otherwise nothing is drawn here.
     */
    public void paintComponent(Graphics g)
    {
        if (!(PlayerUtilities.hasNetworkConnection()) && image != null)
        {
            g.drawImage(image, 0, 0, null);
        }
    }

    /**
     * Cancels the reload timer; a later reload() sets it again.
     */
    public void release()
    {
        // The timer is cancelled before the browser is removed so no refresh task navigates a
        // browser being torn down; like the constructor, this must not be called on the event
        // dispatch thread.
        cancelTimer();
        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    webBrowser.removeAll();
                    webBrowser = null;
                    removeAll();
                    SysLogger.trace("remove a webBrowser: " + content.getLocalPath());
                }
            });
        }
        catch (Exception e)
        {
            SysLogger.warn("webBrowser release: ", e);
        }
    }

    /**
     * reload html
     */
    private String reloadPage(String path)
    {
        // A released browser or a missing content ends here with an empty path and no navigation.
        if (content == null || webBrowser == null)
        {
            return "";
        }
        
        File file = new File(path);
        // toURI resolves a relative path such as scripts/404.html against the working directory
        // before building the file URL.
        final String url = file.toURI().toString();
        // On Mac the navigation is queued rather than run directly, so the method returns before
        // the browser has been told to navigate.
        if (Platform.getPlatform() == Platform.MAC)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    webBrowser.navigate(url);
                }
            });
        }
        else
        {
            webBrowser.navigate(url);
        }
        SysLogger.trace("reload web page: " + url);
        
        return path;
    }

    private String reloadPage()
    {
        return reloadPage(content.getLocalPath());
    }

    /**
     * Besides navigating now, restarts the timer, which takes the next stagger value from
     * delayCounter.
     */
    public void reload()
    {
        // skip reloading for live TV
        if (isLiveTV)
        {
            return;
        }
        
        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    reloadPage();
                }
            });
        }
        catch (Exception e)
        {
            SysLogger.warn("webBrowser reload: ", e);
        }

        setTimer(RELOAD_INTERVAL);
    }

    public void disableReloading()
    {
        // skip reloading for live TV
        if (isLiveTV)
        {
            return;
        }
        
        cancelTimer();
        SysLogger.trace("disableReloading web page. ");
    }

    /**
     * Only navigates; the timer is untouched, so the next timed refresh returns the browser to the
     * content file.
     */
    @Override
    public void showDefault404Page()
    {
        // skip 404.html for live TV
        if (isLiveTV)
        {
            return;
        }
        
        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    reloadPage("scripts/404.html");
                }
            });
        }
        catch (Exception e)
        {
            SysLogger.warn("showDefault404Page: ", e);
        }
    }
    
    /**
     * Only the first meta refresh element is removed, and only then is the file touched: the .bak
     * is replaced with the current file and the file is rewritten from jsoup's serialized
     * document. A file with no tag, or one that fails to parse, is left as it is.
     */
    private void removeRefreshTag()
    {
        String htmlFilePath = content.getLocalPath();
        try
        {
            File f = new File(htmlFilePath);
            // use Jsoup to remove meta refresh tag
            Document d = Jsoup.parse(f, "UTF-8");
            Element e = d.select("meta[http-equiv=refresh]").first();
            if (e != null)
            {
                e.remove();
                String bakPath = htmlFilePath + ".bak";
                File bakFile = new File(bakPath);
                if (bakFile.isFile())
                {
                    bakFile.delete();
                }
                FileUtils.copyFile(f, bakFile);
                SysLogger.trace("make a copy of html file");
                FileUtils.writeStringToFile(f, d.html(), "UTF-8");
                SysLogger.info("remove refresh tag from html file: " + htmlFilePath);
            }
        }
        catch (Exception e)
        {
            SysLogger.warn("Jsoup.parse: ", e);
        }
    }
}
