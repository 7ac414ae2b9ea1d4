/*
 * Holds one issue as the server sends it and handles its status, cover, download, removal and
 * opening in a reader on the device. Status is never stored as such: getStatus derives it on each
 * call from the downloading and purchasing flags, from the issue's folder under the app's files
 * directory, and from ownership by price, purchase or subscription. Each change is announced with
 * a local PRODUCT_STATUS_DID_UPDATE broadcast carrying the product id. Covers and issue zips are
 * fetched through downloadFile; the zip is fetched on a thread of its own and then unpacked into
 * the issue's folder.
 */
package com.lanrevel.magcast.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.activities.BasePreviewActivity;
import com.lanrevel.magcast.activities.FullVersionActivity;
import com.lanrevel.magcast.activities.TextVersionActivity;
import com.lanrevel.magcast.constants.MCMagazineStatus;
import com.lanrevel.magcast.constants.MCProductDisplayType;
import com.lanrevel.magcast.constants.MCProductStatus;
import com.lanrevel.magcast.helpers.MCAlertDialog;
import com.lanrevel.magcast.helpers.MCPublisher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

// An issue of the magazine
public class MCProduct extends MCBaseProduct {

    public static final String PRODUCT_STATUS_DID_UPDATE = "productStatusDidUpdate";

    private String issueNo;
    private String iosProductId;
    private String name;
    private String summary;
    private String videoHtml;
    private String coverUrl;
    private String fileUrl;
    private long fileSize;
    private boolean special;
    private boolean subscribersOnly;
    private boolean available;
    private int displayType;

    private boolean purchased;
    private volatile boolean purchasing;
    /**
     * volatile because the download thread writes these and other threads read them through
     * getStatus and getDownloaded.
     */
    private volatile boolean downloading;
    private volatile long downloaded;
    /**
     * Set only while a cover is being fetched, so cancelCoverDownload, called from another thread,
     * can reach the connection.
     */
    private volatile HttpURLConnection coverConnection;

    public MCProduct(JSONObject jsonData, Context context) {
        super();
        this.context = context;
        updateProduct(jsonData);
    }

    /*
     * Takes the issue's data from the server; returns true when anything it shows has changed.
     */
    public boolean updateProduct(JSONObject jsonData) {
        // shownData is taken before and after the fields are replaced. In the constructor, the
        // first snapshot is of empty fields and the result is ignored.
        String shownBefore = shownData();
        issueNo = jsonData.optString("issueNo");
        productId = jsonData.optString("productId");
        iosProductId = jsonData.optString("iosProductId");
        name = jsonData.optString("name");
        summary = jsonData.optString("summary");
        videoHtml = jsonData.optString("videoHtml");
        coverUrl = jsonData.optString("cover");
        fileUrl = jsonData.optString("file");
        fileSize = jsonData.optLong("fileSize");
        // Flags arrive as integers, and only 1 counts as true. A missing available counts as 1 and
        // a missing displayType as FULL, while any other missing flag is 0.
        free = jsonData.optInt("free") == 1;
        special = jsonData.optInt("special") == 1;
        subscribersOnly = jsonData.optInt("subscribersOnly") == 1;
        available = jsonData.optInt("available", 1) == 1;
        displayType = jsonData.optInt("displayType", MCProductDisplayType.FULL);
        return !shownData().equals(shownBefore);
    }

    private String shownData() {
        // Fields outside this list, such as productId, fileUrl, fileSize and available, can change
        // without updateProduct returning true. Example: a new cover URL changes the joined text
        // and gives true, while a new fileSize alone gives false.
        return Arrays.asList(name, summary, videoHtml, coverUrl, free, special, subscribersOnly, displayType).toString();
    }

    // region Getters

    public String getIssueNo() {
        return issueNo;
    }

    public String getIosProductId() {
        return iosProductId;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getVideoHtml() {
        return videoHtml;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isSubscribersOnly() {
        return subscribersOnly;
    }

    public boolean isAvailable() {
        return available;
    }

    public int getDisplayType() {
        return displayType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDownloaded() {
        return downloaded;
    }

    /*
     * The issue's folder, where the top folder of its zip lands.
     */
    public String getDestinationPath() {
        return new File(context.getFilesDir(), "issues/" + issueNo).getAbsolutePath();
    }

    @Override
    public String toString() {
        return issueNo;
    }

    // endregion

    // region Status

    @Override
    public int getStatus() {
        // Downloading is checked before the disk. During unzipping the folder already holds files,
        // and the issue must not count as Available until the thread ends.
        if (downloading) {
            return MCProductStatus.MCProductStatusDownloading;
        }
        if (purchasing) {
            return MCProductStatus.MCProductStatusPurchasing;
        }
        // listFiles is null when the folder doesn't exist; an existing but empty folder also
        // counts as not downloaded.
        File[] content = new File(getDestinationPath()).listFiles();
        if (content != null && content.length > 0) {
            return MCProductStatus.MCProductStatusAvailable;
        }
        // Special issues are left out of the subscription: they must be free or bought on their
        // own.
        if (free || purchased || (!special && isSubscriptionActive())) {
            return MCProductStatus.MCProductStatusPurchased;
        }
        return MCProductStatus.MCProductStatusNotAvailable;
    }

    private boolean isSubscriptionActive() {
        MCMagazine magazine = MCPublisher.sharedPublisher(context).getMagazine();
        return magazine != null && magazine.getSubscriptionStatus() == MCMagazineStatus.MCMagazineStatusPurchased;
    }

    @Override
    public void setPurchasing(boolean purchasing) {
        this.purchasing = purchasing;
        statusChanged();
    }

    @Override
    public void setPurchased() {
        purchased = true;
        // Goes through setPurchasing so the flag is cleared and one broadcast announces both
        // changes.
        setPurchasing(false);
    }

    private void statusChanged() {
        Intent intent = new Intent(PRODUCT_STATUS_DID_UPDATE);
        intent.putExtra("productId", productId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // endregion

    // region Cover

    /*
     * The cover from its cached file, else downloaded into that file; null when it can't be had. Not on the main thread.
     */
    public synchronized Bitmap getCoverBitmap() {
        // The cover file exists only after a whole download, since downloadFile writes to a .part
        // file and renames it at the end. synchronized makes a second caller wait and then find
        // the file.
        File coverFile = new File(context.getFilesDir(), "covers/" + issueNo);
        if (!coverFile.exists()) {
            try {
                downloadFile(coverUrl, coverFile, false);
            } catch (IOException e) {
                return null;
            }
        }
        // null also when the file can't be decoded.
        return BitmapFactory.decodeFile(coverFile.getPath());
    }

    public void cancelCoverDownload() {
        HttpURLConnection connection = coverConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    // endregion

    // region Download, archive, view

    public void download() {
        // Subscribers-only issues need an active subscription; downloadForFree skips this check.
        if (subscribersOnly && !isSubscriptionActive()) {
            MCAlertDialog.showErrorWithText(context.getString(R.string.you_should_be_active_subscriber_to_download), context);
            return;
        }
        downloadForFree();
    }

    /*
     * Downloads the issue whatever it costs, and unpacks it into its destination path.
     */
    public void downloadForFree() {
        // A second call while a download runs is ignored.
        if (downloading) {
            return;
        }
        downloaded = 0;
        downloading = true;
        // Announced before the thread starts so the row shows Downloading at once.
        statusChanged();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File zipFile = new File(context.getCacheDir(), "issue" + issueNo + ".zip");
                boolean success = true;
                try {
                    downloadFile(fileUrl, zipFile, true);
                    unzip(zipFile, new File(getDestinationPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A half-unpacked folder would make getStatus report Available, so it is
                    // removed on any failure.
                    deleteRecursively(new File(getDestinationPath()));
                    success = false;
                }
                // The zip is only a carrier: it is deleted after success and failure alike.
                zipFile.delete();
                downloading = false;
                statusChanged();
                if (!success) {
                    // The error dialog must be shown from the main thread, so it is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MCAlertDialog.showErrorWithText(context.getString(R.string.cant_get_issue_from_server), context);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    private void downloadFile(String url, File destination, boolean countProgress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (!countProgress) {
            coverConnection = connection;
        }
        // Data goes to a .part file first, so the destination appears only when complete. The
        // finally block removes the .part file on failure.
        File partFile = new File(destination.getPath() + ".part");
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 is a failure for the caller; for example, a 404 ends the
            // download with an IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            destination.getParentFile().mkdirs();
            InputStream is = connection.getInputStream();
            OutputStream os = new FileOutputStream(partFile);
            try {
                byte[] buffer = new byte[8192];
                int bytesRead;
                long percentShown = 0;
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                    if (countProgress) {
                        downloaded += bytesRead;
                        // A broadcast is sent only when the whole percentage changes. With
                        // fileSize 1,000,000, 8192 bytes give 0% and nothing is sent, while 16384
                        // bytes give 1% and one is sent. A fileSize of 0 from the server means no
                        // progress broadcasts.
                        if (fileSize > 0 && 100 * downloaded / fileSize != percentShown) {
                            percentShown = 100 * downloaded / fileSize;
                            statusChanged();
                        }
                    }
                }
            } finally {
                os.close();
                is.close();
            }
            // renameTo returns false instead of throwing, so the failure is turned into an
            // IOException here.
            if (!partFile.renameTo(destination)) {
                throw new IOException("Can't write " + destination);
            }
        } finally {
            partFile.delete();
            connection.disconnect();
            if (!countProgress) {
                coverConnection = null;
            }
        }
    }

    private static void unzip(File zipFile, File destination) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            // The trailing separator keeps a sibling such as issues/12b from passing as inside
            // issues/12.
            String destinationPath = destination.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(destination, entry.getName());
                // Entries whose canonical path leaves the destination, e.g. "../x", abort the
                // whole unzip.
                if (!file.getCanonicalPath().startsWith(destinationPath)) {
                    throw new IOException("Zip entry outside " + destination + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Zips may list files without their folder entries, so the parents are made here.
                file.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(file);
                try {
                    int bytesRead;
                    while ((bytesRead = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, bytesRead);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Children go first, since File.delete can't remove a folder that isn't empty.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /*
     * Asks, then removes the downloaded content.
     */
    public void archive(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.archive_alert_title)
                .setMessage(R.string.archive_alert_text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the folder turns the status back from Available to Purchased or
                        // NotAvailable, depending on ownership, unless a download or purchase is
                        // running.
                        deleteRecursively(new File(getDestinationPath()));
                        statusChanged();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void view(Activity activity) {
        view(activity, displayType);
    }

    /*
     * Opens the reader for the display type: the text version for TEXT, else the full version.
     */
    public void view(Activity activity, int displayType) {
        Class<?> reader = displayType == MCProductDisplayType.TEXT ? TextVersionActivity.class : FullVersionActivity.class;
        Intent intent = new Intent(activity, reader);
        intent.putExtra("issueNo", issueNo);
        // Started for a result: when started from HomeViewActivity, a reader that finishes with
        // RESULT_OK can have the issue reopened in another display type.
        activity.startActivityForResult(intent, BasePreviewActivity.RESULT_CODE);
    }

    // endregion
}
