/*
 * Callback that receives a status, a message and register user models; the login screen treats
 * status 200 as a successful login.
 */
package com.nz.ngs.observers;

import com.nz.ngs.model.NgsRegisterUserModel;

import java.util.ArrayList;

public interface NgsRegisterResponseObserver {
    void onResponse(int status,String message, ArrayList<NgsRegisterUserModel> registerUserModel);
}
