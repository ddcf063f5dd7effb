// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.usercentrics.sdk.errors.UsercentricsError;
import com.usercentrics.sdk.models.common.UsercentricsVariant;
import com.usercentrics.sdk.models.settings.UsercentricsConsentType;
import com.usercentrics.sdk.services.tcf.interfaces.TCFData;
import com.usercentrics.sdk.v2.settings.data.FirstLayer;
import com.usercentrics.sdk.v2.settings.data.SecondLayer;
import com.usercentrics.sdk.v2.settings.data.SecondLayerTrigger;
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Keeps the user's decision, and each service's consent, in SharedPreferences. A settings id's
 * services come from settings.properties (stubs/resources), not the Usercentrics servers; there are
 * no TCF vendors, and the decision is also reported through one ad-tech provider.
 */
public final class UsercentricsSDK {
    private static final String PREFS_NAME = "usercentrics_standin";
    private static final String KEY_DECIDED = "decided";
    private static final String KEY_ACCEPTED = "accepted";
    private static final String KEY_SERVICE = "service.";

    private final SharedPreferences prefs;
    private final UsercentricsOptions options;
    private final List<String> services;

    UsercentricsSDK(Context context, UsercentricsOptions options) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.options = options;
        // A ruleset id is looked up in settings.properties as if it were a settings id, and a
        // settings id wins when both are given, since no location-based resolution happens here.
        this.services = services(isEmpty(options.getSettingsId()) ? options.getRuleSetId() : options.getSettingsId());
    }

    /**
     * True until the user has decided (or after clearUserSession).
     */
    public boolean shouldCollectConsent() {
        return !prefs.getBoolean(KEY_DECIDED, false);
    }

    public void clearUserSession(Function1<? super UsercentricsReadyStatus, Unit> onSuccess,
                                 Function1<? super UsercentricsError, Unit> onFailure) {
        prefs.edit().clear().apply();
        new Handler(Looper.getMainLooper()).post(() -> onSuccess.invoke(readyStatus()));
    }

    /**
     * Opting out counts as denying all.
     */
    public void saveOptOutForCCPA(boolean isOptedOut, UsercentricsConsentType consentType) {
        saveDecision(!isOptedOut);
    }

    public AdditionalConsentModeData getAdditionalConsentModeData() {
        return new AdditionalConsentModeData(Collections.singletonList(new AdTechProvider(isAccepted())));
    }

    /**
     * Fixed non-TCF settings: deny and "more" on the first layer, deny and save on the second.
     */
    public UsercentricsCMPData getCMPData() {
        UsercentricsSettings settings = new UsercentricsSettings(
            null,
            new FirstLayer(Boolean.FALSE, SecondLayerTrigger.BUTTON),
            new SecondLayer(Boolean.FALSE)
        );
        return new UsercentricsCMPData(settings, UsercentricsVariant.DEFAULT);
    }

    /**
     * Non-TCF: an empty TC string and no vendors, as the SDK gives outside TCF.
     */
    public void getTCFData(Function1<? super TCFData, Unit> callback) {
        callback.invoke(new TCFData("", Collections.emptyList()));
    }

    boolean hasConfigId() {
        return !isEmpty(options.getSettingsId()) || !isEmpty(options.getRuleSetId());
    }

    UsercentricsReadyStatus readyStatus() {
        // A ruleset cannot be resolved by location here: its id stands for the active settings id
        // and the banner counts as required.
        GeolocationRuleset ruleset = isEmpty(options.getRuleSetId())
            ? null : new GeolocationRuleset(options.getRuleSetId(), true);
        return new UsercentricsReadyStatus(shouldCollectConsent(), consents(), ruleset);
    }

    List<UsercentricsServiceConsent> consents() {
        List<UsercentricsServiceConsent> consents = new ArrayList<>();
        for (String templateId : services) {
            consents.add(new UsercentricsServiceConsent(templateId, prefs.getBoolean(KEY_SERVICE + templateId, false)));
        }
        return consents;
    }

    boolean isAccepted() {
        return prefs.getBoolean(KEY_DECIDED, false) && prefs.getBoolean(KEY_ACCEPTED, false);
    }

    /**
     * Every service of the settings takes the decision: the banner has one toggle for all of them.
     */
    void saveDecision(boolean accepted) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_DECIDED, true).putBoolean(KEY_ACCEPTED, accepted);
        for (String templateId : services) {
            editor.putBoolean(KEY_SERVICE + templateId, accepted);
        }
        editor.apply();
    }

    private static List<String> services(String settingsId) {
        Properties settings = new Properties();
        try (InputStream in = UsercentricsSDK.class.getResourceAsStream("settings.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String services = isEmpty(settingsId) ? "" : settings.getProperty(settingsId, "");
        return services.isEmpty() ? Collections.emptyList() : Arrays.asList(services.split(","));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
