/*
 * Shows one contact's name, avatar and phone numbers on the watch and reacts to replies from the
 * paired phone. start() packs node id, contact id, name and avatar into the intent that onCreate
 * unpacks. onCreate then starts loader 1, whose cursor of phone rows flows through onLoadFinished
 * and showCursor into PhoneNumberAdapter. The activity registers with WearMessenger and adds the
 * capability listener in onResume, and onPause removes both, so the capability check is only
 * attached while the screen is in the foreground. A reply path of /od/ok opens the outgoing call
 * screen with the nodeId and phoneNumber fields.
 */
package com.orange.phone;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import wear.common.util.WearMessenger;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.orange.call.OdWearableActivity;
import com.orange.call.OutgoingCallActivity;

public class ContactInfoActivity extends OdWearableActivity implements LoaderManager.LoaderCallbacks, WearMessenger.NodeListener,
        MessageClient.OnMessageReceivedListener {
    /**
     * Phone data columns: the row id, data1 (the number) and data2 (the number type), as defined
     * by ContactsContract.CommonDataKinds.Phone.
     */
    private static final String[] PROJECTION = {"_id", "data1", "data2"};
    /**
     * Read from the contact_id extra in onCreate, -1 when the extra is absent, and used as the
     * only selection argument of loader 1.
     */
    private long contactId;
    private PhoneNumberAdapter adapter;
    String nodeId;
    String phoneNumber;

    /**
     * When event.getNodes() is empty, this screen cannot go on, so it hands over to FirstUseActivity and
     * closes itself.
     */
    private CapabilityClient.OnCapabilityChangedListener phoneAppListener = event -> {
        if (event.getNodes().isEmpty()) {
            Log.w("ContactInfoActivity", "onPhoneAppNotInstalled start first use");

            startActivity(new Intent(this, FirstUseActivity.class));
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_contact);

        RecyclerView recyclerView = findViewById(R.id.list_tel);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so the list moves with the enclosing scroll view instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        this.adapter = new PhoneNumberAdapter(this);

        recyclerView.setAdapter(adapter);

        Intent intent = getIntent();
        contactId = intent.getLongExtra("contact_id", -1L);

        TextView contactName = findViewById(R.id.contact_name);
        String name = intent.getStringExtra("name");
        contactName.setText(name);

        ImageView contactImage = findViewById(R.id.contact_image);
        Bitmap avatar = intent.getParcelableExtra("avatar");
        if (avatar != null) {
            contactImage.setImageBitmap(WearMessenger.scaleBitmap(avatar, avatar.getWidth(), avatar.getWidth()));
        } else {
            contactImage.setImageResource(R.drawable.icn_avatar_default);
        }

        Log.d("ContactInfoActivity", "onCreate id=" + contactId + " name=" + name + " avatar=" + (avatar != null));

        findViewById(R.id.scrollview).requestFocus();

        nodeId = intent.getStringExtra("node_id");
        // The display message is sent only when the launcher supplied a node id.
        if (nodeId != null) {
            WearMessenger.sendMessage(this, nodeId, "/odw/display_contact", null);
        }

        // Loader id 1 must match the case in onCreateLoader, which runs inside this call and reads
        // contactId, so contactId has to be set before this line.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 1: {
                Uri.Builder uriBuilder = ContactsContract.CommonDataKinds.Phone.CONTENT_URI.buildUpon();
                // This ContactsContract query parameter makes the provider drop duplicate number
                // rows, so a number saved twice for the contact is listed once.
                uriBuilder.appendQueryParameter("remove_duplicate_entries", "true");
                return new CursorLoader(this, uriBuilder.build(), PROJECTION, "contact_id=?", new String[]{String.valueOf(contactId)}, null);
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor((Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clearing the adapter's cursor on reset stops it from using the cursor the CursorLoader
        // is about to close.
        this.adapter.setCursor(null);
    }

    @Override
    public void onPause() {
        WearMessenger.stopListening(this);
        // Removal must use the same listener instance and capability name as onResume, otherwise
        // the listener stays attached after the screen leaves the foreground.
        Wearable.getCapabilityClient(this).removeListener(phoneAppListener, "orange_dialer_mobile");
        super.onPause();
        Log.d("ContactInfoActivity", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ContactInfoActivity", "onResume");
        WearMessenger.registerConnectionListener(this, this);
        Wearable.getCapabilityClient(this).addListener(phoneAppListener, "orange_dialer_mobile");
    }

    static void start(Context context, String nodeId, long contactId, String name, Bitmap avatar) {
        Intent intent = new Intent(context, ContactInfoActivity.class);
        intent.putExtra("node_id", nodeId);
        intent.putExtra("contact_id", contactId);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, which cannot start an
        // activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showCursor(Cursor cursor) {
        this.adapter.setCursor(cursor);
    }

    @Override
    public void onNodeFound(String nodeId) {
        // Each node reported through the NodeListener callback gets its own DisplayContactTask
        // bound to that node id.
        WearMessenger.runTask(this, new DisplayContactTask(this, nodeId));
    }

    // Reacts to the replies sent back by the phone app
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String messagePath = messageEvent.getPath();
        // A missing path is ignored, as is any path other than the two handled below.
        if (messagePath == null) {
            return;
        }

        Log.d("ContactInfoActivity", "onMessageReceived " + messagePath);

        switch (messagePath) {
            case "/od/ok":
                cancelPendingWork();
                // Uses the nodeId and phoneNumber fields as they stand when the reply arrives.
                OutgoingCallActivity.launch(this, nodeId, phoneNumber);
                break;
            case "/od/no_call_permission":
                cancelPendingWork();
                Toast.makeText(this, getString(R.string.outgoingCallActivity_missingCallPermission_toast), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
