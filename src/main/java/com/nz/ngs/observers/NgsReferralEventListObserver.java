/*
 * Callback that carries an int status, a message and a list of referral event list models.
 */
package com.nz.ngs.observers;

import com.nz.ngs.model.NgsReferralEventListModel;

import java.util.ArrayList;

public interface NgsReferralEventListObserver {
    void onResponse(int status, String message, ArrayList<NgsReferralEventListModel> inviteCodeModels);
}
