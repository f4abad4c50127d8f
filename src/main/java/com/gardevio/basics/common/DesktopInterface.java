/*
 * Desktop implementation of the platform hooks declared by InterfaceBlank, where most
 * mobile-oriented hooks (ads, analytics, play services, sharing, dialogs) do nothing or return
 * empty values. A few do real work: DisposeAnalytics logs play time measured from
 * Game.starting_time, SendCrashReport posts a stack trace as form data over HTTP, and
 * PackResources rebuilds texture atlases through Assets.PackResources. ChangeScreenSize saves the
 * window size on the Game singleton when going full screen and reads it back when leaving, so a
 * SCREEN_FULL call must come before the windowed restore.
 */
package com.gardevio.basics.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.gardevio.the_hinterlands.Assets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DesktopInterface extends InterfaceBlank
{

	@Override
	public Object GetSVGImage()
	{
		return null;
	}

	@Override
	public Pixmap GetPixmap()
	{
		return null;
	}

	@Override
	public void SetPixmap(Pixmap pixmap)
	{
	}

	public void StartAd()
	{
	}

	@Override
	public void OpenLink(String url)
	{
	}

	@Override
	public void DispatchAnalytics()
	{

	}
	@Override
	public void TrackPageView(String page)
	{

	}
	@Override
	public void GetDeviceInfo()
	{

	}
	@Override
	public void DestroyLoader() 
	{

	}

	@Override
	public void OpenColorPicker()
	{
		LOG.d("DESKTOP COLOR PICKER!!!");
	}

	@Override
	public void DisposeAnalytics()
	{
		long curr_time = System.currentTimeMillis();
		// Elapsed milliseconds since the game started; e.g. 125400 ms gives 125.4 s, logged as 125
		// seconds, and 125 / 60 truncates to 2 minutes.
		long time_diff = curr_time - Game.starting_time;

		float seconds = (float)time_diff / 1000;
		int int_seconds = (int)seconds;
		LOG.d("GAME PLAYED FOR :" + int_seconds + " seconds");

		int minutes = int_seconds / 60;
		LOG.d("GAME PLAYED FOR :" + minutes + " minutes");
	}

	@Override
	public void ShowExitConf() {

	}

	@Override
	public void SaveScreenShot(String fileName, byte pixels[])
	{
	}

	@Override
	public Boolean taking_screenshot()
	{
		return false;
	}

	@Override
	public void Share(String fileName) {

	}

	@Override
	public void ShowDialog(int type, String message) {

	}

	@Override
	public void PrintAvailableMemory() {

	}

	@Override
	public void SetWakeLocked(Boolean stay_awake) {

	}

	@Override
	public void BeginUserInitiatedSignInPlayServices() {

	}

	@Override
	public void BeginUserInitiatedSignOutPlayServices() {

	}

	@Override
	public void PlayServicesQuickGame() {

	}

	@Override
	public void PlayServicesInviteFriends() {

	}

	@Override
	public void PlayServicesSeeInvites() {

	}

	@Override
	public void PlayServicesHostGame() {

	}

	@Override
	public GameController ControllerSetup() {
		// A new desktop controller is built on each call; callers keep the instance they get.
		return new GameControllerDesktop();
	}

	public void RefreshAd(float deltaTime) {

	}

	public void ShowInterstitial() {

	}

	@Override
	public void SendCrashReport(Exception err, String extrainfo)
	{
		// Print Exception to String
		StringWriter sw = new StringWriter();
		// The stack trace is rendered into one string so it can be URL-encoded as a single form
		// field.
		PrintWriter pw = new PrintWriter(sw);
		err.printStackTrace(pw);
		String crash_report = sw.toString();

		URL url;
		HttpURLConnection connection;
		OutputStreamWriter request;
		// This block covers building the URL and connecting; any IOException here ends the method
		// and nothing is reported.
		try
		{
			url = new URL("http://reports.example/mysql/thehinterlands_post_bugs.php");
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			connection.setRequestMethod("POST");
			// getOutputStream opens the connection, so the method, output flag and content type
			// must be set before this line.
			request = new OutputStreamWriter(connection.getOutputStream());
		}
		catch (IOException e)
		{
			return; // if can't connect, don't send
		}

		try
		{
			// The body is one key, stacktrace, percent-encoded as UTF-8 to match the
			// form-urlencoded content type.
			String parameters = "stacktrace=" + URLEncoder.encode(crash_report, "UTF-8");
			request.write(parameters);
			request.flush();
			// Closing the writer completes the request body; getInputStream then sends it and
			// waits for the server's reply.
			request.close();
			String line = "";
			InputStreamReader isr = new InputStreamReader(connection.getInputStream());
			BufferedReader reader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			while((line = reader.readLine()) != null)
			{
				// readLine strips line endings, so each is re-added; the reply is only logged.
				sb.append(line + "\n");
			}
			String response = sb.toString();
			LOG.d("Send eror to server! Response: " + response);
			isr.close();
			reader.close();

		}
		catch(IOException ioe)
		{
			// fail silently, only one attempt is made
		}
	}

	@Override
	public void ShowAlert(String message, String btn_txt) {

	}

	/**
	 * Packs the images of RAW/art/in_game, main_menu and loading_screen into the atlases the
	 * loading screen reads: those of the game, or those of the mod folder given.
	 */
	@Override
	public void PackResources(int repack_type, FileHandle packed_resources) {
		// With no mod folder, raw is empty and sources resolve relative to the working directory;
		// e.g. folder "mods/x" gives raw "mods/x/" and atlases "mods/x/atlases/", while null gives
		// Game.ASSET_FOLDER + "atlases/".
		String raw = packed_resources == null ? "" : packed_resources.path() + "/";
		String atlases = (packed_resources == null ? Game.ASSET_FOLDER : raw) + "atlases/";
		// REPACK_ALL passes all three checks and packs every set; each specific type packs only
		// its own.
		if (repack_type == REPACK_ALL || repack_type == REPACK_GAME)
			Assets.PackResources(raw + "RAW/art/in_game", atlases + "800x480/in_game", "in_game");
		if (repack_type == REPACK_ALL || repack_type == REPACK_MAIN_MENU)
			Assets.PackResources(raw + "RAW/art/main_menu", atlases + "main_menu", "main_menu_ui");
		if (repack_type == REPACK_ALL || repack_type == REPACK_LOADING_SCREEN)
			Assets.PackResources(raw + "RAW/art/loading_screen", atlases + "loading_screen", "loading_screen");
	}

	// Alt+Enter: full screen at the display's mode, then back to the window size it had.
	@Override
	public void ChangeScreenSize(int mode) {
		Game game = Game.GetInstance();
		if (mode == SCREEN_FULL) {
			// The size is captured before switching, because after the switch getWidth and
			// getHeight report the full-screen size.
			game.full_screen_prev_res_x = Gdx.graphics.getWidth();
			game.full_screen_prev_res_y = Gdx.graphics.getHeight();
			// The current display mode of the monitor is used, so full screen matches the desktop
			// resolution.
			Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
		} else {
			// Any mode other than SCREEN_FULL restores the size saved by the last SCREEN_FULL
			// call.
			Gdx.graphics.setWindowedMode(game.full_screen_prev_res_x, game.full_screen_prev_res_y);
		}
	}

	@Override
	public double GetAvailableSDSpace() {
		return 0;
	}


}
