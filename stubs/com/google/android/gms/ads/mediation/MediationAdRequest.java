/*
 * Stand-in for the Google Mobile Ads SDK's MediationAdRequest (not served by any registry here): the targeting the SDK
 * hands a mediation adapter.
 */
package com.google.android.gms.ads.mediation;

import java.util.Date;

public interface MediationAdRequest {
    boolean isTesting();

    Date getBirthday();

    int getGender();
}
