/*
 * The last enrollment screen: the user picks a group (a company) from a dropdown, types its group
 * password when one is needed, confirms, and the fragment sends a participant profile built from
 * values stored in preferences. initViews fills the spinner from the static group tables in
 * AppConstants and refreshes them from the server; the spinner's text watcher sets selectedGroup
 * and groupId and shows or hides the password row. Next goes through a confirmation dialog to
 * submitEnrollment, which checks the email against the chosen company and calls
 * loginAfterEnrollment only on status 0. That second call posts the profile and stores the
 * logged-in state. Previous saves the choice to preferences and returns to the fitness profile
 * screen.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.StringCipher;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.ParticipantProfile;
import com.zenbetix.homesmartscale.api.model.CompanyCredentials;
import com.zenbetix.homesmartscale.api.model.CompanyDetailsResponse;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GroupEnrollFragment extends Fragment implements View.OnClickListener{
    /**
     * Company id of the chosen group, parsed from AppConstants.groupCompanyIds by the text
     * watcher. It stays 0 until a name is chosen, and it becomes the profile's company id.
     */
    int groupId;
    private AppCompatActivity activity;
    private View rootView;
    private TextInputLayout passwordLayout;
    private LinearLayout passwordContainer;
    private EditText groupPasswordInput;
    private TextView titleText;
    private MaterialBetterSpinner groupSpinner;
    private TextView nextButton, previousButton;
    /**
     * Spinner text as last seen by the watcher; it is the key used to look up the group's password
     * in validatePassword.
     */
    private String selectedGroup;
    private AppPreferences prefs;
    /**
     * Starts as an empty array, so the first adapter has no rows when no group names are cached
     * yet.
     */
    private String[] groupNames = {};
    /**
     * Set on any text change, even to empty text, so Next also checks that the spinner text is not
     * empty.
     */
    private boolean groupSelected = false;
    private ProgressDialog progressDialog;
    /**
     * Built in submitEnrollment and reused by loginAfterEnrollment, which posts it and then sets
     * the participant id on it.
     */
    private ParticipantProfile enrollRequest;
    /**
     * 12-hour clock with an AM/PM marker: hour 14 formats as "02" followed by "PM".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
    private List<CompanyCredentials> groups = null;
    /**
     * Only 0 is ever assigned, so the user agreement screen follows every successful enrollment
     * post.
     */
    private int sourceMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs the host to be an AppCompatActivity whose support action bar has a custom view
     * containing title_text. prefs is created before initViews because the restore step there
     * reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View actionBarView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
        titleText = (TextView) actionBarView.findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.screen_title_group));
        rootView = inflater.inflate(R.layout.fragment_group, container, false);
        activity = (AppCompatActivity) getActivity();
        prefs = new AppPreferences(activity);
        initViews(rootView);
        return rootView;
    }

    /**
     * Binds the views, restores the saved group, and starts the server request that refreshes the
     * group list. The watcher is registered before the restore so that the restored name sets
     * groupId and the password row at once.
     */
    private void initViews(View rootView) {
        groupSpinner = (MaterialBetterSpinner) rootView.findViewById(R.id.group_list);
        passwordLayout = (TextInputLayout) rootView.findViewById(R.id.JoinNowGroupPassword);
        passwordContainer = (LinearLayout) rootView.findViewById(R.id.LayoutJoinNowGroupPassword);
        groupPasswordInput = (EditText) rootView.findViewById(R.id.txtJoinNowGroupPassword);
        previousButton=(TextView)rootView.findViewById(R.id.previous);
        nextButton = (TextView)rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        // groupNames is sized only when cached names exist; the next check is true only in that
        // case, and toArray fills the presized array in place.
        if(AppConstants.groupNames != null && AppConstants.groupNames.size() > 0) {
            groupNames = new String[AppConstants.groupNames.size()];
        }
        if(groupNames != null && groupNames.length > 0) {
            groupNames = AppConstants.groupNames.toArray(groupNames);
        }

        // Fires on every text change, including the setText from preferences below and picks from
        // the dropdown.
        groupSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectedGroup = groupSpinner.getText().toString();
                if(selectedGroup!=null && !selectedGroup.isEmpty()) {
                    // The text must be a key of groupCompanyIds whose value is decimal text; empty
                    // text leaves groupId at its previous value.
                    groupId = Integer.valueOf(AppConstants.groupCompanyIds.get(selectedGroup));
                }
                // Empty text and company ids 121, 103 and 118 hide the password row. Every other
                // group refills the password saved by Previous, shows the row and raises the
                // keyboard.
                groupSelected = true;
                // Groups 121, 103 and 118 need no group password
                if (groupId == 121 || groupId == 103 || groupId == 118 || selectedGroup.isEmpty()) {
                    passwordContainer.setVisibility(View.INVISIBLE);
                } else{
                    groupPasswordInput.setText(prefs.getString("JN_GROUP_PASSWORD", ""));
                    passwordContainer.setVisibility(View.VISIBLE);
                    focusAndShowKeyboard(groupPasswordInput);
                }
            }
        });

        if(prefs != null) {
            // Restores the group saved by Previous; the empty default leaves the password row
            // hidden.
            groupSpinner.setText(prefs.getString("JN_SELECTED_GROUP",""));
        }

        // Built from the cached names; it is replaced once the server list arrives.
        ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, groupNames);
        groupSpinner.setAdapter(groupAdapter);

        // The groups come from the server: each name maps to its company id and group password.
        // The spinner is refilled when the answer arrives.
        ApiClient.getRetrofit().create(ApiService.class).getCompanyDetails().enqueue(new retrofit2.Callback<CompanyDetailsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CompanyDetailsResponse> call, retrofit2.Response<CompanyDetailsResponse> response) {
                // An unsuccessful response or a missing list leaves the cached tables and the
                // adapter as they were.
                if (!response.isSuccessful() || response.body().getCompanyDetails() == null) {
                    return;
                }
                groups = response.body().getCompanyDetails();
                // All three tables are rebuilt, keyed by company name. If two companies share a
                // name, the later one's id and password win in the maps, while the name appears
                // twice in the list.
                AppConstants.groupNames = new ArrayList<String>();
                AppConstants.groupCompanyIds = new HashMap<String, String>();
                AppConstants.groupPasswords = new HashMap<String, String>();
                for (CompanyCredentials group : groups) {
                    AppConstants.groupNames.add(group.getCompanyName());
                    AppConstants.groupCompanyIds.put(group.getCompanyName(), group.getCompanyId());
                    AppConstants.groupPasswords.put(group.getCompanyName(), group.getCompanyPassword());
                }
                // This adapter is backed by the static name list itself.
                groupSpinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, AppConstants.groupNames));
            }

            // On failure the spinner keeps whatever names were cached.
            @Override
            public void onFailure(retrofit2.Call<CompanyDetailsResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Compares the trimmed input with the group's stored password, ignoring case, so " abc "
     * matches "ABC". Empty or wrong input shows an error and clears the field. Otherwise the user
     * is asked to confirm, and submitEnrollment runs only on the positive answer. onClick ignores
     * the returned value.
     */
    private boolean validatePassword() {
        String groupPassword = AppConstants.groupPasswords.get(selectedGroup);
        if (groupPasswordInput.getText().toString().trim().length() == 0 || !groupPasswordInput.getText().toString().trim().equalsIgnoreCase(groupPassword)) {
            new MessageDialog(activity, getResources().getString(R.string.msg_title_group), getResources().getString(R.string.required_group_password));
            groupPasswordInput.setText("");
            return false;
        }else{
            new MessageDialog(activity,
                    getResources().getString(R.string.msg_title_confirm_enrollment),"Do you wish to continue your enrollment process?",true) {
                @Override
                public void onPositiveClick() {
                    submitEnrollment();
                }
            };
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next: {
                hideKeyboard();
                // Which check applies depends only on whether the password row is visible; a
                // hidden row means no password is asked for.
                if(passwordContainer.getVisibility() == View.VISIBLE) {
                    validatePassword();
                }else{
                    // groupSelected alone is not enough, because it also becomes true when the
                    // text is cleared.
                    if(groupSelected && !groupSpinner.getText().toString().isEmpty()){
                        new MessageDialog(activity, getResources().getString(R.string.msg_title_confirm_enrollment),"Do you wish to continue your enrollment process?",true) {
                            @Override
                            public void onPositiveClick() {
                                submitEnrollment();
                            }
                        };
                    }else{
                        new MessageDialog(activity, getResources().getString(R.string.msg_title_select_group), getResources().getString(R.string.select_group));
                    }
                }
                break;
            }
            case R.id.previous: {
                if(prefs != null) {
                    // Saved so that the restore step in initViews brings back the choice and,
                    // through the watcher, the password row.
                    prefs.putString("JN_SELECTED_GROUP", groupSpinner.getText().toString());
                    if(passwordContainer.getVisibility() == View.VISIBLE){
                        // The password is saved only while the row is visible; the watcher later
                        // reloads it into the field.
                        prefs.putString("JN_GROUP_PASSWORD", groupPasswordInput.getText().toString());
                        prefs.putBoolean("JN_GROUP_PWD_VISIBLE_STATE",true);
                    }
                    FitnessProfileFragment fitnessProfileFragment = new FitnessProfileFragment();
                    CommonUtil.showFragment(activity, fitnessProfileFragment, R.id.content_frame,"EquipmentFragment");
                }
                break;
            }
        }
    }

    private void focusAndShowKeyboard(View input) {
        // The keyboard is toggled only if the field actually took focus.
        if (input.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Builds the profile from preferences. Email, goal weight and height are encrypted with
     * StringCipher; names, password and birth date are copied as stored. Missing gender and
     * fitness level default to 1 and missing equipment defaults to 2. The server first checks the
     * encrypted email against the company id, and the progress dialog stays open until one of the
     * callbacks closes it.
     */
    private void submitEnrollment() {
        progressDialog = ProgressDialog.show(getContext(),
                "Please wait while processing enrollment","Loading", true);
        enrollRequest = new ParticipantProfile();
        enrollRequest.setFirstName(prefs.getString("JN_FIRST_NAME",""));
        enrollRequest.setLastName(prefs.getString("JN_LAST_NAME",""));
        enrollRequest.setHomeEmail(StringCipher.encrypt(prefs.getString("JN_EMAIL","")));
        Log.d("SmartScaleApp", "GF Home Email: " + StringCipher.encrypt(prefs.getString("JN_EMAIL","")));
        enrollRequest.setPassword(prefs.getString("JN_PASSWORD",""));
        enrollRequest.setGoalWeight(StringCipher.encrypt(prefs.getString("JN_GOAL_WEIGHT","")));
        enrollRequest.setGender(String.valueOf(prefs.getInt("JN_SELECTED_GENDER",1)));
        enrollRequest.setHeight(StringCipher.encrypt(String.valueOf(prefs.getString("KEY_JN_HEIGHT_IN_INCHES",""))));
        enrollRequest.setFitnessProgramId(String.valueOf(prefs.getInt("JN_FITNESS_LEVEL",1)));
        enrollRequest.setEquipmentId(String.valueOf(prefs.getInt("JN_EXERCISE_FROM",2)));
        enrollRequest.setEnrollmentDate(dateFormat.format(new Date()));
        enrollRequest.setCreatedBy(AppConstants.createdByAppLabel);
        enrollRequest.setDob(String.valueOf(prefs.getString("JN_BIRTH_DAY","")));
        // With nothing chosen, groupId is still 0, so the company id sent is "0".
        enrollRequest.setCompanyId(String.valueOf(groupId));
        Log.d("SmartScaleApp", "GF Company ID: " + enrollRequest.getCompanyId());
        enrollRequest.setParticipantLanguageId("0");
        enrollRequest.setStatusId("0");
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        // The email passed here is the encrypted form set above.
        retrofit2.Call<ParticipantProfile> call = apiService.checkEmailAddress(enrollRequest.getHomeEmail(), enrollRequest.getCompanyId());
        call.enqueue(new retrofit2.Callback<ParticipantProfile>() {

            @Override
            public void onResponse(retrofit2.Call<ParticipantProfile> call, retrofit2.Response<ParticipantProfile> response) {
                // An error status has no body; it takes the failure message below.
                int status = response.isSuccessful() ? Integer.valueOf(response.body().getParticipantStatus()) : -1;
                // Status 0 leaves the progress dialog open because loginAfterEnrollment dismisses
                // it. Status 1 leads to login and status 2 to Home. Any other value, such as -1
                // for an error response, shows the failure dialog.
                if(status == 0) { // Participant may enroll
                    loginAfterEnrollment();
                }else if(status == 1){ // Enrollment already completed online
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_short_enroll_completed), "According to our records, you have already completed an enrollment online. " +
                            "You can now login in using your username and password. Please contact us at 555.010.0100 or support@fitness-help.example with any questions.") {
                        @Override
                        public void onPositiveClick() {
                            LoginFragment loginFragment = new LoginFragment();
                            CommonUtil.showFragment(activity, loginFragment, R.id.content_frame, "LoginFragment");
                        }
                    };
                }else if(status == 2){ // Enrollment must be completed online
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_need_to_complete_short_enroll),
                            "You have already completed a weigh in and you need to complete your enrollment online. " +
                                    "An email is being resent to your email address with a link to complete the enrollment process online. " +
                                    "If you have any questions, please contact us at 555.010.0100.") {
                        @Override
                        public void onPositiveClick() {
                            HomeFragment homeFragment = new HomeFragment();
                            CommonUtil.showFragment(activity, homeFragment, R.id.content_frame,"HomeFragment");
                        }
                    };
                }else{
                    showEnrollmentFailed();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ParticipantProfile> call, Throwable t) {
                // String.valueOf turns a null message into "null", so a failure without a message
                // falls to the connection-error branch. Both branches return to Home, select
                // drawer item 0 and open the drawer.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if(String.valueOf(t.getMessage()).contains("failed to connect to services.scale-backend.example")) {
                    new MessageDialog(activity, AppConstants.serverUnavailableMessage,
                            "Server unavailable. Please try again later or call (555)-010-0100.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame,"HomeFragment");
                            ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                            ((ZenbeTixLauncher)activity).toggleDrawer(true);
                        }
                    };
                }else{
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_internet_connection_error),
                            "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame,"HomeFragment");
                            ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                            ((ZenbeTixLauncher)activity).toggleDrawer(true);
                        }
                    };
                }
            }
        });
    }

    /** Closes the wait dialog and tells the user the enrollment failed; OK goes Home. */
    private void showEnrollmentFailed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        new MessageDialog(activity, getResources().getString(R.string.msg_title_enrollment_failed), getResources().getString(R.string.msg_enroll_failed)) {
            @Override
            public void onPositiveClick() {
                HomeFragment homeFragment = new HomeFragment();
                CommonUtil.showFragment(activity, homeFragment, R.id.content_frame,"HomeFragment");
                ((ZenbeTixLauncher)activity).selectDrawerItem(0);
            }
        };
    }

    /**
     * Posts the profile built by submitEnrollment. Success needs HTTP 200 and a participant status
     * of "Success", ignoring case. Only then is the login state written to preferences. Every
     * other answer goes to showEnrollmentFailed, and transport failures show one of two messages.
     */
    private void loginAfterEnrollment() {
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        retrofit2.Call<ParticipantProfile> call = apiService.postPartialParticipant(enrollRequest);
        call.enqueue(new retrofit2.Callback<ParticipantProfile>() {

            @Override
            public void onResponse(retrofit2.Call<ParticipantProfile> call, retrofit2.Response<ParticipantProfile> response) {
                if (response.isSuccessful() && response.code() == 200) { // Success
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response.body().getParticipantStatus().equalsIgnoreCase("Success")) {
                        // The returned participant id is encrypted before being kept, so
                        // PARTICIPANT_ID holds the encrypted form.
                        enrollRequest.setPid(StringCipher.encrypt(response.body().getPid()));
                        prefs.putBoolean("LOGGED_IN", true);
                        prefs.putString("PARTICIPANT_ID", enrollRequest.getPid());
                        prefs.putString("LOGGED_USER", enrollRequest.getFirstName());
                        prefs.putString("LOGGED_USERS_COMPANY_ID", enrollRequest.getCompanyId());
                        // Goal weight and height are encrypted again from the raw JN_ values, not
                        // copied from enrollRequest.
                        prefs.putString("GOAL_WEIGHT", StringCipher.encrypt(prefs.getString("JN_GOAL_WEIGHT", "")));
                        prefs.putString("LOGGED_USERS_HEIGHT", StringCipher.encrypt(String.valueOf(prefs.getString("KEY_JN_HEIGHT_IN_INCHES", ""))));
                        // Gender 1, or a missing value, maps to "M"; any other number maps to "F".
                        if (prefs.getInt("JN_SELECTED_GENDER", 1) == 1) {
                            prefs.putString("LOGGED_USERS_GENDER", "M");
                        } else {
                            prefs.putString("LOGGED_USERS_GENDER", "F");
                        }
                        prefs.putString("LOGGED_USERS_DOB", String.valueOf(prefs.getString("JN_BIRTH_DAY", "")));
                        CommonUtil.fetchKioskId(enrollRequest.getCompanyId());
                        // This block and the next test the same id, since the first reads back the
                        // value just stored. The id is always the decimal text of groupId, so
                        // parseInt accepts it.
                        if(prefs != null) {
                            String currentCompanyId = prefs.getString("LOGGED_USERS_COMPANY_ID", "");
                            if(currentCompanyId!= null && !currentCompanyId.isEmpty() && Integer.parseInt(currentCompanyId) == 121){
                                Log.d("SmartScaleApp", "Company ID To Set SubscriptionStatus: " + currentCompanyId);
                                prefs.putInt("SUBSCRIPTION_STATUS", 0);
                            }
                        }
                        if(enrollRequest.getCompanyId() != null && !enrollRequest.getCompanyId().isEmpty()
                                && Integer.parseInt(enrollRequest.getCompanyId()) == 121){
                            prefs.putInt("SUBSCRIPTION_STATUS", 0);
                        }
                        // Started through the fragment so that request code 2018 returns its
                        // result to this fragment.
                        if(sourceMode == 0) {
                            Intent intent = new Intent(activity, UserAgreementActivity.class);
                            intent.putExtra("From", "0");
                            GroupEnrollFragment.this.startActivityForResult(intent, 2018);
                        }
                    } else { // "Failure", or a status not known here
                        showEnrollmentFailed();
                    }
                } else {
                    showEnrollmentFailed();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ParticipantProfile> call, Throwable t) {
                // The same two failure messages as in submitEnrollment, but these leave the drawer
                // as it is.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if(String.valueOf(t.getMessage()).contains("failed to connect to services.scale-backend.example")) {
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_server_unavailable),
                            "Server unavailable. Please try again later or call (555)-010-0100.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame,"HomeFragment");
                            ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                        }
                    };
                }else{
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_internet_connection_error),
                            "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame,"HomeFragment");
                            ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                        }
                    };
                }
            }
        });
    }

    /**
     * Each call is guarded, so the keyboard is hidden only when a focused view with a window token
     * exists; otherwise nothing happens.
     */
    public void hideKeyboard() {
        if (activity.getWindow() != null
                && activity.getWindow().getCurrentFocus() != null
                && activity.getWindow().getCurrentFocus()
                .getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }
}
