/*
 * Walks through the inbox from the Others tab. Opening the first message marks it read on the
 * stub, a reply needs both a subject and text, deleting asks for confirmation and then reports the
 * deletion, and composing adds to the stub's sent list. Other tests also use the helpers: confirm
 * answers an alert by its message text, list reads a JSON list the stub keeps, and waitFor waits
 * until a screen shows a text.
 */
package sspp.okapi.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sspp.okapi.login.LoginTest.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sspp.okapi.AppTest;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.message.CreateMessage;
import sspp.okapi.message.MessagesInbox;
import sspp.okapi.message.ReplyMessage;
import sspp.okapi.message.SingleMessage;
import stubserver.StubServer;

/** J69: read a message, reply to it, delete it, and write a new one. */
public class MessagesTest extends AppTest {
    /** Waits for an alert with this message and presses its first button. */
    static void confirm(Activity a, int message) {
        // Only the latest alert is checked, and only once it is showing with exactly this message,
        // so an earlier alert with different text is not answered.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && a.getString(message).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button click posted before the caller
        // continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A list the server keeps, e.g. Messages. */
    static JSONArray list(String name) throws Exception {
        return new JSONArray((String) StubServer.get(null, name));
    }

    static void waitFor(Activity a, String text) {
        waitUntil(() -> texts(a).contains(text));
    }

    @Test
    public void readReplyDeleteAndCompose() throws Exception {
        MainActivityWithTabs home = home("pc1");
        click(home, R.id.txtOthersTab);
        click(home, R.id.ibtnPremMessage);
        MessagesInbox inbox = next(home, MessagesInbox.class);
        ListView list = inbox.findViewById(R.id.listViewInbox);
        // The stub's inbox holds two messages, and the first one is opened.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        SingleMessage message = next(inbox, SingleMessage.class);
        waitFor(message, "Welcome to your wallet.");
        // Opening it must mark the stored message as read.
        assertTrue(list("Messages").getJSONObject(0).getBoolean("IsRead"));

        click(message, R.id.btnSingleMsgReply);
        ReplyMessage reply = next(message, ReplyMessage.class);
        // The reply subject starts out filled with the original subject; clearing it triggers the
        // fill-in error.
        assertEquals("Welcome", ((android.widget.TextView) reply.findViewById(R.id.etMsgSubjectReply)).getText().toString());
        type(reply, R.id.etMsgSubjectReply, "");
        type(reply, R.id.etMessageTypeAreaReply, "Thank you");
        click(reply, R.id.ibtnSendMessageReply);
        assertTrue(texts(reply).contains(reply.getString(R.string.er_fill_subjct_and_msg_filed)));
        type(reply, R.id.etMsgSubjectReply, "Re: Welcome");
        click(reply, R.id.ibtnSendMessageReply);
        // Once a subject is given, an alert confirms the send.
        confirm(reply, R.string.msg_reply_sent);

        // Back on the message, delete shows two alerts in a row: it asks first, then reports the
        // deletion.
        click(message, R.id.btnSingleMsgDelete);
        confirm(message, R.string.confirmation_Delete_messege_confirmation);
        confirm(message, R.string.msg_deleted);
        next(message, MessagesInbox.class);
        // The first stored message now has id 2, so message 1 was removed.
        assertEquals(2, list("Messages").getJSONObject(0).getInt("MessageId"));

        // The inbox activity from earlier is reused to compose.
        click(inbox, R.id.ibtn_compose);
        CreateMessage compose = next(inbox, CreateMessage.class);
        type(compose, R.id.etMsgSubject, "Card");
        type(compose, R.id.etMessageTypeArea, "When will cards arrive?");
        click(compose, R.id.ibtnSendMessage);
        confirm(compose, R.string.msg_sent_successfully);
        JSONArray sent = list("SentMessages");
        // The sent list holds both the reply and the new message: the reply refers to message 1,
        // and the new one goes to Super Admin.
        assertEquals(2, sent.length());
        assertEquals(1, sent.getJSONObject(0).getInt("ReplyTo"));
        assertEquals("Super Admin", sent.getJSONObject(1).getString("To"));
    }
}
