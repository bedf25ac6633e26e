/*
 * Shows a content item's local HTML file in a JavaFX WebView hosted in a JFXPanel and reloads it
 * every 20 minutes from a Timer. The view is built and the page loaded on the JavaFX application
 * thread through Platform.runLater, which also sets the webView and url fields that every later
 * reload reads. disableReloading and showDefault404Page do nothing.
 */
package view.content;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import model.contents.Content;

import util.SysLogger;

public class JFXBrowserBox extends BrowserBox
{
    private static final long serialVersionUID = -6635491829585170209L;
    private Content content;
    private JFXPanel jfxPanel;
    private WebView webView;
    private Scene scene;
    private WebEngine webEngine;
    private String url;
    private static final long RELOAD_INTERVAL = 20 * 60 * 1000; // 20 min
    private Timer timer = null;

    public JFXBrowserBox(Content content, int width, int height)
    {
        super(content, width, height);
        this.content = content;
        initialization();
    }
    
    
    private void initialization()
    {
            setLayout(new BorderLayout());       
            setBounds(0, 0, width, height);
            setPreferredSize(new Dimension(width, height));           
            // Creating the JFXPanel starts the JavaFX runtime, which must be running before
            // Platform.runLater can be used below.
            jfxPanel = new JFXPanel();
            add(jfxPanel);
            
            // This task runs asynchronously, so initialization returns before the view exists; the
            // first timed reload fires 5 seconds later and uses the fields set here.
            Platform.runLater(new Runnable() 
            {
                @Override
                public void run()
                {                   
                    webView = new WebView();                    
                    scene = new Scene(new Group());
                    VBox root = new VBox();                             
                    ScrollPane sp = new ScrollPane();
                    sp.setContent(webView);
                    sp.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
                    sp.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
                    sp.setStyle("-fx-padding: 0;");

                    root.getChildren().addAll(sp);
                    scene.setRoot(root);
                        
                    sp.setPrefSize(width, height);
                    webView.setPrefSize(width, height); 
                    jfxPanel.setScene(scene); 

                    File file = new File(content.getLocalPath());
                    url = file.toURI().toString();
                    webEngine = webView.getEngine();    
                    webEngine.setUserAgent("AppleWebKit/537.44");
                    webEngine.load(url);
                    // With no event dispatcher the WebView receives no mouse or keyboard events,
                    // so the page cannot be interacted with.
                    webView.setEventDispatcher(null);
                }
                
               
                });
               setTimer(RELOAD_INTERVAL);
    }
    
 
    /**
     * Cancels the reload timer, so the retained webView is no longer reloaded.
     */
    public void release()
    {
       cancelTimer();
       // Turning off implicit exit keeps the JavaFX runtime alive when its last window closes, so
       // other boxes can still use it after this panel is dropped.
       Platform.setImplicitExit(false);
             jfxPanel = null;                    
            removeAll();
    }
    
   
    /**
     * Loads the page once now; the timer schedule is not changed.
     */
    public void reload()
    {
        reloadPage();
    }
    
    
    public void disableReloading()
    {
        
    }

    
    public void showDefault404Page()
    {
        
    }
    
    class RefreshTask extends TimerTask
    {
        public void run()
        {
            reloadPage();
        }
    }
    
     /**
      * Called from the Timer thread or the caller's thread, it forwards the load to the JavaFX
      * thread and returns at once without waiting.
      */
     private void reloadPage()
    {  

       SysLogger.debug("reload html start");
          Platform.setImplicitExit(false);
          Platform.runLater(new Runnable() 
              {
                  @Override
                  public void run()
                  {

                  webEngine = webView.getEngine();    
                  webEngine.load(url);
                                   
                  }

              });
   
    }
    
    
    /**
     * Replaces any running timer; the first reload comes 5 seconds after scheduling and then every
     * interval milliseconds.
     */
    private void setTimer(long interval)
    {
        cancelTimer();
         
        timer = new Timer();
        
        SysLogger.debug("setTimer: " + interval + ".");
        timer.scheduleAtFixedRate(new RefreshTask(),
                            5 * 1000,
                            interval);        
    }
    
    private void cancelTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
    
        

}
