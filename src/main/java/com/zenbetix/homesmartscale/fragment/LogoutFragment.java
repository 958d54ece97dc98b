/*
 * Logs the user out as soon as its view is created. It hides the bottom menu, shows a wait dialog,
 * wipes the local database inside a Realm transaction, clears weigh-ins held by a showing
 * ProgressFragment and clears session preferences. It then posts a success dialog. OK on that
 * dialog shows Home, selects drawer item 0, keeps the bottom menu hidden, switches the drawer to
 * logged-out items and calls toggleDrawer(true).
 */
package com.zenbetix.homesmartscale.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.database.DatabaseHelper;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.CommonUtil;

public class LogoutFragment extends Fragment {
    private TextView titleText;
    private AppCompatActivity activity;
    private View rootView;
    AppPreferences session;

    public LogoutFragment() {
    }

    // Creates the logout view and starts the logout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        titleText = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView()
                .findViewById(R.id.title_text);
        titleText.setText(R.string.action_logout);
        rootView = inflater.inflate(R.layout.fragment_logout, container, false);
        activity = (AppCompatActivity) getActivity();
        ((ZenbeTixLauncher) activity).setBottomMenuVisible(false);
        // The wait dialog stays up through the whole logout and is dismissed only in the posted
        // runnable.
        CommonUtil.showProgress(activity, "Please wait...");
        session = new AppPreferences(activity);
        performLogout(rootView);
        return  rootView;
    }

    /**
     * If beginning, clearing or committing the transaction throws, the exception is caught and
     * logout still goes on to clear the session.
     */
    private void performLogout(View view) {
        try {
            DatabaseHelper.getRealm().beginTransaction();
            DatabaseHelper.clearDatabase();
            DatabaseHelper.getRealm().commitTransaction();
        }
        catch (Exception e) {

        }


        // Only a ProgressFragment that is currently shown has its weigh-ins cleared; any other
        // fragment is left as it is.
        Fragment currentFragment = CommonUtil.getCurrentFragment(activity);
        if(currentFragment instanceof ProgressFragment)
            ((ProgressFragment) currentFragment).clearWeighIns();

        if(session != null) {
            session.clearSessionData();
        }

        try {
            // Blocks the calling thread for 500 ms before the dialog is posted.
            Thread.sleep(500);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The Handler is bound to the thread running onCreateView, so the dialog is shown on that
        // thread's looper after the view has been returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CommonUtil.dismissProgress();
                new MessageDialog(activity, getResources().getString(R.string.msg_title_logout_successful), getResources().getString(R.string.msg_logout_success)) {
                    @Override
                    public void onPositiveClick() {
                        HomeFragment homeFragment = new HomeFragment();
                        CommonUtil.showFragment(activity, homeFragment, R.id.content_frame, "HomeFragment");
                        ((ZenbeTixLauncher) activity)
                                .selectDrawerItem(0);
                        ((ZenbeTixLauncher) activity).setBottomMenuVisible(false);
                        ((ZenbeTixLauncher) activity).setupDrawerItems(false);
                        ((ZenbeTixLauncher) activity).toggleDrawer(true);
                    }
                };
            }
        });

    }



}
