/*
 * Shows the photo just taken with the weight the scale reported, then posts the weigh-in when the
 * user taps next or when a one-shot timer fires after AppConstants.timeoutMillis. Readings come
 * from static fields on BluetoothController. submitWeighIn builds a WeighInPostDataRequest and a
 * matching WeighInInfo, then posts through Retrofit. A "Success" reply stores the record in Realm
 * and opens ProgressFragment. A network failure or a non-200 reply stores it locally and sets
 * OFF_LINE_DATA. Redo clears the readings and opens CameraActivity with request 102, whose result
 * either shows a new photo (101) or returns to WeighInFragment (103).
 */
package com.zenbetix.homesmartscale.fragment;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.WeighInPostDataRequest;
import com.zenbetix.homesmartscale.bluetooth.BluetoothController;
import com.zenbetix.homesmartscale.database.DatabaseHelper;
import com.zenbetix.homesmartscale.model.WeighInInfo;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.StringCipher;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoConfirmFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

	
	/**
	 * Static, so one value is shared by every instance of this fragment. The timer callback
	 * submits only while it is true.
	 */
	public static boolean isTimerActive = true;
	private android.support.v7.app.AppCompatActivity activity = null;
	private View rootView      = null;
	private TextView redoText  = null;
	private TextView nextText  = null;
	private TextView weightText   = null;
	private ImageView imageView= null;
	private Handler handler    = null;
	private String kioskId     = null;
	private String imagePath   = null;
	private String participantId  = null;
	private String companyId      = null;
	private String goalWeight     = null;
	/**
	 * Filled at submit time from the file at imagePath; it stays "" when there is no path.
	 */
	private String imageBase64    = "";
	/**
	 * The camera's IMAGE_CAPTURED_NOW extra as text, or "false" when absent. It decides whether
	 * the scale weight or "0.0" is shown after a retake.
	 */
	private String imageCapturedNow = "";
	android.support.v4.app.Fragment selfFragment = null;
	private AppPreferences preferences = null;
	private MediaPlayer mediaPlayer    = null;
	private TimerTask timerTask        = null;
	private Timer timer                = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			
			// imagePath comes from the IMAGE_FILE_PATH argument, and after a retake from the camera's
			// result. Without arguments it stays null, and no photo is shown or sent.
			Bundle bundle = getArguments();
				
			selfFragment = this;
			
			if (bundle != null)
			imagePath = getArguments().getString("IMAGE_FILE_PATH");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		((TextView) ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.title_text))
		.setText(R.string.photo_confirm);
		
		rootView = inflater.inflate(R.layout.fragment_photo_confirm, container, false);
		initViews(rootView);
		
		
		// One-shot: the task runs once after AppConstants.timeoutMillis and submits for the user
		// unless the flag was cleared first.
		timer = new Timer();
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
			
				
				// TimerTask runs on the Timer's own thread, but submitWeighIn touches views and
				// the progress dialog, so the work is moved to the UI thread. This needs activity,
				// which initViews sets before the task is scheduled.
				activity
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isTimerActive)
								{	
									submitWeighIn();
								}
							}
			});
						
		    }
		};
		
		timer.schedule(timerTask, AppConstants.timeoutMillis);
		
		// Posted to the main looper, so the sound starts after this method returns;
		// playCompletionSound reads assets through activity, which initViews has already set.
		new Handler().post(new Runnable() 
		{
			@Override
			public void run()
			{
				playCompletionSound();
			}
		});
		
		return rootView;
    }
	
	private void initViews(View rootView)
	{
		imageView   = (ImageView) rootView.findViewById(R.id.imgPhoto);
		nextText    = (TextView) rootView.findViewById(R.id.lblPhotoFragmentNext);
		weightText  = (TextView) rootView.findViewById(R.id.lblParticipantWeight); 
		redoText    = (TextView) rootView.findViewById(R.id.lblPhotoFragmentRedo);
		
		// With no reading yet, the layout's own text stays in place.
		if (!BluetoothController.weight.isEmpty())
		weightText.setText(BluetoothController.weight);
		
		nextText.setOnClickListener(this);
		redoText.setOnClickListener(this);
		preferences= new AppPreferences(getContext());
		// activity is assigned here rather than in onCreate; the timer task, the sound and every
		// navigation call use it.
		activity   = (android.support.v7.app.AppCompatActivity) getActivity();
		handler    = new Handler();
		
		
		if (imagePath != null && !imagePath.isEmpty())
		{	
			// decodeFile returns null for a missing or unreadable file; the check below then skips
			// scaling and the view is given no image.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		
			//If image is unscaled image from camera (in high-res from camera), scale it to improve performance..
			if (bitmap != null && bitmap.getWidth() > 1500)
				bitmap = CommonUtil.scaleBitmap(bitmap, 1024);
		
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.lblPhotoFragmentNext:
				// Submits first, then clears the flag and cancels the queued task, so the timer
				// cannot send the same weigh-in a second time.
				submitWeighIn();
				isTimerActive = false;
				try {
					if (timerTask != null) 
					{
						timerTask.cancel();
						timer.purge();
					}
				} catch (Exception e) {}
				break;
				
			case R.id.lblPhotoFragmentRedo:
				
				// A retake discards the current readings, so the next submission needs a fresh
				// measurement from the scale.
				BluetoothController.weight = "";
				BluetoothController.bodyFat = "";
				AppConstants.isOnline = false;
				
				try
				{
				if (timerTask != null)
				{
					timerTask.cancel();
					timer.purge();
				}
				// Deleting the old pictures happens before the camera opens, so the retake's file
				// is not removed here.
				clearCapturedImages();
				}
				catch(Exception e) {
					
				}
				
				Intent intent = new Intent(activity, CameraActivity.class);
				intent.putExtra("RETAKE_PICTURE", "true");
				isTimerActive = false;
				// Request code 102 is the one onActivityResult matches; the timer is already
				// cancelled, so after a retake only the next tap submits.
				startActivityForResult(intent, 102);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = new Bundle();

		// Result 103 gives up on the photo and returns to the weigh-in screen.
		if (requestCode == 102 && resultCode == 103)
		{
	        WeighInFragment fragment = new WeighInFragment();
	        
	        CommonUtil.showFragment(activity, fragment, R.id.content_frame, "WeighInFragment");
	        
	        ((ZenbeTixLauncher) activity).setBottomMenuVisible(true);
		}
		
		else if (requestCode == 102 && resultCode == 101)
		{
			// Example: if the extra is missing, imageCapturedNow becomes "false" and the label
			// shows "0.0" even when a weight is stored.
			imageCapturedNow = (data != null && data.getStringExtra("IMAGE_CAPTURED_NOW") != null) ? data.getStringExtra("IMAGE_CAPTURED_NOW") : "false";
			
			if (!BluetoothController.weight.isEmpty() && imageCapturedNow.equalsIgnoreCase("true"))
			weightText.setText(BluetoothController.weight);
			else
			weightText.setText("0.0");
			
			new Handler().post(new Runnable() 
			{
				@Override
				public void run()
				{
					playCompletionSound();
				}
			});
			
			
			String path = (data != null && data.getStringExtra("IMAGE_FILE_PATH") != null) ? data.getStringExtra("IMAGE_FILE_PATH") : "";
			// Stored so that a later submitWeighIn sends the new photo. With no path extra it
			// becomes "", and submitWeighIn then sends no photo.
			imagePath = path;
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			imageView.setImageBitmap(bitmap);
		}
	}

	private void submitWeighIn()
	{
		// The dialog stays up until one of the callbacks below dismisses it.
		CommonUtil.showProgress(activity, "Please wait...");
		
		final WeighInPostDataRequest weighInPostDataRequest = new WeighInPostDataRequest();
		
		
		// Ids are re-read on each submit. preferences is set in initViews, so this is skipped only
		// if that has not run, leaving the fields as they were.
		if (preferences != null)
		{
			participantId = preferences.getString("PARTICIPANT_ID", "");
			kioskId       = preferences.getString("LOGGED_USERS_KIOSK_ID", "");
		    companyId     = preferences.getString("LOGGED_USERS_COMPANY_ID", "");
		    goalWeight    = preferences.getString("GOAL_WEIGHT", "");
		}
		
		// Only the participant id is decrypted; weight and body fat are encrypted below, and the
		// other ids go as stored.
		weighInPostDataRequest.setParticipantId(StringCipher.decrypt(participantId));
		weighInPostDataRequest.setCompanyId(companyId);
		weighInPostDataRequest.setWeighStationId(kioskId);
		weighInPostDataRequest.setProgramYear("0");
		weighInPostDataRequest.setWeighInType("False");
		
	    weighInPostDataRequest.setWeighInDate(CommonUtil.currentTimestamp());
	    
	    // With no reading the request carries no weight, and the local WeighInInfo copy below gets
	    // none either.
	    if (!BluetoothController.weight.isEmpty())
	    weighInPostDataRequest.setWeight(StringCipher.encrypt(BluetoothController.weight));
	    
	    if (BluetoothController.bodyFat != null && !BluetoothController.bodyFat.isEmpty())
	    {	    
	    	weighInPostDataRequest.setBodyFat(StringCipher.encrypt(BluetoothController.bodyFat));
	    	Log.d("ScaleCo", "Participant B'Fat: "    + weighInPostDataRequest.getBodyFat());
		    Log.d("ScaleCo", "Participant B'Weight: " + weighInPostDataRequest.getBodyFat());
	    }
	    
	    // The file is read and encoded here, so it must still exist; clearCapturedImages runs only
	    // after a response.
	    if (imagePath != null && !imagePath.isEmpty())
	    {	
	    	imageBase64 = CommonUtil.encodeImageToBase64(imagePath);
	    	
	    	if (imageBase64 != null && !imageBase64.isEmpty())
	    	weighInPostDataRequest.setPhoto(imageBase64);
	    }
	    
	    if (BluetoothController.scaleCode != null && !BluetoothController.scaleCode.isEmpty())
	    weighInPostDataRequest.setWirelessScaleCode(BluetoothController.scaleCode);
	    
	    weighInPostDataRequest.setWeighinLanguageId(String.valueOf(0));
	    weighInPostDataRequest.setComments("Weighin done on Android native APP");
	    
	    if (BluetoothController.deviceData != null && !BluetoothController.deviceData.isEmpty())
	    weighInPostDataRequest.setBleDeviceData(BluetoothController.deviceData);
	    
	    ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
	    final retrofit2.Call<WeighInPostDataRequest> postWeighInCall = apiService.postWeighin(weighInPostDataRequest);
		
	    // Built before the call so that either callback can store the same values. Weight and body
	    // fat are copied in their encrypted form.
	    final WeighInInfo weighInInfo = new WeighInInfo();
		weighInInfo.setParticipantID(weighInPostDataRequest.getParticipantId());
		weighInInfo.setWeight(weighInPostDataRequest.getWeight());
		
		if (weighInPostDataRequest.getBodyFat() != null)
		weighInInfo.setBodyFat(weighInPostDataRequest.getBodyFat());
		
		if (BluetoothController.weighInDateString != null && !BluetoothController.weighInDateString.isEmpty())
		weighInInfo.setWeighinDateString(BluetoothController.weighInDateString);
		
		weighInInfo.setWeighinDateCustomString(CommonUtil.currentTimestamp());
		weighInInfo.setImage(weighInPostDataRequest.getPhoto());
		weighInInfo.setIsImageNull(1);
		weighInInfo.setIsNullImageSent(1);
		weighInInfo.setGoalWeight(goalWeight);
		
		weighInInfo.setWeighinDate(new java.util.Date().getTime());
		weighInInfo.setWeight(weighInPostDataRequest.getWeight());
		
		postWeighInCall.enqueue(new retrofit2.Callback<WeighInPostDataRequest>() {
			
			@Override
			public void onResponse(retrofit2.Call<WeighInPostDataRequest> call,retrofit2.Response<WeighInPostDataRequest> response) {
				
				CommonUtil.dismissProgress();
				isTimerActive = false;

				// The shared readings are cleared on any 200, but the record is saved and the
				// screen changes only when the status is "Success" and a weigh-in id is present.
				if (response.isSuccessful() && response.code() == 200) // Success
				{	
					BluetoothController.weight = "";
					BluetoothController.bodyFat = "";
					
					if ((response.body().getStatus().equalsIgnoreCase("Success")) && (response.body().getWeighinId() != null) && !response.body().getWeighinId().isEmpty())
					{
						Log.d("ScaleCo","WeighInID: " + response.body().getWeighinId());
						// Long.valueOf needs a numeric id, for example "4521" becomes 4521L.
						weighInInfo.setParticipantWeighInID(Long.valueOf(response.body().getWeighinId()));
						
						try {
							// Realm writes must sit between beginTransaction and
							// commitTransaction; any exception is only printed.
							DatabaseHelper.getRealm().beginTransaction();
				    		DatabaseHelper.getRealm().copyToRealm(weighInInfo);
				    		DatabaseHelper.getRealm().commitTransaction();
				    	} catch (Exception e) {
							e.printStackTrace();
						}
				
						final ProgressFragment fragment = new ProgressFragment();
						CommonUtil.showFragment(activity, fragment, R.id.content_frame, "ProgressReportFragment");
						((ZenbeTixLauncher) activity).setBottomMenuVisible(true);
						((ZenbeTixLauncher) activity).updateMenuSelection();
					}
				}else{
					// A reply that is not a successful 200 keeps the record locally and sets
					// OFF_LINE_DATA to 1 as a marker of unsent data; this branch does not change
					// the screen.
					try {
						weighInInfo.setWeighinDate(new java.util.Date().getTime());
						weighInInfo.setWeight(weighInPostDataRequest.getWeight());
						DatabaseHelper.getRealm().beginTransaction();
			    		DatabaseHelper.getRealm().copyToRealm(weighInInfo);
			    		DatabaseHelper.getRealm().commitTransaction();
			    		preferences.putInt("OFF_LINE_DATA", 1);
			    	} catch (Exception e) {
						e.printStackTrace();
					}}
				
				// Runs after every server reply, success or not, but not in onFailure.
				clearCapturedImages();
			}
			
			@Override
			public void onFailure(retrofit2.Call<WeighInPostDataRequest> call,Throwable t) {
				
				// A network failure stores the record offline and then moves on to the progress
				// screen, whether or not the save worked.
				CommonUtil.dismissProgress();
				isTimerActive = false;
				
				try {
					weighInInfo.setWeighinDate(new java.util.Date().getTime());
					weighInInfo.setWeight(weighInPostDataRequest.getWeight());
					DatabaseHelper.getRealm().beginTransaction();
		    		DatabaseHelper.getRealm().copyToRealm(weighInInfo);
		    		DatabaseHelper.getRealm().commitTransaction();
		    		preferences.putInt("OFF_LINE_DATA", 1);
		    		Log.d("ScaleCo", "Service call failed .. and offline data stored locally!");
		    	} catch (Exception e) {
					e.printStackTrace();
				}
					
					final ProgressFragment fragment = new ProgressFragment();
					CommonUtil.showFragment(activity, fragment, R.id.content_frame, "ProgressReportFragment");
					((ZenbeTixLauncher) activity).setBottomMenuVisible(true);
					((ZenbeTixLauncher) activity).updateMenuSelection();
			}	
		});
	}
	
	@Override
	public void onDestroy() {
		// This override and the one below both clear the flag and cancel the task, so the timer
		// cannot submit after teardown.
		// This one also ends the timer's thread and releases the player.
		super.onDestroy();
		
		isTimerActive = false;
		
		try {
			if (timerTask != null)
			{
				timerTask.cancel();
				timer.cancel();
			}
		} catch (Exception e) {}
		
		if (mediaPlayer != null)
			mediaPlayer.release();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		isTimerActive = false;
		
		try {
			if (timerTask != null) 
			{
				timerTask.cancel();
				timer.purge();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Deletes each entry in Pictures/ScaleCo and then the folder itself. File.delete returns false
	 * for a non-empty subfolder, and a null list from an I/O error ends in the empty catch.
	 */
	private void clearCapturedImages()
	{
		try
		{
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "ScaleCo");
		
		if (dir.isDirectory()) 
		{
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) 
			{
	        	File file = new File(dir, children[i]);
	            file.delete();
	        }
		}
	
		dir.delete();
		}
		catch(Exception e) {}
	}
	
	/**
	 * Stops a sound that is still playing and releases the old player before a new player is
	 * built. Any failure prints a trace and plays nothing.
	 */
	public void playCompletionSound()
	{
		try
		{
			if (mediaPlayer != null && mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			}
			else if (mediaPlayer != null)
				mediaPlayer.release();
			
			// A new player is built from the bundled asset on each call; prepare() blocks the
			// calling thread until the file is ready.
			mediaPlayer = new MediaPlayer();
			AssetFileDescriptor afd = activity.getAssets().openFd("weightmeasurementcomplete.mp3");
			mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			afd.close();
			
			mediaPlayer.prepare();
			mediaPlayer.setVolume(1f,1f);
			mediaPlayer.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
