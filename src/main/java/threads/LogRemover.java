/*
 * Repeatedly deletes files in the log directory whose last modification lies further back than a
 * set number of days. run calls deleteOldLogFiles, then sleeps interval milliseconds, with no exit
 * from the loop. An interrupt during the sleep is logged and the loop goes on.
 */
package threads;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;

import model.Settings;

import util.LoggingUtils;

/**
 * This Class is used for Delete old log files
 * 
 *
 */
public class LogRemover implements Runnable {
  
  /**
   * ageInDays is in days; interval is the pause between sweeps in milliseconds.
   */
  private int ageInDays;
  private int interval;
  
  public LogRemover(int ageInDays, int interval) {
    
   this.ageInDays = ageInDays;
    this.interval  = interval;
  }

  public void run(){
    while(true){
      deleteOldLogFiles(ageInDays);
      try {
        Thread.sleep(interval);
      } catch (InterruptedException e) {
        e.printStackTrace();
        String classMethod = "threads.LogRemover in .run()";
        LoggingUtils.logStart(classMethod);
        LoggingUtils.log(Level.SEVERE, e.getMessage()+classMethod, e);
      }
    }  
  }
  
  public void generateFile() throws IOException{
    // Creates an empty .txt file in the log directory named by the current time in milliseconds.
    File newFile = new File(Settings.LOG_DIRECTORY+ File.separator + System.currentTimeMillis() +".txt");
    newFile.createNewFile();
  }
  
  /**
   * Delete old log files older than a given age
   * 
   * @param ageInDays  the age of log files being deleted  
   */
  
  public void deleteOldLogFiles(final int ageInDays) {
    
    Calendar limit = Calendar.getInstance();
    // The cutoff is now minus ageInDays days, compared against last-modified time; with 5, a file
    // last modified six days ago is deleted and one from four days ago is kept.
    limit.add(Calendar.DATE, -ageInDays);
    Calendar fileCreationDate = Calendar.getInstance();
    File logDirectory = new File(Settings.LOG_DIRECTORY);

    File[] files = logDirectory.listFiles();
    // listFiles gives null when the directory is missing or cannot be listed, leaving nothing to
    // delete.
    if (files == null) {
      return;
    }

    for (File logFile : files) {
      long  lastModified = logFile.lastModified();
      fileCreationDate.setTimeInMillis(lastModified);
      
      if (fileCreationDate.before(limit)) {
        logFile.delete(); 
        
        System.out.println("DELETING LOG");
      
      }
    }
  }
   
  public static void main(final String[] args){
    // Sweeps for files older than 5 days once every 24 hours (24 × 60 × 60 × 1000 ms).
    Thread logRemoverThread = new Thread(new LogRemover(5, 24 * 60 * 60 * 1000 ));
    logRemoverThread.setName("Log Remover Thread.");
    logRemoverThread.start();
  }
}
