/*
 * Listener contract with one call, openFlower, and no parameters or return value.
 */
package app.view;

public interface FlowerListener {
    
    void openFlower();
}
