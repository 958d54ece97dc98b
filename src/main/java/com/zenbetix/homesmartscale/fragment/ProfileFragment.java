/*
 * Collects goal weight, gender and height for one step of a join flow and keeps them in
 * preferences under JN_ keys. initViews builds the height dropdown from a string array and refills
 * every field from saved values, so moving back and forth keeps the entries. onClick saves the
 * gender as soon as an image is tapped. Previous saves weight and height without checks and opens
 * ContactInfoFragment. Next runs validateInputs first and, on success, also stores the height in
 * inches before opening FitnessProfileFragment.
 */
package com.zenbetix.homesmartscale.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.CommonUtil;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class ProfileFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    private TextView titleText;
    private EditText goalWeightInput;
    private MaterialBetterSpinner heightSpinner;
    private TextView nextButton;
    private TextView previousButton;
    private ImageView femaleImage;
    private ImageView maleImage;
    private boolean male = false;
    private boolean female;
    private String goalWeight;
    private String selectedHeight;
    private int savedGender;
    private String heightInInches;

    /**
     * Never set to true in this class, so validateInputs always requires a height.
     */
    private boolean heightOptional = false;
    private String[] heightOptions;
    private Bundle fragmentArgs;

    private AppPreferences preferences;
    private android.support.v7.app.AppCompatActivity activity;
    private View rootView;
    /**
     * 1 for male and 2 for female, the same codes saved under JN_SELECTED_GENDER and read back in
     * initViews.
     */
    private int selectedGender = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Setting toolbar title screen
        titleText = (TextView) ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.screen_title_profile));
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        preferences = new AppPreferences(activity);
        initViews(rootView);
        // Must run after initViews, because goalWeightInput is assigned there.
        focusAndShowKeyboard(goalWeightInput);
        return rootView;
    }

    private void initViews(View inView) {
        goalWeightInput = (EditText) inView.findViewById(R.id.txtJoinNowGoalWeight);
        heightSpinner = (MaterialBetterSpinner) inView.findViewById(R.id.height_list);
        nextButton = (TextView) inView.findViewById(R.id.next);
        previousButton = (TextView) inView.findViewById(R.id.previous);
        previousButton.setVisibility(View.VISIBLE);

        femaleImage = (ImageView) inView.findViewById(R.id.imgFemale);
        maleImage = (ImageView) inView.findViewById(R.id.imgMale);

        previousButton = (TextView) inView.findViewById(R.id.previous);

        //Click listeners for gender images and navigation buttons
        femaleImage.setOnClickListener(this);
        maleImage.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        //Set male as default selected image
        maleImage.setSelected(true);

        heightOptions = getResources().getStringArray(R.array.height_list);
        ArrayAdapter<String> heightAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, heightOptions);
        heightSpinner.setAdapter(heightAdapter);
        heightSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //Get saved data from preferences
        if (preferences != null) {

            goalWeight = preferences.getString("JN_GOAL_WEIGHT", "");
            savedGender = preferences.getInt("JN_SELECTED_GENDER", 1);
            selectedHeight = preferences.getString("JN_SELECTED_HEIGHT", "");

            //Populate fields
            goalWeightInput.setText(goalWeight);

            // A missing value defaults to 1. Any code other than 1 or 2 leaves male preselected
            // from the line above.
            if (savedGender == 1) {
                maleImage.setSelected(true);
                femaleImage.setSelected(false);
            } else if (savedGender == 2) {
                femaleImage.setSelected(true);
                maleImage.setSelected(false);
            }

            // The spinner gets the saved display text, not the inches value, because
            // JN_SELECTED_HEIGHT stores the text as picked.
            heightSpinner.setText(selectedHeight);

            //Put focus on goal weight field and show keyboard
            focusAndShowKeyboard(goalWeightInput);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgFemale:
                // Both images are cleared first so that only the tapped one ends up selected. The
                // gender is saved at once, while weight and height are saved only when the user
                // navigates.
                resetGenderSelection();
                femaleImage.setSelected(true);
                maleImage.setSelected(false);
                female = true;
                male = false;
                selectedGender = 2;
                preferences.putInt("JN_SELECTED_GENDER", selectedGender);
                break;
            case R.id.imgMale:
                resetGenderSelection();
                maleImage.setSelected(true);
                femaleImage.setSelected(false);
                male = true;
                female = false;
                selectedGender = 1;
                preferences.putInt("JN_SELECTED_GENDER", selectedGender);
                break;
        }

        //Navigate to previous fragment
        if (view == previousButton) {

            //Save data to preferences
            if (preferences != null) {
                // Previous saves the current entries without validation, so initViews can restore
                // them when this screen is shown again.
                preferences.putString("JN_GOAL_WEIGHT", goalWeightInput.getText().toString().trim());
                preferences.putString("JN_SELECTED_HEIGHT", heightSpinner.getText().toString());
            }


            ContactInfoFragment cif = new ContactInfoFragment();
            CommonUtil.showFragment(activity, cif, R.id.content_frame, "JoinNowContactInfo");
        }

        //Navigate to next fragment
        else if (view == nextButton && validateInputs()) {
            //Save data to preferences
            heightInInches = heightSpinner.getText().toString();
            // The display text is converted by CommonUtil.feetToInches and stored under its own
            // key. JN_SELECTED_HEIGHT keeps the original text for refilling the spinner.
            heightInInches = CommonUtil.feetToInches(heightInInches);

            if (preferences != null) {
                preferences.putString("JN_GOAL_WEIGHT", goalWeightInput.getText().toString().trim());
                preferences.putString("JN_SELECTED_HEIGHT", heightSpinner.getText().toString());
                preferences.putString("KEY_JN_HEIGHT_IN_INCHES", heightInInches);
            }

            //Open next fragment
            android.support.v4.app.Fragment fitnessProfileFragment = new FitnessProfileFragment();
            fitnessProfileFragment.setArguments(fragmentArgs);
            CommonUtil.showFragment(activity, fitnessProfileFragment, R.id.content_frame, "EquipmentFragment");
        }
    }

    private void resetGenderSelection() {
        maleImage.setSelected(false);
        femaleImage.setSelected(false);
    }

    /**
     * Checks run in a fixed order: weight present, weight in range, then height chosen. The first
     * failure shows a MessageDialog and returns false, so each tap shows at most one message.
     */
    private boolean validateInputs() {

        //Goal weight
        if (goalWeightInput.getText().toString().trim().isEmpty()) {

            //Show message dialog
            new MessageDialog(activity, getResources().getString(R.string.msg_title_goal_weight), getResources().getString(R.string.required_goal_weight));

            //Request focus and show keyboard
            focusAndShowKeyboard(goalWeightInput);
            return false;
        }

        if (goalWeightInput.getText().toString().trim().length() > 0) {
            int goal = Integer.valueOf(goalWeightInput.getText().toString().trim());
            // Bounds are inclusive: 80 and 350 pass, while 79 and 351 fail.
            if (goal < 80 || goal > 350) {
                //Show message dialog
                new MessageDialog(activity, getString(R.string.msg_title_goal_weight), getResources().getString(R.string.goal_weight_between));
                return false;
            }
        }

        //Height
        if (!heightOptional && heightSpinner.getText().toString().isEmpty()) {
            // The height check runs only after both weight checks pass, and it moves focus to the
            // spinner.
            new MessageDialog(activity, getResources().getString(R.string.msg_title_height_required), getResources().getString(R.string.required_height));

            //Request focus on height spinner
            focusAndShowKeyboard(heightSpinner);
            return false;
        }
        return true;
    }

    //Request focus and show android soft keyboard
    private void focusAndShowKeyboard(View inView) {
        // The keyboard is toggled only when the view actually takes focus. SHOW_FORCED opens it
        // even without an explicit request from the user.
        if (inView.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
