package app.lib.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes for the picker pages: the screen and the side of one cell of the four-column image grid.
 */
public class ImagePickerUtils {

    private static final int COLUMNS = 4;
    private static final int SPACING_DP = 2;

    public static DisplayMetrics getScreenMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Side of a grid cell: the screen width less the gaps between the four columns, divided by four.
     */
    public static int getImageSize(Activity activity) {
        DisplayMetrics metrics = getScreenMetrics(activity);
        int spacing = (int) (SPACING_DP * metrics.density);
        return (metrics.widthPixels - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    public static int getItemSize(Activity activity) {
        return getImageSize(activity);
    }
}
