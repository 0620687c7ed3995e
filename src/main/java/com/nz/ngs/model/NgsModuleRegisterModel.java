/*
 * Pairs a token with a player id in one mutable holder. Both start as empty strings, so an unset
 * value reads as empty rather than null.
 */
package com.nz.ngs.model;

public class NgsModuleRegisterModel {
    private String ngsToken = "";
    private String ngsPlayerId = "";

    public String getNgsToken() {
        return ngsToken;
    }

    public void setNgsToken(String ngsToken) {
        this.ngsToken = ngsToken;
    }

    public String getNgsPlayerId() {
        return ngsPlayerId;
    }

    public void setNgsPlayerId(String ngsPlayerId) {
        this.ngsPlayerId = ngsPlayerId;
    }


}
