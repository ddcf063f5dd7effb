// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

public final class UsercentricsOptions {
    private String settingsId;
    private String ruleSetId;
    private boolean consentMediation;
    private long initTimeoutMillis;

    public String getSettingsId() {
        return settingsId;
    }

    public void setSettingsId(String settingsId) {
        this.settingsId = settingsId;
    }

    public String getRuleSetId() {
        return ruleSetId;
    }

    public void setRuleSetId(String ruleSetId) {
        this.ruleSetId = ruleSetId;
    }

    /**
     * These two setters store values never read here; the SDK uses them.
     */
    public void setConsentMediation(boolean consentMediation) {
        this.consentMediation = consentMediation;
    }

    public void setInitTimeoutMillis(long initTimeoutMillis) {
        this.initTimeoutMillis = initTimeoutMillis;
    }
}
