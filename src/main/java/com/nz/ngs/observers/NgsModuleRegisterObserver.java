/*
 * Callback that carries an int status, a message and a list of module register models.
 */
package com.nz.ngs.observers;

import com.nz.ngs.model.NgsModuleRegisterModel;

import java.util.ArrayList;

public interface NgsModuleRegisterObserver {
    void onResponse(int status, String message, ArrayList<NgsModuleRegisterModel> registerModel);
}
