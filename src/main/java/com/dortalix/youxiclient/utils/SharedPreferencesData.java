/*
 * Remembers one chosen delivery address as Gson JSON under "nowAddress" in the "address"
 * preferences file. setNowAddress writes it, getAddress reads it back and detleAddress wipes the
 * file. The preferences handle is taken from MyApplication when the class loads, so the
 * application instance must exist before first use.
 */
package com.dortalix.youxiclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.GetReceiveAddressListResponse;

/**
 *
 * 地址记录
 *
 */
public class SharedPreferencesData {
    private static Gson gson = new Gson();
    private static SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("address", Context.MODE_PRIVATE);
    public static void setNowAddress(GetReceiveAddressListResponse.Address pojo){
        String json = gson.toJson(pojo);
        // commit writes synchronously, so a getAddress right after sees the new value.
        sharedPreferences.edit().putString("nowAddress", json).commit();
    }
    public static GetReceiveAddressListResponse.Address getAddress() {
        // Stays null when nothing is stored or the stored JSON fails to parse.
        GetReceiveAddressListResponse.Address address = null;
        try {

            String json = sharedPreferences.getString("nowAddress", null);
            if (null != json)
                address = gson.fromJson(json, GetReceiveAddressListResponse.Address.class);
        } catch (Exception e) {
        }
        return address;
    }

    /**
     * 删除记录
     */
    public static void detleAddress() {
        try {
            if (null != sharedPreferences) {
                // clear removes every key in the "address" file, not just nowAddress.
                sharedPreferences.edit().clear().commit();
            }
        } catch (Exception e) { }
    }
}
