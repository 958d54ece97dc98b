/*
 * Loads the agreement HTML for the stored company id into a WebView, then posts the participant's
 * Accept or Decline and closes with that answer. The fetch and the post are independent, so the
 * buttons work even if the page never loads.
 */
package com.zenbetix.homesmartscale.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.UserAgreementRequest;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.AppConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the company's user agreement and posts the participant's answer. It returns result code
 * 2018 with extra "From": "1" when accepted, "0" when declined (ZenbeTixLauncher.onActivityResult).
 */
public class UserAgreementActivity extends AppCompatActivity implements View.OnClickListener {

    private AppPreferences prefs;
    private WebView webView;
    private Button acceptButton;
    private Button declineButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // Holds the stored participant and company ids that both requests need.
        prefs = new AppPreferences(this);

        webView = (WebView) findViewById(R.id.web_user_agreement);
        acceptButton = (Button) findViewById(R.id.btnAccept);
        declineButton = (Button) findViewById(R.id.btnDecline);
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);

        loadAgreement();
    }

    // The agreement text of the logged-in user's company.
    private void loadAgreement() {
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        // A missing company id is sent as an empty string.
        Call<UserAgreementRequest> call = apiService.getUserAgreement(prefs.getString("LOGGED_USERS_COMPANY_ID", ""));
        call.enqueue(new Callback<UserAgreementRequest>() {
            @Override
            public void onResponse(Call<UserAgreementRequest> call, Response<UserAgreementRequest> response) {
                // A failed request or an empty body leaves the WebView blank, and nothing retries.
                if (response.isSuccessful() && response.body() != null && response.body().getUserAgreement() != null) {
                    webView.loadDataWithBaseURL(null, response.body().getUserAgreement(), "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onFailure(Call<UserAgreementRequest> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    // Accept or Decline: posts the answer, then returns it whether or not the post got through.
    @Override
    public void onClick(View v) {
        // Only btnAccept is tested, so any other click counts as Decline.
        final boolean accepted = (v.getId() == R.id.btnAccept);
        // Both buttons are disabled at once so only one answer is posted from this screen.
        acceptButton.setEnabled(false);
        declineButton.setEnabled(false);

        // The participant id defaults to an empty string when none is stored.
        UserAgreementRequest request = new UserAgreementRequest();
        request.setParticipantId(prefs.getString("PARTICIPANT_ID", ""));
        request.setCreatedBy(AppConstants.createdByAppLabel);
        // OptOut is "1" when the participant declines.
        request.setOptOut(accepted ? "0" : "1");

        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.updateUserAgreementInfo(request).enqueue(new Callback<UserAgreementRequest>() {
            @Override
            public void onResponse(Call<UserAgreementRequest> call, Response<UserAgreementRequest> response) {
                // Any HTTP reply counts as done, error codes included; the response body is not
                // read.
                finishWithAnswer(accepted);
            }

            @Override
            public void onFailure(Call<UserAgreementRequest> call, Throwable t) {
                t.printStackTrace();
                // A network failure also closes with the answer, so the caller's result never
                // waits on the server.
                finishWithAnswer(accepted);
            }
        });
    }

    /**
     * The caller reads code 2018 and the From extra; in this code the answer travels only in this
     * intent.
     */
    private void finishWithAnswer(boolean accepted) {
        Intent data = new Intent();
        data.putExtra("From", accepted ? "1" : "0");
        setResult(2018, data);
        finish();
    }
}
