/*
 * Shows the signed-in user's inbox as a list and opens a message when a row is tapped. onCreate
 * requests both the inbox and the message status through MessageBusiness, with this activity as
 * the callback. Only the response tagged "getmsg" is parsed, and it replaces both the shared
 * messages array and the list adapter. The inner MessageAdapter draws rows straight from that same
 * JSONArray, and onItemClick reads the MessageId from it by row position, so the list and the
 * array must stay in step. The compose button opens CreateMessage and the back button returns to
 * the dashboard.
 */
package sspp.okapi.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.MessageBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class MessagesInbox extends BaseActivity implements IServiceInvokerCallback, AdapterView.OnItemClickListener {
    /**
     * Null until the first "getmsg" response arrives; onRequestCompleted replaces it with a new
     * adapter over the parsed array.
     */
    private MessageAdapter mAdapter;
    private ListView mListView;
    /**
     * MessagesList from the last inbox response; list row positions index straight into it.
     */
    JSONArray messages;
    Context mContext;
    CustomImageButton ComposeMessage;
    ScrollView sv;
    CustomImageButton ibtn_back;
    CustomTextView TopMsgHeading;
    CustomTextView TopInboxHeading;
    Runnable runnable;
    CustomErrorMessage er;

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_inbox);
        mContext = MessagesInbox.this;
        mListView = (ListView) findViewById(R.id.listViewInbox);
        TopMsgHeading = (CustomTextView) findViewById(R.id.tvTopMsgHeading);
        TopInboxHeading = (CustomTextView) findViewById(R.id.tvInboxHeading);
        ComposeMessage = (CustomImageButton) findViewById(R.id.ibtn_compose);
        ibtn_back = (CustomImageButton) findViewById(R.id.ibtn_back);
        er = (CustomErrorMessage) findViewById(R.id.er);
        // This activity is the listener, and onClick below reacts only to the back button's id.
        ibtn_back.setOnClickListener(this);

        // mAdapter is still null here, so the list starts without an adapter and shows the empty
        // view until the inbox response sets one.
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);

        View emptyView = findViewById(R.id.empty);
        mListView.setEmptyView(emptyView);

        sv = (ScrollView) findViewById(R.id.scrollview1);
        // Moves the scroll view to the front of its parent's child list, so it is drawn beneath
        // its siblings.
        moveToBack(sv);
        // Both requests start together and their responses arrive in onRequestCompleted; an
        // exception while starting either one shows the generic error.
        try {
            GetMessages1();
            MessageStatus();
        } catch (Exception e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }

        // Stops the list's parent from intercepting the touch, so the list can scroll by itself
        // inside the surrounding layout; returning false still lets the list handle the event
        // normally.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        ComposeMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessagesInbox.this, CreateMessage.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Removes the view and re-adds it at index 0 of the same parent; by default a parent draws its
     * children in index order, so the view ends up behind the others.
     */
    private void moveToBack(View view) {
        ViewGroup viewGroup = ((ViewGroup) view.getParent());
        viewGroup.indexOfChild(view);

        if (viewGroup != null) {
            viewGroup.removeView(view);
            viewGroup.addView(view, 0);
        }
    }

    public void GetMessages1() throws Exception {

        MessageBusiness.GetInboxMessages(SessionManager.getApplicationUserId(MessagesInbox.this), mContext, this);

    }

    public void MessageStatus() throws Exception {
        MessageBusiness.GetMessageStatus(SessionManager.getApplicationUserId(MessagesInbox.this), mContext, this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        mAdapter.notifyDataSetChanged();
        try {
            // The tapped position indexes messages directly, and that entry's MessageId goes to
            // SingleMessage as the MsgId extra; an entry without MessageId throws and shows the
            // generic error.
            startActivity(new Intent(MessagesInbox.this, SingleMessage.class).putExtra("MsgId", messages.getJSONObject(position).getInt("MessageId")));
        } catch (JSONException e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }

    }

    @Override
    public void onRequestCompleted(String response, String requestType) {
        if (!er.ishidden()) {
            er.HideErrorMessage();
        }


        // Only the inbox listing is parsed; a response with any other requestType just clears the
        // banner above.
        if (requestType == "getmsg") {

            JSONObject object = null;
            try {
                object = new JSONObject(response);
                messages = object.getJSONArray("MessagesList");
                // A new adapter is built over the array on every response instead of updating the
                // old one, and messages is replaced in the same step so onItemClick reads the same
                // data the rows show.
                mAdapter = new MessageAdapter(messages);
                mListView.setAdapter(mAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
                er.ShowGenericErrorMessage(this);

            }
        }


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_back) {
            UtilHelper.returnToDashboard(mContext);
        }
    }


    /**
     * Adapts the JSONArray given to its constructor by reference, so row positions match entries
     * in the activity's messages array.
     */
    public class MessageAdapter extends BaseAdapter {

        private ArrayList<MessageBusiness> data;
        private JSONArray mData;
        boolean isRead = false;

        public MessageAdapter(JSONArray data) {
            mData = new JSONArray();
            mData = data;
        }

        @Override
        public int getCount() {
            // The row count is the array length, so an empty MessagesList makes the list show its
            // empty view.
            return mData.length();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the raw element at pos, or null after showing the generic error if that
            // element cannot be read.
            Object response = null;
            try {
                response = mData.get(pos);
            } catch (JSONException e) {
                e.printStackTrace();
                er.ShowGenericErrorMessage(mContext);

            }
            return response;
        }

        @Override
        public long getItemId(int pos) {
            // The position doubles as the id, because rows carry no separate numeric id here.
            return pos;
        }


        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();


            // A fresh row is inflated on every call and convertView is not reused, so each row
            // starts from the layout's default fonts and colours; that is why the read branch
            // below only has to set a white background.
            convertView = getLayoutInflater().inflate(R.layout.single_row_message_inbox, null);


            holder.SenderName = (CustomTextView) convertView.findViewById(R.id.tv_sender_name);
            holder.Subject = (CustomTextView) convertView.findViewById(R.id.tvMsgSubject);
            holder.Message = (CustomTextView) convertView.findViewById(R.id.tvMessageDetail);
            holder.MessageDate = (CustomTextView) convertView.findViewById(R.id.tvMsgDate);
            // The holder is stored under the layout id as key, while the plain tag holds the row
            // position.
            convertView.setTag(R.layout.single_row_message_inbox, holder);
            convertView.setTag(pos);


            {
                try {
                    holder.Subject.setText(mData.getJSONObject(pos).getString("Subject"));
                    holder.Message.setText(mData.getJSONObject(pos).getString("MessageDetail"));
                    holder.MessageDate.setText(mData.getJSONObject(pos).getString("SendingDate"));


                    // Status is compared ignoring case, so "UNREAD" and "unread" both count as
                    // unread; any other value is drawn as read. Unread rows get an upper-cased
                    // bold sender name, a blue-grey background and black text.
                    if (mData.getJSONObject(pos).getString("Status").equalsIgnoreCase("Unread")) {
                        holder.SenderName.setText("" + mData.getJSONObject(pos).getString("Name").toUpperCase());
                        holder.SenderName.setTypeface(null, Typeface.BOLD);


                        convertView.setBackgroundColor(MessagesInbox.this.getResources().getColor(R.color.blue_grey_50));
                        holder.Subject.setTextColor(getResources().getColor(R.color.black));
                        holder.Message.setTextColor(getResources().getColor(R.color.black));
                        holder.SenderName.setTextColor(getResources().getColor(R.color.black));
                        holder.MessageDate.setTextColor(getResources().getColor(R.color.black));


                    } else {
                        holder.SenderName.setText(mData.getJSONObject(pos).getString("Name").toUpperCase());
                        convertView.setBackgroundColor(Color.WHITE);
                    }

                } catch (JSONException e) {
                    // A missing key leaves the row partly filled but still returned, and shows the
                    // generic error.
                    e.printStackTrace();
                    er.ShowGenericErrorMessage(mContext);

                }

            }


            return convertView;
        }


        class ViewHolder {


            CustomTextView SenderName;
            CustomTextView Subject;
            CustomTextView MessageDate;
            CustomTextView Message;


        }
    }


}
