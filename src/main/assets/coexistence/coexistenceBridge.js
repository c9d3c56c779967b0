javascript:(function () {
    /* Runs in the router's Wi-Fi channel page (CoexistenceSettingActivity loads it once the page has finished):
       switches the 2.4 GHz coexistence setting off and applies it, then tells the app through JSInterface.getMessage;
       "failed" when the page has no such setting, so the user sees the page and changes it there. */
    var setting = document.getElementsByName('coexistence')[0];
    var apply = document.getElementsByName('apply')[0];
    if (!setting || !apply) {
        JSInterface.getMessage('failed');
        return;
    }
    if (setting.checked) {
        setting.checked = false;
        apply.click();
    }
    JSInterface.getMessage('done');
})()
