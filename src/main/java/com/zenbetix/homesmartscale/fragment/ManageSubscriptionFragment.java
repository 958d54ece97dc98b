/*
 * Shows the subscription screen: it builds an HTML disclosure text with tappable links, then reads
 * the stored subscription status to choose between a manage view (title changed, cancel button
 * shown, only the plan the user holds visible) and a purchase view with the tiles as the layout
 * defines them. onCreateView must run first, because it fills the activity, preferences and title
 * fields that bindViews and onClick read. Tapping a plan tile highlights it and builds a
 * confirmation dialog. Its continue action starts the purchase for that plan's product id and
 * stores the plan number, and its cancel action recolours the tile. The cancel button opens the
 * store's subscription page for the current session's product id.
 */
package com.zenbetix.homesmartscale.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.SubscriptionManager;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.AppConstants;

public class ManageSubscriptionFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView; onClick and the dialog callbacks use it for resources and for
     * SubscriptionManager, so clicks only work once the view has been created.
     */
    private AppCompatActivity activity = null;
    private View rootView;
    private LinearLayout monthlyLayout;
    private LinearLayout annualLayout;
    private Button cancelButton;
    private TextView titleText,subTitleText;
    private TextView descriptionView;
    private AppPreferences preferences;
    /**
     * List marker put in front of each disclosure line below.
     */
    String bullet = "\u25cf";
    /**
     * Each line ends with a <br> tag so that joining them gives one HTML block with a line per
     * item; the last line has no break.
     */
    private String autoRenewText = bullet + " Payment will be charged to Google Play Account at confirmation of Purchase. Subscription automatically renews unless auto-renew is turned off at least 24-hours before the end of the current subscription period." + "<br>";
    private String renewalText =   bullet + " Account will be charged for renewal with in 24-hours prior to the end of the current period and identify the cost of renewal." + "<br>";
    private String manageText =    bullet + " Subscription may be managed by the user and auto-renewal may be turned off by going to the Manage Subscription section of the app." + "<br>";
    /**
     * These anchors become tappable only because bindViews gives the description view a
     * LinkMovementMethod.
     */
    private String privacyText =   bullet + " Please refer to our <a href=\"" +"https://portal.example/privacy.aspx" + "\">Privacy Policy</a> for details about our privacy practices." + "<br>";
    private String termsText =     bullet + " Please refer to our <a href=\"" +"https://portal.example/UserAgreement.aspx" + "\">User Agreement</a> for full details about our terms of use.";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the activity's custom action bar view, so the host must have a support action
        // bar whose custom view holds title_text; bindViews relabels it according to the status.
        titleText = (TextView) ((AppCompatActivity) getActivity())
                .getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_manage_subscription, container, false);
        this.activity = (AppCompatActivity) getActivity();
        this.preferences = new AppPreferences(activity);
        // Must come after preferences is assigned, since bindViews reads the subscription status
        // and plan number from it.
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        this.annualLayout = (LinearLayout)this.rootView.findViewById(R.id.layoutManageAnnualSubscription);
        this.monthlyLayout = (LinearLayout)this.rootView.findViewById(R.id.layoutManageMonthlySubscription);
        this.descriptionView = (TextView)this.rootView.findViewById(R.id.subscriptionDescription);
        this.subTitleText = this.rootView.findViewById(R.id.lblSubTitle);

        // Both tiles get the listener whatever the status; a tile hidden with GONE cannot receive
        // taps.
        this.monthlyLayout.setOnClickListener(this);
        this.annualLayout.setOnClickListener(this);
        String description;

        description = autoRenewText +
                renewalText +
                manageText +
                privacyText +
                termsText;

        // From API 24 fromHtml takes an explicit mode flag; older versions use the one-argument
        // form. Both branches set the movement method so the privacy and agreement links open when
        // tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            this.descriptionView.setText((Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)));
        }else {
            this.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            this.descriptionView.setText(Html.fromHtml(description));
        }

        if (this.preferences != null) {
            // A missing key yields 0, which takes the purchase path below.
            int subscriptionStatus = preferences.getInt("SUBSCRIPTION_STATUS",0);
            if (subscriptionStatus == 1){
                titleText.setText(R.string.action_manage_subscription);
                // The cancel button is only looked up and shown in this branch; otherwise it keeps
                // the visibility the layout gives it.
                this.cancelButton = rootView.findViewById(R.id.btnCancelSubscription);
                this.cancelButton.setVisibility(View.VISIBLE);
                this.cancelButton.setOnClickListener(this);

                // 1 = monthly, 2 = annual subscription
                int subscriptionID = preferences.getInt(AppConstants.subscribedSkuKey, 0);
                // The stored plan number is checked first; failing that, the session id is
                // compared case-insensitively with the monthly product id. Example: stored 0 and a
                // session id equal to the monthly id show the monthly tile and hide the annual
                // one. If neither branch matches, both tiles keep their layout visibility.
                if (subscriptionID == 1 || (!AppConstants.sessionId.isEmpty() && (AppConstants.sessionId.equalsIgnoreCase("smartscale_monthly_sub_001")))) {
                    this.monthlyLayout.setVisibility(View.VISIBLE);
                    this.annualLayout.setVisibility(View.GONE);
                    subTitleText.setText(activity.getResources().getString(R.string.subscription_title));
                } else if (subscriptionID == 2 || (!AppConstants.sessionId.isEmpty() && AppConstants.sessionId.equalsIgnoreCase("smartscale_yearly_sub_001"))) {
                    this.annualLayout.setVisibility(View.VISIBLE);
                    this.monthlyLayout.setVisibility(View.GONE);
                    subTitleText.setText(activity.getResources().getString(R.string.subscription_title));
                }
            }else {
                // Any status other than 1 keeps the purchase title.
                titleText.setText(R.string.subscription_screen_title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layoutManageMonthlySubscription:
                // The tapped tile turns blue while the dialog is open; cancelling turns it green,
                // not back to whatever colour it had before.
                monthlyLayout.setBackgroundColor(activity.getResources().getColor(R.color.subscription_bg_blue));
                // Anonymous MessageDialog subclass whose two overrides supply the continue and
                // cancel behaviour.
                MessageDialog messageDialog = new MessageDialog(activity,activity.getResources().getString(R.string.subscription_confirmation_alert_title),activity.getResources().getString(R.string.subscription_confirmation_text),activity.getResources().getString(R.string.btn_cancel_text),activity.getResources().getString(R.string.btn_continue_text)){
                    @Override
                    public void onPositiveClick() {
                        SubscriptionManager subscriptionManager = new SubscriptionManager(activity);
                        // The plan number is written right after the purchase is started, before
                        // any result is known; bindViews reads it on the next visit to pick which
                        // tile to show.
                        subscriptionManager.startPurchase("smartscale_monthly_sub_001");
                        if (preferences != null){
                            preferences.putInt(AppConstants.subscribedSkuKey, Integer.parseInt("1"));
                        }
                    }
                    @Override
                    public void onCancelClicked() {
                        monthlyLayout.setBackgroundColor(activity.getResources().getColor(R.color.subscription_bg_green));
                    }
                };

                break;

            case R.id.layoutManageAnnualSubscription:
                annualLayout.setBackgroundColor(activity.getResources().getColor(R.color.subscription_bg_blue));
                MessageDialog messageDialog1 = new MessageDialog(activity,activity.getResources().getString(R.string.subscription_confirmation_alert_title),activity.getResources().getString(R.string.subscription_confirmation_text),activity.getResources().getString(R.string.btn_cancel_text),activity.getResources().getString(R.string.btn_continue_text)){
                    @Override
                    public void onPositiveClick() {
                        SubscriptionManager subscriptionManager1 = new SubscriptionManager(activity);
                        // Same flow as the monthly case with the yearly product id and plan number
                        // 2.
                        subscriptionManager1.startPurchase("smartscale_yearly_sub_001");
                        preferences.putInt(AppConstants.subscribedSkuKey, Integer.parseInt("2"));
                    }
                    @Override
                    public void onCancelClicked() {
                        annualLayout.setBackgroundColor(activity.getResources().getColor(R.color.subscription_bg_green));
                    }
                };
                break;
            case R.id.btnCancelSubscription:
                // Builds the store's subscription management address with the session id as the
                // sku parameter and the app's package name; an empty session id gives an empty
                // sku. ACTION_VIEW lets the system choose the app that opens it.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/account/subscriptions?sku="+ AppConstants.sessionId+"&package=com.zenbetix.homesmartscale"));
                startActivity(intent);
                break;
        }
    }
}
