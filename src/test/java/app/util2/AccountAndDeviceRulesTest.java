/*
 * Checks static rules from three helpers. AccountValidator covers phone numbers, emails, blank
 * text, Chinese characters, HTML stripping, numeric codes and URLs. AppInitializer reads
 * extensions and file types, and DeviceInfo handles the device id and UUID. The device-id test
 * writes to and then removes the shared deviceId preference, so that state is left as it was
 * found.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.prefs.ConfigPreferences;

/** Input rules of AccountValidator, file typing of AppInitializer and the ids DeviceInfo keeps. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndDeviceRulesTest {

    @Test
    public void accountInputRules() {
        // Surrounding spaces are allowed. A number starting 12 fails, and so does one with only
        // ten digits.
        assertTrue(AccountValidator.isMobile(" 13812345678 "));
        assertFalse(AccountValidator.isMobile("12812345678"));
        assertFalse(AccountValidator.isMobile("1381234567"));
        assertTrue(AccountValidator.isEmail("doc@clinic.example"));
        // An email needs a dotted domain, so doc@clinic is rejected.
        assertFalse(AccountValidator.isEmail("doc@clinic"));
        assertFalse(AccountValidator.hasValue("  "));
        assertTrue(AccountValidator.containsChinese("PDF指南"));
        assertFalse(AccountValidator.containsChinese("guideline"));
        // Tags are dropped and the text between them is kept with its spaces.
        assertEquals("a bold", AccountValidator.filterHtml("<p>a <b>bold</b></p>"));
        assertTrue(AccountValidator.generateCode(4).matches("\\d{4}"));
        assertTrue(AccountValidator.isValidUrl("https://m.guideapp.example/a?b=1"));
        assertFalse(AccountValidator.isValidUrl("guideapp"));
    }

    @Test
    public void photosAreTypedByExtension() {
        // The extension is the part after the last dot, so scan.final.jpg gives jpg, and a name
        // with no dot gives an empty string.
        assertEquals("jpg", AppInitializer.getExtension("/sdcard/scan.final.jpg"));
        assertEquals("", AppInitializer.getExtension("/sdcard/README"));
        // Typing ignores case, since PNG counts as a photo, and any other extension, such as pdf,
        // is a plain file.
        assertEquals("photo", AppInitializer.getFileType("PNG"));
        assertEquals("file", AppInitializer.getFileType("pdf"));
    }

    @Test
    public void deviceIdPrefersTheSavedIdAndUuidIsStable() {
        String uuid = DeviceInfo.getUuid();
        // getVid returns the same value as getUuid.
        assertEquals(uuid, DeviceInfo.ConfigLoader.getVid());

        // commit writes synchronously, so the next read sees the saved id. A saved deviceId takes
        // priority over any computed one.
        ConfigPreferences.appConfig.edit().putString("deviceId", "saved-device").commit();
        assertEquals("saved-device", DeviceInfo.ConfigLoader.getDeviceId());
        ConfigPreferences.appConfig.edit().remove("deviceId").commit();
        // Once the saved id is removed, getDeviceId no longer returns it.
        assertNotEquals("saved-device", DeviceInfo.getDeviceId());
    }
}
