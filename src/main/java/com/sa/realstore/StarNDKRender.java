package com.sa.realstore;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class StarNDKRender implements GLSurfaceView.Renderer {
	public StarNDKRender(Context context, StarNDKActivity act){
		this.context = context;
		// This is static, so the activity from the most recent renderer is shared by all
		// instances.
		StarNDKRender.act = act;
	}
	
    private Handler messageHandler = new Handler(){
    	/** handleMessage(Message msg)
    	 *  this function is called when a Message is sent
    	 *  to this Handler; messages are currently ignored
    	 */
    	@Override
        public void handleMessage(Message msg){
        }
    };
   
    /* update and render the model 
     */
    public void onDrawFrame(GL10 gl) {
        // GLSurfaceView calls this on its GL thread, once per frame.
        StarNDKLib.step();
        
    }

    /*will be called when surface is created, is called first
     * */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }
    
    /*
     * called when the surface is changed, passes the new size to native init
     * */
    public void onSurfaceChanged(GL10 gl, int w, int h) {
            // This runs on every size change, such as a rotation, and not only on first creation,
            // so native init can run several times.
            StarNDKLib.init(w, h);
    }
    
    private Context context;
    
    static StarNDKView ndkView;
    static StarNDKActivity act;
    
    static boolean initAtk = false;
    
}
