/*
 * Runs the player's play method in a loop until the thread is interrupted or setStop(true) is
 * called, idling while the model reports an update in progress. Any Exception or Error from the
 * loop is logged, reported as a critical player exception and answered by a player restart through
 * the platform command executor. This runnable then ends.
 */
package threads;

import java.util.logging.Level;

import model.Player;

import net.HttpRequestFacade;

import platform.PlatformObjectFactory;

import util.EmailSending;
import util.LoggingUtils;

/**
 * Runnable for playing content Endlessly playing crossfades
 */
public class PlayerThread implements Runnable {

    private Player model;

    /**
     * Volatile so a setStop call from another thread is seen by the loop.
     */
    private volatile boolean stop;

    /**
     * Get the class name.
     */
    protected final String className = this.getClass().getName();

    /**
     * Creates the runnable for the given Player Object
     * 
     * @param player The Player Object
     */
    public PlayerThread(final Player player) {
        this.model = player;
        this.stop = false;
    }

    @Override
    public void run() {
        String classMethod = className + ".run()";
        LoggingUtils.logStart(classMethod
                + " which should run indefinitely");

        try {

            while (!Thread.currentThread().isInterrupted()
                    && !this.stop) {            	
            	
            	// The player is actually in the sate of update.. just wait for the updater to finish
            	
            	if(model.isUpdated()){
            		// Yields instead of sleeping, so the thread keeps re-checking isUpdated
            		// without playing until it turns false.
            		Thread.yield();
            		continue;
            	}
            	

                this.model.play();

            }
            
            // Reached only when the loop ends by interrupt or stop.
            LoggingUtils.logEnd(classMethod);
            
        } catch (Exception e) {
            e.printStackTrace();
            LoggingUtils.log(Level.SEVERE, "restarting player since an exception occured in "
					+ classMethod, e);


			HttpRequestFacade.postPlayerException("Critical", classMethod + "\n" + EmailSending.FormatException(e), "Restart");

			System.out.println("restarting player since an exception occured");

			PlatformObjectFactory.getInstance().getCommandExecutor().restartPlayer();

        } catch (Error er) {
            // Errors get the same log, report and restart as exceptions.
            LoggingUtils.log(Level.SEVERE, "restarting player since an exception occured in "
					+ classMethod, er);


			HttpRequestFacade.postPlayerException("Critical", classMethod + "\n" + EmailSending.FormatException(er), "Restart");

			System.out.println("restarting player since an exception occured");

			PlatformObjectFactory.getInstance().getCommandExecutor().restartPlayer();
		}
    }

    public void setStop(boolean stop) {
    	this.stop = stop;
    }

}
