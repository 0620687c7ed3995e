package com.tellalin.sdk.models;

import java.io.Serializable;

/** A hotspot event of a 360 video player. */
public class AdEvent implements Serializable {
}
