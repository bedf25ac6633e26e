/*
 * A timer task that only prints its configured interval, in seconds, each time it runs.
 */
package threads;

import java.util.TimerTask;

public class PromotionChecker extends TimerTask {

    private int interval;
    
    public PromotionChecker(int interval) {
        this.interval = interval;
    }
    
    public void run() {

        System.out.println("Promotion is running for " + interval + " Sec");

    }

}
