/*
 * Checks two local stores under Robolectric once AwSDK.initApplication has set up the application:
 * the saved-account list MMKVUtils keeps for fast login, and the event buffer in EventCache. The
 * account test saves six users, then checks the order, the five-entry limit, re-saving and
 * deletion. The event test fills the buffer, moves it aside for upload, takes a capped batch and
 * removes the reported events.
 */
package com.beldano.sdk.util;

import static org.junit.Assert.*;

import app.login.EventCache;
import app.login.LoginManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.LoginResultBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The local stores the jobs rest on: saved accounts (fast login) and the event buffer. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Before
    public void setUp() {
        // Runs before each test so the stores work with the Robolectric application.
        AwSDK.getInstance().initApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * A minimal user: account and show_account both hold the name, and the token is token-
     * followed by the name; savedAccounts reads back only account.
     */
    private static LoginResultBean.DataBean user(String account) {
        LoginResultBean.DataBean u = new LoginResultBean.DataBean();
        u.account = account;
        u.show_account = account;
        u.token = "token-" + account;
        return u;
    }

    private static List<String> savedAccounts() {
        List<String> names = new ArrayList<>();
        for (LoginResultBean.DataBean u : MMKVUtils.getUserInfoList()) {
            names.add(u.account);
        }
        return names;
    }

    @Test
    public void savedAccountsNewestFirstAtMostFiveAndDeletable() {
        for (int i = 1; i <= 6; i++) {
            MMKVUtils.saveUserInfo(user("acc" + i));
        }
        // After six saves only the newest five are kept, newest first, so acc1 has dropped out.
        assertEquals(List.of("acc6", "acc5", "acc4", "acc3", "acc2"), savedAccounts());
        MMKVUtils.saveUserInfo(user("acc3"));
        // Saving acc3 again moves it to the front and leaves no duplicate.
        assertEquals(List.of("acc3", "acc6", "acc5", "acc4", "acc2"), savedAccounts());
        MMKVUtils.deleteUserInfo("acc5");
        // Deleting acc5 removes only that entry and keeps the order of the rest.
        assertEquals(List.of("acc3", "acc6", "acc4", "acc2"), savedAccounts());
    }

    @Test
    public void eventBufferCapsOneUploadAndDropsWhatWasReported() {
        MMKVUtils.saveUserInfo(user("player"));
        // Marks a player as logged in, because the events are later expected under user_id player.
        LoginManager.loggedIn = true;
        for (int i = 0; i < 65; i++) {
            EventCache.addEvent("game.event" + i);
        }
        // All 65 events sit in the first entry's list, so the buffer itself has no cap.
        assertEquals(65, EventCache.getEvents().get(0).events.size());
        assertNull(EventCache.getCappedTemporaryEvents()); // moves the buffer aside for upload
        assertTrue(EventCache.getEvents().get(0).events.isEmpty());
        // The second call returns the batch that was moved aside, cut to its first 60 events.
        List<EventV3Data> upload = EventCache.getCappedTemporaryEvents();
        assertEquals("player", upload.get(0).user_id);
        assertEquals(60, upload.get(0).events.size());
        EventCache.removeReportedEvents(upload);
        // After the reported batch is removed, 65 − 60 = 5 events remain, starting at
        // game.event60, the first event that was not uploaded.
        List<EventV3Data.EventsBean> left = EventCache.getTemporaryEvents().get(0).events;
        assertEquals(5, left.size());
        assertEquals("game.event60", left.get(0).event_id);
    }
}
