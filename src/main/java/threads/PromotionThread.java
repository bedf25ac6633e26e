/*
 * Plays one promotion record as a timer task, at most once per content ID across all instances.
 * run marks a promotion as running and records the ID in the static list shared by every instance,
 * then plays it. It cancels the task when the record is null, already played, fails to play or
 * throws.
 */
package threads;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import model.PlaylistRecord;

public class PromotionThread extends TimerTask {

    /**
     * Set true on every run and never cleared here; only setPromotionRunning changes it back.
     */
    private static boolean isPromotionRunning = false;
    
    private static List<Integer> promotionList = new ArrayList<Integer>();
    
    private PlaylistRecord promotion;
    
    public PromotionThread(PlaylistRecord promotion) {
        this.promotion = promotion;
    }
    
    public void run() {

        isPromotionRunning  = true;
        
        try {
            
        	if(promotion != null){
            	// The list holds the content IDs of the promotions played so far.
            	if(!promotionList.contains(promotion.getContentID())){
                    
            		// The ID is recorded before play, so a promotion whose play fails still counts
            		// as played and is not tried again.
            		promotionList.add(promotion.getContentID());
                    
                    if(!promotion.play()) {
                        // cancel stops any further scheduled runs of this task.
                        cancel();    
                    } 
                    
                } else {
                    
                    System.out.println("ID " + promotion.getContent() + " already exist");
                    
                    cancel();
                }
            } else {
                
                System.out.println("PROMOTION IS NULL");
                
                cancel();
            }
            
        } catch(Exception e) {
                
            e.printStackTrace();
            
            cancel();
        } 

    }

    public static boolean isPromotionRunning() {
        return isPromotionRunning;
    }

    public static void setPromotionRunning(boolean isPromotionRunning) {
        PromotionThread.isPromotionRunning = isPromotionRunning;
    }

    public static List<Integer> getPromotionList() {
        return promotionList;
    }

    public static void setPromotionList(List<Integer> promotionList) {
        PromotionThread.promotionList = promotionList;
    }

    public PlaylistRecord getPromotion() {
        return promotion;
    }

    public void setPromotion(PlaylistRecord promotion) {
        this.promotion = promotion;
    }

    
    
}
