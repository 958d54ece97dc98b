/*
 * Runs the app's main screen: an activity with a side navigation drawer, a six-button bottom bar
 * and a content frame whose fragment is swapped by CommonUtil.showFragment. On creation it reads
 * session preferences (login flag, subscription status, company id, program option), builds the
 * drawer and bar to match, and shows HomeFragment. Drawer taps go through handleMenuSelection and
 * bar taps through onClick; both reset the bar with resetBottomMenuStyles before highlighting one
 * item and replacing the fragment. onActivityResult routes results from other activities and
 * passes the rest to the billing helper. Most methods use the static instance field as their
 * context, and onCreate sets it first.
 */
package com.zenbetix.homesmartscale;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenbetix.homesmartscale.adapter.IconListAdapter;
import com.zenbetix.homesmartscale.bluetooth.BluetoothController;
import com.zenbetix.homesmartscale.database.DatabaseHelper;
import com.zenbetix.homesmartscale.fragment.BuyScaleFragment;
import com.zenbetix.homesmartscale.fragment.CallCoachFragment;
import com.zenbetix.homesmartscale.fragment.ContactInfoFragment;
import com.zenbetix.homesmartscale.fragment.DppHealthChatFragment;
import com.zenbetix.homesmartscale.fragment.DppWebinarFragment;
import com.zenbetix.homesmartscale.fragment.ExerciseFragment;
import com.zenbetix.homesmartscale.fragment.GroupEnrollFragment;
import com.zenbetix.homesmartscale.fragment.HelpFragment;
import com.zenbetix.homesmartscale.fragment.HomeFragment;
import com.zenbetix.homesmartscale.fragment.LoginFragment;
import com.zenbetix.homesmartscale.fragment.ManageSubscriptionFragment;
import com.zenbetix.homesmartscale.fragment.MeditationFragment;
import com.zenbetix.homesmartscale.fragment.NutritionFragment;
import com.zenbetix.homesmartscale.fragment.PhotoConfirmFragment;
import com.zenbetix.homesmartscale.fragment.ProgressFragment;
import com.zenbetix.homesmartscale.fragment.RewardsFragment;
import com.zenbetix.homesmartscale.fragment.WeighInErrorFragment;
import com.zenbetix.homesmartscale.fragment.WeighInFragment;
import com.zenbetix.homesmartscale.handler.MenuActionHandler;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements View.OnClickListener so the six bottom-bar layouts registered in initViews can share
 * one onClick handler.
 */
public class ZenbeTixLauncher extends AppCompatActivity implements View.OnClickListener {
	
	private DrawerLayout drawerLayout;
	private ListView drawerListView;
	/**
	 * Rebuilt by each setupDrawerItems call; an entry's position in this list is the position
	 * number that handleMenuSelection switches on.
	 */
	private ArrayList<LabeledCode> drawerEntries = null;
	/**
	 * Created in initViews; onOptionsItemSelected hands menu items to it first.
	 */
	android.support.v7.app.ActionBarDrawerToggle drawerToggle;
	private LinearLayout navDrawerView = null;
	
	private ImageButton weighInButton = null;
	private TextView weighInLabel = null;
	
	private ImageButton nutritionButton = null;
	private TextView nutritionLabel = null;
	
	private ImageButton exerciseButton = null;
	private TextView exerciseLabel = null;
	
	private ImageButton callCoachButton = null;
	private TextView callCoachLabel = null;
	
	private ImageButton rewardsButton = null;
	private TextView rewardsLabel = null;
	
	private ImageButton progressButton = null;
	private TextView progressLabel = null;
	
	private RelativeLayout weighInLayout = null;
	private RelativeLayout nutritionLayout = null;
	private RelativeLayout exerciseLayout = null;
	private RelativeLayout callCoachLayout = null;
	private RelativeLayout rewardsLayout = null;
	private RelativeLayout progressLayout = null;
	private TableLayout bottomLayout = null;
	/**
	 * Reused across loop passes in setupDrawerItems, so each pass adds whatever entry this field
	 * holds at that moment.
	 */
	private LabeledCode drawerEntry = null;
	String[] beforeLoginDrawerItems;
	private String[] afterLoginDrawerItems;
	/**
	 * Copy of the LOGGED_IN preference, reloaded in initViews and again at the start of each
	 * handleMenuSelection.
	 */
	boolean loggedIn = false;
	private AppPreferences sessionPreferences;
	/**
	 * Parsed from the LOGGED_USERS_COMPANY_ID preference and left unchanged when that string is
	 * empty; companyId 121 together with subscriptionStatus 0 selects the gray drawer icons and
	 * gray bar icons.
	 */
	private int companyId = 0;
	/**
	 * Loaded from PROGRAM_OPTION_ID in setupDrawerItems when logged in; the value 2 picks the
	 * drawer_list_dpp list and shifts the drawer positions used by handleMenuSelection and
	 * onClick.
	 */
	private int programOptionId;
	/**
	 * The initializer is 1, but onCreate, initViews and setupDrawerItems overwrite it from
	 * SUBSCRIPTION_STATUS with a default of 0.
	 */
	int subscriptionStatus = 1; // 0 : unsubscribed,1 : Subscribed
	
	/**
	 * Every callback is empty; the listener is registered in initViews, but drawer events
	 * currently trigger no work here.
	 */
	private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
		 @Override
		 public void onDrawerStateChanged(int newState) {
		 }

		 @Override
		 public void onDrawerSlide(View drawerView, float slideOffset) {
		 }

		 @Override
		 public void onDrawerOpened(View drawerView) {
		 }

		 @Override
		 public void onDrawerClosed(View drawerView) {
		 }
	 };
	private CharSequence title;
	/**
	 * Holds the bundle most recently built for PhotoConfirmFragment in onActivityResult.
	 */
	private Bundle fragmentArgs;
	
	private String companyIdText = "";
	/**
	 * onAttachFragment appends a weak reference for each support fragment attached, so this list
	 * does not keep detached fragments alive; findVisibleFragment skips references that have been
	 * cleared.
	 */
	List<WeakReference<android.support.v4.app.Fragment>> attachedFragments = new ArrayList<WeakReference<android.support.v4.app.Fragment>>();
	/**
	 * Set to this activity in initViews; requestPermissions and showAlertDialog use it, so neither
	 * can run before initViews.
	 */
	Context appContext;
	String[] drawerItems;
	
	/**
	 * Wrapping the base context lets the Calligraphy library apply its font settings to views this
	 * activity inflates.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		// With no usable From extra this stays 0, which sends a resultCode of 2018 to the reset
		// branch rather than to the enrollment branch.
		int from = 0;
		
		if((data != null) && (data.getStringExtra("From") != null))
		{
			// parseInt runs outside the try block below, so a From extra that is not numeric
			// throws out of this method.
			from = Integer.parseInt(data.getStringExtra("From"));
		}
		
		  Log.d("ContentValues", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		  super.onActivityResult(requestCode, resultCode, data);
		  
		  try {
			  // resultCode 2018 is tested before requestCode, so it is handled here whatever
			  // request produced it: From 1 opens the weigh-in screen and any other From value
			  // wipes stored data and returns to Home.
			  if(resultCode == 2018)
			  {
				  Log.d("ContentValues", "User agreement");
				  
				  if(from == 1)
				  {
					  android.support.v4.app.Fragment fragment = new WeighInFragment();
					  
					  Bundle args = new Bundle();
					  // NEW_ENROLLMENT = 1 is passed to WeighInFragment through its arguments
					  // bundle.
					  args.putInt("NEW_ENROLLMENT",1);
					  fragment.setArguments(args);
					  
					  CommonUtil.showFragment(instance, fragment, R.id.content_frame, "WeighInFragment");
					  
					  instance.setBottomMenuVisible(true);
					  // setupDrawerItems(true) installs a new adapter, so updateMenuSelection and
					  // the item check below must come after it.
					  instance.setupDrawerItems(true); // Loggedin
					  instance.updateMenuSelection();
						
						// Highlights the weigh-in bar button and drawer position 1 whenever those
						// views already exist.
						if(weighInLabel != null && weighInButton != null && drawerListView != null)
						{
							weighInLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
							weighInButton.setBackgroundResource(R.drawable.weigh_in_selected);
							drawerListView.setItemChecked(1, true);
						}
				  }
				  else
				  {
					 // delete all stored data.
					  try
					  {
						  // clearDatabase runs inside a begin/commit pair; any exception is
						  // swallowed, so the screen reset below still happens even if clearing
						  // fails partway.
						  DatabaseHelper.getRealm().beginTransaction();
						  DatabaseHelper.clearDatabase();
						  DatabaseHelper.getRealm().commitTransaction();
						  
						  if(sessionPreferences != null)
						  {
							  sessionPreferences.clearSessionData();
								
							  sessionPreferences.clearSignupData(); 
						  }
					  }
					  catch(Exception ex)
					  {}
					  
					  // Returns to a logged-out layout: Home shown, drawer position 0 checked, bar
					  // hidden, logged-out drawer list, drawer closed.
					  HomeFragment fragment = new HomeFragment();
					  
					//replace the fragment
				    CommonUtil.showFragment(instance, fragment , R.id.content_frame, "HomeFragment");
				    
					// highlight the Home menu in left panel
					instance.selectDrawerItem(0);
					instance.setBottomMenuVisible(false);
					instance.setupDrawerItems(false);
					
					instance.toggleDrawer(true);
					
				  }
			  } 
			  else if(requestCode == 100 && resultCode == 101)
			  {
				  // requestCode 100 with resultCode 101 carries the captured image path in the
				  // IMAGE_FILE_PATH extra.
				  Log.d("ContentValues","CAMERA_CAPTURE_RESULT_CODE");
				 
				  PhotoConfirmFragment fragment = new PhotoConfirmFragment();
				   
				   // Stays empty when the extra is missing, and the empty path is still passed on
				   // to PhotoConfirmFragment.
				   String imageFileName = "";
				   
				   if((data != null) && (data.getStringExtra("IMAGE_FILE_PATH") != null))
				   {
						  imageFileName = data.getStringExtra("IMAGE_FILE_PATH"); 
				   }
				   
				   // Static flag read by PhotoConfirmFragment; handleMenuSelection clears it again
				   // when a logged-in user picks a drawer item.
				   PhotoConfirmFragment.isTimerActive = true;
				   
				   fragmentArgs = new Bundle();
				   fragmentArgs.putString("IMAGE_FILE_PATH", imageFileName);
				   

				   CommonUtil.showFragment(instance, fragment, R.id.content_frame, "WeighInConfirmationFragment");
				   fragment.setArguments(fragmentArgs);

				   // Hide the bottom menu once the capture result is received
				   instance.setBottomMenuVisible(false);
				 }
			  else if(requestCode == 100 && resultCode == 104){
				  Log.d("ContentValues","WEIGH_IN_DATA_NOT_RECEIVED_ERROR_CODE");
				  
				  // The static scale response and error on BluetoothController are emptied before
				  // the error screen is shown.
				  BluetoothController.scaleResponse = "";
				  BluetoothController.scaleError = "";
				  
				  WeighInErrorFragment frg = new WeighInErrorFragment();

				   CommonUtil.showFragment(instance, frg, R.id.content_frame, "WeighInErrorFragment");

				   instance.setBottomMenuVisible(false);
			  }
			  else
			  {
				  Log.d("ContentValues","ELSE PART ************");
				  // Any result not matched above goes to the static billing helper on
				  // InAppBilling; results it does not consume are passed to super.
				  if (!InAppBilling.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
					  
				        super.onActivityResult(requestCode, resultCode, data);
				    } else {
				        Log.d("ContentValues", "onActivityResult handled by IABUtil.");
				    }
			  }
		  } catch (Exception e) {
			  // An exception thrown in any branch is printed and then dropped, so the screen may
			  // be left partly updated.
			  e.printStackTrace();
		  }
		 }
	
	/**
	 * This overload receives framework fragments and does not record them; only support fragments
	 * reach the attachedFragments list, through the overload further down.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) 
	{
		super.onAttachFragment(fragment);
	}
	
	/**
	 * The order matters: instance is set first because CommonUtil, setupActionBar and initViews
	 * use it, preferences are created before initViews reads them, and the Home fragment is shown
	 * last, once the drawer list exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		instance = this;
		
		// full screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Full-screen mode is added to the window before the layout is set.
		setContentView(R.layout.activity_incenta_health_launcher);
		
		CommonUtil.applyLocale(instance);
		
		sessionPreferences = new AppPreferences(instance);
		// Must run before initViews, because getTitleView reads the custom action bar view that
		// setupActionBar installs.
		setupActionBar();
		
		if(sessionPreferences != null)
		{
			// download audio if not already
			int audioDownloadStatus = sessionPreferences.getInt("AUDIO_DOWNLOAD_STATUS", 0);
			// Default 0, so a missing SUBSCRIPTION_STATUS counts as unsubscribed.
			this.subscriptionStatus = sessionPreferences.getInt("SUBSCRIPTION_STATUS", 0);
			this.companyIdText = sessionPreferences.getString("LOGGED_USERS_COMPANY_ID","");
			
			// An empty or missing company id leaves companyId at 0; a non-numeric value makes
			// parseInt throw.
			if(this.companyIdText != null && !this.companyIdText.isEmpty())
				this.companyId = Integer.parseInt(companyIdText);
			
			Log.d("HomeScale", "Company ID: " + this.companyId);
			Log.d("HomeScale", "Audio Download : " + audioDownloadStatus);
			Log.d("HomeScale", "Subscription Status: " + this.subscriptionStatus);
			
			// The audio download starts only when AUDIO_DOWNLOAD_STATUS is 0, loggedIn is true,
			// and the pair companyId 121 with subscriptionStatus 0 does not hold.
			if(audioDownloadStatus == 0 && this.loggedIn) // audio file is not downloaded previously
			{
				if(this.companyId == 121 && this.subscriptionStatus == 0) // unsubscribed
				{
					Log.d("HomeScale", "Audio download not required!");
				}
				else
				{
					Log.d("HomeScale", "Audio download started!");
					// call asynch task to download audio files
					(new CommonUtil.AudioDownloadTask(instance)).execute(new Void[0]);
				}
			}
		}
		
		// The version lookup and the Home fragment both come after initViews, because
		// selectDrawerItem needs drawerListView.
		initViews();
		
		// get version information
		try {
			// Takes the installed versionName. On NameNotFoundException appVersionName keeps
			// whatever value it had.
			AppConstants.appVersionName = instance.getApplicationContext().getPackageManager().getPackageInfo(instance.getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Home is shown first, and drawer position 0 is checked to match it.
		HomeFragment fragment = new HomeFragment();
		
		//replace the fragment
	    CommonUtil.showFragment(instance, fragment , R.id.content_frame, "HomeFragment");
	    
		// highlight the Home menu in left panel
		this.selectDrawerItem(0);
		
	}
	
	private void setupActionBar()
	{
		// custom view to be able to add menu icon
		getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM); // show custom view
		// setDisplayOptions(DISPLAY_SHOW_CUSTOM) replaces every display option; the home-as-up and
		// home-button flags are switched on again here.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		LayoutInflater inflater = this.getLayoutInflater();
 	    // Inflated with no parent; the MATCH_PARENT layout params given to setCustomView below
 	    // decide its size.
 	    View customActionBarView = inflater.inflate(R.layout.custom_actionbar, null);
 	    
 	    // Show the custom action bar view and hide the normal Home icon and title.
 	    getSupportActionBar().setCustomView(customActionBarView,
 	            new android.support.v7.app.ActionBar.LayoutParams(
 	                ViewGroup.LayoutParams.MATCH_PARENT,
 	                ViewGroup.LayoutParams.MATCH_PARENT));
 	    
 	   // This view is the one getTitleView searches; its parent is cast to Toolbar below, so the
 	   // support action bar must be Toolbar-based.
 	   final View customView = getSupportActionBar().getCustomView();
		ImageButton menuButton = (ImageButton)customView.findViewById(R.id.menu); 
		// The menu button calls toggleDrawer(false), so repeated taps open and close the drawer in
		// turn.
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//toggle drawer
				toggleDrawer(false);
			}
		});
		
		((Toolbar) customView.getParent()).setContentInsetsAbsolute(0, 0);
 	   
	}
	
	// Custom Title TextView
	private TextView getTitleView() {
		// Returns the title_text view of the custom action bar; this needs setupActionBar to have
		// run, and the result is null only while instance is null.
		if(instance != null)
		{
			return ((TextView) instance.getSupportActionBar().getCustomView().findViewById(R.id.title_text));
		}
		return null;
	}
	
	private void initViews() 
	{
		appContext = this;
		
		// subscriptionStatus here is still the value onCreate read from preferences, so the
		// subscription check runs only for logged-in users stored as status 1.
		if(sessionPreferences.getBoolean("LOGGED_IN", false) && subscriptionStatus == 1) // if subscribed 
		{
			CommonUtil.checkSubscription(instance);
		}
		
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		
       	// Assigning the listener replaces any earlier one; the listener's callbacks do nothing.
       	drawerLayout.setDrawerListener(drawerListener);
		// onOptionsItemSelected hands the action bar's Home/Up button to this toggle.
		drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, R.string.label_menu, R.string.label_close);
		
        navDrawerView = (LinearLayout)findViewById(R.id.navDrawerView);
		drawerListView = (ListView)findViewById(R.id.left_drawer);
		
		// setupDrawerItems and setBottomMenuVisible below need drawerListView and bottomLayout, so
		// those lookups must stay above the calls.
		bottomLayout = (TableLayout)findViewById(R.id.bottomlayout);
		
		if(sessionPreferences != null)
		{
			// loggedIn and subscriptionStatus are refreshed here because setupDrawerItems and the
			// bar styling depend on them.
			loggedIn = sessionPreferences.getBoolean("LOGGED_IN", false);
			subscriptionStatus = sessionPreferences.getInt("SUBSCRIPTION_STATUS", 0);
		}
		
		
		// Runs before the bar buttons are looked up; a resetBottomMenuStyles call made from inside
		// it finds null buttons and does nothing, which is why the unsubscribed branch below
		// resets the bar again.
		setupDrawerItems(loggedIn);
		setBottomMenuVisible(loggedIn);
		
		//init Image buttons
		weighInButton = (ImageButton)this.findViewById(R.id.imgBtnWeighIn);
		// The remaining bar buttons, labels and layouts are looked up here; onClick and
		// handleMenuSelection dereference them without null checks.
		nutritionButton = (ImageButton)this.findViewById(R.id.imgBtnNutrition);
		callCoachButton = (ImageButton)this.findViewById(R.id.imgBtnCallCoach);
		rewardsButton = (ImageButton)this.findViewById(R.id.imgBtnRewards);
		exerciseButton = (ImageButton)this.findViewById(R.id.imgBtnExercise);
		progressButton = (ImageButton)this.findViewById(R.id.imgBtnProgress);
		
		weighInLabel = (TextView)this.findViewById(R.id.lblWeighIn);
		nutritionLabel = (TextView)this.findViewById(R.id.lblNutrition);
		exerciseLabel = (TextView)this.findViewById(R.id.lblExercise);
		callCoachLabel = (TextView)this.findViewById(R.id.lblCallCoach);
		rewardsLabel = (TextView)this.findViewById(R.id.lblRewards);
		progressLabel = (TextView)this.findViewById(R.id.lblProgress);
		
		weighInLayout = (RelativeLayout)this.findViewById(R.id.layoutWeighIn);
		nutritionLayout = (RelativeLayout)this.findViewById(R.id.layoutNutrition);
		exerciseLayout = (RelativeLayout)this.findViewById(R.id.layoutExercise);
		callCoachLayout = (RelativeLayout)this.findViewById(R.id.layoutCallCoach);
		rewardsLayout = (RelativeLayout)this.findViewById(R.id.layoutRewards);
		progressLayout = (RelativeLayout)this.findViewById(R.id.layoutProgress);
		
		// Each of the six layouts routes its clicks to this activity's onClick, which switches on
		// the layout id.
		weighInLayout.setOnClickListener(this);
		nutritionLayout.setOnClickListener(this);
		exerciseLayout.setOnClickListener(this);
		callCoachLayout.setOnClickListener(this);
		rewardsLayout.setOnClickListener(this);
		progressLayout.setOnClickListener(this);
		
		if(loggedIn)
		{
			// The custom title view shows title_activity_home when logged in and app_name
			// otherwise; setTitle does not change this view.
			getTitleView().setText(R.string.title_activity_home);
			
			companyIdText = sessionPreferences.getString("LOGGED_USERS_COMPANY_ID","");
			
			// The unsubscribed pair (companyId 121, subscriptionStatus 0) grays the bar now that
			// the buttons exist.
			if(companyId == 121 && subscriptionStatus == 0){ // Unsubscribed
				resetBottomMenuStyles();
			}
			
			afterLoginDrawerItems = getResources().getStringArray(R.array.drawer_list_after_login);
		}
		else
		{
			getTitleView().setText(R.string.app_name);
		}
		
		// Runs last because the permission checks use appContext, which is set at the top of this
		// method.
		requestPermissions();
		
	}
	

	public void setupDrawerItems(boolean loggedIn)
	{
		// Each call starts from an empty list and then installs a new adapter, so the drawer
		// always reflects the current preferences.
		drawerEntries = new ArrayList<LabeledCode>();
		int index = 0;
		
		//based on programoption
		
		if ( loggedIn)
		{
			// programOptionId and companyId are refreshed from preferences; when the stored
			// company id is empty, companyId keeps its previous value.
			programOptionId = sessionPreferences.getInt("PROGRAM_OPTION_ID", 0);
			String companyIdString = sessionPreferences.getString("LOGGED_USERS_COMPANY_ID","");
			
			if(companyIdString != null && !companyIdString.isEmpty())
				companyId = Integer.parseInt(companyIdString);
			
			if(sessionPreferences != null)
			{
				subscriptionStatus = sessionPreferences.getInt("SUBSCRIPTION_STATUS", 0);
			}
			
			// The string array and icon table are chosen as follows: (121, 0) uses
			// drawer_list_for_subscriber with mainMenuGrayIcons, (121, 1) uses the same list with
			// subscribedMenuIcons, programOptionId 2 uses drawer_list_dpp with webinarMenuIcons,
			// and anything else uses drawer_list_after_login with mainMenuIcons.
			if(companyId == 121 && subscriptionStatus == 0) // Unsubscribed
			{
				
				// if unsubscribed
				drawerItems = instance.getResources().getStringArray(R.array.drawer_list_for_subscriber);
				
				if(drawerItems != null)
				{
					  // An empty username means the last label gets no suffix.
					  String username = sessionPreferences.getString("LOGGED_USER", "");
					  
					  index = 0;
					  
					  // x and index move together, so the icon table is read at the same position
					  // as the label; each icon table must therefore be at least as long as its
					  // string array, or the loop throws.
					  for(int x=0; x <= drawerItems.length -1; x++,index++)
					  {
						  // The last position gets the username appended after two spaces; for
						  // example a label "Item" with user "sam" becomes "Item  (sam)".
						  if(index == (drawerItems.length -1)){
		
								  if(username != null && !username.isEmpty())
									  drawerEntry = new LabeledCode(AppConstants.mainMenuGrayIcons[index], drawerItems[index] + "  (" + username +")");
						  }
						  else{
							  drawerEntry = new LabeledCode(AppConstants.mainMenuGrayIcons[index], drawerItems[index]);
						  }
						  drawerEntries.add(drawerEntry);
					  }
				}
				
				//setUnsubscribed UI
				this.resetBottomMenuStyles();
			
			} else if(companyId == 121 && subscriptionStatus == 1) // Subscribed
			{
				// if subscribed
				drawerItems = instance.getResources().getStringArray(R.array.drawer_list_for_subscriber);
				
				if(drawerItems != null)
				{
					  String username = sessionPreferences.getString("LOGGED_USER", "");
					  
					  index = 0;
					  
					  for(int x=0; x <= drawerItems.length -1; x++,index++)
					  {
						  if(index == (drawerItems.length -1)){
		
								  if(username != null && !username.isEmpty())
									  drawerEntry = new LabeledCode(AppConstants.subscribedMenuIcons[index], drawerItems[index] + "  (" + username +")");
						  }
						  else{
							  drawerEntry = new LabeledCode(AppConstants.subscribedMenuIcons[index], drawerItems[index]);
						  }
						  drawerEntries.add(drawerEntry);
					  }
				}
			}
			else{
			
				drawerItems = instance.getResources().getStringArray(R.array.drawer_list_dpp);
				
				// The dpp list is used only when programOptionId is 2; otherwise this branch
				// rebuilds with drawer_list_after_login.
				if(drawerItems != null && programOptionId == 2)
				{
				  String username = sessionPreferences.getString("LOGGED_USER", "");
				  
				  index = 0;
				  
				  for(int x=0; x <= drawerItems.length -1; x++,index++)
				  {
					  if(index == (drawerItems.length -1)){
	
							  if(username != null && !username.isEmpty())
								  drawerEntry = new LabeledCode(AppConstants.webinarMenuIcons[index], drawerItems[index] + "  (" + username +")");
					  }
					  else{
						  drawerEntry = new LabeledCode(AppConstants.webinarMenuIcons[index], drawerItems[index]);
					  }
					  drawerEntries.add(drawerEntry);
				  }
				}
				else
				{
					  drawerItems = instance.getResources().getStringArray(R.array.drawer_list_after_login);
					  index = 0;
					  String username = sessionPreferences.getString("LOGGED_USER", "");
					  
					  for(int x=0; x <= drawerItems.length -1; x++,index++)
					  {
						  if(index == (drawerItems.length -1)){
	
								  if(username != null && !username.isEmpty())
									  drawerEntry = new LabeledCode(AppConstants.mainMenuIcons[index], drawerItems[index] + "  (" + username +")");
						  }
						  else{
							  drawerEntry = new LabeledCode(AppConstants.mainMenuIcons[index], drawerItems[index]);
						  }
						  drawerEntries.add(drawerEntry);
					  }
				}
			}
		}
		else //prior login
		{
			// Before login, each label is paired with loggedOutMenuIcons at the same index, and no
			// username suffix is added.
			beforeLoginDrawerItems = getResources().getStringArray(R.array.drawer_list_before_login);
			
			if(beforeLoginDrawerItems != null)
			{
				for(int x=0; x <= beforeLoginDrawerItems.length -1; x++)
				  {
					drawerEntry = new LabeledCode(AppConstants.loggedOutMenuIcons[x], beforeLoginDrawerItems[x]);
					drawerEntries.add(drawerEntry);
				  }
			}
		}

		// Every case uses the drawer_list_item_after_login row layout; a new click listener is
		// attached each time the adapter is replaced.
		IconListAdapter adapter = new IconListAdapter(this, R.layout.drawer_list_item_after_login, drawerEntries);
		drawerListView.setAdapter(adapter);
		
		drawerListView.setOnItemClickListener(new DrawerItemClickListener());
	}
	
	/**
	 * GONE removes the bar from the layout entirely, so it takes up no space while hidden.
	 */
	public void setBottomMenuVisible(boolean isVisible)
	{
		if(isVisible)
			bottomLayout.setVisibility(View.VISIBLE);
		else
			bottomLayout.setVisibility(View.GONE);

	}
	
	/**
	 * Sets all six labels to the default color. Nutrition, exercise, call-coach and rewards use
	 * gray icons for the pair (121, 0) and normal icons otherwise, while weigh-in and progress
	 * always get normal icons. The null checks let it run before initViews has found the buttons.
	 */
	public void resetBottomMenuStyles()
	{
		if(weighInButton != null && weighInLabel != null)
		{
			weighInButton.setSelected(false);
			weighInLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuDefaultTextColor));
			weighInButton.setBackgroundResource(R.drawable.weigh_in);
		}
		
		if(nutritionButton != null && nutritionLabel != null)
		{
			if(companyId == 121 && subscriptionStatus == 0) // if unsubscribed
			{
				nutritionLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuDefaultTextColor));
				nutritionButton.setBackgroundResource(R.drawable.nutrition_gray);
			}
			else
			{
				nutritionLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuDefaultTextColor));
				nutritionButton.setBackgroundResource(R.drawable.nutrition);
			}
		}
		
		if(exerciseButton != null && exerciseLabel != null)
		{
			if(companyId == 121 && subscriptionStatus == 0) // if unsubscribed
			{
				exerciseLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuDefaultTextColor));
				exerciseButton.setBackgroundResource(R.drawable.exercise_gray);
			}
			else
			{
				exerciseButton.setSelected(false);
				exerciseLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuDefaultTextColor));
				exerciseButton.setBackgroundResource(R.drawable.exercise);
			}
		}
		if(callCoachButton != null && callCoachLabel != null)
		{
			if(companyId == 121 && subscriptionStatus == 0) // if unsubscribed
			{
				callCoachLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuDefaultTextColor));
				callCoachButton.setBackgroundResource(R.drawable.call_coach_gray);	
			}
			else
			{
				callCoachLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuDefaultTextColor));
				callCoachButton.setBackgroundResource(R.drawable.call_coach);
				callCoachButton.setSelected(false);
			}
		}
		if(rewardsButton != null && rewardsLabel != null)
		{
			if(companyId == 121 && subscriptionStatus == 0) // if unsubscribed
			{
				rewardsButton.setSelected(true);
				rewardsLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuDefaultTextColor));
				rewardsButton.setBackgroundResource(R.drawable.cash_gray);	
			}
			else
			{
				rewardsButton.setSelected(false);
				rewardsLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuDefaultTextColor));
				rewardsButton.setBackgroundResource(R.drawable.cash);	
			}
		}
		if(progressButton != null && progressLabel != null)
		{
			progressButton.setSelected(false);
			progressLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuDefaultTextColor));
			progressButton.setBackgroundResource(R.drawable.progress_graph);
		}
	}
	

	@Override
	public void onClick(View view) {
		
		// Resetting first leaves only the tapped item highlighted.
		resetBottomMenuStyles();
	    
		// Marks the tapped layout itself as selected, not its ImageButton.
		view.setSelected(true);
		
		// The title also becomes the fragment tag passed to showFragment; the default case leaves
		// the fragment null, so nothing is shown.
		String title = "";
		
		android.support.v4.app.Fragment fragment = null;

		switch (view.getId()) {
		
		case R.id.layoutWeighIn:
			title = "Smart Scale";
			// These drawer positions follow handleMenuSelection's numbering: weigh-in 1, progress
			// 2, nutrition 3, exercise 4, rewards 6, and call coach 7, or 9 when programOptionId
			// is 2.
			drawerListView.setItemChecked(1, true);
	    	weighInLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
	    	weighInButton.setBackgroundResource(R.drawable.weigh_in_selected);
	    	
	    	fragment = new WeighInFragment();
	    	break;

		case R.id.layoutNutrition:
			title = "Nutrition";
			drawerListView.setItemChecked(3, true);
			
			// In the unsubscribed state the label turns to the selected color but the icon stays
			// gray.
			if(companyId == 121 && subscriptionStatus == 0 ) // if unsubscribed not selected and show gray icon
			{
				nutritionLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
				nutritionButton.setBackgroundResource(R.drawable.nutrition_gray);	
			}
			else
			{
				nutritionLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
				nutritionButton.setBackgroundResource(R.drawable.nutrition_selected);
			}
			
			fragment = new NutritionFragment();
			break;

		case R.id.layoutExercise:
			drawerListView.setItemChecked(4, true);
			title = "Exercise";
			
			if(companyId == 121 && subscriptionStatus == 0) // if unsubscribed not selected and show gray icon
			{
				exerciseLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
				exerciseButton.setBackgroundResource(R.drawable.exercise_gray);	
			}
			else
			{
				exerciseLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
				exerciseButton.setBackgroundResource(R.drawable.exercise_selected);
			}
			
			fragment = new ExerciseFragment();
			break;

		case R.id.layoutCallCoach:
			title = "Contact Personal Trainer";
			
			// Call coach sits at drawer position 9 in the programOptionId 2 list and at position 7
			// otherwise.
			if(programOptionId == 2)
			{
				drawerListView.setItemChecked(9, true);
			}
			else
			{
				drawerListView.setItemChecked(7, true);
			}
			
			if(companyId == 121 && subscriptionStatus == 0) // if unsubscribed
			{
				callCoachLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
				callCoachButton.setBackgroundResource(R.drawable.call_coach_gray);	
			}
			else
			{
				callCoachLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
				callCoachButton.setBackgroundResource(R.drawable.call_selected);
			}
			
			fragment = new CallCoachFragment();
			break;

		case R.id.layoutRewards:
			title = "Rewards";
			drawerListView.setItemChecked(6, true);
			
			if(companyId == 121 && subscriptionStatus == 0) // if unsubscribed
			{
				rewardsLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
				rewardsButton.setBackgroundResource(R.drawable.cash_gray);	
			}
			else
			{
				rewardsLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
				rewardsButton.setBackgroundResource(R.drawable.cash_selected);
			}
			
			fragment = new RewardsFragment();
			break;

		case R.id.layoutProgress:
			title = "Progress";
			drawerListView.setItemChecked(2, true);
			progressLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
			progressButton.setBackgroundResource(R.drawable.progress_graph_selected);
			
			fragment = new ProgressFragment();
			break;

		default:
			break;
		}
		
		if (fragment != null) {
			
			CommonUtil.showFragment(instance, fragment , R.id.content_frame, title);
			
	      } 
		  
	}
	
		private void handleMenuSelection(int position) {

			
			// Login state is read fresh, and the drawer is rebuilt so labels and icons match
			// current preferences before the tapped position is interpreted.
			loggedIn = sessionPreferences.getBoolean("LOGGED_IN", false);
		
			setupDrawerItems(loggedIn);
			
			android.support.v4.app.Fragment fragment = null;
			
			if(loggedIn)
			{
				// Resets the bar before a case highlights its own item.
				resetBottomMenuStyles();
		    	
		    	// Clears the static flag that onActivityResult sets when a photo capture result
		    	// arrives.
		    	PhotoConfirmFragment.isTimerActive = false;
		    	
		    	try
				{
					if(PhotoConfirmFragment.isTimerActive)
					{
						File picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						File pictureFolder = new File(picturesPath, "homeSCALE");
						
						if(pictureFolder != null){
							if(pictureFolder.isDirectory())
							{
								String[] children = pictureFolder.list();
								
								for(int i=0; i < children.length; i++)
								{
									new File(pictureFolder, children[i]).delete();
								}
							}
						}
						
						pictureFolder.delete();
					}
					
				}catch(Exception ex){ ex.printStackTrace(); }
			
			  // Logged-in positions 0 to 6 are the same for every program: Home, weigh-in,
			  // progress, nutrition, exercise, meditation, rewards. From 7 upward the meaning
			  // depends on programOptionId.
			  switch (position) {
		    
			    case 0:
			    	fragment = new HomeFragment();
			    	
			    	if(loggedIn)
			    		instance.setBottomMenuVisible(true);
			    	break;
			    	
				case 1:
					// Set selected menuitem visible
					weighInLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
					weighInButton.setBackgroundResource(R.drawable.weigh_in_selected);
					weighInButton.setSelected(true);
					
					fragment = new WeighInFragment();
					instance.setBottomMenuVisible(true);
			    	break;
			    	
				case 2:
					// Set selected menuitem visible
					progressLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
					progressButton.setBackgroundResource(R.drawable.progress_graph_selected);
					progressButton.setSelected(true);
					
					fragment = new ProgressFragment();
					instance.setBottomMenuVisible(true);
					break;
			    
				case 3:
					// Set selected menuitem visible
					if(companyId == 121 && subscriptionStatus == 0) //if unsubscribed, not selected and show gray icon
					{
						nutritionLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
						nutritionButton.setBackgroundResource(R.drawable.nutrition_gray);
					}
					else
					{
						nutritionLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
						nutritionButton.setBackgroundResource(R.drawable.nutrition_selected);
						nutritionButton.setSelected(true);
					}
					
					fragment = new NutritionFragment();
					instance.setBottomMenuVisible(true);
					break;
			    
				case 4:
				
					// Set selected menuitem visible
					if(companyId == 121 && subscriptionStatus == 0) //if unsubscribed, not selected and show gray icon
					{
						exerciseLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
						exerciseButton.setBackgroundResource(R.drawable.exercise_gray);
					}
					else
					{
						exerciseLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
						exerciseButton.setBackgroundResource(R.drawable.exercise_selected);
						exerciseButton.setSelected(true);
					}
					
					fragment = new ExerciseFragment();
					
					instance.setBottomMenuVisible(true);
					break;
				
				case 5:
					fragment = new MeditationFragment();
					instance.setBottomMenuVisible(true);
					break;
				
				case 6:
					
					// Set selected menuitem visible
					if(companyId == 121 && subscriptionStatus == 0) //if unsubscribed, not selected and show gray icon
					{
						rewardsLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
						rewardsButton.setBackgroundResource(R.drawable.cash_gray);
					}
					else
					{
						rewardsLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
						rewardsButton.setBackgroundResource(R.drawable.cash_selected);
						rewardsButton.setSelected(true);
					}
					fragment = new RewardsFragment();
					
					instance.setBottomMenuVisible(true);
					break;
				// With programOptionId 2, position 7 opens the webinar screen; otherwise it opens
				// call coach and highlights that bar button.
				case 7:
					if(companyId == 121 && subscriptionStatus == 0) // if unsubscribed
					{
						callCoachLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
						callCoachButton.setBackgroundResource(R.drawable.call_coach_gray);	
					}
					
					if(programOptionId == 2)
					{
						fragment = new DppWebinarFragment();
						instance.setBottomMenuVisible(true);
					}
					else
					{
						fragment = new CallCoachFragment();
						instance.setBottomMenuVisible(true);
						callCoachLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
						callCoachButton.setBackgroundResource(R.drawable.call_selected);
						callCoachButton.setSelected(true);
					}
					break;
				// The health chat screen at position 8 leaves the bar's visibility unchanged; the
				// help screen makes it visible.
				case 8:
					if(programOptionId == 2)
					{
						fragment = new DppHealthChatFragment();
					}
					else
					{
						fragment = new HelpFragment();
						instance.setBottomMenuVisible(true);
					}
					break;
					
				case 9:
					if(programOptionId == 2)
					{
						fragment = new CallCoachFragment();
						instance.setBottomMenuVisible(true);
						callCoachLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
						callCoachButton.setBackgroundResource(R.drawable.call_selected);
						callCoachButton.setSelected(true);
					}
					else
					{
						fragment = new BuyScaleFragment();
						instance.setBottomMenuVisible(true);
					}
					break;
				// For programOptionId other than 2, company 121 gets the subscription screen at
				// position 10, while other companies close the drawer and hand off to
				// MenuActionHandler with 1.
				case 10:
					if(programOptionId == 2)
					{
						fragment = new HelpFragment();
						instance.setBottomMenuVisible(true);
					}
					else
					{
						if((subscriptionStatus == 0 || subscriptionStatus == 1) && companyId == 121)
						{
							fragment = new ManageSubscriptionFragment();
							instance.setBottomMenuVisible(true);
						}
						else
						{
							// These hand-off cases leave fragment null, so the item check and
							// drawer toggle at the end are skipped.
							instance.toggleDrawer(true);
							new MenuActionHandler(instance, 1);
						}
						 
					}
					
					break;
				// Position 11 outside program option 2 does something only for company 121; for
				// other companies it does nothing.
				case 11:
					if(programOptionId == 2)
					{
						fragment = new BuyScaleFragment();
						instance.setBottomMenuVisible(true);
					}
					else
					{
						if((subscriptionStatus == 0 || subscriptionStatus == 1) && companyId == 121)
						{
							instance.toggleDrawer(true);
							new MenuActionHandler(instance, 1);
						}
					}
					break;
				case 12:
					if(programOptionId == 2)
					{
						instance.toggleDrawer(true);
						new MenuActionHandler(instance, 1);
					}
					break;
				default:
					break;
			  }
			
			}
			else // Not loggedin
			{
			
				// Logged-out positions: 0 Home, 1 login, 2 contact info (signup data is cleared
				// first), 3 help, 4 buy scale.
				switch (position) {
			    
				  case 0:
					  fragment = new HomeFragment();
					  
					  if(loggedIn)
					  { 
						  instance.setBottomMenuVisible(true);
					  }
					  break;
				  		
				  case 1:
					  fragment = new LoginFragment();
					  break;
				  
				  case 2:
						  if(sessionPreferences != null)
						  {
							  sessionPreferences.clearSignupData();
						  }
				  		
						  	fragment = new ContactInfoFragment();
					  break;
				  
				  case 3:
					  fragment = new HelpFragment();
					  break;
					  
				  case 4:
					  fragment = new BuyScaleFragment();
					  break;
			  }
		  }
		
		// Runs only when a case produced a fragment; the tag is a space followed by the position,
		// for example " 3".
		if (fragment != null) {
			CommonUtil.showFragment(this, fragment , R.id.content_frame, " " + position );
	       
	        // update selected item, then close the drawer
	        drawerListView.setItemChecked(position, true);
	        drawerListView.setSelection(position);
	        
	        // toggleDrawer(false) flips the drawer state; since the tap came from the open drawer,
	        // this closes it.
	        this.toggleDrawer(false);
		} 
		
	}
	
  /**
   * Looks up the entry tagged "dialog". Returns true only when it exists and its isVisible() check passes,
   * after calling dismiss() on it and show() on getSupportActionBar(). Anything stored under that tag is cast to DialogFragment.
   */
  public boolean dismissDialogFragment() {
    // Close any open dialog fragment.
    android.support.v4.app.Fragment frg = getSupportFragmentManager()
        .findFragmentByTag("dialog");
    if (frg != null) {
      DialogFragment dialogFragment = (DialogFragment) frg;
      if (dialogFragment.isVisible()) {
        dialogFragment.dismiss();
        
        // The action bar is shown again only when a visible dialog was dismissed.
        instance.getSupportActionBar().show();
        
        return true;
      }
    }
    return false;
  }
  
  @Override
  public void onBackPressed() {
     findVisibleFragment();

     if (dismissDialogFragment()) {
         // No further handling is allowed for this navigation event.
         return;
     }
     
     DrawerLayout layout = (DrawerLayout)findViewById(R.id.drawer_layout);

     // When isDrawerOpen(Gravity.START) is true, closeDrawer is called with the same gravity. Otherwise the drawer is
     // closed and MenuActionHandler is created with 0. super.onBackPressed is never reached.
     if (layout.isDrawerOpen(Gravity.START))
     {
         layout.closeDrawer(Gravity.START);
     }
     else
     {
         toggleDrawer(true);
         // MenuActionHandler is created with 0 here, while drawer hand-offs create it with 1.
         new MenuActionHandler(instance, 0);
     }
  }

	@SuppressWarnings("null")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		  // Returning true displays the home menu resource.
		  getMenuInflater().inflate(R.menu.home, menu);
		
		  return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to the drawer toggle, if it returns
	    // true, then it has handled the app icon touch event
		if (drawerToggle.onOptionsItemSelected(item)) {
		  item.setChecked(true);
		  return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	  
	/**
	 * Stores the title and sets it on the support action bar, while the visible heading is the
	 * custom title_text view.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	  	getSupportActionBar().setTitle(title);
	}
	
	  /**
	   * Returns the first cached attached fragment that is currently visible.
	   *
	   * @return  the fragment which is currently visible, or null.
	   */
	  public android.support.v4.app.Fragment findVisibleFragment() {
	      // Returns the first match in attach order and skips references whose fragment is gone.
	      // Returns null when none passes isVisible().
	      if (attachedFragments != null) {
	          for (WeakReference<android.support.v4.app.Fragment> attachedFrg : attachedFragments) {
	              if (attachedFrg.get() != null) {
	                  if (attachedFrg.get().isVisible()) {
	                      return attachedFrg.get();
	                  }
	              }
	          }
	      }
	      return null;
	  }

	 /**
	  * A weak reference is recorded before delegating, so findVisibleFragment can later scan
	  * support fragments in the order they were attached.
	  */
	 @Override
	  public void onAttachFragment(android.support.v4.app.Fragment frg) {
	        attachedFragments.add(new WeakReference<android.support.v4.app.Fragment>(frg));
	       super.onAttachFragment(frg);
	  }

		/**
		 * Forwards the adapter position unchanged, so positions follow the order of drawerEntries.
		 */
		private class DrawerItemClickListener implements ListView.OnItemClickListener {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handleMenuSelection(position);
			}
		
		}

	/**
	 * Set in onCreate to the activity most recently created; most methods here use it as their
	 * context.
	 */
	private static ZenbeTixLauncher instance;
		
		
	/**
	 * true always calls closeDrawer. false lets isDrawerOpen choose between closeDrawer and openDrawer, so repeated calls alternate. The
	 * keyboard is hidden only on the openDrawer branch.
	 */
	public void toggleDrawer(boolean forceClose)
	{
		if(forceClose)
		{
			drawerLayout.closeDrawer(navDrawerView);
		}
		else
		{
			if (drawerLayout.isDrawerOpen(navDrawerView))
			{
				drawerLayout.closeDrawer(navDrawerView);
			}
			else
			{
				drawerLayout.openDrawer(navDrawerView);
				CommonUtil.hideKeyboard(instance);
			}	
		}	
    }
	
	// requestPermissions for allowing write permission to the storage, call phone, bluetooth, location and camera access
	private boolean requestPermissions()
	{
		// Returns true when all five permissions are granted. Otherwise it requests only the
		// missing ones, with request code 1, and returns false. For example, if camera and fine
		// location are missing, the request array is [CAMERA, ACCESS_FINE_LOCATION].
		boolean isPermissionGranted = false;
		
		int storagePermission = android.support.v4.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int phoneCallPermission = android.support.v4.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.CALL_PHONE);
		int bluetoothPermission = android.support.v4.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH);
		int locationAccessPermission = android.support.v4.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
		int cameraAccessPermission = android.support.v4.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA);
			
		List<String> listPermissionsNeeded = new ArrayList<>();
		
		if (cameraAccessPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}
		
		if (storagePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		
		if (phoneCallPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
		}
		
		if (bluetoothPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.BLUETOOTH);
		}
		if (locationAccessPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		
		if (!listPermissionsNeeded.isEmpty())
		{
			android.support.v4.app.ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),1);
		    isPermissionGranted =  false;
			return isPermissionGranted;
		}

		isPermissionGranted = true;
		
		return isPermissionGranted;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	        // Request code 1 matches the code used in requestPermissions; other codes are ignored.
	        case 1: {
	            // If request is cancelled, the result arrays are empty.
	        	
	        	Map<String, Integer> perms = new HashMap<>();
	            // Initial
	            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
	            // Every entry starts as granted, so a permission the system does not report, such
	            // as ACCESS_COARSE_LOCATION, which is never requested, does not count as denied.
	            perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
	            perms.put(Manifest.permission.BLUETOOTH, PackageManager.PERMISSION_GRANTED);
	            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
	            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
	            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
	            
	            // Fill with results
	            if (grantResults.length > 0) {
	                // The reported results overwrite the defaults; an empty grantResults (a
	                // cancelled request) skips the check entirely.
	                for (int i = 0; i < permissions.length; i++)
	                    perms.put(permissions[i], grantResults[i]);
	                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
	                		|| perms.get(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
	                		|| perms.get(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
	                		|| perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
	                		|| perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
	                		|| perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
	                	// Permission Denied
	                    
	                    // Show an alert dialog here with request explanation
	                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                        
	                    	// The explanation dialog appears only when the shouldShowRequestPermissionRationale
	                    	// check on WRITE_EXTERNAL_STORAGE is true, even if a different
	                    	// permission was the one denied. OK calls requestPermissions again,
	                    	// which asks only for what is still missing. Cancel does nothing.
	                    	showAlertDialog("Write and Read Permission required for this app",
	                            new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(DialogInterface dialog, int which) {
	                                    switch (which) {
	                                        case DialogInterface.BUTTON_POSITIVE:
	                                            requestPermissions();
	                                            break;
	                                        case DialogInterface.BUTTON_NEGATIVE:
	                                            break;
	                                    }
	                                }
	                            });
	                    }
	                }
	            }
	        }
	    }
	}
	
	/**
	 * The same listener handles both buttons and tells them apart by the which argument;
	 * appContext must be this activity for the dialog to show.
	 */
	private void showAlertDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(appContext)
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", onClickListener)
                .create()
                .show();
    }
	
	// Update Menu Selection
	public void updateMenuSelection(){
		
		//get Active fragment
		android.support.v4.app.Fragment currentFragment = CommonUtil.getCurrentFragment(instance);
		
		// Resets the bar, then highlights according to the current fragment: ProgressFragment or
		// GroupEnrollFragment highlights weigh-in and drawer position 1, and PhotoConfirmFragment
		// highlights progress and position 2. Any other fragment is left with the bar reset; a
		// null fragment changes nothing.
		if(currentFragment != null){
			
			resetBottomMenuStyles(); // Reset and update only the fragment that is open
			
			if(currentFragment instanceof ProgressFragment || currentFragment instanceof GroupEnrollFragment)
			{
				// Highlight Weigh in button
				weighInLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
				weighInButton.setBackgroundResource(R.drawable.weigh_in_selected);
				
				 // update selected item
		        drawerListView.setItemChecked(1, true);
				
			}
			else if(currentFragment instanceof PhotoConfirmFragment)
			{
		    	      
				// Highlight Progress button
				progressLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(instance, R.color.bottomMenuSelectedTextColor));
				progressButton.setBackgroundResource(R.drawable.progress_graph_selected);
				
				 // update selected item
		        drawerListView.setItemChecked(2, true);
			}
		}
		
	}
	
	/**
	 * Only checks the row; it does not open a fragment, and it needs drawerListView from
	 * initViews.
	 */
	public void selectDrawerItem(int itemPosition){
		drawerListView.setItemChecked(itemPosition, true);
	}

}
