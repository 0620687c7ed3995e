package com.tellalin.sdk.banners;

import java.util.ArrayList;
import java.util.List;

/** A banner placement: the views its banner is shown in. */
public class BannerUnit {

    private final List<TellalinBannerView> containers = new ArrayList<TellalinBannerView>();

    public List<TellalinBannerView> getContainerList() {
        return containers;
    }
}
