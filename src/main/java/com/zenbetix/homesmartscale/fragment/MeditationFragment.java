/*
 * Shows the meditation screen in one of two modes chosen from stored preferences. The locked mode
 * shows a note with a bolded phrase and an upgrade button that swaps in the subscription fragment;
 * the other mode shows the meditation list. In list mode, a stored download flag either shows a
 * blocking progress dialog whose cancel returns home, or parses meditation.json from assets into
 * group titles with one description each and hands them to MeditationListAdapter. The expandable
 * list keeps at most one group open and stops the adapter's shared static player whenever a group
 * opens. Pause and destroy stop and reset that player as well.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.adapter.MeditationListAdapter;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeditationFragment extends Fragment {

    private LinearLayout parentLayout = null;
    private LinearLayout childLayout = null;
    private ProgressDialog progressDialog;
    ExpandableListView expandableList;
    List<String> groupTitles;
    HashMap<String, List<String>> childDescriptions;
    MeditationListAdapter adapter;
    private AppPreferences preferences;
    AppCompatActivity activity;
    /**
     * Position of the group opened last, or -1 before any group has been opened.
     */
    private int expandedGroup = -1;
    private LinearLayout listLayout;
    /**
     * Stays 0 unless a non-empty company id string is stored.
     */
    private int companyId = 0;
    /**
     * Substring searched for inside the subscription note so that exactly this part can be bolded.
     */
    private String meditationTitle =  "listening to pleasant music and speech by Jordan Blake!";
    private Button upgradeButton;
    private TextView subscriptionText;
    private int subscriptionStatus = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TextView) ((AppCompatActivity) getActivity())
                .getSupportActionBar().getCustomView().findViewById(R.id.title_text))
                .setText(R.string.action_meditation);
        activity = (AppCompatActivity) getActivity();
        preferences = new AppPreferences(activity);
        View rootView = inflater.inflate(R.layout.fragment_meditation, container, false);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        // preferences is always assigned in onCreateView just before this call, so this branch
        // runs whenever the view is built.
        if (this.preferences != null) {
            parentLayout = (LinearLayout) rootView.findViewById(R.id.layoutMeditationParent);
            childLayout = (LinearLayout) rootView.findViewById(R.id.layoutMeditationChild);
            subscriptionStatus = preferences.getInt("SUBSCRIPTION_STATUS", 0);
            // The id is stored as a string; an empty or missing value leaves companyId at 0, and
            // non-numeric text makes parseInt throw NumberFormatException.
            String companyIDText = preferences.getString("LOGGED_USERS_COMPANY_ID", "");
            if (companyIDText != null && !companyIDText.isEmpty()) {
                companyId = Integer.parseInt(companyIDText);
            }
            // Locked mode needs both this company id and status 0; any other company, or any
            // nonzero status, goes to the list branch.
            if (companyId == 121 && subscriptionStatus == 0) {
                parentLayout.setVisibility(View.VISIBLE);
                // Bold the meditation title inside the subscription note
                SpannableStringBuilder meditationNote = new SpannableStringBuilder(getResources().getString(R.string.subscription_meditation));
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                String toMatch = activity.getResources().getString(R.string.subscription_meditation);
                if (meditationNote != null) {
                    // The span runs from the index of meditationTitle in the resource text to that
                    // index plus the title's length. For example, a match at index 40 with length
                    // 20 bolds characters 40 to 59. EXCLUSIVE_EXCLUSIVE keeps text inserted at
                    // either edge unbolded.
                    meditationNote.setSpan(boldSpan, toMatch.indexOf(meditationTitle), toMatch.indexOf(meditationTitle) + String.valueOf(meditationTitle).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    subscriptionText = (TextView) rootView.findViewById(R.id.lblMeditationSubscription);
                    subscriptionText.setText(meditationNote);
                }
                upgradeButton = rootView.findViewById(R.id.btnMeditationUpgradeNow);
                upgradeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After replacing the content frame, the launcher's drawer selection,
                        // bottom menu visibility and styles are brought in line; the casts require
                        // the host activity to be ZenbeTixLauncher.
                        CommonUtil.showFragment(activity, new ManageSubscriptionFragment(), R.id.content_frame, "ManageSubscription");
                        ((ZenbeTixLauncher) activity).selectDrawerItem(10);
                        ((ZenbeTixLauncher) activity).setBottomMenuVisible(false);
                        ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                    }
                });
            } else {
                childLayout.setVisibility(View.VISIBLE);
                // Flag 0, also the default when the key is missing, means the audio is not ready.
                // A flag of 1 builds the list, and any other value shows neither the dialog nor
                // the list.
                if (preferences.getInt("AUDIO_DOWNLOAD_STATUS", 0) == 0) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(activity.getResources().getString(R.string.progress_meditation_resource_download));
                    // Back and outside taps cannot dismiss it, so the negative button is the only
                    // way out while waiting.
                    progressDialog.setCancelable(false);
                    progressDialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.btn_cancel_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Leaving the wait returns to the home fragment and selects drawer
                            // item 0 so the menu matches.
                            Fragment fragment = new HomeFragment();
                            CommonUtil.showFragment(activity, fragment, R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                            ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                        }
                    });
                    progressDialog.show();
                } else if (preferences.getInt("AUDIO_DOWNLOAD_STATUS", 0) == 1) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    expandableList = (ExpandableListView) rootView.findViewById(R.id.lvExp);
                    listLayout = (LinearLayout) rootView.findViewById(R.id.layoutMeditationList);
                    groupTitles = new ArrayList<>();
                    childDescriptions = new HashMap<>();

                    try {
                        // Expects a top-level object with a Meditations array whose entries carry
                        // Title and Desctext strings. A JSON error ends the loop, and the adapter
                        // is still built from the groups added so far.
                        JSONObject jsonObject = new JSONObject(loadMeditationJson());
                        JSONArray jsonArray = jsonObject.getJSONArray("Meditations");
                        List<String> child = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objData = jsonArray.getJSONObject(i);
                            String title = objData.getString("Title");
                            // Each group gets its own new one-element list keyed by its title. A
                            // repeated title replaces the earlier map entry, while both titles
                            // stay in groupTitles.
                            child = new ArrayList<>();
                            if (i < jsonArray.length()) {
                                groupTitles.add(title);
                                childDescriptions.put(groupTitles.get(i), child);
                            }
                            child.add(objData.getString("Desctext"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The application context is passed, so the adapter does not hold the
                    // activity.
                    adapter = new MeditationListAdapter(activity.getApplicationContext(), groupTitles, childDescriptions);

                    expandableList.setAdapter(adapter);
                    expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // The eleventh group (position 10) opens the web fragment over
                            // android.R.id.content and returns true, which consumes the click so
                            // the group does not expand. Other positions return false and keep the
                            // default expand and collapse.
                            if (groupPosition == 10){
                                MeditationWebFragment webFragment = new MeditationWebFragment();
                                CommonUtil.showFragment((AppCompatActivity) getActivity(), webFragment, android.R.id.content, "dialog");
                                return true;
                            }
                            return false;
                        }
                    });

                    // Only one group stays expanded; stop any playing audio when another opens
                    expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                            // Stop and reset return the shared player to idle, so audio from the
                            // previously open group ends before the new one shows.
                            if (MeditationListAdapter.player != null) {
                                MeditationListAdapter.player.stop();
                                MeditationListAdapter.player.reset();
                            }
                            // The earlier group is collapsed only when a different one opens.
                            // expandedGroup is not cleared on a manual collapse, so this may
                            // collapse a group that is already closed, which changes nothing.
                            if (expandedGroup != -1) {
                                if (groupPosition != expandedGroup) {
                                    expandableList.collapseGroup(expandedGroup);
                                }
                            }
                            expandedGroup = groupPosition;
                        }
                    });
                    expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                        @Override
                        public void onGroupCollapse(int groupPosition) {
                        }
                    });
                    expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // Returning false leaves child clicks to the default handling and to
                            // whatever the adapter's views do.
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads the whole asset with a single read into a buffer sized by available(), decodes it as
     * UTF-8, and returns null on IOException.
     */
    public String loadMeditationJson() {
        String json = null;
        try {
            InputStream is = activity.getAssets().open("meditation.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared static player so audio does not outlive the screen.
        MeditationListAdapter.player.stop();
        MeditationListAdapter.player.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen or sending the app to the background also stops and resets playback.
        MeditationListAdapter.player.stop();
        MeditationListAdapter.player.reset();
    }
}
