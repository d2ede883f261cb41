/*
 * Contract with one call, onRetry. RouterView extends it, so routers also handle retries.
 */
package app.view;

public interface RetryListener {
    
    void onRetry();
}
