package in.co.cc.nsdk.modules.crosspromotion;

import java.util.ArrayList;

/**
 * Receives parsed campaigns and the spot to pick from. CrossPromoManager compares spotId with each
 * game_spot_name, ignoring case.
 */
public interface CrossPromoResponseObserver {
    /**
     * Called with the received cross promotion campaigns for a spot
     */
    public void onResponseReceived(ArrayList<CrossPromoMainModel> model, String spotId);
}
