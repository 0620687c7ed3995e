/*
 * Callback for one response that gives an int status, a message and a list of app event models.
 */
package com.nz.ngs.observers;

import com.nz.ngs.model.NgsAppEventListModel;

import java.util.ArrayList;

public interface NgsGameEventClaimByMobileNoObserver {
    void onResponse(int status,
                    String message,
                    ArrayList<NgsAppEventListModel> appEventListModel);
}
