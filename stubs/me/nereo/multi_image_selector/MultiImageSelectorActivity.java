// Stand-in for MultiImageSelector (me.nereo.multi_image_selector), which is not served; see stubs/README.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.imagePicker.bean.ImageItem;
import com.app.model.protocol.AlbumP;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick up to "max_select_count" (default 9) pictures of the device's gallery and
 * returns them, as an ArrayList of the app's ImageItem, under "extra_result_items"; unless "need upload"
 * is false, it first uploads them to the user's album, as the app's own picker does, and answers 1005
 * with them under "data".
 */
public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_NEED_UPLOAD = "need upload";

    private final List<String> paths = new ArrayList<String>();
    private final List<String> selected = new ArrayList<String>();
    private int maxCount;
    private TextView doneButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = label("取消");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView title = label("选择图片");
        title.setGravity(Gravity.CENTER);
        doneButton = label("");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(doneButton);
        root.addView(bar);
        // A three-column grid of the gallery's pictures, newest first, with no camera tile and no
        // folder switcher, both of which the library's picker shows by default.
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new Thumbnails();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(paths.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadImages();
        updateDone();
    }

    private TextView label(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (SecurityException e) {
            // no storage permission: the grid stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void toggle(String path) {
        if (selected.remove(path)) {
            adapter.notifyDataSetChanged();
        } else if (selected.size() < maxCount) {
            selected.add(path);
            if (maxCount == 1) {
                finishWithResult();
                return;
            }
            adapter.notifyDataSetChanged();
        }
        updateDone();
    }

    private void updateDone() {
        doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void finishWithResult() {
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        for (String path : selected) {
            items.add(new ImageItem(path));
        }
        final Intent data = new Intent();
        if (getIntent().getBooleanExtra(EXTRA_NEED_UPLOAD, true)) {
            data.putExtra("data", items);
            ApiServiceImpl.getInstance().uploadAlbumPhotos(new ArrayList<String>(selected), new DataCallback<AlbumP>() {
                @Override
                public void dataCallback(AlbumP p) {
                    if (p != null && p.getError_code() == 0) {
                        setResult(1005, data);
                        finish();
                    } else {
                        Toast.makeText(MultiImageSelectorActivity.this, "上传照片失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        // The library answers with path strings under "select_result"; here the result is
        // ImageItem objects under EXTRA_RESULT_ITEMS instead.
        data.putExtra(EXTRA_RESULT_ITEMS, items);
        setResult(RESULT_OK, data);
        finish();
    }

    private class Thumbnails extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MultiImageSelectorActivity.this);
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = paths.get(position);
            boolean ticked = selected.contains(path);
            view.setAlpha(ticked ? 0.5f : 1f);
            view.setBackgroundColor(ticked ? Color.GREEN : Color.TRANSPARENT);
            Glide.with(MultiImageSelectorActivity.this).load(new File(path)).into(view);
            return view;
        }
    }
}
