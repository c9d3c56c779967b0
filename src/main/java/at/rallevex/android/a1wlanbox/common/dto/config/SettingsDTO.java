/*
 * App-wide settings from the downloaded configuration, mostly link targets plus one button text.
 * Jackson reads them with unknown properties ignored. Each value is a nullable String held as
 * given. Two names differ between the field and its JSON key or accessors, which is where mistakes
 * are easy.
 */
package at.rallevex.android.a1wlanbox.common.dto.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsDTO {

    public String feedbackUrl;
    public String dataProtectionAgreementUrl;
    /**
     * Maps the snake_case JSON key onto this camelCase field. Without it, Jackson would expect the
     * key androidSpeedtestHeimo3Js.
     */
    @JsonProperty("android_speedtest_heimo3_js")
    public String androidSpeedtestHeimo3Js;
    public String androidSpeedtestUrl;
    public String upgradeButtonText;
    /**
     * The accessors for this field are named getUpgradeButtonLink and setUpgradeButtonLink.
     * Jackson therefore binds the key upgradeLinkUrl through the public field and
     * upgradeButtonLink through the setter, and both write this field.
     */
    public String upgradeLinkUrl;
    public String loginDataForgottenLink;
    public String loginHelpLink;
    public String a1netRegistrationLink;

    @Override
    public String toString() {
        // Prints every field, with null values shown as null, in a fixed order that puts
        // upgradeLinkUrl before upgradeButtonText, unlike the declaration order.
        return "SettingsDTO{" +
                "feedbackUrl='" + feedbackUrl + '\'' +
                ", dataProtectionAgreementUrl='" + dataProtectionAgreementUrl + '\'' +
                ", androidSpeedtestHeimo3Js='" + androidSpeedtestHeimo3Js + '\'' +
                ", androidSpeedtestUrl='" + androidSpeedtestUrl + '\'' +
                ", upgradeLinkUrl='" + upgradeLinkUrl + '\'' +
                ", upgradeButtonText='" + upgradeButtonText + '\'' +
                ", loginDataForgottenLink='" + loginDataForgottenLink + '\'' +
                ", loginHelpLink='" + loginHelpLink + '\'' +
                ", a1netRegistrationLink='" + a1netRegistrationLink + '\'' +
                '}';
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public String getDataProtectionAgreementUrl() { return dataProtectionAgreementUrl; }

    public String getAndroidSpeedtestHeimo3Js() {
        return androidSpeedtestHeimo3Js;
    }

    public String getAndroidSpeedtestUrl() {
        return androidSpeedtestUrl;
    }

    public String getUpgradeButtonLink() {
        return upgradeLinkUrl;
    }

    public String getUpgradeButtonText() {
        return upgradeButtonText;
    }

    public String getLoginDataForgottenLink() {
        return loginDataForgottenLink;
    }

    public String getLoginHelpLink() {
        return loginHelpLink;
    }

    public String getA1netRegistrationLink() {
        return a1netRegistrationLink;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public void setDataProtectionAgreementUrl(String dataProtectionAgreementUrl) { this.dataProtectionAgreementUrl = dataProtectionAgreementUrl; }

    public void setAndroidSpeedtestHeimo3Js(String androidSpeedtestHeimo3Js) {
        this.androidSpeedtestHeimo3Js = androidSpeedtestHeimo3Js;
    }

    public void setAndroidSpeedtestUrl(String androidSpeedtestUrl) {
        this.androidSpeedtestUrl = androidSpeedtestUrl;
    }

    /**
     * Writes upgradeLinkUrl. The parameter takes the field's name, not the method's.
     */
    public void setUpgradeButtonLink(String upgradeLinkUrl) {
        this.upgradeLinkUrl = upgradeLinkUrl;
    }

    public void setUpgradeButtonText(String upgradeButtonText) {
        this.upgradeButtonText = upgradeButtonText;
    }

    public void setLoginDataForgottenLink(String loginDataForgottenLink) {
        this.loginDataForgottenLink = loginDataForgottenLink;
    }

    public void setLoginHelpLink(String loginHelpLink) {
        this.loginHelpLink = loginHelpLink;
    }

    public void setA1netRegistrationLink(String a1netRegistrationLink) {
        this.a1netRegistrationLink = a1netRegistrationLink;
    }
}
