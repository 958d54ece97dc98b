/*
 * Shows the user's exercise routine as an HTML page in a WebView, or an upgrade prompt when the
 * stored company id is 121 and the stored subscription status is 0. onCreateView reads those two
 * values from AppPreferences and passes the inflated view to setupViews. setupViews either wires
 * the upgrade button or starts loadRoutine and then sets up a 21-day date picker and the WebView.
 * loadRoutine and loadRoutineForDay both fetch routine HTML through Retrofit, write it to
 * exercise.html in internal storage and load that file. loadRoutine also saves the server's day
 * counter under DAY_COUNTER, and onDateSelected reads that value to work out which day to request
 * for a picked date.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.calendar.DatePickerListener;
import com.zenbetix.homesmartscale.calendar.HorizontalPicker;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.ExerciseResponse;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

import java.util.Calendar;
import java.util.Date;

public class ExerciseFragment extends android.support.v4.app.Fragment implements DatePickerListener {
    private View rootView;
    private android.support.v7.app.AppCompatActivity activity;
    private AppPreferences preferences;
    private Button upgradeButton;
    private TextView subscriptionText, titleText = null;
    private WebView webViewExerciseFragment = null;
    /**
     * Shared by both loaders: each load replaces it with a new dialog. It is dismissed when the
     * page finishes loading, on an unsuccessful response, or on a network failure.
     */
    private ProgressDialog progressDialog = null;
    private String responseData, dayCounterText;

    /**
     * dayCounter is the routine day number. loadRoutine sets it from the server, and
     * onDateSelected recomputes it from DAY_COUNTER plus the date offset. daysDiff holds the last
     * offset.
     */
    private int dayCounter, daysDiff = 0;
    private LinearLayout subscriptionLayout = null;
    private LinearLayout exerciseLayout = null;
    /**
     * Stays 0 when no company id is stored, which sends setupViews to the routine branch.
     */
    private int companyId = 0;
    /**
     * Must appear word for word inside the subscription_exercise string, because setupViews looks
     * for it there to make it bold.
     */
    private String exercisePageExpired = "Exercise Routine from a Personal Trainer!";
    private int subscriptionStatus = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Change the title Text View in the Title Bar
        android.support.v7.app.ActionBar appBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
        // Relies on the host activity being an AppCompatActivity whose support action bar has a
        // custom view containing title_text.
        View v = appBar.getCustomView();
        TextView title = (TextView) v.findViewById(R.id.title_text);
        title.setText(R.string.action_exercise);

        activity = (android.support.v7.app.AppCompatActivity) getActivity();

        //Initialize the preferences manager
        preferences = new AppPreferences(activity);

        rootView = inflater.inflate(R.layout.fragment_exercise, container, false);

        if (preferences != null) {
            // The company id is stored as a string, so it is parsed here; a missing or empty value
            // leaves companyId at 0.
            String sTempId = preferences.getString("LOGGED_USERS_COMPANY_ID", "");
            // With no stored status this defaults to 0, so company 121 without a saved status gets
            // the upgrade screen.
            subscriptionStatus = preferences.getInt("SUBSCRIPTION_STATUS", 0);
            if(sTempId != null && !sTempId.isEmpty()) {
                companyId = Integer.parseInt(sTempId);
            }
        }

        // setupViews branches on companyId and subscriptionStatus, so it must run after they are
        // read above.
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        subscriptionLayout = (LinearLayout) rootView.findViewById(R.id.layoutExerciseParent);
        exerciseLayout = (LinearLayout) rootView.findViewById(R.id.layoutExerciseChild);

        // Company 121 without an active subscription gets the upgrade screen instead of the routine
        if(companyId == 121 && subscriptionStatus == 0) {
            upgradeButton = (Button) rootView.findViewById(R.id.btnExerciseUpgradeNow);
            subscriptionText = (TextView) rootView.findViewById(R.id.lblExerciseSubscription);
            SpannableStringBuilder exerciseSpan = new SpannableStringBuilder(getResources().getString(R.string.subscription_exercise));
            StyleSpan exerciseBoldSpan = new StyleSpan(Typeface.BOLD);
            String exerciseText = activity.getResources().getString(R.string.subscription_exercise);
            if (exerciseSpan != null) {
                // Bolds the exercisePageExpired phrase inside the resource text. The span starts
                // where the phrase is found and ends 41 characters later, which is the phrase's
                // length; for example, found at index 10 it covers 10 to 51.
                exerciseSpan.setSpan(exerciseBoldSpan, exerciseText.indexOf(exercisePageExpired), exerciseText.indexOf(exercisePageExpired) + String.valueOf(exercisePageExpired).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                subscriptionText.setText(exerciseSpan);
            }
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces this fragment with the subscription screen in content_frame, then
                    // updates the launcher's drawer selection and bottom menu to match.
                    CommonUtil.showFragment(activity, new ManageSubscriptionFragment(), R.id.content_frame, "ManageSubscription");
                    ((ZenbeTixLauncher)activity).selectDrawerItem(10);
                    ((ZenbeTixLauncher)activity).setBottomMenuVisible(false);
                    ((ZenbeTixLauncher)activity).resetBottomMenuStyles();
                }
            });
        } else {
            // The request is only enqueued here, and its callback runs after setupViews returns,
            // so the WebView below is already assigned and configured when the response arrives.
            loadRoutine();
            // Shows the routine container and hides the upgrade container; the upgrade branch
            // above changes neither visibility.
            exerciseLayout.setVisibility(View.VISIBLE);
            subscriptionLayout.setVisibility(View.GONE);

            //Picker offset: today's day of the week plus one week
            int pickerOffset = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so on a Wednesday (4) this
            // gives 11 and the offset passed to the picker is 10.
            pickerOffset = pickerOffset + 7;

            //Set the date for Calendar Widget
            HorizontalPicker picker = (HorizontalPicker) rootView.findViewById(R.id.datePicker_exercise);
            // The picker spans 21 days, and this fragment receives the chosen date through
            // onDateSelected.
            picker.setListener(this)
                    .setDays(21)
                    .setOffset(pickerOffset - 1)
                    .init();
            picker.setDate(new org.joda.time.DateTime());

            //Initializing the weekly exercise Web View
            webViewExerciseFragment = (WebView) rootView.findViewById(R.id.webExercise);
            webViewExerciseFragment.setWebChromeClient(new WebChromeClient());
            // JavaScript and DOM storage are enabled for the routine page. The cache and history
            // are cleared so content from an earlier load is not reused.
            webViewExerciseFragment.getSettings().setJavaScriptEnabled(true);
            webViewExerciseFragment.clearCache(true);
            webViewExerciseFragment.clearHistory();
            webViewExerciseFragment.getSettings().setDomStorageEnabled(true);
        }
    }

    private void loadRoutine() {

        // Show progressDialog dialog
        progressDialog = ProgressDialog.show(activity, getResources().getString(R.string.action_exercise), "Loading", true);

        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

        // Requests the routine with -1 as the day argument, whereas loadRoutineForDay passes a
        // computed day. The participant id comes from the PARTICIPANT_ID preference, or an empty
        // string if none is stored.
        apiService.getExerciseByParticipantId(-1, preferences.getString("PARTICIPANT_ID",
                ""))
                .enqueue(new retrofit2.Callback<ExerciseResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<ExerciseResponse> call, retrofit2.Response<ExerciseResponse> response) {


                        // Success requires HTTP 200 and a status equal to Success, ignoring case;
                        // any other response goes to the error MessageDialog below.
                        if (response.code() == 200 && response.body().getStatus().equalsIgnoreCase("Success")) {

                            // The data payload is converted with toString and trimmed, then
                            // written out as the page's HTML.
                            responseData = response.body().getData().toString().trim();
                            Log.d("ScaleApp", "Response Data: " + responseData);
                            dayCounterText = response.body().getDayCounter();
                            // Only a non-empty counter is stored, so an empty one leaves the
                            // previously stored DAY_COUNTER in place for onDateSelected.
                            if (dayCounterText != null && !dayCounterText.isEmpty()) {
                                preferences.putString("DAY_COUNTER", dayCounterText);
                            }

                            try {
                                // Integer.parseInt throws NumberFormatException for null as well
                                // as for non-numeric text; the catch keeps dayCounter at its
                                // previous value.
                                dayCounter = Integer.parseInt(dayCounterText);
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }

                            //Write file for Web View to read
                            CommonUtil.writeFile(activity.getApplicationContext(), "exercise.html", responseData);

                            //Set the Cache File path for Reading the data
                            AppConstants.exercisePagePath = activity.getApplicationContext().getFilesDir() + "/exercise.html";

                            //Load it in WebView
                            Log.d("ScaleApp", "File Path: " + AppConstants.exercisePagePath);
                            // Both loaders overwrite the same exercise.html and record its path in
                            // the shared AppConstants.exercisePagePath before loading it as a file
                            // URL.
                            webViewExerciseFragment.loadUrl("file:///" + AppConstants.exercisePagePath);
                            // The client is attached right after loadUrl starts the load, and its
                            // onPageFinished closes the progress dialog.
                            webViewExerciseFragment.setWebViewClient(new WebViewClient() {

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            // The dialog is dismissed before the isAdded check, so it closes even
                            // if the fragment has already been detached.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // getResources needs an attached fragment; if the user has left this
                            // screen, nothing more is shown.
                            if (!isAdded()) return;

                            // The positive action of each MessageDialog here returns to
                            // HomeFragment and resets the launcher's drawer and bottom menu
                            // selection.
                            new MessageDialog(activity, getResources().getString(R.string.msg_title_unable_to_process), "Unable to process your request. Please try later or call (555)-010-0100.") {
                                @Override
                                public void onPositiveClick() {
                                    CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                                    ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                                    ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                                }
                            };
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ExerciseResponse> call, Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (!isAdded()) return;

                        // Chooses the server-unavailable MessageDialog only when the failure
                        // message contains the API host's connection-failure text. Every other
                        // failure, including one with no message, is reported as a missing
                        // internet connection.
                        if (t.getMessage() != null && t.getMessage().contains("failed to connect to api.example")) {
                            new MessageDialog(activity, getResources().getString(R.string.msg_title_server_unavailable), "Server unavailable. Please try again later or call (555)-010-0100.") {
                                @Override
                                public void onPositiveClick() {
                                    CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                                    ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                                    ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                                }
                            };
                        } else {
                            new MessageDialog(activity, getResources().getString(R.string.msg_title_internet_connection_error), "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                                @Override
                                public void onPositiveClick() {
                                    CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                                    ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                                    ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                                }
                            };
                        }
                    }
                });
    }

    @Override
    public void onDateSelected(org.joda.time.DateTime date) {
        // Converts the picked Joda DateTime to a java.util.Date for CommonUtil.daysBetween.
        Date selectedDate = date.toDate();
        // Reset first, so a missing or unparsable DAY_COUNTER makes the requested day equal to the
        // date offset alone.
        dayCounter = 0;
        daysDiff = CommonUtil.daysBetween(new Date(), selectedDate);

        String storedDayCounter = preferences.getString("DAY_COUNTER", "");
        if (storedDayCounter != null && !storedDayCounter.isEmpty()) {
            try {
                dayCounter = Integer.parseInt(storedDayCounter);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        // Example: a stored counter of 360 with an offset of 10 gives 370, which is over 365 and
        // wraps to 1; an offset of 3 gives 363, which is requested as is.
        dayCounter += daysDiff;
        if (dayCounter > 365) {
            dayCounter = 1;
        }

        loadRoutineForDay(dayCounter);
    }

    private void loadRoutineForDay(int dayCounter) {
        // Show progressDialog dialog
        progressDialog = ProgressDialog.show(getContext(), getResources().getString(R.string.action_exercise), "Loading", true);

        String participantId = preferences.getString("PARTICIPANT_ID",
                "");
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

        // Same endpoint as loadRoutine but with the computed day; the day counter in this response
        // is not stored.
        apiService.getExerciseByParticipantId(dayCounter, participantId)
                .enqueue(new retrofit2.Callback<ExerciseResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<ExerciseResponse> call, retrofit2.Response<ExerciseResponse> response) {

                        // Unlike loadRoutine, success here checks only for a non-null body and the
                        // Success status, not the HTTP code.
                        if (response.body() != null && response.body().getStatus().equalsIgnoreCase("Success")) {

                            responseData = response.body().getData().toString().trim();

                            //Write file for Web View to read
                            CommonUtil.writeFile(activity.getApplicationContext(), "exercise.html", responseData);

                            //Set the Cache File path for Reading the data
                            AppConstants.exercisePagePath = activity.getApplicationContext().getFilesDir() + "/exercise.html";

                            //Load it in WebView
                            webViewExerciseFragment.loadUrl("file:///" + AppConstants.exercisePagePath);
                            webViewExerciseFragment.setWebViewClient(new WebViewClient() {

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            // On any unsuccessful response this path uses the server-unavailable
                            // title and message. Its positive action calls updateMenuSelection
                            // rather than resetBottomMenuStyles.
                            new MessageDialog(activity, AppConstants.serverUnavailableMessage, "Server unavailable. Please try again later or call (555)-010-0100.") {
                                @Override
                                public void onPositiveClick() {
                                    CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                                    ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                                    ((ZenbeTixLauncher) activity).updateMenuSelection();
                                }
                            };
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ExerciseResponse> call, Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (!isAdded()) return;

                        // Same message test as loadRoutine's failure handler, choosing between the
                        // server-unavailable and no-internet messages.
                        if (t.getMessage() != null && t.getMessage().contains("failed to connect to api.example")) {
                            new MessageDialog(activity, AppConstants.serverUnavailableMessage, "Server unavailable. Please try again later or call (555)-010-0100.") {
                                @Override
                                public void onPositiveClick() {
                                    CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                                    ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                                    ((ZenbeTixLauncher) activity).updateMenuSelection();
                                }
                            };
                        } else {
                            new MessageDialog(activity, getResources().getString(R.string.msg_title_internet_connection_error), "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                                @Override
                                public void onPositiveClick() {
                                    CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                                    ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                                    ((ZenbeTixLauncher) activity).updateMenuSelection();
                                }
                            };
                        }
                    }
                });
    }
}
