/*
 * Watches registered threads and restarts any that have died. Every 80 seconds run refreshes its
 * yyyyMMdd date and looks for a thread that is no longer alive. It reports that thread by log,
 * player-exception post and email, drops it from the list and asks for a restart by name, then
 * logs heap figures. An interrupt during the sleep ends the monitor.
 */
package threads;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import model.Preference;

import net.HttpRequestFacade;

import player.Test;

import util.EmailSending;
import util.LoggingUtils;
import util.SysLogger;

/**
 * Checks whether the monitored threads are alive and restarts a dead one.
 */
public class PlayerMonitor implements Runnable {
        
  private List<Thread> threads;
  private String date;
  
  private static final SimpleDateFormat simpleDateFormat =
      new SimpleDateFormat("yyyyMMdd");
  
  protected final String className = this.getClass().getName();

  public PlayerMonitor() {
    threads = new ArrayList<Thread>();

    date = simpleDateFormat.format(new Date());
  }

  public void run() {

    String classMethod = className + ".run()";
    LoggingUtils.logStart(classMethod);

    while(!Thread.currentThread().isInterrupted()) {
      
      try {

        Thread.sleep(80 * 1000);

        String currentDate = simpleDateFormat.format(new Date());
        // yyyyMMdd strings compare in date order, so date only moves forward.
        if(currentDate.compareTo(date) > 0) {
          date = currentDate;
        }

      } catch(InterruptedException e) {

        Thread.currentThread().interrupt();
        LoggingUtils.log(Level.INFO, "Updater thread interrupted, shutting down...");

        return;

      } catch(Exception e) {
        // Other failures are logged and the thread check below still runs this round.
        LoggingUtils.log(Level.SEVERE, " in " + classMethod, e);
      }

      
      for(Thread thread : threads) {
        if(!thread.isAlive()) {

          SysLogger.warn("Thread " + thread.getName() + " is not alive");
          
          System.out.println(thread.getName()+" is dead.. restart thread.");
          HttpRequestFacade.postPlayerException("Critical", "Thread " + thread.getName() + " is not alive in "
              + classMethod, "Restart");
          
          String EmailBody=EmailSending.ProcessEmailBody(thread.getName()+" is dead.. restart player.", "Restarting:MonitoringThread", thread.getName() + " is dead in "
              + classMethod);
          EmailSending.getInstance().send("player@mail.example", "Restarting:MonitoringThread:BoxID="+Preference.getInstance().getBoxID(), EmailBody);

          removeThread(thread);
          
          Test.restartThreadByName(thread.getName());
          
          // Leaving the for-each right after removeThread avoids continuing over a list that just
          // changed, which an ArrayList iterator rejects; so at most one dead thread is handled
          // per round.
          break;
        }
      }
      
      
      // Logs the total and free heap sizes in KB.
      SysLogger.info("Mem KB(max:free): "
          + (Runtime.getRuntime().totalMemory() / 1024) + " : "
          + (Runtime.getRuntime().freeMemory() / 1024));
    }

  }

  public void addThread(Thread thread) {
    threads.add(thread);
  }
  
  public void removeThread(Thread thread) {
    
    if (thread == null) {
      return;
    }
    
    // Removal locks the list itself; a thread not in the list only produces a warning.
    synchronized (threads) {

      boolean removed = threads.remove(thread);

      if (removed) {
        SysLogger.info(className + ".removeThread(): "
            + "Removed " + thread.getName()
            + " from monitor list (list size now: " + threads.size() + ")");
      } else {
        SysLogger.warn(className + ".removeThread(): Thread "
            + thread.getName() + " not found in monitor list.");
        
      }
    }
  }

}
