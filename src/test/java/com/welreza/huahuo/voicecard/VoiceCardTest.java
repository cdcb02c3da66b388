/*
 * Tests the voice card feature end to end against VoiceCardEndpoints. It covers recording a sample
 * and having it analysed into a card, and recording again after a failed analysis or a failed
 * upload. It also covers showing a report, offering other users' cards one by one with skip, swipe
 * and pick, and hiding a card from pick in the settings. Each test builds users with user(), logs
 * in with loginAs and taps through screens by view id or text via Host. setUp fixes how long
 * playback lasts, pauses frames and grants the microphone; tearDown clears the audio source.
 */
package com.welreza.huahuo.voicecard;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.renrerel.devkit.httplibrary.ConnectSingleton;
import com.welreza.huahuo.Host;
import com.welreza.huahuo.R;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.common.ApiConfig;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.message.ImConversationActivity;
import com.welreza.huahuo.function.mine.SettingActivity;
import com.welreza.huahuo.function.pick.BeginRecordActivity;
import com.welreza.huahuo.function.pick.PickActivity;
import com.welreza.huahuo.function.voicecard.VoiceAnalyzeActivity;
import com.welreza.huahuo.function.voicecard.VoiceCardActivity;
import com.welreza.huahuo.function.voicecard.VoiceRecordActivity;
import com.welreza.huahuo.function.voicecard.VoiceRecordFailActivity;
import com.welreza.huahuo.network.SignInterceptor;
import com.welreza.huahuo.view.picklayout.PickLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.api.ApiServer;
import standin.api.State;
import standin.api.VoiceCardEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceCardTest {
    private final Host host = new Host();

    /** A 16 kHz mono WAV holding a 440 Hz tone, as a recorded voice. */
    static byte[] wav(int samples) {
        // The first 44 header bytes stay zero. Sample i is 3000·sin(2π·440·i/16000), written as
        // 16-bit little-endian, low byte first. So wav(16000) returns 32044 bytes: 44 header bytes
        // plus 16000 samples × 2 bytes, one second at 16 kHz.
        byte[] b = new byte[44 + samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (3000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            b[44 + 2 * i] = (byte) s;
            b[45 + 2 * i] = (byte) (s >> 8);
        }
        return b;
    }

    @Before
    public void setUp() {
        // the host plays any voice file as 8 s of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        // the pick screen's turntable spins without end while a card plays: frames come only as time passes
        ShadowChoreographer.setPaused(true);
        // Granting RECORD_AUDIO up front lets the recording screen open the microphone in every
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Clears the audio source that record() or a test set, so the next test does not inherit
        // it.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Every user built here has the same birthday, and the pick test derives the shown age from
     * it. With card set, wav(16000) and 8000 are passed to VoiceCardEndpoints.addCard for this
     * user.
     */
    private static State.User user(String mobile, String name, int gender, boolean card) {
        State.User u = TestSupport.user(mobile, name);
        u.gender = gender;
        u.birthday = "2000-03-14";
        if (card) VoiceCardEndpoints.addCard(u, wav(16000), 8000);
        return u;
    }

    /** Logs in as u with the gender its profile has, as a login reply carries it. */
    private static void loginAs(State.User u) {
        // TestSupport.loginAs returns the account info. The profile's gender is copied into it,
        // and the info is set again so the app reads that gender.
        AccountInfo info = TestSupport.loginAs(u);
        info.setGender(u.gender);
        AccountManager.getInstance().setAccountInfo(info);
    }

    /** Records 6 s of what the microphone hears (a tone, or noise) on the recording screen and sends it for analysis. */
    private void record(boolean tone) {
        // The first tap starts recording and the second tap, 6 s later, stops it. The third tap
        // sends the recording, and it must come more than the debounce time after the second.
        ShadowAudioRecord.setSource(TestSupport.microphone(tone));
        host.tap("iv_record");
        host.settle(6000);
        host.tap("iv_record");
        host.settle(1000); // the record button ignores a second tap within its debounce time
        host.tap("iv_record");
    }

    @Test
    public void recordingBecomesACardAndAFailedAnalysisStartsOver() {
        // Two users with cards and gender 2, then me with gender 1 and no card.
        user("13800000169", "阿远", 2, true);
        user("13800000170", "阿近", 2, true);
        State.User me = user("13800000163", "小录", 1, false);
        loginAs(me);
        host.start(PickActivity.class);
        // without a card of my own I may still skip the first cards
        PickLayout cards = (PickLayout) host.view("pick_layout");
        // A non-empty nickname on the current card means the first card has loaded.
        assertTrue(host.await(5000, () -> !nameOn(cards.getCurrentView()).isEmpty()));
        String first = nameOn(cards.getCurrentView());
        host.settle(1000);
        host.tap("iv_no_pick");
        assertTrue(host.await(3000, () -> !first.equals(nameOn(cards.getCurrentView()))));
        host.tap("iv_my_voice");
        assertTrue(host.top() instanceof BeginRecordActivity);
        host.tap("btn_begin_record");
        assertTrue(host.top() instanceof VoiceRecordActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("今天的月亮很圆，愿你做个好梦。")));
        // done is tapped while the sample is still uploading (the stand-in held): the analysis follows the upload
        synchronized (standin.api.ApiServer.state()) {
            record(true);
        }
        assertTrue(host.await(15000, () -> host.top() instanceof VoiceCardActivity));
        // myCard maps my uid to a card id, and cards maps that id to the card the recording
        // produced.
        VoiceCardEndpoints.Card card = VoiceCardEndpoints.cards.get(VoiceCardEndpoints.myCard.get(me.uid));
        assertTrue(card.analysed);
        assertTrue(card.voiceSrc.contains("/files/"));
        assertTrue(host.await(3000, () -> host.texts().contains("我的声卡") && host.texts().contains("你的声音让人安心")));
        host.tap("iv_play");
        // Tapping play on my card must count exactly one play on the server.
        assertTrue(host.await(3000, () -> card.playCount == 1));
        // back from the card closes the recording screens behind it
        host.back();
        assertTrue(host.top() instanceof PickActivity);

        host.tap("iv_my_voice");
        assertTrue(host.await(3000, () -> host.top() instanceof VoiceCardActivity));
        VoiceCardActivity shown = (VoiceCardActivity) host.top();
        // Host.tap finds the view by its text here, not by an id.
        host.tap("重新录制");
        assertTrue(host.top() instanceof VoiceRecordActivity);
        // The card screen has already closed, so its result code is read from its shadow.
        assertEquals("the caller is told to record again", 201, shadowOf(shown).getResultCode());
        // Noise instead of a tone leads to the failure screen, whose own button starts a new
        // recording.
        record(false);
        assertTrue(host.await(15000, () -> host.top() instanceof VoiceRecordFailActivity));
        host.tap("重新录制");
        assertTrue(host.top() instanceof VoiceRecordActivity);
    }

    @Test
    public void aReportWithoutItsUserShowsAsSomeoneElsesCard() {
        loginAs(user("13800000171", "小看", 1, false));
        // A plain AppCompatActivity serves only as the caller for startWithJson. The JSON carries
        // voiceAttr but no user, so the card must be titled as someone else's and show the voice
        // colour.
        VoiceCardActivity.startWithJson(host.start(android.support.v7.app.AppCompatActivity.class),
                "{\"voiceAttr\":{\"mainVoiceColor\":\"清亮\"}}");
        host.settle(500);
        assertTrue(host.top() instanceof VoiceCardActivity);
        assertTrue(host.texts(), host.texts().contains("TA的声卡") && host.texts().contains("清亮"));
    }

    @Test
    public void aRerecordingIsAnalysedWithItsOwnSampleOnceItsFailedUploadIsSentAgain() {
        State.User me = user("13800000172", "小重", 1, false);
        loginAs(me);
        android.app.Application app = RuntimeEnvironment.getApplication();
        VoiceRecordActivity.start(host.start(android.support.v7.app.AppCompatActivity.class));
        assertTrue(host.await(3000, () -> host.texts().contains("今天的月亮很圆，愿你做个好梦。")));
        ShadowAudioRecord.setSource(TestSupport.microphone(true));
        host.tap("iv_record");
        host.settle(6000);
        host.tap("iv_record");
        // Unlike record(), there is no third tap. The test waits only until some sample in samples
        // is mapped to my uid, which means the first recording's upload is done.
        assertTrue(host.await(15000, () -> VoiceCardEndpoints.samples.containsValue(me.uid)));
        String first = sampleOf(me);
        host.settle(1000); // 重录 starts the record button's click, which ignores a second click within its debounce time
        // the new recording's sample is sent while it records, and finds no server
        ConnectSingleton.init(app, ApiConfig.apiBaseUrl + "/nowhere", 60, new SignInterceptor());
        try {
            host.tap("iv_rerecording");
            assertTrue(host.await(15000, () -> ApiServer.log.contains("nowhere/voiceCard/sample 404")));
        } finally {
            ConnectSingleton.init(app, ApiConfig.apiBaseUrl, 60, new SignInterceptor());
        }
        // After 3 s more of recording, one tap stops it. A tap after the debounce time then sends
        // it, which must lead to the analysis screen.
        host.settle(3000);
        host.tap("iv_record");
        host.settle(1000);
        host.tap("iv_record");
        assertTrue(host.await(15000, () -> host.top() instanceof VoiceAnalyzeActivity));
        String id = host.top().getIntent().getStringExtra("ID");
        // The ID extra must be the newest sample, which is the re-sent one and not the first
        // recording's sample.
        assertTrue(id, !id.equals(first) && id.equals(sampleOf(me)));
    }

    /** The newest sample that u's recordings gave. */
    private static String sampleOf(State.User u) {
        // Sample ids are decimal strings, compared as ints so that 10 ranks above 9, which string
        // order would get wrong. get() throws if u has no sample at all.
        return VoiceCardEndpoints.samples.entrySet().stream().filter(e -> e.getValue().equals(u.uid))
                .map(e -> e.getKey()).max(java.util.Comparator.comparingInt(Integer::parseInt)).get();
    }

    private static String nameOn(View card) {
        // A missing card gives an empty name, so waits can start polling before any card is laid
        // out.
        return card == null ? "" : ((TextView) card.findViewById(R.id.tv_pick_nickname)).getText().toString();
    }

    private static State.User userNamed(String nickName) {
        // Takes the first user with this nickname, so nicknames must be unique within a test.
        // Fails the test if none matches.
        for (State.User u : standin.api.ApiServer.state().users.values()) {
            if (u.nickName.equals(nickName)) return u;
        }
        throw new AssertionError("no user " + nickName);
    }

    private static VoiceCardEndpoints.Card cardOf(String nickName) {
        return VoiceCardEndpoints.cards.get(VoiceCardEndpoints.myCard.get(userNamed(nickName).uid));
    }

    @Test
    public void pickOffersOtherUsersCardsOneByOne() {
        // Three users with cards, plus me with a card. The checks below expect the first two
        // offered cards to belong to gender-2 users.
        user("13800000161", "阿声", 2, true);
        user("13800000166", "小雨", 2, true);
        user("13800000167", "大河", 1, true);
        State.User me = user("13800000162", "小听", 1, true);
        loginAs(me);
        // from the launcher: the home screen's recommend tab, its voice tile
        host.launch();
        assertTrue(host.await(8000, () -> host.top() instanceof MainActivity));
        host.tap("tab_recommend");
        host.tap("fl_voice");
        assertTrue(host.top() instanceof PickActivity);
        PickLayout cards = (PickLayout) host.view("pick_layout");
        assertTrue(host.await(5000, () -> !nameOn(cards.getCurrentView()).isEmpty()));
        String first = nameOn(cards.getCurrentView());
        assertEquals(2, userNamed(first).gender);
        // the card shows its owner's age, as her profile does
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.parse("2000-03-14"), java.time.LocalDate.now()).getYears()),
                ((TextView) cards.getCurrentView().findViewById(R.id.age_gender)).getText().toString());
        // the first card plays by itself; its button stops it and plays it again
        VoiceCardEndpoints.Card firstCard = cardOf(first);
        // The first card must start playing on its own, which shows up as a play counted on the
        // server.
        assertTrue(host.await(3000, () -> firstCard.playCount > 0));
        host.settle(1000);
        int plays = firstCard.playCount;
        // After auto-play, one click stops the card and the next plays it again, so the count must
        // rise by exactly one.
        cards.getCurrentView().findViewById(R.id.iv_play).performClick();
        host.settle(1000);
        cards.getCurrentView().findViewById(R.id.iv_play).performClick();
        assertTrue(host.await(3000, () -> firstCard.playCount == plays + 1));

        host.tap("iv_no_pick");
        assertTrue(host.await(3000, () -> !first.equals(nameOn(cards.getCurrentView()))));
        String second = nameOn(cards.getCurrentView());
        assertEquals(2, userNamed(second).gender);

        host.tap("iv_pick");
        String picked = userNamed(second).uid;
        assertTrue(host.await(3000, () -> VoiceCardEndpoints.picks.getOrDefault(me.uid, Set.of()).contains(picked)));
        // the chat with the picked user opens
        assertTrue(host.await(3000, () -> host.top() instanceof ImConversationActivity));
        host.settle(1000);
        // the greeting shows once
        String chat = host.texts();
        // indexOf equal to lastIndexOf means the greeting appears exactly once in the chat texts.
        assertTrue(chat, chat.contains("你pick了") && chat.indexOf("你pick了") == chat.lastIndexOf("你pick了"));
        // the match card shows both users' voices
        assertFalse(((TextView) host.view("tv_voice1")).getText().toString().isEmpty());
        assertFalse(((TextView) host.view("tv_voice_target")).getText().toString().isEmpty());
    }

    @Test
    public void swipingToTheNextCardMeetsTheSkipButtonsGate() {
        // Six users with cards and me without one, so skipping must eventually hit the gate that
        // asks me to record.
        for (int i = 1; i <= 6; i++) user("1380000169" + i, "小卡" + i, 2, true);
        State.User me = user("13800001690", "小滑", 1, false);
        loginAs(me);
        host.start(PickActivity.class);
        PickLayout cards = (PickLayout) host.view("pick_layout");
        assertTrue(host.await(5000, () -> !nameOn(cards.getCurrentView()).isEmpty()));
        host.settle(1000);
        // a finger swipes the card to the left until the screen asks for a card of my own, as the skip button does
        float w = cards.getWidth(), y = cards.getHeight() / 2f;
        // Swipes up to 8 times, stopping as soon as the dialog with the record-now button appears.
        for (int i = 0; i < 8 && Host.inDialog("马上录制") == null; i++) {
            long t = android.os.SystemClock.uptimeMillis();
            // The finger goes down at 90% of the width, at half the height.
            cards.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
            for (int k = 1; k <= 4; k++) {
                // Four moves 30 ms apart carry it to 70, 50, 30 and 10% of the width. The finger
                // then lifts at 10% after 150 ms.
                cards.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30 * k, android.view.MotionEvent.ACTION_MOVE, w * (0.9f - 0.2f * k), y, 0));
            }
            cards.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, w * 0.1f, y, 0));
            host.settle(1000);
        }
        assertTrue(Host.inDialog("马上录制") != null);
    }

    @Test
    public void hiddenCardIsNotOffered() {
        State.User her = user("13800000164", "小隐", 2, true);
        user("13800000168", "小见", 2, true);
        loginAs(her);
        host.start(SettingActivity.class);
        host.settle(500);
        // Tapping the pick-match switch in settings hides her card, which the server records in
        // hidden.
        host.tap("cbPickMatchSwitch");
        assertTrue(host.await(3000, () -> VoiceCardEndpoints.hidden.contains(her.uid)));

        State.User me = user("13800000165", "小找", 1, true);
        loginAs(me);
        host.start(PickActivity.class);
        PickLayout cards = (PickLayout) host.view("pick_layout");
        assertTrue(host.await(5000, () -> !nameOn(cards.getCurrentView()).isEmpty()));
        host.settle(1000); // the screen learns that I have a card of my own (else skipping asks me to record one)
        // skipping through every offered card, up to the last one
        List<String> seen = new ArrayList<>();
        // Stops once the last name seen equals the current one, meaning a skip no longer moved on,
        // or after 10 skips.
        for (int i = 0; i < 10 && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(nameOn(cards.getCurrentView()))); i++) {
            seen.add(nameOn(cards.getCurrentView()));
            host.tap("iv_no_pick");
            host.settle(500);
        }
        // The last-card toast shows that the loop stopped at the end of the offered cards.
        assertEquals("已经是最后一张声卡", ShadowToast.getTextOfLatestToast());
        assertTrue(seen.toString(), seen.contains("小见"));
        assertFalse(seen.toString(), seen.contains("小隐"));

        loginAs(her);
        host.start(SettingActivity.class);
        host.settle(500);
        // Tapping the switch again removes her uid from hidden.
        host.tap("cbPickMatchSwitch");
        assertTrue(host.await(3000, () -> !VoiceCardEndpoints.hidden.contains(her.uid)));
    }
}
