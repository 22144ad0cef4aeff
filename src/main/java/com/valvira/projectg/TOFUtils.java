/*
 * Holds shared constants and small types: enums whose ordinals are passed around as ints, request
 * codes, result values and the daily push schedule. CheckTimes, CheckTimeSubstances and
 * kCheckTimeType run in parallel by index: slot i fires in hour CheckTimes[i] and shows
 * CheckTimeSubstances[i].
 */
package com.valvira.projectg;

public class TOFUtils {

    /**
     * Holds dialog texts plus an int value, all set once by the constructor.
     */
    public static class TOFDialogMessage{
        public String titile;
        public String message;
        public String yesnoti;
        public String nonoti;
        public int istwobutton;

        public TOFDialogMessage(String titile, String message, String yesnoti, String nonoti, int istwobutton)
        {
            this.titile         = titile;
            this.message        = message;
            this.yesnoti        = yesnoti;
            this.nonoti         = nonoti;
            this.istwobutton    = istwobutton;
        }
    }
    /**
     * Ordinals travel as ints, e.g. Facebook is 3 in Facebook.FacebookSignIn, so reordering these
     * entries changes the values sent.
     */
    public enum kLoginType{
        kLoginType_None,
        kLoginType_Naver,
        kLoginType_Google,
        kLoginType_Facebook,
    };

    public enum kIapType{
        kIapType_None,
        kIapType_Google,
        kIapType_OneStore,
        kIapType_NaverStore
    }

    public enum kCheckTimeType{
        kCheckTimeType_First,
        kCheckTimeType_Second,
        kCheckTimeType_Third,
        kCheckTimeType_Fourth
    }

    public static final int GIAP_REQUEST_CODE = 15130;
    public static final int NIAP_REQUEST_CODE  = 15131;


    public static final int HANDLE_ACTIVITY_RESULT_NULL = -1;
    public static final int HANDLE_ACTIVITY_RESULT_FAIL = 0;
    public static final int HANDLE_ACTIVITY_RESULT_OK   = 1;

    public static String PushTitle                 = "에이도스";
    /**
     * Hours are compared with Calendar.HOUR_OF_DAY, so each must be distinct and within 0..23.
     */
    public static int [] CheckTimes                = {8, 12, 18, 22};
    public static String[] CheckTimeSubstances     ={
            "08시~10시 열쇠다 열쇠! 지금 바로 시공으로 접속!"
            , "12시~14시 열쇠다 열쇠! 지금 바로 시공으로 접속!"
            , "18시~20시 열쇠다 열쇠! 지금 바로 시공으로 접속!"
            , "22시~24시 열쇠다 열쇠! 지금 바로 시공으로 접속!"
    };
}
