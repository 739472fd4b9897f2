/*
 * Lists the Wi-Fi routers stored for the registered user. onCreate looks up the views, and then
 * loadSharedWifis reads the id stored under "RegisteredId" (default "0") and queries
 * RouterDatabase by owner. Each row becomes a KeyValue, with the "sname" column as key and "bssid"
 * as value, after which the database, cursor and helper are closed. The filled list is handed to
 * WifiListAdapter only after that.
 */
package com.selleno.wifi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.selleno.adapter.WifiListAdapter;
import com.selleno.database.RouterDatabase;
import com.selleno.model.KeyValue;
import com.selleno.menu.HeaderMenuController;

import java.util.ArrayList;

public class SharedWifiListActivity extends Activity {

    private HeaderMenuController headerController;
    private SharedPreferences preferences;
    private String registeredId;
    /**
     * Created once with the activity. loadSharedWifis only appends to it, so a second call would
     * list every row twice.
     */
    private ArrayList<KeyValue> sharedWifis = new ArrayList<KeyValue>();
    private TextView notFoundText;

    private Cursor cursor;
    private ListView wifiList;
    private RouterDatabase databaseHelper;

    private void loadSharedWifis() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        registeredId = preferences.getString("RegisteredId", "0");

        databaseHelper = new RouterDatabase(this);
        cursor = databaseHelper.getRoutersByOwner(registeredId);
        // An empty cursor shows the "not found" text. notFoundText must already be looked up
        // before this runs, which onCreate does.
        if (cursor.moveToFirst()) {
            do {
                KeyValue keyValue = new KeyValue();
                // getColumnIndex returns -1 when the query result lacks the named column.
                keyValue.setKey(cursor.getString(cursor.getColumnIndex("sname")));
                keyValue.setValue(cursor.getString(cursor.getColumnIndex("bssid")));
                sharedWifis.add(keyValue);
            } while (cursor.moveToNext());
        } else
            notFoundText.setVisibility(View.VISIBLE);
        // the cursor's own connection, opened for it by the helper, closes with it
        ((SQLiteCursor) cursor).getDatabase().close();
        cursor.close();
        databaseHelper.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shared_wifi_list);

        headerController = new HeaderMenuController(this, getResources().getString(R.string.shared_wifi));
        notFoundText = (TextView) findViewById(R.id.textRecordNotFound);

        wifiList = (ListView) findViewById(R.id.lvCustomList);
        loadSharedWifis();
        // The adapter receives the list after loadSharedWifis has finished, so it starts with
        // every row. An empty list leaves only the "not found" text visible.
        wifiList.setAdapter(new WifiListAdapter(this, sharedWifis));
    }
}
