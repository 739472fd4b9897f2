/*
 * Downloads router records from the server page by page into the local routers table, then calls
 * the activity's setupMap. The constructor opens the database and reads the highest stored id and
 * the last update date, which are sent with each page. onPreExecute shows a progress dialog, and
 * the background step calls fetchPage, which posts, parses and saves one page and recurses while
 * the server reports records. onPostExecute dismisses the dialog, and the newest dates saved are
 * kept in shared preferences.
 */
package com.selleno.wifi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.selleno.database.RouterDatabase;
import com.selleno.model.WifiListResponse;
import com.selleno.utilities.AppLog;
import com.selleno.utilities.DateUtils;
import com.selleno.utilities.FileHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class RouterSyncTask extends AsyncTask<Void, Void, Void>{
	final MapActivity activity;
	/**
	 * Sent as index; it starts at 0 and grows by 50 after each saved page.
	 */
	int pageIndex=0;
	SQLiteStatement statement;
	SQLiteDatabase database;
	Gson gson;
	String responseBody; 
	HashMap<String,String> params;
	/**
	 * Set by parseRouters only when a page reports records, which is also the only case in which
	 * saveRouters runs, so saving always uses the current page.
	 */
	List<com.selleno.model.WifiRecord> newRouters,updatedRouters;
	FileHelper httpClient= new FileHelper();
	String lastSyncDate="0";
	SharedPreferences preferences;
	
	public RouterSyncTask(MapActivity invokingActivity,Context context){
		this.activity=invokingActivity;
		this.context=context;		
		this.gson=new Gson();
		com.selleno.database.RouterDatabase db=new RouterDatabase(context);
		this.database=db.openDatabase();
		// These two values are sent unchanged with every page, as id and date.
		this.maxRouterId=db.getMaxId();
		this.lastSyncDate=db.getLastUpdatedDate();
		// A database with no update date sends "0" instead of null.
		if(lastSyncDate==null){
			lastSyncDate="0";
		}
		this.preferences	=PreferenceManager.getDefaultSharedPreferences(this.context);	
		// Reads the created and updated dates stored by earlier saveRouters calls; before any save
		// the fallback timestamps apply.
		DateUtils.compareDates(preferences.getString("LastCreatedDate", "0000-00-00 00:00:00"), preferences.getString("LastUpdateddDate", "0000-00-00 00:00:00"));
	}
	int maxRouterId=0;
	Context context;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is stored on the activity so onSyncFinished can dismiss it.
		activity.progressDialog=ProgressDialog.show(activity, "",  "Loading...");
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runSync(params);
	}

	protected Void runSync(Void... params) {
		fetchPage();
		return null;
	}
	protected void onPostExecute(Void result) {
		onSyncFinished(result);
	}
	protected void onSyncFinished(Void result){
		super.onPostExecute(result);
		activity.progressDialog.dismiss();
		// setupMap runs once paging ends, whether every page was saved or a failure stopped the
		// loop.
		activity.setupMap();
	}
	public void fetchPage(){
		// Any exception from the network, parsing or a null response ends the paging silently;
		// pages already saved stay in the table.
		try{
		this.params=new HashMap<String, String>();
		this.params.put("index", String.valueOf(this.pageIndex));
		this.params.put("date",this.lastSyncDate);
		this.params.put("id", String.valueOf(maxRouterId));
		AppLog.log("getrouter", ""+this.params.toString());		
		this.responseBody=httpClient.postToUrl("https://selleno.org/getrouter", this.params);
		AppLog.log("getrouter", ""+this.responseBody);
			// A page reporting zero new and zero updated records ends the recursion; each further
			// page adds one level of recursion.
			if(parseRouters(this.responseBody)){
				saveRouters();
				// The first request sends index 0, the second 50, the third 100, and so on until a
				// page reports no records.
				this.pageIndex=this.pageIndex+50;
				fetchPage();
			}
		}
		catch(Exception ex){}
	}
    public boolean parseRouters(String jsonString) {
    	boolean hasMore=false;
        WifiListResponse wifiData = this.gson.fromJson(jsonString, WifiListResponse.class);
        // The counts arrive as text and are trimmed before parsing; a non-numeric count throws and
        // ends the sync through fetchPage's catch.
        int totalWifi = Integer.parseInt(wifiData.getNoOfWifi().trim());
        int updatedTotalWifi = Integer.parseInt(wifiData.getNoOfUpdatedWifi().trim());
        // Either count being positive is enough, so a page with only updated records still
        // continues paging.
        if (totalWifi > 0 || updatedTotalWifi > 0) {
        	hasMore=true;
            newRouters = wifiData.getWifiRecords();
            updatedRouters = wifiData.getWifiUpdatedRecords();        	
        }
        return hasMore;
       }
    
    public void saveRouters(){
        int i=0;
        // Each new record is inserted with its server id; a record whose insert throws is skipped,
        // the loop goes on, and the statement is closed either way.
        for (i=0;i<newRouters.size();i++){
           	com.selleno.model.WifiRecord wifirecord = newRouters.get(i);
           	try{
           	// Id, active flag and owner id are parsed and bound as integers, and the other columns
           	// are bound as text; a null text value makes bindString throw, so that record is
           	// skipped.
           	String sql="INSERT INTO  routers ('id',`sname`,`ssid`,'bssid','pwd','lat','long','wifi_address','rating','is_active','ownerid','owner_type','start_date','end_date','image_url','image_type','created_date','updated_date') VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
           	statement=database.compileStatement(sql);
        	
        	statement.bindLong(1, Integer.parseInt(wifirecord.getId()));
            statement.bindString(2, wifirecord.getSname());
            statement.bindString(3, wifirecord.getSsid());
            statement.bindString(4, wifirecord.getBssid());
            statement.bindString(5, wifirecord.getPassword());
            statement.bindString(6, wifirecord.getLat());
            statement.bindString(7, wifirecord.getLongitude());
            statement.bindString(8, wifirecord.getWifiAddress());
            statement.bindString(9, wifirecord.getRating());
            statement.bindLong(10, Integer.parseInt(wifirecord.getIsActive()));
            statement.bindLong(11, Integer.parseInt(wifirecord.getOwnerId()));
            statement.bindString(12, wifirecord.getOwnerType());
            statement.bindString(13, wifirecord.getStartDate());
            statement.bindString(14, wifirecord.getEndDate());
            statement.bindString(15, wifirecord.getImageUrl());
            statement.bindString(16, wifirecord.getImageType());
            statement.bindString(17, wifirecord.getCreatedDate());
            statement.bindString(18, wifirecord.getUpdatedDate());
       	statement.execute();
           	}
           	catch(Exception ex){}
           	finally{statement.close();}
           	// After the last new record, its updated date is saved as LastCreatedDate, even if
           	// that record's insert failed.
           	if(i==newRouters.size()-1){           		
           		SharedPreferences.Editor prefsEditor = this.preferences.edit();
           		prefsEditor.putString("LastCreatedDate",wifirecord.getUpdatedDate() );
           		prefsEditor.commit();
           	}
        }

           for (i=0;i<updatedRouters.size();i++){        	
        	com.selleno.model.WifiRecord wifirecord = updatedRouters.get(i);
           	try{
           	// SQLite's REPLACE deletes any row that conflicts on a unique column before inserting
           	// the new one.
           	String sql="REPLACE INTO  routers ('id',`sname`,`ssid`,'bssid','pwd','lat','long','wifi_address','rating','is_active','ownerid','owner_type','start_date','end_date','image_url','image_type','created_date','updated_date') VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
           	statement=database.compileStatement(sql);
        	
        	statement.bindLong(1, Integer.parseInt(wifirecord.getId()));
            statement.bindString(2, wifirecord.getSname());
            statement.bindString(3, wifirecord.getSsid());
            statement.bindString(4, wifirecord.getBssid());
            statement.bindString(5, wifirecord.getPassword());
            statement.bindString(6, wifirecord.getLat());
            statement.bindString(7, wifirecord.getLongitude());
            statement.bindString(8, wifirecord.getWifiAddress());
            statement.bindString(9, wifirecord.getRating());
            statement.bindLong(10, Integer.parseInt(wifirecord.getIsActive()));
            statement.bindLong(11, Integer.parseInt(wifirecord.getOwnerId()));
            statement.bindString(12, wifirecord.getOwnerType());
            statement.bindString(13, wifirecord.getStartDate());
            statement.bindString(14, wifirecord.getEndDate());
            statement.bindString(15, wifirecord.getImageUrl());
            statement.bindString(16, wifirecord.getImageType());
            statement.bindString(17, wifirecord.getCreatedDate());
            statement.bindString(18, wifirecord.getUpdatedDate());
       	statement.execute();
           	}
           	catch(Exception ex){}
           	finally{statement.close();}

           	// The last updated record's date is stored under LastUpdateddDate, the same key the
           	// constructor reads.
           	if(i==updatedRouters.size()-1){
           		
	           		SharedPreferences.Editor prefsEditor = this.preferences.edit();           		
	           		prefsEditor.putString("LastUpdateddDate", wifirecord.getUpdatedDate());
	           		prefsEditor.commit();           		
           	}
           
        }
    }
}
