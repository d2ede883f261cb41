/*
 * Contract that takes an activity result: request code, result code and returned Intent data.
 */
package app.view;

import android.content.Intent;

public interface ActivityResultListener {
    
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
