package in.co.cc.nsdk.modules.crosspromotion;

/**
 * Download completed observer
 * When Image/Video download is completed
 */
public interface CrossPromoDownloadObserver {
    /**
     * To indicate when downloading of Image/Video is completed
     */
    void onDownloadCompleted(String url, String path);
}
