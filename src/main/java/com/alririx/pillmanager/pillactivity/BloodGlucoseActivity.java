/*
 * Sets up the shared screen parts of the blood glucose section: tabs for readings and history, a
 * footer banner, and a sliding drawer where the user picks critical low and high glucose limits.
 * mappingWidgets looks up the views and loads the button images, so it must run before any click
 * or touch reaches onClick or onTouch. The limits are kept as strings in the preferences under
 * Tags.BGLEVELMINLIMIT and Tags.BGLEVELMAXLIMIT. They are written with defaults on first mapping,
 * read when the drawer opens and rewritten on save. Saving or cancelling closes the drawer after a
 * delay and reopens the readings or history screen, chosen by classflag.
 */
package com.alririx.pillmanager.pillactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.BottomBar;
import com.alririx.pillmanager.entity.AddBanner;
import com.alririx.pillmanager.loader.ImageLoader;
import com.alririx.pillmanager.myhealth.BloodGlucose;
import com.alririx.pillmanager.myhealth.BloodGlucoseHistory;
import com.alririx.pillmanager.util.RangeSeekBar;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class BloodGlucoseActivity extends BottomBar implements View.OnClickListener,
        TextView.OnEditorActionListener {
    // decalration for common Widgets
    protected ListView lvHostory;

    protected TextView Text_adview_display;
    protected LinearLayout ll_view_adview;
    protected ImageView img_banner;
    protected ImageLoader imageloader;
    protected String dateFrom;
    protected String dateto;
    protected Button rb_bloodpressurereading, rb_bloodpressurerhistory;
    /**
     * When true, a save or cancel reopens BloodGlucose; when false it reopens BloodGlucoseHistory
     * with the date extras.
     */
    protected Boolean classflag = true;
    /**
     * Passed to BloodGlucose as the "data" extra when classflag is true.
     */
    protected Boolean Flagvisiblity = false;
    /**
     * Runs mLaunchTask1 once the drawer's closing animation has had time to play.
     */
    protected Handler mHandler = new Handler();
    /**
     * In both arrays, index 0 holds the active image and index 1 the inactive one.
     */
    protected Drawable[] ReadingDrawablearr = new Drawable[2],
            historyDrawablearr = new Drawable[2];
    /**
     * The field shares its name with the widget type, so calls like SlidingDrawer.isOpened() below
     * go to this instance.
     */
    SlidingDrawer SlidingDrawer;
    Button btnAddgl, btnDeletegl;
    Animation showBanneropen, showBannerclose;
    TextView txt_min, txt_max, txt_min_1, txt_max_1;
    /**
     * Limits in mg/dL; the defaults 1 and 600 match the seek bar's fixed range and are used only
     * as fallbacks when a preference key is missing.
     */
    Double min_price = 1.0, max_price = 600.0;
    /**
     * Holds the seek bar added on the last drawer opening so the next opening can remove it before
     * adding a new one.
     */
    View addedRangeSeekBar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parentActivity must be set before any helper below uses it as the context.
        parentActivity = this;
        registerBaseActivityReceiver();
    }

    @Override
    protected void onDestroy() {
        // The base receiver is removed before the activity is torn down, pairing the registration
        // in onCreate.
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    protected void mappingWidgets() {
        super.mappingWidgets();
        FindHeaderView(parentActivity);
        // Loading common Views and footer and Middle
        lvHostory = (ListView) findViewById(R.id.lvHostory);
        // Keeps the history list from taking focus.
        lvHostory.setFocusable(false);
        lvHostory.setFocusableInTouchMode(false);
        ll_view_adview = (LinearLayout) findViewById(R.id.ll_view_adview);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The banner footer is inflated with no parent and then added to ll_view_adview;
        // UpdateFootervalue later fills it or removes it.
        View view = inflater.inflate(R.layout.listview_fooder, null, false);
        Text_adview_display = (TextView) view.findViewById(R.id.tvbanner);
        img_banner = (ImageView) view.findViewById(R.id.img_banner);
        ll_view_adview.addView(view);
        // On this screen the header shows the critical-limit button in place of the More button.
        btnMore.setVisibility(View.GONE);
        btn_setciticallimit.setVisibility(View.VISIBLE);
        rb_bloodpressurereading = (Button) findViewById(R.id.rb_bloodpressurereading);
        rb_bloodpressurerhistory = (Button) findViewById(R.id.rb_bloodpressurerhistory);
        rb_bloodpressurereading.setOnClickListener(this);
        rb_bloodpressurerhistory.setOnClickListener(this);
        rb_bloodpressurereading.setText(getString(R.string.label_bdglucosereading));
        rb_bloodpressurerhistory.setText(getString(R.string.label_bdglucosehistory));
        btn_setciticallimit.setOnClickListener(this);
        SlidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
        btnAddgl = (Button) findViewById(R.id.btnAddgl);
        btnDeletegl = (Button) findViewById(R.id.btnDeletegl);
        btnAddgl.setOnClickListener(this);
        btnDeletegl.setOnClickListener(this);
        // onTouch uses this to swap the add button between its normal and pressed images.
        btnAddgl.setOnTouchListener(this);
        // Must come after the button lookups above, because it sets the backgrounds on those
        // buttons.
        SDcardTouseResource();
        showBanneropen = AnimationUtils.loadAnimation(parentActivity,
                R.anim.bottom_up);
        showBannerclose = AnimationUtils.loadAnimation(parentActivity,
                R.anim.up_bottom);

        imageloader = new ImageLoader(parentActivity);

        // Store the default limits the first time
        if (TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
                Tags.BGLEVELMINLIMIT, "")) || TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
                Tags.BGLEVELMAXLIMIT, ""))) {
            // If either key is missing or empty, both are reset to "1" and "600", so a stored min
            // alone is overwritten as well.
            SharedPreferences.Editor editor = UDF.getPreference(parentActivity).edit();
            editor.putString(Tags.BGLEVELMINLIMIT, "1");
            editor.putString(Tags.BGLEVELMAXLIMIT, "600");
            editor.commit();
        }
    }

    /**
     * Gives the tapped tab its active image and bold black text and gives the other tab its
     * inactive image; it does not undo the other tab's typeface or colour.
     */
    protected void handleBackgrounds(View v) {

        if (v == rb_bloodpressurereading) {
            rb_bloodpressurereading.setBackgroundDrawable(ReadingDrawablearr[0]);
            rb_bloodpressurerhistory
                    .setBackgroundDrawable(historyDrawablearr[1]);

            rb_bloodpressurereading.setTypeface(
                    UDF.getTypeface(parentActivity), Typeface.BOLD);
            rb_bloodpressurereading.setTextColor(getResources().getColor(
                    R.color.black));
        } else if (v == rb_bloodpressurerhistory) {
            rb_bloodpressurerhistory
                    .setBackgroundDrawable(historyDrawablearr[0]);
            rb_bloodpressurereading.setBackgroundDrawable(ReadingDrawablearr[1]);

            rb_bloodpressurerhistory.setTypeface(
                    UDF.getTypeface(parentActivity), Typeface.BOLD);
            rb_bloodpressurerhistory.setTextColor(getResources().getColor(
                    R.color.black));

        }

    }

    public void onClick(View v) {
        // The base class gets the click first; the null check below then flags clicks that arrive
        // before the widgets are mapped.
        super.onClick(v);
        if (v == null) {
            throw new NullPointerException(
                    "You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
        }

        if (v == rb_bloodpressurereading) {
            // Switching tabs clears the stack above the target and finishes this screen, so only
            // one screen of the section stays open.
            Intent next = new Intent(this, BloodGlucose.class);
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(next);
            finish();
            UDF.setAnimation(parentActivity);
        } else if (v == rb_bloodpressurerhistory) {
            Intent next = new Intent(this, BloodGlucoseHistory.class);
            // Fills in today's date for any empty range bound before it is passed as an extra.
            ConvertSelectedDate();
            next.putExtra("dateFrom", dateFrom);
            next.putExtra("dateto", dateto);
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(next);
            finish();

            UDF.setAnimation(parentActivity);

        } else if (btn_setciticallimit == v) {
            // The drawer is only set up while it is closed; a second tap while it is open does
            // nothing.
            if (!SlidingDrawer.isOpened()) {
                btn_setciticallimit.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.addnewhover));
                btn_setciticallimit.setTextColor(getResources().getColor(
                        R.color.dark_gray));
                // The stored strings override the current fields, which are only the fallbacks; a
                // stored value that is not a number makes Double.valueOf throw.
                min_price = Double.valueOf(UDF.getPreference(parentActivity)
                        .getString(Tags.BGLEVELMINLIMIT,
                                String.valueOf(min_price)));

                max_price = Double.valueOf(UDF.getPreference(parentActivity)
                        .getString(Tags.BGLEVELMAXLIMIT,
                                String.valueOf(max_price)));

                final LinearLayout llRange = (LinearLayout) findViewById(R.id.llRange);
                txt_min = (TextView) findViewById(R.id.txt_min);
                txt_max = (TextView) findViewById(R.id.txt_max);
                txt_min_1 = (TextView) findViewById(R.id.txt_min_1);
                txt_max_1 = (TextView) findViewById(R.id.txt_max_1);
                TextView text_bg1 = (TextView) findViewById(R.id.text_bg1);

                // set typefaces
                txt_min.setTypeface(UDF.getTypeface(parentActivity));
                txt_max.setTypeface(UDF.getTypeface(parentActivity));
                txt_min_1.setTypeface(UDF.getTypeface(parentActivity));
                txt_max_1.setTypeface(UDF.getTypeface(parentActivity));
                text_bg1.setTypeface(UDF.getTypeface(parentActivity));

                // Labels are formatted with US symbols so the decimal mark is always '.', which
                // lets Double.valueOf read them back. For example, 72.456 shows as "72.46", and
                // the mmol/L values are worked out from that rounded text.
                if (min_price > 0 && max_price > 0) {
                    txt_min.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
                            .format(min_price));
                    txt_max.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
                            .format(max_price));
                    ConvertGlucodeValue(Double.valueOf(txt_max.getText().toString()), Double.valueOf(txt_min.getText().toString()));
                }

                // Code to handle the range slider
                // Setup the new range seek bar
                RangeSeekBar<Double> rangeSeekBar = new RangeSeekBar<Double>(
                        1d,
                        600d,
                        parentActivity);
                // Update the labels when the range changes
                rangeSeekBar
                        .setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
                            // Each move of the thumbs rewrites both mg/dL labels and their mmol/L
                            // conversions. Saving later stores the label text, not these fields.
                            @Override
                            public void rangeSeekBarValuesChanged(
                                    Double minValue, Double maxValue) {
                                txt_min.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
                                        .format(minValue));
                                txt_max.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
                                        .format(maxValue));
                                ConvertGlucodeValue(Double.valueOf(txt_max.getText().toString()), Double.valueOf(txt_min.getText().toString()));

                                // The fields end up one outside the chosen range; for example,
                                // picking 70 to 180 leaves min_price at 69 and max_price at 181.
                                max_price = maxValue + 1;
                                min_price = minValue - 1;

                            }
                        });
                // Set the selected range and add to layout
                rangeSeekBar.setSelectedMinValue(min_price);
                // The seek bar starts at the limits read above, so it reopens at the last saved
                // range.
                rangeSeekBar.setSelectedMaxValue(max_price);
                // The seek bar from the previous opening is replaced on each opening of the drawer.
                if (addedRangeSeekBar != null) {
                    // Without this removal, each opening would stack another seek bar in llRange.
                    llRange.removeView(addedRangeSeekBar);
                }
                addedRangeSeekBar = rangeSeekBar;
                llRange.addView(rangeSeekBar);

                // The slide-in animation starts before the drawer toggles open.
                SlidingDrawer.startAnimation(showBanneropen);
                SlidingDrawer.animateToggle();
            }

        }
        // These checks are separate ifs, but a click matches at most one of the buttons.
        if (btnAddgl == v) {
            // condition prepost meal
            if (CheckConditionPrepostMeal()) {
                // The event is only tracked after validation passes.
                UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE,
                        Tags.appAction.SET_CRITICAL_BLOOD_GLUCOSE_LIMIT,
                        parentActivity);

                // Stores the label text, which holds at most two decimals, so the next opening
                // restores the same rounded values.
                SharedPreferences.Editor editor = UDF.getPreference(parentActivity).edit();
                editor.putString(Tags.BGLEVELMINLIMIT, txt_min.getText()
                        .toString());
                editor.putString(Tags.BGLEVELMAXLIMIT, txt_max.getText()
                        .toString());
                editor.commit();

                // The drawer plays its closing animation first; after Tags.animationspeed ms,
                // mLaunchTask1 closes it and reopens the screen.
                SlidingDrawer.startAnimation(showBannerclose);
                mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);

            }

        }
        if (btnDeletegl == v) {
            // Cancelling skips saving, so any thumb moves since opening are dropped.
            UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE,
                    Tags.appAction.CANCEL_CRITICAL_BLOOD_GLUCOSE_LIMIT,
                    parentActivity);
            SlidingDrawer.startAnimation(showBannerclose);
            mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
        }

    }

    // Converts mg/dL to mmol/L
    private void ConvertGlucodeValue(Double max, Double min) {
        // Multiplies by 0.0555 to turn mg/dL into mmol/L. For example, 100 becomes 5.55 and 600
        // becomes 33.3, shown with up to three decimals. The default locale decides the decimal
        // mark here, unlike the mg/dL labels.
        Double convertedmaxValue = max * 0.0555;
        Double convertedminValue = min * 0.0555;
        txt_min_1.setText(new DecimalFormat("##.###")
                .format(convertedminValue));
        txt_max_1.setText(new DecimalFormat("##.###")
                .format(convertedmaxValue));

    }

    /**
     * Posted after the closing animation; the drawer closes, then the current screen is replaced.
     */
    private Runnable mLaunchTask1 = new Runnable() {
        public void run() {
            SlidingDrawer.close();

            UpdateclassforKeyboardhidden();

        }
    };

    /**
     * Finishes this activity, starts the target, and turns off the transition animation so the
     * reload looks seamless.
     */
    protected void UpdateclassforKeyboardhidden() {
        Intent next = null;
        if (classflag) {
            next = new Intent(this, BloodGlucose.class);

            next.putExtra("data", Flagvisiblity);
        } else {
            ConvertSelectedDate();

            next = new Intent(this, BloodGlucoseHistory.class);
            next.putExtra("dateFrom", dateFrom);
            next.putExtra("dateto", dateto);
        }

        finish();
        startActivity(next);
        overridePendingTransition(0, 0);

    }

    /**
     * Only empty bounds are filled, so dates already set are kept. Each bound becomes today as
     * day-month-year joined by hyphens, with 1 added to Calendar's zero-based month; for example,
     * March is 2 in Calendar and becomes 3.
     */
    void ConvertSelectedDate() {
        Calendar c = Calendar.getInstance();

        try {
            if (dateFrom == null || TextUtils.isEmpty(dateFrom)) {
                dateFrom = "" + UDF.pad(c.get(Calendar.DAY_OF_MONTH))
                        + "-" + UDF.pad(c.get(Calendar.MONTH) + 1)
                        + "-" + UDF.pad(c.get(Calendar.YEAR));
            }
            if (dateto == null || TextUtils.isEmpty(dateto)) {
                dateto = "" + UDF.pad(c.get(Calendar.DAY_OF_MONTH))
                        + "-" + UDF.pad(c.get(Calendar.MONTH) + 1)
                        + "-" + UDF.pad(c.get(Calendar.YEAR));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in order, and the first one that fails shows its dialog and returns false.
     * Values are rounded with Math.round before comparing: 0.4 rounds to 0 and fails, while 0.5
     * rounds to 1 and passes; 600.4 passes and 600.5 fails. When both labels are empty, every
     * branch is skipped and the result is true. Text that is not a number makes Float.valueOf
     * throw.
     */
    private boolean CheckConditionPrepostMeal() {

        boolean flag = true;

        if (TextUtils.isEmpty(txt_min.getText().toString())
                && !TextUtils.isEmpty(txt_max.getText().toString())) {

            UDF.showDialog(
                    getString(R.string.Alert_Text_Please_Enter_Min_GL_level),
                    parentActivity);

            flag = false;

        } else if (!TextUtils.isEmpty(txt_min.getText().toString())
                && (Double.valueOf(Math.round(Float.valueOf(txt_min.getText()
                .toString()))) < 1
                || Double.valueOf(Math.round(Float.valueOf(txt_min.getText()
                .toString()))) > 600)) {

            UDF.showDialog(
                    getString(R.string.Alert_Text_Please_Enter_Min_GL_level_Limit),
                    parentActivity);

            flag = false;

        } else if (!TextUtils.isEmpty(txt_min.getText().toString())
                && TextUtils.isEmpty(txt_max.getText().toString())) {

            UDF.showDialog(
                    getString(R.string.Alert_Text_Please_Enter_Min_GL_level),
                    parentActivity);

            flag = false;

        } else if (!TextUtils.isEmpty(txt_max.getText().toString())
                && (Double.valueOf(Math.round(Float.valueOf(txt_max.getText()
                .toString()))) < 1
                || Double.valueOf(Math.round(Float.valueOf(txt_max.getText()
                .toString()))) > 600)) {

            UDF.showDialog(
                    getString(R.string.Alert_Text_Please_Enter_Max_GL_level_Limit),
                    parentActivity);

            flag = false;

        } else if (!TextUtils.isEmpty(txt_min.getText().toString())
                && !TextUtils.isEmpty(txt_max.getText().toString())
                && Double.valueOf(Math.round(Float.valueOf(txt_min.getText()
                .toString()))) >= Double.valueOf(Math.round(Float.valueOf(txt_max
                .getText().toString())))) {

            // Compares the rounded values, so 100.2 and 100.4 both round to 100 and are rejected
            // as equal.
            UDF.showDialog(
                    getString(R.string.Alert_Text_Min_GL_level_Limit_Must_Be_Greater_Than_Max_GL_level_Limit),
                    parentActivity);

            flag = false;

        }
        return flag;

    }

    private void SDcardTouseResource() {
        // NextDrawablearr holds the add button's normal image at index 0 and its pressed image at
        // index 1, which onTouch swaps between.
        NextDrawablearr[0] = UDF.getDynamicDrawable(
                "imgbtnbluebloodpressureactive", parentActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable(
                "imgbtnbluebloodpressurehover", parentActivity);

        historyDrawablearr[0] = UDF.getDynamicDrawable(
                "imgbloodpressurehistoryactive", parentActivity);
        historyDrawablearr[1] = UDF.getDynamicDrawable(
                "imgbloodpressurehistorydisabled", parentActivity);

        ReadingDrawablearr[0] = UDF.getDynamicDrawable(
                "imgbloodpressurereadingactive", parentActivity);
        ReadingDrawablearr[1] = UDF.getDynamicDrawable(
                "imgbloodpressurereadingdisabled", parentActivity);

        // The screen starts with the readings tab active and the history tab inactive.
        rb_bloodpressurereading.setBackgroundDrawable(ReadingDrawablearr[0]);
        rb_bloodpressurerhistory.setBackgroundDrawable(historyDrawablearr[1]);
        btnAddgl.setBackgroundDrawable(NextDrawablearr[0]);

    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the default editor action handling in place.
        return false;
    }

    /**
     * Shows the pressed image on touch down and restores the normal one on touch up. Returning
     * false lets the click still reach onClick.
     */
    public boolean onTouch(View v, MotionEvent event) {

        if (v == btnAddgl) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnAddgl.setBackgroundDrawable(NextDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnAddgl.setBackgroundDrawable(NextDrawablearr[0]);
            }
        }
        return false;
    }

    protected void UpdateFootervalue() {
        // A new loader is made on each call, replacing the one from mappingWidgets.
        imageloader = new ImageLoader(parentActivity);

        AsyncTask<Void, Void, Void> mytask = new AsyncTask<Void, Void, Void>() {

            AddBanner banner;

            @Override
            protected Void doInBackground(Void... p) {
                try {

                    // Fetches the banner for the "BG" key off the main thread; any exception
                    // leaves banner null, which removes the footer in onPostExecute.
                    banner = UDF.publishAddbanner(
                            "BG",
                            parentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void r) {
                if (banner != null) {
                    // A type of "Text", in any letter case, shows the text view; any other type
                    // shows the image.
                    if (banner.getType().equalsIgnoreCase("Text")) {
                        Text_adview_display.setVisibility(View.VISIBLE);
                        img_banner.setVisibility(View.GONE);
                    } else {
                        img_banner.setVisibility(View.VISIBLE);
                        Text_adview_display.setVisibility(View.GONE);
                    }
                    if (Text_adview_display.getVisibility() == View.VISIBLE) {
                        // Line breaks are stripped so the banner text stays on one line.
                        Text_adview_display.setText(banner.getTextimage()
                                .replace("\n", "").replace("\r", ""));
                    } else if (img_banner.getVisibility() == View.VISIBLE) {
                        // The image is only loaded when the banner gives a non-empty address.
                        if (banner.getTextimage() != null
                                && banner.getTextimage().length() > 0)
                            imageloader.DisplayImage(banner.getTextimage(),
                                    img_banner);
                    }
                    img_banner.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // A tap opens the banner's link in a viewer only when the link is not
                            // empty.
                            if (banner.getUrl() != null
                                    && banner.getUrl().length() > 0) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(banner.getUrl()));
                                startActivity(intent);
                            }
                        }
                    });
                    Text_adview_display.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (banner.getUrl() != null
                                    && banner.getUrl().length() > 0) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(banner.getUrl()));
                                startActivity(intent);
                            }
                        }
                    });

                } else {
                    // With no banner, the footer container is emptied so no blank space is left.
                    ll_view_adview.removeAllViews();
                    return;
                }
            }
        };
        // On API 10 and below, execute() already runs tasks in parallel; from API 11 on, execute()
        // runs tasks one at a time, so the thread pool is named explicitly.
        if (android.os.Build.VERSION.SDK_INT <= 10)
            mytask.execute();
        else
            mytask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
