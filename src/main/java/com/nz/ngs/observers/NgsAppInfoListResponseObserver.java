/*
 * Callback contract for one response that carries an int status, a message, a list of app info
 * models and a list of app event models.
 */
package com.nz.ngs.observers;

import com.nz.ngs.model.NgsAppEventListModel;
import com.nz.ngs.model.NgsAppInfoModel;

import java.util.ArrayList;

public interface NgsAppInfoListResponseObserver {
    void onResponse(int status,String message,ArrayList<NgsAppInfoModel> appInfoModel, ArrayList<NgsAppEventListModel> ngsAppEventModel);
}
