package com.nordedex.admobnsdk.managers.houseads;

/**
 * One house ad as an online house-ads list gives it (HouseAdsOnlineObserver).
 */
public class NzHouseAdsModel {
}
