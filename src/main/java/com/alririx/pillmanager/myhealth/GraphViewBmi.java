/*
 * Shows saved BMI readings as two line charts, one for BMI and one for weight. Two tab-like
 * buttons switch between the charts, and a back button closes the screen. On creation, midwiget
 * binds the views, loads the button drawables, reads all readings through BmiReadingHelper and
 * copies dates, BMI and weight into three parallel arrays. openChartWEIGHT and openChartBMI each
 * turn the dd?MM dates into month and day x labels, build an AChartEngine line chart, place it in
 * their own container and hide the other container. Clicks rebuild a chart from the arrays, while
 * touches only swap button backgrounds.
 */
package com.alririx.pillmanager.myhealth;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.entity.BMIReadingentity;
import com.alririx.pillmanager.util.UDF;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Acts as the click and touch listener for all three buttons. The data arrays are filled once in
 * onCreate, so the charts show only the readings present when the screen was created.
 */
public class GraphViewBmi extends AppBaseActivity  implements View.OnClickListener,View.OnTouchListener{

	/* DECLARATION FOR BUTTON */
	Button Btn_Bmivalue,Btn_Bmiweightvalue,btnBack;
	/* CHART DECLARATION */
	private View mChart;
	/**
	 * Each drawable pair holds the active image at index 0 and the hover image at index 1, and
	 * ImageDisplayonbtn and onTouch rely on that order.
	 */
	protected Drawable[] BtnrightDrawablearr = new Drawable[2];
	protected Drawable[] BtnleftDrawablearr = new Drawable[2];
	protected Drawable[] BtnbackDrawablearr1 = new Drawable[2];
	ArrayList<BMIReadingentity> arrBMIReadingentity = new ArrayList<BMIReadingentity>();
	/**
	 * Parallel arrays sized to the number of readings, where index i of dates, BMI and Weight
	 * comes from the same database row and that index becomes the point's x value.
	 */
	String[] dates;
	Double[] BMI;
	Double[] Weight;
	/**
	 * Always this activity, used as the Context for the helper, the drawables and the typeface.
	 */
	GraphViewBmi parentActivity;
	LinearLayout chartContainer1,chartContainer2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		setContentView(R.layout.graphviewbmi);
		parentActivity=this;
		// midwiget must run first because both chart builders read dates, BMI and Weight; BMI is
		// opened last, so its container stays visible, matching the BMI button highlighted by
		// SDcardTouseResource.
		midwiget();
		openChartWEIGHT();
		openChartBMI();
	}

	private void midwiget() {
		Btn_Bmivalue = (Button) findViewById(R.id.Btn_Bmivalue);
		Btn_Bmiweightvalue = (Button) findViewById(R.id.Btn_Bmiweightvalue);
		btnBack = (Button) findViewById(R.id.btnBack);
		chartContainer1 = (LinearLayout) findViewById(R.id.chart_container1);
		chartContainer2 = (LinearLayout) findViewById(R.id.chart_container2);
		Btn_Bmivalue.setOnClickListener(this);
		Btn_Bmiweightvalue.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		Btn_Bmivalue.setOnTouchListener(this);
		Btn_Bmiweightvalue.setOnTouchListener(this);
		btnBack.setOnTouchListener(this);
		// Runs only after the three buttons are found, because it sets their backgrounds.
		SDcardTouseResource();
		RetrivateDataIntoDB();
		// With no readings the arrays are empty, and both charts are built with no points and no x
		// labels.
		dates = new String[arrBMIReadingentity.size()];
		BMI = new Double[arrBMIReadingentity.size()];
		Weight = new Double[arrBMIReadingentity.size()];
		for (int i = 0; i < arrBMIReadingentity.size(); i++){
				BMIReadingentity bmireadingentity = arrBMIReadingentity.get(i);
				dates[i] = bmireadingentity.getcreateddate();
				// Double.valueOf throws NumberFormatException if a stored bmi_calculation is not a
				// number, and nothing here catches it, so onCreate would end with that exception.
				BMI[i] = Double.valueOf(bmireadingentity.getbmi_calculation());
				Weight[i] = Double.valueOf(UDF.convertkgtonumber(bmireadingentity.getweight()));
	        }
	}
	
	private void RetrivateDataIntoDB(){
		// Cleared first so that a repeated call replaces the readings rather than appending them.
		arrBMIReadingentity.clear();
		BmiReadingHelper bmiHelper = new BmiReadingHelper(parentActivity);
		bmiHelper.open();
		 Cursor c = bmiHelper.getBloodPressure();
		if (c != null && c.moveToFirst())
		{
			// Column positions are looked up by name once, before the loop, and reused for every
			// row.
			int recid = c.getColumnIndex("recid");
			int gender = c.getColumnIndex("gender");
			int gender_type = c.getColumnIndex("gender_type");
			int age = c.getColumnIndex("age");
			int height = c.getColumnIndex("height");
			int weight = c.getColumnIndex("weight");
			int bmi_calculation = c.getColumnIndex("bmi_calculation");
			int createddate = c.getColumnIndex("createddate");
			int createdtime = c.getColumnIndex("createdtime");
			// Readings are added in the order the cursor returns them, and that order fixes the
			// left-to-right order of the chart points.
			while (c.isAfterLast() == false)
			{
				BMIReadingentity bmireadingentity = new BMIReadingentity();
				bmireadingentity.setrecid(c.getLong(recid));
				bmireadingentity.setcreatedtime(c.getString(createdtime));
				bmireadingentity.setcreateddate(c.getString(createddate));
				bmireadingentity.setgender(c.getString(gender));
				bmireadingentity.setgender_type(c.getString(gender_type));
				bmireadingentity.setage(c.getString(age));
				bmireadingentity.setheight(c.getString(height));
				bmireadingentity.setweight(c.getString(weight));
				bmireadingentity.setbmi_calculation(c.getString(bmi_calculation));
				arrBMIReadingentity.add(bmireadingentity);
				c.moveToNext();
			}
		}
		
		bmiHelper.close();
		c.close();
	
	}
	
	/*
	 * OPEN THE CHART FOR BMIVALUE
	 */
	private void openChartBMI()
	{
		chartContainer1.setVisibility(View.VISIBLE);
		chartContainer2.setVisibility(View.GONE);
		ArrayList<Integer> Arrdays = new ArrayList<Integer>();
		ArrayList<Integer> Arrmonths = new ArrayList<Integer>();
		ArrayList<String> Arrmonthsname=new ArrayList<String>();
		String[] monthname={"January","Febraury","March","April","May","June","July","August","September","October","November","December"};
		for(String s:monthname){
			Arrmonthsname.add(s);
		}
		/* DATES ARE dd?MM: DAY FROM 0-2, MONTH FROM 3-5 */
		for (int i = 0; i < dates.length; i++) {
			String s = dates[i];
			// Example: a date of 07/03 gives day 7 and month 3, while a trimmed date shorter than
			// five characters makes substring throw.
			Arrdays.add(Integer.parseInt(s.trim().substring(0, 2)));
			Arrmonths.add(Integer.parseInt(s.trim().substring(3, 5)));
		}

		XYSeries bmiSeries = new XYSeries("BMI\n");
		for (int i = 0; i < Arrdays.size(); i++) {
			// X values are the reading indexes 0, 1, 2 and not dates, so points are evenly spaced
			// whatever the gap in time between readings.
			bmiSeries.add(i, BMI[i]);
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(bmiSeries);

		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(getResources().getColor(R.color.graphline));
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setFillPoints(true);
		renderer.setLineWidth(4);
		renderer.setDisplayChartValues(false);

		XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		// setXLabels(0) turns off the numeric x labels, so only the date text labels added below
		// appear.
		multipleRenderer.setXLabels(0);
		multipleRenderer.setChartTitle("BMI GRAPH");
		multipleRenderer.setChartTitleTextSize(15);
		multipleRenderer.setApplyBackgroundColor(true);
		multipleRenderer.setBackgroundColor(Color.WHITE);
		multipleRenderer.setMarginsColor(Color.WHITE);
		multipleRenderer.setAxisTitleTextSize(5);
		multipleRenderer.setLabelsTextSize(14);
		// BMI is framed on a fixed range of 15 to 45, and x runs from -1 to 5, so the first view
		// holds at most the points at indexes 0 to 5.
		multipleRenderer.setYAxisMax(45);
		multipleRenderer.setYAxisMin(15);
		multipleRenderer.setXAxisMax(5);
		multipleRenderer.setXAxisMin(-1);
		multipleRenderer.setShowGrid(true);
		multipleRenderer.setGridColor(Color.LTGRAY);
		// The left margin of 35 leaves room for the y labels, which are right-aligned with a
		// padding of 10.
		multipleRenderer.setMargins(new int[] { 10, 35, 10, 10 });
		multipleRenderer.setShowLabels(true);
		multipleRenderer.setLegendTextSize(12);
		multipleRenderer.setLabelsColor(getResources().getColor(R.color.dark_gray));
		multipleRenderer.setYLabelsColor(0, getResources().getColor(R.color.dark_gray));
		multipleRenderer.setXLabelsColor(getResources().getColor(R.color.dark_gray));
		multipleRenderer.setXLabelsAlign(Paint.Align.LEFT);
		multipleRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multipleRenderer.setYLabelsPadding(10f);
		new DefaultRenderer();
		multipleRenderer.setTextTypeface(UDF.getTypeface(parentActivity));
		for (int i = 0; i < Arrdays.size(); i++) {
			
			// Months 1 to 12 map to monthname by subtracting 1, so March (3) gives index 2; any
			// other month number makes get throw IndexOutOfBoundsException.
			String monthname1=Arrmonthsname.get(Arrmonths.get(i)-1);
			// The first point shows month and day, and later points in the same month show only
			// the day, pushed down by three line breaks. A point in a later month shows its month
			// name again, and a point whose month is lower than the one before, as from December
			// to January, gets no label. Example: 28/02, 03/03, 10/03 are labelled February 28,
			// March 3, then only 10.
			if (i==0) {
				multipleRenderer.addXTextLabel(i,monthname1.trim()+"\n"+ Arrdays.get(i));
			} else if (Arrmonths.get(i) == Arrmonths.get(i - 1)) {
				multipleRenderer.addXTextLabel(i, "\n\n\n" + Arrdays.get(i));
			} else if (Arrmonths.get(i) > Arrmonths.get(i - 1)) {
				multipleRenderer.addXTextLabel(i, monthname1.trim()+"\n" + Arrdays.get(i));
			}

		}

		multipleRenderer.addSeriesRenderer(renderer);

		mChart = ChartFactory.getLineChartView(getBaseContext(), dataset, multipleRenderer);
		chartContainer1.setPadding(0, 0, 0, 2);
		// Each call removes the old chart views from the container before adding the new one, so
		// repeated taps on a button leave a single chart in the layout.
		chartContainer1.removeAllViews();
		chartContainer1.addView(mChart);
	}
	/**
	 * Returns eight spaces for every character of len and ignores the characters themselves, so
	 * "abc" gives 24 spaces.
	 */
	String getspacemethod(String len){
		String s="";
		for (int i = 0; i < len.length(); i++) {
			s=s+"        ";
		}
		return s;
	}
	
	/*
	 * OPEN THE CHART FOR WEIGHT
	 */
	private void openChartWEIGHT()
	{
		// Follows the same steps as openChartBMI but for weight, and hides the BMI container
		// instead.
		chartContainer1.setVisibility(View.GONE);
		chartContainer2.setVisibility(View.VISIBLE);
		ArrayList<Integer> Arrdays = new ArrayList<Integer>();
		ArrayList<Integer> Arrmonths = new ArrayList<Integer>();
		ArrayList<String> Arrmonthsname=new ArrayList<String>();
		String[] monthname={"January","Febraury","March","April","May","June","July","August","September","October","November","December"};
		for(String s:monthname){
			Arrmonthsname.add(s);
		}
		/* DATES ARE dd?MM: DAY FROM 0-2, MONTH FROM 3-5 */
		for (int i = 0; i < dates.length; i++) {
			String s = dates[i];
			Arrdays.add(Integer.parseInt(s.trim().substring(0, 2)));
			Arrmonths.add(Integer.parseInt(s.trim().substring(3, 5)));
		}

		XYSeries weightSeries = new XYSeries("WEIGHT");
		for (int i = 0; i < Arrdays.size(); i++) {
			weightSeries.add(i, Weight[i]);
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(weightSeries);

		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(getResources().getColor(R.color.graphline));
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setFillPoints(true);
		renderer.setLineWidth(4);
		renderer.setDisplayChartValues(false);

		XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		multipleRenderer.setXLabels(0);
		multipleRenderer.setChartTitle("WEIGHT GRAPH");
		multipleRenderer.setChartTitleTextSize(15);
		multipleRenderer.setApplyBackgroundColor(true);
		multipleRenderer.setBackgroundColor(Color.WHITE);
		multipleRenderer.setMarginsColor(Color.WHITE);
		multipleRenderer.setAxisTitleTextSize(5);
		multipleRenderer.setLabelsTextSize(14);
		// Weight is framed on a fixed y range of 25 to 100, in the numbers produced by
		// UDF.convertkgtonumber.
		multipleRenderer.setYAxisMax((double)100);
		multipleRenderer.setYAxisMin((double)25);
		multipleRenderer.setXAxisMax(5);
		multipleRenderer.setXAxisMin(-1);
		multipleRenderer.setShowGrid(true);
		multipleRenderer.setGridColor(Color.LTGRAY);
		multipleRenderer.setMargins(new int[] { 10, 10, 10, 10 });
		multipleRenderer.setShowLabels(true);
		multipleRenderer.setLegendTextSize(12);
		multipleRenderer.setLabelsColor(getResources().getColor(R.color.dark_gray));
		multipleRenderer.setYLabelsColor(0, getResources().getColor(R.color.dark_gray));
		multipleRenderer.setXLabelsColor(getResources().getColor(R.color.dark_gray));
		multipleRenderer.setXLabelsAlign(Paint.Align.LEFT);
		new DefaultRenderer();
		multipleRenderer.setTextTypeface(UDF.getTypeface(parentActivity));
		for (int i = 0; i < Arrdays.size(); i++) {
			
			String monthname1=Arrmonthsname.get(Arrmonths.get(i)-1);
			if (i==0) {
				multipleRenderer.addXTextLabel(i, monthname1 + "\n" + Arrdays.get(i));
			} else if (Arrmonths.get(i) == Arrmonths.get(i - 1)) {
				multipleRenderer.addXTextLabel(i, "\n\n\n" + Arrdays.get(i));
			} else if (Arrmonths.get(i) > Arrmonths.get(i - 1)) {
				// Unlike the BMI chart, a new month's name is separated from its day by three line
				// breaks, which puts the day level with the day-only labels.
				multipleRenderer.addXTextLabel(i, monthname1 + "\n\n\n" + Arrdays.get(i));
			}

		}

		chartContainer1.setPadding(0, 0, 0, 2);
		multipleRenderer.addSeriesRenderer(renderer);

		mChart = ChartFactory.getLineChartView(getBaseContext(), dataset, multipleRenderer);
		chartContainer2.removeAllViews();
		chartContainer2.addView(mChart);
	}
	
	/*
	 * SHOW THE IMAGE ON THE BUTTON
	 */
	private void ImageDisplayonbtn(int index){
		// Index 0 marks BMI as selected (active drawable, white text) and weight as unselected
		// (hover drawable, dark gray text). Index 1 does the opposite, and any other index changes
		// nothing.
		if (index==0) {
			Btn_Bmivalue.setBackgroundDrawable(BtnleftDrawablearr[0]);
			Btn_Bmivalue.setTextColor(getResources().getColor(R.color.white));
			Btn_Bmiweightvalue.setBackgroundDrawable(BtnrightDrawablearr[1]);
			Btn_Bmiweightvalue.setTextColor(getResources().getColor(R.color.dark_gray));
		} else if (index==1) {
			Btn_Bmiweightvalue.setBackgroundDrawable(BtnrightDrawablearr[0]);
			Btn_Bmiweightvalue.setTextColor(getResources().getColor(R.color.white));
			Btn_Bmivalue.setBackgroundDrawable(BtnleftDrawablearr[1]);
			Btn_Bmivalue.setTextColor(getResources().getColor(R.color.dark_gray));
		} 
	}
	
	/*
	 * LOAD THE BUTTON BACKGROUNDS
	 */
	private void SDcardTouseResource() {
		BtnleftDrawablearr[0] = UDF.getDynamicDrawable("btnbmileftactive",parentActivity);
		BtnleftDrawablearr[1] = UDF.getDynamicDrawable("btnbmilefthover",parentActivity);
		
		BtnrightDrawablearr[0] = UDF.getDynamicDrawable("btnbmiactive",parentActivity);
		BtnrightDrawablearr[1] = UDF.getDynamicDrawable("btnbmihover",parentActivity);
		
		BtnbackDrawablearr1[0] = UDF.getDynamicDrawable("backactive",parentActivity);
		BtnbackDrawablearr1[1] = UDF.getDynamicDrawable("backhover",parentActivity);
		// Starts with BMI selected, matching the chart that onCreate leaves visible.
		ImageDisplayonbtn(0);
		btnBack.setBackgroundDrawable(BtnbackDrawablearr1[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch event on a tab button switches its highlight as soon as the finger lands,
		// before onClick changes the chart.
		if (Btn_Bmivalue==v) {
			ImageDisplayonbtn(0);
		} else if (Btn_Bmiweightvalue==v) {
			ImageDisplayonbtn(1);
		} else if (btnBack==v) {
			// The back button shows its hover image while pressed and returns to the active image
			// on release.
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(BtnbackDrawablearr1[1]);
			}
			if (event.getAction()==MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(BtnbackDrawablearr1[0]);
			}
		}
		// Returning false leaves the event unconsumed, so the button's own handling still runs and
		// onClick is delivered.
		return false;
	}

	@Override
	public void onBackPressed() {
		finish();
		UDF.setAnimation_T_B(parentActivity);
		super.onBackPressed();
	}

	@Override
	public void onClick(View arg0) {
		if (Btn_Bmivalue==arg0) {
			ImageDisplayonbtn(0);
			// Rebuilds the chart from the arrays loaded in onCreate rather than reading the
			// database again, and replaces the previous chart view.
			openChartBMI();
		} else if (Btn_Bmiweightvalue==arg0) {
			ImageDisplayonbtn(1);
			openChartWEIGHT();
		} else if (btnBack==arg0) {
			// The back button goes through onBackPressed, so tapping it and pressing the system
			// back key leave the screen the same way.
			onBackPressed();
		}
	}
}
