/*
 * Checks the clock every ten seconds and, at most once per day for each hour in
 * TOFUtils.CheckTimes, sends the handler a message holding that slot's index. Which slots have
 * fired today is kept in isSends and also written to preferences together with the day of year, so
 * a restart later the same day does not fire them again. CheckDate clears both copies when the day
 * changes. The constructor loads the saved state before start is called, and Stop ends the loop
 * after the current sleep.
 */
package com.valvira.projectg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

public class TOFServiceThread extends Thread {

    Handler handler_               = null;
    boolean isRun_                 = false;
    /**
     * One flag per slot, in the same order as CheckTimes, so both arrays must have four entries.
     */
    boolean[] isSends              = {false, false, false, false};
    int date_                      = 0;
    PreferenceManagers prefManager_= null;

    public TOFServiceThread(Handler handler, PreferenceManagers manager)
    {
        handler_                        = handler;
        prefManager_                    = manager;
        Calendar cal                    = Calendar.getInstance();
        // date_ is loaded before CheckDate so the comparison uses the saved day; with nothing
        // saved the default 0 never equals DAY_OF_YEAR (1..366), so a first run resets everything.
        date_                           = prefManager_.GetIntField(prefManager_.context_.getResources().getString(R.string.tof_checktime_date), 0);

        // CheckDate returns false only when the saved day is today; only then are today's flags
        // restored, because on a new day they were just cleared.
        if(!CheckDate(cal))
        {
            isSends[0] = prefManager_.GetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_first), false);
            isSends[1] = prefManager_.GetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_second), false);
            isSends[2] = prefManager_.GetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_third), false);
            isSends[3] = prefManager_.GetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_fourth), false);
        }
    }

    @Override
    public  void start()
    {
        // set before starting so run() does not see a stale false
        isRun_ = true;
        super.start();
    }

    public  void Stop()
    {
        synchronized (this)
        {
            isRun_ = false;
        }
    }

    @Override
    public void run()
    {
        while(isRun_)
        {
            Calendar cal        = Calendar.getInstance();
            // Called on every pass so that flags reset as soon as the day rolls over, before the
            // hour is checked.
            CheckDate(cal);

            int nowHour         = cal.get(Calendar.HOUR_OF_DAY);
            boolean bSend       = false;
            int sendIdx         = 0;

            // Only the hour is compared: at 12:05 nowHour is 12, which matches CheckTimes[1]; if
            // isSends[1] is false it is set and sendIdx becomes 1, and later passes until 12:59
            // skip it. A slot whose whole hour passes while the thread is not running is never
            // sent.
            for(int i = 0; i < TOFUtils.CheckTimes.length; ++i)
            {
                if(nowHour == TOFUtils.CheckTimes[i])
                {
                    if(isSends[i] == true){
                        continue;
                    }

                    isSends[i]  = true;
                    bSend       = true;
                    sendIdx     = i;
                    break;
                }
            }

            if(bSend)
            {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("type", sendIdx);
                msg.setData(bundle);

                // Relies on the kCheckTimeType order matching the CheckTimes order, so that
                // ordinal i names the preference key for slot i.
                if(sendIdx == TOFUtils.kCheckTimeType.kCheckTimeType_First.ordinal())
                {
                    prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_first), true);
                }
                else if(sendIdx == TOFUtils.kCheckTimeType.kCheckTimeType_Second.ordinal())
                {
                    prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_second), true);
                }
                else if(sendIdx == TOFUtils.kCheckTimeType.kCheckTimeType_Third.ordinal())
                {
                    prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_third), true);
                }
                else if(sendIdx == TOFUtils.kCheckTimeType.kCheckTimeType_Fourth.ordinal())
                {
                    prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_fourth), true);
                }

                // The sent flag is saved before the message goes out, so a slot counts as sent
                // even when the handler drops it because the alarm is off.
                handler_.sendMessage(msg);
            }

            try
            {
                // Any exception, including an interrupt, is swallowed and the loop carries on.
                Thread.sleep(10000);
            }
            catch (Exception e)
            {
            }

        }
    }

    public boolean CheckDate(Calendar cal)
    {
        // On New Year the day goes from 365 or 366 to 1, which differs and so triggers a reset.
        int nowDate = cal.get(Calendar.DAY_OF_YEAR);

        if(date_ != nowDate)
        {
            prefManager_.SetIntField(prefManager_.context_.getResources().getString(R.string.tof_checktime_date), nowDate);
            prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_first), false);
            prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_second), false);
            prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_third), false);
            prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_fourth), false);

            date_       = nowDate;
            isSends[0]  = false;
            isSends[1]  = false;
            isSends[2]  = false;
            isSends[3]  = false;

            return true;
        }

        return false;
    }
}
