package com.tellalin.sdk.models.adcampaign;

/** A card that a JSON campaign lists. */
public class StaticCard extends AdCard {
}
