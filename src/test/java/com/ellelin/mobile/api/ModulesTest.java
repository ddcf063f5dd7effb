/*
 * Exercises the system-tools and consent protocols, plus the unlink rules of the mini-games and
 * commerce protocols, under Robolectric. Fresh system and consent handles are linked before each
 * test. Dialogs are shown through the main looper, so latestDialog idles it before taking the
 * newest AlertDialog, whose buttons and items the tests then press through the shadows. Answers
 * are expected as engine callbacks with their pointers and serialized values. Enum arguments go in
 * as byte arrays, a 0 not-null flag followed by a four-byte big-endian ordinal, as the constants
 * show.
 */
package com.ellelin.mobile.api;

import static com.fenvavel.klondike.EngineLog.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import com.ellelin.mobile.android.NativeAndroidApplication;
import com.ellelin.mobile.api.consentmanagement.AndroidConsentManagementProtocol;
import com.ellelin.mobile.api.gcommerce.AndroidGCommerceProtocol;
import com.ellelin.mobile.api.minigames.AndroidMiniGamesProtocol;
import com.ellelin.mobile.api.system.AndroidSystemToolsProtocol;
import com.fenvavel.klondike.GameTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The system-tools and consent modules, set up as MainActivity does and called as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NativeAndroidApplication.class)
public class ModulesTest {
    /**
     * Ordinal 1 after the flag; setup() receives it as the kind of id given in the string that
     * follows it.
     */
    private static final byte[] SETTINGS_ID = {0, 0, 0, 0, 1};
    /**
     * Ordinal 0, which makes setup() treat the string as a ruleset id instead of a settings id.
     */
    private static final byte[] RULESET_ID = {0, 0, 0, 0, 0};
    /**
     * The same five bytes as RULESET_ID, read here as the permission enum's ordinal 0; the granted
     * callback echoes them back as 0000000000.
     */
    private static final byte[] APP_STORAGE = {0, 0, 0, 0, 0};

    private GameTestActivity activity;
    private int system;
    private int consent;

    @Before
    public void start() {
        activity = GameTestActivity.get();
        // Linked per test; the unlink test expects these exact numbers to come back from link()
        // once freed.
        system = AndroidSystemToolsProtocol.link();
        consent = AndroidConsentManagementProtocol.link();
    }

    @Test
    public void clipboardGetsTheText() {
        AndroidSystemToolsProtocol.putToClipboard(system, "Deal #42");
        // The clipboard is written on the main looper, so it must be idled before the clip can be
        // read.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Deal #42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void dialogButtonsReachTheEngineAndCancellableIsKept() {
        // An empty neutral label hides that button, false makes the dialog non-cancellable, and
        // 1001/1002 are the pointers that come back.
        AndroidSystemToolsProtocol.showDialog(system, "Quit?", "Progress is saved", "Yes", "No", "", false, 1001, 1002);
        AlertDialog dialog = latestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button reports the int 1.
        await("DialogResultListener_onDialogFinished", "pointer=1001", "ctxPointer=1002", "value=0000000001");

        // With only a neutral label and cancellable true, pressing the neutral button reports the
        // int 2.
        AndroidSystemToolsProtocol.showDialog(system, "Tip", "Double tap moves", null, null, "Got it", true, 1003, 1004);
        dialog = latestDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await("DialogResultListener_onDialogFinished", "pointer=1003", "value=0000000002");
    }

    @Test
    public void appStoragePermissionIsGrantedWithoutAskingTheSystem() {
        // APP_STORAGE counts as held, and asking for it answers at once; the null last-requested
        // permission shows the system was never asked.
        assertTrue(AndroidSystemToolsProtocol.hasPermission(system, APP_STORAGE));
        AndroidSystemToolsProtocol.askForPermission(system, APP_STORAGE, 1101, 1102);
        await("PermissionListener_onPermissionGranted", "pointer=1101", "permission=0000000000");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Bytes the engine could not have written: no flag byte, or an ordinal past the enum.
        assertThrows(RuntimeException.class, () -> AndroidSystemToolsProtocol.hasPermission(system, new byte[0]));
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> AndroidSystemToolsProtocol.hasPermission(system, new byte[] {0, 0, 0, 0, 9}));
    }

    @Test
    public void memoryUsageReachesTheEngine() {
        AndroidSystemToolsProtocol.getMemoryUsageMb(system, 1201, 1202);
        // No value follows memoryUsageMb=, since the measured figure differs from run to run.
        await("MemoryUsageListener_onMemoryUsageUpdated", "pointer=1201", "ctxPointer=1202", "memoryUsageMb=");
    }

    @Test
    public void shareOpensTheChooserWithTheText() {
        AndroidSystemToolsProtocol.shareString(system, "My score", "I won in 87 moves");
        // The chooser wraps the actual send intent in EXTRA_INTENT, which is where the type, text
        // and title are checked.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("I won in 87 moves", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("My score", send.getStringExtra(Intent.EXTRA_TITLE));

        // A null title leaves EXTRA_TITLE out entirely instead of sending an empty one.
        AndroidSystemToolsProtocol.shareString(system, null, "no subject");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertFalse(send.hasExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void reviewRequestAnswersTheEngine() {
        // ReviewManagerFactory.create gives the Play Store manager; with no Play Store here the flow fails.
        AndroidSystemToolsProtocol.askRateApplication(system, 1301, 1302);
        // The rating request still answers the engine when the flow fails, reporting that nothing
        // was shown.
        await("RequestRatingListener_onShown", "pointer=1301", "ctxPointer=1302", "value=false");
    }

    @Test
    public void platformServicesCheckAnswersThroughTheCallback() {
        // No Play services here: not enabled, and trying shows the system's dialog; cancelling it answers.
        assertFalse(AndroidSystemToolsProtocol.isPlatformServicesEnabled(system));
        AndroidSystemToolsProtocol.tryEnablingPlatformServices(system, 1401, 1402);
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling the system dialog is what makes the callback answer false.
        dialog.cancel();
        await("PlatformServicesCallback_onFinished", "pointer=1401", "ctxPointer=1402", "result=false");
    }

    @Test
    public void settingsOpenOnlyWhenSomethingHandlesThem() {
        // Nothing resolves ACTION_SETTINGS at first, so false comes back and no activity is
        // started.
        assertFalse(AndroidSystemToolsProtocol.openSystemSettings(system));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "com.android.settings.Settings";
        // Registering a ResolveInfo makes the settings intent resolvable, which is the only change
        // between the false and true answers.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settingsApp);
        assertTrue(AndroidSystemToolsProtocol.openSystemSettings(system));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void onlyTheKnownStoresCountAsMarket() {
        // With no installer recorded the answer is false; the installer name is then matched
        // ignoring case, and an unknown store name is false again.
        assertFalse(AndroidSystemToolsProtocol.wasInstalledFromMarket(system));
        shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), null, "COM.Android.Vending");
        assertTrue(AndroidSystemToolsProtocol.wasInstalledFromMarket(system));
        shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), null, "com.example.store");
        assertFalse(AndroidSystemToolsProtocol.wasInstalledFromMarket(system));
    }

    @Test
    public void unlinkedHandlesAreReusedAndRefused() {
        // Calls on an unlinked handle throw NullPointerException, because the slot is empty rather
        // than out of range, and the next link reuses it.
        AndroidSystemToolsProtocol.unlink(system);
        assertThrows(NullPointerException.class, () -> AndroidSystemToolsProtocol.getSystemUptime(system));
        assertEquals(system, AndroidSystemToolsProtocol.link());
        AndroidConsentManagementProtocol.unlink(consent);
        assertThrows(NullPointerException.class, () -> AndroidConsentManagementProtocol.shouldCollectConsent(consent));
        assertEquals(consent, AndroidConsentManagementProtocol.link());
        // The mini-games and commerce protocols follow the same rule, and unlinking a handle never
        // issued throws instead.
        int games = AndroidMiniGamesProtocol.link();
        AndroidMiniGamesProtocol.unlink(games);
        assertThrows(NullPointerException.class, () -> AndroidMiniGamesProtocol.preloadResources(games, "about:blank"));
        int offers = AndroidGCommerceProtocol.link();
        AndroidGCommerceProtocol.unlink(offers);
        assertThrows(NullPointerException.class, () -> AndroidGCommerceProtocol.openOffer(offers, "about:blank", 1, 2));
        assertThrows(RuntimeException.class, () -> AndroidGCommerceProtocol.unlink(offers + 1));
    }

    @Test
    public void consentSetupThenBannerAnswersReachTheEngine() {
        // A settings-id setup succeeds, reports that consent is not required at this location, and
        // echoes back the applied id.
        AndroidConsentManagementProtocol.setup(consent, SETTINGS_ID, "settings-7", 5000, false, 2001, 2002);
        await("ConsentSetupHandler_onSuccess", "pointer=2001", "consentRequiredAtLocation=false",
                "appliedSettingId=\"settings-7\"");
        // Resetting forgets the stored decision, so consent has to be collected again.
        AndroidConsentManagementProtocol.resetConsentState(consent, 2003, 2004);
        await("ConsentSetupHandler_onSuccess", "pointer=2003", "shouldCollectConsent=true");

        // First layer: accept all, deny all and "more"; the back button can't close it.
        AndroidConsentManagementProtocol.showConsentForm(consent, false, 2005, 2006);
        AlertDialog banner = latestDialog();
        assertFalse(shadowOf(banner).isCancelable());
        assertEquals(View.VISIBLE, banner.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // The positive button accepts everything: nothing left to collect, all vendors accepted,
        // and userInteraction 0.
        banner.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("OnConsentFormDismissedCallback_onConsentFormDismissed", "pointer=2005", "shouldCollectConsent=false",
                "appliedSettingId=\"settings-7\"", "userInteraction=0000000000");
        assertFalse(AndroidConsentManagementProtocol.shouldCollectConsent(consent));
        assertTrue(AndroidConsentManagementProtocol.isAllVendorsAccepted(consent));

        // Second layer: the partner toggle starts as stored; unticked and saved is a granular answer.
        AndroidConsentManagementProtocol.showSettingsForm(consent, true, 2007, 2008);
        banner = latestDialog();
        // Item 0 is the partner toggle, which starts ticked after the accept-all; clicking unticks
        // it, and the neutral button saves, giving userInteraction 1 and no longer all vendors
        // accepted.
        shadowOf(banner).clickOnItem(0);
        banner.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await("OnConsentFormDismissedCallback_onConsentFormDismissed", "pointer=2007", "userInteraction=0000000001");
        assertFalse(AndroidConsentManagementProtocol.isAllVendorsAccepted(consent));

        // "More" opens the second layer from the same banner; hiding it reports no interaction.
        AndroidConsentManagementProtocol.showConsentForm(consent, false, 2009, 2010);
        // The neutral button here is "more"; the second layer is shown through the main looper,
        // hence the idle before taking it.
        latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog second = latestDialog();
        assertTrue(second.isShowing());
        AndroidConsentManagementProtocol.hidePresentedForm(consent);
        // The dismissal is reported to the first layer's pointer 2009 with userInteraction 3, and
        // the second dialog closes.
        await("OnConsentFormDismissedCallback_onConsentFormDismissed", "pointer=2009", "userInteraction=0000000003");
        assertFalse(second.isShowing());
    }

    @Test
    public void consentQueriesFollowTheStoredDecision() {
        AndroidConsentManagementProtocol.setup(consent, SETTINGS_ID, "settings-8", 5000, true, 2101, 2102);
        await("ConsentSetupHandler_onSuccess", "pointer=2101");
        // A stored CCPA opt-out means nothing to collect and not all vendors accepted; clearing it
        // restores full acceptance.
        AndroidConsentManagementProtocol.saveOptOutForCCPA(consent, true);
        assertFalse(AndroidConsentManagementProtocol.shouldCollectConsent(consent));
        assertFalse(AndroidConsentManagementProtocol.isAllVendorsAccepted(consent));
        AndroidConsentManagementProtocol.saveOptOutForCCPA(consent, false);
        assertTrue(AndroidConsentManagementProtocol.isAllVendorsAccepted(consent));
        // With no TCF string stored, both queries answer an empty string rather than null.
        assertEquals("", AndroidConsentManagementProtocol.getTcfConsentString(consent));
        assertEquals("", AndroidConsentManagementProtocol.getChoicesFor(consent, "IABTCF_PurposeConsents"));
        // getChoicesFor reads the default SharedPreferences key, so a commit there changes its
        // answer right away.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", "1101").commit();
        assertEquals("1101", AndroidConsentManagementProtocol.getChoicesFor(consent, "IABTCF_PurposeConsents"));
    }

    @Test
    public void serviceConsentFollowsTheBannerAnswer() {
        // settings-7's services come from the stand-in's settings file.
        AndroidConsentManagementProtocol.setup(consent, SETTINGS_ID, "settings-7", 5000, false, 2301, 2302);
        await("ConsentSetupHandler_onSuccess", "pointer=2301");
        AndroidConsentManagementProtocol.showConsentForm(consent, false, 2303, 2304);
        // Accept all grants sigmob-ads; deny all then revokes it, and a template id that is
        // unknown is always false.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("OnConsentFormDismissedCallback_onConsentFormDismissed", "pointer=2303");
        assertTrue(AndroidConsentManagementProtocol.getConsentForTemplateId(consent, "sigmob-ads"));
        AndroidConsentManagementProtocol.showConsentForm(consent, false, 2305, 2306);
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("OnConsentFormDismissedCallback_onConsentFormDismissed", "pointer=2305");
        assertFalse(AndroidConsentManagementProtocol.getConsentForTemplateId(consent, "sigmob-ads"));
        assertFalse(AndroidConsentManagementProtocol.getConsentForTemplateId(consent, "no-such-template"));
        // Clearing the session forgets the answer.
        AndroidConsentManagementProtocol.showConsentForm(consent, false, 2307, 2308);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("OnConsentFormDismissedCallback_onConsentFormDismissed", "pointer=2307");
        // Reset clears the accepted answer, so the same template reads false again.
        AndroidConsentManagementProtocol.resetConsentState(consent, 2309, 2310);
        await("ConsentSetupHandler_onSuccess", "pointer=2309");
        assertFalse(AndroidConsentManagementProtocol.getConsentForTemplateId(consent, "sigmob-ads"));
    }

    @Test
    public void consentSetupByRulesetOrFailing() {
        // This settings-id setup is never awaited; the ruleset setup after it must report
        // ruleset-3 and consent required at this location.
        AndroidConsentManagementProtocol.setup(consent, SETTINGS_ID, "settings-9", 5000, false, 2205, 2206);
        // A later ruleset setup reports the ruleset's active settings id, not the earlier one.
        AndroidConsentManagementProtocol.setup(consent, RULESET_ID, "ruleset-3", 5000, false, 2201, 2202);
        await("ConsentSetupHandler_onSuccess", "pointer=2201", "consentRequiredAtLocation=true",
                "appliedSettingId=\"ruleset-3\"");
        assertTrue(AndroidConsentManagementProtocol.consentRequiredAtLocation(consent));
        // An empty id fails with error 0 and a description instead of succeeding.
        AndroidConsentManagementProtocol.setup(consent, RULESET_ID, "", 5000, false, 2203, 2204);
        await("ConsentSetupHandler_onFailure", "pointer=2203", "error=0000000000",
                "description=\"A settingsId or a ruleSetId is required\"");
    }

    /**
     * Dialogs are shown through the main looper, so it is idled first; if nothing new was shown,
     * the previous dialog is returned.
     */
    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
