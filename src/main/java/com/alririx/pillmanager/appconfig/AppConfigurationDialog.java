/*
 * Full-screen update prompt built from the update_dialog layout, with a title, a version line, an
 * HTML message pane and two buttons. Each setter stores its value, applies it to its view when
 * both are non-null, and returns the dialog so calls can be chained before show(). Clicks on the
 * two buttons go to the confirm or cancel listener, and each listener receives this dialog so it
 * can dismiss itself. INFO, SOFT and FORCE are the alert kinds callers pass in.
 */
package com.alririx.pillmanager.appconfig;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririx.pillmanager.R;

 public class AppConfigurationDialog extends Dialog implements View.OnClickListener {
    public static final int INFO = 0;
    public static final int SOFT = 1;
    public static final int FORCE = 2;
    RelativeLayout rlMain;
    private ImageView ivUpdate;
    private TextView tvTitle,tvMessageVersion;
    private Button btnUpdateLater,btnUpdate;
	WebView WvMessage;
    private int mAlertType;
    private String mTitleText;
    private String mVersionText;
    private String mContentText;
    private String mUpdateButtonText;
    private String mUpdateLaterButtonText;
    private Drawable mCustomImgDrawable;
    private boolean mShowCancel;
    private OnConfigClickListener positiveClickListener;
    private OnConfigClickListener negativeClickListener;
    /**
     * The layout is set before the findViewById calls because those look up views inside it;
     * JavaScript is enabled so the HTML message can run scripts.
     */
    public AppConfigurationDialog(Context context, final int alertType) {
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_dialog);
		mAlertType = alertType;
        rlMain = findViewById(R.id.rlMain);
        ivUpdate = findViewById(R.id.ivUpdate);
        tvTitle = findViewById(R.id.tvTitle);
		tvMessageVersion = findViewById(R.id.tvMessageVersion);

        WvMessage = findViewById(R.id.WvMessage);

        btnUpdateLater = findViewById(R.id.btnUpdateLater);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(this);
        btnUpdateLater.setOnClickListener(this);
		WvMessage.getSettings().setJavaScriptEnabled(true);
    }

   /**
    * Listener for the later button; both listener setters return the dialog for chaining.
    */
   public AppConfigurationDialog setCancelClickListener(OnConfigClickListener negativeClickListener) {
      this.negativeClickListener = negativeClickListener;
		return this;
    }

   public AppConfigurationDialog setConfirmClickListener(OnConfigClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
		return this;
    }

    @Override
    public void onClick(View v) {
        // The later button is matched by object identity and the update button by id; a click with
        // no listener set does nothing.
        if (v == btnUpdateLater) {
            if (negativeClickListener != null) {
                negativeClickListener.onClick(AppConfigurationDialog.this);
            }
        } else if (v.getId() == R.id.btnUpdate) {
            if (positiveClickListener != null) {
                positiveClickListener.onClick(AppConfigurationDialog.this);
            }
        }
    }


   public AppConfigurationDialog setCustomTitleText(String text) {
        mTitleText = text;
        if (tvTitle != null && mTitleText != null) {
            tvTitle.setText(mTitleText);
        }
		return this;
    }

   /**
    * Like the two button setters below, this parses the text as HTML, so markup in it is rendered
    * rather than shown literally.
    */
   public AppConfigurationDialog setMesasageVersionText(String text) {
		mVersionText = text;
		if (tvMessageVersion != null && mVersionText != null) {
			tvMessageVersion.setText(Html.fromHtml(mVersionText));
		}
		return this;
	}

   public AppConfigurationDialog setUpdateButtonText(String text) {
        mUpdateButtonText = text;
        if (btnUpdate != null && mUpdateButtonText != null) {
			btnUpdate.setText(Html.fromHtml(mUpdateButtonText));
        }
		return this;
    }

   public AppConfigurationDialog setUpdateLaterButtonText(String text) {
        mUpdateLaterButtonText = text;
        if (btnUpdateLater != null && mUpdateLaterButtonText != null) {
			btnUpdateLater.setText(Html.fromHtml(mUpdateLaterButtonText));
        }
		return this;
    }

   /**
    * A non-empty message is shown as an HTML page in the web view; null or empty text hides the
    * pane so it takes no space.
    */
   public AppConfigurationDialog setMessage(String Message) {
        mContentText = Message;
        if (WvMessage != null && mContentText != null && mContentText.length() >0) {
			WvMessage.setVisibility(View.VISIBLE);

			WvMessage.loadData(mContentText,"text/html","UTF-8");
        }else{
			WvMessage.setVisibility(View.GONE);
		}
		return this;
    }

   /**
    * A color of 0 counts as unset and leaves the layout's background as it is.
    */
   public AppConfigurationDialog setDialogBackGroundColor(int color) {
        if (rlMain != null && color != 0) {
            rlMain.setBackgroundColor(color);
        }
		return this;
    }

   /**
    * A null drawable leaves the image view as the layout defines it.
    */
   public AppConfigurationDialog setCustomImage(Drawable customImgDrawable) {
        mCustomImgDrawable = customImgDrawable;
        if (ivUpdate != null && mCustomImgDrawable != null) {
            ivUpdate.setVisibility(View.VISIBLE);
            ivUpdate.setImageDrawable(mCustomImgDrawable);
        }
		return this;
    }

   /**
    * GONE rather than INVISIBLE, so a hidden later button frees its space.
    */
   public AppConfigurationDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (btnUpdateLater != null) {
			btnUpdateLater.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
		return this;
    }


   /**
    * Each color is applied only when it is non-zero, so options built without a color keep the
    * layout's own; a null option changes nothing.
    */
   public AppConfigurationDialog setTextColors(UpdateDialogOption option) {
		if (option == null) {
		}else{
			if (tvTitle != null && option.getTitleTextColor() != 0) {
				tvTitle.setTextColor(option.getTitleTextColor());
			}
			if (tvMessageVersion != null && option.getMessageVersionTextColor() != 0) {
				tvMessageVersion.setTextColor(option.getMessageVersionTextColor());
			}

			if (btnUpdate != null && option.getUpdateButtonBackgroundColor() != 0) {
				btnUpdate.setBackgroundColor(option.getUpdateButtonBackgroundColor());
			}
			if (btnUpdate != null && option.getUpdateButtonTextColor() != 0) {
				btnUpdate.setTextColor(option.getUpdateButtonTextColor());
			}
			if (btnUpdateLater != null && option.getUpdateLaterTextColor() != 0) {
				btnUpdateLater.setTextColor(option.getUpdateLaterTextColor());
			}
			if (btnUpdateLater != null && option.getUpdateLaterBackGroundColor() != 0) {
				btnUpdateLater.setBackgroundColor(option.getUpdateLaterBackGroundColor());
			}
		}
		return this;
	}
   /**
    * Callback for the two buttons; the dialog is passed in so the handler can dismiss it or leave
    * it open.
    */
   public interface OnConfigClickListener {
      void onClick(AppConfigurationDialog dialog);
    }
}
