/*
 * Wraps one private SharedPreferences file, named by a string resource, with typed getters and
 * setters. Getters return the caller's default when a key is absent. Each setter writes through
 * one shared editor and commits at once, blocking until the write has finished.
 */
package com.valvira.projectg;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManagers {

    SharedPreferences pref_ = null;
    SharedPreferences.Editor edit_ = null;

    Context context_ = null;

    public PreferenceManagers(Context context){

        context_ = context;

        pref_ = context_.getSharedPreferences(context_.getResources().getString(R.string.tof_data_name),Context.MODE_PRIVATE);
        edit_ = pref_.edit();
    }

    public int GetIntField(String key, int defaultValue){
        return pref_.getInt(key ,defaultValue);
    }
    public boolean GetBoolField(String key, boolean defaultValue){
        return pref_.getBoolean(key ,defaultValue);
    }
    public String GetStringField(String key, String defaultValue){
        return pref_.getString(key ,defaultValue);
    }

    public void SetIntField(String key, int dataValue){
        edit_.putInt(key, dataValue);
        edit_.commit();
    }
    public void SetBoolField(String key, boolean dataValue){
        edit_.putBoolean(key, dataValue);
        edit_.commit();
    }
    public void SetStringField(String key, String dataValue){
        edit_.putString(key, dataValue);
        edit_.commit();
    }
}
