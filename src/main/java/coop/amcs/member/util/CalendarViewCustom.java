/*
 * Builds its whole view tree in code: a header with previous and next buttons around the month
 * label, a weekday row from Sunday to Saturday, and 42 day cells in six rows of seven. mMonth
 * always holds the first day of the shown month. fillDays lays that month into the fixed cells and
 * writeLabel prints its name, and the nav buttons move mMonth and then call both. Each filled cell
 * keeps its own Calendar as its tag, and clicks and event lookups read the date from that tag.
 */
package coop.amcs.member.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.applandeo.materialcalendarview.utils.EventImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar: a header with previous/next buttons and the month label, a weekday row and a
 * 6 x 7 grid of days. Each day shows the image of its EventDay, if one was set.
 */
public class CalendarViewCustom extends LinearLayout {

    /**
     * writeLabel is the only code in this class that writes this label. It uses English month
     * names followed by the four-digit year.
     */
    public TextView mCurrentMonthLabel;
    /**
     * The constructor sets the day of month to 1, and the nav buttons only add whole months, so
     * the day stays on the first. fillDays depends on this to find the weekday that day 1 falls
     * on.
     */
    private final Calendar mMonth = Calendar.getInstance();
    /**
     * 42 cells fit any month: at most 6 leading blanks plus 31 days is 37, which fits in six rows
     * of seven.
     */
    private final LinearLayout[] mCells = new LinearLayout[42];
    /**
     * setEvents replaces this list and never changes it in place. findEvent scans it from the
     * start on every lookup.
     */
    private List<EventDay> mEvents = new ArrayList<>();
    private OnDayClickListener mOnDayClickListener;

    public CalendarViewCustom(Context context) {
        this(context, null);
    }

    public CalendarViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // -1 and 1 are the month steps for the previous and next buttons.
        header.addView(navButton("<", -1));
        mCurrentMonthLabel = text(18);
        header.addView(mCurrentMonthLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(navButton(">", 1));
        addView(header);

        LinearLayout week = row();
        for (String d : new String[]{"S", "M", "T", "W", "T", "F", "S"}) {
            TextView tv = text(14);
            tv.setText(d);
            week.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);

        LinearLayout r = null;
        // A new row starts at every multiple of 7, so r is set before the first cell is added to
        // it.
        for (int i = 0; i < mCells.length; i++) {
            if (i % 7 == 0) {
                r = row();
                addView(r);
            }
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, dp(4), 0, dp(4));
            cell.addView(text(14));
            // Child 0 is the day number and child 1 is the event image. fillDays reads them by
            // these indexes, so this order must stay.
            cell.addView(new ImageView(context), new LayoutParams(dp(12), dp(12)));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank cells have a null tag, so clicks on them do nothing.
                    Calendar day = (Calendar) v.getTag();
                    if (day != null && mOnDayClickListener != null) {
                        EventDay event = findEvent(day);
                        // A day with no matching event still reports an EventDay built from its
                        // date.
                        mOnDayClickListener.onDayClick(event != null ? event : new EventDay(day));
                    }
                }
            });
            r.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mCells[i] = cell;
        }
        fillDays();
        // Posted from here, the first label is written after the inflating code (HomeFragment's
        // onCreateView) has attached its label watcher.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                writeLabel();
            }
        });
    }

    public void setEvents(List<EventDay> events) {
        // The list is copied, so later changes to the caller's list do not show until setEvents is
        // called again. Passing null throws a NullPointerException.
        mEvents = new ArrayList<>(events);
        fillDays();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mOnDayClickListener = listener;
    }

    private Button navButton(String label, final int step) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add also rolls the year, so December plus 1 becomes January of the next
                // year.
                mMonth.add(Calendar.MONTH, step);
                // The cells are refilled before the label is written.
                fillDays();
                writeLabel();
            }
        });
        return b;
    }

    /**
     * HomeFragment's month watcher loads on every other label change, so each month is written twice.
     */
    private void writeLabel() {
        String label = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(mMonth.getTime());
        mCurrentMonthLabel.setText(label);
        mCurrentMonthLabel.setText(label);
    }

    private void fillDays() {
        // Counts the blank cells before day 1. With Sunday as 1, a month that starts on Wednesday
        // (4) gives an offset of 3.
        int offset = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < mCells.length; i++) {
            LinearLayout cell = mCells[i];
            TextView tv = (TextView) cell.getChildAt(0);
            ImageView iv = (ImageView) cell.getChildAt(1);
            // Cleared first, so an image from the previous month never stays on a reused cell.
            iv.setImageDrawable(null);
            // Maps a cell index to a day. With offset 3, cell 0 gives d = -2, which is blank, and
            // cell 33 gives 31.
            int d = i - offset + 1;
            if (d < 1 || d > days) {
                tv.setText("");
                cell.setTag(null);
                continue;
            }
            // Cloned so each tag is its own object. Setting the day on mMonth itself would move
            // the anchor of the shown month.
            Calendar day = (Calendar) mMonth.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            tv.setText(String.valueOf(d));
            cell.setTag(day);
            EventDay event = findEvent(day);
            if (event != null) {
                // The image is either a resource id or a drawable. Any other kind leaves the
                // cell's image empty.
                EventImage image = event.getImageDrawable$library_release();
                if (image instanceof EventImage.EventImageResource) {
                    iv.setImageResource(((EventImage.EventImageResource) image).getDrawableRes());
                } else if (image instanceof EventImage.EventImageDrawable) {
                    iv.setImageDrawable(((EventImage.EventImageDrawable) image).getDrawable());
                }
            }
        }
    }

    /**
     * Compares year, month and day only, ignoring time of day. The first match in list order wins,
     * so later events on the same date are never found.
     */
    private EventDay findEvent(Calendar day) {
        for (EventDay e : mEvents) {
            Calendar c = e.getCalendar();
            if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.MONTH) == day.get(Calendar.MONTH)
                    && c.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) {
                return e;
            }
        }
        return null;
    }

    private LinearLayout row() {
        LinearLayout r = new LinearLayout(getContext());
        r.setOrientation(HORIZONTAL);
        return r;
    }

    private TextView text(int sp) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return tv;
    }

    private int dp(int v) {
        // Scales by screen density and truncates. For example, 12 at density 2.625 is 31.5, which
        // becomes 31.
        return (int) (v * getResources().getDisplayMetrics().density);
    }
}
