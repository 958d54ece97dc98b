/*
 * Presents a login form and an email form on one screen, toggled by visibility, and sends what the
 * user enters to the backend through Retrofit. Clicks and the password field's Done action all
 * lead to submit. submit validates the fields, then picks login, forgot-username or
 * forgot-password from which layout is showing and which mode flag is set. Credentials and email
 * are encrypted with StringCipher before they are sent. A successful login stores the participant
 * profile in AppPreferences, then a kiosk lookup by company id routes to the user agreement
 * screen, a subscription check or the logged-in Home. Network and server failures end in a dialog
 * whose OK returns to Home.
 */
package com.zenbetix.homesmartscale.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.StringCipher;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.EmailAddressStatus;
import com.zenbetix.homesmartscale.api.model.KioskIdResponse;
import com.zenbetix.homesmartscale.api.model.ParticipantLookupResponse;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

/**
 * Registered as the click listener for Next, Back and both forgot labels, so onClick sorts clicks
 * by view.
 */
public class LoginFragment extends Fragment implements View.OnClickListener{

    private EditText usernameInput = null;
    private EditText passwordInput = null;
    private EditText emailInput = null;
    private AppCompatActivity activity;
    private TextView titleText = null;
    private TextView nextLabel = null;
    private TextView captionLabel = null;
    private TextView backLabel = null;
    private TextView forgotUsernameLabel = null;
    private TextView forgotPasswordLabel = null;

    private LinearLayout loginLayout = null;
    private LinearLayout emailLayout = null;

    /**
     * Set by the forgot labels and cleared together by Back. While either is set, validateInput
     * checks the email field instead of username and password. On the email form, submit sends the
     * forgot-username request when forgotUsernameMode is set and the forgot-password request
     * otherwise.
     */
    private boolean forgotUsernameMode = false;
    private boolean forgotPasswordMode = false;

    /**
     * Request bodies are rebuilt on each submit. loginRequest carries the encrypted username and
     * password, and forgotRequest carries only the encrypted email.
     */
    private ParticipantLookupResponse loginRequest;
    private EmailAddressStatus forgotRequest;

    private AppPreferences session;

    /**
     * Copied from the login response because the kiosk callback runs later and reads this field to
     * route; 0 sends the user to the agreement screen.
     */
    private int userAgreementStatus = 0;


    public LoginFragment() {
    }

    // Creates the login view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the host activity to have a support action bar whose custom view contains
        // title_text; the title is set before the fragment's own layout is inflated.
        titleText = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView()
                .findViewById(R.id.title_text);
        titleText.setText(R.string.app_name);
        activity = (AppCompatActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initViews(view);

        // The offline check only shows a dialog: the view is still built and returned, and drawer
        // item 1 is still selected. OK on the dialog replaces this fragment with Home, selects
        // drawer item 0 and hides the keyboard.
        if (!CommonUtil.isNetworkAvailable(activity.getApplicationContext())) {
            new MessageDialog(activity, AppConstants.connectionErrorMessage, "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                @Override
                public void onPositiveClick() {
                    CommonUtil.showFragment(activity,
                            new HomeFragment(), R.id.content_frame, "HomeFragment");
                    ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                    CommonUtil.hideKeyboardFromWindow(activity);
                }
            };
        }

        // To highlight selected item in drawer. LoginFragment=1
        ((ZenbeTixLauncher) activity)
                .selectDrawerItem(1);
        return view;

    }

    /**
     * Looks up the views, wires the listeners and opens the keyboard on the username field. It
     * runs inside onCreateView, so every field used by the click and network handlers is set
     * before any of them can fire.
     */
    private void initViews(View view) {
        // Login Layout
        usernameInput = (EditText) view.findViewById(R.id.txtUsername);
        passwordInput = (EditText) view.findViewById(R.id.txtPassword);
        emailInput = (EditText)  view.findViewById(R.id.txtEmail);
        forgotUsernameLabel = (TextView) view
                .findViewById(R.id.lblForgotUsername);
        forgotPasswordLabel = (TextView) view
                .findViewById(R.id.lblForgotPassword);
        captionLabel = (TextView) view.findViewById(R.id.lblCaption);
        backLabel = (TextView) view.findViewById(R.id.lblBack);

        loginLayout = (LinearLayout) view.findViewById(R.id.layoutLogin);
        // Email Layout
        emailLayout = (LinearLayout) view.findViewById(R.id.layoutEmail);

	//Button view
        nextLabel = (TextView) view.findViewById(R.id.lblNext);
        nextLabel.setOnClickListener(this);

        // Register Listener
        backLabel.setOnClickListener(this);
        forgotUsernameLabel.setOnClickListener(this);
        forgotPasswordLabel.setOnClickListener(this);

        // Opened here so the login callbacks can write the session and fetchKioskInfo can store
        // the kiosk id.
        session = new AppPreferences(getContext());

            usernameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            focusAndShowKeyboard(usernameInput);

        // setInputType replaces the whole type, so the no-suggestions type set on the username
        // just above is overwritten here by getInputType's flags, and the email field gets the
        // same flags.
        int inputType = getInputType();
        usernameInput.setInputType(inputType);
        emailInput.setInputType(inputType);

        // Done on the password keyboard submits the same way Next does. Returning true consumes
        // that action, and any other action returns false so default handling still runs.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }

        });

    }

    @Override
    public void onClick(View view) {

        // Both forgot labels hide the login form, show the email form with their own caption and
        // mode, and show Back. Back does the reverse, clears both modes and empties the username
        // and password. Next has no case here and is handled after the switch.
        switch (view.getId()) {
            case R.id.lblForgotUsername:
                forgotUsernameMode = true;
                loginLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                emailInput.requestFocus();
                focusAndShowKeyboard(emailInput);
                backLabel.setVisibility(View.VISIBLE);
                captionLabel.setText(getString(R.string.forgot_username));
                // Clears email text left from an earlier attempt, so the email form always opens
                // empty.
                if (emailInput.getText().toString().trim().length() > 0)
                    emailInput.setText("");
                break;
            case R.id.lblForgotPassword:
                forgotPasswordMode = true;
                loginLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                emailInput.requestFocus();
                focusAndShowKeyboard(emailInput);
                backLabel.setVisibility(View.VISIBLE);
                captionLabel.setText(getString(R.string.forgot_password));
                if (emailInput.getText().toString().trim().length() > 0)
                    emailInput.setText("");
                break;
            case R.id.lblBack:
                emailLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                forgotPasswordMode = false;
                forgotUsernameMode = false;
                captionLabel.setText(getString(R.string.login));
                // INVISIBLE hides Back on the login form but keeps the space it takes in the
                // layout.
                backLabel.setVisibility(View.INVISIBLE);

                if (usernameInput.getText().length() > 0)
                    usernameInput.setText("");

                if (passwordInput.getText().length() > 0)
                    passwordInput.setText("");
        }

        // Compared by reference because Next falls through the switch without matching a case.
        if (view == nextLabel)
            submit();
    }

    /**
     * Hides the keyboard first. Only when validateInput passes does it show the Loading progress
     * and start exactly one request. The login form wins if it is visible. On the email form,
     * forgotUsernameMode picks the username request and any other state picks the password
     * request. If neither layout is visible, nothing is sent.
     */
    private void submit() {

        CommonUtil.hideKeyboardFromWindow(activity);

        if(validateInput())
        {
            if(loginLayout.getVisibility() == View.VISIBLE)
            {
                CommonUtil.showProgress(activity, "Loading");
                login();
            }
            else if(emailLayout.getVisibility() == View.VISIBLE)
            {
                if(forgotUsernameMode)
                {
                    CommonUtil.showProgress(activity, "Loading");
                    requestForgotUsername();
                }
                else
                {
                    CommonUtil.showProgress(activity, "Loading");
                    requestForgotPassword();
                }
            }
        }
    }

    /**
     * Sends the email, trimmed, lowercased and encrypted, as the forgot-username request and
     * reports the result in a dialog. On a 200 response the email field is cleared. A body status
     * of exactly "Success" shows a fixed message, and any other status string becomes the dialog
     * text itself. OK on either dialog returns to Home.
     */
    private void requestForgotUsername() {

        ApiService service =
                ApiClient.getRetrofit().create(ApiService.class);


        // The encrypted value is stored on the request object and then read back to pass as the
        // call's argument.
        forgotRequest = new EmailAddressStatus();
        forgotRequest.setEmailAddress(StringCipher.encrypt(emailInput.getText().toString().trim().toLowerCase()));

        retrofit2.Call<EmailAddressStatus> forgotUsernameCall = service.forgotUsername(forgotRequest.getEmailAddress());

        forgotUsernameCall.enqueue(new retrofit2.Callback<EmailAddressStatus>() {
            @Override
            public void onResponse(retrofit2.Call<EmailAddressStatus> call, retrofit2.Response<EmailAddressStatus> response) {

                // Requires exactly 200, so another 2xx code such as 204 takes the
                // server-unavailable branch.
                if (response.code() == 200 && response.isSuccessful()) {
                    emailInput.setText("");
                    CommonUtil.dismissProgress();
                    if (response.body().getStatus().equals("Success")) {
                        new MessageDialog(activity, getResources().getString(R.string.msg_title_forgot_username), "Please check your email to get username") {
                            @Override
                            public void onPositiveClick() {
                                CommonUtil.showFragment(activity,
                                        new HomeFragment(), R.id.content_frame,
                                        "HomeFragment");
                                ((ZenbeTixLauncher) activity)
                                        .selectDrawerItem(0);
                            }

                        };
                    } else {
                        new MessageDialog(activity, getResources().getString(R.string.msg_title_forgot_username), response.body().getStatus()) {
                            @Override
                            public void onPositiveClick() {
                                CommonUtil.showFragment(activity,
                                        new HomeFragment(), R.id.content_frame,
                                        "HomeFragment");
                                ((ZenbeTixLauncher) activity)
                                        .selectDrawerItem(0);
                            }

                        };
                    }
                } else {
                    CommonUtil.dismissProgress();
                    showServerUnavailable();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<EmailAddressStatus> call, Throwable t) {
                CommonUtil.dismissProgress();

                // String.valueOf turns a null message into "null", so this check cannot throw. A
                // message containing this connect-failure text is shown as server unavailable, and
                // anything else is shown as no internet connection.
                if (String.valueOf(t.getMessage()).contains("failed to connect to api.example")) {
                    showServerUnavailable();
                } else {
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_internet_connection_error), "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity,
                                    new HomeFragment(), R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                        }
                    };
                }

            }


        });

    }

    /**
     * Mirrors requestForgotUsername with the forgotPassword endpoint, its own title and success
     * text, and the same email encoding, exact-200 check and failure split.
     */
    private void requestForgotPassword() {

        ApiService service =
                ApiClient.getRetrofit().create(ApiService.class);

        forgotRequest = new EmailAddressStatus();
        forgotRequest.setEmailAddress(StringCipher.encrypt(emailInput.getText().toString().trim().toLowerCase()));

        retrofit2.Call<EmailAddressStatus> forgotPasswordCall = service.forgotPassword(forgotRequest.getEmailAddress());

        forgotPasswordCall.enqueue(new retrofit2.Callback<EmailAddressStatus>() {
            @Override
            public void onResponse(retrofit2.Call<EmailAddressStatus> call, retrofit2.Response<EmailAddressStatus> response) {

                int statusCode  =  response.code();
                // Both conditions must hold, so any status code other than 200 shows the
                // server-unavailable dialog.
                if (response.isSuccessful() && statusCode == 200) {
                    emailInput.setText("");
                    CommonUtil.dismissProgress();
                    if (response.body().getStatus().equals("Success"))
                    {
                        new MessageDialog(activity, getResources().getString(R.string.msg_title_forgot_password), "Please check your email to reset password") {
                            @Override
                            public void onPositiveClick() {
                                CommonUtil.showFragment(activity,
                                        new HomeFragment(), R.id.content_frame,
                                        "HomeFragment");
                                ((ZenbeTixLauncher)activity)
                                        .selectDrawerItem(0);
                            }
                        };
                    } else {
                        new MessageDialog(activity, getResources().getString(R.string.msg_title_forgot_password), response.body().getStatus()) {
                            @Override
                            public void onPositiveClick() {
                                CommonUtil.showFragment(activity,
                                        new HomeFragment(), R.id.content_frame, "HomeFragment");
                                ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                            }
                        };
                    }
                } else {
                    CommonUtil.dismissProgress();
                    showServerUnavailable();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<EmailAddressStatus> call, Throwable t) {
                CommonUtil.dismissProgress();

                if (String.valueOf(t.getMessage()).contains("failed to connect to api.example")) {
                    showServerUnavailable();
                } else {
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_internet_connection_error), "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                        }
                    };
                }
            }

        });

    }

    /**
     * Encrypts the trimmed, lowercased username and the trimmed password with its case kept, then
     * posts both. A 200 body whose isUserPresent is exactly "Yes" counts as a match: the graph
     * data download starts, the profile is saved and routing continues by company id. Any other
     * value, including null or "yes", shows the wrong-credentials dialog.
     */
    private void login() {

        ApiService service =
                ApiClient.getRetrofit().create(ApiService.class);


        loginRequest = new ParticipantLookupResponse();

        loginRequest.setUsername(StringCipher.encrypt(usernameInput.getText().toString().trim().toLowerCase()));
        loginRequest.setPassword(StringCipher.encrypt(passwordInput.getText().toString().trim()));

        retrofit2.Call<ParticipantLookupResponse> validateUser = service.checkUsernamePassword(loginRequest);

        validateUser.enqueue(new retrofit2.Callback<ParticipantLookupResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ParticipantLookupResponse> call, retrofit2.Response<ParticipantLookupResponse> response) {

                if (response.code() == 200 && response.isSuccessful()) {

                    ParticipantLookupResponse participantResponse = response.body();

                    if (participantResponse.getIsUserPresent() != null && participantResponse.getIsUserPresent().equals("Yes")) {

                        // Starts before the session is written and is given the participant id
                        // straight from the response.
                        CommonUtil.downloadGraphData(activity, participantResponse.getParticipantId());
                        //Saving status

                        session.putBoolean("LOGGED_IN", true);
                        // The profile values are stored exactly as the server sent them, after
                        // LOGGED_IN is set to true.
                        session.putString("PARTICIPANT_ID", participantResponse.getParticipantId());
                        session.putString("LOGGED_USER", participantResponse.getFirstName());
                        session.putString("LOGGED_USERS_COMPANY_ID", participantResponse.getCompanyId());
                        session.putString("GOAL_WEIGHT", participantResponse.getGoalWeight());
                        session.putString("LOGGED_USERS_HEIGHT", participantResponse.getHeight());
                        session.putString("LOGGED_USERS_GENDER", participantResponse.getGender());
                        session.putString("LOGGED_USERS_DOB", participantResponse.getDob());
                        session.putInt("PROGRAM_OPTION_ID", participantResponse.getProgramOptionId());
                        session.putInt("USER_AGREEMENT_STATUS", participantResponse.getAlreadyAgreedUserAgreement());
                        // Kept in a field as well as in preferences, because fetchKioskInfo's
                        // callback reads this field to choose where to go.
                        userAgreementStatus = participantResponse.getAlreadyAgreedUserAgreement();

                        String companyId = participantResponse.getCompanyId();

                        // The kiosk lookup, and with it the navigation that follows login, runs
                        // only for a non-empty company id; without one the user goes to Home.
                        if (companyId != null && !companyId.isEmpty()) {
                            fetchKioskInfo(companyId);
                        } else {
                            showLoggedInHome();
                        }

                    } else {
                        CommonUtil.dismissProgress();
                        // No onPositiveClick is overridden on this dialog, so this code does not
                        // navigate away and the user stays on the login form.
                        new MessageDialog(activity, getResources().getString(R.string.msg_title_wrong_username_password), "Wrong username or password. Please click retry to try again. Questions?(555)-555-0100.", getResources().getString(R.string.retry_text_positive_button_text));
                        focusAndShowKeyboard(usernameInput);
                        // Moves the cursor to the end of the existing username so it can be
                        // corrected in place.
                        usernameInput.setSelection(usernameInput.getText().length());
                    }

                } else {
                    CommonUtil.dismissProgress();
                    showServerUnavailable();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ParticipantLookupResponse> call, Throwable t) {
                CommonUtil.dismissProgress();

                if (String.valueOf(t.getMessage()).contains("failed to connect to api.example")) {
                    showServerUnavailable();
                } else {
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_internet_connection_error), "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                        }
                    };
                }
            }

        });

    }


    /**
     * Looks up the company's kiosk and then routes the user whether or not the lookup succeeded.
     * With userAgreementStatus 0, the agreement activity is started for a result with request code
     * 2018. Because it is started through this fragment, the result comes back to this fragment.
     * Otherwise company id 121 goes to CommonUtil.checkSubscription and every other id goes to the
     * logged-in Home. On a network failure the login values already written to the session stay in
     * place.
     */
    private void fetchKioskInfo(final String companyId) {
        ApiService service =
                ApiClient.getRetrofit().create(ApiService.class);

        retrofit2.Call<KioskIdResponse> kioskInfo = service.getKioskIdByCompanyId(companyId);

        kioskInfo.enqueue(new retrofit2.Callback<KioskIdResponse>() {
            @Override
            public void onResponse(retrofit2.Call<KioskIdResponse> call, retrofit2.Response<KioskIdResponse> response) {
                // A found kiosk id is stored before routing, so whichever screen comes next can read
                // it.
                if (session != null && response.isSuccessful()) {
                    session.putString("LOGGED_USERS_KIOSK_ID", response.body().getKioskId());
                }

                // Checked before the company id, so a user who has not agreed sees the agreement
                // screen even at company 121.
                if (userAgreementStatus == 0) {
                    CommonUtil.dismissProgress();
                    Intent i = new Intent(activity, UserAgreementActivity.class);
                    LoginFragment.this.startActivityForResult(i, 2018);

                } else if (Integer.parseInt(companyId) == 121) {
                    CommonUtil.checkSubscription(activity);
                } else {
                    showLoggedInHome();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<KioskIdResponse> call, Throwable t) {
                // The progress dialog is dismissed before the no-internet dialog, and OK on that
                // dialog returns to Home.
                CommonUtil.dismissProgress();
                new MessageDialog(getContext(),
                        getResources().getString(R.string.msg_title_internet_connection_error),
                        "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                    @Override
                    public void onPositiveClick() {
                        CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                        ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                    }
                };
            }
        });
    }


    /** Closes the wait dialog and shows the logged-in Home, subscription status stored as 0. */
    private void showLoggedInHome() {
        CommonUtil.dismissProgress();
        // Written as 0 both when no company id is present and after a kiosk lookup for a company
        // other than 121; the 121 path does not pass through here, so this value is not written on
        // it. The Home fragment is shown before the bottom menu and the logged-in drawer items are
        // enabled.
        session.putInt("SUBSCRIPTION_STATUS", 0);
        HomeFragment homeFrag = new HomeFragment();
        CommonUtil.showFragment(activity, homeFrag, R.id.content_frame, "HomeFragment");
        ((ZenbeTixLauncher) activity).setBottomMenuVisible(true);
        ((ZenbeTixLauncher) activity).setupDrawerItems(true);
    }

    /** The server can't be reached or answered with an error; OK goes Home. */
    private void showServerUnavailable() {
        new MessageDialog(activity, getResources().getString(R.string.msg_title_server_unavailable), "Server unavailable. Please try again later or call (555)-555-0100.") {
            @Override
            public void onPositiveClick() {
                CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                ((ZenbeTixLauncher)activity).selectDrawerItem(0);
            }
        };
    }

    /**
     * Checks the login form when neither forgot mode is set, and only the email field otherwise.
     * It stops at the first problem, shows that problem's dialog, focuses the field and returns
     * false. Values are trimmed before checking, so "   " counts as empty.
     */
    public boolean validateInput() {
        // Validate username
        if (((!forgotUsernameMode) && (!forgotPasswordMode))) {
            if (usernameInput.getText().toString().trim().isEmpty()) {
                new MessageDialog(activity, getResources().getString(R.string.msg_title_username_required), getResources().getString(R.string.username_empty));
                focusAndShowKeyboard(usernameInput);
                return false;
            }

            if (passwordInput.getText().toString().trim().isEmpty()) {
                new MessageDialog(activity, getResources().getString(R.string.msg_title_password_required), getResources().getString(R.string.password_empty));
                focusAndShowKeyboard(passwordInput);
                return false;
            }
        } else {
            if (emailInput.getText().toString().trim().isEmpty()) {
                new MessageDialog(activity, getResources().getString(R.string.msg_title_email_required), getResources().getString(R.string.email_empty));
                focusAndShowKeyboard(emailInput);
                return false;
            }

            // validate email
            if ((emailInput.getText().toString().trim().length() > 0)
                    && !CommonUtil.isValidEmail(emailInput.getText().toString().trim())) {
                new MessageDialog(activity, getResources().getString(R.string.msg_title_valid_email_address),
                        getResources().getString(R.string.email_format_wrong));
                focusAndShowKeyboard(emailInput);
                return false;
            }
        }

        return true;
    }

    /**
     * Requests the keyboard only when the view actually takes focus. getActivity() must be
     * non-null, so the fragment has to be attached when this runs.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * When Build.MANUFACTURER is "Samsung", compared without regard to case, the visible-password
     * variation is added to no-suggestions. All other devices get no-suggestions alone.
     */
    public static int getInputType(){
        if(Build.MANUFACTURER.equalsIgnoreCase("Samsung"))
            return  InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        return  InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }
}
