/*
 * Callback a view implements to receive info and an event from a model.
 */
package util;

public interface IView {
    public void updateView(Object info,Object event);
    
}
