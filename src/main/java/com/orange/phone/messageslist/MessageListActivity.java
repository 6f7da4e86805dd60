/*
 * Abstract activity that shows a subclass's messages in a RecyclerView through MessageListAdapter.
 * It opens either as a normal screen with a toolbar title or, when launched with
 * ExtraComeFromBottom, as a bottom modal whose background click closes it. ExtraInEditMode
 * (default true) sets editMode, which the adapter and click listener read to choose between
 * editing a row and opening it. reloadMessages is called on every pause.
 */
package com.orange.phone.messageslist;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.util.ThemedContextUtils;

import java.util.List;

import messages.Message;

@SuppressWarnings("NonConstantFieldKeyedByIntDefAnnotation")
public abstract class MessageListActivity extends ODActivity {
    /**
     * Read directly by MessageListAdapter and MessageListClickListener.
     */
    protected boolean editMode;

    protected abstract String getToolbarTitle();
    protected abstract String getSubtitle();
    protected abstract String getAddRowText();
    protected abstract String getHeaderText();
    protected abstract int getMaxCount();
    protected abstract List getMessages();
    protected abstract String getSelectedText();
    protected abstract int getSelectedIconRes();
    protected abstract void saveMessage(Message msg, String newString);
    protected abstract void reloadMessages();
    protected abstract void openMessage(String rawText);
    protected abstract boolean showsAddRow();

    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = getIntent();
        // The slide-out exit animation is applied only for the bottom-modal launch; otherwise the
        // default transition is kept.
        if (intent == null || !intent.getBooleanExtra("ExtraComeFromBottom", false)) {
            return;
        }
        overridePendingTransition(0, R.anim.anim_extra_slide_out_bottom);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_messages_list);
        Intent intent = getIntent();
        // Defaults to true, so without the extra, rows open the edit dialog.
        editMode = intent.getBooleanExtra("ExtraInEditMode", true);
        TextView titleText = findViewById(R.id.headerTitle);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getHeaderText());
        if (intent.getBooleanExtra("ExtraComeFromBottom", false)) {
            LinearLayout modal = findViewById(R.id.modal);
            findViewById(R.id.appear_from_bottom).setVisibility(View.VISIBLE);
            modal.setBackgroundColor(ThemedContextUtils.getContextThemedColor(this, R.color.background));
            modal.setOnClickListener(this::onLayoutClicked);
            // In modal form the toolbar is hidden, so no toolbar title is set.
            hideToolbar();
        } else {
            setToolbarTitle(getToolbarTitle());
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        MessageListAdapter adapter = new MessageListAdapter(getMessages(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void onLayoutClicked(View v) {
        onBackPressed();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled; it behaves like back.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    protected void onPause() {
        super.onPause();
        reloadMessages();
    }

}
