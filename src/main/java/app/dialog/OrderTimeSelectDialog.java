/*
 * Bottom dialog for picking an order time from three days (today, tomorrow, the day after), an
 * hour wheel and a quarter-hour minute wheel, then handing a "yyyy-MM-dd HH:mm" string to
 * OnTimeSelectListener. onCreateView builds the option lists and the wheel listeners, and onStart
 * creates the formatter, sizes the window and fills the day and hour wheels. The listeners keep
 * dayOffset, selectedHour and selectedMinute in step with the wheels. Picking 现在 (now) hides the
 * minute wheel, and buildSelectedTime then rounds the current time up.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.views.WheelView;
import com.ixbevan.app.oledu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class OrderTimeSelectDialog extends DialogFragment {

    private ImageView closeButton;//关闭按钮
    private TextView titleView;//标题
    private TextView subtitleView;//副标题
    private TextView submitButton;//提交
    private OnTimeSelectListener onTimeSelectListener;//时间选择回调


    /**
     * One hour list per day: index 0 starts at the current hour, labelled 现在, and indexes 1 and 2
     * hold 00 to 23.
     */
    private List<List<String>> hourItems;
    private List<String> minuteItems;
    private String subtitle;
    private List<String> dayLabels; //日期集合

    private WheelView dayWheel;// 天数
    private WheelView hourWheel;//小时
    private WheelView minuteWheel;//分钟

    /**
     * Time snapshot from initTimeOptions; its hour is the "now" reference for the listeners and
     * buildSelectedTime, which also overwrites it.
     */
    private Calendar calendar;
    private List<String> minuteOptions;
    private SimpleDateFormat timeFormat;

    private int dayOffset = 0;
    private int selectedHour;//选中小时
    private int selectedMinute;//选中分钟
    private int minuteIndex = 0;
    private String defaultDayLabel = "今天";

    /**
     * With "now" (the snapshot hour on day 0) it rounds the current time plus 15 minutes up to a
     * quarter hour; otherwise it uses today's date plus dayOffset with the chosen hour and minute.
     * Needs timeFormat from onStart.
     */
    private String buildSelectedTime(){
        String timeStr = "";
        if (selectedHour == calendar.get(Calendar.HOUR_OF_DAY) && dayOffset == 0){
            // 当前时间   分钟数是 0  15  30 45
            long currentTime = System.currentTimeMillis() + 15 * 60 * 1000;
            calendar.setTimeInMillis(currentTime);
            int currentMinute = calendar.get(Calendar.MINUTE);

            // A shifted minute of 0 means the lead crossed into the next hour (10:45 becomes
            // 11:00), so the snapshot hour is raised.
            if (currentMinute == 0){
                selectedHour++;
            }
            // Examples: 10:50 shifts to 11:05, so minute 5 becomes 15 with the hour raised, giving
            // 11:15; 10:20 shifts to 10:35 and gives 10:45; 10:40 shifts to 10:55 and gives 11:00.
            if (currentMinute != 0 && currentMinute != 30 && currentMinute !=45){
                if (currentMinute>0&&currentMinute<15) {
                    selectedHour++;
                    currentMinute=15;
                } else if(currentMinute>15&&currentMinute<30){
                    currentMinute=30;
                } else if(currentMinute>30&&currentMinute<45){
                    currentMinute=45;
                }else if(currentMinute>45){
                    currentMinute=0;
                    selectedHour++;
                }
            }

            Date date = new Date();
            // Calendar is lenient by default, so an hour of 24 (after 23:50) rolls over to 00:15
            // on the next day.
            Calendar c = new GregorianCalendar();
            c.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int year = calendar.get(Calendar.YEAR);
            c.set(Calendar.MINUTE, currentMinute);
            c.set(Calendar.HOUR_OF_DAY, selectedHour);
            Date time = c.getTime();
            timeStr = timeFormat.format(time);
        }else {
            Date date = new Date();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // Lenient Calendar carries an overflowing day into the next month, e.g. the 31st plus
            // dayOffset 1 gives the 1st of the next month.
            calendar.set(year,month,day+dayOffset,selectedHour,selectedMinute);

            timeStr = timeFormat.format(calendar.getTime());
        }
        return  timeStr;
    }

    /**
     * Runs once per view creation, so the "now" hour stays fixed while the dialog is open.
     */
    private void initTimeOptions(){
        calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        new Date();
        selectedHour = currentHour;
        dayLabels = new ArrayList<>();
        minuteItems = new ArrayList<>();
        dayLabels.add("今天");
        dayLabels.add("明天");
        dayLabels.add("后天");
        hourItems = new ArrayList<>();
        for (int i=0;i<dayLabels.size();i++){
            List<String> items = new ArrayList<>();
            if (i == 0){
                // At 21:xx, today's list is 现在, 22, 23.
                for (int j=currentHour;j<24;j++){
                    if (j == currentHour) items.add("现在");
                    else{
                        if (j<10) items.add("0" + j);
                        else items.add(j + "");
                    }
                }
            }else{
                for (int j=0;j<24;j++){
                    if (j<10)items.add("0"+j);
                    else items.add(j+"");
                }
            }
            hourItems.add(items);
        }

        minuteOptions = new ArrayList<>();
        minuteOptions.add("00");
        minuteOptions.add("15");
        minuteOptions.add("30");
        minuteOptions.add("45");
    }

    private void initViews(View view){
        initTimeOptions();
        dayWheel = (WheelView)view.findViewById(R.id.whell1);
        hourWheel = (WheelView)view.findViewById(R.id.whell2);
        minuteWheel = (WheelView)view.findViewById(R.id.whell3);
        closeButton = (ImageView)view.findViewById(com.app.hx.R.id.img_close);
        submitButton = (TextView)view.findViewById(com.app.hx.R.id.tv_submit);
        titleView = (TextView)view.findViewById(com.app.hx.R.id.tv_title);
        subtitleView = (TextView)view.findViewById(R.id.tv_sutitle);


        dayWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                // 滚轮下标从 1 开始
                dayOffset = selectedIndex - 1;
                // Today: the hour wheel restarts on 现在, so the minute wheel is emptied and hidden,
                // and the hour goes back to the snapshot hour that buildSelectedTime treats as
                // "now".
                if (selectedIndex == 1){
                    hourWheel.setItems(hourItems.get(dayOffset));
                    hourWheel.setSeletion(0);
                    minuteWheel.setVisibility(View.INVISIBLE);
                    minuteItems.clear();
                    minuteWheel.setItems(minuteItems);
                    selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
                }else{
                    // Later days restart at 00:00; the minute list is refilled only if an earlier
                    // choice of 现在 emptied it.
                    hourWheel.setItems(hourItems.get(dayOffset));
                    hourWheel.setSeletion(0);
                    selectedHour = 0;
                    selectedMinute = 0;
                    if (minuteWheel.getVisibility()!=View.VISIBLE)
                        minuteWheel.setVisibility(View.VISIBLE);
                    if (minuteItems.size() == 0){
                        minuteItems.addAll(minuteOptions);
                        minuteWheel.setItems(minuteItems);
                        minuteWheel.setSeletion(0);
                    }
                }
            }
        });

        hourWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                if (!item.endsWith("现在")){
                    minuteWheel.setVisibility(View.VISIBLE);
                    if (minuteItems.size()==0) {
                        minuteItems.addAll(minuteOptions);
                        minuteWheel.setItems(minuteItems);
                        minuteWheel.setSeletion(0);
                    }else{
                        minuteWheel.setSeletion(0);
                    }
                    // On later days index n is hour n-1. Today's list starts at the current hour,
                    // so at 21:xx index 2 (22) gives 21+2-1 = 22.
                    if (dayOffset > 0){
                        selectedHour = selectedIndex - 1;
                    }else{
                        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        selectedHour = currentHour + selectedIndex - 1;
                    }
                }else{
                    // Choosing 现在 clears and hides the minutes and restores the snapshot hour.
                    minuteItems.clear();
                    minuteWheel.setItems(minuteItems);
                    selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
                    minuteWheel.setVisibility(View.INVISIBLE);
                }
                selectedMinute = 0;
            }
        });

        minuteWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                minuteIndex = selectedIndex;
                // Index 1 is "00", so both branches give the minute that is shown; for example,
                // index 3 parses "30".
                if (selectedIndex == 1) {
                    selectedMinute = 0;
                }else{
                    selectedMinute = Integer.parseInt(minuteOptions.get(selectedIndex-1));
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTimeSelectListener!=null){
                    onTimeSelectListener.onTimeSelected(buildSelectedTime());
                }
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener){
        this.onTimeSelectListener = onTimeSelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_createorder_time_select,container,false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created here, after onCreateView; buildSelectedTime uses it once submit is tapped on the
        // shown dialog.
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(com.app.hx.R.style.popupwindow_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wl);
        // setSubtitle must be called before the dialog starts for its text to show; an empty value
        // leaves the layout's text as it is.
        if (!TextUtils.isEmpty(subtitle)){
            subtitleView.setText(subtitle);
        }
        // Today is listed first, which matches the initial dayOffset of 0 and the snapshot hour.
        dayWheel.setItems(dayLabels);
        hourWheel.setItems(hourItems.get(0));
    }

    public interface  OnTimeSelectListener{
        void onTimeSelected(String time);
    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }
}
