/*
 * Callback for one response that carries an int status, a message and a list of referral detail
 * models.
 */
package com.nz.ngs.observers;

import com.nz.ngs.model.NgsReferralDetailModel;

import java.util.ArrayList;

public interface NgsReferralEventClaimObserver {
    void onResponse(int status,String message, ArrayList<NgsReferralDetailModel> referralDetailsModels);
}
