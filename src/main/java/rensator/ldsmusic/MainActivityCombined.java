/*
 * Shows a drawer list of hymns built from parallel string resource arrays, filters it by number or
 * title as the user types, and opens a HymnFragment for the chosen hymn in the main container. A
 * tap in the drawer sets activeHymnItem, and the Audio and Share menu actions, displayView and
 * displayViewAudio all read it. The Audio action plays the hymn's MP3 from Downloads/hymns when
 * that file exists. Otherwise it enqueues a DownloadManager request. A ProgressBarAsync task then
 * polls that request into a progress dialog, and onComplete plays the file when the download
 * succeeds. downloadId and manager are set at enqueue, before the task and the receivers read
 * them. Menu presses and the screen view are reported to an analytics tracker.
 */
package rensator.ldsmusic;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import rensator.ldsmusic.adapter.NavDrawerListAdapter;
import rensator.ldsmusic.model.NavDrawerItem;

import java.io.File;
import java.util.ArrayList;

public class MainActivityCombined extends Activity {
	
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	ClearableEditText txtSearchHymns;
	private NavDrawerListAdapter adapter;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	LinearLayout linearLayout;
	private ListView mDrawerList;
	
	private ArrayList<NavDrawerItem> navDrawerItemsMaster;
	private ArrayList<NavDrawerItem> navDrawerItemsSearchable;
	private TypedArray navMenuIcons;
	private String[] navMenuTitles;
	private String[] navMenuNumbers;
	private String[] navMenuMP3;
	private ProgressBarAsync mProgressbarAsync;   
	private NavDrawerItem activeHymnItem;
	/**
	 * Set by each enqueue. The completion receiver and the progress task both filter
	 * DownloadManager rows by it.
	 */
	long downloadId;
	// The hymn whose MP3 is downloading; null when no download waits for its receivers.
	private NavDrawerItem downloadHymnItem;
	/**
	 * Assigned only when a download is enqueued, so both of its readers run only after an enqueue.
	 */
	DownloadManager manager;
	private ProgressDialog mProgressDialog;
	/**
	 * Progress in whole kB that the dialog shows; it is written by the background task and read in
	 * onProgressUpdate.
	 */
	private int mProgressStatus = 0;
	/**
	 * Truncated percentage that ends the polling loop when it reaches 100.
	 */
	private int mProgressStatusPercent = 0;
	
	Tracker tracker;
	
	/**
	 * This fires when this app's last queued download finishes and, if it succeeded, plays the file
	 * saved under Downloads/hymns/ as the hymn that was downloaded, even if another one was chosen
	 * meanwhile. Both receivers are unregistered here or when the activity is destroyed, so they
	 * stay registered only between an enqueue and its completion.
	 */
	BroadcastReceiver onComplete = new BroadcastReceiver() {
		public void onReceive(Context ctxt, Intent intent) {
			// The completion broadcast arrives for other downloads too, so any id but the stored
			// one is ignored.
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
				return;
			}
			// This is the directory, not the file, so the hymn's file name is appended when
			// playing.
			File path = Environment.getExternalStoragePublicDirectory(
				    Environment.DIRECTORY_DOWNLOADS+"/hymns/");
			Log.e("path.getPath()", path.getPath());
			Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
			// A failed or removed download only ends the wait.
			if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
				activeHymnItem = downloadHymnItem;
				// The hymn number is one-based and the master list is zero-based, so a count of
				// "3" becomes position 2.
				displayViewAudio(Integer.parseInt(activeHymnItem.getCount()) - 1, path.getPath() + "/" + activeHymnItem.getMP3URL());
			}
			c.close();
			unregisterReceiver(onComplete);
			unregisterReceiver(onNotificationClick);
			// Clearing this tells onDestroy that the receivers are no longer registered, so they
			// are not unregistered twice.
			downloadHymnItem = null;
		}
	};

	BroadcastReceiver onNotificationClick=new BroadcastReceiver() {
		public void onReceive(Context ctxt, Intent intent) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The drawer title is shown while the drawer is open, and mTitle, later updated by
		// setTitle, is shown when it closes.
		mTitle = mDrawerTitle = getTitle();
		// load slide menu items
		navMenuTitles = getResources().getStringArray(R.array.hymn_names);
		navMenuNumbers = getResources().getStringArray(R.array.hymn_numbers);
		navMenuMP3 = getResources().getStringArray(R.array.hymn_mp3);
		// nav drawer icons from resources
		navMenuIcons = getResources()
				.obtainTypedArray(R.array.nav_drawer_icons);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		navDrawerItemsMaster = new ArrayList<NavDrawerItem>();
		// adding nav drawer items to array
		for(int x = 0; x < navMenuTitles.length; x++) {
			// Every item gets the icon at index 0; the hymn's place in the master list is its
			// array index.
			navDrawerItemsMaster.add(new NavDrawerItem(navMenuTitles[x], navMenuIcons.getResourceId(0, -1), true , navMenuNumbers[x] , navMenuMP3[x]));
		}
		// The filtered list starts as a copy holding the same item objects, so indexOf on it can
		// find a master item.
		navDrawerItemsSearchable = new ArrayList<NavDrawerItem>(navDrawerItemsMaster);
		
		// The typed array is read only in the loop above, so it is released here.
		navMenuIcons.recycle();
		linearLayout = (LinearLayout) findViewById(R.id.left_drawer);
		// setting the nav drawer list adapter
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
		// The adapter is backed by the filtered list, so clearing and refilling that list changes
		// what the drawer shows.
		adapter = new NavDrawerListAdapter(getApplicationContext(),navDrawerItemsSearchable);
		mDrawerList.setAdapter(adapter);
		// enabling action bar app icon and behaving it as toggle button
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		// Get the tracker
	    tracker = ((GlobalApplication) getApplication()).getTracker(GlobalApplication.TrackerName.APP_TRACKER);
	    // Set screen name.
	    tracker.setScreenName("Main Activity");
	    // Send a screen view.
	    tracker.send(new HitBuilders.AppViewBuilder().build());
	    
		mDrawerToggle = new ActionBarDrawerToggle(
				this, 
				mDrawerLayout, 
				R.drawable.ic_drawer, 
				R.string.app_name, 
				R.string.app_name 
				) {
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu();
				// Hides the soft keyboard that the search field may have left open when the drawer
				// closes.
				InputMethodManager imm = (InputMethodManager) MainActivityCombined.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focused = MainActivityCombined.this.getCurrentFocus();
				if (focused != null) {
				    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
				}
			}
			/**
			 * Called when a drawer has settled in a completely open state.
			 */
			@Override
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				// Undoes the keep-screen-on flag that displayView sets, while the user is picking
				// a hymn.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				invalidateOptionsMenu(); 
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		if (savedInstanceState == null) {
			// on first launch open the drawer
			mDrawerLayout.openDrawer(linearLayout);
		}
		txtSearchHymns = (ClearableEditText) findViewById(R.id.search_hymns);
		// The number keypad is requested, though the filter below also matches titles.
		txtSearchHymns.edit_text.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		txtSearchHymns.edit_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A hymn stays if its title contains the text, ignoring case, or its number string
				// contains it. For example, "12" keeps numbers 12, 112 and 120. Empty text keeps
				// every hymn, because every string contains the empty string.
				navDrawerItemsSearchable.clear();
		        for (NavDrawerItem ndi : navDrawerItemsMaster) {
		            if ((ndi.getTitle().toLowerCase().contains(s.toString().toLowerCase())) || (ndi.getCount().contains(s.toString()))) {
		            	navDrawerItemsSearchable.add(ndi);
		            }
		            adapter = new NavDrawerListAdapter(getApplicationContext(),navDrawerItemsSearchable);
		    		mDrawerList.setAdapter(adapter);
		        }
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This generic event is sent for every menu press, including the drawer toggle, before the
		// specific event of each case.
		tracker.send(new HitBuilders.EventBuilder()
        .setCategory("ui_action")
        .setAction("menu_press")
        .setLabel("info_menu")
        .build());
		
		// The drawer toggle consumes the home button press, which opens or closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		switch (id)
	    {
        case (R.id.menuAbout):
			tracker.send(new HitBuilders.EventBuilder()
            .setCategory("ui_action")
            .setAction("menu_press")
            .setLabel("info_menu_about")
            .build());
			Intent i = new Intent(this, PopupActivity.class);
			i.putExtra("WEB_PAGE", "http://en.wikipedia.org/wiki/The_Morning_Breaks,_the_Shadows_Flee");
			startActivity(i);
			return true;
        case (R.id.menuWriter):
			tracker.send(new HitBuilders.EventBuilder()
            .setCategory("ui_action")
            .setAction("menu_press")
            .setLabel("info_menu_composer")
            .build());
			i = new Intent(this, PopupActivity.class);
			i.putExtra("WEB_PAGE", "http://en.wikipedia.org/wiki/Parley_P._Pratt");
			startActivity(i);
			return true;
        case (R.id.menuConduct):
			tracker.send(new HitBuilders.EventBuilder()
            .setCategory("ui_action")
            .setAction("menu_press")
            .setLabel("info_menu_conduct")
            .build());
			i = new Intent(this, PopupActivity.class);
			// With BASE_LOAD set, WEB_PAGE carries an image name rather than a web address.
			i.putExtra("BASE_LOAD", true);
			i.putExtra("WEB_PAGE", "conduct_2_4.jpg");
			startActivity(i);
			return true;
        case (R.id.menuScriptures):
			tracker.send(new HitBuilders.EventBuilder()
            .setCategory("ui_action")
            .setAction("menu_press")
            .setLabel("info_menu_scriptures")
            .build());
			i = new Intent(this, PopupActivity.class);
			i.putExtra("BASE_LOAD", true);
			i.putExtra("WEB_PAGE", "conduct_2_4.jpg");
			startActivity(i);
			return true;
        case (R.id.menuAudio):
			tracker.send(new HitBuilders.EventBuilder()
            .setCategory("ui_action")
            .setAction("menu_press")
            .setLabel("info_menu_audio")
            .build());
			// Audio and Share need a chosen hymn; without one the hymn list opens.
			if (activeHymnItem == null) {
				mDrawerLayout.openDrawer(linearLayout);
				return true;
			}
			// The remote address and the local file are both built from the hymn's MP3 file name.
			String url = "http://media2.ldscdn.org/assets/music/hymns/" + activeHymnItem.getMP3URL();
			File path = Environment.getExternalStoragePublicDirectory(
				    Environment.DIRECTORY_DOWNLOADS+"/hymns/"+activeHymnItem.getMP3URL());
			Log.e("Environment.getExternalStoragePublicDirectory", path.getPath());
			// An existing file is played at once, and only a missing one is downloaded.
			if (!path.exists()) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setDescription(activeHymnItem.getMP3URL());
				request.setTitle(activeHymnItem.getTitle());
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				// This destination is the same file checked above and rebuilt in onComplete, so
				// the next Audio press finds it and plays it directly.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "hymns/" + activeHymnItem.getMP3URL());
				manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				// The id must be stored before the task starts and the receivers register, because
				// both filter by it.
				downloadId = manager.enqueue(request);
				// Captures the hymn now, so completion plays the downloaded hymn even if another
				// is chosen meanwhile.
				downloadHymnItem = activeHymnItem;
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setMessage("Downloading " + activeHymnItem.getTitle());
				// The values are kB figures that the task derives by dividing byte counts by 1000.
				mProgressDialog.setProgressNumberFormat("%1d/%2d kB");
				mProgressDialog.show();
				mProgressbarAsync = new ProgressBarAsync();  
				mProgressbarAsync.execute();
				
				//Register receiver for when the download is complete
				registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				//Register receiver when a download notification is clicked
			    registerReceiver(onNotificationClick,new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
				
			} else {
				// Here the path is already the full file path, unlike the directory used in
				// onComplete.
				displayViewAudio(Integer.parseInt(activeHymnItem.getCount()) - 1, path.getPath());
			}
			return true;
        
        	case (R.id.menuShare):
			tracker.send(new HitBuilders.EventBuilder()
            .setCategory("ui_action")
            .setAction("menu_press")
            .setLabel("info_menu_share")
            .build());
			if (activeHymnItem == null) {
				mDrawerLayout.openDrawer(linearLayout);
				return true;
			}
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND); 
			shareIntent.setType("text/plain");
			// Only the subject names the hymn; the text is the same library page for every hymn.
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Listen to this wonderful Hymn: " + activeHymnItem.getTitle());
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://www.lds.org/music/library/hymns?lang=eng");
			startActivity(Intent.createChooser(shareIntent, "Share URL"));
			return true;
	    default:
	    	return super.onOptionsItemSelected(item);
	    }
	}
	

	
	/**
	 * This polls DownloadManager every 200 ms for the queued download and mirrors its byte counts
	 * into the progress dialog. It stops once the percentage reaches 100, or once the download has
	 * failed or is gone (cancelled or removed).
	 */
	private class ProgressBarAsync extends AsyncTask<Void, Integer, Void>{
	    
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Resets the shown progress so a new dialog starts at zero.
	        mProgressStatus=0;
	    }
	    
	    @Override
	    protected Void doInBackground(Void... params) {
	        mProgressStatusPercent=0;
	        int showProgress = 0;
	        int showProgressSize = 0;
	        
	        // Exceptions are logged and polling continues.
	        while(mProgressStatusPercent<100) {
	        	try {
	                DownloadManager.Query query = new DownloadManager.Query();
	                query.setFilterById(downloadId);
	                Cursor c = manager.query(query);
	                // This value is used only when no row is found. In that case status stays
	                // FAILED and the loop breaks before the value is read.
	                double progressPercent = 20;
	                int downloaded = 0;
	                int size = 0;
	                // Defaulting to FAILED makes a vanished row end the polling as well.
	                int status = DownloadManager.STATUS_FAILED;
	                if(c.moveToFirst()){
	                	status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
	                	int sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
	    	             int downloadedIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
	    	             size = c.getInt(sizeIndex);
	    	             downloaded = c.getInt(downloadedIndex);
	    	             Log.e("mProgressStatus", "size: " + String.valueOf(size) + " <<<>>>  downloaded: " + String.valueOf(downloaded) );
		                progressPercent = (downloaded * 100.0) / size;
		                // A total below 1 is treated as unknown: the dialog shows 0 of 100 and
		                // polling continues.
		                if (size < 1) {
		                	progressPercent = 0;
		                	showProgressSize = 100;
		                	showProgress = 0;
		                } else {
			                // Byte counts become kB by integer division. For example, 1,250,000 of
			                // 2,500,000 bytes shows as 1250/2500 kB and gives 50 percent.
			                showProgressSize = size / 1000;
				    	    showProgress = downloaded / 1000;
		                }
	                }
	                c.close();
	                if (status == DownloadManager.STATUS_FAILED) {
	                	break;
	                }
	                mProgressDialog.setMax(showProgressSize);
	            	mProgressStatus=showProgress; 
	            	Log.e("mProgressDialog", "size: " + size / 1000 + " <<<>>>  downloaded: " + downloaded / 1000 );
		            // The percentage is truncated, so the loop ends only when the downloaded bytes
		            // reach the total.
		            mProgressStatusPercent=(int) progressPercent;
	            
		            publishProgress(mProgressStatus);
		            // Spaces the polls 200 ms apart.
		            Thread.sleep(200);
	            } catch (Exception e) {
	                Log.d("Exception", e.toString());
	            }
	        }
	 
	        return null;
	    }
	    
	    @Override
	    protected void onProgressUpdate(Integer... values) {
	         super.onProgressUpdate(values);
	         // Reads the shared field rather than the published value; both hold the same number
	         // here.
	         mProgressDialog.setProgress(mProgressStatus);
	    }
	    
	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        // Runs on the UI thread once polling stops, by completion or failure.
	        mProgressDialog.dismiss();
	    }
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// if dawer is open, make invisible the following actions items
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(linearLayout);
		// This runs after each invalidateOptionsMenu call from the drawer callbacks, so the item
		// hides whenever the drawer is open.
		menu.findItem(R.id.menu_new_form).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * change the fragment
	 * */
	private void displayView(int position) {
    	Bundle bundle = new Bundle();        
    	// position is a master-list index, and the fragment receives the one-based hymn number.
    	bundle.putInt("hymnNumber", position + 1);
    	bundle.putString("hymnURLString", activeHymnItem.getMP3URL());
    	Log.e("navDrawerItemsMaster.position", Integer.toString(position));
    	Log.e("navDrawerItemsMaster.get(position - 1).getTitle()", navDrawerItemsMaster.get(position).getTitle());
    	bundle.putString("hymnName", navDrawerItemsMaster.get(position).getTitle());
        Fragment fragment = new HymnFragment();
        fragment.setArguments(bundle);
		// update the main content by replacing fragment
        FragmentManager fragmentManager = getFragmentManager();
        // Adding the transaction to the back stack lets Back return to the previously shown hymn.
        fragmentManager.beginTransaction().replace(R.id.hymn_container, fragment).addToBackStack(null).commit();
		// Keeps the screen on while a hymn is displayed; opening the drawer clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// update selected item and title, then close the drawer; the list may show a filtered copy,
		// so the hymn's row is its place there.
		int row = navDrawerItemsSearchable.indexOf(navDrawerItemsMaster.get(position));
		mDrawerList.setItemChecked(row, true);
		mDrawerList.setSelection(row);
		setTitle(navMenuTitles[position]);
		mDrawerLayout.closeDrawer(linearLayout);		
	}
	
	private void displayViewAudio(int position, String audioURL) {
    	Bundle bundle = new Bundle();   
    	// The fragment gets the full local file path in addition to the fields that displayView
    	// passes.
    	bundle.putString("hymnURL", audioURL);
    	bundle.putInt("hymnNumber", position + 1);
    	bundle.putString("hymnURLString", activeHymnItem.getMP3URL());
    	Log.e("navDrawerItemsMaster.position", Integer.toString(position));
    	Log.e("navDrawerItemsMaster.get(position - 1).getTitle()", navDrawerItemsMaster.get(position).getTitle());
    	bundle.putString("hymnName", navDrawerItemsMaster.get(position).getTitle());
        Fragment fragment = new HymnFragment();
        fragment.setArguments(bundle);
		// update the main content by replacing fragment
        FragmentManager fragmentManager = getFragmentManager();
        // Unlike displayView, this method does not set the keep-screen-on flag.
        fragmentManager.beginTransaction().replace(R.id.hymn_container, fragment).addToBackStack(null).commit();
		// update selected item and title, then close the drawer; the list may show a filtered copy,
		// so the hymn's row is its place there.
		int row = navDrawerItemsSearchable.indexOf(navDrawerItemsMaster.get(position));
		mDrawerList.setItemChecked(row, true);
		mDrawerList.setSelection(row);
		setTitle(navMenuTitles[position]);
		mDrawerLayout.closeDrawer(linearLayout);		
	}
	
	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's number text is read instead of the clicked position, because the position
			// is an index in the filtered list. This works only while the hymn with number n is at
			// master index n - 1.
			TextView tv = (TextView)(view.findViewById(R.id.counter));
            activeHymnItem = navDrawerItemsMaster.get(Integer.parseInt(tv.getText().toString()) - 1);
            Log.e("activeHymnItem", Integer.toString(position)+"    <<<>>>>    "+activeHymnItem.getMP3URL() );
            Log.e("tv.getText().toString()", tv.getText().toString()+" zzzz "+activeHymnItem.getTitle() );
			// display view for selected nav drawer item
			displayView(Integer.parseInt(tv.getText().toString()) - 1);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stored so that onDrawerClosed restores this title.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	protected void onDestroy() {
		// A download still waiting has no activity left to play it.
		if (downloadHymnItem != null) {
			unregisterReceiver(onComplete);
			unregisterReceiver(onNotificationClick);
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
}
