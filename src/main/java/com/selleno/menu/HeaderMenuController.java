/*
 * Puts a shared header on an activity: it sets the title text, wires the logo and menu image
 * views, and builds a popup list of options from a string array resource. Tapping the menu view
 * shows that popup as a drop-down. Picking a row either starts the activity mapped to its position
 * or shows a help dialog, and then closes the popup. The constructor looks the header views up in
 * the activity's current layout, so that layout must already be set. If any setup step throws, the
 * steps after it are skipped without notice.
 */
package com.selleno.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selleno.ui.MenuOptionAdapter;
import com.selleno.wifi.ContactUsActivity;
import com.selleno.wifi.GPSPreferenceActivity;
import com.selleno.wifi.MapActivity;
import com.selleno.wifi.R;
import com.selleno.wifi.ShareWifiActivity;
import com.selleno.wifi.SharedWifiListActivity;
import com.selleno.wifi.UpdateProfileActivity;
import com.selleno.wifi.WifiMainActivity;

public class HeaderMenuController implements AdapterView.OnItemClickListener {
	private Activity activity;
	private ListView menuList;
	private TextView headerText;
	private ImageView logoView, menuButton;
	private String [] menuOptions;
	/**
	 * Package-visible so MenuButtonClickListener can show it; onItemClick dismisses the same
	 * instance.
	 */
	PopupWindow menuPopup;
	/**
	 * Null until the first showHelpDialog call and replaced on every call, so dismissal acts on
	 * the latest dialog.
	 */
	public Dialog helpDialog;
	private DisplayMetrics metrics;
	private int screenHeight, popupWidth;
	
	public HeaderMenuController(Activity activity, String headerTitle) {
		this.activity = activity;
		try{

			metrics = new DisplayMetrics();
			this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenHeight = metrics.heightPixels;
			// The popup is a third of the screen width plus 20 pixels; for example, 1080 pixels
			// wide gives 360 + 20 = 380.
			popupWidth = 20 + metrics.widthPixels / 3;

			headerText = (TextView) this.activity.findViewById(R.id.txtMainHeader);
			headerText.setText(headerTitle);

			logoView = (ImageView) this.activity.findViewById(R.id.imgLogoHeader);
			menuButton = (ImageView) this.activity.findViewById(R.id.menuimageview);
			
			// Runs after popupWidth is computed, because buildMenu reads it for the popup size.
			buildMenu();
			
			logoView.setOnClickListener(new LogoClickListener(this));
			
			menuButton.setOnClickListener(new MenuButtonClickListener(this));
		} catch(Exception e) {
			
		}
		
	}
	
	private void buildMenu() {
		menuOptions = this.activity.getResources().getStringArray(R.array.setting_option);
		
		menuPopup = new PopupWindow(this.activity);
		menuList = new ListView(this.activity);
		menuList.setAdapter(new MenuOptionAdapter(this.activity, menuOptions));
		menuList.setOnItemClickListener(this);
		// Focusable, so the popup's list takes focus while the popup is shown.
		menuPopup.setFocusable(true);
		menuPopup.setWidth(popupWidth);
		menuPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// An alpha of 150 out of 255 leaves the popup background partly transparent.
		menuPopup.getBackground().setAlpha(150);
		menuPopup.setContentView(menuList);
	}
	
	public void showHelpDialog() {
		helpDialog = new Dialog(this.activity);
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so only the close button ends the dialog.
		helpDialog.setCancelable(false);
		helpDialog.setContentView(R.layout.custom_help_popup);
		// Two thirds of the screen height; for example, 1920 pixels gives 1280.
		int height = (screenHeight * 2 ) / 3;
		helpDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, height);
		helpDialog.getWindow().setGravity(Gravity.CENTER);
		Button closeButton = (Button) helpDialog.findViewById(R.id.btnYes);
		
		helpDialog.show();
		
		// The button already exists after setContentView, so attaching the listener after show
		// still works.
		closeButton.setOnClickListener(new HelpDismissListener(this));
	}
	
	/**
	 * Call this only after showHelpDialog, because helpDialog is null before then.
	 */
	public void dismissHelpDialog() {
		helpDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of the setting_option array, so reordering that array changes
		// which row opens which screen.
		switch(position){
		// Unlike the other rows, this one has no class check, so the preference screen starts even
		// when it is already the current activity.
		case 0:
			Intent intent = new Intent(this.activity, GPSPreferenceActivity.class);
			this.activity.startActivity(intent);
			break;
		case 1:
			// Skips the launch when the current activity already is the target, so no second copy
			// is started.
			if( !(this.activity instanceof MapActivity) ) {
				intent = new Intent(this.activity, MapActivity.class);
				this.activity.startActivity(intent);
			}
			
			break;
		case 2:
			if( !(this.activity instanceof UpdateProfileActivity) ) {
				intent = new Intent(this.activity, UpdateProfileActivity.class);
				this.activity.startActivity(intent);
			}
			
			break;
		case 3:
			if( !(this.activity instanceof ShareWifiActivity) ) {
				intent = new Intent(this.activity, ShareWifiActivity.class);
				this.activity.startActivity(intent);
			}
			
			break;
		case 4:
			if( !(this.activity instanceof WifiMainActivity) ) {
				intent = new Intent(this.activity, WifiMainActivity.class);
				this.activity.startActivity(intent);
			}
			
			break;
		case 5:
			if( !(this.activity instanceof ContactUsActivity) ) {
				intent = new Intent(this.activity, ContactUsActivity.class);
				this.activity.startActivity(intent);
			}
			
			break;
		case 6:
			showHelpDialog();
			break;
		case 7:
			if( !(this.activity instanceof SharedWifiListActivity) ) {
				intent = new Intent(this.activity, SharedWifiListActivity.class);
				this.activity.startActivity(intent);
			}
			
			break;
			
		default:
			break;
		}
		// Reached for every position, including unknown ones, so the popup closes after any pick.
		menuPopup.dismiss();
	}
}
