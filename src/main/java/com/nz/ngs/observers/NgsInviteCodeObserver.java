/*
 * Callback that gives an int status, a message and a list of invite code models.
 */
package com.nz.ngs.observers;

import com.nz.ngs.model.NgsInviteCodeModel;

import java.util.ArrayList;

public interface NgsInviteCodeObserver {
    void onResponse(int status, String message, ArrayList<NgsInviteCodeModel> inviteCodeModels);
}
