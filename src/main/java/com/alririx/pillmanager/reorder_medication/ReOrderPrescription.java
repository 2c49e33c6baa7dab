/*
 * Lists every stored medicine as a row with a checkbox and a quantity field, pre-fills quantities
 * from an earlier re-order, and on Next packs the checked rows into a "name~qty~~name~qty" string
 * that it sends to MyPharmacyOptions. onCreate first loads the re-order history, either for the
 * prescription id passed in the intent or for the last id found in reorder_detail. It then calls
 * loadMedicines, which copies matching history quantities onto the medicines, and inflates the
 * rows straight into a LinearLayout. The row click, text-change and editor-action listeners all
 * share arrPositions, the list of checked row indices, and checkValidation reads it together with
 * each medicine's qty. History must be loaded before loadMedicines, or no quantities are
 * pre-filled.
 */
package com.alririx.pillmanager.reorder_medication;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.entity.ReorderDetail;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.util.ArrayList;

public class ReOrderPrescription extends AppBaseActivity implements OnClickListener,OnTouchListener
{
	private Activity mActivity;
	LayoutInflater inflater;
	
	Button btnNext,btnBack;
	/**
	 * One entry per medicine row, in cursor order; a row's index here is the value stored in
	 * arrPositions.
	 */
	private ArrayList<ReOrderMedicines> arrReOrderMedicines;
	/**
	 * Filled by Loaddataretailer and read by loadMedicines to pre-fill quantities.
	 */
	ArrayList<ReorderDetail> arrHistoryreoder = new ArrayList<ReorderDetail>();
	/**
	 * Indices of checked rows, kept in the order they were checked, which is also the order
	 * checkValidation writes them out.
	 */
	private ArrayList<Integer> arrPositions = new ArrayList<Integer>();
	
	/**
	 * Built by checkValidation as "name~qty~~name~qty" and sent as the reOrderPrescription extra.
	 */
	private String reOrderMedicine = "";
	LinearLayout llReOrderPrescription;
	
	private final String Tag=getClass().getName();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reorder_list);

		UDF.trackScreenName(Tags.TrackScreen.RE_ORDER_LIST_OF_MEDICINES_SCREEN, this);
		
		mActivity=this;

		inflater = LayoutInflater.from(mActivity);
		
		
		
		// Mapping Controls
		mappingWidgets();
		
		arrReOrderMedicines = new ArrayList<ReOrderMedicines>();
		arrPositions = new ArrayList<Integer>();
		
		String _preId = "";
		if(getIntent().hasExtra("prescriptiondataid"))
			_preId = getIntent().getStringExtra("prescriptiondataid");
		
		// An empty or absent id falls back to the most recent prescription id stored in
		// reorder_detail.
		if(_preId != null && !TextUtils.isEmpty(_preId))
			Loaddataretailer(_preId);
		else
			Loaddataretailermultiple();
		// Load medicines and their quantities
		loadMedicines();
		
		
		
		// Rows are inflated directly into the LinearLayout rather than through MedicineAdapter, so
		// every medicine gets its own view and captured listeners.
		for(int i=0; i<arrReOrderMedicines.size(); i++)
		{
			final ReOrderMedicines medicines = arrReOrderMedicines.get(i);
			
			View row = LayoutInflater.from(mActivity).inflate(R.layout.reorder_list_row, null);
				
			// Captured by the listeners below so each one toggles this row's own index.
			final int rowIndex = i;
			
			final CheckBox chkMedicineName = (CheckBox) row.findViewById(R.id.chkMedicineName);
			final TextView tvMedicineName = (TextView) row.findViewById(R.id.tvMedicineName);
			final EditText etQty = (EditText) row.findViewById(R.id.etQty);
				
			tvMedicineName.setText(medicines.name);
			
			// Save drug entity to change its qty
			row.setTag(medicines);
			
			// Check/Un-Check drugs when any row is selected.
			if (arrPositions != null)
			{
				// loadMedicines has just cleared arrPositions, so every row starts unchecked here;
				// a pre-filled quantity checks the row later, through the text watcher.
				if (arrPositions.contains(i))
				{
					chkMedicineName.setChecked(true);
				}
				else
				{
					chkMedicineName.setChecked(false);
				}
			}
			
			
			// Listener of checkbox and row
			OnClickListener clickListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					if (arrPositions == null)
					{
						return;
					}
					if (arrPositions.contains(rowIndex))
					{
						// Boxing to Integer makes remove() drop the value rowIndex; passing the
						// int would remove by list position instead.
						arrPositions.remove(Integer.valueOf(rowIndex));
						chkMedicineName.setChecked(false);
					}
					else 
					{
						arrPositions.add(Integer.valueOf(rowIndex));
						chkMedicineName.setChecked(true);
					}
				}
			};
			
			// Set listeners
			row.setOnClickListener(clickListener);
			chkMedicineName.setOnClickListener(clickListener);
			
			
			
			
			etQty.addTextChangedListener(new TextWatcher() 
			{
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// Keeps the medicine's qty in step with the field on every edit, so
					// checkValidation reads what the user typed.
					medicines.qty = s.toString().trim();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) 
				{
					// If any value is inserted in EditText that corresponding checkbox is checked
					String qty = etQty.getText().toString().trim();
					
					// A positive number checks the row and zero or a blank field unchecks it; text
					// that does not parse as an int leaves the check state unchanged.
					if (!TextUtils.isEmpty(qty))
					{
						try 
						{
							int count = Integer.parseInt(qty);
							if (count > 0) 
							{
								if (arrPositions == null)
								{
									return;
								}
								
								if (!arrPositions.contains(rowIndex))
								{
									arrPositions.add(Integer.valueOf(rowIndex));
									chkMedicineName.setChecked(true);
								}
							} 
							else 
							{
								if (arrPositions.contains(rowIndex))
								{
									arrPositions.remove(Integer.valueOf(rowIndex));
									chkMedicineName.setChecked(false);
								}
							}
						} 
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						if (arrPositions.contains(rowIndex))
						{
							arrPositions.remove(Integer.valueOf(rowIndex));
							chkMedicineName.setChecked(false);
						}
					}
				}
			});
			
			// Set previous qty value if exists
			etQty.setText(medicines.qty);
			
			etQty.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
					{
						// Selecting the whole value lets a new quantity replace the old one
						// instead of being appended to it.
						etQty.selectAll();
					}
				}
			});
			
			// The quantity edit text of the last row gets a Done action on the keyboard
			if (i >= arrReOrderMedicines.size() - 1)
			{
				etQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			
			
			etQty.setOnEditorActionListener(new OnEditorActionListener()
			{
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// Applies the same check/uncheck rule as afterTextChanged when the user leaves
					// the field from the keyboard.
					if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
					{
						String qty = etQty.getText().toString().trim();
						if (!TextUtils.isEmpty(qty))
						{
							try 
							{
								int count = Integer.parseInt(qty);
								if (count > 0) 
								{
									if (arrPositions == null)
									{
										return false;
									}
									
									if (!arrPositions.contains(rowIndex))
									{
										arrPositions.add(Integer.valueOf(rowIndex));
										chkMedicineName.setChecked(true);
									}
								} 
								else 
								{
									if (arrPositions.contains(rowIndex))
									{
										arrPositions.remove(Integer.valueOf(rowIndex));
										chkMedicineName.setChecked(false);
									}
								}
							} 
							catch (NumberFormatException e)
							{
								
							}
						}
						else
						{
							if (arrPositions.contains(rowIndex))
							{
								arrPositions.remove(Integer.valueOf(rowIndex));
								chkMedicineName.setChecked(false);
							}
						}
					}
					// Returning false lets the keyboard still run its default handling for the
					// action.
					return false;
				}
			});
			
			llReOrderPrescription.addView(row);
			
		
			// A divider is added between rows, never after the last one.
			if(i!=arrReOrderMedicines.size()-1)
			{
				
				View dView=new View(mActivity);
				dView.setBackgroundResource(R.drawable.devider);
				llReOrderPrescription.addView(dView);
			}
		}
		
		
		Intent intent=getIntent();
		
		if(intent.getBooleanExtra("fromnotification", false))
		{
			// Raised only when the screen is opened with fromnotification set; otherwise flag
			// keeps whatever value it already has.
			flag=true;
		}
		
		
		
		// Setting up title text //
		TextView tvPillMiderLabel=(TextView)findViewById(R.id.tvPillMiderLbl);
		UDF.SetTitlePostionNEffect(tvPillMiderLabel,
							   btnBack, UDF.getTypeface(mActivity), btnNext, btnNext);

		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
	}
	
	/**
	 * Get the previous re-order history
	 */
	private void Loaddataretailer(String _id)
	{
		ReorderDetail sc;
			
		ReorderdetailHelper reorderHelper=new ReorderdetailHelper(this);
		reorderHelper.open();
		// The id is quoted through sqlEscapeString before it is joined into the statement.
		Cursor cur= reorderHelper.executeQuery("SELECT * FROM reorder_detail where Prescriptiondataid= "+DatabaseUtils.sqlEscapeString(_id));
		
		if(cur!=null)
		{
			if(cur.moveToFirst())
			{
				int _ColMedicine=cur.getColumnIndex("medicinename");
				int _ColPrescriptional=cur.getColumnIndex("Prescriptiondataid");
				int _ColmnQuantity=cur.getColumnIndex("quantity");
			
				while (!cur.isAfterLast()) 
				{	
					sc=new ReorderDetail();
					sc.setmedicinename(cur.getString(_ColMedicine));
					sc.setQuantity(cur.getString(_ColmnQuantity));
					
					sc.setprescriptiondataid(cur.getString(_ColPrescriptional));
				
					// Rows are appended, not replaced, so the list holds every history line for
					// that prescription id.
					arrHistoryreoder.add(sc);
					cur.moveToNext();
				}
			}
		}
		 cur.close();
		 
		reorderHelper.close();
	}	
	
	/**
	 * Get the latest re-order history from 'reorder_detail' table
	 */
	private void Loaddataretailermultiple()
	{
		String mPrescriptionDataID = null;
		
		ReorderdetailHelper reorderHelper=new ReorderdetailHelper(this);
		reorderHelper.open();
		// Only the id column is fetched; moveToLast then takes the final row in the order the
		// query returns them.
		Cursor cur= reorderHelper.executeQuery("SELECT Prescriptiondataid FROM reorder_detail");
		
		if(cur != null)
		{
			if (cur.moveToLast())
			{
				int _ColPrescriptional=cur.getColumnIndex("Prescriptiondataid");
				
				mPrescriptionDataID = cur.getString(_ColPrescriptional);
				
			}
		}
		reorderHelper.close();
		cur.close();
		
		if (mPrescriptionDataID != null && !TextUtils.isEmpty(mPrescriptionDataID))
		{
			// Delegates to Loaddataretailer, so only that one prescription's lines feed the
			// pre-filled quantities.
			Loaddataretailer(mPrescriptionDataID);
		}
		
		
	}	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	
	
	protected void mappingWidgets()
	{
		//Mapping Widgets//
		btnNext=(Button)findViewById(R.id.btnNext);
		btnBack=(Button)findViewById(R.id.btnBack);
		llReOrderPrescription = (LinearLayout) findViewById(R.id.llReOrderPrescription);
		
		
		//Listeners of Widgets//
		btnNext.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		//Touch listeners for buttons
		btnBack.setOnTouchListener(this);
		btnNext.setOnTouchListener(this);
		// Sets the idle button backgrounds once both buttons have been found.
		SDcardTouseResource();
	}
	
	@Override
	public void onClick(View view)
	{
		if(view==btnNext)
		{
			// Moves on only when checkValidation has built a non-empty reOrderMedicine string.
			if (checkValidation())
			{
				UDF.trackEvent(Tags.appCatagory.MEDICINE,
						Tags.appAction.RE_ORDER_MEDICINE, mActivity);
				Intent intent=new Intent(mActivity,MyPharmacyOptions.class);
				intent.putExtra("reOrderPrescription", reOrderMedicine);
				// Clears any activities above an existing MyPharmacyOptions instead of stacking a
				// second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);	
				UDF.setAnimation_B_T(mActivity);
				}
		}
		else if(view==btnBack)
		{
			onBackPressed();
		}
	}

	/* Override Activity method onBackPressed to set Animation */
	public void onBackPressed() {
		// The back animation runs after the activity has started finishing.
		super.onBackPressed();
		UDF.setAnimation_T_B(mActivity);
	}
	
	/**
	 * Load all medicines of User with their quantities
	 */
	private void loadMedicines() 
	{
		// Both lists are reset, so calling this again rebuilds the rows from the database and
		// drops every check.
		if (arrReOrderMedicines == null) 
		{
			arrReOrderMedicines = new ArrayList<ReOrderMedicines>();
		} 
		else 
		{
			arrReOrderMedicines.clear();
		}
		
		if (arrPositions == null)
		{
			arrPositions = new ArrayList<Integer>();
		}
		else
		{
			arrPositions.clear();
		}
		
		// Get DB conn to load medicines
		MedicineHelper mhepler = new MedicineHelper(ReOrderPrescription.this);
		mhepler.open();

		Cursor cur = mhepler.getMedicines();

		if (cur != null) {

			if (cur.moveToFirst()) {

				int _colName = cur.getColumnIndex("name");

				while (!cur.isAfterLast()) {

					ReOrderMedicines med = new ReOrderMedicines();
					med.name = cur.getString(_colName);
					
					// Set the previous re-order drug qty value
				for(ReorderDetail e:arrHistoryreoder)
				{
					// Names are matched without regard to case, and every history line is scanned,
					// so the last match wins: history lines "Aspirin" 2 and "ASPIRIN" 5 leave the
					// medicine with qty "5".
					if(e.getmedicinename().equalsIgnoreCase(med.name))
					{
						med.qty = e.getQuantity();
					}
				}

					
					arrReOrderMedicines.add(med);

					cur.moveToNext();

				}
			}
		}

		cur.close();
		mhepler.close();
	}

	/**
	 * Returns the live child view when pos is on screen and otherwise asks the adapter for a fresh
	 * view. For example, with first visible position 3 and 5 children the visible range is 3 to 7,
	 * so pos 5 maps to child 2, while pos 9 is built through getView with a null convertView.
	 */
	public View getViewByPosition(int pos, ListView listView) 
	{
	   final int firstListItemPosition = listView.getFirstVisiblePosition();
	   final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

	   if (pos < firstListItemPosition || pos > lastListItemPosition ) {
	       return listView.getAdapter().getView(pos, null, listView);
	   } else {
	       final int childIndex = pos - firstListItemPosition;
	       return listView.getChildAt(childIndex);
	   }
	}
	
	/**
	 * Private class to handle each row
	 */
	private class ReOrderMedicines
	{
		String name;
		/**
		 * Starts empty, so a medicine with no history gets a blank field, and checkValidation
		 * treats a blank qty as a failed parse.
		 */
		String qty = "";
	}
	
	/**
	 * Private class to adapt medicines with its quantity
	 *
	 */
	private class MedicineAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return arrReOrderMedicines.size();
		}

		@Override
		public Object getItem(int p_pos) 
		{
			return arrReOrderMedicines.get(p_pos);
		}

		@Override
		public long getItemId(int p_pos)
		{
			return p_pos;
		}

		/**
		 * Giving each position its own view type means any convertView handed back was built for
		 * that same position.
		 */
		@Override
		public int getViewTypeCount() {
			return getCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			
			final ReOrderMedicines medicines = arrReOrderMedicines.get(position);
			
			View row = convertView;
			if(row==null)
			{
				// Rows are inflated only when no view is passed in, and the bindings below are
				// applied to new and reused rows alike.
				row=inflater.inflate(R.layout.reorder_list_row, null);
			}
				
				final CheckBox chkMedicineName = (CheckBox) row.findViewById(R.id.chkMedicineName);
				final TextView tvMedicineName = (TextView) row.findViewById(R.id.tvMedicineName);
				final EditText etQty = (EditText) row.findViewById(R.id.etQty);
				
				tvMedicineName.setText(medicines.name);
					
				row.setTag(medicines);
				
				if (arrPositions != null)
				{
					if (arrPositions.contains(position))
					{
						chkMedicineName.setChecked(true);
					}
					else
					{
						chkMedicineName.setChecked(false);
					}
				}
				
				// Same toggle rule as the inline rows, keyed on the adapter position instead of
				// the loop index.
				OnClickListener clickListener = new OnClickListener() 
				{
					
					@Override
					public void onClick(View v)
					{
						if (arrPositions == null)
						{
							return;
						}
						if (arrPositions.contains(position))
						{
							arrPositions.remove(Integer.valueOf(position));
							chkMedicineName.setChecked(false);
						}
						else 
						{
							arrPositions.add(Integer.valueOf(position));
							chkMedicineName.setChecked(true);
						}
					}
				};
				row.setOnClickListener(clickListener);
				chkMedicineName.setOnClickListener(clickListener);
				
				
				etQty.addTextChangedListener(new TextWatcher() 
				{
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						medicines.qty = s.toString().trim();
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) 
					{
						String qty = etQty.getText().toString().trim();
						
						if (!TextUtils.isEmpty(qty))
						{
							try 
							{
								int count = Integer.parseInt(qty);
								if (count > 0) 
								{
									if (arrPositions == null)
									{
										return;
									}
									
									if (!arrPositions.contains(position))
									{
										arrPositions.add(Integer.valueOf(position));
										chkMedicineName.setChecked(true);
									}
								} 
								else 
								{
									if (arrPositions.contains(position))
									{
										arrPositions.remove(Integer.valueOf(position));
										chkMedicineName.setChecked(false);
									}
								}
							} 
							catch (NumberFormatException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							if (arrPositions.contains(position))
							{
								arrPositions.remove(Integer.valueOf(position));
								chkMedicineName.setChecked(false);
							}
						}
						
						
					}
				});
				
				// As with the inline rows, this fires the watcher above, so a stored positive
				// quantity checks the row.
				etQty.setText(medicines.qty);

				etQty.setOnFocusChangeListener(new OnFocusChangeListener() 
				{
					
					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						if (hasFocus)
						{
							etQty.selectAll();
						}
					}
				});
			
				if (position >= arrReOrderMedicines.size() - 1)
				{
					etQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				
				etQty.setOnEditorActionListener(new OnEditorActionListener()
				{
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
					{
						if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
						{
							String qty = etQty.getText().toString().trim();
							if (!TextUtils.isEmpty(qty))
							{
								try 
								{
									int count = Integer.parseInt(qty);
									if (count > 0) 
									{
										if (arrPositions == null)
										{
											return false;
										}
										
										if (!arrPositions.contains(position))
										{
											arrPositions.add(Integer.valueOf(position));
											chkMedicineName.setChecked(true);
										}
									} 
									else 
									{
										if (arrPositions.contains(position))
										{
											arrPositions.remove(Integer.valueOf(position));
											chkMedicineName.setChecked(false);
										}
									}
								} 
								catch (NumberFormatException e)
								{
									
								}
							}
							else
							{
								if (arrPositions.contains(position))
								{
									arrPositions.remove(Integer.valueOf(position));
									chkMedicineName.setChecked(false);
								}
							}
						}
						
						return false;
					}
				});
				
			return row;
		}
	}

	/**
	 * Check the validation for re-order medicine and its quantity
	 */
	private boolean checkValidation()
	{
		// With nothing checked, the select-a-medicine dialog is shown instead of the quantity
		// dialog.
		if (arrPositions == null || arrPositions.size() == 0)
		{
			UDF.showDialog(getString(R.string.msg_select_medicine_for_reorder), mActivity);
			return false;
		}

		reOrderMedicine = "";

		// For example, checking row 2 ("A", qty "007") and then row 0 ("B", qty "3") builds
		// "A~7~~B~3~~", and trimming the trailing "~~" gives "A~7~~B~3".
		for (Integer index : arrPositions)
		{	
			ReOrderMedicines medicines = arrReOrderMedicines.get(index);
			int qty = 0;
			try
			{
				if (medicines.qty != null)
				{
					qty = Integer.parseInt(medicines.qty);
				}
			}
			catch (Exception e)
			{
				// Text that does not parse counts as zero, so it fails the check below.
				qty = 0;
			}
			
			if (qty == 0)
			{
				// Any checked row with a zero or non-numeric quantity wipes the whole string, so
				// the quantity dialog is shown.
				reOrderMedicine = "";
				break;
			}
			reOrderMedicine += medicines.name + "~";
			// Strips leading zeros but keeps at least one character: "007" becomes "7", while "0"
			// would stay "0".
			reOrderMedicine += medicines.qty.replaceFirst("^0+(?!$)", "") + "~~";
		}


		if (reOrderMedicine.length() > 0) 
		{
			// Removes the separator "~~" left after the last entry.
			reOrderMedicine = reOrderMedicine.substring(0,reOrderMedicine.length() - 2);
			return true;
		}
		else 
		{
			UDF.showDialog(getString(R.string.msg_enter_qty_reorder), mActivity);
			return false;
		}
	}
	
	/**
	 * Close this screen when request 7 returns without success
	 */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==7)
		{
			// Any result other than RESULT_OK for request 7 closes this screen as well.
			if(resultCode!=RESULT_OK)
			{
				finish();
				UDF.setAnimation(mActivity);
			}
		}
	}
	
	/**
	 * Load the button drawables and set them to buttons
	 */
	private void SDcardTouseResource() 
	{
		// Index 0 holds the idle image and index 1 the pressed image; onTouch swaps between them.
		NextDrawablearr[0]= UDF.getDynamicDrawable("nextactive",mActivity);
		NextDrawablearr[1]= UDF.getDynamicDrawable("nexthover",mActivity);

		 backDrawablearr[0]= UDF.getDynamicDrawable("backactive",mActivity);
		 backDrawablearr[1]= UDF.getDynamicDrawable("backhover",mActivity);
		 
		 btnBack.setBackgroundDrawable(backDrawablearr[0]);		
		 btnNext.setBackgroundDrawable(NextDrawablearr[0]);
		
			
	}

	/* Touch event for Buttons btnNext, btnBack */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (v == btnNext) 
		{
			// The pressed image is shown on ACTION_DOWN and the idle one is restored on ACTION_UP.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnNext.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnNext.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} 
		else if (v == btnBack) 
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returning false leaves the touch unconsumed, so onClick still fires for the same press.
		return false;
	}
	
}
