/*
 * Feeds a list widget with one row per image folder, showing the folder name, its image count, a
 * cover thumbnail loaded through the shared ImagePicker's image loader, and a check mark on the
 * row whose position equals selectedIndex. Callers swap the data with setFolders and move the mark
 * with setSelectedIndex, and each of these can trigger a redraw. getItemHeight inflates a detached
 * row only to measure it, without touching the list.
 */
package app.imagepicker.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.imagePicker.bean.ImageFolder;

import app.base.presenter.ImagePicker;
import app.lib.imagepicker.ImagePickerUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private Activity activity;
    private List<ImageFolder> folders;
    /**
     * Edge length in pixels, used as both width and height when loading each cover; computed once
     * from the activity.
     */
    private int imageSize;

    /**
     * Position whose row shows the check mark; it starts at the first row and is never checked
     * against the list size, so an index past the data marks no row.
     */
    private int selectedIndex = 0;
    private LayoutInflater inflater;
    private ImagePicker imagePicker;


    public FolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        // A null or empty argument is replaced by a fresh list, so getCount and getItem never see
        // null.
        if (folders != null && folders.size() > 0)
            this.folders = folders;
        else
            this.folders = new ArrayList<>();
        imagePicker = ImagePicker.getInstance();
        imageSize = ImagePickerUtils.getImageSize(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemHeight() {
        View view = inflater.inflate(R.layout.ip_adapter_folder_list_item, null);
        // Two zero specs mean UNSPECIFIED, so the parentless row reports its natural height
        // instead of being constrained.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ip_adapter_folder_list_item, parent, false);
            holder = new FolderViewHolder(convertView);
        } else {
            // Recycled rows carry their holder in the tag, which the FolderViewHolder constructor
            // sets.
            holder = (FolderViewHolder) convertView.getTag();
        }

        ImageFolder folder = getItem(position);
        if (folder != null) {

            holder.folderName.setText(folder.name);
            // The count text is formatted from the folder's image list size, and folder.cover must
            // be non-null for the cover load on the next line.
            holder.imageCount.setText(activity.getString(R.string.ip_folder_image_count, folder.images.size()));
            imagePicker.getImageLoader().loadImage(activity, folder.cover.path, holder.cover, imageSize,
                    imageSize, 1);
            if (selectedIndex == position) {
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setFolders(List<ImageFolder> folders) {
        // Unlike the constructor, null or empty input clears the current list in place; if that
        // list is one a caller passed in earlier, the caller's list is emptied as well.
        if (folders != null && folders.size() > 0)
            this.folders = folders;
        else
            this.folders.clear();
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int i) {
        // Returning early on an unchanged index avoids redrawing every row for nothing.
        if (selectedIndex == i)
            return;
        selectedIndex = i;
        notifyDataSetChanged();
    }

    private class FolderViewHolder {
        ImageView cover;
        TextView folderName;
        TextView imageCount;
        ImageView checkMark;

        public FolderViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            folderName = (TextView) view.findViewById(R.id.tv_folder_name);
            imageCount = (TextView) view.findViewById(R.id.tv_image_count);
            checkMark = (ImageView) view.findViewById(R.id.iv_folder_check);
            // getView reads this tag back when a row is recycled.
            view.setTag(this);
        }
    }
}
