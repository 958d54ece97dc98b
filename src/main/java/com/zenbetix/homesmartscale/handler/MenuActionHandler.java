/*
 * Runs the action chosen by the number given to the constructor: 1 starts a logout, 0 asks whether
 * to leave the app, and any other number does nothing. A logout first asks CommonUtil whether
 * weigh-ins are stored offline. If there are some, a MessageDialog asks first, and only its
 * positive button passes them to CommonUtil.pushOfflineData. Otherwise LogoutFragment is put in
 * content_frame at once.
 */
package com.zenbetix.homesmartscale.handler;

import android.support.v7.app.AppCompatActivity;

import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.fragment.LogoutFragment;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

/**
 * Runs the launcher actions that have no screen of their own. The constructor does the work.
 * Action 1: logout (the drawer's last row). Action 0: Back with the drawer closed (leave the app).
 */
public class MenuActionHandler {

    public MenuActionHandler(final AppCompatActivity activity, int action) {
        if (action == 1) {
            logout(activity);
        } else if (action == 0) {
            confirmExit(activity);
        }
    }

    // Weigh-ins not yet on the server are pushed before the logout, once the user agrees;
    // "stay logged in" just closes the dialog.
    private void logout(final AppCompatActivity activity) {
        if (CommonUtil.hasOfflineData()) {
            new MessageDialog(activity, "Logout",
                    "Some of your weigh-ins have not been sent to the server yet. If you log out now, they may be lost.",
                    AppConstants.stayLoggedInLabel, AppConstants.logoutAnywayLabel) {
                @Override
                public void onPositiveClick() {
                    CommonUtil.pushOfflineData(activity, 1);
                }
            };
        } else {
            CommonUtil.showFragment(activity, new LogoutFragment(), R.id.content_frame, "LogoutFragment");
        }
    }

    // Asks before closing the app.
    private void confirmExit(final AppCompatActivity activity) {
        new MessageDialog(activity, "Exit", "Do you want to close the app?", true) {
            @Override
            public void onPositiveClick() {
                // Only the positive answer finishes the activity; the negative one leaves it
                // running, which backClosesTheDrawerThenAsksToLeave checks through isFinishing.
                activity.finish();
            }
        };
    }
}
