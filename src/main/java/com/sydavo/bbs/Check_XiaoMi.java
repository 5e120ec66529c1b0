/*
 * Shows XiaoMi_Dialog on devices whose user agent contains "xiaomi", at most once per
 * ShortNowDate() value and only while the "MsgActivity" preference is not "Y". The date of the
 * last showing is kept in "PopMsgActivity".
 */
package com.sydavo.bbs;

import android.app.Activity;

import com.sydavo.config.MachienSet;
import com.sydavo.sydavo.R;
import com.sydavo.util.DateUtil;
import com.sydavo.util.SharedPreference;

public class Check_XiaoMi {
    String Mobile_ua = null;
    private Activity act;

    public Check_XiaoMi(Activity act) {
        Mobile_ua = MachienSet.getUserAgent();
        this.act = act;
    }

    public void showMiaoMiSet() {
        if (Mobile_ua != null) {
            // Lower-casing makes the match case-insensitive, and it also overwrites the stored
            // user agent.
            Mobile_ua = Mobile_ua.toLowerCase();
            if (Mobile_ua.indexOf("xiaomi") != -1) {
                String MsgPreference = SharedPreference.ReadLineValues(act, "MsgActivity");
                if (MsgPreference != null && MsgPreference.equals("Y")) {

                } else {
                    String getPopDate = SharedPreference.ReadLineValues(act, "PopMsgActivity");
                    // A missing stored date becomes "", so it never equals today and the first
                    // check always shows the dialog.
                    if (getPopDate == null) getPopDate = "";
                    if (!getPopDate.equals(DateUtil.ShortNowDate())) {
                        XiaoMi_Dialog xiaomidialog = new XiaoMi_Dialog(act, R.style.xiaomi_dialog);
                        xiaomidialog.show();
                        // Today's date is saved right after showing, so later calls on the same
                        // day skip the dialog.
                        SharedPreference.WriteXmlValues(act, "PopMsgActivity", DateUtil.ShortNowDate());
                    }

                }

            }
        }
    }

}
