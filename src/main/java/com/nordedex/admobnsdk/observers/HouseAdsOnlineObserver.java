/*
 * Callback that receives a house-ads response as two boolean flags plus a list of NzHouseAdsModel
 * entries.
 */
package com.nordedex.admobnsdk.observers;

import com.nordedex.admobnsdk.managers.houseads.NzHouseAdsModel;

import java.util.ArrayList;

public interface HouseAdsOnlineObserver {

    void onResponse(boolean isSuccess, boolean isAdsAvailable, ArrayList<NzHouseAdsModel> housedAdsList);

}
