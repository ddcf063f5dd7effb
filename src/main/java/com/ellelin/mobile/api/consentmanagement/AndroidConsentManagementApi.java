/*
 * Implements ConsentManagementProtocol on top of the Usercentrics SDK for one activity. setup and
 * resetConsentState start or refresh the SDK. finishUpdateConsents then fetches TCF data and
 * caches consents, TCF vendors, TCF data and the geolocation ruleset under the object's lock, and
 * only after that does the caller's handler run. getConsentForTemplateId, isAllVendorsAccepted,
 * getTcfConsentString and consentRequiredAtLocation read those caches and return false or an empty
 * string until they are filled. Consent forms are built on the UI thread with buttons chosen from
 * the SDK's CMP settings, and a user response refreshes the caches before the dismissal callback
 * fires.
 */
package com.ellelin.mobile.api.consentmanagement;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.usercentrics.sdk.AdTechProvider;
import com.usercentrics.sdk.BannerSettings;
import com.usercentrics.sdk.ButtonLayout;
import com.usercentrics.sdk.ButtonSettings;
import com.usercentrics.sdk.ButtonType;
import com.usercentrics.sdk.FirstLayerStyleSettings;
import com.usercentrics.sdk.GeneralStyleSettings;
import com.usercentrics.sdk.GeolocationRuleset;
import com.usercentrics.sdk.PopupPosition;
import com.usercentrics.sdk.SecondLayerStyleSettings;
import com.usercentrics.sdk.Usercentrics;
import com.usercentrics.sdk.UsercentricsBanner;
import com.usercentrics.sdk.UsercentricsCMPData;
import com.usercentrics.sdk.UsercentricsConsentUserResponse;
import com.usercentrics.sdk.UsercentricsLayout;
import com.usercentrics.sdk.UsercentricsOptions;
import com.usercentrics.sdk.UsercentricsReadyStatus;
import com.usercentrics.sdk.UsercentricsServiceConsent;
import com.usercentrics.sdk.UsercentricsUserInteraction;
import com.usercentrics.sdk.errors.UsercentricsError;
import com.usercentrics.sdk.models.common.UsercentricsVariant;
import com.usercentrics.sdk.models.settings.UsercentricsConsentType;
import com.usercentrics.sdk.services.tcf.interfaces.TCFData;
import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor;
import com.usercentrics.sdk.v2.settings.data.FirstLayer;
import com.usercentrics.sdk.v2.settings.data.SecondLayerTrigger;
import com.usercentrics.sdk.v2.settings.data.TCF2Settings;
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings;
import com.ellelin.mobile.android.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class AndroidConsentManagementApi implements ConsentManagementProtocol {

    private final BaseActivity activity;

    // Until CMP is configured the Consent items are null
    private String appliedSettingId = null;
    private List<UsercentricsServiceConsent> consents;
    private GeolocationRuleset geolocationRuleset;
    private TCFData tcfData;
    private List<TCFVendor> tcfVendors;
    /**
     * Banner currently shown, or null. It is written from UI-thread lambdas and from the banner's
     * response callback.
     */
    private UsercentricsBanner currentBanner = null;

    public AndroidConsentManagementApi(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setup(ConfigType configType, String configValue, int timoutInMilliseconds, boolean shouldFadeInAds,
                      ConsentSetupHandler handler) {
        // Only SETTINGS_ID records an id here; any other setup clears it, so for RULESET_ID
        // getAppliedSettingId falls back to the ruleset's active settings id.
        synchronized(this) {
            appliedSettingId = configType == ConfigType.SETTINGS_ID ? configValue : null;
        }
        UsercentricsOptions cmpOptions = new UsercentricsOptions();

        switch (configType) {
            case RULESET_ID:
                cmpOptions.setRuleSetId(configValue);
                break;
            case SETTINGS_ID:
                cmpOptions.setSettingsId(configValue);
                break;
            default:
                break;
        }
        // Consent mediation is switched on by the shouldFadeInAds flag.
        cmpOptions.setConsentMediation(shouldFadeInAds);
        cmpOptions.setInitTimeoutMillis(timoutInMilliseconds);

        // isReady is called after initialize. The success lambda reports to the handler only after
        // the caches are refreshed, so handler code can query consents at once.
        Usercentrics.initialize(activity, cmpOptions);
        Usercentrics.isReady(
            (UsercentricsReadyStatus status) -> {
                finishUpdateConsents(status.getConsents(), status.getGeolocationRuleset(), () -> {
                    // Uses the ready status's own shouldCollectConsent value, whereas
                    // resetConsentState asks the SDK instance.
                    handler.onSuccess(status.getShouldCollectConsent(), consentRequiredAtLocation(), getAppliedSettingId());
                });
                return Unit.INSTANCE;
            },
            (UsercentricsError error) -> {
                handler.onFailure(ConsentError.UNKNOWN_ERROR, error.getMessage());
                return Unit.INSTANCE;
            }
        );
    }

    @Override
    public void resetConsentState(ConsentSetupHandler handler) {
        // Clearing the session refreshes the cached consents, TCF data and geolocation ruleset
        // before the handler is called.
        final Function1<UsercentricsReadyStatus, Unit> successCallback = status -> {
            finishUpdateConsents(status.getConsents(), status.getGeolocationRuleset(), () -> {
                handler.onSuccess(shouldCollectConsent(), consentRequiredAtLocation(), getAppliedSettingId());
            });
            return Unit.INSTANCE;
        };

        final Function1<UsercentricsError, Unit> errorCallback = error -> {
            handler.onFailure(ConsentError.UNKNOWN_ERROR, error.getMessage());
            return Unit.INSTANCE;
        };

        Usercentrics.getInstance().clearUserSession(successCallback, errorCallback);
    }

    @Override
    public boolean consentRequiredAtLocation() {
        // Stays false until a setup or reset delivers a geolocation ruleset.
        if (geolocationRuleset != null) {
            return geolocationRuleset.getBannerRequiredAtLocation();
        } else {
            return false;
        }
    }

    @Override
    public boolean shouldCollectConsent() {
        return Usercentrics.getInstance().shouldCollectConsent();
    }

    @Override
    public void showConsentForm(boolean showRowLayout, OnConsentFormDismissedCallback handler) {
	    // Banner creation and display both run on the UI thread.
	    activity.runOnUiThread(() -> {
            currentBanner = getBanner(showRowLayout);
            currentBanner.showFirstLayer(getBannerCallback(handler));
        });
    }

    @Override
    public void hidePresentedForm() {
        activity.runOnUiThread(() -> {
            if (currentBanner != null) {
                currentBanner.dismiss();
                currentBanner = null;
            }
        });
    }

    @Override
    public void showSettingsForm(boolean showRowLayout, OnConsentFormDismissedCallback handler) {
        activity.runOnUiThread(() -> {
            currentBanner = getBanner(showRowLayout);
            currentBanner.showSecondLayer(getBannerCallback(handler));
        });
    }

    @Override
    public boolean getConsentForTemplateId(String templateId) {
        synchronized(this) {
            // Returns the status of the first consent with a matching template id. An unknown id,
            // or consents not yet loaded, yields false.
            if (consents != null) {
                for (UsercentricsServiceConsent consent : consents) {
                    if (consent.getTemplateId().equals(templateId)) {
                        return consent.getStatus();
                    }
                }
            }
            //Consent not found
            return false;
        }
    }

    @Override
    public String getTcfConsentString() {
        synchronized(this) {
            // Empty string until TCF data has been fetched at least once.
            return tcfData != null ? tcfData.getTcString() : "";
        }
    }

    @Override
    public String getChoicesFor(String identifier) {
        // Reads the activity's default SharedPreferences directly, not the SDK caches. A missing
        // key gives an empty string.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        return prefs.getString(identifier, "");
    }

    @Override
    public void saveOptOutForCCPA(boolean optOut) {
        // Recorded as an explicit consent decision.
        Usercentrics.getInstance().saveOptOutForCCPA(optOut, UsercentricsConsentType.EXPLICIT);
    }

    @Override
    public String getAppliedSettingId() {
        synchronized(this) {
            // An id passed to setup with SETTINGS_ID wins. Otherwise the ruleset's active settings
            // id is used, or an empty string when neither is known.
            if(appliedSettingId != null) {
                return appliedSettingId;
            }
        }
        if(geolocationRuleset != null) {
            return geolocationRuleset.getActiveSettingsId();
        }
        return "";
    }

    @Override
    public boolean isAllVendorsAccepted() {
        synchronized(this) {
            // Reports false until both lists are cached, that is, until the first setup or reset
            // has finished.
            if (consents == null || tcfVendors == null) {
                return false;
            }
            for (UsercentricsServiceConsent consent : consents) {
                if (!consent.getStatus()) {
                    return false;
                }
            }
            for (TCFVendor vendor : tcfVendors) {
                // A vendor whose consent is null counts as not accepted.
                if (vendor.getConsent() == null || !vendor.getConsent()) {
                    return false;
                }
            }
            // Ad tech providers are read live from the SDK, not from the cached fields.
            final List<AdTechProvider> adTechProviders = Usercentrics.getInstance().getAdditionalConsentModeData().getAdTechProviders();
            for (AdTechProvider adTech : adTechProviders) {
                if (!adTech.getConsent()) {
                    return false;
                }
            }
            return true;
        }
    }

    private UsercentricsBanner getBanner(boolean showRowLayout) {
        // Always a centered popup. Only the position is passed, and both other arguments are null.
        final UsercentricsLayout layout = new UsercentricsLayout.Popup(PopupPosition.CENTER, null, null);
        BannerSettings settings = getBannerSettings(layout, showRowLayout);
        return new UsercentricsBanner(activity, settings);
    }

    private Function1<? super UsercentricsConsentUserResponse, Unit> getBannerCallback(OnConsentFormDismissedCallback handler) {
        return response -> {
            // Cleared once the user responds, so a later hidePresentedForm finds nothing to
            // dismiss.
            currentBanner = null;
            // Passes a null ruleset so finishUpdateConsents keeps the cached geolocation ruleset.
            finishUpdateConsents(response.getConsents(), null, () -> {
                handler.onConsentFormDismissed(shouldCollectConsent(), getAppliedSettingId(), convertUserInteraction(response.getUserInteraction()));
            });
            return Unit.INSTANCE;
        };
    }

    private UserInteraction convertUserInteraction(UsercentricsUserInteraction userInteraction) {
        // A missing interaction maps to NO_INTERACTION, as does any SDK value not listed below.
        if (userInteraction == null) {
            return UserInteraction.NO_INTERACTION;
        }

        switch (userInteraction) {
            case ACCEPT_ALL:
                return UserInteraction.ACCEPT_ALL;
            case GRANULAR:
                return UserInteraction.GRANULAR;
            case DENY_ALL:
                return UserInteraction.DENY_ALL;
            default:
                return UserInteraction.NO_INTERACTION;
        }
    }

    private BannerSettings getBannerSettings(UsercentricsLayout layout, boolean showRowLayout) {
        final List<ButtonType> buttons = new ArrayList<>();
        final ButtonLayout firstLayer;
        final ButtonLayout secondLayer;

        // The list fixes the display order, and getConfiguredButtonTypes only filters it. Example:
        // row layout in TCF mode, with the first-layer deny button and toggles shown, yields
        // DENY_ALL, SAVE, ACCEPT_ALL, because MORE is not configured in that case.
        if (showRowLayout) {
            buttons.add(ButtonType.DENY_ALL);
            buttons.add(ButtonType.MORE);
            buttons.add(ButtonType.SAVE);
            buttons.add(ButtonType.ACCEPT_ALL);

            firstLayer = new ButtonLayout.Row(createButtonSettingsFor(buttons, getConfiguredButtonTypes(true)));
            secondLayer = new ButtonLayout.Row(createButtonSettingsFor(buttons, getConfiguredButtonTypes(false)));

        } else {
            buttons.add(ButtonType.ACCEPT_ALL);
            buttons.add(ButtonType.DENY_ALL);
            buttons.add(ButtonType.MORE);
            buttons.add(ButtonType.SAVE);

            firstLayer = new ButtonLayout.Column(createButtonSettingsFor(buttons, getConfiguredButtonTypes(true)));
            secondLayer = new ButtonLayout.Column(createButtonSettingsFor(buttons, getConfiguredButtonTypes(false)));
        }

        // Only the popup layout and the first-layer button layout are supplied. Every other
        // argument is null.
        final FirstLayerStyleSettings firstLayerSettings = new FirstLayerStyleSettings(
            layout,
            null,
            null,
            null,
            firstLayer,
            null,
            null,
            null
        );
        final SecondLayerStyleSettings secondLayerSettings = new SecondLayerStyleSettings(secondLayer, false);
        final GeneralStyleSettings generalSettings = new GeneralStyleSettings(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            null,
            null
        );
        return new BannerSettings(generalSettings, firstLayerSettings, secondLayerSettings, null);
    }

    /**
     * Keeps the order of buttons and drops any type missing from the configured set. An empty
     * configured set gives an empty list.
     */
    private List<ButtonSettings> createButtonSettingsFor(List<ButtonType> buttons, Set<ButtonType> configuredButtonTypes) {
        final List<ButtonSettings> buttonSettings = new ArrayList<>();

        for (ButtonType button : buttons) {
            if (configuredButtonTypes.contains(button)) {
                buttonSettings.add(new ButtonSettings(
                    button,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                ));
            }
        }

        return buttonSettings;
    }

    private Set<ButtonType> getConfiguredButtonTypes(boolean firstLayer) {
        final Set<ButtonType> configuredButtonTypes = new LinkedHashSet<>();
        final UsercentricsCMPData cmpData = Usercentrics.getInstance().getCMPData();
        final UsercentricsSettings settings = cmpData.getSettings();
        final TCF2Settings tcfSettings = settings.getTcf2();

        // If TCF mode
        if (cmpData.getActiveVariant() == UsercentricsVariant.TCF && tcfSettings != null) {
            // ACCEPT_ALL is offered in both TCF and default modes. Any other variant configures no
            // buttons at all.
            configuredButtonTypes.add(ButtonType.ACCEPT_ALL);

            if (firstLayer) {
                // Reads the hide flag null-safely, so a null value leaves the deny button shown.
                final boolean deny = Boolean.TRUE.equals(tcfSettings.getFirstLayerHideButtonDeny());
                final boolean toggles = tcfSettings.getFirstLayerHideToggles();

                if (!deny) {
                    configuredButtonTypes.add(ButtonType.DENY_ALL);
                }

                if (!toggles) {
                    configuredButtonTypes.add(ButtonType.SAVE);
                } else if (Boolean.FALSE.equals(tcfSettings.getHideButtonManageSettings()) || deny) {
                    configuredButtonTypes.add(ButtonType.MORE);
                }
            } else {
                final boolean deny = tcfSettings.getSecondLayerHideButtonDeny();
                final boolean toggles = tcfSettings.getSecondLayerHideToggles();

                if (!deny) {
                    configuredButtonTypes.add(ButtonType.DENY_ALL);
                }

                if (!toggles) {
                    configuredButtonTypes.add(ButtonType.SAVE);
                }
            }
        } else if (cmpData.getActiveVariant() == UsercentricsVariant.DEFAULT) {
            // If Non-TCF mode
            configuredButtonTypes.add(ButtonType.ACCEPT_ALL);

            if (firstLayer) {
                final FirstLayer firstLayerData = settings.getFirstLayer();

                // Deny appears only when hideButtonDeny is explicitly false. A null first layer or
                // a null flag leaves it out.
                if (firstLayerData != null && Boolean.FALSE.equals(firstLayerData.getHideButtonDeny())) {
                    configuredButtonTypes.add(ButtonType.DENY_ALL);
                }

                // MORE is added only when the second layer is opened by a button.
                if (firstLayerData != null && firstLayerData.getSecondLayerTrigger() == SecondLayerTrigger.BUTTON) {
                    configuredButtonTypes.add(ButtonType.MORE);
                }
            } else {
                // In the second layer, deny is shown unless it is explicitly hidden, and SAVE is
                // always offered.
                if (!Boolean.TRUE.equals(settings.getSecondLayer().getHideButtonDeny())) {
                    configuredButtonTypes.add(ButtonType.DENY_ALL);
                }

                configuredButtonTypes.add(ButtonType.SAVE);
            }
        }

        return configuredButtonTypes;
    }

    private void finishUpdateConsents(List<UsercentricsServiceConsent> consents, GeolocationRuleset geolocationRuleset, FinishUpdateConsentsListener listener) {
        // Finishes asynchronously inside the TCF data callback, so callers put follow-up work in
        // the listener rather than after this call returns.
        Usercentrics.getInstance().getTCFData(tcfData -> {
            synchronized (this) {
                this.consents = consents;
                this.tcfVendors = tcfData.getVendors();
                // A null ruleset keeps the previous one. The banner response path relies on this.
                if (geolocationRuleset != null) {
                    this.geolocationRuleset = geolocationRuleset;
                }
                this.tcfData = tcfData;
            }
            // The listener runs after the lock is released, and the handlers it calls use the
            // synchronized getters.
            listener.onFinishUpdateConsents();
            return Unit.INSTANCE;
        });
    }

    private interface FinishUpdateConsentsListener {
        void onFinishUpdateConsents();
    }
}
