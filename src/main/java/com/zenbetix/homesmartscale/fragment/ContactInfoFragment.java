/*
 * Collects first name, last name, email and password as the first step of sign-up, then hands off
 * to ProfileFragment. The inputs are prefilled from AppPreferences under JN_ keys, so coming back
 * to this screen restores earlier entries, with the password decrypted through StringCipher. On
 * Next, validateInputs checks the fields in order and stops at the first failure with a dialog. On
 * success, the trimmed values are written back under the same keys, the password encrypted, before
 * navigating. When no network is available, a dialog offers a way back to HomeFragment.
 */
package com.zenbetix.homesmartscale.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.StringCipher;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

/**
 * Contact Info screen, receive basic information of the user
 * like first name, last name, email and password
 */
public class ContactInfoFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    //LAYOUT RESOURCES
    private TextView titleView, nextButton;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText emailInput;
    private EditText passwordInput;

    //VARIABLES
    private String firstName = "", lastName = "", email = "", password = "";
    private android.support.v7.app.AppCompatActivity activity;
    private View rootView = null;
    private AppPreferences preferences = null;
    private Bundle savedContactInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen title is set through the host activity's custom action bar view, so that view
        // must contain title_text.
        titleView = (TextView) ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        titleView.setText(getResources().getString(R.string.screen_title_contact_info));

        rootView = inflater.inflate(R.layout.fragment_contact_info, container, false);
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        preferences = new AppPreferences(activity);

        // The views are set up before the network check, so the form is built and focused even
        // when the device is offline.
        setupViews(rootView);
        //If the network is not available, show the msg, net is not available and redirect to home screen.
        if (!CommonUtil.isNetworkAvailable(activity.getApplicationContext())) {
            // show the msg and redirect to home screen.
            new MessageDialog(activity, AppConstants.connectionErrorMessage, "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                // Pressing OK on the offline dialog replaces this screen with HomeFragment, marks
                // drawer item 0, and hides the keyboard that focusView forced open.
                @Override
                public void onPositiveClick() {
                    //Redirect to home screen.
                    android.support.v4.app.Fragment homeFragment = new HomeFragment();
                    CommonUtil.showFragment(activity, homeFragment, R.id.content_frame, "HomeFragment");
                    ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                    CommonUtil.hideKeyboard(activity);
                }
            };
        }
        ((ZenbeTixLauncher) activity).selectDrawerItem(2);
        return rootView;
    }

    /**
     * Initialize view variables and bind actions when required.
     *
     * @param rootView
     */
    private void setupViews(View rootView) {
        // Only the Next view gets a click listener, so onClick needs to check for it alone.
        nextButton = (TextView) rootView.findViewById(R.id.next);
        firstNameInput = (EditText) rootView.findViewById(R.id.txtJoinNowFirstName);
        lastNameInput = (EditText) rootView.findViewById(R.id.txtJoinNowLastName);
        emailInput = (EditText) rootView.findViewById(R.id.txtJoinNowEmail);
        passwordInput = (EditText) rootView.findViewById(R.id.txtJoinNowPassword);

        nextButton.setOnClickListener(this);

        firstNameInput.setText(firstName);
        lastNameInput.setText(lastName);
        emailInput.setText(email);
        passwordInput.setText(password);

        //Get the values from the preferences storage.
        if (preferences != null) {
            // These keys are the same ones onClick writes; a missing key shows an empty field.
            firstNameInput.setText(preferences.getString("JN_FIRST_NAME", ""));
            lastNameInput.setText(preferences.getString("JN_LAST_NAME", ""));
            emailInput.setText(preferences.getString("JN_EMAIL", ""));
            // The stored value is the ciphertext produced in onClick, so it is decrypted before
            // display.
            passwordInput.setText(StringCipher.decrypt(preferences.getString("JN_PASSWORD", "")));
        }

        // The password field is left out here, so it keeps the input type set in its layout.
        int inputType = CommonUtil.getInputType();
        firstNameInput.setInputType(inputType);
        lastNameInput.setInputType(inputType);
        emailInput.setInputType(inputType);
        // Focus and the keyboard start on the first-name field.
        focusView(firstNameInput);
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            boolean res = validateInputs();
            if (res) {//validation success
                // Values are saved only after validation passes, so invalid input never replaces
                // the stored entries.
                ProfileFragment profileFragment = new ProfileFragment();
                //Save the values to the preferences storage; the password encrypted, as enrollment sends it.
                preferences.putString("JN_FIRST_NAME", firstNameInput.getText().toString().trim());
                preferences.putString("JN_LAST_NAME", lastNameInput.getText().toString().trim());
                preferences.putString("JN_EMAIL", emailInput.getText().toString().trim());
                // The password is trimmed before encryption, so " abc123 " is stored and later
                // restored as "abc123".
                preferences.putString("JN_PASSWORD", StringCipher.encrypt(passwordInput.getText().toString().trim()));

                //Navigate to profile screen
                CommonUtil.showFragment(activity, profileFragment, R.id.content_frame, "ProfileFragment");
            }
        }
    }

    /**
     * Validate the user inputs before completing the registration process.
     *
     * @return boolean
     */
    private boolean validateInputs() {

        //First name validate
        if (firstNameInput.getText().toString().trim().isEmpty()) {
            // The checks run top to bottom and each failure returns at once, so a single tap shows
            // at most one dialog.
            new MessageDialog(activity, getResources().getString(R.string.msg_title_first_name), getResources().getString(R.string.required_first_name));
            focusView(firstNameInput);
            return false;
        }
        //Last name validate
        if (lastNameInput.getText().toString().trim().isEmpty()) {
            new MessageDialog(activity, getResources().getString(R.string.msg_title_last_name), getResources().getString(R.string.required_last_name));
            focusView(lastNameInput);
            return false;
        }
        //Check email id is entered or not
        if (emailInput.getText().toString().trim().isEmpty()) {
            new MessageDialog(activity, getResources().getString(R.string.msg_title_email_required), getResources().getString(R.string.required_email));
            focusView(emailInput);
            return false;
        }
        //Check for valid email if email is entered
        if (emailInput.getText().toString().trim().length() > 0) {
            // This is reached only with a non-empty email; a badly formed address shows the same
            // dialog as a missing one and does not move focus.
            if (!CommonUtil.isValidEmail(emailInput.getText().toString().trim())) {
                new MessageDialog(activity, getResources().getString(R.string.msg_title_email_required), getResources().getString(R.string.required_email));
                return false;
            }
        }
        //Password is empty
        if (passwordInput.getText().toString().trim().isEmpty()) {
            new MessageDialog(activity, getResources().getString(R.string.msg_title_valid_password_required), getResources().getString(R.string.required_password));
            focusView(passwordInput);
            return false;
        }
        //Password length should be >=6
        if (passwordInput.getText().toString().trim().length() < 6) {
            // Length is counted after trimming: " abc12 " trims to 5 characters and is rejected,
            // while "abc123" passes.
            new MessageDialog(activity, getResources().getString(R.string.msg_title_valid_password_required), getResources().getString(R.string.required_password));
            focusView(passwordInput);
            return false;
        }
        return true;
    }

    /**
     * Showing soft keyboard for given text box.
     *
     * @param view
     */
    private void focusView(View view) {
        // The keyboard is shown only when the view actually took focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why the
            // offline dialog hides it before leaving.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Field values are restored from preferences in setupViews, not from this bundle.
        savedInstanceState.putBundle("KEY_CONTACT_INFO", savedContactInfo);

    }
}
