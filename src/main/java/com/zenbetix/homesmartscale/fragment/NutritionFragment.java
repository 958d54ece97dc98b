/*
 * Shows a meal plan screen that either asks the user to upgrade a subscription or loads plan HTML
 * from the API into a WebView. onCreateView reads the company id and subscription status from
 * preferences, and initViews chooses a branch from them. In the plan branch,
 * loadPlanForParticipant fetches the participant's current plan and day counter. After that, each
 * date tapped in the horizontal picker calls onDateSelected, which turns the date into a day
 * number and fetches that day through loadPlanForDay. Both loaders write the returned HTML to
 * nutrition.html in internal storage, load it by file URL and dismiss the shared progress dialog
 * when the page finishes or on error. Each error shows a dialog whose confirm button returns to
 * HomeFragment.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.NutritionResponse;
import com.zenbetix.homesmartscale.calendar.DatePickerListener;
import com.zenbetix.homesmartscale.calendar.HorizontalPicker;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

import org.joda.time.DateTime;

import java.util.Calendar;
import java.util.Date;

public class NutritionFragment extends android.support.v4.app.Fragment implements DatePickerListener {

    private WebView webView = null;
    private View rootView;
    private ProgressDialog progressDialog = null;
    private android.support.v7.app.AppCompatActivity activity;
    private AppPreferences preferences;
    private int daysElapsed = 0;
    /**
     * Day number sent to loadPlanForDay. The first response sets it from the parsed day counter,
     * and every date selection recomputes it from zero.
     */
    private int dayNumber = 0;
    /**
     * Raw day counter from the first plan response. onDateSelected adds it when it parses; a null
     * or non-numeric counter adds nothing.
     */
    private String dayCounter;
    private LinearLayout parentLayout = null;
    private LinearLayout childLayout = null;
    private Button upgradeButton;
    private TextView subscriptionLabel;
    private int companyId = 0;
    /**
     * Substring of the subscription_meals string that initViews renders in bold. indexOf must find
     * it in that string for the span range to be valid.
     */
    private String mealPlanText = "daily meal plan from a Registered Dietitian!";

    /**
     * Read from SUBSCRIPTION_STATUS in onCreateView. A value of 0 together with company id 121
     * selects the upgrade prompt.
     */
    private int subscriptionStatus = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Setting toolbar title
        TextView title = (TextView) ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        title.setText(R.string.title_nutrition);

        // activity and preferences must be set before initViews, which uses both for the span, the
        // listeners and the first API call.
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        preferences = new AppPreferences(activity);
        rootView = inflater.inflate(R.layout.fragment_nutrition, container, false);

        String inCompanyId;
        if (preferences != null) {
            inCompanyId = preferences.getString("LOGGED_USERS_COMPANY_ID", "");
            subscriptionStatus = preferences.getInt("SUBSCRIPTION_STATUS", 0);

            // An empty or missing stored id leaves companyId at 0, which never matches the upgrade
            // branch.
            if (inCompanyId != null && !inCompanyId.isEmpty()) {
                companyId = Integer.parseInt(inCompanyId);
            }
        }

        initViews(rootView);
        return rootView;
    }

    private void initViews(View inView) {
        parentLayout = (LinearLayout) inView.findViewById(R.id.layoutNutritionParent);
        childLayout = (LinearLayout) inView.findViewById(R.id.layoutNutritionChild);

        // Company 121 without a subscription gets the upgrade prompt instead of the plan
        if (companyId == 121 && subscriptionStatus == 0) {
            parentLayout.setVisibility(View.VISIBLE);

            upgradeButton = (Button) inView.findViewById(R.id.btnNutritionUpgradeNow);
            subscriptionLabel = (TextView) inView.findViewById(R.id.lblNutritionSubscription);

            // The bold range is found by indexOf of mealPlanText in the same resource text, so the
            // span covers just that phrase wherever the text places it.
            SpannableStringBuilder sb = new SpannableStringBuilder(getResources().getString(R.string.subscription_meals));
            final StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
            String value = activity.getResources().getString(R.string.subscription_meals);
            if (sb != null) {
                sb.setSpan(bss, value.indexOf(mealPlanText), value.indexOf(mealPlanText) + String.valueOf(mealPlanText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subscriptionLabel.setText(sb);
            }

            // Opens ManageSubscriptionFragment and syncs the launcher's drawer selection and
            // bottom menu with it. The casts require the host activity to be a ZenbeTixLauncher.
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.showFragment(activity, new ManageSubscriptionFragment(), R.id.content_frame, "ManageSubscription");
                    ((ZenbeTixLauncher) activity).selectDrawerItem(10);
                    ((ZenbeTixLauncher) activity).setBottomMenuVisible(false);
                    ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                }
            });

        } else {
            // The request is only enqueued here. Retrofit delivers its callback on the main thread
            // after initViews has returned, so webView has been assigned by then.
            loadPlanForParticipant();
            childLayout.setVisibility(View.VISIBLE);

            // Set up the horizontal picker
            Calendar calendarCurrent = Calendar.getInstance();
            int currentDay = calendarCurrent.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. A Wednesday (4) gives pickerOffset
            // 11 and setOffset(10), so the offset passed ranges from 7 to 13.
            int pickerOffset = 7 + currentDay;

            HorizontalPicker picker = (HorizontalPicker) inView.findViewById(R.id.datePicker_nutrition);
            picker.setListener(this)
                    .setDays(21)
                    .setOffset(pickerOffset - 1)
                    .init();

            // Set date for today
            picker.setDate(new DateTime());

            webView = (WebView) inView.findViewById(R.id.webNutrition);
            webView.setWebChromeClient(new WebChromeClient());

            WebSettings webSettings = webView.getSettings();
            // JavaScript and DOM storage are enabled for the plan HTML, and cache and history are
            // cleared before any page is loaded.
            webSettings.setJavaScriptEnabled(true);

            webSettings.setDomStorageEnabled(true);
            webView.clearCache(true);
            webView.clearHistory();
        }
    }

    //Load nutrition plan for the logged in participant
    private void loadPlanForParticipant() {
        // The dialog is kept in the shared field so that whichever callback ends the request can
        // dismiss it. A later load replaces the reference.
        progressDialog = ProgressDialog.show(getContext(), getResources().getString(R.string.action_nutrition), "Loading", true);

        //Create handle for the RetrofitInstance interface
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        // The participant id comes from PARTICIPANT_ID and defaults to an empty string.
        retrofit2.Call<NutritionResponse> call = service.getNutritionByParticipantId(preferences.getString("PARTICIPANT_ID", ""));
        call.enqueue(new retrofit2.Callback<NutritionResponse>() {
            @Override
            public void onResponse(retrofit2.Call<NutritionResponse> call, retrofit2.Response<NutritionResponse> response) {
                // Success needs both HTTP 200 and a body status of Success, compared ignoring
                // case.
                if ((response.code() == 200) && (response.body().getStatus().equalsIgnoreCase("Success"))) {
                    String nutritionData = response.body().getData();
                    //Day counter
                    dayCounter = response.body().getDayCounter();
                    // Only a non-empty counter is persisted, so an empty one keeps any DAY_COUNTER
                    // stored earlier.
                    if (dayCounter != null && !dayCounter.isEmpty()) {
                        preferences.putString("DAY_COUNTER", dayCounter);
                    }

                    try {
                        // A null or non-numeric counter throws NumberFormatException. The
                        // exception is caught, and dayNumber keeps its previous value.
                        dayNumber = Integer.parseInt(dayCounter);

                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }

                    //Write html data to a file
                    CommonUtil.writeFile(activity.getApplicationContext(), "nutrition.html", nutritionData);

                    //Load written html file from internal memory
                    AppConstants.nutritionPagePath = activity.getApplicationContext().getFilesDir() + "/nutrition.html";
                    webView.loadUrl("file:///" + AppConstants.nutritionPagePath);
                    // The client is attached right after loadUrl. It dismisses the progress dialog
                    // only once the page has finished loading, so the dialog covers both the
                    // download and the render.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    // The dialog is dismissed before the isAdded check so that it closes even when
                    // the fragment has been detached. getResources needs an attached fragment, so
                    // a detached one returns before building the message.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (!isAdded()) return;

                    // Confirming returns to HomeFragment, selects drawer item 0 and resets the
                    // bottom menu styles.
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_unable_to_process), "Unable to process your request. Please try later or call (555)-555-0100.") {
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
            public void onFailure(retrofit2.Call<NutritionResponse> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!isAdded()) return;

                //Connected but server not responding
                if (String.valueOf(t.getMessage()).contains("failed to connect to api.example")) {
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_server_unavailable), "Server unavailable. Please try again later or call (555)-555-0100.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                            ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                        }
                    };
                } else {

                    //Connection error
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
    public void onDateSelected(DateTime dateSelected) {
        // Computes the day to fetch as the day difference returned by CommonUtil.daysBetween plus
        // the plan's day counter. For example, a difference of 3 with counter "40" requests day
        // 43.
        Date selectedDate = dateSelected.toDate();

        //number of days between two (current and selected) dates
        dayNumber = 0;
        daysElapsed = CommonUtil.daysBetween(new Date(), selectedDate);

        //Day number
        dayNumber += daysElapsed;

        // The cap is applied before the counter is added. A difference of 400 becomes 1 and, with
        // counter "40", requests day 41.
        if (dayNumber > 365) {
            dayNumber = 1;
        }

        try {
            dayNumber += Integer.parseInt(dayCounter);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        // Every selection starts a new request and shows a new progress dialog, even when the same
        // date is picked again.
        loadPlanForDay(dayNumber);
    }

    //Load nutrition plan for a specific day number
    private void loadPlanForDay(int dayNum) {
        // Renders one day's plan the same way loadPlanForParticipant does, but it neither reads
        // nor updates the day counter or DAY_COUNTER.
        progressDialog = ProgressDialog.show(getContext(), getResources().getString(R.string.action_nutrition), "Loading", true);

        //Create handle for the RetrofitInstance interface
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        retrofit2.Call<NutritionResponse> call = service.getNutrition(dayNum, "1");
        call.enqueue(new retrofit2.Callback<NutritionResponse>() {
            @Override
            public void onResponse(retrofit2.Call<NutritionResponse> call, retrofit2.Response<NutritionResponse> response) {
                // Unlike the first load, success here checks only that a body exists and its
                // status is Success, without testing the HTTP code.
                if (response.body() != null && response.body().getStatus().equalsIgnoreCase("Success")) {
                    String nutritionData = response.body().getData();

                    //Write html data to new file
                    CommonUtil.writeFile(activity.getApplicationContext(), "nutrition.html", nutritionData);

                    //Load html file from internal memory
                    AppConstants.nutritionPagePath = activity.getApplicationContext().getFilesDir() + "/nutrition.html";
                    webView.loadUrl("file:///" + AppConstants.nutritionPagePath);
                    webView.setWebViewClient(new WebViewClient() {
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
                    if (!isAdded()) return;

                    new MessageDialog(activity, getResources().getString(R.string.msg_title_server_unavailable), "Server unavailable. Please try again later or call (555)-555-0100.") {
                        @Override
                        public void onPositiveClick() {
                            // This path and the failure paths below call updateMenuSelection on
                            // the launcher instead of resetBottomMenuStyles.
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                            ((ZenbeTixLauncher) activity).updateMenuSelection();
                        }
                    };
                }
            }

            @Override
            public void onFailure(retrofit2.Call<NutritionResponse> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!isAdded()) return;

                //Connected but server not responding
                if (String.valueOf(t.getMessage()).contains("failed to connect to api.example")) {
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_server_unavailable), "Server unavailable. Please try again later or call (555)-555-0100.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher) activity).updateMenuSelection();
                            ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                        }
                    };
                } else {

                    //Connection error
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_internet_connection_error), "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher) activity).updateMenuSelection();
                            ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                        }
                    };
                }
            }
        });
    }
}
