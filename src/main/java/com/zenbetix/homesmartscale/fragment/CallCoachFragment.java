/*
 * Shows a screen for reaching a trainer, in one of two modes chosen when the view is created.
 * onCreateView reads the subscription status and company id from AppPreferences into fields, and
 * setupViews branches on them. Company id 121 with status 0 gets a bolded upgrade message and a
 * button that swaps in ManageSubscriptionFragment. Any other combination reveals the call and
 * email rows and picks the email recipient and subject. onClick then either places a phone call or
 * opens an email chooser filled from the fields set in setupViews, so setupViews must run before
 * any click arrives.
 */
package com.zenbetix.homesmartscale.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.CommonUtil;

/**
 * Call a coach screen, allows user to call the help desk
 */

public class CallCoachFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    //LAYOUT RESOURCES
    private LinearLayout callLayout = null;
    private LinearLayout emailLayout = null;
    private android.support.v7.app.AppCompatActivity activity;
    private TextView infoLabel = null, subscriptionLabel;
    private Button upgradeButton;

    //VARIABLES
    private String companyIdText = "", coachEmail = "", supportMessage = "", userName = "";
    private LinearLayout parentLayout = null, childLayout = null;
    /**
     * Stays 0 when no company id is stored, which sends setupViews to the call and email branch.
     */
    private int companyId = 0;
    /**
     * Must appear exactly in the subscription_call_coach string for the bold span to land on the
     * intended characters.
     */
    private String certifiedTitle = "Certified Personal Trainer!";

    //OTHER VARIABLES
    private AppPreferences preferences;
    /**
     * Read with a default of 0, which together with company id 121 selects the upgrade layout.
     */
    int subscriptionStatus = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is reached through the action bar's custom view, so the host activity must be
        // an AppCompatActivity whose custom view contains title_text.
        TextView tv = (TextView) ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        tv.setText(R.string.action_contact_personal_trainer);

        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        preferences = new AppPreferences(activity);

        View v = inflater.inflate(R.layout.fragment_call_coach, container, false);

        // Read before setupViews because the branch taken there depends on it.
        subscriptionStatus = preferences.getInt("SUBSCRIPTION_STATUS", 0);

        if (preferences != null) {
            //Check for company id
            String ccId = preferences.getString("LOGGED_USERS_COMPANY_ID", "");
            if (ccId != null && !ccId.isEmpty()) {
                // For example, a stored "121" gives companyId 121, and with subscriptionStatus 0
                // that selects the upgrade prompt.
                companyId = Integer.parseInt(ccId);
            }
        }
        setupViews(v);
        return v;
    }

    private void setupViews(View v) {
        parentLayout = (LinearLayout) v.findViewById(R.id.layoutCallCoachParent);
        childLayout = (LinearLayout) v.findViewById(R.id.layoutCalLCoachChild);
        // Only this exact pair shows the upgrade prompt; the child layout keeps its inflated
        // visibility here.
        if (companyId == 121 && subscriptionStatus == 0)
        {
            upgradeButton = (Button) v.findViewById(R.id.btnCalLCoachUpgradeNow);
            subscriptionLabel = (TextView) v.findViewById(R.id.lblCallCoachSubscription);

            // The span is set on this builder, while the index search below reads the same
            // resource a second time, so both reads must yield identical text for the offsets to
            // match.
            SpannableStringBuilder str = new SpannableStringBuilder(getResources().getString(R.string.subscription_call_coach));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

            String title = activity.getResources().getString(R.string.subscription_call_coach);
            if (str != null) {
                // For example, if the text is "Join a Certified Personal Trainer! today", indexOf
                // gives 7, and adding the phrase's 27 characters puts the end at 34, so only the
                // phrase turns bold.
                str.setSpan(boldSpan, title.indexOf(certifiedTitle), title.indexOf(certifiedTitle) + String.valueOf(certifiedTitle).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subscriptionLabel.setText(str);
            }
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.support.v4.app.Fragment fragment = new ManageSubscriptionFragment();
                    // The content frame is replaced with the subscription screen, and then the
                    // host activity's drawer and bottom menu are updated to match it.
                    CommonUtil.showFragment(activity, fragment, R.id.content_frame, "ManageSubscription");
                    //Select the Manage subscription menu item line
                    ((ZenbeTixLauncher) activity).selectDrawerItem(10);
                    ((ZenbeTixLauncher) activity).setBottomMenuVisible(false);
                    ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                }
            });
        } else {
            // The call and email rows become visible only in this branch.
            childLayout.setVisibility(View.VISIBLE);
            callLayout = (LinearLayout) v.findViewById(R.id.layoutCallCoach);
            emailLayout = (LinearLayout) v.findViewById(R.id.layoutEmailCoach);

            // Both rows route to this fragment's onClick, which tells them apart by view id.
            callLayout.setOnClickListener(this);
            emailLayout.setOnClickListener(this);

            infoLabel = (TextView) v.findViewById(R.id.lblCallCoachInfo);
            if (preferences != null) {
                //Check for company id
                companyIdText = preferences.getString("LOGGED_USERS_COMPANY_ID", "");

                userName = preferences.getString("LOGGED_USER", "");

                // An empty stored id leaves coachEmail and supportMessage empty.
                if (companyIdText != null && !companyIdText.isEmpty()) {
                    // Id 103 selects one recipient and subject pair; any other non-empty id
                    // selects the other.
                    if (Integer.valueOf(companyIdText) == 103) {
                        coachEmail = "personal.trainer@partner.example";
                        supportMessage = "Need assistance with the Partner Fitness program?";
                    } else {
                        coachEmail = "personal.trainer@wellness.example";
                        supportMessage = "Need assistance with the Smart Scale program?";
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (v.getId() == R.id.layoutCallCoach) {
            callLayout.setPressed(true);
            // call coach
            boolean isVoice = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
            //Check if the calling feature is available on device or not.
            if (isVoice) {
                //Create a call intent and send the user to call coach
                intent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL places the call directly instead of opening the dialer with the
                // number filled in.
                intent.setData(Uri.parse("tel:18005550100"));
                // If CALL_PHONE has not been granted, the click ends here and no call is made.
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            } else {
                //Show messagebox, calling feature is not available
                new MessageDialog(getContext(),getResources().getString(R.string.msg_title_call_option_not_available),getResources().getString(R.string.msg_call_feature_not_available));
            }
        } else if (v.getId() == R.id.layoutEmailCoach) {
            emailLayout.setPressed(true);
            // email coach
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // An ACTION_SENDTO with a bare "mailto:" limits the candidates to email apps; the
            // recipient is passed through EXTRA_EMAIL as an array.
            emailIntent.setData(Uri.parse("mailto:"));
            String[] to = {coachEmail};
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, supportMessage);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi, this is " + userName + ". I have a question about the program.");

            try {
                // The chooser has an empty title; if no app can handle the intent, the exception
                // is caught and nothing further happens.
                startActivity(Intent.createChooser(emailIntent, ""));
            } catch (ActivityNotFoundException ex) {
            }
        }
    }
}
