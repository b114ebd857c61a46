/*
 * Sets up the live room tests. Before each test it starts the replacement server and saves member
 * 7 as the logged-in user, and after each test it destroys every opened activity and closes every
 * socket client. open builds the screen for a room id and waits for its main view model.
 * openWithOther first connects a second client and waits for its bind to finish, then opens the
 * screen and waits until the screen's welcome reaches that client. The client's listener answers
 * the server's bind request and decodes broadcasts into received, which the tests search, while
 * await drives the main looper and polls a condition.
 */
package com.ixnevex.fc.android.elive.ui;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.fc.android.elive.ELiveConstant;
import com.ixnevex.fc.android.elive.pojo.WsCustomPojo;
import com.ixnevex.fc.android.elive.ws.WsClient;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

import static org.junit.Assert.fail;

/** A live room screen for user 7, and another client of the room's socket (the anchor or another viewer). */
abstract class LiveRoomTestBase {
    /**
     * The logged-in member's id, which is also the toId of messages addressed to the screen's
     * user.
     */
    static final long ME = 7;
    final Gson gson = new Gson();
    /**
     * Every controller and client is recorded so that leave can release them, even when a test
     * fails part of the way through.
     */
    final List<ActivityController<LiveRoomActivity>> controllers = new ArrayList<>();
    final List<WsClient> clients = new ArrayList<>();
    /** what the other client received: the decoded data of each broadcast */
    final List<JsonObject> received = new CopyOnWriteArrayList<>();
    /**
     * Set only by openWithOther, and send uses it, so send works only after openWithOther has run.
     */
    WsClient other;

    @Before
    public void startServer() throws Exception {
        ReplacementServer.start();
        TMUser user = new TMUser();
        user.setMember_id((int) ME);
        user.setMember_name("小明");
        // Saved before any screen opens, so the screen takes member 7 as its current user.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), user);
    }

    @After
    public void leave() {
        for (ActivityController<LiveRoomActivity> controller : controllers) {
            // Runs the remaining lifecycle steps in order for each activity, so that its pause,
            // stop and destroy handlers run.
            controller.pause().stop().destroy();
        }
        for (WsClient client : clients) {
            client.close();
        }
    }

    LiveRoomActivity open(long roomId) {
        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra(LiveRoomActivity.EXTRA_ROOM_ID, roomId));
        controllers.add(controller);
        // setup takes the activity through create, start, resume and visible, but the main view
        // model may be assigned later, which is why open then waits for it.
        LiveRoomActivity activity = controller.setup().get();
        await(() -> activity.mMainViewModel != null);
        return activity;
    }

    /** The other client joins the room, then the screen opens and joins it too (its welcome reaches the other). */
    LiveRoomActivity openWithOther(long roomId, String channel) {
        other = connect(roomId, channel, received);
        // Waiting for bind_done makes sure this client is in the room before the screen's welcome
        // is broadcast.
        await(() -> received.stream().anyMatch(m -> "bind_done".equals(m.get("type").getAsString())));
        LiveRoomActivity activity = open(roomId);
        // Runs the screen's delayed socket join, 2 s after open.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        await(() -> has(received, "welcome"));
        return activity;
    }

    WsClient connect(long roomId, String channel, List<JsonObject> into) {
        WsClient client = new WsClient();
        clients.add(client);
        // Handles three kinds of message: a bind request is answered with bind data built from 99
        // and the server's client id; a message with a data field is URL-decoded and then parsed;
        // any other message is stored whole. The Unit return satisfies the Kotlin function type.
        client.setOnMessageListener(text -> {
            JsonObject message = gson.fromJson(text, JsonObject.class);
            if ("bind".equals(message.get("type").getAsString())) {
                // The "img_txt" channel chooses the image-text bind data, and any other channel
                // uses the regular one.
                Object bind = "img_txt".equals(channel) ? client.createImgTxtBindData(99, message.get("client_id").getAsString(), roomId)
                        : client.createBindData(99, message.get("client_id").getAsString(), roomId);
                client.sendByBase64(gson.toJson(bind));
            } else if (message.has("data")) {
                try {
                    into.add(gson.fromJson(URLDecoder.decode(message.get("data").getAsString(), "UTF-8"), JsonObject.class));
                } catch (Exception e) {
                    // The lambda cannot throw checked exceptions, and URLDecoder.decode with a
                    // charset name declares UnsupportedEncodingException.
                    throw new RuntimeException(e);
                }
            } else {
                into.add(message);
            }
            return kotlin.Unit.INSTANCE;
        });
        client.connect(ELiveConstant.INSTANCE.getWS_URL());
        return client;
    }

    /** the other client sends a message to the room as the app does */
    void send(Object message, long roomId) {
        // Wraps the message in the app's send model with 99 and the room id, as the bind used, and
        // sends it base64-encoded.
        other.sendByBase64(other.createSendModel(message, 99, roomId));
    }

    /**
     * Builds a message as sent by user 99. Tests pass a null toId for a room-wide like and ME for
     * an accept addressed to the screen.
     */
    WsCustomPojo custom(String type, Long toId) {
        WsCustomPojo message = new WsCustomPojo();
        message.setType(type);
        message.setUserName("主播");
        message.setUserId(99L);
        message.setToId(toId);
        return message;
    }

    static boolean has(List<JsonObject> messages, String type) {
        // Skips messages without a type field, whereas the lambdas in the tests call get("type")
        // directly.
        return messages.stream().anyMatch(m -> m.has("type") && type.equals(m.get("type").getAsString()));
    }

    static String text(LiveRoomActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void await(BooleanSupplier condition) {
        // Makes up to 1200 rounds with a 25 ms sleep each, about 30 s of wall time. Each round
        // idles the main looper first, so that posted UI work runs before the condition is
        // checked.
        for (int i = 0; i < 1200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
