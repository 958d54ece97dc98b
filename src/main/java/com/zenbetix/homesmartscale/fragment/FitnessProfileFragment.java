/*
 * Lets the user choose a fitness level, a place to exercise and a birthday as one step of a
 * profile flow, with ProfileFragment before it and GroupEnrollFragment after it. bindViews
 * restores earlier choices from AppPreferences and sends every option image and both navigation
 * links to onClick. A tap on a level or location option is saved at once under JN_FITNESS_LEVEL (1
 * to 3) or JN_EXERCISE_FROM (2 home, 3 gym), after clearSelections unselects the rest of that
 * option's group. The birthday is saved under JN_BIRTH_DAY when the user goes back, or goes
 * forward after isBirthdayValid accepts it.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FitnessProfileFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    private AppPreferences preferences;
    private android.support.v7.app.AppCompatActivity activity;
    private View rootView;
    private TextView title;
    private Button birthdayButton;
    private ImageView beginnerImage, advancedImage, intermediateImage, homeImage, gymImage;
    private TextView prevButton, nextButton;
    private Calendar calenderBirthday;
    private String birthday;
    private int fitnessLevel, exerciseFrom;
    private boolean isBeginnerSelected, isAdvancedSelected = false, isIntermediateSelected;
    /**
     * These start at 1 and 2, the same defaults bindViews uses when nothing is stored.
     */
    int appSelectedFitnessLevel = 1, appSelectedExerciseFrom = 2;
    boolean isHomeSelected, isGymSelected = false;

    SimpleDateFormat format= new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the host's support action bar to have a custom view containing title_text; the
        // title is set before the layout is inflated.
        title = (TextView) ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.screen_title_equipment));

        rootView = inflater.inflate(R.layout.fragment_equipment, container, false);
        // activity must be set before hideKeyboard and bindViews, because both use it.
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        preferences = new AppPreferences(activity);
        hideKeyboard();
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        birthdayButton = (Button) rootView.findViewById(R.id.btnBday);
        beginnerImage = (ImageView) rootView.findViewById(R.id.imgBignner);
        intermediateImage = (ImageView) rootView.findViewById(R.id.imgIntermediate);
        advancedImage = (ImageView) rootView.findViewById(R.id.imgAdvanced);
        homeImage = (ImageView) rootView.findViewById(R.id.imgHome);
        gymImage = (ImageView) rootView.findViewById(R.id.imgGYM);

        prevButton = (TextView) rootView.findViewById(R.id.previous);
        nextButton = (TextView) rootView.findViewById(R.id.next);
        // Makes the previous link visible so the user can go back to ProfileFragment.
        prevButton.setVisibility(View.VISIBLE);
        beginnerImage.setOnClickListener(this);
        intermediateImage.setOnClickListener(this);
        advancedImage.setOnClickListener(this);
        homeImage.setOnClickListener(this);
        gymImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        // Holds the birthday picked so far; it is passed to the date dialog each time the dialog
        // opens and is updated when a date is set.
        calenderBirthday = Calendar.getInstance(Locale.US);
        birthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.zenbetix.homesmartscale.dialog.DatePickerDialog d = new com.zenbetix.homesmartscale.dialog.DatePickerDialog(activity, calenderBirthday, new com.zenbetix.homesmartscale.dialog.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(Dialog dialog, Calendar calendar) {
                        dialog.dismiss();
                        // Only year, month and day are copied; the time fields of calenderBirthday
                        // are left as they were.
                        calenderBirthday.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        calenderBirthday.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        calenderBirthday.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        // Shows the date as MM/dd/yyyy, for example 03/09/1990 for 9 March 1990.
                        birthdayButton.setText(sdf.format(calendar.getTime()));
                        if (birthdayButton.getText() != null && birthdayButton.getText().equals("SELECT BIRTHDAY")) {
                            birthday = birthdayButton.getText().toString();
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();

                    }
                });
                d.show();
            }
        });


        if (preferences != null) {
            // Defaults 1 and 2 mean beginner level at home when nothing has been stored yet.
            fitnessLevel = preferences.getInt("JN_FITNESS_LEVEL", 1);
            exerciseFrom = preferences.getInt("JN_EXERCISE_FROM", 2);
            birthday = preferences.getString("JN_BIRTH_DAY", getResources().getString(R.string.select_birthday));
            // Any stored level other than 1 or 2, including 3, selects the advanced image.
            if (fitnessLevel == 1) {
                beginnerImage.setSelected(true);
            } else if (fitnessLevel == 2) {
                intermediateImage.setSelected(true);
            } else {
                advancedImage.setSelected(true);
            }
            // A location other than 2 or 3 leaves both location images unselected.
            if (exerciseFrom == 2) {
                homeImage.setSelected(true);
            } else if (exerciseFrom == 3) {
                gymImage.setSelected(true);
            }
            // The saved birthday, or the select_birthday placeholder, is shown with a space on
            // each side; the text is trimmed before it is checked or saved.
            birthdayButton.setText(" " + birthday + " ");
        }
    }

    private boolean isBirthdayValid() {

        // The placeholder test ignores case and runs on the trimmed text, so the padding spaces do
        // not prevent a match.
        if (birthdayButton.getText().toString().trim().equalsIgnoreCase("SELECT BIRTHDAY")) {

            new MessageDialog(activity, getResources().getString(R.string.msg_title_birthday_required), getResources().getString(R.string.required_birthday));
            return false;
        } else {
            // A real date must also pass CommonUtil.isValidBirthYear. Either failure creates a
            // MessageDialog titled msg_title_birthday_required with its own message and returns
            // false.
            if (!CommonUtil.isValidBirthYear(birthdayButton.getText().toString().trim())) {
                new MessageDialog(activity, getResources().getString(R.string.msg_title_birthday_required), getResources().getString(R.string.birthday_should_be));
                return false;
            } else
                return true;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        String groupTag;
        // The navigation links carry no group tag. Every other view that reaches here must have
        // one, because getTag().toString() is called on it.
        if (v == prevButton || v == nextButton) {
            groupTag = "";
        } else {
            groupTag = v.getTag().toString();
        }

        // Runs before the switch so the tapped image becomes the only selected one in its group;
        // the empty tag from the links clears nothing.
        clearSelections(groupTag);

        switch (viewId) {
            case R.id.imgBignner:
                beginnerImage.setSelected(true);
                isBeginnerSelected = true;
                isIntermediateSelected = false;
                isAdvancedSelected = false;
                appSelectedFitnessLevel = 1;
                // Level and location choices are written to preferences immediately, not only when
                // Next is pressed.
                preferences.putInt("JN_FITNESS_LEVEL", appSelectedFitnessLevel);
                break;
            case R.id.imgIntermediate:
                intermediateImage.setSelected(true);
                isIntermediateSelected = true;
                isBeginnerSelected = false;
                isAdvancedSelected = false;
                appSelectedFitnessLevel = 2;
                preferences.putInt("JN_FITNESS_LEVEL", appSelectedFitnessLevel);
                break;
            case R.id.imgAdvanced:
                advancedImage.setSelected(true);
                isAdvancedSelected = true;
                isBeginnerSelected = false;
                isIntermediateSelected = false;
                appSelectedFitnessLevel = 3;
                preferences.putInt("JN_FITNESS_LEVEL", appSelectedFitnessLevel);
                break;
            case R.id.imgHome:
                homeImage.setSelected(true);
                isHomeSelected = true;
                isGymSelected = false;
                appSelectedExerciseFrom = 2;
                preferences.putInt("JN_EXERCISE_FROM", appSelectedExerciseFrom);
                break;
            case R.id.imgGYM:
                gymImage.setSelected(true);
                isGymSelected = true;
                isHomeSelected = false;
                appSelectedExerciseFrom = 3;
                preferences.putInt("JN_EXERCISE_FROM", appSelectedExerciseFrom);
                break;
        }
        // Next moves on only when isBirthdayValid passes, saving the trimmed text first. Previous
        // saves whatever text is shown, placeholder included, without validating it.
        if (v == nextButton) {
            if (isBirthdayValid()) {
                if (preferences != null) {
                    preferences.putString("JN_BIRTH_DAY", birthdayButton.getText().toString().trim());
                }
                GroupEnrollFragment g = new GroupEnrollFragment();
                CommonUtil.showFragment(activity, g, R.id.content_frame, "GroupFragment");
            }
        } else if (v == prevButton) {

            if (preferences != null) {
                preferences.putString("JN_BIRTH_DAY", birthdayButton.getText().toString().trim());
            }

            ProfileFragment p = new ProfileFragment();
            CommonUtil.showFragment(activity, p, R.id.content_frame, "ProfileFragment");
        }

    }


    private void clearSelections(String groupTag) {
        // Only the tags fitness and exercise clear anything; any other value leaves every image as
        // it is.
        if (groupTag.equals("fitness")) {
            beginnerImage.setSelected(false);
            intermediateImage.setSelected(false);
            advancedImage.setSelected(false);
        } else if (groupTag.equals("exercise")) {
            homeImage.setSelected(false);
            gymImage.setSelected(false);
        }
    }

    public void hideKeyboard() {
        // Hides the soft keyboard only when the window has a focused view with a window token;
        // otherwise it does nothing.
        if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null
                && activity.getWindow().getCurrentFocus().getWindowToken() != null)
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            activity.getWindow().getCurrentFocus().getWindowToken(), 0);
    }

}
