/*
 * Shows a one-button dialog saying the terms and conditions must be accepted, after handing the
 * terms entity from the launching intent to UDF.FillnewUpdate along with the app's data directory.
 * Pressing OK or Back clears the stored TCaccepted flag and sends the user back to the
 * TermsAndConditions screen.
 */
package com.alririx.pillmanager.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.entity.termandconidtionenitiy;
import com.alririx.pillmanager.settings.TermsAndConditions;

public class dialogclass extends Activity
{
    Button buttonOkCancel;

    Button buttonOk;
    termandconidtionenitiy arrtremandconition = new termandconidtionenitiy();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_okdialogview);

        try
        {
            Intent paintent = getIntent();
            // If the intent lacks the "MyClass" extra, this yields null and replaces the default
            // entity; any exception in this block is only printed, so the dialog still appears.
            arrtremandconition = (termandconidtionenitiy) paintent.getSerializableExtra("MyClass");
            UDF.FillnewUpdate(getApplicationInfo().dataDir, this, arrtremandconition);


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        final Button buttonOk = (Button) findViewById(R.id.ok);
        TextView dailog_message = (TextView) findViewById(R.id.dialog_message);
        dailog_message.setText(dialogclass.this.getString(R.string.msg_accept_termandcondition));
        dailog_message.setTypeface(UDF.getTypeface(dialogclass.this));
        buttonOk.setTypeface(UDF.getTypeface(dialogclass.this));

        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Routes OK through onBackPressed so that both exits share the same reset and
                // redirect.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Terms must be accepted again, so reset the flag and reopen the terms screen
        SharedPreferences.Editor edt = UDF.getPreference(dialogclass.this).edit();
        edt.putBoolean("TCaccepted", false);
        // commit writes synchronously, so the cleared flag is saved before the terms screen is
        // started.
        edt.commit();
        Intent intent = new Intent(dialogclass.this,
                TermsAndConditions.class);
        finish();
        // If a TermsAndConditions instance is already in the task, the activities above it are
        // closed so the user lands back on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
