/*
 * Contract for views that can show the take-picture menu and start activities for a result.
 */
package app.view;

import android.content.Intent;

public interface ActivityNavigator {
    
    void showTakePictureMenu();

    
    void startActivityForResult(Intent intent, int requestCode);
}
