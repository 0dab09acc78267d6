/*
 * Robolectric tests that drive the host game through AppHarness against StandInServer and check
 * device-code reporting, the emulator check, the game's cloud data, gift-code exchange, community
 * VIP info and the channel ids read from manifest metadata. Before each test, the previous game is
 * ended, the cached device codes are cleared and a DeviceCodeCallback is set that writes each
 * result into codes as "oaid:<id>" or "imei:<slot0>,<slot1>". Each test then launches with
 * unchanged server settings, goes as far through start-up or login as it needs, and polls with
 * idleUntil for callbacks, server request paths or toasts.
 */
package com.beldano.sdk;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.callback.DeviceCodeCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dialog.LoginDialog;
import app.dialog.PrivacyDialog;
import cn.xy505.lmqb003.MainActivity;

/** Device codes and the emulator check, community VIP info, the game's cloud data, the channel ids. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndDataTest {
    /**
     * Entries keep their arrival order, so codes.get(0) is always the first device-code callback
     * of the test.
     */
    private final List<String> codes = new ArrayList<>();

    @Before
    public void endEarlierGame() {
        endPreviousGame();
        // a new process knows no device code yet
        Constants.OAID = "";
        Constants.IMEI = "";
        Constants.IMEI2 = "";
        // The callback is set before any test launches the game, so every code the SDK reports
        // during start-up is written into codes.
        AwSDK.getInstance().setDeviceCodeCallback(new DeviceCodeCallback() {
            @Override
            public void onResultOAId(String oaId) {
                codes.add("oaid:" + oaId);
            }

            @Override
            public void onResultIMEI(String imei, String imei2) {
                codes.add("imei:" + imei + "," + imei2);
            }
        });
    }

    /**
     * An empty settings consumer leaves the server settings as reset() made them; the permission
     * is declined in passPrivacy, then loginPlayer waits until the game's own login callback has
     * run.
     */
    private MainActivity loggedIn(String account) {
        MainActivity game = launchWith(settings -> {
        });
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
        loginPlayer(game, account);
        return game;
    }

    /**
     * With the permission declined no IMEI can be read, so the first report is an OAID; the test
     * checks only its "awsdksdk-" prefix, and Robolectric's default build is expected not to count
     * as an emulator.
     */
    @Test
    public void phoneWithoutPermissionGetsAStoredRandomDeviceCode() {
        MainActivity game = loggedIn("player01");
        idleUntil(() -> !codes.isEmpty());
        assertTrue(codes.get(0), codes.get(0).startsWith("oaid:awsdksdk-"));
        assertFalse(AwSDK.getInstance().isEmulator(game));
    }

    @Test
    public void emulatorWithPermissionReportsItsImeis() {
        // An emulator-style build fingerprint; with it set, isEmulator is expected to be true.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setImei(0, "860000000000011");
        shadowOf(phone).setImei(1, "860000000000029");
        // Because the grant is in place before launch, the test waits for the IMEIs right after
        // agreeing to privacy and never answers a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE); // granted earlier
        MainActivity game = launchWith(settings -> {
        });
        click(awaitScreen(PrivacyDialog.class), "tv_agree");
        // Both slots are joined in the order slot 0, slot 1, as the callback above formats them.
        idleUntil(() -> codes.contains("imei:860000000000011,860000000000029"));
        assertTrue(AwSDK.getInstance().isEmulator(game));
    }

    @Test
    public void phoneWithPermissionReportsItsImeisAndAnOaid() {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("22081212C");
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setImei(0, "864213051178236");
        shadowOf(phone).setImei(1, "864213051178244");
        MainActivity game = launchWith(settings -> {
        });
        click(awaitScreen(PrivacyDialog.class), "tv_agree");
        // Granting here, unlike in the first test, lets the SDK read the two IMEIs set on the
        // TelephonyManager shadow.
        answerPermissions(game, true);
        awaitScreen(LoginDialog.class);
        idleUntil(() -> codes.contains("imei:864213051178236,864213051178244"));
        // Even with IMEIs reported, the OAID is still expected to be the first callback.
        assertTrue(codes.get(0), codes.get(0).startsWith("oaid:awsdksdk-"));
    }

    @Test
    public void gameDataIsSavedAndReadBack() {
        loggedIn("player02");
        List<String> got = new ArrayList<>();
        AwSDK.getInstance().saveUserGameData("{\"level\":7}");
        AwSDK.getInstance().saveGameConfigData("g1", "{\"season\":3}");
        // Both save requests must reach the server before the reads start; otherwise a read could
        // come before the stored value.
        idleUntil(() -> server.requests.contains("Game/saveUserData") && server.requests.contains("Game/saveConfigData"));
        AwSDK.getInstance().getUserGameData(got::add);
        // Waiting for the first answer before the second call fixes the order in got: user data
        // first, then config data.
        idleUntil(() -> got.size() == 1);
        AwSDK.getInstance().getGameConfigData("g1", got::add);
        idleUntil(() -> got.size() == 2);
        assertEquals("{\"level\":7}", got.get(0));
        assertEquals("{\"season\":3}", got.get(1));
    }

    @Test
    public void giftCodeIsExchangedOnce() {
        loggedIn("player03");
        List<String> got = new ArrayList<>();
        AwSDK.getInstance().exchangeGameProp("GIFT100", got::add);
        idleUntil(() -> got.size() == 1);
        // Both sides are parsed before comparing, so key order and spacing in the returned JSON do
        // not matter.
        assertEquals(JSON.parseObject("{\"prop\":\"gold\",\"num\":100}"), JSON.parseObject(got.get(0)));
        AwSDK.getInstance().exchangeGameProp("GIFT100", got::add);
        // The "code already used" toast shows that the second exchange has finished; the size
        // check then proves the callback was not called a second time.
        idleUntil(() -> "兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, got.size());
    }

    @Test
    public void communityVipInfo() {
        loggedIn("player04");
        // The coins are set on the server record after login, so the VIP query reads 1500 and the
        // answer is expected with is_vip 1.
        server.users.get("player04").coins = 1500;
        List<String> got = new ArrayList<>();
        AwSDK.getInstance().getCommunityVipInfo(got::add);
        idleUntil(() -> got.size() == 1);
        assertEquals(JSON.parseObject("{\"account\":\"player04\",\"coins\":1500,\"is_vip\":1}"), JSON.parseObject(got.get(0)));
    }

    @Test
    public void channelIdsComeFromTheManifest() {
        Context app = RuntimeEnvironment.getApplication();
        // This changes the metadata Robolectric's package manager holds for the app; it must
        // happen before launch for start-up to see AW_CHANNEL_ID and AW_SDK_CHANNEL_TYPE.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("AW_CHANNEL_ID", "2001");
        meta.putString("AW_SDK_CHANNEL_TYPE", "kuaishou");
        launchWith(settings -> {
        });
        // The privacy dialog showing means start-up is done, so the channel ids have been read.
        idleUntil(() -> showing(PrivacyDialog.class) != null);
        assertEquals("2001", AwSDK.getInstance().getRealChannelId());
        assertEquals("kuaishou", AwSDK.getInstance().getChannelType());
    }

    @Test
    public void noChannelTypeIsEmpty() {
        launchWith(settings -> {
        });
        idleUntil(() -> showing(PrivacyDialog.class) != null);
        assertEquals("1", AwSDK.getInstance().getRealChannelId());
        assertEquals("", AwSDK.getInstance().getChannelType());
    }
}
