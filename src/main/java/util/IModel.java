/*
 * Contract for a model that registers IView objects and notifies them.
 */
package util;

public interface IModel {
    
    public void addView(IView view);
    
    public void removeView(IView view);
    
    public void removeAllViews();
    
    public void notifyViews();
    
}
