/*
 * Drives a GridView of image thumbnails, with an extra camera tile at position 0 when the shared
 * ImagePicker is set to show it. Every tile gets a fixed height taken from ImagePickerUtils.
 * Tapping a check box adds the item to, or removes it from, this adapter's selectedImages list and
 * reports the change to ImagePicker. The picker's own picked list decides which tiles render
 * checked and how close the selection is to the maximum count. The adapter also listens to the
 * grid's scrolling: while scrolling, thumbnails are requested with a different last loader
 * argument, and when scrolling stops the whole grid is redrawn.
 */
package app.imagepicker.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.baseproduct.R;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.view.SuperCheckBox;
import com.app.ui.ToastManager;
import com.app.util.Logger;

import app.base.presenter.ImagePicker;
import app.lib.imagepicker.ImagePickerUtils;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Separate view types reported to the grid, so camera and image tiles are never recycled into
     * each other.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private Activity activity;
    private ArrayList<ImageItem> images;
    /**
     * The constructor overwrites this with its argument; the click handlers and getSelectedImages
     * all work on that same list object.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();

    /**
     * Read once in the constructor; when true, every image position is shifted by one to make room
     * for the camera tile.
     */
    private boolean hasCameraItem;
    private ImagePicker imagePicker;
    private int itemSize;

    private OnImageClickListener clickListener;
    /**
     * onScroll and onScrollStateChanged forward to this listener when it is non-null.
     */
    private AbsListView.OnScrollListener scrollListener;
    /**
     * True while the grid is moving; getView uses it to choose the loader's last argument.
     */
    private boolean isScrolling = false;
    /**
     * The picker's shared list of picked images; this list, not selectedImages, decides checked
     * state and the limit check.
     */
    private ArrayList<ImageItem> pickedItems;

    /**
     * Reset from pickedItems.size() on each check-box tap and then moved by one.
     */
    int selectedCount = 0;
    private boolean singleChoice = false;
    public interface OnImageClickListener {
        void onImageClick(View view, ImageItem imageItem, int position);
    }

    /**
     * Registers the adapter as the grid's scroll listener, which replaces any listener already set
     * on the grid.
     */
    public ImageGridAdapter(Activity activity, ArrayList<ImageItem> images, GridView gridView
            , ArrayList<ImageItem> selectedImages, boolean singleChoice) {
        this.activity = activity;
        if (images != null && images.size() != 0)
            this.images = images;
        else
            this.images = new ArrayList<>();
        this.selectedImages = selectedImages;
        this.singleChoice = singleChoice;
        itemSize = ImagePickerUtils.getImageSize(activity);
        imagePicker = ImagePicker.getInstance();
        hasCameraItem = imagePicker.isShowCamera();
        pickedItems = imagePicker.getPickedImages();
        gridView.setOnScrollListener(this);
    }

    @Override
    public int getCount() {
        // With the camera tile shown, 5 images give a count of 6.
        return hasCameraItem ? images.size() + 1 : images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        if (hasCameraItem) {
            // Position 0 is the camera tile and has no item, so null is returned; position 3 maps
            // to images.get(2).
            return position == 0 ? null : images.get(position - 1);
        } else {
            return images.get(position);
        }
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasCameraItem && position == 0)
            return TYPE_CAMERA;
        else
            return TYPE_IMAGE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_CAMERA) {
            // The camera tile is inflated fresh on every call instead of reusing convertView, and
            // its tag is nulled so it never carries an image holder.
            convertView = LayoutInflater.from(activity).inflate(R.layout.ip_adapter_camera_item, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
            convertView.setTag(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without camera permission, the tap only requests it and returns, so the user
                    // has to tap again once permission is granted.
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA")!= PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA},1);
                        return;
                    }
                    imagePicker.openCamera(activity, 1001);
                }
            });
        } else {
            final ImageViewHolder imageViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.ip_adapter_image_list_item, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
                imageViewHolder = new ImageViewHolder(convertView);
                convertView.setTag(imageViewHolder);
            } else {
                imageViewHolder = (ImageViewHolder) convertView.getTag();
            }
            final ImageItem item = getItem(position);
            // In single-choice mode the thumbnail reports taps through clickListener and the check
            // box is hidden; the select-mode check further down sets the final visibility.
            if (singleChoice){
                imageViewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onImageClick(imageViewHolder.itemView, item, position);
                        }
                        Logger.debugTag("",position+"");
                    }
                });
                imageViewHolder.checkBox.setVisibility(View.GONE);
            }else{
                imageViewHolder.checkBox.setVisibility(View.VISIBLE);
            }
            imageViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The box has already toggled when this runs, so isChecked is the new state.
                    // selectedCount is taken from pickedItems, so picks made anywhere through
                    // ImagePicker count against the maximum; with a maximum of 9 and 9 already
                    // picked, the check is undone and a toast is shown.
                    int maxcount=imagePicker.getMaxSelectCount();
                    selectedCount=pickedItems.size();
                    if (imageViewHolder.checkBox.isChecked()) {
                        if (selectedCount>=maxcount){
                            imageViewHolder.checkBox.setChecked(false);
                            // Which toast appears depends only on whether this adapter's own list
                            // holds exactly 27 items.
                            if(selectedImages.size()==27){
                                ToastManager.getInstance().showCustomView(activity,"相册最多上传27张", com.app.core.R.layout.toast_msg, com.app.core.R.id.txt_toast_message, Gravity.CENTER, -1, -1);
                            }else {
                                ToastManager.getInstance().showCustomView(activity,"一次性最多上传1张", com.app.core.R.layout.toast_msg, com.app.core.R.id.txt_toast_message, Gravity.CENTER, -1, -1);
                            }
                        }else {
                            selectedCount++;
                            selectedImages.add(item);
                            // The picker receives the position, the item and the new checked state
                            // (true), and the mask is shown over the tile.
                            imagePicker.onItemSelected(position, item, imageViewHolder.checkBox.isChecked());
                            imageViewHolder.mask.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Unchecking removes the item from this list (nothing happens if it is
                        // absent) and reports false to the picker.
                        selectedCount--;
                        selectedImages.remove(item);
                        imagePicker.onItemSelected(position, item, imageViewHolder.checkBox.isChecked());
                        imageViewHolder.mask.setVisibility(View.GONE);
                    }
                }
            });
            // Checked state and mask are rebuilt from pickedItems on every bind, so a recycled
            // view never keeps the previous item's state; outside select mode the box is hidden
            // whatever singleChoice says.
            if (imagePicker.isSelectMode()) {
                imageViewHolder.checkBox.setVisibility(View.VISIBLE);
                if (pickedItems.contains(item)) {
                    imageViewHolder.mask.setVisibility(View.VISIBLE);
                    imageViewHolder.checkBox.setChecked(true);
                } else {
                    imageViewHolder.mask.setVisibility(View.GONE);
                    imageViewHolder.checkBox.setChecked(false);
                }
            } else {
                imageViewHolder.checkBox.setVisibility(View.GONE);
            }

            // While scrolling, the load is made even for an empty path, with 0 as the last
            // argument; when idle, empty paths are skipped and 1 is passed. The redraw on reaching
            // idle reloads every visible tile with 1.
            if (isScrolling) {
                imagePicker.getImageLoader().loadImage(activity, item.path, imageViewHolder.thumb, itemSize, itemSize,
                        0);
            } else {
                if (!TextUtils.isEmpty(item.path))
                    imagePicker.getImageLoader().loadImage(activity, item.path, imageViewHolder.thumb, itemSize,
                            itemSize, 1);
            }

        }
        return convertView;
    }

    public void setImages(ArrayList<ImageItem> images) {
        // Null or empty input becomes a new empty list, and the grid is redrawn in either case.
        if (images != null && images.size() != 0)
            this.images = images;
        else
            this.images = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnImageClickListener(OnImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the change to idle redraws the grid, so tiles bound during the scroll are requested
        // again with the idle arguments; a start of scrolling changes only the flag.
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrolling = false;
            notifyDataSetChanged();
        } else {
            isScrolling = true;
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private class ImageViewHolder {
        public View itemView;
        public ImageView thumb;
        public View mask;
        public SuperCheckBox checkBox;

        public ImageViewHolder(View itemView) {
            this.itemView = itemView;
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            mask = itemView.findViewById(R.id.mask);
            checkBox = (SuperCheckBox) itemView.findViewById(R.id.cb_check);
        }
    }
}
