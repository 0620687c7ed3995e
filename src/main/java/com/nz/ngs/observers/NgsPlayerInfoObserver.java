/*
 * Callback that carries an int status, a message and a list of player info models.
 */
package com.nz.ngs.observers;

import com.nz.ngs.model.NgsPlayerInfoModel;

import java.util.ArrayList;

public interface NgsPlayerInfoObserver {
    void onResponse(int status, String message, ArrayList<NgsPlayerInfoModel> playerInfo);
}
