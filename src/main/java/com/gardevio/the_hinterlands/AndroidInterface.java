/*
 * Android side of the game's platform Interface: game code calls these methods, and anything that
 * touches views, dialogs, toasts or activities is posted to the activity's handler so it runs on
 * the UI thread. setActivity must be called before the rest, because most methods go through
 * mainActivity. Dialog answers travel back through Boolean fields that the game polls: a
 * "finished" flag cleared when the dialog is requested and set by a button listener, plus an
 * answer flag. Screenshots are read from the GL framebuffer, written as JPEG to external storage
 * and passed to the media scanner, while taking_screenshot2 reports progress. The class also
 * creates the Bluetooth and Wi-Fi P2P multiplayer clients, lazily builds the ad interface, posts
 * crash reports over HTTP and maps the device locale to a language index.
 */
package com.gardevio.the_hinterlands;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.gardevio.basics.common.AdInterface;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameController;
import com.gardevio.basics.common.Interface;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.the_hinterlands.ads.AdInterfaceAndroid;
import com.gardevio.the_hinterlands.clients.ClientBluetooth;
import com.gardevio.the_hinterlands.clients.ClientWifiP2P;
import com.gardevio.the_hinterlands.networking.PeersList;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.esotericsoftware.kryo.Kryo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Locale;

public class AndroidInterface implements Interface{

	/**
	 * Assigned only by setActivity; supplies the handler, package manager, wake lock, controller
	 * and Wi-Fi helper used throughout.
	 */
	public MainActivity mainActivity;
	public ProgressDialog prog_diag;

	
	boolean disable_analytics_on_ads=true;
	public float refresh_ad_timer = 0.0f;
	public float refresh_ad_delay = 40.0f;
	

	
	
	@Override
	public GameController ControllerSetup() {
		// No setup happens here; the controller instance already held by the activity is handed
		// back as is.
		return mainActivity.controller_moga;
	}

	@Override
	public void DestroyLoader() {
		LOG.d("AndroidInterface: destroying loader!");
		// View visibility has to change on the UI thread, so the change is posted rather than made
		// directly from the calling thread.
		mainActivity.handle.post(new Runnable() {

			public void run() {

				mainActivity.gameView.setVisibility(View.VISIBLE);
				LOG.d("AndroidInterface: gameview should now be visibile!!!");
			}
		});

	}

	@Override
	public void GetDeviceInfo() {
		// Game.MODEL is the only value this method stores; the OS version, resolution and version
		// code are local and end when it returns.
		Game.MODEL = Build.MODEL;
		String os_ver = Build.VERSION.RELEASE;
		String resolution_w = Integer.toString(Gdx.graphics.getWidth() ), resolution_h =Integer.toString(Gdx.graphics.getHeight());	
		
		String program_version = "?";
		// If the package lookup throws NameNotFoundException, the version stays "?" and the log
		// line still prints.
		try {
			String packageName = mainActivity.getPackageName();
			PackageInfo info = mainActivity.getPackageManager().getPackageInfo(
					packageName, 0);
			program_version = Integer.toString(info.versionCode);
		} catch(PackageManager.NameNotFoundException e) {}
		LOG.d("ProgramVersion: " + program_version);
		
		if ((Game.APP_STORE == Game.MARKET_GOOGLE_PLAY)  || Game.AMAZON_UNDERGROUND ||  (Game.APP_STORE == Game.AMAZON) || (Game.APP_STORE == Game.SAMSUNG))
		{
			
		}
		else if (Game.APP_STORE ==  Game.SLIDE_ME)
		{
			
		}
		
	}
	
	

	@Override
	public void TrackPageView(String page) {
		// Only a counter is bumped and the page is logged; no data is sent from here.
		Game.analytics_modified++;
		LOG.d("Analytics added for " + page
				+ ", Game.analytics_modified=" + Game.analytics_modified);
	}
	
	
	@Override
	public void TrackCustomVar(String var_name, int index, String value) {
		Game.analytics_modified++;
	}
	
	@Override
	public void DisposeAnalytics() {
		// Elapsed time is measured from Game.starting_time. For example, 150000 ms gives 150
		// seconds, and 150/60 gives 2 minutes by integer division.
		int ellapsed_seconds = (int) ((System.currentTimeMillis() - Game.starting_time) / 1000.0f);
		LOG.d("GAME PLAYED FOR :" + ellapsed_seconds + " seconds");
		LOG.d("GAME PLAYED FOR :" + ellapsed_seconds/60 + " minutes");
	}

	@Override
	public void OpenLink(final String url) {
		final MainActivity test = mainActivity;
		// Starting an activity is posted to the UI thread. ACTION_VIEW with the parsed Uri lets
		// the system choose an app for the link.
		mainActivity.handle.post(new Runnable() {
			public void run() {
		try {
				LOG.d("Opening URL " + url);
				Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
				test.startActivity(myIntent);
				LOG.d("Finished opening up url");
			} catch (Error e) {
				LOG.d("Error opening website: " + e.getMessage());
				e.printStackTrace();
			}
			}
		});
	}

	public void setActivity(Object a) {

		// The argument must be a MainActivity, or the cast throws ClassCastException.
		mainActivity = (MainActivity) (a);

	}

	@Override
	public void Share(final String file_name) {

		final MainActivity test = mainActivity;
		mainActivity.handle.post(new Runnable() {
			public void run() {
				LOG.d("Going to try sharing image, file name: BrightmoorDressUp2/screen"
						+ file_name + ".jpg");
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);

				shareIntent.setType("image/jpeg");
				// The store link is chosen by nested conditionals on Game.APP_STORE. Any store
				// value not matched falls through to the last link.
				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Hey, look at this awesome girl I created! \nYou can create your own by downloading 'Brightmoor Dress Up2' free here! "
										+ ((Game.APP_STORE == Game.AMAZON) ? (" http://www.amazon.com/gp/mas/dl/android?p=com.brightmoor.dress_up2")
												: ((Game.APP_STORE == Game.SLIDE_ME) ? ("sam://search?q=pub:brightmoor")
														: ((Game.APP_STORE == Game.SAMSUNG) ? ("samsungapps://ProductDetail/com.brightmoor.dress_up2")
																: " https://market.android.com/details?id=com.brightmoor.dress_up2"))));

				shareIntent.putExtra(
						Intent.EXTRA_SUBJECT,
						"Brightmoor Dress Up2");
				// The stream Uri is built from the same folder and "screen<name>.jpg" pattern that
				// SaveScreenShot writes. Sharing therefore expects that image to have been saved
				// earlier with the same file_name.
				shareIntent
						.putExtra(Intent.EXTRA_STREAM,

								Uri.parse("file:///sdcard/BrightmoorDressUp2/screen"
										+ file_name + ".jpg"));
				// Wrapping the intent in a chooser makes the user pick the target app each time.
				test.startActivity(Intent.createChooser(shareIntent,
						"Share Image"));
			}
		});
	}

	@Override
	public void SaveScreenShot(String file_name, byte[] b) {
		// Stays true until the saving dialog is dismissed here, the write fails, or the media scan
		// completes. Game code polls it through taking_screenshot().
		taking_screenshot2 = true;
		LOG.d("TAKING SCREENSHOT");
		// The whole framebuffer is read through GL, so this call has to run on the thread that
		// owns the GL context.
		Bitmap bi = GetBitmapScreenShot( 0,  0,  Gdx.graphics.getWidth(),  Gdx.graphics.getHeight(),   Gdx.gl20);
		
		LOG.d("NEW BITMAP =  = " + bi);
		FileHandle dirs = Gdx.files.external("BrightmoorDressUp2");
		try {
			// A failure here is logged and ignored, so the write below is still attempted.
			dirs.mkdirs();
		} catch (Exception e) {
			LOG.d("error trying to make angle: =" + e.toString());
		}
		String file_path = "BrightmoorDressUp2/screen" + file_name + ".jpg";
		FileHandle file = Gdx.files.external(file_path);
		LOG.d("saving image to file:" + file_path);
		
		try {
			
			LOG.d("trying to make dirs = ");
			LOG.d("trying to get a handle to write jpeg on file, bitmap = " + bi);
			// Passing false to write replaces any earlier screenshot with the same name instead of
			// appending to it.
			OutputStream output= file.write(false);
			LOG.d("finished trying to get a handle to write jpeg on file, output = " + output);
			// JPEG at quality 100; the byte array parameter b is not used, and the pixels come
			// from the framebuffer read.
			bi.compress(Bitmap.CompressFormat.JPEG, 100, output);
			LOG.d("finished doing bitmap compress format to output");
			
			output.close();
			LOG.d("IMAGE SAVED TO SD CARD!!!");
			
			// file.path() is relative to external storage, so the storage root is prepended to
			// give the scanner an absolute path. The scanner clears taking_screenshot2 when its
			// scan completes.
			new SingleMediaScanner(mainActivity, Environment.getExternalStorageDirectory() + "/"+ file.path());
		} catch (Exception e) {
			LOG.d("error =" + e.toString());
			taking_screenshot2 = false;
		}
		// When a saving dialog exists, dismissing it also clears the flag right away, without
		// waiting for the media scan.
		if (savingDialog != null) {
			savingDialog.dismiss();
			taking_screenshot2 = false;
		}
	}
	
	public Bitmap GetBitmapScreenShot(int x, int y, int w, int h, GL20 gl)

    {
      
       // Rows are read from 0 up to y+h, so the buffer holds w*(y+h) ints. With y = 0, as
       // SaveScreenShot passes, that is exactly w*h.
       int b[]=new int[w*(y+h)];
       int bt[]=new int[w*h];
       IntBuffer ib=IntBuffer.wrap(b);
       ib.position(0);
       // GL_RGBA with unsigned bytes stores R, G, B, A in memory order. Read as a little-endian
       // int, each pixel is 0xAABBGGRR, while Android bitmaps expect 0xAARRGGBB.
       gl.glReadPixels(x, 0, w, y+h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, ib);

       for(int i=0, k=0; i<h; i++, k++)
       {//remember, that OpenGL bitmap is incompatible with Android bitmap
        //and so, some correction need.        
           for(int j=0; j<w; j++)
           {
               int pix=b[i*w+j];
               // Blue moves from bits 16–23 down to bits 0–7.
               int pb=(pix>>16)&0xff;
               // Red moves from bits 0–7 up to bits 16–23.
               int pr=(pix<<16)&0x00ff0000;
               // Alpha and green stay in place. For example, 0xFF332211 becomes 0xFF112233.
               int pix1=(pix&0xff00ff00) | pr | pb;
               // GL rows start at the bottom and bitmap rows start at the top, so row i goes to
               // row h-1-i. With h = 480, row 0 lands in row 479.
               bt[(h-k-1)*w+j]=pix1;
           }
       }            

        // ARGB_4444 keeps only 4 bits per channel, so saved screenshots lose colour precision.
        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_4444);

    }

	ProgressDialog savingDialog;
	/**
	 * Boxed Boolean that the media scanner callback and the save path both write;
	 * taking_screenshot maps null to false.
	 */
	Boolean taking_screenshot2 = false;

	@Override
	public Boolean taking_screenshot() {
		if (taking_screenshot2 == null)
			taking_screenshot2 = false;
		return taking_screenshot2;
	}

	@Override
	public void ShowDialog(int kind, String message) {

		final String message2 = message;
		// kind selects the dialog: 0 is the outfit reset confirmation, 1 is the main-menu
		// confirmation, 2 is the saved-image toast, 3 posts an empty task, and 4 is the back-key
		// confirmation.
		if (kind == 0) // CLEAR GIRL
		{

			// The flag is cleared before posting, so the game sees the answer as pending straight
			// away. A listener sets it once the user taps a button.
			clear_alert_finished = false;

			mainActivity.handle.post(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mainActivity);
					// The dialog is cancelable. Dismissing it with back or an outside touch runs
					// neither button listener, so clear_alert_finished stays false.
					builder.setMessage("Are you sure you want to reset the outfit?")
							.setCancelable(true)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											clear_alert_finished = true;
											clear_girl = true;

										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											clear_alert_finished = true;
											clear_girl = false;

											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		} else if (kind == 1) // main menu
		{
			// Unlike kind 4, goto_main_menu is left with its previous value until a button is
			// pressed.
			main_menu_alert_finished = false;

			String temp = "Return to the main menu and reset the outfit?";

			Gdx.app.log("DRESSUP", "TRYING TO GO TO MAIN MENU (android interface)");
			final String temp2 = temp;
			mainActivity.handle.post(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mainActivity);
					builder.setMessage(temp2)
							.setCancelable(true)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											main_menu_alert_finished = true;
											goto_main_menu = true;

										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											main_menu_alert_finished = true;
											goto_main_menu = false;

											dialog.cancel();
										}
									});

					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		} else if (kind == 2) // finished saving
		{
			final MainActivity test = mainActivity;

			mainActivity.handle.post(new Runnable() {
				public void run() {
					// Only the file name suffix comes from the caller; the rest of the toast text
					// is fixed.
					Toast toast = Toast.makeText(test, "Image saved to SD card\n(BrightmoorDressUp/screen"
							+ message2, Toast.LENGTH_LONG);
					toast.show();

				}
			});

		} else if (kind == 3)
		{
			
			mainActivity.handle.post(new Runnable() {
				public void run() {


				}
			});

		} else if (kind == 4) // BACK KEY
		{

			// Like kind 1, this clears main_menu_alert_finished so the answer reads as pending.
			main_menu_alert_finished = false;
			// Resetting the answer as well means a stale "yes" from an earlier dialog cannot be
			// read while this one is open.
			goto_main_menu = false;

			String temp = "Return to the main menu and reset the outfit?";
			final String temp2 = temp;
			mainActivity.handle.post(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mainActivity);
					builder.setMessage(temp2)
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											main_menu_alert_finished = true;
											goto_main_menu = true;
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											Gdx.app.log("DRESSUP",
													"NO CLICKED FOR RETURNING TO MENU");

											main_menu_alert_finished = true;
											goto_main_menu = false;
											dialog.cancel();
										}
									})

					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						// Any key event counts as "No": it marks the dialog finished, clears the
						// answer and cancels. Returning false lets default key handling go on.
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							Gdx.app.log("DRESSUP",
									"KEY PRESSED WHILE BACK DIALOG VISIBLE");
							main_menu_alert_finished = true;
							goto_main_menu = false;
							dialog.cancel();
							return false;
						}
					});

					AlertDialog alert2 = builder.create();
					alert2.show();
				}
			});
		}
	}

	String alert_message;
	String alert_btn_txt;
	/**
	 * These Boolean fields start as null, so the getters below return null until a dialog of the
	 * matching kind has been requested.
	 */
	Boolean clear_alert_finished;
	Boolean clear_girl;
	Boolean main_menu_alert_finished;
	Boolean goto_main_menu;

	@Override
	public void ShowAlert(String alert_message, String alert_btn_txt) {
		// The text is stored in fields and read later by the posted task through
		// AndroidInterface.this. A second call made before the task runs replaces the first text.
		this.alert_message = alert_message;
		this.alert_btn_txt = alert_btn_txt;

		mainActivity.handle.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mainActivity);
				builder.setMessage(AndroidInterface.this.alert_message)
						.setCancelable(true)
						.setPositiveButton(AndroidInterface.this.alert_btn_txt,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// The single button reports through the main-menu flags,
										// so code polling those getters reads acknowledging this
										// alert as a "yes".
										main_menu_alert_finished = true;
										goto_main_menu = true;
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}

	/**
	 * Returns null before any kind 0 dialog has been requested.
	 */
	public Boolean getFinishedClearAlert() {
		return clear_alert_finished;
	}

	public Boolean getClearAlertAnswer() {
		return clear_girl;
	}

	/**
	 * Set to false by kinds 1 and 4 and set to true by their buttons and by ShowAlert.
	 */
	public Boolean getFinishedGoToMainMenu() {
		return main_menu_alert_finished;
	}

	public Boolean getMainMenuAnswer() {
		return goto_main_menu;
	}

	@Override
	public void ClearIosInputBug() {	}
	


	@Override
	public Pixmap GetPixmap() {	return null;}

	@Override
	public void SetPixmap(Pixmap pixmap) {	}

	@Override
	public void PackResources(int width, FileHandle path) { }

	public void LoadXML() { }

	public void SetLoader(Object loader) { }

	@Override
	public Object GetSVGImage() {
		return null;
	}

	public void OpenGallery()
	{
		LOG.d("OpenGallery called");
	}
	@Override
	public void PrintAvailableMemory() {
		MainActivity activity = mainActivity;
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		// availMem is in bytes, and dividing by 1048576 gives MiB. For example, 536870912 logs as
		// 512.
		LOG.d("AVAILABLE MEMORY: " + memoryInfo.availMem
				/ 1048576L);
	}

	@Override
	public void SetWakeLocked(Boolean value) {
		MainActivity activity = mainActivity;
		// The Boolean is unboxed, so a null argument throws NullPointerException. Each call maps
		// straight to a single acquire or release on the activity's wake lock.
		if (value)
			activity.wake_lock.acquire();
		else
			activity.wake_lock.release();
	}
	
	/**
	 * The constructor connects, the connected callback starts a scan of path, and the completion
	 * callback disconnects. It is an inner class so that it can clear the outer
	 * taking_screenshot2.
	 */
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	    private MediaScannerConnection mMs;
	    public String path;

	    public SingleMediaScanner(Context context, String path) {
	    	this.path = path;
	        mMs = new MediaScannerConnection(context, this);
	        mMs.connect();
	    }

	    public void onMediaScannerConnected() {
	    	LOG.d("Media Scanner connected for path: " + path);
	        // A null MIME type lets the scanner work out the type from the file extension.
	        mMs.scanFile(path, null);
	    }

	    public void onScanCompleted(String path, Uri uri) {
	    	mMs.disconnect();
	        LOG.d("Scan completed for scanning " + path + ", URI = " + uri.toString());
	        // Completing the scan is what clears the flag on the normal save path when there is no
	        // saving dialog.
	        taking_screenshot2 = false;
	    }

	}

	public void BeginUserInitiatedSignInPlayServices() {
		
		// Only logging runs on the UI thread; the store check has no body.
		mainActivity.handle.post(new Runnable() {
			public void run() {
				LOG.d("ANDROIDINTERFACE: BeginUserInitiatedSignInPlayServices called!");
				
				if (Game.APP_STORE == Game.MARKET_GOOGLE_PLAY) {
				
				}
			}
		});
		
	}

	public void BeginUserInitiatedSignOutPlayServices() {
		
		mainActivity.handle.post(new Runnable() {
			public void run() {
				LOG.d("ANDROIDINTERFACE: BeginUserInitiatedSignOutPlayServices called!");
			}
		});
	
		
	}

	public void PlayServicesQuickGame()
	{
		
		mainActivity.handle.post(new Runnable() {
			public void run() {
		LOG.d("ANDROIDINTERFACE: PlayServicesQuickGame called!");
			}
		});
		
	}
	public void PlayServicesInviteFriends()
	{
		
		mainActivity.handle.post(new Runnable() {
			public void run() {
		LOG.d("ANDROIDINTERFACE: PlayServicesInviteFriends called!");
			}
		});
		
	}
	public void PlayServicesHostGame() {}
	public void PlayServicesSeeInvites() {}

	public void DismissLoader() { }

	public void PlayServicesLeaveRoom() { }

	public void ShowExitConf()
	{
		
	}

	public void ShowAchives()
	{
		
	}
	public void ShowLeaderboard()
	{
		
	}



	ClientBluetooth client_bluetooth;
	ClientWifiP2P client_wifip2p;
	
	@Override
	public void SendCrashReport(Exception e, String extra_info) {
		// Defaults add_to_mysql to true.
		SendCrashReport( e, extra_info, true);
	}
	
	@Override
	public void SendCrashReport(Exception e, String extra_info, boolean add_to_mysql) {
		
	    // The stack trace is written into a StringWriter so it can be sent as the stacktrace form
	    // field.
	    final Writer result = new StringWriter();
	    final PrintWriter printWriter = new PrintWriter(result);
	    e.printStackTrace(printWriter);
	    String par = "stacktrace=" + result.toString();
	    String model_version = Build.MODEL + ", " + Build.FINGERPRINT;
	    String os_version = Build.VERSION.RELEASE;
	    
	    String program_version = "?";
	    try {
	        String packageName = mainActivity.getPackageName();
	        PackageInfo info = mainActivity.getPackageManager().getPackageInfo(
	                    packageName, 0);
	        program_version = Integer.toString(info.versionCode);
	    } catch(PackageManager.NameNotFoundException nnfe) {
	    }
	    
	    // Fields are joined into an application/x-www-form-urlencoded body as name=value pairs
	    // separated by '&'.
	    par += "&extrainfo=" + extra_info;
	    par = par + "&model=" + "model:" + model_version;
	    par += "&os_version=" + os_version;
	    par += "&program_version=" + program_version;
	    
	    // Single and double quotes are removed from the whole body, including the stack trace.
	    par = par.replace( "'", "");
	    par = par.replace( "\"", "");
	    
	    try
	    {
	    	LOG.d("Ainterface: Send eror to server! parameters: " + par);
	    	URL url = new URL("http://brightmoor.example/mysql/thehinterlands_post_bugs.php");
        	
        	String data = "";

	        data += par;
	        
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        // setDoOutput(true) is needed before getOutputStream can send the POST body.
	        conn.setDoOutput(true);
	        conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
	        conn.setRequestMethod("POST");
	        
	        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	        wr.write(data);
	        wr.flush();
	        wr.close();
	        
	        // Reading the response completes the request; its text is used only for the log line.
	        InputStreamReader isr = new InputStreamReader(conn.getInputStream());
	        BufferedReader rd = new BufferedReader(isr);
	        
	        String line;
	        StringBuilder response_builder = new StringBuilder();
	        while ((line = rd.readLine()) != null)
	        {
	            response_builder.append(line).append("\n");
	        }
	        
	        LOG.d("Send eror to server! Response: "  + response_builder.toString());
	        
	        isr.close();
	        rd.close();
	    } catch (IOException e2) {}
	    
		return;
		
	}

	public double GetAvailableSDSpace()
	{
		// Uses external storage when Game.SD_PRESENT() says a card is present, and internal data
		// storage otherwise.
		if (Game.SD_PRESENT()) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Both factors are converted to double before multiplying, so large volumes do not
			// overflow. For example, 1000 blocks × 4096 bytes gives 4096000.
			return (double)stat.getAvailableBlocks()
		                   * (double)stat.getBlockSize();
			
			
		}
		else
		{
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			return (double)stat.getAvailableBlocks()
		                   * (double)stat.getBlockSize();
		}
		
	}	
	
	@Override
	public void UnlockAchive(int achiev_id) {

		Boolean already_achieved = false;
	
		
		
		if (Game.APP_STORE == Game.MARKET_GOOGLE_PLAY) {
			// Maps achiev_id to a SavedGameData flag. Id 7, and any id outside 0–11, has no case,
			// so already_achieved stays false.
			switch (achiev_id)
			{
		    case 0: if (SavedGameData.achiev_axe_man== true)  already_achieved = true;  break;
		    case 1: if (SavedGameData.achiev_crafty_char== true)  already_achieved = true;  break;
		    case 2: if (SavedGameData.achiev_tar_whisperer== true)  already_achieved = true;  break;
		    case 3: if (SavedGameData.achiev_frog_man== true)  already_achieved = true;  break;
		    case 4: if (SavedGameData.achiev_lazarus_man== true)   already_achieved = true; break;
		    case 5: if (SavedGameData.achiev_mole_man== true)  already_achieved = true;  break;
		    case 6: if (SavedGameData.achiev_the_15_min_survival== true)  already_achieved = true;  break;
		    case 8: if (SavedGameData.achiev_the_hunger== true)   already_achieved = true; break;
		    case 9: if (SavedGameData.achiev_unlucky== true)   already_achieved = true; break;
		    case 10: if (SavedGameData.achiev_marksman== true)   already_achieved = true; break;
		    case 11: if (SavedGameData.achiev_diamonds == true)  already_achieved = true;  break;
	
			}
		}
	}
	
	@Override
	public void SubmitLeaderBoards( int map_id, int value)
	{
		if (Game.APP_STORE == Game.MARKET_GOOGLE_PLAY) {
			
		}
	}

	@Override
	public int GetLanguage() {
		Locale myLocale = Locale.getDefault();
		String language = myLocale.getLanguage();
		int lg = 0;

			// The first two letters of the language code pick the index, and the numbers do not
			// follow list order. For example, "de" gives 4. Any language not listed falls back to
			// 0, the same as English.
			if (language.substring(0, 2).equals("en"))
				lg = 0;
			else if (language.substring(0, 2).equals("fr"))
				lg = 8;
			else if (language.substring(0, 2).equals("de"))
				lg = 4;
			else if (language.substring(0, 2).equals("pl"))
				lg = 3;
			else if (language.substring(0, 2).equals("pt"))
				lg = 5;
			else if (language.substring(0, 2).equals("ru"))
				lg = 1;
			else if (language.substring(0, 2).equals("es"))
				lg = 6;
			else if (language.substring(0, 2).equals("th"))
				lg = 2;
			else if (language.substring(0, 2).equals("cs"))
				lg = 7;
			
		
			return lg;
	}

	@Override
	public ClientMultiplayerBase StartBluetooth(Kryo kryo, Object game) {
		// The client is stored so that the BT* methods below can reach it. Those methods expect
		// StartBluetooth to have run first.
		client_bluetooth = new ClientBluetooth(mainActivity, kryo, game);
		client_bluetooth.StartBluetooth();
		return client_bluetooth;
	}

	@Override
	public ArrayList<String[]>BTGetPairedDevices() {
		return client_bluetooth.GetPairedDevices();
	}
	@Override
	public ArrayList<String[]> BTGetDiscoverableDevices() {
		return client_bluetooth.GetDiscoverableDevices();
	}
	@Override
	public void BluetoothJoin()
	{
		client_bluetooth.FindDevices();
	}
	@Override
	public void BluetoothHost()
	{
		client_bluetooth.MakeDiscoverable();
	}
	@Override
	public void BTInitiateConnJoin(String address) {
		client_bluetooth.ConnectToServer(address);
	}

	/**
	 * Returns false only when external storage is mounted writable; read-only and every other
	 * state return true.
	 */
	@Override
	public Boolean SDReadOnly() {
		String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	    	return false;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	    	return true;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	    	return true;
	    }
	}

	/**
	 * Returns true for both writable and read-only mounts, so it reports readability, not
	 * writability.
	 */
	@Override
	public Boolean SDAvailable() {
		String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	    	return true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	    	return true;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	    	return false;
	    }
	}

	/**
	 * Returns true only for a writable mount, the same condition for which SDReadOnly returns
	 * false.
	 */
	@Override
	public boolean GetSDCardAvailable() {
		boolean mExternalStorageAvailable = false;
		
		String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageAvailable = false;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	        mExternalStorageAvailable = false;
	    }
	    
	    return mExternalStorageAvailable;
		
	}

	@Override
	public void WifiP2PEnable() {
		LOG.d("AInterface: WifiP2PEnable");
		// Wi-Fi Direct work is handed to the activity's helper; peers are later stored here
		// through WifiP2PSetPeerList.
		mainActivity.wifi_direct_helper.EnableDirectWifi();
	}
	@Override
	public void WifiP2PDiscoverPeers() {
		LOG.d("AInterface: WifiP2PDiscoverPeers");
		mainActivity.wifi_direct_helper.DiscoverPeers();
	}
	@Override
	public void WifiP2PConnectToDevice(String device_address) {
		LOG.d("AInterface: WifiP2PConnectToDevice");
		mainActivity.wifi_direct_helper.ConnectToDevice(device_address);
	}
	PeersList peer_list;
	@Override
	public void WifiP2PSetPeerList(PeersList peer_list) {
		// Holds whatever list was last set; WifiP2PGetPeerList returns null until the first set.
		this.peer_list = peer_list;
	}
	@Override
	public PeersList WifiP2PGetPeerList() {
		return peer_list;
	}
	@Override
	public ClientMultiplayerBase WifiP2PGetClient() {
		// Each call builds a new client and replaces the one kept in client_wifip2p.
		client_wifip2p = new ClientWifiP2P(mainActivity);
		return client_wifip2p;
	}
	
	
	@Override
	public AdInterface GetAdInterface() {
		
		// Created lazily on first request; GetAdInterfaceAndroid shares the same instance.
		if (ad_interface == null)
			ad_interface = new AdInterfaceAndroid( mainActivity);

		
		return ad_interface;
	}
	AdInterface ad_interface;
	@Override
	public void OpenColorPicker() {
		
		
	}

	@Override
	public void ChangeScreenSize(int width) {
		
	}
	
	public AdInterfaceAndroid GetAdInterfaceAndroid()
	{
		if (ad_interface == null)
			ad_interface = new AdInterfaceAndroid( mainActivity);

		
		// The cast holds because this class only ever assigns an AdInterfaceAndroid to
		// ad_interface.
		return ((AdInterfaceAndroid)ad_interface);
	}

	@Override
	public void DispatchAnalytics() {
		
	}

}
