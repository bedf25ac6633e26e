/*
 * Timer task that, each time it runs, prints a notice and asks the platform's command executor to
 * restart the player.
 */
package model.time;

import java.util.TimerTask;

import platform.PlatformObjectFactory;

public class RestartTimerTask extends TimerTask{
    @Override
    public void run() {
        
        System.out.println("Restarting player scheduling");
        PlatformObjectFactory pf = PlatformObjectFactory.getInstance();
        pf.getCommandExecutor().restartPlayer();        
    }		
}
