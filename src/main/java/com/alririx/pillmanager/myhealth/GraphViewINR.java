/*
 * Shows stored INR readings and dosages as two line charts, one at a time, with two tab buttons to
 * switch between them. On create, the INR records are read from the database into a list and
 * copied into parallel arrays of dates, readings and dosages, and then both charts are built. The
 * INR chart is built last, so it is the one left visible. Each chart plots values against their
 * position in the list rather than against time, and labels points with month names and day
 * numbers parsed from the date strings. Touch handling swaps button drawables, while click
 * handling rebuilds the chosen chart.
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
import com.alririx.pillmanager.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.entity.INRReadingentity;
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
 * Acts as its own click and touch listener for all three buttons; onTouch only restyles and
 * returns false, so onClick still does the switching.
 */
public class GraphViewINR extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {
	
	LinearLayout chartContainer1,chartContainer2;
	/**
	 * Always this activity; set in onCreate and used as the Context for the database helper,
	 * drawable loading and typeface.
	 */
	GraphViewINR parentActivity;
	
	Button Btn_inrvalue,Btn_inrdosagetvalue,btnBack;
	/**
	 * Button backgrounds: index 0 holds the active drawable and index 1 the hover one, as filled
	 * by SDcardTouseResource.
	 */
	protected Drawable[] BtnrightDrawablearr=new Drawable[2];
	protected Drawable[] BtnleftDrawablearr=new Drawable[2];
	protected Drawable[] BtnbackDrawablearr1=new Drawable[2];
	 
	/**
	 * Records in cursor order, refilled by RetrivateDataIntoDB.
	 */
	ArrayList<INRReadingentity> arrINRReadingentity=new ArrayList<INRReadingentity>();
	
	/**
	 * Parallel arrays the same length as arrINRReadingentity; entry i of each comes from record i,
	 * and i is also that point's x value in both charts.
	 */
	Double[] INR;
	Double[] DOSAGES;
	String[] dates;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphviewinr);
		parentActivity=GraphViewINR.this;
		
		// Must run first: it fills dates, INR and DOSAGES, which both chart methods read.
		midwiget();
		openChartWEIGHT();
		// Built after the dosage chart so its visibility settings win, leaving the INR chart on
		// screen to match the INR tab highlighted in SDcardTouseResource.
		openChartBMI();
	}

	/**
	 * Finds the views and wires the listeners before SDcardTouseResource styles them, then reads
	 * the records and converts each one into the chart arrays.
	 */
	private void midwiget() {
		
		Btn_inrvalue=(Button)findViewById(R.id.Btn_inrvalue);
		Btn_inrdosagetvalue=(Button)findViewById(R.id.Btn_inrdosagetvalue);
		btnBack=(Button)findViewById(R.id.btnBack);
		
		chartContainer1=(LinearLayout)findViewById(R.id.chart_container1);
		chartContainer2=(LinearLayout)findViewById(R.id.chart_container2);
		
		
		Btn_inrvalue.setOnClickListener(this);
		Btn_inrdosagetvalue.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		Btn_inrvalue.setOnTouchListener(this);
		Btn_inrdosagetvalue.setOnTouchListener(this);
		btnBack.setOnTouchListener(this);
		
		SDcardTouseResource();
		
		 RetrivateDataIntoDB();
		
		dates=new String[arrINRReadingentity.size()];
		INR=new Double[arrINRReadingentity.size()];
		DOSAGES=new Double[arrINRReadingentity.size()];
		
		
		for (int i = 0; i < arrINRReadingentity.size(); i++) {
			
			
			INRReadingentity inrReading=arrINRReadingentity.get(i);
			
			dates[i]=inrReading.getcreateddate();
			
			// Readings are stored as text; a value that is not a valid number makes Double.valueOf
			// throw, which aborts onCreate.
			INR[i]=Double.valueOf(inrReading.getreading());
			
			// Dosage text goes through UDF.convertkgtonumber before parsing, so its result must be
			// numeric text.
			DOSAGES[i]=Double.valueOf(UDF.convertkgtonumber(inrReading.getdosage()));
			
		}
		
		
	}
	
	/**
	 * Replaces the list with every row of the helper's getINR cursor, one entity per row. Column
	 * indexes are looked up once before the loop; when moveToFirst finds no rows, the list stays
	 * empty and the charts get no points.
	 */
	private void RetrivateDataIntoDB() {
		
		arrINRReadingentity.clear();
		
		INRReadingHelper inrreadingHelper=new INRReadingHelper(parentActivity);
		inrreadingHelper.open();
		
		Cursor c=inrreadingHelper.getINR();
		
		if(c!=null){
			
			if(c.moveToFirst()){
				
				int recid = c.getColumnIndex("recid");
				int reading = c.getColumnIndex("reading");
				int dosage = c.getColumnIndex("dosage");
				int takenwhere = c.getColumnIndex("takenwhere");
				int createddate=c.getColumnIndex("createddate");
				int createdtime=c.getColumnIndex("createdtime");

				
				while(!c.isAfterLast()){
					

					INRReadingentity	inrreadingentity=new INRReadingentity();
					
					inrreadingentity.setrecid(c.getLong(recid));
					inrreadingentity.setcreatedtime(c.getString(createdtime));
					inrreadingentity.setcreateddate(c.getString(createddate));
					inrreadingentity.setreading(c.getString(reading));
					inrreadingentity.setdosage(c.getString(dosage));
					inrreadingentity.settakenwhere(c.getString(takenwhere));
														
					arrINRReadingentity.add(inrreadingentity);
					
					
					c.moveToNext();
				}
				
				
			}
			
			
			
		}
		
		// The helper and cursor are closed once the loop ends; nothing later reads the cursor.
		inrreadingHelper.close();
		c.close();
		
		
	}
	
	/**
	 * Builds the INR line chart into chartContainer1 and shows only that container. Points sit at
	 * x = list index, so uneven gaps between dates are not reflected in spacing.
	 */
	private void openChartBMI() {
		
		chartContainer1.setVisibility(View.VISIBLE);
		chartContainer2.setVisibility(View.GONE);
		
		
		 ArrayList<Integer> monthsarr=new ArrayList<Integer>();
		 ArrayList<Integer> daysarr=new ArrayList<Integer>();
		 
		 ArrayList<String> arrmontnames=new ArrayList<String>();
		 
		 String[] months={"January","Febraury","March","April","May","June","July","August","September","October","November","December"};
		 
		 for (String string : months) {
			
			arrmontnames.add(string);
		
		}
		
		 
		 for (int i = 0; i < dates.length; i++) {
			 
			 String date=dates[i];
			 
			 // Takes the day from the first two characters and the month from characters 3 and 4
			 // of the trimmed text; text beginning 07, a separator and 03 gives day 7 and month 3.
			 // Shorter or non-numeric text throws.
			 daysarr.add(Integer.parseInt(date.trim().substring(0,2)));
			 
			 monthsarr.add(Integer.parseInt(date.trim().substring(3,5)));
			 
		}
		 
		  //Getting the graphical view
		 
		  XYSeries ser1=new XYSeries("INR\n");
		  
	      for (int i = 0; i < daysarr.size(); i++) {
	    	  
	    ser1.add(i, INR[i]);
			
		   }
	       
	       
	        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	        dataset.addSeries(ser1);
	        
	        XYSeriesRenderer seriesRenderer3 = new XYSeriesRenderer();
	        seriesRenderer3.setColor(getResources().getColor(R.color.graphline));
	        seriesRenderer3.setPointStyle(PointStyle.CIRCLE);
	        seriesRenderer3.setFillPoints(true);
	        seriesRenderer3.setLineWidth(4);
	        seriesRenderer3.setDisplayChartValues(false);
	        
	              
	        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	        // Zero numeric x labels, so the only x labels shown are the month and day text labels
	        // added below.
	        mRenderer.setXLabels(0);
	        mRenderer.setChartTitle("INR GRAPH");
	        mRenderer.setChartTitleTextSize(15);   
	        mRenderer.setApplyBackgroundColor(true);
	        mRenderer.setBackgroundColor(Color.WHITE);
	        mRenderer.setMarginsColor(Color.WHITE);   
	       
	        mRenderer.setAxisTitleTextSize(5);
	        mRenderer.setLabelsTextSize(14);
	        
	        // Fixed initial window: y from 0 to 5 and x from -1 to 5, which shows indexes 0 to 5
	        // with an empty slot on the left.
	        mRenderer.setYAxisMax(5);
	        mRenderer.setYAxisMin(0);
	        
	      	 
	        mRenderer.setXAxisMax(5);
	        mRenderer.setXAxisMin(-1);
	        
	        
	        mRenderer.setShowGrid(true);
	        mRenderer.setGridColor(Color.LTGRAY);
	        mRenderer.setMargins(new int[]{10,35, 10, 10});
	        mRenderer.setShowLabels(true);
	        mRenderer.setLegendTextSize(12);
	        
	        
	        //labels colour
	        mRenderer.setLabelsColor(getResources().getColor(R.color.dark_gray));
	        mRenderer.setYLabelsColor(0,getResources().getColor(R.color.dark_gray));
	        mRenderer.setXLabelsColor(getResources().getColor(R.color.dark_gray));
	        mRenderer.setXLabelsAlign(Paint.Align.LEFT);
	        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
	        
	        mRenderer.setYLabelsPadding(10f);
	        
	        new DefaultRenderer(); 
	        mRenderer.setTextTypeface(UDF.getTypeface(parentActivity));
	        
	        
	        for (int i = 0; i < daysarr.size(); i++) {
	        	
	        	// Month numbers index the 0-based name list, so month 3 gives March; a month
	        	// outside 1 to 12 throws IndexOutOfBoundsException.
	        	String monthname=arrmontnames.get(monthsarr.get(i)-1);
	        	
	        	if(i==0){
	            	
	        		mRenderer.addXTextLabel(i, monthname.trim()+"\n"+daysarr.get(i));
	            	
	            }
	            else{
	       		 // Integer == compares references, and it matches equal months because autoboxed
	       		 // values 1 to 12 come from the Integer cache. A point in the same month as the
	       		 // previous one gets only its day, pushed down by three line breaks; a later month
	       		 // gets its name again. When the month number drops, as from 12 to 1, no label is
	       		 // added.
	       		 if(monthsarr.get(i)==monthsarr.get(i-1)){
	       			mRenderer.addXTextLabel(i,"\n\n\n"+daysarr.get(i));
	       		 }
	       		 else if(monthsarr.get(i)>monthsarr.get(i-1)){
	       			mRenderer.addXTextLabel(i,monthname.trim()+"\n"+daysarr.get(i));
	       		 }
	       		 
	       	 }
			
		  }
	        
	       
	        mRenderer.addSeriesRenderer(seriesRenderer3);
	        // The series renderer is added just before this call so the dataset's single series
	        // has a matching style.
	        mChart = ChartFactory.getLineChartView(getBaseContext(), dataset, mRenderer);
	       	
	       	chartContainer1.setPadding(0, 0, 0, 2);
	       	// Each call replaces any chart view already in the container.
	       	chartContainer1.removeAllViews();
	       	chartContainer1.addView(mChart);
		
		
	}
	
	 /**
	  * Returns eight spaces per character of the argument, so "abc" gives 24 spaces; an empty
	  * string gives an empty result.
	  */
	 String getspacemethod(String labelsd){
		
		 String result="";
		 
		 for (int i = 0; i < labelsd.length(); i++) {
			 
			 result="        "+result;
			
		}
		
		return result;
		
	}
	
	/**
	 * Builds the dosage chart into chartContainer2 the same way as the INR chart, but with a y
	 * range of 0 to 100, a narrower left margin, and labels that put three line breaks between a
	 * new month's name and the day.
	 */
	private void openChartWEIGHT() {
		
		chartContainer1.setVisibility(View.GONE);
		chartContainer2.setVisibility(View.VISIBLE);
		
		
		
		 ArrayList<Integer> monthsarr=new ArrayList<Integer>();
		 ArrayList<Integer> daysarr=new ArrayList<Integer>();
		 
		 ArrayList<String> arrmontnames=new ArrayList<String>();
		 
		 String[] months={"January","Febraury","March","April","May","June","July","August","September","October","November","December"};
		 
		 for (String string : months) {
			
			arrmontnames.add(string);
		
		}
		
		 
		 for (int i = 0; i < dates.length; i++) {
			 
			 String date=dates[i];
			 
			 daysarr.add(Integer.parseInt(date.trim().substring(0,2)));
			 
			 monthsarr.add(Integer.parseInt(date.trim().substring(3,5)));
			 
		}
		 
		  //Getting the graphical view
		 
		  XYSeries ser1=new XYSeries("DOSAGES");
		  
	      for (int i = 0; i < daysarr.size(); i++) {
	    	  
	    ser1.add(i, DOSAGES[i]);
			
		   }
	       
	       
	        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	        dataset.addSeries(ser1);
	        
	        XYSeriesRenderer seriesRenderer3 = new XYSeriesRenderer();
	        seriesRenderer3.setColor(getResources().getColor(R.color.graphline));
	        seriesRenderer3.setPointStyle(PointStyle.CIRCLE);
	        seriesRenderer3.setFillPoints(true);
	        seriesRenderer3.setLineWidth(4);
	        seriesRenderer3.setDisplayChartValues(false);
	        
	              
	        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	        mRenderer.setXLabels(0);
	        mRenderer.setChartTitle("DOSAGES GRAPH");
	        mRenderer.setChartTitleTextSize(15);   
	        mRenderer.setApplyBackgroundColor(true);
	        mRenderer.setBackgroundColor(Color.WHITE);
	        mRenderer.setMarginsColor(Color.WHITE);       
	        mRenderer.setAxisTitleTextSize(5);
	        mRenderer.setLabelsTextSize(14);
	        
	        // Dosages above 100 fall outside the initial window.
	        mRenderer.setYAxisMax(100);
	        mRenderer.setYAxisMin(0);
	        
	      	 
	        mRenderer.setXAxisMax(5);
	        mRenderer.setXAxisMin(-1);
	        
	        
	        
	        mRenderer.setShowGrid(true);
	        mRenderer.setGridColor(Color.LTGRAY);
	        mRenderer.setMargins(new int[]{10,10, 10, 10});
	        mRenderer.setShowLabels(true);
	        mRenderer.setLegendTextSize(12);
	        
	        
	        //labels colour
	        mRenderer.setLabelsColor(getResources().getColor(R.color.dark_gray));
	        mRenderer.setYLabelsColor(0,getResources().getColor(R.color.dark_gray));
	        mRenderer.setXLabelsColor(getResources().getColor(R.color.dark_gray));
	        mRenderer.setXLabelsAlign(Paint.Align.LEFT);
	        
	        new DefaultRenderer(); 
	        mRenderer.setTextTypeface(UDF.getTypeface(parentActivity));
	        
	        
	        for (int i = 0; i < daysarr.size(); i++) {
	        	
	        	String monthname=arrmontnames.get(monthsarr.get(i)-1);
	        	
	        	if(i==0){
	            	
	        		mRenderer.addXTextLabel(i, monthname+"\n"+daysarr.get(i));
	            	
	            }
	            else{
	       		 if(monthsarr.get(i)==monthsarr.get(i-1)){
	       			mRenderer.addXTextLabel(i,"\n\n\n"+daysarr.get(i));
	       		 }
	       		 else if(monthsarr.get(i)>monthsarr.get(i-1)){
	       			mRenderer.addXTextLabel(i,monthname+"\n\n\n"+daysarr.get(i));
	       		 }
	       		 
	       	 }
			
		  }
	        
	       	chartContainer1.setPadding(0, 0, 0, 2);	 
	       	
	       	mRenderer.addSeriesRenderer(seriesRenderer3);
	        mChart = ChartFactory.getLineChartView(getBaseContext(), dataset, mRenderer);
	        chartContainer2.removeAllViews();
	        chartContainer2.addView(mChart);
		
		
		
	}
	
	
	/**
	 * Styles the two tab buttons as a pair: flag 0 gives the INR button the active drawable and
	 * white text and the dosage button the hover drawable and dark gray text, and flag 1 swaps
	 * them. Any other flag leaves both unchanged.
	 */
	private void ImageDisplayonbtn(int flag) {
		
				
		//flag-------0(inr value),1(inr dosage)----
		if (flag==0) {
			Btn_inrvalue.setBackgroundDrawable(BtnleftDrawablearr[0]);
			Btn_inrvalue.setTextColor(getResources().getColor(R.color.white));
			
			
			Btn_inrdosagetvalue.setBackgroundDrawable(BtnrightDrawablearr[1]);
			Btn_inrdosagetvalue.setTextColor(getResources().getColor(R.color.dark_gray));
		} else if(flag==1) {
			Btn_inrdosagetvalue.setBackgroundDrawable(BtnrightDrawablearr[0]);
			Btn_inrdosagetvalue.setTextColor(getResources().getColor(R.color.white));
			
			Btn_inrvalue.setBackgroundDrawable(BtnleftDrawablearr[1]);
			Btn_inrvalue.setTextColor(getResources().getColor(R.color.dark_gray));
			
		}
		
				
	}
	
	/**
	 * Loads each button's drawable pair by name through UDF.getDynamicDrawable, then sets the
	 * starting state: INR tab selected and back button in its active look. The buttons must
	 * already be found, since this calls methods on them.
	 */
	private void SDcardTouseResource() {
		
		
		BtnleftDrawablearr[0] = UDF.getDynamicDrawable(
				"btnbmileftactive", parentActivity);
		BtnleftDrawablearr[1] = UDF.getDynamicDrawable("btnbmilefthover",
				parentActivity);
		
		BtnrightDrawablearr[0] = UDF.getDynamicDrawable("btnbmiactive", parentActivity);
		BtnrightDrawablearr[1] = UDF.getDynamicDrawable("btnbmihover", parentActivity);
		
		BtnbackDrawablearr1[0] = UDF.getDynamicDrawable("backactive", parentActivity);
		BtnbackDrawablearr1[1] = UDF.getDynamicDrawable("backhover", parentActivity);
		
		ImageDisplayonbtn(0);
		btnBack.setBackgroundDrawable(BtnbackDrawablearr1[0]);
	}

	/**
	 * Tab buttons are restyled on every touch event they receive, not only on release. The back
	 * button shows its hover drawable while pressed and returns to its active drawable on release.
	 * Returning false lets the button's own handling run, so onClick still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
if (Btn_inrvalue == v) {
			
			ImageDisplayonbtn(0);
			
		}
		
		else if (Btn_inrdosagetvalue == v) {
			
			ImageDisplayonbtn(1);
			
		}
		
		else if (btnBack == v) {
			
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				
				btnBack.setBackgroundDrawable(BtnbackDrawablearr1[1]);
				
			}
			
			if(event.getAction()==MotionEvent.ACTION_UP){
				
				btnBack.setBackgroundDrawable(BtnbackDrawablearr1[0]);
				
			}
			
			 

			
		}
		
		return false;
		
	}

	
	/**
	 * Closes the activity, applies UDF's transition animation, then runs the default back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		
		finish();
		UDF.setAnimation_T_B(parentActivity);
		super.onBackPressed();
		
	}

	
	@Override
	public void onClick(View v) {
		
		// Each tab click restyles the tabs and rebuilds that chart from the arrays, without
		// reading the database again.
		if (Btn_inrvalue == v) {
			
			ImageDisplayonbtn(0);
			openChartBMI();
			
		}
		
		else if (Btn_inrdosagetvalue == v) {
			
			ImageDisplayonbtn(1);
			openChartWEIGHT();
			
		}
		
		else if (btnBack == v) {
			
			// Routed through onBackPressed so the back button gets the same transition as the
			// system back key.
			onBackPressed();
			
		}
		
		
	}
		 /**
		  * Current chart view, assigned by whichever chart method ran last and held by that
		  * method's container.
		  */
		 private View mChart;
		
	 

}
