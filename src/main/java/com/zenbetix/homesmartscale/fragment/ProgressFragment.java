/*
 * Shows a participant's weigh-ins as a paged photo viewer with a date label and arrow buttons,
 * plus a weight bar chart and a body fat bar chart that two buttons switch between. On view
 * creation it either starts a remote graph-data download behind a progress dialog, when a
 * preference says the data is not yet downloaded, or reads the local Realm records straight away.
 * Local loading runs loadWeighInList, then loadCharts, loadWeightChart and loadBodyFatChart in
 * that order, and the last step reveals the pager and dismisses any dialog. Selecting a page whose
 * record still lacks its image asks the server for images of up to ten such records, stores them
 * in Realm and refreshes the pager. The chart date lists and trend flags are public static fields,
 * so their values outlive this instance and can be read outside it.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.NonSwipeableViewPager;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.StringCipher;
import com.zenbetix.homesmartscale.adapter.ProgressPagerAdapter;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.ParticipantWeighInIds;
import com.zenbetix.homesmartscale.api.model.WeighInImage;
import com.zenbetix.homesmartscale.api.model.WeighInImagesResponse;
import com.zenbetix.homesmartscale.database.DatabaseHelper;
import com.zenbetix.homesmartscale.model.WeighInInfo;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.CommonUtil;
import com.zenbetix.homesmartscale.util.AppFlags;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that is also the click listener for the two trend buttons; the arrows, pager pages and
 * photos use their own listeners.
 */
public class ProgressFragment extends android.support.v4.app.Fragment
                              implements View.OnClickListener {

    private TextView        titleView           =   null;
    private NonSwipeableViewPager   viewPager           =   null;
    private BarChart                weightChart;
    private BarChart                bodyFatChart;
    private Button                  bodyTrendButton     =   null;
    private Button                  bodyFatButton       =   null;
    private TextView                weighInDateLabel;
    private LinearLayout            navigationLayout;
    private RelativeLayout          blankLayout;

    private ImageView               nextButton;
    private ImageView               previousButton;

    /**
     * All weigh-in records sorted newest first; a pager page index is the position in this list,
     * which is how showWeighInDate and the page change listener find a page's record.
     */
    private List<WeighInInfo>       weighIns            =   null;
    private List<WeighInInfo>       weightRecords       =   null;
    private List<WeighInInfo>       bodyFatRecords      =   null;
    /**
     * Records whose isNullImageSent is 0, fetched again on each page selection that needs images.
     */
    private List<WeighInInfo>       unsentImageRecords  =   null;

    /**
     * X-axis labels of the body fat chart; a bar's x index is the position of its date in this
     * list.
     */
    public static ArrayList<String> bodyFatDates;
    /**
     * X-axis labels of the weight chart, built the same way as bodyFatDates.
     */
    public static ArrayList<String> chartDates;

    /**
     * Whole-number goal weight decrypted from the newest weight record; it centres the weight
     * chart's left axis and is the limit line styleChart draws. It stays 0 if no record has a
     * goal.
     */
    private int                     goalWeight;

    private ProgressPagerAdapter    weighInAdapter;
    private View                    rootView;

    private String                  participantId       ;
    /**
     * Last page the user selected, restored with setCurrentItem after the adapter's data is
     * replaced.
     */
    private int                     currentPosition         =   0;
    /**
     * Shared by the graph download dialog and the image download dialog; downloadImages overwrites
     * this reference with its own dialog.
     */
    private ProgressDialog          progressDialog;

    private android.support.v7.app.AppCompatActivity  activity;

    /**
     * True while a tap on the weight button should switch the view. Each tap clears its own
     * button's flag and sets the other's, so a repeated tap on the trend already shown does not
     * re-animate.
     */
    private boolean                 showWeightChartOnTap     =   true;
    private boolean                 showBodyFatChartOnTap       =   true;
    /**
     * True after the body fat button is tapped and false after the weight button is tapped.
     */
    public static boolean           isBodyFatTrend          =   false;
    public static boolean           isBodyFatChartShown     =   false;

    /**
     * Set to true on every page selection; this class never sets it back to false.
     */
    public static boolean isPageChanged = false;

    private AppPreferences          prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        TextView titleView = (TextView)((android.support.v7.app.AppCompatActivity)getActivity())
                .getSupportActionBar()
                .getCustomView()
                .findViewById(R.id.title_text);
        titleView.setText(R.string.action_progress);

        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        prefs = new AppPreferences(getActivity());

        rootView = inflater.inflate(R.layout.fragment_progress,
                container,
                false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Binds the views, marks the weight trend as selected by default, then either starts a
     * download or loads local data.
     */
    private void initViews(View view) {
        bodyTrendButton         =   (Button)view.findViewById(R.id.btnBodyTrend);
        bodyFatButton           =   (Button)view.findViewById(R.id.btnBodyFatTrend);

        bodyTrendButton.setSelected(true);
        bodyTrendButton.setBackgroundResource(R.drawable.selector_body_trend);
        bodyTrendButton.setOnClickListener(this);

        weightChart             =   (BarChart)view.findViewById(R.id.chart_weight_trend);
        bodyFatChart            =   (BarChart)view.findViewById(R.id.chart_fat_trend);

        previousButton          =   (ImageView)view.findViewById(R.id.btnPrevious);
        nextButton              =   (ImageView)view.findViewById(R.id.btnNext);

        bodyFatButton.setOnClickListener(this);

        viewPager               =   (NonSwipeableViewPager) view.findViewById(R.id.imageViewer);
        navigationLayout        =   (LinearLayout)view.findViewById(R.id.layout_navigation);
        weighInDateLabel        =   (TextView)view.findViewById(R.id.lblWeighInDate);
        blankLayout             =   (RelativeLayout)view.findViewById(R.id.layout_blank_participant);

        // When the flag is false, nothing is loaded locally here, so the pager and charts stay
        // unfilled until loadWeighInList runs later, for example through reloadWeighIns.
        boolean isGraphDataDownloaded = prefs.getBoolean("GRAPH_DATA_DOWNLOADED_STATUS", false);
        if (isGraphDataDownloaded == false) {
            participantId = prefs.getString("PARTICIPANT_ID", "");
            // A download starts only for a non-empty participant id and only when AppFlags reports
            // no graph download already in progress; otherwise any existing dialog is dismissed.
            if (participantId != null && !participantId.isEmpty() && !AppFlags.isGraphDataLoading()) {
                progressDialog  =   new ProgressDialog(activity);
                progressDialog.setMessage("Please wait while we download your weigh-in data...");
                progressDialog.setCancelable(false);
                // The dialog is not cancelable, so this button is the user's only way out. It
                // replaces this screen with HomeFragment and resets the drawer to item 0 and the
                // bottom menu styles.
                progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        HomeFragment homeFragment = new HomeFragment();
                        CommonUtil.showFragment(
                                ProgressFragment.this.activity,
                                homeFragment,
                                R.id.content_frame,
                                "HomeFragment");
                        ((ZenbeTixLauncher) activity).selectDrawerItem(0);

                        ((ZenbeTixLauncher)activity).resetBottomMenuStyles();
                    }
                });
                progressDialog.show();

                //Check if there is any Offline Data to push
                final int hasOfflineData = prefs.getInt("OFF_LINE_DATA", 0);
                if (hasOfflineData == 1 &&
                        CommonUtil.isNetworkAvailable(activity.getApplicationContext())) {
                    prefs.putInt("FromProgress", 1);
                    CommonUtil.pushOfflineData(activity, 0);

                }
                // The download is started even when the offline push is not.
                CommonUtil.downloadGraphData(activity, participantId);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } else {
            // Data is already downloaded, so the screen is built from Realm at once.
            Log.d("ZenbeTix", "constructUI...");
            loadWeighInList();
        }
    }

    /**
     * Only the weight chart is called here; loadWeightChart ends by calling loadBodyFatChart, so
     * both charts are built in that order.
     */
    private void loadCharts() {
        loadWeightChart();
    }

    private void loadWeightChart() {
        // Skips records whose Weight is empty or equal to one fixed stored string, and sorts
        // oldest first so bars run left to right in date order.
        weightRecords = DatabaseHelper.getRealm().where(WeighInInfo.class).
                notEqualTo("Weight","").
                notEqualTo("Weight", "ao0jxFBgmXocbg4hxhPjtg==").
                findAllSorted("weighinDate", Sort.ASCENDING);

        chartDates = new ArrayList<String>();

        ArrayList<com.github.mikephil.charting.data.BarEntry> entries = new ArrayList<com.github.mikephil.charting.data.BarEntry>();
        String weighinDate;
        WeighInInfo weighInInfo = null;

        Log.d("ZenbeTix", "ProgressReportFragment: " + weightRecords.size());
        // With no records neither chart's data is set for weight, but loadBodyFatChart still runs
        // below, so the pager is still revealed.
        if (weightRecords != null && weightRecords.size() > 0) {
            for (int i = 0; i < weightRecords.size(); i++) {
                try {
                    weighInInfo = weightRecords.get(i);
                    weighinDate = weighInInfo.getWeighinDateString();
                    if (weighinDate != null && !weighinDate.isEmpty()) {
                        weighinDate = CommonUtil.normalizeDate(weighinDate);
                    }

                    String weightString = weighInInfo.getWeight();
                    if (weightString != null && !weightString.isEmpty()) {
                        // The stored weight is encrypted; it is decrypted before parsing, and a
                        // value that fails either step is dropped by the catch.
                        float weight = Float.parseFloat(StringCipher.decrypt(weighInInfo.getWeight()));
                        // The x index is where the bar's date goes in chartDates. A record that
                        // fails to decrypt or parse is skipped by the catch and gets neither a bar
                        // nor a date.
                        entries.add(new com.github.mikephil.charting.data.BarEntry(weight, chartDates.size()));
                        chartDates.add(weighinDate);
                    }
                } catch (Exception e) {
                    //Do nothing here
                }
            }

            // weighInInfo still holds the record from the last loop pass, the newest one, so the
            // goal comes from the most recent weigh-in. Integer.parseInt needs a whole number such
            // as "150".
            String goalWeightString = weighInInfo.getGoalWeight();
            if (goalWeightString != null && !goalWeightString.isEmpty()) {
                goalWeight = Integer.parseInt(StringCipher.decrypt(weighInInfo.getGoalWeight()));
            }

            com.github.mikephil.charting.data.BarDataSet weightDataset = new com.github.mikephil.charting.data.BarDataSet(entries, "");
            // Space between bars is 30 percent of each bar slot, and value labels on the bars are
            // turned off.
            weightDataset.setBarSpacePercent(30f);
            weightDataset.setDrawValues(false);

            // chartDates is empty when every record was skipped, and then no data is set on the
            // chart.
            if (chartDates != null && chartDates.size() > 0) {
                com.github.mikephil.charting.data.BarData  barData = new com.github.mikephil.charting.data.BarData(chartDates, weightDataset);
                weightDataset.setColor(getResources().getColor(R.color.bottomMenuDefaultTextColor));

                weightChart.setData(barData);

                weightChart.getAxisLeft().setStartAtZero(false);
                // The axis spans 30 either side of the goal: a goal of 150 gives a range of 120 to
                // 180.
                weightChart.getAxisLeft().setAxisMinValue((float) (goalWeight - 30));
                weightChart.getAxisLeft().setAxisMaxValue(goalWeight + 30);

                // styleChart also draws the goal line and starts the animation.
                weightChart = styleChart(weightChart);
            }
        }

        loadBodyFatChart();
    }

    private void loadBodyFatChart() {
        // Same selection as the weight chart, using the bodyFat field and the same fixed string.
        bodyFatRecords = DatabaseHelper.getRealm().
                                            where(WeighInInfo.class).
                                            notEqualTo("bodyFat", "").
                                            notEqualTo("bodyFat", "ao0jxFBgmXocbg4hxhPjtg==").
                                            findAllSorted("weighinDate", Sort.ASCENDING);

        bodyFatDates    =   new ArrayList<String>();

        ArrayList<com.github.mikephil.charting.data.BarEntry> fatEntries =   new ArrayList<com.github.mikephil.charting.data.BarEntry>();
        String weighinDate;

        Log.d("ZenbeTix", "Report Fragment: " + bodyFatRecords.size());

        if (bodyFatRecords != null && bodyFatRecords.size() > 0) {
            WeighInInfo weighInInfo;

            for (int i=0; i < bodyFatRecords.size(); i++) {
                try {
                    weighInInfo  =   bodyFatRecords.get(i);
                    weighinDate = weighInInfo.getWeighinDateString();
                    if (weighinDate != null && !weighinDate.isEmpty()) {
                        weighinDate = CommonUtil.normalizeDate(weighinDate);
                    }

                    String bodyFatString = weighInInfo.getBodyFat();
                    if (bodyFatString != null && !bodyFatString.isEmpty()) {
                        String decryptBodyFat   =   StringCipher.decrypt(weighInInfo.getBodyFat());
                        // A reading that decrypts to null or empty also gets no bar, yet its date
                        // is still added below, so it too leaves an empty slot.
                        if (decryptBodyFat != null && !decryptBodyFat.isEmpty()) {
                            // A body fat reading of "0.0" gets no bar, but its date is still added
                            // below. The x index is the position that date takes in bodyFatDates,
                            // so a "0.0" leaves an empty slot at its date.
                            if (!decryptBodyFat.equalsIgnoreCase("0.0")) {
                                float bodyFat = Float.parseFloat(decryptBodyFat);

                                fatEntries.add(new com.github.mikephil.charting.data.BarEntry(bodyFat, bodyFatDates.size()));
                            }
                        }
                        bodyFatDates.add(weighinDate);
                    }
                } catch (Exception e) {
                    //DO nothing here
                }
            }

            com.github.mikephil.charting.data.BarDataSet bodyFatDataset = new com.github.mikephil.charting.data.BarDataSet(fatEntries, "");
            bodyFatDataset.setBarSpacePercent(30f);
            bodyFatDataset.setDrawValues(false);

            if (bodyFatDates != null && bodyFatDates.size() > 0) {
                com.github.mikephil.charting.data.BarData fatBarData = new com.github.mikephil.charting.data.BarData(bodyFatDates, bodyFatDataset);
                bodyFatDataset.setColor(getResources().getColor(R.color.bottomMenuDefaultTextColor));

                bodyFatChart.setData(fatBarData);
                bodyFatChart = styleChart(bodyFatChart);
            }
        }

        // Shown even when both charts got no data; the blank participant layout is hidden either
        // way. This is where the dialog opened by initViews is dismissed.
        viewPager.setVisibility(View.VISIBLE);
        navigationLayout.setVisibility(View.VISIBLE);
        blankLayout.setVisibility(View.GONE);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Newest-first order makes index 0 the newest weigh-in, so the next arrow lowers the index and
     * the previous arrow raises it.
     */
    private void loadWeighInList() {
        weighIns = DatabaseHelper.getRealm().where(WeighInInfo.class)
                .findAllSorted("weighinDate", Sort.DESCENDING);

        Log.d("ZenbeTix", "ProgressFragment: List Size: "+weighIns.size());

        // With records, it builds the pager, arrows, listeners and charts; with none, it offers to
        // start a weigh-in instead.
        if (weighIns!=null && weighIns.size() != 0) {

            CommonUtil.hideKeyboard(activity);
            CommonUtil.loadFirstBodyFat();
            CommonUtil.loadFirstWeight();

            weighInAdapter = new ProgressPagerAdapter(getContext(), false, new PhotoClickListener());
            weighInAdapter.setWeighIns(weighIns);
            viewPager.setAdapter(weighInAdapter);

            // The date label is filled for whatever page the pager shows after the new adapter is
            // set.
            String weighInDate = showWeighInDate(viewPager.getCurrentItem());
            // The previous arrow, which moves to older weigh-ins, appears only when there is an
            // older page to move to.
            if (weighInAdapter.getCount() > 1) {
                previousButton.setVisibility(View.VISIBLE);
            }

            weighInAdapter.setListener(new ProgressPagerAdapter.PageClickListener() {
                @Override
                public void onPageClick(int position) {
                    //Do nothing here
                }
            });

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    isPageChanged = true;

                    if (weighIns != null && position < weighIns.size()) {
                        WeighInInfo selectedWeightIn = weighIns.get(position);
                        // A value below 1 means the selected record has no downloaded image yet.
                        // Then the images of every record still in that state are requested in one
                        // batch, not only the selected one.
                        if (selectedWeightIn.getIsNullImageSent() < 1) {
                            unsentImageRecords = DatabaseHelper.getRealm().where(WeighInInfo.class).
                                    equalTo("isNullImageSent", 0).findAll();

                            if (unsentImageRecords != null) {
                                int totalRecords = unsentImageRecords.size();
                            }

                            ParticipantWeighInIds weighInIds = new ParticipantWeighInIds();
                            String participantId = "";

                            try {
                                participantId = "";
                                if (prefs != null) {
                                    participantId = prefs.getString("PARTICIPANT_ID", "");
                                }

                                weighInIds.setParticipantId(participantId);

                                if (unsentImageRecords != null && unsentImageRecords.size() > 0) {
                                    String weighInIdString = "";
                                    boolean hasMoreRecords = false;
                                    // The request lists up to ten participantWeighInIDs joined by
                                    // commas. With 12 unsent records, ids at indices 0 to 8 get a
                                    // trailing comma, index 9 is added without one and the loop
                                    // stops. With 3 unsent records the result is "a,b,c".
                                    if (unsentImageRecords.size() >= 10) {
                                        hasMoreRecords = true;
                                    }

                                    for (int i = 0; i < unsentImageRecords.size(); i++) {
                                        WeighInInfo currentWeighIn = unsentImageRecords.get(i);
                                        if (hasMoreRecords) {
                                            if (i == 9) {
                                                weighInIdString += currentWeighIn.getParticipantWeighInID();
                                                break;
                                            } else {
                                                weighInIdString += (i == 10) ? currentWeighIn.getParticipantWeighInID() + "" : (currentWeighIn.getParticipantWeighInID() + ",");
                                            }
                                        } else {
                                            weighInIdString += (i == unsentImageRecords.size() - 1) ? (currentWeighIn.getParticipantWeighInID() + "") : (currentWeighIn.getParticipantWeighInID() + ",");
                                        }
                                    }
                                    weighInIds.setWeighinIds(weighInIdString);
                                }
                                // Runs even when no unsent record was found, in which case the
                                // request carries only the participant id.
                                downloadImages(weighInIds);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }

            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Next moves toward newer records by lowering the index: from page 3 it goes
                    // to page 2.
                    int nextItem = viewPager.getCurrentItem() - 1;

                    if (nextItem < weighInAdapter.getCount()) {
                        viewPager.setCurrentItem(nextItem, true);
                        showWeighInDate(nextItem);

                        if (previousButton.getVisibility() == View.INVISIBLE) {
                            previousButton.setVisibility(View.VISIBLE);
                        }
                    }

                    // On reaching index 0, the newest page, the next arrow is hidden. The block
                    // above has already moved to the same page.
                    if (nextItem == 0) {
                        viewPager.setCurrentItem(nextItem, true);
                        showWeighInDate(nextItem);

                        nextButton.setVisibility(View.INVISIBLE);
                        if (previousButton.getVisibility() == View.INVISIBLE) {
                            previousButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int lastItem = viewPager.getCurrentItem();
                    // Previous moves toward older records by raising the index: from page 2 it
                    // goes to page 3.
                    int previousItem = viewPager.getCurrentItem() + 1;

                    if (previousItem < weighInAdapter.getCount()) {
                        viewPager.setCurrentItem(previousItem, true);
                        showWeighInDate(previousItem);

                        if (nextButton.getVisibility() == View.INVISIBLE) {
                            nextButton.setVisibility(View.VISIBLE);
                        }
                    }

                    // Reaching the last index hides the previous arrow: with 5 pages, moving from
                    // 3 to 4 hides it.
                    if (previousItem == weighInAdapter.getCount() - 1) {
                        previousButton.setVisibility(View.INVISIBLE);
                        if (nextButton.getVisibility() == View.INVISIBLE) {
                            nextButton.setVisibility(View.VISIBLE);
                        }
                    } else if (lastItem == weighInAdapter.getCount()) {
                        previousButton.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // The charts are built only after the pager and its listeners are in place, and only
            // when records exist.
            loadCharts();

        } else {
            // The dialog's positive action opens the weigh-in screen and updates the menu
            // selection.
            new MessageDialog(activity, getResources().getString(R.string.msg_title_first_time_user),
                    "Please perform a weigh-in using the Weigh-In button from the menu to view your progress.") {
                @Override
                public void onPositiveClick() {
                    WeighInFragment weightInFragment = new WeighInFragment();
                    CommonUtil.showFragment(ProgressFragment.this.activity,
                            weightInFragment,
                            R.id.content_frame,
                            "WeighInFragment");

                    ((ZenbeTixLauncher)ProgressFragment.this.activity).updateMenuSelection();
                }
            };

            // Closes the download dialog when the download produced no records.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Opens its own progress dialog in the shared field, and every response path below dismisses
     * it, including failure.
     */
    private void downloadImages(ParticipantWeighInIds weighInIds) {
        progressDialog = ProgressDialog.show(getContext(),
                "Downloading images",
                "Loading",
                true);
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

        apiService.getWeighinImages(weighInIds).enqueue(new retrofit2.Callback<WeighInImagesResponse>() {
            @Override
            public void onResponse(retrofit2.Call<WeighInImagesResponse> call, retrofit2.Response<WeighInImagesResponse> response) {
                try {
                    int statusCode = response.code();
                    if (response.isSuccessful() && statusCode == 200) {
                        WeighInImagesResponse weighInImagesResponse = response.body();

                        if (weighInImagesResponse != null) {

                            // Each returned image is saved in its own Realm transaction on the
                            // record with the matching participantWeighInID. isNullImageSent is
                            // set to 1 so later page selections no longer request it.
                            if (weighInImagesResponse.getWeighinImages() != null && weighInImagesResponse.getWeighinImages().size() > 0) {
                                for (WeighInImage weighInImage: weighInImagesResponse.getWeighinImages()) {
                                    DatabaseHelper.getRealm().beginTransaction();
                                    WeighInInfo selectedWeighIn = DatabaseHelper.getRealm().where(WeighInInfo.class)
                                            .equalTo("participantWeighInID", weighInImage.getWeighinId())
                                            .findFirst();
                                    selectedWeighIn.setImage(weighInImage.getWeighinImage());
                                    selectedWeighIn.setIsNullImageSent(1);
                                    DatabaseHelper.getRealm().copyToRealm(selectedWeighIn);
                                    DatabaseHelper.getRealm().commitTransaction();
                                }

                                // The list is queried again so the pager shows the new images, and
                                // currentPosition is restored without animation.
                                weighIns = DatabaseHelper.getRealm().where(WeighInInfo.class)
                                        .findAllSorted("weighinDate", Sort.DESCENDING);
                                if (weighIns != null && weighIns.size() > 0) {
                                    if (weighInAdapter != null) {
                                        weighInAdapter.replaceWeighIns(weighIns);
                                        viewPager.setCurrentItem(currentPosition, false);
                                    }
                                }
                            }
                        }
                        // Both the successful and the unsuccessful response close the dialog.
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<WeighInImagesResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Turns off the right axis, grid lines, legend, description, touch and zoom, and puts the
     * x-axis at the bottom. Every chart passed in, the body fat chart too, gets a dashed limit
     * line at goalWeight: a goal of 150 gives a line labelled "Goal: 150". Both chart fields must
     * already be bound, since both are invalidated whichever chart is styled.
     */
    private BarChart styleChart(BarChart barChart) {
        com.github.mikephil.charting.components.YAxis yAxisRight   =  barChart.getAxisRight();
        com.github.mikephil.charting.components.YAxis yAxisLeft   =   barChart.getAxisLeft();

        yAxisRight.setEnabled(false);                   //No right axis
        barChart.getXAxis().setDrawGridLines(false);               //No Grid
        yAxisLeft.setDrawGridLines(false);                      //and Left

        barChart.setDrawGridBackground(false);
        barChart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);          //Bottom X axis
        barChart.setDescription("");

        barChart.setScaleEnabled(false);            //No zoom actions
        barChart.setHighlightPerDragEnabled(false);
        barChart.getLegend().setEnabled(false);          //No Legend or dataset color
        barChart.setTouchEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawValueAboveBar(false);

        com.github.mikephil.charting.components.LimitLine goalLimitLine = new com.github.mikephil.charting.components.LimitLine(goalWeight, "Goal: "+goalWeight);
        barChart.getAxisLeft().addLimitLine(goalLimitLine);

        goalLimitLine.setLineWidth(1f);
        goalLimitLine.setTextSize(12f);
        goalLimitLine.setLineColor(getResources().getColor(R.color.gray_dark));
        goalLimitLine.enableDashedLine(10f, 10f, 0f);
        goalLimitLine.setLabelPosition(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_TOP);
        goalLimitLine.setTextColor(getResources().getColor(R.color.black));

        barChart.animateY(1000);

        weightChart.invalidate();
        bodyFatChart.invalidate();

        return barChart;
    }

    @Override
    public void onClick(View view) {
        resetButtonSelection();

        view.setSelected(true);
        if (view.getId() == R.id.btnBodyTrend) {
            isBodyFatTrend  =   false;
            if (showWeightChartOnTap) {
                view.setBackgroundResource(R.drawable.selector_body_trend);

                // The body fat chart is hidden only if this class recorded it as shown.
                if (isBodyFatChartShown) {
                    bodyFatChart.setVisibility(View.INVISIBLE);
                    isBodyFatChartShown = false;
                }

                weightChart.setVisibility(View.VISIBLE);
                weightChart.animateY(1000);
            }
            showWeightChartOnTap  =   false;
            showBodyFatChartOnTap   =   true;

            // Here only the adapter is checked, while the body fat branch also needs a non-empty
            // list.
            if (weighInAdapter != null) {
                weighInAdapter.replaceWeighIns(weighIns);
                viewPager.setCurrentItem(currentPosition, false);
            }
        } else if(view.getId() == R.id.btnBodyFatTrend) {
            isBodyFatTrend  =   true;
            if (showBodyFatChartOnTap) {
                view.setBackgroundResource(R.drawable.selector_body_trend);

                weightChart.setVisibility(View.INVISIBLE);
                bodyFatChart.setVisibility(View.VISIBLE);
                isBodyFatChartShown = true;
                bodyFatChart.animateY(1000);
            }
            showBodyFatChartOnTap   =   false;
            showWeightChartOnTap  =   true;

            if (weighIns != null && weighIns.size() > 0) {
                if (weighInAdapter != null) {
                    weighInAdapter.replaceWeighIns(weighIns);
                    viewPager.setCurrentItem(currentPosition, false);
                }
            }
        }
    }

    private void resetButtonSelection() {
        if (bodyTrendButton != null) {
            bodyTrendButton.setSelected(false);
        }

        if (bodyFatButton != null) {
            bodyFatButton.setSelected(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs the whole loadWeighInList path again: a new query, a new adapter, listeners and both
     * charts.
     */
    public void reloadWeighIns() {
        loadWeighInList();
    }

    /**
     * Empties the list and pushes it to the pager. The pager must already hold a
     * ProgressPagerAdapter, which loadWeighInList sets only when records exist.
     */
    public void clearWeighIns() {
        if (viewPager != null) {
            weighIns    =   new ArrayList<WeighInInfo>();
            ProgressPagerAdapter pagerAdapter = (ProgressPagerAdapter)viewPager.getAdapter();
            pagerAdapter.replaceWeighIns(weighIns);
        }
    }

    /**
     * Looks up the record at the given page, writes its normalized date to the label and returns
     * it. It returns "" when no record is found, and if the lookup or normalizing throws, the
     * label keeps its previous text.
     */
    public String showWeighInDate(int currentItem) {
        int noOfItems = 0;
        String weighinDate = "";

        WeighInInfo weighIn;

        noOfItems = weighIns.size();
        try {
            if (weighIns != null && noOfItems > 0 && currentItem <= noOfItems) {
                weighIn = weighIns.get(currentItem);
                if (weighIn != null) {
                    weighinDate = weighIn.getWeighinDateString();
                    Log.d("ZenbeTix","Progress - WeighInDate: " + weighinDate);

                    if (weighinDate != null && !weighinDate.isEmpty()) {
                        weighinDate = CommonUtil.normalizeDate(weighinDate);
                    }

                    weighInDateLabel.setText(weighinDate);
                }
            }
        } catch (Exception ex) {

        }
        return weighinDate;
    }

    /**
     * Reads the tapped view's Integer tag as a page position and opens PhotoFragment over the
     * whole content area with that position under KEY_POSITION. A view without an Integer tag is
     * ignored.
     */
    private class PhotoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //Check the position to show the selected image in the pager
            if (view.getTag() instanceof Integer) {
                int position = (int)view.getTag();
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_POSITION", position);
                PhotoFragment zoomFragment = new PhotoFragment();
                zoomFragment.setArguments(bundle);
                CommonUtil.showFragment((android.support.v7.app.AppCompatActivity) getActivity(),
                        zoomFragment,
                        android.R.id.content,
                        "dialog");
            }
        }
    }
}
