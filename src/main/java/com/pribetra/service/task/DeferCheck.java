/*
 * Checks a user's deferred markers against the server in the background and records each result.
 * The user comes from the intent's data string, and the markers picked are that user's ones stored
 * with CHECK_STATUS "-1". Each marker's UID is checked by a synchronous REST call, and the XML
 * reply is parsed. A reply with a hash is saved as a new marker with its events. A reply without
 * one marks the local marker as fake and plays an error sound. Either marker is then appended to
 * the shared AppBarCommonActivity.checkedMarkerList. A limit reply stops the run, and a non-OK
 * reply or a failure ends it; failures are logged and reported to Crashlytics.
 */
package com.pribetra.service.task;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.pribetra.AnkfApplication;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.dm.model.MarkerEvent;
import com.pribetra.core.ui.AppBarCommonActivity;
import com.pribetra.network.AnkfRESTHelperFactory;
import com.pribetra.network.ApiAnkfRESTHelper;
import com.pribetra.util.Constant;
import com.pribetra.util.Logger;
import com.pribetra.util.parser.MarkerExtractorContract;
import com.pribetra.util.parser.PullXMLHelper;
import com.pribetra.util.sound.SoundPlayer;
import com.pribetra.util.sound.SoundPlayerInterface;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Response;

/**
 * IntentService that checks markers whose online check was deferred.
 */
public final class DeferCheck extends IntentService {
    private static final String TAG = Logger.getTag(DeferCheck.class);

    /**
     * Guards the handling of one intent; each service instance has its own lock, released in the
     * finally block.
     */
    private final Lock lock = new ReentrantLock();

    private ApiAnkfRESTHelper restClient;
    private SoundPlayerInterface soundPlayer;

    /**
     * The REST helper and sound player are fetched once, when the service object is built, and
     * reused for every intent.
     */
    public DeferCheck() {
        super(DeferCheck.class.getSimpleName());
        this.restClient = AnkfRESTHelperFactory.getFactory().getHelper(AnkfRESTHelperFactory.LAST_VERSION, AnkfApplication.getInstance());
        soundPlayer = SoundPlayer.getInstance();
    }

    /**
     * Defer Check for Markers. All markers of the user with CHECK_STATUS = -1 are checked.
     *
     * @param intent Calling Intent, its data string holds the user
     */

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent carries no user, so the method returns before the try block and never
        // touches the lock.
        if (intent == null) return;

        try {
            // Waits at most five seconds for the lock before the markers are queried.
            lock.tryLock(5L, TimeUnit.SECONDS);

            List<Marker> deferedMarkers;
            // Both arguments are passed as strings, so the status is matched as "-1".
            deferedMarkers = Marker.find(Marker.class,
                    "USER = ? and CHECK_STATUS = ?", intent.getDataString(), "-1");

            if (deferedMarkers != null && deferedMarkers.size() >= 1) {
                for (Marker dfm : deferedMarkers) {
                    // One blocking request per marker, in query order, on the service's worker
                    // thread.
                    Response<ResponseBody> response = restClient.checkQrMarkSync(dfm.getUID());
                    // Any code other than HTTP_ERROR_CODE_OK, or a missing body, goes to the
                    // IOException below, which ends the loop for all later markers.
                    if (response.code() == Constant.HTTP_ERROR_CODE_OK && response.body() != null) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            throw new IOException("BODY IS EMPTY.");
                        }
                        // The whole body is read as text; malformed XML raises
                        // XmlPullParserException, caught below.
                        MarkerExtractorContract extractor = PullXMLHelper.extractXMLInformation(body.string());


                        // Returning here skips the remaining markers; the finally block still
                        // unlocks.
                        if (extractor.extractStatusCode() == Constant.APS_EXCEEDED_LIMIT_CODE) {
                            /* Request limit exceeded: stop checking */
                            return;
                        }

                        /*A hash in the response: save the marker from network together with its events.*/
                        /*Otherwise mark the deferred marker as not supported.*/
                        if (extractor.extractHash() != null && !"".equalsIgnoreCase(extractor.extractHash())) {
                            // The parsed marker is a new record; user, scan date and entry are
                            // carried over from the local deferred marker.
                            Marker temp = extractor.extractMarker();
                            temp.setUser(dfm.getUser());
                            temp.setDateOfScan(dfm.getDateOfScan());
                            temp.setEntry(dfm.getEntry());
                            List<MarkerEvent> events = extractor.extractMarkerEventList();
                            // The marker is saved before its events; the local deferred marker is
                            // left unchanged in this branch.
                            temp.save();
                            for (MarkerEvent event : events) {
                                event.save();
                            }

                            // The list is a static field shared with the UI, appended to from this
                            // worker thread.
                            AppBarCommonActivity.checkedMarkerList.add(temp);
                        } else {
                            // A reply with a null or empty hash marks the local marker with
                            // MARKER_FAKE, and the error sound plays once per such marker.
                            dfm.setCheckStatus(Constant.MARKER_FAKE);
                            soundPlayer.playMarkerError();
                            dfm.save();
                            AppBarCommonActivity.checkedMarkerList.add(dfm);
                        }
                    } else {
                        throw new IOException("HTTP ERROR.");
                    }
                }
            }
        } catch (InterruptedException ie) {
            // All three catch blocks log the message and report the exception in the same way.
            Log.e(TAG, ie.getMessage());
            Crashlytics.logException(ie);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            Crashlytics.logException(e);
        } catch (XmlPullParserException xp) {
            Log.e(TAG, xp.getMessage());
            Crashlytics.logException(xp);
        } finally {
            lock.unlock();
        }
    }
}
