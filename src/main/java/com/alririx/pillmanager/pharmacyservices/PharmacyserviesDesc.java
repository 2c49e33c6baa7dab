/*
 * Shows the details of the service held in PharmacyServices.phrmacyservies: its name, HTML
 * description and message. Once the window has focus, it picks a banner: the large image at half
 * the ad area's measured height, else the small image at 50 pixels, else link text when both the
 * URL text and the image URL are set. Tapping the banner image or text opens the service's image
 * URL in a browser. The back button swaps between two drawables while pressed and finishes with an
 * animation.
 */
package com.alririx.pillmanager.pharmacyservices;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.entity.PhrmacyServiesentity;
import com.alririx.pillmanager.loader.ImageLoader;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class PharmacyserviesDesc extends AppBaseActivity implements
        View.OnClickListener, View.OnTouchListener {

    TextView tvPillservies, tv_pillservesname, tv_pillservesdetail,
            Txt_painservces;
    LinearLayout llAdLayout;
    Button btnBack;
    /**
     * Replaced in onWindowFocusChanged by the measured height of llAdLayout. The large banner uses
     * half of it.
     */
    int height = 150;
    PharmacyserviesDesc mActivity;
    ImageView ivBanner;
    TextView tvBannerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pharmacydescription);
        mActivity = this;
        mappingWidgets();
        registerBaseActivityReceiver();
        // Relies on PharmacyServices having assigned phrmacyservies before starting this activity.
        if (PharmacyServices.phrmacyservies.getname() != null) {
            tv_pillservesname.setText(PharmacyServices.phrmacyservies.getname());
        }

        if (PharmacyServices.phrmacyservies.getdescription() != null) {

            // Html.fromHtml renders any markup in the description as styled text.
            tv_pillservesdetail.setText(Html
                    .fromHtml(PharmacyServices.phrmacyservies.getdescription()));
        }

        // Set without a null check, unlike the name and description above.
        Txt_painservces.setText(PharmacyServices.phrmacyservies.getmessage());
        UDF.trackScreenName(Tags.TrackScreen.PHARMACY_SERVICES_DESCRIPTION_SCREEN,
                PharmacyserviesDesc.this);

    }

    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The measured height is known here, after layout, unlike in onCreate. This runs on every
        // focus change, so the banner is set up again each time. For example, a measured height of
        // 300 gives a large banner 150 pixels tall.
        height = llAdLayout.getMeasuredHeight();
        ImageLoader imageLoader = new ImageLoader(mActivity);
        PhrmacyServiesentity pharmacyServices = PharmacyServices.phrmacyservies;

        // Priority order: large image, then small image, then link text. The first non-empty
        // choice wins.
        if (pharmacyServices.getServiceLargeImage() != null
                && !pharmacyServices.getServiceLargeImage().equalsIgnoreCase("")) {
            setImageViewHeight(height / 2);
            imageLoader.DisplayImage(pharmacyServices.getServiceLargeImage(),
                    ivBanner);
        } else if (pharmacyServices.getServiceImage() != null
                && !pharmacyServices.getServiceImage().equalsIgnoreCase("")) {
            setImageViewHeight(50);
            imageLoader.DisplayImage(pharmacyServices.getServiceImage(),
                    ivBanner);
        } else if (pharmacyServices.getServiceUrlText() != null
                && !pharmacyServices.getServiceUrlText().equalsIgnoreCase("")
                && PharmacyServices.phrmacyservies.getServiceImageUrl() != null
                && !PharmacyServices.phrmacyservies.getServiceImageUrl()
                .equalsIgnoreCase("")) {
            // Link text appears only when the image URL is also set, because that URL is what a
            // tap on the text opens.
            tvBannerText.setVisibility(View.VISIBLE);
            tvBannerText.setText(pharmacyServices.getServiceUrlText());
        }
    }

    public void setImageViewHeight(int height) {
        // The cast requires ivBanner's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivBanner
                .getLayoutParams();
        params.height = height;
        ivBanner.setLayoutParams(params);
    }

    private void mappingWidgets() {
        llAdLayout = (LinearLayout) findViewById(R.id.llAdLayout);
        tvPillservies = (TextView) findViewById(R.id.tvPillservies);
        tv_pillservesdetail = (TextView) findViewById(R.id.tv_pillservesdetail);
        tv_pillservesname = (TextView) findViewById(R.id.tv_pillservesname);
        Txt_painservces = (TextView) findViewById(R.id.Txt_painservces);
        ivBanner = (ImageView) findViewById(R.id.ivBanner);
        tvBannerText = (TextView) findViewById(R.id.tvBannerText);
        tvPillservies.setTypeface(UDF.getTypeface(mActivity));
        Txt_painservces.setTypeface(UDF.getTypeface(mActivity));
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(PharmacyserviesDesc.this);
        btnBack.setOnTouchListener(PharmacyserviesDesc.this);
        ivBanner.setOnClickListener(PharmacyserviesDesc.this);
        tvBannerText.setOnClickListener(PharmacyserviesDesc.this);
        SDcardTouseResource();

    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            onBackPressed();
        } else if (v == ivBanner) {
            callBrowserForAction();
        } else if (v == tvBannerText) {
            callBrowserForAction();
        }
    }

    public void callBrowserForAction() {

        PhrmacyServiesentity pharmacyServices = PharmacyServices.phrmacyservies;
        // Does nothing when the URL is empty. If no app can handle the URI, the exception from
        // startActivity is caught and only printed.
        if (pharmacyServices.getServiceImageUrl() != null
                && !pharmacyServices.getServiceImageUrl().equalsIgnoreCase("")) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(pharmacyServices.getServiceImageUrl()));
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Followed by a reverse transition animation.
        finish();
        UDF.setAnimation_T_B(mActivity);
    }

    private void SDcardTouseResource() {
        // backDrawablearr is inherited. Index 0 is the normal image and index 1 is the pressed
        // image, used by onTouch.
        backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
        btnBack.setBackgroundDrawable(backDrawablearr[0]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == btnBack) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnBack.setBackgroundDrawable(backDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnBack.setBackgroundDrawable(backDrawablearr[0]);
            }
        }
        // Returns false so the touch is not consumed and onClick still gets the tap on btnBack.
        return false;
    }

}
