package in.co.cc.nsdk.modules.crosspromotion;

public class CrossPromoSpotModel {
    private String spotId;
    private String spotName;
    private String gameSpotName;

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public String getSpotName() {
        return spotName;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    public String getGameSpotName() {
        return gameSpotName;
    }

    public void setGameSpotName(String gameSpotName) {
        this.gameSpotName = gameSpotName;
    }
}
