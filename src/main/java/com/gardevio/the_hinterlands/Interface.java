/*
 * Declares the platform hooks that the shared game code calls for screenshots and pixmaps, ads,
 * analytics, storage space, alerts and dialogs, play-services multiplayer and sign-in, links,
 * sharing, crash reports, device info and wake lock. The interface holds no state; an
 * implementation supplies all behaviour.
 */
package com.gardevio.the_hinterlands;

import com.badlogic.gdx.graphics.Pixmap;

public interface Interface
{
    /** This is stuff that the layer on top of gdx needs to have to work properly/ make happen */
    public void SaveScreenShot(String path, byte[] bytes);
    public Boolean taking_screenshot();
    public Pixmap GetPixmap();
    public void SetPixmap(Pixmap pix);
    public void StartAd();
    public void RefreshAd(float x_mod);
    public void DisposeAnalytics();
    public void DispatchAnalytics();
    public void TrackPageView(String page);
    public void DestroyLoader();
    public double GetAvailableSDSpace();
    public void ShowInterstitial();
    public void ShowAlert(String str, String str2);
    /**
     * The result is a plain Object, so a caller must cast it to whatever type the implementation
     * returns.
     */
    public Object GetSVGImage();
    public void PrintAvailableMemory();
    public void OpenColorPicker();
    public void PlayServicesHostGame();
    public void PlayServicesQuickGame();
    public void PlayServicesInviteFriends();
    public void PlayServicesSeeInvites();
    public void BeginUserInitiatedSignInPlayServices();
    public void BeginUserInitiatedSignOutPlayServices();
    public GameController ControllerSetup();
    public void OpenLink(String link);
    public void SendCrashReport(Exception e, String Game);
    public void Share(String msg);
    public void ShowExitConf();
    public void ShowDialog(int id, String Title);
    public void GetDeviceInfo();
    public void SetWakeLocked(Boolean lock_var);
}
