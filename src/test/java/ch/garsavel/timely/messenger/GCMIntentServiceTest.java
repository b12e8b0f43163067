/*
 * Drives push messaging end to end by sending broadcasts, then running each service the app starts
 * through Robolectric until that service stops itself. The first test checks that the registration
 * id is stored on the default device, and that a sync push for this account adds exactly one sync
 * request. The second checks that a push for another account's hash adds none. Sync requests are
 * counted on ShadowContentResolver's status for the account and the app's sync authority.
 */
package ch.garsavel.timely.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.data.DataManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * GCM push: what the messaging framework delivers to MyGCMBroadcastReceiver reaches
 * GCMIntentService, which stores a new registration id and answers a sync message for this account
 * with a sync request.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private static final String EMAIL = "Push.Tester@googlemail.com";

    @Inject DataManager dataManager;

    /**
     * The account whose sync requests are counted. Its type marks it as a Google account.
     */
    private Account account;
    private String authority;

    @Before
    public void logIn() throws Exception {
        TestApp.logIn(EMAIL);
        TestApp.inject(this);
        account = new Account(EMAIL, "com.google");
        // The authority comes from resources so that it matches the one the app syncs under.
        authority = TestApp.app().getString(R.string.sync_content_authority);
    }

    @Test
    public void gcmPush_registrationIsStoredAndASyncMessageRequestsASync() throws Exception {
        // The registration the app started reaches the service through the receiver.
        final Intent registration = runStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
        // The id given in the registration intent is expected back as the default device's
        // description.
        final String registrationId = registration.getStringExtra("registration_id");
        TestApp.waitFor("the registration id on this device", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return registrationId.equals(dataManager.getDefaultDevice().getDescription());
            }
        });

        // The same Status object is read later in the poll, so the test relies on its counters
        // being updated in place. Only the increase over the count taken here is checked.
        final ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        final int requestsBefore = status.syncRequests;
        // The hash is of a spelling that differs from EMAIL, yet one request is expected, so the
        // service does not match the account by its exact string.
        deliverPush(sha256Hex("pushtester@gmail.com"));
        TestApp.waitFor("a sync request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.syncRequests == requestsBefore + 1;
            }
        });
        // Pushed syncs keep the sync framework's back-off: they are not manual.
        assertFalse(status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false));
    }

    @Test
    public void aSyncMessageForAnotherAccountIsIgnored() throws Exception {
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        int requestsBefore = status.syncRequests;
        deliverPush(sha256Hex("someone.else@gmail.com"));
        // No poll is needed: deliverPush returns only after the service has stopped itself, so any
        // request would already have been made.
        assertEquals(requestsBefore, status.syncRequests);
    }

    private void deliverPush(String accountHash) throws Exception {
        // The category is the app's package name, and msg, account, lastSynced and etag are the
        // extras the service reads for a sync push.
        TestApp.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(TestApp.app().getPackageName())
                .putExtra("msg", "sync")
                .putExtra("account", accountHash)
                .putExtra("lastSynced", "1")
                .putExtra("etag", "x"));
        // Skips what login started before the push.
        Intent started;
        // Each skipped service is still run to completion. If the RECEIVE intent never comes, the
        // assert in runStartedService fails and ends the loop.
        do {
            started = runStartedService();
        } while (!"com.google.android.c2dm.intent.RECEIVE".equals(started.getAction()));
    }

    /**
     * Runs the next service the app started (as Android would) until its intent is handled.
     */
    private Intent runStartedService() throws Exception {
        // Idling runs the receiver, which starts the service whose intent is read next.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(TestApp.app()).getNextStartedService();
        assertNotNull("no started service", intent);
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        // create and startCommand hand the intent to the service, which is done once it stops
        // itself.
        final GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        TestApp.waitFor("the intent handled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        return intent;
    }

    private static String sha256Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        // The value is printed as 64 upper-case hex digits, padded with zeros. A digest that
        // begins with a zero byte would otherwise lose two leading digits.
        return String.format("%064X", new BigInteger(1, digest));
    }
}
