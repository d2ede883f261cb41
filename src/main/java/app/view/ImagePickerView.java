/*
 * View contract for picking images: opens the selector, sets one path, returns all paths.
 */
package app.view;

public interface ImagePickerView extends BaseView {
    
    void showImageSelector();

    
    void setImagePath(String imagePath);

    
    String[] getImagePaths();
}
