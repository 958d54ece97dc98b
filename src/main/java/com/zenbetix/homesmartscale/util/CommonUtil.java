/*
 * Static helpers shared by the scale app's screens. They cover fragment switching, locale and
 * progress-dialog handling, form checks, parsing of the scale's hex readings, building the scale
 * bind request, and a background task that fetches meditation audio into internal storage. The
 * weigh-in methods keep a local Realm store in step with the REST service: downloadGraphData
 * replaces the store, syncWeighIns adds and removes rows by server id, and pushOfflineData uploads
 * rows whose participantWeighInID is 0. The static prefs field is assigned only by applyLocale,
 * yet the sync, push, kiosk and subscription methods read it, so applyLocale must run first.
 */
package com.zenbetix.homesmartscale.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.ScaleChecksum;
import com.zenbetix.homesmartscale.StringCipher;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.KioskIdResponse;
import com.zenbetix.homesmartscale.api.model.ParticipantWeighInIdsUpdate;
import com.zenbetix.homesmartscale.api.model.SubscriptionStatus;
import com.zenbetix.homesmartscale.api.model.SyncWeighInData;
import com.zenbetix.homesmartscale.api.model.WeighInPostDataRequest;
import com.zenbetix.homesmartscale.api.model.WeighInRecord;
import com.zenbetix.homesmartscale.audio.AudioPlayer;
import com.zenbetix.homesmartscale.bluetooth.BluetoothController;
import com.zenbetix.homesmartscale.database.DatabaseHelper;
import com.zenbetix.homesmartscale.fragment.HomeFragment;
import com.zenbetix.homesmartscale.fragment.LogoutFragment;
import com.zenbetix.homesmartscale.fragment.MeditationFragment;
import com.zenbetix.homesmartscale.fragment.PhotoConfirmFragment;
import com.zenbetix.homesmartscale.fragment.ProgressFragment;
import com.zenbetix.homesmartscale.model.ResultsResponse;
import com.zenbetix.homesmartscale.model.WeighInInfo;
import com.zenbetix.homesmartscale.prefs.AppPreferences;

import io.realm.RealmResults;
import io.realm.Sort;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CommonUtil {

    /**
     * Assigned only in applyLocale, which therefore has to run before downloadGraphData,
     * syncWeighIns, pushOfflineData, fetchKioskId and checkSubscription, all of which read it.
     */
    private static AppPreferences prefs;
    /**
     * One dialog shared across calls. showProgress reuses it while it is showing and only then
     * changes its text. dismissProgress closes it, and the push and subscription callbacks call
     * dismissProgress as well.
     */
    private static ProgressDialog progressDialog;

    /**
     * Month, day and four-digit-year pattern in the default locale, used by normalizeDate both to
     * parse and to reformat.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Twelve-hour clock with an AM/PM marker; currentTimestamp formats the current time with it
     * for the weigh-in date strings that pushOfflineData sends and stores.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
    public static String logFilePath = "";


    /**
     * Runs as an AsyncTask. onPreExecute fills a map of ten audio addresses on the main thread,
     * doInBackground downloads each one into the app's files directory, and onPostExecute reports
     * completion. Completion means every one of the ten files was written to the end.
     */
    public static class AudioDownloadTask extends AsyncTask<Void, Void, String> {

        /**
         * The key is the remote address and the value is the local file name. As a HashMap it is
         * walked in hash order, not in the order the entries are added.
         */
        private HashMap<String, String> urlToFileName = null;
        /**
         * Receives the address and file name of each entry whose size probe gave no positive
         * length or whose download threw; onPreExecute resets it on each run.
         */
        private HashMap<String, String> failedDownloads = null;
        private AppPreferences prefs;

        /**
         * Raised once per file written to the end. Completion is judged by comparing it with
         * totalCount, never by the returned string.
         */
        private int downloadedCount;
        private int totalCount;
        /**
         * Supplies the files directory, the string resources and the dialog context. It must be
         * the launcher activity, because the dialog's View button casts it.
         */
        private AppCompatActivity activity;

        public AudioDownloadTask(AppCompatActivity activity) {
            this.activity = activity;
        }

        /**
         * Opens its own connection just to read the Content-Length header, then disconnects.
         * Returns -1 when the header is absent or when opening or reading fails, so the caller
         * treats a server that streams without a declared length as a failed download.
         */
        private int getRemoteFileSize(URL url) {
            int fileLength = -1;
            try {
                // Get file size
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                fileLength = conn.getContentLength();//this is the method to get the file size in bytes
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fileLength;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Built here on the main thread before doInBackground starts, so both the background
            // loop and onDownloadComplete can use it.
            prefs = new AppPreferences(activity);
            downloadedCount = 0;
            urlToFileName = new HashMap<>();
            urlToFileName.put("https://audio-resources.example/Audio/BeCalm.mp3", "BeCalm.mp3");
            urlToFileName.put("https://audio-resources.example/Audio/0.mp3", "0.mp3");
            urlToFileName.put("https://audio-resources.example/Audio/1.mp3", "1.mp3");
            urlToFileName.put("https://audio-resources.example/Audio/2.mp3", "2.mp3");
            urlToFileName.put("https://audio-resources.example/Audio/3.mp3", "3.mp3");
            urlToFileName.put("https://audio-resources.example/Audio/4.mp3", "4.mp3");
            urlToFileName.put("https://audio-resources.example/Audio/5.mp3", "5.mp3");
            urlToFileName.put("https://audio-resources.example/Audio/6.mp3", "6.mp3");
            urlToFileName.put("https://audio-resources.example/Audio/7.mp3", "7.mp3");
            urlToFileName.put("https://audio-resources.example/Audio/8.mp3", "8.mp3");
            // Ten entries, so every file has to succeed for the count checks to match.
            totalCount = urlToFileName.size();
            failedDownloads = new HashMap<>();
        }

        @Override
        protected String doInBackground(Void... params) {
            for (HashMap.Entry<String, String> entry : urlToFileName.entrySet()) {

                String urlAddress = entry.getKey();
                String fileName = entry.getValue();

                try {
                    // A cancel between files returns null. AsyncTask then calls onCancelled
                    // instead of onPostExecute, so no dialog appears.
                    if (isCancelled() == true) {
                        return null;
                    }

                    // Swaps the fixed prefix for the audio.base.url system property when it is
                    // set. Without the property the prefix is replaced by itself and the address
                    // is unchanged.
                    URL url = new URL(urlAddress.replace("https://audio-resources.example/", System.getProperty("audio.base.url", "https://audio-resources.example/")));

                    // Get file size
                    int fileLength = getRemoteFileSize(url);

                    // Only a positive length leads to a second connection for the actual transfer;
                    // zero or -1 records the file as failed.
                    if (fileLength > 0) {
                        java.net.URLConnection connection = url.openConnection();
                        // Both limits are 1500 ms. The connect must finish within that time and
                        // each read must yield data within it, or an exception sends the file to
                        // the failed map.
                        connection.setConnectTimeout(1500);
                        connection.setReadTimeout(1500);

                        // Read file
                        BufferedInputStream input = new BufferedInputStream(connection.getInputStream());

                        // Write file to internal storage
                        FileOutputStream fos = new FileOutputStream(new File(activity.getFilesDir(), fileName));
                        byte data[] = new byte[32768];
                        int count;
                        // Cancellation is rechecked before every 32 KB read, so a cancel stops
                        // mid-file and the bytes written so far stay in the file.
                        while (!isCancelled() && (count = input.read(data)) != -1) {
                            fos.write(data, 0, count);
                        }

                        fos.close();
                        input.close();

                        // Stop if cancelled
                        if (isCancelled() == true) {
                            return null;
                        }

                        // Counted only after the full body has been written and both streams are
                        // closed.
                        downloadedCount++;
                        String audioFilesDirectory = activity.getFilesDir() + "/" + fileName;
                    } else {
                        failedDownloads.put(urlAddress, fileName);
                    }

                    // Checked after every entry, so the flag and the status are set as soon as the
                    // last remaining file lands. Example: nine successes and one failure leave
                    // downloadedCount at 9 against 10, and nothing is set.
                    if (downloadedCount == totalCount) {
                        AppFlags.setAudioDownloaded(true);
                        if (prefs != null) {
                            prefs.putInt("AUDIO_DOWNLOAD_STATUS", 1);
                        }
                    }

                } catch (Exception e) {
                    // Any exception, such as a malformed address, a timeout or a write error,
                    // marks only this file as failed; the loop goes on with the next entry.
                    failedDownloads.put(urlAddress, fileName);
                }

            }
            // Returned whether or not files failed; success is judged from the counters
            // afterwards.
            return "Success";
        }


        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, which is why onDownloadComplete can show a dialog.
            onDownloadComplete(result);
        }

        /**
         * Repeats the status write on the main thread. It shows the ready dialog only when all ten
         * files arrived and the LOGGED_IN preference is true.
         */
        protected void onDownloadComplete(String result) {
            super.onPostExecute(result);
            if (totalCount == downloadedCount) {
                if (prefs != null) {
                    prefs.putInt("AUDIO_DOWNLOAD_STATUS", 1);
                }
                if (prefs.getBoolean("LOGGED_IN", false)) {
                    showAudioReadyDialog(activity);
                }
            }
        }

        /**
         * The dialog cannot be cancelled, so it closes only through a button. View replaces the
         * content frame with MeditationFragment, then selects drawer entry 5 and resets the bottom
         * menu on the launcher activity. Dismiss just closes it.
         */
        public void showAudioReadyDialog(final Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(activity.getResources().getString(R.string.msg_meditation_resource_available))
                    .setTitle(activity.getResources().getString(R.string.meditation_msg_title))
                    .setPositiveButton("View", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            showFragment(activity, new MeditationFragment(), R.id.content_frame, "MeditationFragment");
                            ((ZenbeTixLauncher) activity).selectDrawerItem(5);
                            ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                        }
                    })
                    .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.dismiss();
                        }
                    });

            final AlertDialog alert = builder.create();
            alert.show();
        }

    }


    /**
     * Returns at once only when fragment and activity are both null. Any audio still playing
     * through AudioPlayer's shared player is stopped first, so it does not carry over into the
     * next screen.
     */
    public static void showFragment(AppCompatActivity activity, final Fragment fragment, int container, final String tagName) {
        if ((fragment == null) && (activity == null)) {
            return;
        }

        if(AudioPlayer.mediaPlayer != null) {
            if(AudioPlayer.mediaPlayer.isPlaying()) {
                AudioPlayer.mediaPlayer.stop();
            }
        }

        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // replace removes the fragments already in the container before adding this one under
        // tagName.
        ft.replace(container, fragment, tagName);

        // PhotoConfirmFragment is shown without a back-stack entry, so Back does not return to it.
        // Every other screen is pushed under its tag name.
        if (!(fragment instanceof PhotoConfirmFragment)) {
            ft.addToBackStack(tagName);
        }

        // commit only schedules the transaction, which runs later on the main thread, so the new
        // fragment is not yet visible when this method returns.
        ft.commit();
    }


    /**
     * Sets the static prefs field as a side effect, and the network methods of this class read
     * that field later. The language code comes from LANGUAGE_CODE, with en_US as the default.
     * Example: "es" or "ES" gives Spanish for Spain, while "en_US" is passed whole as the language
     * argument, so no region is split out. The chosen locale becomes the JVM default and is
     * written into the activity's resource configuration.
     */
    public static void applyLocale(Activity activity) {
        Locale myLocale = null;
        String langCode = "";
        prefs = new AppPreferences(activity);
        if (prefs != null) {
            langCode = prefs.getString("LANGUAGE_CODE", "en_US");
        }

        if (langCode.equalsIgnoreCase("ES")) {
            myLocale = new Locale(langCode, "ES");
        } else {
            myLocale = new Locale(langCode);
        }

        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /**
     * Changes the text of a dialog already on screen instead of stacking a second one. Otherwise
     * it creates a new dialog with an empty title, bound to the given activity.
     */
    public static void showProgress(AppCompatActivity activity, String message) {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        } else {
            progressDialog = ProgressDialog.show(activity, "", message);
        }
    }

    /**
     * Exceptions are caught because a network callback may call this after the dialog's window has
     * gone, and dismissing then throws.
     */
    public static void dismissProgress() {
        try {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidEmail(String eMail) {
        if (eMail.indexOf("@") == -1 ||
                eMail.indexOf(".") == -1 ||
                eMail.indexOf("@") > eMail.lastIndexOf(".") ||
                eMail.lastIndexOf(".") == eMail.length() - 1 ||
                eMail.indexOf("@") == eMail.lastIndexOf(".") - 1) {
            return false;
        } else {

            if (!eMail.equals("")) {

                char[] digits = ("1234567890").toCharArray();

                for (int i = 0; i < digits.length; i++) {
                    if (eMail.charAt(0) == digits[i]) {
                        return false;
                    }
                }

                // The space and each listed symbol are rejected wherever they appear, including in
                // the local part.
                char[] forbiddenChars = (" &!#$%^*'?//\\<>||,`~").toCharArray();
                char[] addressChars = eMail.toCharArray();

                for (int i = 0; i < forbiddenChars.length; i++) {
                    for (int j = 0; j < addressChars.length; j++) {
                        if (forbiddenChars[i] == addressChars[j]) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Accepts a month/day/four-digit-year string only by its year. The year must lie within the 88
     * years from 100 to 13 years before the current year, both ends included. Example, with
     * current year Y: a birth year of Y-13 passes even if that birthday is still ahead, and Y-101
     * fails. Unparseable text logs the error and returns false.
     */
    public static boolean isValidBirthYear(String birthDate) {
        try {

            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            // The format is lenient, so out-of-range parts roll over. A 13th month is read as
            // January of the following year, which can move the year into or out of range.
            final Date date = format.parse(birthDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int givenYear = cal.get(Calendar.YEAR);
            Calendar bound = Calendar.getInstance();

            //-- We are allowing max age as 100.
            bound.add(Calendar.YEAR, -13);
            int latestYear = bound.get(Calendar.YEAR);

            bound = Calendar.getInstance();
            bound.add(Calendar.YEAR, -100);
            int earliestYear = bound.get(Calendar.YEAR);

            // Scanning the range is the same as checking that givenYear lies between earliestYear
            // and latestYear.
            for (int i = earliestYear; i <= latestYear; i++) {
                if (i == givenYear) {
                    return true;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fetches the participant's full weigh-in history and replaces the local store with it. The
     * loading flag is raised while the response is processed and lowered in every outcome,
     * including a network failure. After a successful import it sets GRAPH_DATA_DOWNLOADED_STATUS
     * and reloads the progress screen when that screen is the visible fragment.
     */
    public static void downloadGraphData(final AppCompatActivity activity, String participantId) {

        ApiService restService = ApiClient.getRetrofit().create(ApiService.class);

        Call<ResultsResponse> call = restService.getParticipantGraphData(participantId);
        call.enqueue(new Callback<ResultsResponse>() {
            @Override
            public void onResponse(final Call<ResultsResponse> call, final Response<ResultsResponse> response) {
                try {
                    // A response that is not successful falls through to the finally block and
                    // leaves the store untouched.
                    if (response.isSuccessful()) {
                        AppFlags.setGraphDataLoading(true);
                        Fragment currentFragment = null;
                        ResultsResponse dataResponse = response.body();
                        Gson gson = new Gson();
                        // Serialises the parsed results back to JSON so that Realm can build
                        // WeighInInfo rows straight from it.
                        String jsonString = gson.toJson(dataResponse.getResults());

                        if (jsonString != null) {

                                // The wipe and the import share one transaction, so other readers
                                // see either the old rows or the new set, never an empty store in
                                // between. A failure in clearDatabase is only logged, and the
                                // import then goes ahead in the same transaction.
                                DatabaseHelper.getRealm().beginTransaction();
                                try {
                                    DatabaseHelper.clearDatabase();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            // createAllFromJson expects a JSON array whose objects map onto
                            // WeighInInfo fields.
                            DatabaseHelper.getRealm().createAllFromJson(WeighInInfo.class, jsonString);
                            DatabaseHelper.getRealm().commitTransaction();

                            // Uses the static prefs, so applyLocale must have run in this process.
                            prefs.putBoolean("GRAPH_DATA_DOWNLOADED_STATUS", true);
                            currentFragment = getCurrentFragment(activity);
                            if (currentFragment != null && currentFragment instanceof ProgressFragment) {
                                ((ProgressFragment) currentFragment).reloadWeighIns();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Rolls back an import that threw before its commit, so the previous rows
                    // survive. The progress screen is still reloaded, so it shows whatever the
                    // store now holds.
                    if (DatabaseHelper.getRealm().isInTransaction()) {
                        DatabaseHelper.getRealm().cancelTransaction();
                    }

                    Fragment currentFragment = getCurrentFragment(activity);
                    if (currentFragment != null) {
                        if (currentFragment instanceof ProgressFragment) {
                            ((ProgressFragment) currentFragment).reloadWeighIns();
                        }
                    }

                    e.printStackTrace();
                } finally {
                    AppFlags.setGraphDataLoading(false);
                }
            }

            @Override
            public void onFailure(Call<ResultsResponse> call, Throwable t) {
                AppFlags.setGraphDataLoading(false);
            }
        });
    }


    /**
     * Sends the ids of every local weigh-in to the server and applies the reply. Records the
     * server lists as new are inserted when their id is not stored yet, and ids it lists as
     * deleted are removed. With no local rows at all, no request is made. The reply is handled in
     * the Retrofit callback, so the store changes after this method has returned.
     */
    public static void syncWeighIns() {
        String participantId = "";
        String weighInIDs = "";

        RealmResults<WeighInInfo> weightData = DatabaseHelper.getRealm().where(WeighInInfo.class).findAllSorted("participantWeighInID");

        if (weightData != null && weightData.size() > 0) {
            // Builds an ascending comma list without a trailing comma. Example with ids 12, 15 and
            // 20: the list grows as "12," then "12,15,", and the last id completes it as
            // "12,15,20". Offline rows have id 0, so they sort first and appear as 0 entries at
            // the front.
            for (int i = 0; i < weightData.size(); i++) {
                WeighInInfo weighInInfo = weightData.get(i);

                if (i == weightData.size() - 1) {
                    weighInIDs += String.valueOf(weighInInfo.getParticipantWeighInID());
                } else {
                    weighInIDs = weighInIDs.trim() + String.valueOf(weighInInfo.getParticipantWeighInID()) + ",";
                }
            }

            // Without prefs, the participant id goes out as an empty string.
            if (prefs != null) {
                participantId = prefs.getString("PARTICIPANT_ID", "");
            }

            ParticipantWeighInIdsUpdate weighInIdsUpdate = new ParticipantWeighInIdsUpdate();
            weighInIdsUpdate.setParticipantId(participantId);
            weighInIdsUpdate.setWeighinIds(weighInIDs);

            ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
            Call<SyncWeighInData> call = apiService.syncParticipantWeighins(weighInIdsUpdate);

            call.enqueue(new Callback<SyncWeighInData>() {
                @Override
                public void onResponse(Call<SyncWeighInData> call, Response<SyncWeighInData> response) {
                    SyncWeighInData updateResponse = null;
                    if (response.code() == 200 && response.isSuccessful()) {
                        updateResponse = response.body();

                        if (updateResponse != null && updateResponse.getNewWeighins() != null && updateResponse.getNewWeighins().size() > 0) {
                            List<WeighInRecord> newWeighins = updateResponse.getNewWeighins();
                            WeighInInfo weighInInfo = null;
                            WeighInRecord dataRecord = null;

                            for (int i = 0; i < newWeighins.size(); i++) {
                                try {
                                    weighInInfo = new WeighInInfo();

                                        if (i <= newWeighins.size() - 1) {
                                            dataRecord = newWeighins.get(i);
                                        }
                                        // The lookup by id keeps a record that is already stored
                                        // from being inserted twice. Each accepted record is
                                        // copied in its own transaction.
                                        if (dataRecord != null && DatabaseHelper.getRealm().where(WeighInInfo.class).equalTo("participantWeighInID", dataRecord.getParticipantWeighInId().intValue()).findFirst() == null) {
                                            weighInInfo.setParticipantWeighInID(dataRecord.getParticipantWeighInId());
                                            weighInInfo.setParticipantID(dataRecord.getParticipantId());
                                            weighInInfo.setWeight(dataRecord.getWeight());
                                            weighInInfo.setBodyFat(dataRecord.getBodyFat());
                                            weighInInfo.setWeighinDate(dataRecord.getWeighinDate());
                                            weighInInfo.setWeighinDateString(dataRecord.getWeighinDateString());
                                            weighInInfo.setWeighinDateCustomString(dataRecord.getWeighinDateCustomString());
                                            weighInInfo.setImage(dataRecord.getImage());
                                            weighInInfo.setIsImageNull(dataRecord.getIsImageNull());
                                            weighInInfo.setIsNullImageSent(dataRecord.getIsNullImageSent());
                                            weighInInfo.setGoalWeight(dataRecord.getGoalWeight());

                                            DatabaseHelper.getRealm().beginTransaction();
                                            DatabaseHelper.getRealm().copyToRealm(weighInInfo);
                                            DatabaseHelper.getRealm().commitTransaction();


                                        }

                                } catch (Exception e) {
                                    // A record that throws is logged and skipped; later records
                                    // are still processed.
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (updateResponse != null && updateResponse.getDeletedWeighins() != null && updateResponse.getDeletedWeighins().size() > 0) {
                            List<Integer> deletedWeighins = updateResponse.getDeletedWeighins();

                            WeighInInfo weighInInfo = null;

                            for (int i = 0; i < deletedWeighins.size(); i++) {
                                try {

                                    // Each deletion has its own transaction. An id that is not
                                    // stored locally makes findFirst return null and
                                    // deleteFromRealm throw; the catch cancels the open
                                    // transaction and the loop continues.
                                    DatabaseHelper.getRealm().beginTransaction();
                                    weighInInfo = DatabaseHelper.getRealm().where(WeighInInfo.class)
                                            .equalTo("participantWeighInID", deletedWeighins.get(i)).findFirst();
                                    weighInInfo.deleteFromRealm();
                                    DatabaseHelper.getRealm().commitTransaction();


                                } catch (Exception e) {
                                    if (DatabaseHelper.getRealm().isInTransaction()) {
                                        DatabaseHelper.getRealm().cancelTransaction();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SyncWeighInData> call, Throwable t) {
                    // A network failure only logs; the local store is left as it was.
                    t.printStackTrace();
                }
            });
        }
    }


    /**
     * Uploads every weigh-in still marked offline by a participantWeighInID of 0, one POST per
     * row, then deletes those rows in a single transaction. Each callback later stores a fresh
     * copy, with the server id on success and with no id on any error, so the copy is picked up
     * again. When action is 1 the logout screen is shown, both when nothing is pending and right
     * after the uploads are queued, without waiting for their replies.
     */
    public static void pushOfflineData(final AppCompatActivity activity, final int action) {

        String participantId = "";
        String kioskId = "";
        String companyId = "";

        if (prefs != null) {
            participantId = prefs.getString("PARTICIPANT_ID", "");
            kioskId = prefs.getString("LOGGED_USERS_KIOSK_ID", "");
            companyId = prefs.getString("LOGGED_USERS_COMPANY_ID", "");
        }

        // Offline rows are the ones the server has not yet given an id; hasOfflineData uses the
        // same test.
        List<WeighInInfo> offLine = DatabaseHelper.getRealm().where(WeighInInfo.class).equalTo("participantWeighInID", 0).findAll();
        Log.d("WeighInApp", "Offline Data List count: " + offLine.size());
        if (offLine == null || offLine.size() <= 0) {
            if (action == 1) {
                showFragment(activity, new LogoutFragment(), R.id.content_frame, "LogoutFragment");
            }
            return;
        }
        for (int i = 0; i <= offLine.size() - 1; i++) {
            Log.d("WeighInApp", "Offline : count" + i);

                WeighInPostDataRequest postDataRequest = new WeighInPostDataRequest();
                // The stored participant id is encrypted. It is decrypted for the request, but the
                // local copy keeps the encrypted form.
                postDataRequest.setParticipantId(StringCipher.decrypt(participantId));
                postDataRequest.setCompanyId(companyId);
                postDataRequest.setWeighStationId(kioskId);
                // Program year "0", weigh-in type "False" and language id "0" are the same for
                // every offline upload.
                postDataRequest.setProgramYear("0");
                postDataRequest.setWeighInType("False");
                // The weigh-in date sent is the time of this upload, not when the weight was
                // measured.
                postDataRequest.setWeighInDate(currentTimestamp());

                    // Weight, body fat and photo are sent in their stored form, with no decryption
                    // here.
                    postDataRequest.setWeight(offLine.get(i).getWeight());

                    postDataRequest.setBodyFat(offLine.get(i).getBodyFat());

                    postDataRequest.setPhoto(offLine.get(i).getImage());

                postDataRequest.setWirelessScaleCode(BluetoothController.scaleCode);
                postDataRequest.setWeighinLanguageId(String.valueOf(0));


                // An unmanaged copy built before the request. The callback captures it and decides
                // whether it enters the store and with which id.
                final WeighInInfo update = new WeighInInfo();
                update.setParticipantID(participantId);
                    update.setWeight(offLine.get(i).getWeight());
                    update.setBodyFat(offLine.get(i).getBodyFat());

                // The date fields are reset to now as well, matching the date sent in the request.
                update.setWeighinDate(new Date().getTime());

                update.setWeighinDateString(currentTimestamp());
                update.setWeighinDateCustomString(currentTimestamp());

                    update.setImage(offLine.get(i).getImage());


                // Both image flags are set to 1 for every pushed row, whatever the photo holds.
                update.setIsImageNull(1);
                update.setIsNullImageSent(1);
                update.setGoalWeight(prefs.getString("GOAL_WEIGHT", ""));


                ApiService restService = ApiClient.getRetrofit().create(ApiService.class);

                Call<WeighInPostDataRequest> call = restService.postWeighin(postDataRequest);
                call.enqueue(new Callback<WeighInPostDataRequest>() {
                    @Override
                    public void onResponse(final Call<WeighInPostDataRequest> call, Response<WeighInPostDataRequest> response) {
                        WeighInPostDataRequest newEntry = null;

                        // Only an HTTP 200 counts as accepted. Every other code takes the else
                        // branch and keeps the row offline.
                        if (response.isSuccessful() && response.code() == 200) {
                            CommonUtil.dismissProgress();
                            try {
                                newEntry = response.body();
                                // A missing or empty id leaves the copy's id unset; the check
                                // inside the transaction still stores the copy when that id is 0.
                                if (newEntry.getWeighinId() != null && !newEntry.getWeighinId().isEmpty()) {
                                    update.setParticipantWeighInID(Long.valueOf(newEntry.getWeighinId()));
                                }

                                DatabaseHelper.getRealm().beginTransaction();
                                // The sync that runs beside this push may have stored the row already.
                                if (update.getParticipantWeighInID() == 0 || DatabaseHelper.getRealm().where(WeighInInfo.class).equalTo("participantWeighInID", (int) update.getParticipantWeighInID()).findFirst() == null) {
                                    DatabaseHelper.getRealm().copyToRealm(update);
                                }
                                DatabaseHelper.getRealm().commitTransaction();

                                // Written after each accepted upload. With several rows, the
                                // callback that finishes last decides the final value of
                                // OFF_LINE_DATA.
                                prefs.putInt("OFF_LINE_DATA", 0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonUtil.dismissProgress();

                            try {
                                DatabaseHelper.getRealm().beginTransaction();
                                // Stored with no server id, so the row stays offline and the next
                                // push retries it.
                                DatabaseHelper.getRealm().copyToRealm(update);
                                DatabaseHelper.getRealm().commitTransaction();

                                prefs.putInt("OFF_LINE_DATA", 1);
                                Log.d("WeighInApp", "Offline: pushOfflineData service failed");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WeighInPostDataRequest> call, Throwable t) {
                        CommonUtil.dismissProgress();
                        try {
                            DatabaseHelper.getRealm().beginTransaction();
                            // Handled like a rejected response: the copy returns as an offline row
                            // and OFF_LINE_DATA becomes 1.
                            DatabaseHelper.getRealm().copyToRealm(update);
                            DatabaseHelper.getRealm().commitTransaction();

                            prefs.putInt("OFF_LINE_DATA", 1);
                            Log.d("WeighInApp", "Offline: pushOfflineData service failed");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        }

        // The pushed rows give way to the copies that the callbacks store.
        DatabaseHelper.getRealm().beginTransaction();
        // Runs right after the requests are queued, typically before any reply arrives. The
        // callbacks then store their copies in place of the deleted source rows.
        for (WeighInInfo pushed : offLine) {
            pushed.deleteFromRealm();
        }
        DatabaseHelper.getRealm().commitTransaction();

        // Logout is shown without waiting for the uploads; their callbacks still write to the
        // store afterwards.
        if (action == 1) {
            showFragment(activity, new LogoutFragment(), R.id.content_frame, "LogoutFragment");
        }
    }


    // Counts the start day as well when the range is not negative.
    public static int daysBetween(Date startDate, Date endDate) {
        long difference = endDate.getTime() - startDate.getTime();
        // Counts whole days, truncating toward zero. Examples: 2.5 days apart gives 2, then 3 once
        // the start day is added. The same instant gives 1. An end 1.5 days before the start gives
        // -1, with no extra day added.
        long elapsedDays = difference / 86400000L;
        difference = difference % 86400000L;
        long elapsedHours = difference / 3600000L;
        difference = difference % 3600000L;
        long elapsedMinutes = difference / 60000L;
        long elapsedSeconds = difference % 60000L / 1000L;
        return (int) (elapsedDays >= 0L ? elapsedDays + 1L : elapsedDays);
    }


    /**
     * Returns the first non-null fragment that is visible, in the order the fragment manager lists
     * them, or null when none is visible. The list may hold null slots, which is why each entry is
     * checked.
     */
    public static Fragment getCurrentFragment(AppCompatActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Fragment fragment = null;

        if (fragments != null) {
            for (Fragment entry : fragments) {
                if (entry != null) {
                    if (entry.isVisible()) {
                        return entry;
                    }
                }
            }
        }

        return fragment;
    }


    /**
     * Looks up the kiosk id for a company and stores it under LOGGED_USERS_KIOSK_ID, where
     * pushOfflineData reads it as the weigh station id. A failed call is ignored, and whatever id
     * was stored before is kept.
     */
    public static void fetchKioskId(String companyId) {
        Log.d("WeighInApp", "Kisok ID called up");
        ApiService restService = ApiClient.getRetrofit().create(ApiService.class);

        Call<KioskIdResponse> call = restService.getKioskIdByCompanyId(companyId);

        call.enqueue(new Callback<KioskIdResponse>() {
            @Override
            public void onResponse(Call<KioskIdResponse> call, Response<KioskIdResponse> response) {
                // The body is read before the success test but used only on a successful response.
                // The log line below is written in both cases.
                KioskIdResponse kioskIds = response.body();
                if (prefs != null && response.isSuccessful()) {
                    prefs.putString("LOGGED_USERS_KIOSK_ID", kioskIds.getKioskId());
                }
                Log.d("WeighInApp", "Kisok ID successfully stored!..");
            }

            @Override
            public void onFailure(Call<KioskIdResponse> call, Throwable t) {

            }
        });
    }


    /**
     * True when at least one weigh-in has no server id yet; these are exactly the rows
     * pushOfflineData would upload.
     */
    public static boolean hasOfflineData() {
        List<WeighInInfo> offLine = DatabaseHelper.getRealm().where(WeighInInfo.class).equalTo("participantWeighInID", 0).findAll();

        if (offLine != null && offLine.size() > 0) {
            Log.d("WeighInApp", "Offline data available from Common Util");
            return true;
        }

        return false;
    }


    /**
     * Passes the text through the shared month/day/year format to give it one fixed form; for
     * example, a single-digit month or day gains its leading zero. Parsing reads from the start of
     * the text, so trailing characters are ignored. Unparseable text gives an empty string.
     */
    public static String normalizeDate(String dateString) {
        Date d1 = null;
        try {
            d1 = dateFormat.parse(dateString);
            String formattedDate = dateFormat.format(d1);
            return formattedDate;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Current time in the shared twelve-hour format, in the device's default time zone.
     */
    public static String currentTimestamp() {
        Date nowDate = new Date();
        return dateTimeFormat.format(nowDate);
    }

    /**
     * Returns a Base64 JPEG of the photo, or null when the path is null, empty or cannot be
     * decoded. Pictures wider than 1500 pixels are first scaled so that their longer side is 1024.
     * Narrower ones are kept at full size, however tall they are. The JPEG quality is 80, and the
     * Base64 output has no line breaks.
     */
    public static String encodeImageToBase64(String photoPath) {
        String encodedImage = null;

        try {
            if (photoPath != null && !photoPath.isEmpty()) {
                Bitmap cameraBitmap = BitmapFactory.decodeFile(photoPath);
                Bitmap scaledCameraBitmap =
                        cameraBitmap.getWidth() > 1500 ?
                                scaleBitmap(cameraBitmap, 1024)
                                : cameraBitmap;

                ByteArrayOutputStream bytArrOutStream = new ByteArrayOutputStream();
                scaledCameraBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytArrOutStream);
                byte[] bytes = bytArrOutStream.toByteArray();
                encodedImage = new String(org.apache.commons.codec.binary.Base64.encodeBase64(bytes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodedImage;
    }

    /**
     * Keeps the aspect ratio and makes the longer side maxSize. Example: 3000 by 2000 with a
     * maxSize of 1024 gives a ratio of 1.5, so 1024 by 682 after truncating 682.67. 2000 by 3000
     * gives 682 by 1024. A square goes through the else branch to 1024 by 1024. Smaller images are
     * enlarged in the same way.
     */
    public static Bitmap scaleBitmap(Bitmap mBitmap, int maxSize) {
        int finalWidth;
        int finalHeight;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        float ratio = (float) width / height;

        if (ratio > 1) {
            finalWidth = maxSize;
            finalHeight = (int) ((float) maxSize / ratio);
        } else {
            finalHeight = maxSize;
            finalWidth = (int) ((float) maxSize * ratio);
        }

        Bitmap mScaledBitmap = Bitmap.createScaledBitmap(mBitmap, finalWidth, finalHeight, true);

        return mScaledBitmap;
    }


    public static int getInputType() {
        String manufacturer = android.os.Build.MANUFACTURER;

        // Samsung devices get no suggestions plus the visible-password variation, others no
        // suggestions only. The manufacturer is matched in any case.
        if (manufacturer.equalsIgnoreCase("Samsung")) {
            // The two constants sit on separate bits, so adding them is the same as or-ing them.
            return InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }

        return InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }


    public static String hexToString(String hex) {

        byte[] bytes = null;
        try {
            bytes = new byte[hex.length() / 2];
            for (int i = 0, j = 0; i < hex.length(); i += 2, j++)
            {
                // Each pair 00 to FF gives one byte. A non-hex pair, or an odd trailing digit,
                // throws and the catch stops the loop. The bytes not yet filled stay zero.
                bytes[j] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
            }
        }catch (Exception ex){ //Nothing
        }

        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

    /**
     * Reads the fifth and sixth space-separated hex fields as one value, scales it by 0.1 as
     * kilograms, and returns pounds to one decimal. Example: fields "02" and "BC" give 0x02BC =
     * 700, so 70.0 kg. That is 154.3234 lb, 154.32 after rounding to hundredths, and "154.3" at
     * one decimal. Too few fields or non-hex text return an empty string.
     */
    public static String parseWeightLbs(String rawData){
        String weightInPounds = "";
        try {
            String[] chunks = rawData.split(" ");
            String weightData = chunks[4] + chunks[5];
            weightData = weightData.trim();
            int weightDataDec = Integer.parseInt(weightData, 16);
            double weightDataKg = Double.parseDouble(String.valueOf(weightDataDec)) * 0.1;

            //Convert Kg to Pounds.
            double weightInLbs = weightDataKg * 2.20462;
            // Rounds to hundredths here; the next line rounds that result HALF_UP to one decimal.
            float roundedLbs = (int) Math.round(weightInLbs * 100.0) / 100.0F;
            weightInPounds = BigDecimal.valueOf(roundedLbs).setScale(1, RoundingMode.HALF_UP).toString();
        } catch (Exception ex) {}

        return weightInPounds;
    }

    /**
     * Reads the seventh and eighth fields as one hex value, scales it by 0.1 and rounds it to
     * hundredths. Example: "06" and "A4" give 0x06A4 = 1700, so "170.0". Missing fields or non-hex
     * text return an empty string.
     */
    public static String parseHeight(String rawData){
        String height = "";
        try {
            String[] chunks = rawData.split(" ");
            String heightData = (chunks[6] + chunks[7]).trim().toUpperCase();
            double heightDataDec = Double.parseDouble(String.valueOf(Integer.parseInt(heightData, 16)));

            double convertedHeightValue = heightDataDec * 0.1;
            height = String.valueOf((int) Math.round(convertedHeightValue * 100.0) / 100.0);
        } catch (Exception ex) {}

        return height;
    }

    /**
     * Turns a feet-and-inches string into total inches by keeping only its digits; the first digit
     * is feet, and any further digits are inches. Examples: "5 feet 7" leaves 57, so 5 × 12 + 7 =
     * 67. "5'11\"" gives 71, and "6" gives 72. Feet is always a single digit. Null or digit-free
     * text leaves feet empty, and Integer.parseInt then throws NumberFormatException.
     */
    public static String feetToInches(String height) {
        if (height != null && !height.isEmpty()) {
            height = height.replace("feet", "");
        }

        String feet = "";
        String inches;
        try {
            height = height.replaceAll("[^0-9]", "");
            feet = height.substring(0, 1);
            inches = height.substring(1, height.length());
        } catch (Exception e) {
            inches = "";
        }

        if(inches != null && !inches.isEmpty()) {
            return String.valueOf(Integer.parseInt(feet) * 12 + Integer.parseInt(inches));
        }
        return String.valueOf(Integer.parseInt(feet) * 12);
    }

    /**
     * Subtracts the second value from the first, rounds the result HALF_UP to one decimal, and
     * stores its size in AppConstants.weightDifference. Returns true only for a positive rounded
     * result. Examples: 152.0 - 150.04 = 1.96 gives "2.0" and true. 150.0 - 152.35 = -2.35 gives
     * "2.4" and false. 150.04 - 150.0 rounds to 0.0 and gives "0.0" and false. NaN or infinite
     * input makes BigDecimal.valueOf throw, which returns false and leaves the field unchanged.
     */
    public static boolean storeWeightDifference(double minuend, double subtrahend) {
        BigDecimal result = null;
        try {
            BigDecimal minuend_b = BigDecimal.valueOf(minuend);
            BigDecimal subtrahend_b = BigDecimal.valueOf(subtrahend);
            result = minuend_b.subtract(subtrahend_b).setScale(1, RoundingMode.HALF_UP);
            if (result.compareTo(BigDecimal.ZERO) <= 0) {
                if (result.compareTo(BigDecimal.ZERO) == 0) {
                    //Exactly zero.
                    AppConstants.weightDifference = String.valueOf(result);
                } else {
                    //Lesser than zero. Set as positive difference.
                    String tmpResult = String.valueOf(result);
                    // Drops the leading minus sign, so only the size is kept.
                    AppConstants.weightDifference = tmpResult.substring(1);
                }
                return false;
            }
        } catch (Exception ex) {
            return false;
        }

        try {
            //Positive difference!!
            AppConstants.weightDifference = String.valueOf(result);
        } catch (Exception ex) {}

        return true;
    }

    /**
     * Works like storeWeightDifference but writes AppConstants.bodyFatDifference, and only a
     * positive difference is rounded. Zero and negative differences are stored unrounded: 20.0 -
     * 21.25 stores "1.25", and 20.0 - 20.0 stores "0.0", both returning false.
     */
    public static boolean storeBodyFatDifference(double minuend, double subtrahend) {
        BigDecimal result = null;
        try {
            BigDecimal minuend_b = BigDecimal.valueOf(minuend);
            BigDecimal subtrahend_b = BigDecimal.valueOf(subtrahend);
            // Unlike storeWeightDifference, the sign is tested on the unrounded difference. So
            // 70.04 - 70.0 is positive, returns true, and "0.0" is stored after rounding.
            result = minuend_b.subtract(subtrahend_b);
            // Writes the subtraction to standard output on every call.
            System.out.println(result + " = " + minuend_b + " - " + subtrahend_b);
            if (result.compareTo(BigDecimal.ZERO) <= 0) {
                if (result.compareTo(BigDecimal.ZERO) == 0) {
                    //Exactly zero.
                    AppConstants.bodyFatDifference = String.valueOf(result);
                } else if (result.compareTo(BigDecimal.ZERO) < 0) {
                    //Lesser than zero. Set as positive difference.
                    String tmpResult = String.valueOf(result);
                    AppConstants.bodyFatDifference = tmpResult.substring(1);
                } 
                
                return false;
            } else {
                result = result.setScale(1, RoundingMode.HALF_UP);
            }
        } catch (Exception ex) {
            return false;
        }

        try {
            //Positive difference!!
            AppConstants.bodyFatDifference = String.valueOf(result);
        } catch (Exception ex) {}

        return true;
    }

    public static void loadFirstBodyFat() {
        try {
            // Takes the earliest weigh-in by weighinDate whose stored body fat is neither empty
            // nor the one excluded stored value, and sets firstBodyFat from its decrypted value.
            // No match or a bad value leaves firstBodyFat unchanged.
            WeighInInfo fatData = DatabaseHelper.getRealm().where(WeighInInfo.class)
                                                           .notEqualTo("bodyFat", "ao0jxFBgmXocbg4hxhPjtg==")
                                                           .notEqualTo("bodyFat", "")
                                                           .findAllSorted("weighinDate", Sort.ASCENDING).first();
            String bodyFatVal = fatData.getBodyFat();
            if (bodyFatVal != null && !bodyFatVal.isEmpty()) {
                bodyFatVal = StringCipher.decrypt(bodyFatVal);
                AppConstants.firstBodyFat = Double.valueOf(bodyFatVal);
            }
        } catch (Exception ex) {}
    }

    public static void loadFirstWeight() {
        try {
            // Rows with an empty weight are left out and the rest are sorted by weighinDate,
            // ascending, so the first row is the oldest recorded weigh-in. Its stored weight is
            // encrypted and is decrypted before parsing.
            RealmResults<WeighInInfo> weightData = DatabaseHelper.getRealm().where(WeighInInfo.class)
                                                        .notEqualTo("Weight", "")
                                                        .findAllSorted("weighinDate", Sort.ASCENDING);
            String weightValStr = "";
            if (weightData.size() > 0) {
                WeighInInfo firstWeighIn = weightData.first();
                weightValStr = firstWeighIn.getWeight();
                if (weightValStr != null && !weightValStr.isEmpty()) {
                    weightValStr = StringCipher.decrypt(weightValStr);
                }
                // Only the earliest non-empty row is used. A decrypted "0" or "0.0", an empty
                // result or a parse error leaves firstWeight unchanged.
                if (!weightValStr.equalsIgnoreCase("0") && !weightValStr.equals("0.0")) {
                    AppConstants.firstWeight = Double.valueOf(weightValStr);
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * False for a null context or when no active network is reported. Otherwise it returns whether
     * that network is connected, which does not prove the server is reachable.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = null;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();

        }

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Hides the soft keyboard only when the window has a focused view with a window token; with
     * nothing focused it does nothing.
     */
    public static void hideKeyboardFromWindow(AppCompatActivity activity) {
        if ((activity.getWindow() != null) && (activity.getWindow().getCurrentFocus() != null)
                && (activity.getWindow().getCurrentFocus().getWindowToken() != null)) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Unlike hideKeyboardFromWindow, this also sets the window's soft-input mode to always hidden,
     * which keeps applying to later focus changes in that window. The context must be an
     * AppCompatActivity; any other context throws ClassCastException, which is caught and logged.
     */
    public static void hideKeyboard(Context context) {
        try {
            ((AppCompatActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if ((((AppCompatActivity) context).getCurrentFocus() != null) && (((AppCompatActivity) context).getCurrentFocus().getWindowToken() != null)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((AppCompatActivity) context).getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the text to a private file in the app's files directory, replacing any earlier
     * content. Every error is dropped without a trace.
     */
    public static void writeFile(Context context, String fileName, String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the hex command for the scale from the logged-in user's profile. It holds "FE", then
     * "01", the gender, "00", the height in whole centimetres, the age in years and "02", followed
     * by the checksum ScaleChecksum computes. Example for a 67-inch, 35-year-old man: 170.18 cm
     * truncates to 170 = "AA" and 35 = "23", so the checksummed part is "010100AA2302". Any
     * exception before the return gives an empty string.
     */
    public static String buildScaleRequest(AppCompatActivity activity) {
        try {
            String logged_users_gender = "";
            String logged_users_height = "";
            String logged_users_dob = "";
            String genderHexVal = "01";   //Male is the default.
            String heightHexVal = "";
            String yearsHexVal = "";

            AppPreferences prefs = new AppPreferences(activity);
            if (prefs != null) {
                logged_users_gender = prefs.getString("LOGGED_USERS_GENDER","");
                //Gender
                if (logged_users_gender != null && !logged_users_gender.isEmpty()) {
                    // "M" in either case gives "01", and any other non-empty value gives "00"; an
                    // empty preference keeps the "01" default.
                    genderHexVal = String.format("%02d", Integer.valueOf(logged_users_gender.equalsIgnoreCase("M") ? 1 : 0));
                }

                //Height
                logged_users_height = prefs.getString("LOGGED_USERS_HEIGHT","");
                if (logged_users_height != null && !logged_users_height.isEmpty()) {
                    // The stored height is encrypted whole inches. Both the decryption and
                    // parseInt must succeed, or the whole request falls back to an empty string.
                    int totalInch = Integer.parseInt(StringCipher.decrypt(logged_users_height));
                    double totalCentimeter = totalInch * 2.54;
                    // Hex of the truncated centimetres with no padding, giving two digits for
                    // heights from 16 to 255 cm.
                    heightHexVal = Integer.toHexString((int) Math.abs(totalCentimeter)).toUpperCase();
                }

                //DOB (Age in years)
                logged_users_dob = prefs.getString("LOGGED_USERS_DOB","");
                if (logged_users_dob != null && !logged_users_dob.isEmpty()) {
                    try {
                        // An unreadable birth date leaves the age field empty, and the request is
                        // still built without it.
                        Date date = new SimpleDateFormat("MM/dd/yyyy").parse(logged_users_dob);
                        int age = calculateAge(date);
                        yearsHexVal = Integer.toHexString(age).toUpperCase();
                        // A single-digit hex age gets a leading zero, so every age from 0 to 255
                        // takes two characters.
                        if (yearsHexVal.length() == 1) {
                            yearsHexVal = "0" + yearsHexVal;
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }

                String scaleBindRequest = "01"
                                          + genderHexVal 
                                          + "00"
                                          + heightHexVal 
                                          + yearsHexVal 
                                          + "02";

                ScaleChecksum scaleChecksum = new ScaleChecksum();
                // The checksum is taken before "FE" is prefixed, so the start code lies outside
                // it.
                String checksumVal = scaleChecksum.getChecksumValue(scaleBindRequest);

                //Prepend start code and append checksum
                scaleBindRequest = new StringBuilder().append("FE").append(scaleBindRequest)
                                                      .append(checksumVal).toString();

                return scaleBindRequest;
            }
        } catch (Exception ex) {
            //ignore
        }
        
        return "";
    }

    /**
     * Returns the whole years between the birth date and now, using calendar year, month and day.
     * The result is the year difference, less one when this year's birthday has not yet been
     * reached. Example, for someone born on day 20 of month 8: on day 20 of month 8, 35 years
     * later, it returns 35. On day 19 of that month it returns 34, and in month 3 of that year it
     * also returns 34.
     */
    public static int calculateAge(Date dob) {
        int age = 0;
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(dob.getTime());
        long currentTime = System.currentTimeMillis();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTime);

        int year1 = now.get(Calendar.YEAR);
        int year2 = born.get(Calendar.YEAR);
        int month1 = now.get(Calendar.MONTH);
        month1 = month1 + 1;
        int month2 = born.get(Calendar.MONTH);
        month2 = month2 + 1;
        int monthDiff = month1 - month2;
        // An earlier month than the birth month means the birthday is still ahead this year.
        if(monthDiff < 0) {
            year1 = year1 - 1;
            monthDiff = (12 - month2) + month1;
            int date1 = now.get(Calendar.DAY_OF_MONTH);
            int date2 = born.get(Calendar.DAY_OF_MONTH);
            if(date1 < date2) {
                monthDiff = monthDiff - 1;
            }
        } else if(monthDiff == 0) {
            int date1 = now.get(Calendar.DAY_OF_MONTH);
            int date2 = born.get(Calendar.DAY_OF_MONTH);
            if(date1 < date2) {
                year1 = year1 - 1;
                monthDiff = 11;
            }
        }

        int date1 = now.get(Calendar.DAY_OF_MONTH);
        int date2 = born.get(Calendar.DAY_OF_MONTH);
        if(date1 > date2) {
            int numOfDays = date1;
        } else if(date1 < date2) {
            int day1 = date1;
            Calendar tmpCal = now;
            tmpCal.add(Calendar.MONTH, -1);
            int day2 = tmpCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            int numOfDays = day2 - date2 + day1;
        } else if(monthDiff == 12) {
            year1 = year1 + 1;
        }

        age = year1 - year2;
        return age;
    }

    /**
     * Asks the server for the participant's subscription and opens the home screen on the launcher
     * activity. On a 200 reply with status Success, SUBSCRIPTION_STATUS becomes 1 when the reply
     * carries a participant id, and 0 otherwise. Failure sets 0. A network failure also opens the
     * home screen, and any other reply changes nothing. The activity must be the launcher
     * activity, because every branch casts to it.
     */
    public static void checkSubscription(final AppCompatActivity activity) {
        ApiService restService = ApiClient.getRetrofit().create(ApiService.class);
        // Reads the participant id from the static prefs, so applyLocale must have run first.
        String participantId = prefs.getString("PARTICIPANT_ID", "");
        Call<SubscriptionStatus> call = restService.getSubscriptionStatus(participantId);
        call.enqueue(new Callback<SubscriptionStatus>() {
            @Override
            public void onResponse(Call<SubscriptionStatus> call, Response<SubscriptionStatus> response) {
                SubscriptionStatus status = null;
                if (response.code() == 200 && response.isSuccessful()) {
                    status = response.body();
                    if (status.getStatus().equalsIgnoreCase("Success")) {
                        String resParticipantId = status.getParticipantId();
                        String sku = status.getSku();
                        String token = status.getToken();
                        // The session id is taken from the reply's sku field.
                        AppConstants.sessionId = status.getSku();

                        if (resParticipantId != null && !resParticipantId.isEmpty()) {
                            prefs.putInt("SUBSCRIPTION_STATUS", 1);
                            showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher) activity).setBottomMenuVisible(true);
                            ((ZenbeTixLauncher) activity).setupDrawerItems(true);
                            ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                            ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                        } else {
                            prefs.putInt("SUBSCRIPTION_STATUS", 0);
                            showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher) activity).setBottomMenuVisible(true);
                            ((ZenbeTixLauncher) activity).setupDrawerItems(true);
                            ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                            ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                        }
                    } else if (status.getStatus().equalsIgnoreCase("Failure")) {
                        // Unlike Success, Failure neither selects a drawer entry nor resets the
                        // bottom menu styles.
                        prefs.putInt("SUBSCRIPTION_STATUS", 0);
                        showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                        ((ZenbeTixLauncher) activity).setBottomMenuVisible(true);
                        ((ZenbeTixLauncher) activity).setupDrawerItems(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<SubscriptionStatus> call, Throwable t) {
                // On a network failure the progress dialog is closed and home is selected as
                // drawer entry 0.
                dismissProgress();
                showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
                ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                ((ZenbeTixLauncher) activity).setBottomMenuVisible(true);
                ((ZenbeTixLauncher) activity).setupDrawerItems(true);
            }
        });

    }

    /**
     * Starts the launcher activity in a new task. With CLEAR_TOP, the activities above an existing
     * launcher instance in that task are finished. Does nothing when activity is null.
     */
    public static void restartApp(AppCompatActivity activity) {
        if (activity != null) {
            Intent launcherIntent = new Intent(activity, ZenbeTixLauncher.class);
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launcherIntent);
        }
    }
}
