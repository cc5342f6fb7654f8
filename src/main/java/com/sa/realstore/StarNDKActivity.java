/*
 * Hosts a native engine on a SurfaceView. onCreate wraps the surface holder in a MyStarEngine,
 * routes the surface's key and touch input to it through StarNDKEvents, and runs the engine on its
 * own thread. Lifecycle callbacks and the Back key are forwarded to matching native engine calls.
 * MyStarEngine supplies the Android services the engine asks for: package checks, store and URL
 * intents, toasts, and text entry. It posts any UI work to the main thread. Text typed in the
 * CallKeyboard dialog goes back to the engine through SetDefaultKeyboardDown.
 */
package com.sa.realstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class StarNDKActivity extends Activity {

    static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method of this activity or of the engine can be called.
        System.loadLibrary("starndk");
    }

    private MyStarEngine m_MyEngine;
    private StarNDKEvents m_Events;
    private Thread m_Engine_Thread;
    private boolean bCanLogin = false;
    Activity activity;
    public static long lastTime;
    public static boolean gameStart = false;
    public static boolean canFetch = false;
    public static boolean fyberNextFetch = true;


    public GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        lastTime = System.currentTimeMillis();

        // These public static flags are set here in onCreate; gameStart becomes true only after
        // the engine thread has been started.
        canFetch = true;
        setContentView(R.layout.main);
        // The activity asks to receive key events, and the surface below takes focus so its
        // OnKeyListener (m_Events) can get them too.
        takeKeyEvents(true);

        SurfaceView main_surface = findViewById(R.id.main_surface);
        main_surface.requestFocus();


        // The device's ANDROID_ID string is handed to the native engine right after the engine is
        // built.
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
        

        // Constructing the engine registers it as a SurfaceHolder callback, so it sees
        // surfaceCreated, surfaceChanged and surfaceDestroyed for this view from then on.
        m_MyEngine = new MyStarEngine(main_surface.getHolder());
        m_MyEngine.SetDeviceAndroidID(android_id);
        m_Events = new StarNDKEvents(activity, this, m_MyEngine);
        main_surface.setOnKeyListener(m_Events);
        main_surface.setOnTouchListener(m_Events);

        
        // Create our own thread
        m_Engine_Thread = new Thread(m_MyEngine, "STARNDK");
        // The thread runs StarNDKEngine.run, which sets up EGL and audio and then blocks until
        // surfaceChanged supplies a holder, so starting it before the surface exists is allowed.
        m_Engine_Thread.start();

        gameStart = true;

    }

        
        
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * From here on, each lifecycle callback calls the framework method first and then the matching
     * native engine method.
     */
    @Override
    protected void onStart() {
        Log.w("STAR", "onStart");
        super.onStart();

        m_MyEngine.StarStart();
        
    }
    
    @Override
    protected void onRestart() {
        Log.w("STAR", "onReStart");
        super.onRestart();
        m_MyEngine.StarRestart();
    }



    @Override
    public void onPause() {
        Log.w("STAR", "onPause");
        super.onPause();
        m_MyEngine.StarPause();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity; the engine receives the press
        // and decides what happens.
        m_MyEngine.TouchBack();
    }

    @Override
    public void onResume() {
        Log.w("STAR", "onResume");
        super.onResume();
        if (m_MyEngine != null) {
            m_MyEngine.StarResume();
        }
    }



    @Override
    protected void onStop() {
        Log.w("STAR", "onStop");
        super.onStop();
    }
    
    @Override
    public void onWindowFocusChanged(boolean isFocused) {
        super.onWindowFocusChanged(isFocused);
    }
    
    @Override
    protected void onDestroy() {
        Log.w("STAR", "onDestroy");
        super.onDestroy();
    
        try {
            // Waits at most 1000 ms; if the engine thread has not ended by then, onDestroy carries
            // on and the thread keeps running.
            m_Engine_Thread.join(1000);
        } catch (InterruptedException e) {
            Log.i(StarNDKEngine.LOG_TAG, "Error while joining engine thread", e);
        }        
        // The reference is dropped whether or not the join finished or was interrupted.
        m_Engine_Thread = null; 
    }

/******************************************************************************************************************
                    Native Function Call From Java
******************************************************************************************************************/
    public native static void SetAssetManager(AssetManager assetManager);
    public native static void TestCallJava();
    public native static void SetTextBox(String inputChar,int idx);
    public native static void SetFacebookIdAndName(String id,String name);
    public native static void SetFacebookFriendId(String id,int idx);
    public native static void SetMaxFriend(int maxFriend);
    public native static void SetFacebookStatus(int status);

/*****************************************************************************************************************
Function Need overide in differnt implementation
*******************************************************************************************************************/


    private class MyStarEngine extends StarNDKEngine {
   
        public MyStarEngine(SurfaceHolder surface_holder) {
            // getAssets is the outer activity's method, so the engine reads this application's
            // assets.
            super(getAssets(), surface_holder);
        }

        final String[] whitelist = {"TH", "MM", "LA", "KH", "VN", "ID", "SG", "MY", "BN", "PH"};

//        ---------------- Call By most Feature ------------------------
        @Override
        protected boolean checkHaveApplication(String bundleID) {
            // Starts as true and becomes false only when the package manager reports no package
            // with that id; other exceptions are not caught here.
            boolean haveApp = true;
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo(bundleID,PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                haveApp = false;
            }
            return haveApp;
        }

        @Override
        protected void gotoStoreApplication(String bundleID) {
            // Builds the Play Store details URL for the package id; ACTION_VIEW lets whatever
            // handles that URL, such as the store app or a browser, open it.
            String url = "https://play.google.com/store/apps/details?id="+bundleID;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }

        @Override
        protected void openApplication(String bundleID) {
            // Asks for the launcher intent of the installed package with this id and starts it.
            Intent intent = getPackageManager().getLaunchIntentForPackage(bundleID);
            startActivity(intent);
        }

        @Override
        protected void openRealAdsURL(String urlLink) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
            startActivity(i);
        }
        //------------- GeoLocation -------------------------------
        @Override
        protected double GetLatitude()
        {
            // Returns a fixed 0; no location is read here, and GetLongitude does the same.
            return 0;
        }
        @Override
        protected double GetLongitude()
        {
            return 0;
        }
        //------------- Keyboard ------------------------
        @Override
        protected void showKeyboardDefault(boolean show,final String str) {
            // These callbacks can come from the engine thread, so the dialog is built on the UI
            // thread; only str is passed on to CallKeyboard.
            runOnUiThread(new Runnable() {
                public void run() {
                    CallKeyboard(str);
                }
            });

        }

        @Override
        protected void displayMessageOnOSD(final String str) {
            Log.i(StarNDKEngine.LOG_TAG, "OSD: "+str);
            runOnUiThread(new Runnable() {
                public void run() {
                    // Toast runs on the UI thread with the activity as context; the text is also
                    // logged above.
                    Toast.makeText(StarNDKActivity.this, str, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        protected void showVirtualKeyboard(final boolean show){
            runOnUiThread(new Runnable() {
                 public void run() {
                    // Runs on the UI thread because showKeyboard touches views and the input
                    // method manager.
                    showKeyboard(show);
                 }
              });
        }
        //------------- FaceBook Function ------------------------
        @Override
        protected void facebookLogin() {
            // Delegates to the outer activity's loginFacebook; facebookLogout likewise calls
            // logoutFacebook.
            loginFacebook();
        }
        @Override
        protected void facebookLogout() {
           logoutFacebook();
        }
    }

    protected void initFacebook(){
        //****Init Facebook How you Like In you Application********
    }




    private void loginFacebook(){


    }
    private void logoutFacebook(){
        // Facebook to do Logout;
    }




    private void showKeyboard(boolean show){
        // To show, the surface is made focusable, including in touch mode, so it can hold input
        // focus, and then the soft keyboard is forced open; to hide, the keyboard is closed for
        // the surface's window token.
        Log.d("Engine","CALL Soft Keyboard "+show);
        SurfaceView main_surface = findViewById(R.id.main_surface);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(show){
            main_surface.setFocusable(true);
            main_surface.setFocusableInTouchMode(true);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }else{
            imm.hideSoftInputFromWindow(main_surface.getWindowToken(), 0);
        }
    }

    public static InputMethodManager inputMethodManager;
    private static int textBoxIdx=0;
    public void CallKeyboard(final String default_str) {
        // Shows a dialog with an EditText prefilled with default_str. Only the positive button
        // sends the edited text to the engine, so cancelling or dismissing the dialog sends
        // nothing.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(""); //Set Alert dialog title here
        Log.d("AE","Show keyboard");
        final EditText input = new EditText(this);
        input.setText(default_str);
        alert.setView(input);
        alert.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Send the entered text to the engine
                m_MyEngine.SetDefaultKeyboardDown(input.getText().toString());
            } // End of onClick(DialogInterface dialog, int whichButton)
        }); //End of alert.setPositiveButton
        alert.show();
    } //End of CallKeyboard()

}
