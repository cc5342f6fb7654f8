package com.sa.realstore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class StarNDKEvents implements View.OnKeyListener, View.OnTouchListener {
    protected final StarNDKEngine m_StarEngine;
    protected final Context m_Context;
    protected final Activity m_activity;

    public StarNDKEvents(Activity act,Context context, StarNDKEngine starEngine) {
        m_Context = context;
        m_StarEngine = starEngine;
        m_activity = act;
    }


    final public boolean onTouch(View v, MotionEvent e) {
       
        int ACTION = e.getActionMasked();
        int pos_count = e.getPointerCount();
        // here when down
        if(ACTION == MotionEvent.ACTION_DOWN || ACTION == MotionEvent.ACTION_POINTER_DOWN) {
            m_StarEngine.TouchDownCount(pos_count);
            for (int i=0 ; i<pos_count ; i++){
                m_StarEngine.TouchDown(i,e.getX(i),e.getY(i));
            }
        }

        if(ACTION == MotionEvent.ACTION_MOVE) {
            // here when move
            m_StarEngine.TouchMoveCount(pos_count);
            for (int i=0 ; i<pos_count ; i++){
                m_StarEngine.TouchMove(i,e.getX(i),e.getY(i));
            }
        }

        // here when up
        if (ACTION == MotionEvent.ACTION_UP || ACTION == MotionEvent.ACTION_POINTER_UP
                || ACTION == MotionEvent.ACTION_CANCEL) {
            m_StarEngine.TouchUpCount(pos_count);
            for (int i=0 ; i<pos_count ; i++){
                m_StarEngine.TouchUp(i,e.getX(i),e.getY(i));
            }
        }
        
        return true;
    }

    final public boolean onKey(View v, int keyCode, KeyEvent key_event) {
        int action = key_event.getAction();
        Log.d("ENGINE", "KeyCode = "+keyCode);
        if(keyCode != 0 && keyCode != 66 && keyCode != 67 && key_event.getUnicodeChar() == 0){
            // no character (Back, volume, shift...): the activity and the system handle it
            return false;
        }
        if(action == 0){
            if(keyCode != 0 && keyCode != 66 && keyCode != 67){
                Log.d("ENGING", "Put know");
                char ch = (char)key_event.getUnicodeChar();
                String normalStr = "" + ch;
                m_StarEngine.SetInputChar(normalStr);
                return true;
            }
        }
        if(action == 1){
            if(keyCode == 66){
                Log.d("Engine", "Press Enter");
                m_StarEngine.showVirtualKeyboard(false);
                return true;
            }else if(keyCode == 67){
                m_StarEngine.SetDeleteChar();
                Log.d("ENGING", "DELETE");
            }
        }
        if(action == 2){
            if(keyCode == 0){
                Log.d("ENGING", "Put Unknow");
                String str = key_event.getCharacters();
                m_StarEngine.SetInputChar(str);
            }
        }
        return true;
    }
}
